/*
 * Static helpers for an Android app: blank checks, phone calls, connectivity, screen and keyboard
 * handling, input format checks, locale switching, version comparison, month and weekday labels,
 * and a payment-info request. The two locale setters share state through SharedPreferencesHelper
 * key "sysDefLang" and the MyApplication fields userSetting and noLoginCode. Each setter records
 * the device language once, before it overrides the JVM default locale, so later fallbacks see the
 * language the device had at that first call. apigetPaymentInfo writes MyApplication.paymentData
 * before invoking its listener, so the listener reads the result from there rather than from an
 * argument.
 */
package com.evnevo.cdc.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.apiRequest.GetPaymentInfoRequest;
import com.evnevo.cdc.common.apiResponse.GetPaymentInfoResponse;
import com.evnevo.cdc.main.MyApplication;

import java.util.ArrayList;
import java.util.Locale;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Utils {

    /**
     * Preference key read by getLocale as a boolean; nothing in this class writes it.
     */
    private static String IsCHINESEKEY = "LANGUAGE";

    public static LoadingUtils loadingUtils;

    /**
     * True for null, zero-length or whitespace-only input, because trim() reduces "  " to "".
     * Example: "  " gives true, " a " gives false.
     */
    public static boolean isEmpty(String str) {
        if ((null == str) || TextUtils.isEmpty(str) || str.trim().equals("") ||
                str.length() == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * A null widget counts as empty; otherwise its text follows the same rule as the String
     * overload.
     */
    public static boolean isEmpty(EditText text) {
        if (text == null) {
            return true;
        }
        String str = text.getText().toString();
        if ((TextUtils.isEmpty(text.getText().toString()) || str.trim().equals("") || str.length() == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Null and an empty list are treated alike.
     */
    public static <T> boolean isEmpty(ArrayList<T> arrayList){
        if (arrayList == null || arrayList.isEmpty()){
            return true;
        } else {
            return false;
        }
    }

    /**
     * The context is cast to Activity, so passing any other Context throws ClassCastException. The
     * permission request is asynchronous and its result is not awaited. The call is attempted
     * straight away unless the system says a rationale should be shown. If permission is still
     * missing, the SecurityException is caught and printed and no call is placed.
     */
    public static void makePhoneCall(Context mContext, String mPhoneNo) {
        String mPermission = android.Manifest.permission.CALL_PHONE;
        int mRequestCode = 0;
        int permissionCheck = ContextCompat.checkSelfPermission(mContext, mPermission);

        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions((Activity) mContext, new String[]{mPermission}, mRequestCode);
        }

        // Skips the call only when the system asks for a rationale; in every other case the dial
        // intent is tried.
        if (!ActivityCompat.shouldShowRequestPermissionRationale((Activity) mContext, mPermission)) {
            try {
                Intent mIntent = new Intent(Intent.ACTION_CALL);
                mIntent.setData(Uri.parse("tel:" + mPhoneNo));
                mContext.startActivity(mIntent);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Checks only the active network of any type, not specifically mobile data; returns false when
     * there is no active network.
     */
    public static boolean isMobileNetworkConnected(Context context){
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
        return (networkInfo != null && networkInfo.isConnected());
    }

    /**
     * Returns a two-element array, index 0 width and index 1 height, in pixels of the default
     * display.
     */
    public static int[] getScreenSize(Activity activity){
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        return new int[]{width,height};
    }

    /**
     * When nothing has focus, a new View is built so that there is still a view whose window token
     * can be passed to the input method manager.
     */
    public static void hideKeyboard(Activity activity) {
        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * matches() must cover the whole string, so exactly nine ASCII digits pass: "123456789" is
     * true, "12345678" and "1234567890" are false. Null input throws NullPointerException.
     */
    public static boolean isStudentCode(String studentCode) {
        if (studentCode.matches("[0-9]{9}")) {
            return true;
        }
        else {
            return false;
        }
    }

    public static boolean isEmailValid(String email) {
        Pattern EMAIL_ADDRESS_PATTERN = Pattern.compile(
                "^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE);
        return EMAIL_ADDRESS_PATTERN.matcher(email).matches();
    }

    /**
     * Loads a font from the assets folder by file stem: "Bold" resolves to "Fonts/Bold.ttf".
     */
    public static Typeface typeface(Context context, String typefaceName) {
        AssetManager assetManager = context.getAssets();
        return Typeface.createFromAsset(assetManager, "Fonts/" + typefaceName + ".ttf");
    }

    /**
     * Convert Dp to Pixel
     */
    public static float DpToPixel(float dp) {
        // Uses system resources, so the factor reflects the device density and not any per-context
        // override. Example: densityDpi 480 gives factor 3, so 16dp becomes 48px, rounded and then
        // returned as a float.
        Resources resources = Resources.getSystem();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float px = dp * (metrics.densityDpi / 160f);
        return Math.round(px);
    }

    /**
     * "tc" or "zh" in any case selects Traditional Chinese; any other code, null included, selects
     * US English. Both the JVM default and the given context's resources are updated.
     */
    public static void setLocale(Context context, String lang_code) {

        if (context == null || context.getResources() == null) {
            return;
        }

        Locale sysLocale = Locale.getDefault();
        // Holds the language code, such as "en", not a country.
        String country = sysLocale.getLanguage();

        // Saved only while the stored value is blank, so only the first locale call records the
        // device language.
        if (Utils.isEmpty(SharedPreferencesHelper.get("sysDefLang", ""))) {
            SharedPreferencesHelper.save("sysDefLang", country);
        }

        Locale myLocale;

        if ("tc".equalsIgnoreCase(lang_code)) {
            myLocale = Locale.TRADITIONAL_CHINESE;
        } else if ("zh".equalsIgnoreCase(lang_code)) {
            myLocale = Locale.TRADITIONAL_CHINESE;
        } else {
            myLocale = Locale.US;
        }

        Locale.setDefault(myLocale);

        Configuration config = new Configuration();
        config.locale = myLocale;
        // setLayoutDirection exists only from API 17, hence the version guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(config.locale);
        }
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Chooses the language in priority order: the logged-in user's non-blank lang_code, then
     * MyApplication.noLoginCode, then the saved device language. Unlike setLocale, the match is
     * case-sensitive, so "TC" falls through to US English. A saved device language of "zh" yields
     * Traditional Chinese.
     */
    public static void setLocaleCheck(Context context) {

        if (context == null || context.getResources() == null) {
            return;
        }

        Locale sysLocale = Locale.getDefault();
        String country = sysLocale.getLanguage();

        if (Utils.isEmpty(SharedPreferencesHelper.get("sysDefLang", ""))) {
            SharedPreferencesHelper.save("sysDefLang", country);
        }

        String lang_code = "";
        if (MyApplication.isLogin() && MyApplication.userSetting != null && !Utils.isEmpty(MyApplication.userSetting.lang_code)) {
            lang_code = MyApplication.userSetting.lang_code;
        } else {
            if (Utils.isEmpty(MyApplication.noLoginCode)) {
                lang_code = SharedPreferencesHelper.get("sysDefLang", "");
            } else {
                lang_code = MyApplication.noLoginCode;
            }
        }

        Locale myLocale;

        if ("tc".equals(lang_code) || "zh".equals(lang_code)) {
            myLocale = Locale.TRADITIONAL_CHINESE;
        } else {
            myLocale = Locale.US;
        }

        Locale.setDefault(myLocale);

        Configuration config = new Configuration();
        config.locale = myLocale;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            config.setLayoutDirection(config.locale);
        }
        context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics());
    }

    /**
     * Reads a separate boolean flag that defaults to false ("en") and does not consult the locale
     * that setLocale applied.
     */
    public static String getLocale(){

        if (SharedPreferencesHelper.get(IsCHINESEKEY, false)) {
            return "tc";
        } else {
            return "en";
        }
    }

    /**
     * When a "+" appears anywhere, the first character is dropped. Then "86" or "852" is removed
     * only when it sits at position 0. Both positions are measured before either removal, so
     * "86852..." loses just "86". Example: "+85212345678" becomes "85212345678", then "12345678".
     * Null input throws NullPointerException.
     */
    public static String filterTel(String tel) {

        if (tel.indexOf("+") != -1) {
            tel = tel.substring(1, tel.length());
        }

        int index86 = tel.indexOf("86");
        int index852 = tel.indexOf("852");
        if (index86 == 0) {
            tel = tel.substring(2, tel.length());
        }

        if (index852 == 0) {
            tel = tel.substring(3, tel.length());
        }
        return tel;
    }

    /**
     * The listener fires on network failure and on a "1000" result code, whether or not data came
     * back. A null body, a null result, or any other code leaves the listener uncalled.
     */
    public static void apigetPaymentInfo(String year,String month,final OnApiListener onApiListener){
        ApiManager.getPaymentInfo(new GetPaymentInfoRequest(year, month), new Callback<GetPaymentInfoResponse>() {
            @Override
            public void onResponse(Call<GetPaymentInfoResponse> call, Response<GetPaymentInfoResponse> response) {
                GetPaymentInfoResponse getPaymentInfoResponse = response.body();
                if(getPaymentInfoResponse!= null && getPaymentInfoResponse.result!=null){
                    if(getPaymentInfoResponse.result.code!=null && "1000".equalsIgnoreCase(getPaymentInfoResponse.result.code)){

                        if(getPaymentInfoResponse.data!= null){
                            // Stored before the callback so the listener can read the new data
                            // from MyApplication.
                            MyApplication.paymentData = getPaymentInfoResponse.data;
                            onApiListener.onApiClick();
                        }else{
                            onApiListener.onApiClick();
                        }
                    }
                }
            }
            @Override
            public void onFailure(Call<GetPaymentInfoResponse> call, Throwable t) {
                onApiListener.onApiClick();
            }

        });
    }

    /**
     * Returns the numeric version code as text, or an empty string if the package lookup fails.
     */
    public static String getVersionCode(Context context){

        String versionCode = "";

        PackageManager packageManager = context.getPackageManager();
        try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode + "";
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionCode;
    }

    /**
     * Falls back to an empty string when the package lookup fails.
     */
    public static String getVersionName(Context context) {
        String versionName = "";

        PackageManager packageManager = context.getPackageManager();
        try {
            versionName = packageManager.getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }

    /**
     * Returns true only when newVersion is higher at the first component where the two differ.
     * Each component counts only if it is one or two digits; any other component counts as 0.
     * Example: "1.2" vs "1.10" compares 2 with 10 and returns true; "1.100" vs "1.2" treats 100 as
     * 0 and also returns true.
     */
    public static boolean needUpdate(String oldVersion, String newVersion) {
        if (Utils.isEmpty(oldVersion) || Utils.isEmpty(newVersion)) {
            return false;
        }
        String[] oldV = oldVersion.split("\\.");
        String[] newV = newVersion.split("\\.");

        // A string such as "." splits into an empty array, which would otherwise leave nothing to
        // compare.
        if (oldV.length == 0 || newV.length == 0) {
            return false;
        }

        // The shorter version is padded with ".0" components so both arrays have equal length.
        // Example: old "1.2.3" with new "1.3" makes new "1.3.0", and 3 > 2 returns true.
        if (oldV.length < newV.length) {
            int diff = newV.length - oldV.length;
            for (int i = 0; i < diff; i++) {
                oldVersion += ".0";
            }
        } else if (oldV.length > newV.length) {
            int diff2 = oldV.length - newV.length;
            for (int j = 0; j < diff2; j++) {
                newVersion += ".0";
            }
        }
        // Re-split so the arrays include the padding appended above.
        oldV = oldVersion.split("\\.");
        newV = newVersion.split("\\.");

        // Anchored and used with matches(), so "7" and "42" parse but "007" does not.
        String versionNumber = "^([0-9][0-9]?)";
        Pattern versionPattern = Pattern.compile(versionNumber);
        int number = -1;
        for (int i = 0; i < newV.length; i++) {
            int oldN = 0;
            int newN = 0;
            if (versionPattern.matcher(oldV[i]).matches()) {
                oldN = Integer.valueOf(oldV[i]);
            }

            if (versionPattern.matcher(newV[i]).matches()) {
                newN = Integer.valueOf(newV[i]);
            }

            // Because oldN is at least 0, newN is at least 1 here, which makes number > -1 the
            // signal for an upgrade.
            if (newN > oldN) {
                number = newN;
                break;
            } else if (newN < oldN) {
                break;
            }
        }
        if (number > -1) {
            return true;
        }
        return false;
    }

    /**
     * In "tc" mode the number is joined to the localized month string; otherwise the padded
     * English abbreviation is used, so 3 becomes " Mar ".
     */
    public static String monthTxt(Context context,String currentLanguageFilter, int startMonth){
        String startWord = "";
        if("tc".equalsIgnoreCase(currentLanguageFilter)) {
            String month =  context.getResources().getString(R.string.month);
            startWord = String.valueOf(startMonth) + month;
        }else{
            startWord = Utils.monthForEn(String.valueOf(startMonth));
        }
        return startWord;
    }

    /**
     * Example in English: 3 and 5 give " Mar - May ".
     */
    public static String monthTxt(Context context,String currentLanguageFilter, int startMonth,int endMonth){
        String startWord = "";
        if("tc".equalsIgnoreCase(currentLanguageFilter)) {
            String month =  context.getResources().getString(R.string.month);
            startWord = String.valueOf(startMonth) + month + "-" + String.valueOf(endMonth) + month;
        }else{
            startWord = Utils.monthForEn(String.valueOf(startMonth)) + "-" + Utils.monthForEn(String.valueOf(endMonth));
        }
        return startWord;
    }

    /**
     * 1 is Sunday through 7 Saturday; values outside 1 to 7 give "". userSetting and its lang_code
     * must be non-null, and only "tc" in any case selects Chinese, so "zh" yields English.
     */
    public static String weekToText(int week){

        if(MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")) {
            if (week == 1) {
                return "日";
            } else if (week == 2) {
                return "一";
            } else if (week == 3) {
                return "二";
            } else if (week == 4) {
                return "三";
            } else if (week == 5) {
                return "四";
            } else if (week == 6) {
                return "五";
            } else if (week == 7) {
                return "六";
            } else {
                return "";
            }

        }else{
            if (week == 1) {
                return "Sun";
            } else if (week == 2) {
                return "Mon";
            } else if (week == 3) {
                return "Tue";
            } else if (week == 4) {
                return "Wed";
            } else if (week == 5) {
                return "Thu";
            } else if (week == 6) {
                return "Fri";
            } else if (week == 7) {
                return "Sat";
            } else {
                return "";
            }
        }
    }

    /**
     * Non-numeric text throws NumberFormatException. Every value outside 1 to 11, such as 0 or 13,
     * falls to " Dec ".
     */
    public static String monthForEn(String month) {
        int md = Integer.parseInt(month);
        if (md == 1) {
            return " Jan ";
        } else if (md == 2) {
            return " Feb ";
        } else if (md == 3) {
            return " Mar ";
        } else if (md == 4) {
            return " Apr ";
        } else if (md == 5) {
            return " May ";
        } else if (md == 6) {
            return " Jun ";
        } else if (md == 7) {
            return " Jul ";
        } else if (md == 8) {
            return " Aug ";
        } else if (md == 9) {
            return " Sep ";
        } else if (md == 10) {
            return " Oct ";
        } else if (md == 11) {
            return " Nov ";
        } else {
            return " Dec ";
        }
    }
    /**
     * Same mapping as the one-argument overload.
     */
    public static String monthForEn(Context context,String month) {
        int md = Integer.parseInt(month);
        if (md == 1) {
            return " Jan ";
        } else if (md == 2) {
            return " Feb ";
        } else if (md == 3) {
            return " Mar ";
        } else if (md == 4) {
            return " Apr ";
        } else if (md == 5) {
            return " May ";
        } else if (md == 6) {
            return " Jun ";
        } else if (md == 7) {
            return " Jul ";
        } else if (md == 8) {
            return " Aug ";
        } else if (md == 9) {
            return " Sep ";
        } else if (md == 10) {
            return " Oct ";
        } else if (md == 11) {
            return " Nov ";
        } else {
            return " Dec ";
        }
    }


    /**
     * Normalizes "zh" and "tc" to "tc" and keeps "en". Any other value, null included, is returned
     * unchanged, and matching is case-sensitive.
     */
    public static String getLanguageFilter(String lang_code) {

        if ("zh".equals(lang_code) || "tc".equals(lang_code)) {
            return "tc";
        } else if ("en".equals(lang_code)) {
            return "en";
        } else {
            return lang_code;
        }
    }

    /**
     * Argument-free callback that apigetPaymentInfo uses to signal that the request has finished.
     */
    public interface OnApiListener {
        void onApiClick();
    }
}
