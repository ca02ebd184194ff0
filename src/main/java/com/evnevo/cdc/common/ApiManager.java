/*
 * Static facade over the Retrofit service interface. Each endpoint method turns a request object
 * into form fields, or for saveChoices into a JSON tree, and enqueues the matching ApiInterface
 * call with the current language code attached. Form fields come from a Gson round trip (object to
 * JSON to Map<String, String>), so each field has to serialize as a JSON primitive. The service
 * proxy is created lazily and kept in a static field that all calls share, and the language is
 * read afresh from MyApplication for every request. Results arrive only through the supplied
 * Callback; only getPopupMessage also hands back its Call.
 */
package com.evnevo.cdc.common;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.evnevo.cdc.common.apiRequest.BaseRequest;
import com.evnevo.cdc.common.apiRequest.CheckAccountStatusRequest;
import com.evnevo.cdc.common.apiRequest.CheckCaptchaRequest;
import com.evnevo.cdc.common.apiRequest.ConfirmChoicesRequest;
import com.evnevo.cdc.common.apiRequest.ContactUsRequest;
import com.evnevo.cdc.common.apiRequest.ForgetPasswordRequest;
import com.evnevo.cdc.common.apiRequest.GetAppStaticContentRequest;
import com.evnevo.cdc.common.apiRequest.GetAppVersionRequest;
import com.evnevo.cdc.common.apiRequest.GetCaptchaRequest;
import com.evnevo.cdc.common.apiRequest.GetFaqRequest;
import com.evnevo.cdc.common.apiRequest.GetHealthyTipsRequest;
import com.evnevo.cdc.common.apiRequest.GetHistoryRequest;
import com.evnevo.cdc.common.apiRequest.GetInboxMessageRequest;
import com.evnevo.cdc.common.apiRequest.GetLandingRequest;
import com.evnevo.cdc.common.apiRequest.GetListRequest;
import com.evnevo.cdc.common.apiRequest.GetPaymentGatewayRequest;
import com.evnevo.cdc.common.apiRequest.GetPaymentInfoRequest;
import com.evnevo.cdc.common.apiRequest.GetPopupMessageRequest;
import com.evnevo.cdc.common.apiRequest.GetPublicHolidayRequest;
import com.evnevo.cdc.common.apiRequest.GetServerTimeRequest;
import com.evnevo.cdc.common.apiRequest.GetUserProfileRequest;
import com.evnevo.cdc.common.apiRequest.GetUserSettingRequest;
import com.evnevo.cdc.common.apiRequest.LoginRequest;
import com.evnevo.cdc.common.apiRequest.LogoutRequest;
import com.evnevo.cdc.common.apiRequest.RegisterRequest;
import com.evnevo.cdc.common.apiRequest.SaveChoicesRequest;
import com.evnevo.cdc.common.apiRequest.SendOTPRequest;
import com.evnevo.cdc.common.apiRequest.SetInboxMessageStatusRequest;
import com.evnevo.cdc.common.apiRequest.SetPushTokenRequest;
import com.evnevo.cdc.common.apiRequest.SetUserProfileRequest;
import com.evnevo.cdc.common.apiRequest.SetUserSettingRequest;
import com.evnevo.cdc.common.apiResponse.CheckAccountStatusResponse;
import com.evnevo.cdc.common.apiResponse.CheckCaptchaResponse;
import com.evnevo.cdc.common.apiResponse.ConfirmChoicesResponse;
import com.evnevo.cdc.common.apiResponse.ContactUsResponse;
import com.evnevo.cdc.common.apiResponse.ForgetPasswordResponse;
import com.evnevo.cdc.common.apiResponse.GetAppStaticContentResponse;
import com.evnevo.cdc.common.apiResponse.GetAppVersionResponse;
import com.evnevo.cdc.common.apiResponse.GetCaptchaResponse;
import com.evnevo.cdc.common.apiResponse.GetFaqResponse;
import com.evnevo.cdc.common.apiResponse.GetHealthyTipsResponse;
import com.evnevo.cdc.common.apiResponse.GetHistoryResponse;
import com.evnevo.cdc.common.apiResponse.GetInboxMessageResponse;
import com.evnevo.cdc.common.apiResponse.GetLandingResponse;
import com.evnevo.cdc.common.apiResponse.GetListResponse;
import com.evnevo.cdc.common.apiResponse.GetPaymentGatewayResponse;
import com.evnevo.cdc.common.apiResponse.GetPaymentInfoResponse;
import com.evnevo.cdc.common.apiResponse.GetPopupMessageResponse;
import com.evnevo.cdc.common.apiResponse.GetPublicHolidayResponse;
import com.evnevo.cdc.common.apiResponse.GetServerTimeResponse;
import com.evnevo.cdc.common.apiResponse.GetUserProfileResponse;
import com.evnevo.cdc.common.apiResponse.GetUserSettingResponse;
import com.evnevo.cdc.common.apiResponse.LoginResponse;
import com.evnevo.cdc.common.apiResponse.LogoutResponse;
import com.evnevo.cdc.common.apiResponse.RegisterResponse;
import com.evnevo.cdc.common.apiResponse.SaveChoicesResponse;
import com.evnevo.cdc.common.apiResponse.SendOTPResponse;
import com.evnevo.cdc.common.apiResponse.SetInboxMessageStatusResponse;
import com.evnevo.cdc.common.apiResponse.SetPushTokenResponse;
import com.evnevo.cdc.common.apiResponse.SetUserProfileResponse;
import com.evnevo.cdc.common.apiResponse.SetUserSettingResponse;
import com.evnevo.cdc.main.MyApplication;

import java.lang.reflect.Type;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;

public class ApiManager
{
    /**
     * Proxy built from ApiClient's Retrofit instance; null until getApiInterface first runs, then
     * shared by every endpoint method.
     */
    private static ApiInterface apiInterface;
    /**
     * One Gson instance reused for all request conversions; with default settings it leaves null
     * fields out of the JSON.
     */
    private static Gson gson = new Gson();
    private static final String LANGUAGE_KEY = "language_key";

    /**
     * Builds the proxy on the first call only and returns the cached one afterwards, so
     * ApiClient.getClient() is consulted just once per process.
     */
    private static ApiInterface getApiInterface () {
        if (apiInterface == null) apiInterface = ApiClient.getClient ().create (ApiInterface.class);
        return apiInterface;
    }

    /**
     * Precedence: MyApplication.userSetting.lang_code when userSetting and lang_code are both
     * non-null, then MyApplication.noLoginCode, then "tc". For example, with userSetting present
     * but lang_code null and noLoginCode "en", the result is "en". It is evaluated per request, so
     * a change reaches only calls made after it.
     */
    public static String lang()
    {
        if(MyApplication.userSetting !=null && MyApplication.userSetting.lang_code!=null)
        {
            return  MyApplication.userSetting.lang_code;
        }
        else if(MyApplication.noLoginCode != null)
        {
            return MyApplication.noLoginCode;
        }
        else
        {
            return "tc";
        }
    }

    /**
     * Serializes the request with Gson and reparses the text into a JsonObject tree, which keeps
     * nested objects and arrays that the string map cannot hold; getAsJsonObject relies on the
     * serialized request being a JSON object at the top level.
     */
    private static JsonObject convertRequestToJsonObject (BaseRequest request)
    {
        String json = gson.toJson (request);
        JsonParser parser = new JsonParser ();
        return parser.parse(json).getAsJsonObject();
    }

    /**
     * Same Gson round trip as convertRequestToMap, giving the same string map.
     */
    private static Map<String, String> convertRequestToMapWithoutChecksum (BaseRequest request)
    {
        String json = gson.toJson (request);
        Type type = new TypeToken <Map <String, String>> (){}.getType ();
        return gson.fromJson (json, type);
    }

    /**
     * Flattens the request by round-tripping through JSON into Map<String, String>. Gson reads
     * numbers and booleans back as strings (an int field 5 becomes "5", a double 1.0 becomes
     * "1.0", true becomes "true"). It leaves null fields out and throws JsonSyntaxException if any
     * field is a nested object or array.
     */
    private static Map<String, String> convertRequestToMap (BaseRequest request)
    {
        String json = gson.toJson (request);
        Type type = new TypeToken <Map <String, String>> (){}.getType ();
        return gson.fromJson (json, type);
    }

    /**
     * The callback is cast to the raw Callback type before enqueueing, so the type argument of
     * LOGOUT's Call is not compared with Callback<LoginResponse> at compile time.
     */
    public static void logout (LogoutRequest request, Callback<LoginResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().LOGOUT (map, lang()).enqueue ((Callback) callback);
    }

    /**
     * Pattern shared by the form-based calls: flatten the fields, pick the ApiInterface method for
     * the endpoint, pass lang(), enqueue. enqueue returns at once and the callback runs later.
     */
    public static void contactUs (ContactUsRequest request, Callback<ContactUsResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().CONTACT_US (map, lang()).enqueue (callback);
    }

    public static void setPushToken (SetPushTokenRequest request, Callback<SetPushTokenResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().SET_PUSH_TOKEN (map, lang()).enqueue (callback);
    }

    public static void getAppVersion (GetAppVersionRequest request, Callback<GetAppVersionResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().GET_APP_VERSION (map, lang()).enqueue (callback);
    }

    public static void getPaymentGateway (GetPaymentGatewayRequest request, Callback<GetPaymentGatewayResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().GET_PAYMENT_GATEWAY (map, lang()).enqueue (callback);
    }

    /**
     * Goes through the form-field path, so unlike saveChoices its request must flatten to plain
     * strings.
     */
    public static void confirmChoices (ConfirmChoicesRequest request, Callback<ConfirmChoicesResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().CONFIRM_CHOICES (map, lang()).enqueue (callback);
    }

    public static void setInboxMessageStatus (SetInboxMessageStatusRequest request, Callback<SetInboxMessageStatusResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().SET_INBOX_MESSAGE_STATUS (map, lang()).enqueue (callback);
    }

    /**
     * Returns the same Call it enqueued, so the caller keeps a handle, for example to cancel a
     * popup request that is no longer needed; the callback still fires with either a response or a
     * failure.
     */
    public static Call<GetPopupMessageResponse> getPopupMessage(GetPopupMessageRequest request, Callback<GetPopupMessageResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        Call<GetPopupMessageResponse> call = getApiInterface ().GET_POPUP_MESSAGE (map, lang());
        call.enqueue (callback);
        return call;
    }

    public static void getHistory (GetHistoryRequest request, Callback<GetHistoryResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().GET_HISTORY (map, lang()).enqueue (callback);
    }

    public static void getLanding (GetLandingRequest request, Callback<GetLandingResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().GET_LANDING (map, lang()).enqueue (callback);
    }

    public static void saveChoices (SaveChoicesRequest request, Callback<SaveChoicesResponse> callback)
    {
        // The only call here sent as a JSON body to an absolute URL. Constant.API_DOMAIN has no
        // trailing slash, so the path starts with "/" to give ".../api/menu/saveChoices".
        getApiInterface ().SAVE_CHOICES (Constant.API_DOMAIN + "/menu/saveChoices", convertRequestToJsonObject (request), lang()).enqueue (callback);
    }

    public static void getPublicHoliday (GetPublicHolidayRequest request, Callback<GetPublicHolidayResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().GET_PUBLIC_HOLIDAY (map, lang()).enqueue (callback);
    }

    public static void getList (GetListRequest request, Callback<GetListResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().GET_LIST (map, lang()).enqueue (callback);
    }

    public static void getPaymentInfo (GetPaymentInfoRequest request, Callback<GetPaymentInfoResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().GET_PAYMENT_INFO (map, lang()).enqueue (callback);
    }

    public static void getservertime (GetServerTimeRequest request, Callback<GetServerTimeResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        // The server time arrives only through the callback; a caller that needs it must wait for
        // the callback rather than read a return value.
        getApiInterface ().GET_SERVER_TIME (map, lang()).enqueue (callback);
    }

    public static void setUserProfile (SetUserProfileRequest request, Callback<SetUserProfileResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().SET_USER_PROFILE (map, lang()).enqueue (callback);
    }


    public static void getAppstaticContent (GetAppStaticContentRequest request,Callback<GetAppStaticContentResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().GET_APP_STATIC_CONTENT (map, lang()).enqueue (callback);
    }

    public static void getFaq (GetFaqRequest request, Callback<GetFaqResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().GET_FAQ (map, lang()).enqueue (callback);
    }


    public static void forgetPassword (ForgetPasswordRequest request, Callback<ForgetPasswordResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().FORGET_PASSWORD (map, lang()).enqueue (callback);
    }


    public static void getHealthyTip (GetHealthyTipsRequest request, Callback<GetHealthyTipsResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().GET_HEALTHY_TIPS (map, lang()).enqueue (callback);
    }


    public static void register (RegisterRequest request, Callback<RegisterResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().REGISTER (map, lang()).enqueue (callback);
    }

    public static void sendOTP (SendOTPRequest request, Callback<SendOTPResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().SEND_OTP (map, lang()).enqueue (callback);
    }

    public static void checkCaptcha (CheckCaptchaRequest request,Callback<CheckCaptchaResponse> callback) {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface().CHECK_CAPTCHA(map,lang()).enqueue (callback);
    }

    public static void getCaptcha(GetCaptchaRequest request, Callback<GetCaptchaResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface ().GET_CAPTCHA(map, lang()).enqueue (callback);
    }



    public static void checkAccountStatus (CheckAccountStatusRequest request, Callback<CheckAccountStatusResponse> callback) {
        Map <String, String> map = convertRequestToMap (request);
        // Calls CHECK_ACCOUNT_STATUS_RESPONSE_CALL. The same _RESPONSE_CALL suffix marks the
        // user-setting and inbox interface methods below, so search by that name when tracing
        // these endpoints.
        getApiInterface ().CHECK_ACCOUNT_STATUS_RESPONSE_CALL (map, lang()).enqueue (callback);
    }


    public static void login (LoginRequest request,Callback<LoginResponse> callback) {
        Map <String, String> map = convertRequestToMap (request);
        // Only the non-null fields of LoginRequest reach the map; an unset field is left out of
        // the form entirely.
        getApiInterface ().LOGIN (map, lang()).enqueue (callback);
    }

    public static void getUserProfile (GetUserProfileRequest request, Callback<GetUserProfileResponse> callback)
    {
        Map <String, String> map = convertRequestToMap(request);
        getApiInterface().GET_USER_PROFILE(map,lang()).enqueue(callback);
    }

    public static void setUserSetting (SetUserSettingRequest request, Callback<SetUserSettingResponse> callback)
    {
        Map <String, String> map = convertRequestToMap(request);
        // Sending a new setting does not change what lang() returns; only a later change to
        // MyApplication.userSetting does.
        getApiInterface().SET_USER_SETTING_RESPONSE_CALL(map, lang()).enqueue(callback);
    }

    public static void getUserSetting (GetUserSettingRequest request, Callback<GetUserSettingResponse> callback)
    {
        Map <String, String> map = convertRequestToMap(request);
        getApiInterface().GET_USER_SETTING_RESPONSE_CALL(map, lang()).enqueue(callback);
    }

    public static void getInboxMessage(GetInboxMessageRequest request, Callback<GetInboxMessageResponse> callback)
    {
        Map <String, String> map = convertRequestToMap (request);
        getApiInterface().GET_INBOX_MESSAGE_RESPONSE_CALL(map,lang()).enqueue(callback);
    }

}
