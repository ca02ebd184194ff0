/*
 * Runs the account tab: it shows either a logged-in profile card with balance and month buttons or
 * a logged-out header, and sends each menu tap to its screen. When the tab is visible and the user
 * is logged in, onResume colours the month buttons if a month is stored. It then fetches server
 * time; on success that call stores year and month and chains into the profile request that fills
 * the balance. Shared state lives in MyApplication statics (userData, serverTime, newMsgNum,
 * notifcationMap, paymentData), and logout clears these before restarting at the login screen.
 * tvBalance and btnPay are bound only when the user was logged in as the view was created.
 */
package com.evnevo.cdc.account.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.account.activity.AcceptDescriptActivity;
import com.evnevo.cdc.account.activity.AccountEditActivity;
import com.evnevo.cdc.account.activity.ContactUsActivity;
import com.evnevo.cdc.account.activity.FAQActivity;
import com.evnevo.cdc.account.activity.LanguageSettingActivity;
import com.evnevo.cdc.account.activity.MessageActivity;
import com.evnevo.cdc.account.activity.NotifcationSettingActivity;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.CalendarClass;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.GetServerTimeRequest;
import com.evnevo.cdc.common.apiRequest.GetUserProfileRequest;
import com.evnevo.cdc.common.apiRequest.LogoutRequest;
import com.evnevo.cdc.common.apiResponse.GetServerTimeResponse;
import com.evnevo.cdc.common.apiResponse.GetUserProfileResponse;
import com.evnevo.cdc.common.apiResponse.LoginResponse;
import com.evnevo.cdc.login.activity.LoginActivity;
import com.evnevo.cdc.lunch.activity.OrderingInvoiceActivity;
import com.evnevo.cdc.main.MyApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountNewHomeFragment extends Fragment implements View.OnClickListener {
    public Button btnBeforeLogin;
    public Intent intent = null;
    /**
     * Filled by the server-time callback from the parsed server clock; static, so every instance
     * and other classes see the latest value.
     */
    public static String year;
    public static String month;
    public Calendar cal = Calendar.getInstance();
    private TextView tvHistoryYear;
    /**
     * Static initializer value, read once when the class is loaded, so a later change of device
     * locale does not update it.
     */
    public static String DefaultLanguage = Locale.getDefault().getLanguage();
    public static String Language;
    public RelativeLayout rl_topbar_login;
    public RelativeLayout rl_topbar_unlogin;
    /**
     * Request code passed to the host activity for both the notification and the language settings
     * screens.
     */
    private static final int SETTING_LANGUAGE_REQUEST = 123;

    public LinearLayout ll_userRecord;
    public LinearLayout ll_settingpage;

    /**
     * Set by the edit button so the next successful profile load opens the edit screen; it is
     * cleared only after that launch.
     */
    private boolean isEditProfileClick = false;

    public Button btnPay;
    public TextView tvMsg;
    public TextView tvBalance;

    private LoadingUtils loadingUtils;
    private ImageView iconNotification;
    private ImageView iconInbox;
    private ImageView iconLogout;
    private ImageView iconContactUs;

    //NotifcationSetting
    public static final String SAVE_NOTIFCATION_MESSAGE = "notifcationMessage";
    public static final String SAVE_NOTIFCATION_BILL = "notifcationBill";
    public static String tempMessage;
    public static String tempBill;
    public static String tempLanguage;

    private View contactUsBtn;
    private View notifcationBtn;
    private View languageBtn;
    private View problemBtn;
    private View messageBtn;
    private View acceptBtn;
    private View logoutBtn;

    NotifcationSettingActivity notifcationSettingActivity = new NotifcationSettingActivity();
    public HashMap<String, String> notifcationMap = new HashMap<String, String>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the view, so the lifecycle refresh in onResume can already show the
        // spinner.
        loadingUtils = new LoadingUtils(getActivity());
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A fragment shown or hidden by a transaction gets no resume or pause of its own, so the
        // visible state reruns the onResume refresh here.
        if (!hidden) {
            //Refresh
            onResume();
        } else {
            onPause();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState
    )

    {
        // Inflated with no parent, so the view is attached by the fragment manager after it is
        // returned.
        View view = inflater.inflate(R.layout.fragment_profile, null);
        init(view);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs before the visibility check, so a hidden tab still gets its locale checked.
        Utils.setLocaleCheck(getActivity());

        if (!isHidden()) {
            //當fragment在顯示的那段時間
            if (MyApplication.isLogin()) {
                // setMonthColor parses this value as an int, so it only runs once a month has been
                // stored.
                if (MyApplication.get_Month() != null) {
                    setMonthColor();
                }
                // Starts the chain: server time first, then the profile request that updates the
                // balance.
                apiGetServerTime();

                if (MyApplication.notifcationMap != null) {

                    notifcationMap = MyApplication.notifcationMap;

                    if (notifcationMap != null) {
                        // A pending push payload carrying a message id opens that message
                        // directly; the map is read here but not removed, so the same payload is
                        // seen on each resume.
                        if (notifcationMap.containsKey("push_message_id")) {
                            Intent intent = new Intent(getActivity(), MessageActivity.class);
                            intent.putExtra("push_message_id", notifcationMap.get("push_message_id"));
                            startActivity(intent);
                        }
                    }
                }

                // The badge is hidden for both a null count and the string "0"; any other string
                // is shown as is.
                if (MyApplication.newMsgNum != null && !"0".equals(MyApplication.newMsgNum)) {
                    tvMsg.setVisibility(View.VISIBLE);
                    tvMsg.setText(MyApplication.newMsgNum);
                } else {
                    tvMsg.setVisibility(View.GONE);
                }
            }
        }
    }

    //init
    public void init(View view) {
        ImageView bgTopImg = view.findViewById(R.id.bgTopImg);
        // The same background drawable is loaded into both headers, the logged-in one and the
        // logged-out one.
        Glide.with(this)
                .load(R.drawable.setting_topbar_bg)
                .into(bgTopImg);
        ImageView bgTopImg2 = view.findViewById(R.id.bgTopImg2);
        Glide.with(this)
                .load(R.drawable.setting_topbar_bg)
                .into(bgTopImg2);

        tvHistoryYear = view.findViewById(R.id.tv_history_year);
        rl_topbar_login = view.findViewById(R.id.top_bar_login);
        rl_topbar_unlogin = view.findViewById(R.id.top_bar_unlogin);
        ll_userRecord = view.findViewById(R.id.user_record);
        ll_settingpage = view.findViewById(R.id.setting_page);

        btnBeforeLogin = view.findViewById(R.id.profile_page_home_top_before_login_button);
        btnBeforeLogin.setOnClickListener(this);


        // The card views and tvBalance are only bound for a logged-in user; profile callbacks
        // later write to tvBalance.
        if (MyApplication.isLogin()) {
            setTopUserData(view);
        }

        iconNotification = view.findViewById(R.id.profile_page_notificationSetting_icon);
        iconInbox = view.findViewById(R.id.profile_page_home_message_icon);
        iconLogout = view.findViewById(R.id.profile_page_login_icon);
        iconContactUs = view.findViewById(R.id.profile_page_contact_us);

        // Logged-out users get alternate icon drawables for the notification, inbox, login and
        // contact entries.
        if (!MyApplication.isLogin()) {
            iconNotification.setImageResource(R.drawable.notification_settings01);
            iconInbox.setImageResource(R.drawable.msg01);
            iconLogout.setImageResource(R.drawable.loginbtn01);
            iconContactUs.setImageResource(R.drawable.contact_us_hide);
        }

        tvMsg = view.findViewById(R.id.profile_page_home_setting_message_badge);

        // Only makes the badge visible; the hide case is left to the layout default and to
        // onResume.
        if (MyApplication.newMsgNum != null && !MyApplication.newMsgNum.equals("0")) {
            tvMsg.setVisibility(View.VISIBLE);
            tvMsg.setText(MyApplication.newMsgNum);
        }

        contactUsBtn = view.findViewById(R.id.profile_page_home_setting_contact_us);
        contactUsBtn.setOnClickListener(this);

        //Notifcation
        notifcationBtn = view.findViewById(R.id.profile_page_home_setting_notifcation_btn);
        notifcationBtn.setOnClickListener(this);

        //Language
        languageBtn = view.findViewById(R.id.profile_page_home_setting_language);
        languageBtn.setOnClickListener(this);

        //Problem
        problemBtn = view.findViewById(R.id.profile_page_home_setting_problem_button);
        problemBtn.setOnClickListener(this);
        //Message
        messageBtn = view.findViewById(R.id.profile_page_home_setting_message_button);
        messageBtn.setOnClickListener(this);
        //Accept
        acceptBtn = view.findViewById(R.id.profile_page_home_setting_accept_button);
        acceptBtn.setOnClickListener(this);
        //Logout
        logoutBtn = view.findViewById(R.id.profile_page_home_setting_logout_button);
        logoutBtn.setOnClickListener(this);

        // Exactly one of the two top bars is visible, and the usage record is shown only when
        // logged in.
        if (!MyApplication.isLogin()) {
            //登入才能顯示USER資料，未登入不顯示
            rl_topbar_login.setVisibility(View.GONE);
            rl_topbar_unlogin.setVisibility(View.VISIBLE);

            ll_userRecord.setVisibility(View.GONE);
        } else {
            rl_topbar_login.setVisibility(View.VISIBLE);
            rl_topbar_unlogin.setVisibility(View.GONE);
            ll_userRecord.setVisibility(View.VISIBLE);
        }
    }


    //setTop
    public void setTopUserData(View view) {

        Button btnEdit = view.findViewById(R.id.profile_page_home_edit);
        btnEdit.setOnClickListener(this);

        btnPay = view.findViewById(R.id.profile_page_home_pay_button);
        btnPay.setOnClickListener(this);
        // The pay button is bound and given a click handler but starts hidden; nothing in this
        // class makes it visible.
        btnPay.setVisibility(View.GONE);

        // The edit button and the three icon labels draw glyphs from this asset font, so their
        // text is a private-use code point rather than words.
        Typeface font = Typeface.createFromAsset(getActivity().getAssets(), "Fonts/icomoon.ttf");
        btnEdit.setTypeface(font);
        btnEdit.setText("\ue908");

        TextView tvIcon01 = view.findViewById(R.id.tv_icon01);
        TextView tvIcon02 = view.findViewById(R.id.tv_icon02);
        TextView tvIcon03 = view.findViewById(R.id.tv_icon03);

        tvIcon01.setTypeface(font);
        tvIcon02.setTypeface(font);
        tvIcon03.setTypeface(font);

        //menu 卡片
        TextView tvUsername = view.findViewById(R.id.card_username);
        TextView tvStudentCode = view.findViewById(R.id.card_studentCode);
        TextView tvClassNum = view.findViewById(R.id.card_classNum);
        TextView tvSchoolName = view.findViewById(R.id.card_schoolName);
        tvBalance = view.findViewById(R.id.card_balance);

        if (MyApplication.userData != null) {
            tvUsername.setText(MyApplication.userData.StudentNameChi);
            tvStudentCode.setText(MyApplication.userData.StudentCode);
            // Class and seat number are joined with a comma, for example class "3A" and number
            // "12" give "3A,12".
            tvClassNum.setText(MyApplication.userData.StudentClass + "," + MyApplication.userData.ClassNo);
            tvSchoolName.setText(MyApplication.userData.SchoolNameChi);
        }
    }


    //apiGetServerTime
    public void apiGetServerTime() {
        // The spinner is dismissed on every path except the success branch, which hands it over to
        // apiGetUserProfile.
        loadingUtils.show();
        ApiManager.getservertime((new GetServerTimeRequest()), new Callback<GetServerTimeResponse>() {
            @Override
            public void onResponse(Call<GetServerTimeResponse> call, Response<GetServerTimeResponse> response) {
                GetServerTimeResponse serverTimeSuccess = response.body();
                // Response body, result and data must all be present before the result code is
                // checked; otherwise the call ends quietly with no dialog.
                if (serverTimeSuccess != null && serverTimeSuccess.result != null && serverTimeSuccess.data != null) {
                    if ("1000".equalsIgnoreCase(serverTimeSuccess.result.code)) {
                        String server_time = serverTimeSuccess.data.server_time;
                        // The server time string is expected in this pattern; CalendarClass splits
                        // it into the year and month strings stored above.
                        SimpleDateFormat simpdate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        CalendarClass cc = new CalendarClass(simpdate, server_time);
                        year = cc.getYear();
                        month = cc.getMonth();

                        apiGetUserProfile();
                        // Returns without dismissing, so the spinner stays up until the chained
                        // profile request finishes.
                        return;
                    }
                }
                loadingUtils.dismiss();
            }

            @Override
            public void onFailure(Call<GetServerTimeResponse> call, Throwable t) {
                loadingUtils.dismiss();
                // The callback can arrive after the fragment is detached, and getResources would
                // then fail, so the dialog is skipped.
                if (!isAdded()) return;
                String notNetWorkConnectMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(getActivity(), "", notNetWorkConnectMsg);
            }
        });
    }


    //apiGetUserProfile
    public void apiGetUserProfile() {
        loadingUtils.show();
        ApiManager.getUserProfile((new GetUserProfileRequest()), new Callback<GetUserProfileResponse>() {
            @Override
            public void onResponse(Call<GetUserProfileResponse> call, Response<GetUserProfileResponse> response) {
                GetUserProfileResponse userProfileSuccess = response.body();
                if (userProfileSuccess != null && userProfileSuccess.result != null) {
                    if ("1000".equalsIgnoreCase(userProfileSuccess.result.code)) {

                        // Passes the new profile data to MyApplication before the balance is read;
                        // the IsCCF check below reads MyApplication.userData.
                        MyApplication.notSessionKey_Profile(userProfileSuccess.data);
                        Double AccountBalance;
                        Double NextMonthOrder;

                        // Both amounts must be present before they are parsed; if either is null
                        // the balance text is left unchanged.
                        if (userProfileSuccess.data != null && userProfileSuccess.data.AccountBalance != null && userProfileSuccess.data.NextMonthOrder != null) {
                            AccountBalance = StringToDoubleOutput(userProfileSuccess.data.AccountBalance);
                            NextMonthOrder = StringToDoubleOutput(userProfileSuccess.data.NextMonthOrder);
                            // The displayed figure is the balance plus the next month's order. For
                            // example 12.5 and 3 give 15.5, which formats as "15.50" and shows
                            // "$15.50", while 10 and 2 give "12.00", which is trimmed to "$12".
                            Double total = AccountBalance + NextMonthOrder;
                            if (total != 0) {
                                String balanceText = new DecimalFormat("0.00").format(total);
                                // The split only trims when the formatter used a dot as the
                                // separator; with another separator it yields one part and the
                                // text is shown as formatted.
                                String[] arrStr = balanceText.split("\\.");
                                if (arrStr.length == 2) {
                                    if ("00".equalsIgnoreCase(arrStr[1])) {
                                        balanceText = arrStr[0];
                                    }
                                }
                                tvBalance.setText("$" + balanceText);
                            }
                            if (total == 0) {
                                tvBalance.setText("$0");
                            }
                        }

                        // A "Y" flag overrides any computed figure and always shows "$0".
                        if ("Y".equalsIgnoreCase(MyApplication.userData.IsCCF)) {
                            tvBalance.setText("$0");
                        }

                        // Only the profile load started by the edit button opens the edit screen.
                        // If that load fails or returns another code, the flag stays set and the
                        // next successful load opens it instead.
                        if (isEditProfileClick) {
                            intent = new Intent(getActivity(), AccountEditActivity.class);
                            startActivity(intent);
                            isEditProfileClick = false;
                        }
                    }
                }
                loadingUtils.dismiss();

            }

            @Override
            public void onFailure(Call<GetUserProfileResponse> call, Throwable t) {
                loadingUtils.dismiss();
                if (!isAdded()) return;
                String notNetWorkConnectMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(getActivity(), "", notNetWorkConnectMsg);
            }
        });
    }

    //Logout
    private void logout() {
        // Saving the user's language as the default first keeps that language on the login screen
        // after reFresh resets the locale from "sysDefLang".
        if (MyApplication.isLogin()) {
            if (MyApplication.userSetting != null && MyApplication.userSetting.lang_code != null) {
                MyApplication.noLoginCode = MyApplication.userSetting.lang_code;
                SharedPreferencesHelper.save("sysDefLang", MyApplication.userSetting.lang_code);
                SharedPreferencesHelper.save("lang", MyApplication.userSetting.lang_code);
            }
            apiLogout();
        }
    }

    public void apiLogout() {
        loadingUtils.show();
        ApiManager.logout((new LogoutRequest()), new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                loadingUtils.dismiss();
                // The local session is cleared whether or not the server accepted the logout,
                // because both callbacks call reFresh.
                reFresh();

            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                loadingUtils.dismiss();
                reFresh();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id; the ids must be the same views bound in init and setTopUserData.
        switch (view.getId()) {
            case R.id.profile_page_home_edit:
                btnClickEditProfilePage();
                break;
            case R.id.profile_page_home_pay_button:
                btnClickPaymentPage();
                break;
            case R.id.profile_page_home_setting_accept_button:
                btnClickAcceptDescript();
                break;
            case R.id.profile_page_home_setting_contact_us:
                btnClickContactUs();
                break;
            case R.id.profile_page_home_setting_language:
                btnClickLanguageSettingPage();
                break;
            case R.id.profile_page_home_setting_logout_button:
                logout();
                break;
            case R.id.profile_page_home_setting_message_button:
                btnClickMessagePage();
                break;
            case R.id.profile_page_home_setting_notifcation_btn:
                btnClickNotifcationSettingPage();
                break;
            case R.id.profile_page_home_setting_problem_button:
                btnClickFAQPage();
                break;
            case R.id.profile_page_home_top_before_login_button:
                btnClickLoginPage();
                break;
        }
    }

    //Refresh
    private void reFresh() {
        // Clears every cached session value in MyApplication, so no user data stays around for the
        // next login.
        MyApplication.userData = null;
        MyApplication.userSetting = null;
        MyApplication.serverTime = null;
        MyApplication.paymentData = null;
        MyApplication.landingNextMonthCardData = null;
        MyApplication.newMsgNum = null;
        MyApplication.noLoginCode = null;
        // Uses the "sysDefLang" value saved by logout, or an empty string if none was saved.
        Utils.setLocale(getActivity(), SharedPreferencesHelper.get("sysDefLang", ""));
        SharedPreferencesHelper.save("autoLogin", false);
        Intent intent = new Intent(getActivity(), com.evnevo.cdc.login.activity.LoginActivity.class);
        // These flags clear the whole task stack, so Back from the login screen cannot return to
        // logged-in pages.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    //Set month color
    public void setMonthColor() {
        // Throws if the stored month is not numeric; onResume only calls this when the month is
        // non-null.
        int currentMonth = Integer.valueOf(MyApplication.get_Month());
        // The academic-year label follows the month buttons' years (HomeActivity.onMonthRecordClick):
        // the year starts in September, so March 2024 and December 2023 both pass "2023" and "2024".
        int startYear = Integer.parseInt(MyApplication.getYear()) - (currentMonth < 9 ? 1 : 0);
        tvHistoryYear.setText(getString(R.string.academicYear, String.valueOf(startYear), String.valueOf(startYear + 1)));
        // Months listed in academic order starting with September, so the index counts months into
        // the school year.
        int monthArray[] = {9, 10, 11, 12, 1, 2, 3, 4, 5, 6, 7, 8};
        // Every month before the current one is enabled, and so are the current month and the one
        // after it. For example month 11 enables September, October, November and December. A
        // month outside 1 to 12 never matches, so all twelve get enabled.
        for (int i = 0; i < monthArray.length; i++) {
            if (monthArray[i] == currentMonth) {
                //month current rgb = txt rgb
                Button monthBtn = getView().findViewById(monthId(monthArray[i]));
                monthBtn.setTextColor(Color.parseColor("#4d4d4d"));
                monthBtn.setEnabled(true);
                // August is the last entry, so there is no following month to enable.
                if (i == 11) {
                    break;
                }
                //month plus1 rgb - txt rgb
                Button monthBtn1 = getView().findViewById(monthId(monthArray[i + 1]));
                monthBtn1.setTextColor(Color.parseColor("#4d4d4d"));
                monthBtn1.setEnabled(true);
                break;
            } else {
                // months before the current one are enabled too
                Button monthBtn = getView().findViewById(monthId(monthArray[i]));
                monthBtn.setTextColor(Color.parseColor("#4d4d4d"));
                monthBtn.setEnabled(true);
            }
        }
    }


    //String to double
    public Double StringToDoubleOutput(String string) {
        // A non-numeric string throws NumberFormatException to the caller; the parsed value is
        // boxed, so this check always passes.
        Double doubleStr = Double.parseDouble(string);
        if (doubleStr != null) {
            return doubleStr.doubleValue();
        }
        return 0.0;
    }


    //EditPage
    public void btnClickEditProfilePage() {
        isEditProfileClick = true;
        // Reloads the profile first so the edit screen opens with fresh data; the callback does
        // the navigation.
        apiGetUserProfile();
    }

    //Payment
    public void btnClickPaymentPage(){
        // Replaces the shared spinner instance; the other callbacks then dismiss this new one.
        loadingUtils = new LoadingUtils(getActivity());
        // Payment info is requested for the month after the stored one, with that month's year;
        // for example, month "5" requests "6", and December 2024 requests "1" of 2025.
        final CalendarClass coming = new CalendarClass(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss"), MyApplication.serverTime);
        coming.addMonth(1);
        String comingMonth = coming.getMonth();
        // comingMonth is captured by the anonymous listener, so it must stay effectively final.
        Utils.apigetPaymentInfo(coming.getYear(), comingMonth, new Utils.OnApiListener(){

            @Override
            public void onApiClick() {
                loadingUtils.dismiss();
                // Navigation happens only when the payment info fetch left a grand total in
                // MyApplication.paymentData; otherwise only the spinner is dismissed.
                if (MyApplication.paymentData != null){
                    if (MyApplication.paymentData.grand_total != null){
                        Intent intent = new Intent(getActivity(), OrderingInvoiceActivity.class);
                        intent.putExtra("month", comingMonth);
                        intent.putExtra("year", coming.getYear());
                        getActivity().startActivity(intent);
                    }
                }
            }
        });
    }

    //LoginPage
    public void btnClickLoginPage(){
        // Carries the language chosen while logged out over to the login screen as the default
        // language.
        if (MyApplication.noLoginCode != null) {
            SharedPreferencesHelper.save("sysDefLang", MyApplication.noLoginCode);
        }
        intent = new Intent(getActivity(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        getActivity().finish();
    }

    //NotifcationSetting
    public void btnClickNotifcationSettingPage(){
        if(MyApplication.isLogin()){
            intent = new Intent(getActivity(), NotifcationSettingActivity.class);
            // Started through the host activity, so the result reaches the activity's
            // onActivityResult, not this fragment's. Both settings screens share one request code.
            getActivity().startActivityForResult(intent, SETTING_LANGUAGE_REQUEST);
        }
    }

    //LanguageSetting
    public void btnClickLanguageSettingPage(){
        intent = new Intent(getActivity(), LanguageSettingActivity.class);
        getActivity().startActivityForResult(intent, SETTING_LANGUAGE_REQUEST);
    }

    //FAQ
    public void btnClickFAQPage(){
        intent = new Intent(getActivity(), FAQActivity.class);
        startActivity(intent);
    }

    //Message
    public void btnClickMessagePage(){
        if(MyApplication.isLogin()){
            intent = new Intent(getActivity(), MessageActivity.class);
            startActivity(intent);
        }
    }

    //AcceptDescript
    public void btnClickAcceptDescript(){
        intent = new Intent(getActivity(), AcceptDescriptActivity.class);
        startActivity(intent);
    }

    //CONTACT US
    public void btnClickContactUs(){
        // Contact Us opens only when profile data with an email is loaded; otherwise the tap does
        // nothing.
        if(MyApplication.userData != null && MyApplication.userData.Email != null){
            intent = new Intent(getActivity(), ContactUsActivity.class);
            startActivity(intent);
        }
    }

    //MonthId
    public int monthId(int monthNumber) {
        // Maps a month number to its button id. Any value other than 1 to 11, including 12 and
        // out-of-range numbers, falls through to the December button.
        if (monthNumber == 1) {
            return R.id.month_1;
        }
        if (monthNumber == 2) {
            return R.id.month_2;
        }
        if (monthNumber == 3) {
            return R.id.month_3;
        }
        if (monthNumber == 4) {
            return R.id.month_4;
        }
        if (monthNumber == 5) {
            return R.id.month_5;
        }
        if (monthNumber == 6) {
            return R.id.month_6;
        }
        if (monthNumber == 7) {
            return R.id.month_7;
        }
        if (monthNumber == 8) {
            return R.id.month_8;
        }
        if (monthNumber == 9) {
            return R.id.month_9;
        }
        if (monthNumber == 10) {
            return R.id.month_10;
        }
        if (monthNumber == 11) {
            return R.id.month_11;
        }
        return R.id.month_12;
    }

}
