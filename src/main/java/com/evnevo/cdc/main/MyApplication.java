/*
 * Holds process-wide state in static fields: the login session, the server time string, the user
 * setting, the notification payload, the unread-message count and a few landing and payment
 * values. It also offers helpers that read the year, month and day from the server time and send
 * Firebase Analytics events. onCreate registers the icon font, stores the context, records the
 * device language once under "sysDefLang" and gets the analytics instance; the tracking methods
 * need it to have run. isLogin treats a user as logged in only when userData carries both a
 * StudentCode and a session_key.
 */
package com.evnevo.cdc.main;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiResponse.GetLandingResponse;
import com.evnevo.cdc.common.apiResponse.GetPaymentInfoResponse;
import com.evnevo.cdc.common.apiResponse.GetUserProfileResponse;
import com.evnevo.cdc.common.apiResponse.GetUserSettingResponse;
import com.evnevo.cdc.common.apiResponse.LoginResponse;
import com.shamanland.fonticon.FontIconTypefaceHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

public class MyApplication extends Application {

    private static final String TAG = "MyApplication";
    /**
     * Set to the Application instance in onCreate and read through getContext; it is null until
     * onCreate runs.
     */
    public static Context context;

    //日期時間
    public static String serverTime;

    //登入存取的個人資料
    public static LoginResponse.Data userData;

    //通知存取
    public static HashMap<String, String> notifcationMap;

    public static String landingBackYear;

    //下個月訂單
    public static GetLandingResponse.lunchCard landingNextMonthCardData;

    public static String isCutoffPassed;

    public static GetPaymentInfoResponse.Data paymentData;

    //使用者設定
    public static GetUserSettingResponse.Data userSetting;

    public static String noLoginCode;

    public static String newMsgNum;

    /**
     * True only when userData is non-null and both StudentCode and session_key are non-empty as
     * judged by Utils.isEmpty.
     */
    public static Boolean isLogin() {
        if (userData != null
                && !Utils.isEmpty(userData.StudentCode)
                && !Utils.isEmpty(userData.session_key)) {
            return true;
        }
        return false;
    }

    //取得伺服器年份
    public static String getYear() {

        // If parsing throws ParseException, the calendar keeps the device's current time, so the
        // year comes from the device clock. For example, "2024-03-15 08:00:00" gives "2024".
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            c.setTime(sdf.parse(serverTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return String.valueOf(c.get(Calendar.YEAR));
    }

    //取得伺服器月份
    public static String get_Month() {
        String month = null;
        // Returns null when serverTime is null; callers that parse the result as a number need a
        // non-null value.
        if (serverTime != null) {
            Calendar c = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            try {
                c.setTime(sdf.parse(serverTime));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // Calendar.MONTH is zero-based, so +1 gives 1 to 12 without a leading zero:
            // "2024-03-15 08:00:00" gives "3".
            month = String.valueOf(c.get(Calendar.MONTH) + 1);
        }
        return month;
    }

    //取得伺服器天數
    public static String get_Day() {
        Calendar c = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            c.setTime(sdf.parse(serverTime));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Calendar.DATE is the day of the month, for example "15" for "2024-03-15 08:00:00".
        return String.valueOf(c.get(Calendar.DATE));
    }

    private static FirebaseAnalytics mFirebaseAnalytics;

    @Override
    public void onCreate() {
        super.onCreate();
        FontIconTypefaceHolder.init(getAssets(), "Fonts/icomoon.ttf");
        context = this;

        // Runs only while the stored value is empty, so the device language is recorded once and
        // later device changes do not overwrite it.
        if (Utils.isEmpty(SharedPreferencesHelper.get("sysDefLang", ""))) {
            SharedPreferencesHelper.save("sysDefLang", Locale.getDefault().getLanguage());
        }
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);

    }

    public static Context getContext() {

        return context;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static void hasSessionKey_Profile(LoginResponse.Data response) {
        // Replaces the whole userData reference, including session_key, which isLogin depends on.
        userData = response;

    }

    public static void notSessionKey_Profile(GetUserProfileResponse.Data response) {
        // Copies profile fields into the existing userData in place and leaves session_key
        // untouched; userData must already be set, for example by hasSessionKey_Profile.
        userData.StudentCode = response.StudentCode;
        userData.SchoolNameEng = response.SchoolNameEng;
        userData.SchoolNameChi = response.SchoolNameChi;
        userData.StudentNameEng = response.StudentNameEng;
        userData.StudentNameChi = response.StudentNameChi;
        userData.Level = response.Level;
        userData.StudentClass = response.StudentClass;
        userData.ClassNo = response.ClassNo;
        userData.Language = response.Language;
        userData.UserType = response.UserType;
        userData.IsCCF = response.IsCCF;
        userData.CCFEffectiveDate = response.CCFEffectiveDate;
        userData.IsSchoolPayment = response.IsSchoolPayment;
        userData.Email = response.Email;
        userData.Phone = response.Phone;
        userData.AccountBalance = response.AccountBalance;
        userData.NextMonthOrder = response.NextMonthOrder;
        userData.SchoolCutOffDate = response.SchoolCutOffDate;
        userData.ReheatTel = response.ReheatTel;
        userData.PaymentCode = response.PaymentCode;
        userData.MinimumOrder = response.MinimumOrder;
        userData.Status = response.Status;
    }

    /**
     * Both tracking methods log the VIEW_ITEM event; this one sends category and name, while
     * trackerScreenView sends only the name. Both need mFirebaseAnalytics to have been set in
     * onCreate.
     */
    public static void trackEvent(String category, String name) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_CATEGORY, category);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    public static void trackerScreenView(String name) {
        Bundle bundle = new Bundle();

        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);

        mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }
}
