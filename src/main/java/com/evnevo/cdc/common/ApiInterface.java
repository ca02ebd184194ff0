/*
 * Declares the backend endpoints as Retrofit methods, which become live calls through the Retrofit
 * instance from ApiClient.getClient; that instance supplies the base URL, the Gson converter and
 * the network-check interceptor. All but one method post a form body built from a string map to a
 * fixed path under api/member/, api/menu/ or api/app/, and send a language code as the
 * Accept-Language header. SAVE_CHOICES instead takes the target URL from the caller and posts a
 * JSON object. Each method returns a Call whose response Gson converts into the named response
 * class.
 */
package com.evnevo.cdc.common;

import com.google.gson.JsonObject;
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

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {
    /**
     * The options map becomes the form fields of the POST body. A null map, or a null key or value
     * in it, makes Retrofit throw IllegalArgumentException when the request is built, while an
     * empty map sends an empty form. A null Language leaves the Accept-Language header out.
     */
    @FormUrlEncoded
    @POST("api/member/checkAccountStatus")
    Call<CheckAccountStatusResponse> CHECK_ACCOUNT_STATUS_RESPONSE_CALL(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    /**
     * Retrofit returns a Call that can be run once, by either execute or enqueue, and repeating a
     * request needs clone. A response with a non-2xx status yields a null body, with the payload
     * in errorBody.
     */
    @FormUrlEncoded
    @POST("api/member/getLanding")
    Call<GetLandingResponse> GET_LANDING(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/member/getInboxMessage")
    Call<GetInboxMessageResponse> GET_INBOX_MESSAGE_RESPONSE_CALL(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/member/setInboxMessageStatus")
    Call<SetInboxMessageStatusResponse> SET_INBOX_MESSAGE_STATUS(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/member/register")
    Call<RegisterResponse> REGISTER(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/member/sendOTP")
    Call<SendOTPResponse> SEND_OTP(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/member/login")
    Call<LoginResponse> LOGIN(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/member/setUserProfile")
    Call<SetUserProfileResponse> SET_USER_PROFILE(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/member/getUserProfile")
    Call<GetUserProfileResponse> GET_USER_PROFILE(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/member/forgetPassword")
    Call<ForgetPasswordResponse> FORGET_PASSWORD(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/member/contactUs")
    Call<ContactUsResponse> CONTACT_US(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/member/logout")
    Call<LogoutResponse> LOGOUT(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    /**
     * This is one of four methods under api/menu/; GET_LIST, CONFIRM_CHOICES and GET_PAYMENT_INFO
     * come further down. The relative path is resolved against the base URL.
     */
    @FormUrlEncoded
    @POST("api/menu/getHistory")
    Call<GetHistoryResponse> GET_HISTORY(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/member/getPopupMessage")
    Call<GetPopupMessageResponse> GET_POPUP_MESSAGE(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    /**
     * The api/app/ group starts here, though getUserSetting and setUserSetting below go back to
     * api/member/.
     */
    @FormUrlEncoded
    @POST("api/app/getAppVersion")
    Call<GetAppVersionResponse> GET_APP_VERSION(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/app/setPushToken")
    Call<SetPushTokenResponse> SET_PUSH_TOKEN(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/app/getFaq")
    Call<GetFaqResponse> GET_FAQ(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    /**
     * The settings calls post to api/member/, like GET_USER_PROFILE and SET_USER_PROFILE.
     */
    @FormUrlEncoded
    @POST("api/member/getUserSetting")
    Call<GetUserSettingResponse> GET_USER_SETTING_RESPONSE_CALL(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/member/setUserSetting")
    Call<SetUserSettingResponse> SET_USER_SETTING_RESPONSE_CALL(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/app/getAppStaticContent")
    Call<GetAppStaticContentResponse> GET_APP_STATIC_CONTENT(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/app/getHealthyTips")
    Call<GetHealthyTipsResponse> GET_HEALTHY_TIPS(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @Headers("Content-Type:application/json; charset=utf-8")
    @POST
    Call<SaveChoicesResponse> SAVE_CHOICES(@Url String url, @Body JsonObject body, @Header("Accept-Language") String Language);

    /**
     * Form-encoded posting resumes here, with the same rules for the options map and language
     * header as the first method.
     */
    @FormUrlEncoded
    @POST("api/app/getPublicHoliday")
    Call<GetPublicHolidayResponse> GET_PUBLIC_HOLIDAY(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/menu/getList")
    Call<GetListResponse> GET_LIST(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/menu/confirmChoices")
    Call<ConfirmChoicesResponse> CONFIRM_CHOICES(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/app/getServerTime")
    Call<GetServerTimeResponse> GET_SERVER_TIME(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/menu/getPaymentInfo")
    Call<GetPaymentInfoResponse> GET_PAYMENT_INFO(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    @FormUrlEncoded
    @POST("api/app/getPaymentGateway")
    Call<GetPaymentGatewayResponse> GET_PAYMENT_GATEWAY(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    /**
     * GET_CAPTCHA and CHECK_CAPTCHA are separate requests. Nothing in this interface carries a
     * value from one to the other, so the caller must put anything that links them into the option
     * map.
     */
    @FormUrlEncoded
    @POST("api/app/getCaptcha")
    Call<GetCaptchaResponse> GET_CAPTCHA(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);

    /**
     * Like every method here, this declaration only describes the request; nothing is sent until
     * the caller runs the returned Call.
     */
    @FormUrlEncoded
    @POST("api/app/checkCaptcha")
    Call<CheckCaptchaResponse> CHECK_CAPTCHA(@FieldMap Map<String, String> options, @Header("Accept-Language") String Language);
}
