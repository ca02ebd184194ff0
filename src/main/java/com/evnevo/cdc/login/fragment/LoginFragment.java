/*
 * Login screen that chains asynchronous Retrofit calls. A login tap disables the button, shows
 * loading, validates the student code and checks account status. Status 0 or 1 fetches the profile
 * and opens RegAccountFragment. Status 2 to 6 logs in with the password, counts unread inbox
 * messages, registers the push token, and then opens HomeActivity. Error branches call
 * closeLoadingOnBtn to hide loading and re-enable the button. A tutorial overlay is shown until it
 * is tapped once, and the "see more" button opens HomeActivity's health page without a logged-in
 * user.
 */
package com.evnevo.cdc.login.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.CheckAccountStatusRequest;
import com.evnevo.cdc.common.apiRequest.GetInboxMessageRequest;
import com.evnevo.cdc.common.apiRequest.GetUserProfileRequest;
import com.evnevo.cdc.common.apiRequest.LoginRequest;
import com.evnevo.cdc.common.apiRequest.SetPushTokenRequest;
import com.evnevo.cdc.common.apiResponse.CheckAccountStatusResponse;
import com.evnevo.cdc.common.apiResponse.GetInboxMessageResponse;
import com.evnevo.cdc.common.apiResponse.GetUserProfileResponse;
import com.evnevo.cdc.common.apiResponse.LoginResponse;
import com.evnevo.cdc.common.apiResponse.SetPushTokenResponse;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.BaseActivity;
import com.evnevo.cdc.main.activity.HomeActivity;
import com.shamanland.fonticon.FontIconDrawable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends Fragment implements View.OnClickListener {

    /**
     * Preference key whose true value means the tutorial overlay was dismissed.
     */
    private static final String KEY_LOGIN = "login";
    private Button btnSeeMore, btnLogin, btnForgetPwd;
    private TextView tvStudentCode, tvPwdError;
    private EditText etStudentCode, etPwd;
    private ImageButton btnTutorial;
    private LoadingUtils loadingUtils;
    private ScrollView scrollView;

    /**
     * Reads the tutorial flag, which defaults to false when it was never saved, so a fresh install
     * shows the tutorial.
     */
    public static boolean CheckFirstLogin() {
        return SharedPreferencesHelper.getPreferences().getBoolean(KEY_LOGIN, false);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_login, container, false);
        // Created here, so onPause guards against it being null in case the view was never built.
        loadingUtils = new LoadingUtils(getActivity());
        // language mapping
        String defLang  = SharedPreferencesHelper.get("sysDefLang", "");
        // Repeats the activity's language mapping so that noLoginCode and the locale are set again
        // each time this view is created.
        if(!Utils.isEmpty(defLang)){
            String lowerLang = defLang.toLowerCase();
            MyApplication.noLoginCode = "zh".contains(lowerLang) ? "tc" : "en";
            if("tc".equalsIgnoreCase(lowerLang)){
                MyApplication.noLoginCode = "tc".contains(lowerLang) ? "tc" : "en";
            }
        }
        // noLoginCode may still be null when no language was saved and nothing set it before, so
        // the locale is left unchanged in that case.
        if(MyApplication.noLoginCode != null){
            Utils.setLocale(getActivity(), MyApplication.noLoginCode);
        }
        initUI(view);

        return view;
    }


    private void initUI(View view) {
        btnTutorial = view.findViewById(R.id.btn_tutorial);
        // For tutorial image
        if (!Utils.isEmpty(MyApplication.noLoginCode)) {
            if("en".equalsIgnoreCase(MyApplication.noLoginCode)) {
                Glide.with(this).load(R.drawable.app_tutorial_login_en).into(btnTutorial);
            } else {
                Glide.with(this).load(R.drawable.app_tutorial_login).into(btnTutorial);
            }
        }
        // The tutorial stays visible until onClick stores the flag.
        if (!CheckFirstLogin()) {
            btnTutorial.setVisibility(View.VISIBLE);
        } else {
            btnTutorial.setVisibility(View.GONE);
        }
        btnTutorial.setOnClickListener(this);

        scrollView = view.findViewById(R.id.sv_login);
        scrollView.scrollTo(0, scrollView.getBottom());

        ImageView topImg = view.findViewById(R.id.topimgLogin);
        Glide.with(this).load(R.drawable.login_top_img).into(topImg);

        tvStudentCode = view.findViewById(R.id.txt_studentCode_error);
        tvPwdError = view.findViewById(R.id.txt_pwd_error);
        etStudentCode = view.findViewById(R.id.et_studentCode);
        etPwd = view.findViewById(R.id.et_pwd);
        btnSeeMore = view.findViewById(R.id.btn_seemore);
        // Html.fromHtml lets markup inside the see_more string render on the button.
        btnSeeMore.setText(Html.fromHtml(getString(R.string.see_more)));
        btnSeeMore.setOnClickListener(this);
        btnLogin = view.findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnForgetPwd = view.findViewById(R.id.btn_forget_pwd);
        btnForgetPwd.setOnClickListener(this);

        // Add FontIconDrawable
        FontIconDrawable drawable = FontIconDrawable.inflate(getContext(), R.xml.ic_error);
        // This looks up the same view as tvPwdError, so one drawable instance becomes the left
        // icon of both error labels.
        TextView tvError = view.findViewById(R.id.txt_pwd_error);
        ((TextView) view.findViewById(R.id.txt_studentCode_error)).setCompoundDrawables(drawable, null, null, null);
        tvError.setCompoundDrawables(drawable, null, null, null);

    }


    @Override
    public void onClick(View view) {
        // A tutorial tap needs no network, so it is handled before the connectivity check that
        // guards every other button.
        if (view == btnTutorial) {
            btnTutorial.setVisibility(View.GONE);
            SharedPreferencesHelper.save(KEY_LOGIN, true);
        } else {
            // Without a mobile connection, no other button acts and only the "2005" dialog
            // appears.
            if (!Utils.isMobileNetworkConnected(getActivity())) {
                String msg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(getActivity(), "2005", msg);
            } else if (view == btnLogin) {
                // Disabling the button before validation stops double submits. Each branch below
                // either calls closeLoadingOnBtn or hands off to an API call.
                btnLogin.setEnabled(false);
                loadingUtils.show();
                tvStudentCode.setVisibility(View.GONE);
                tvPwdError.setVisibility(View.GONE);
                // An empty student code shows its error label and no request is sent.
                if (etStudentCode.getText().toString() == null || etStudentCode.getText().toString().isEmpty()) {
                    tvStudentCode.setVisibility(View.VISIBLE);
                    closeLoadingOnBtn();
                } else {
                    // A code that fails Utils.isStudentCode shows the login_error dialog instead
                    // of calling the API.
                    if (Utils.isStudentCode(etStudentCode.getText().toString())) {
                        apiCheckFirstLogin();
                    } else {
                        PopUpDialog.errorMsgDialog(getActivity(), "", getResources().getString(R.string.login_error));
                        closeLoadingOnBtn();
                    }
                }
            } else if (view == btnForgetPwd) {
                ((BaseActivity) getActivity()).replaceFragment(new ResetPwdFragment());
            } else if (view == btnSeeMore){
                MyApplication.userData = null; // To Health fragment MyApplication.userData is null
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                // HomeActivity receives "HEALTH" as the page to show. The zero animations and
                // finish() drop the login screen without a transition.
                intent.putExtra("show_page", "HEALTH");
                getActivity().startActivity(intent);
                getActivity().overridePendingTransition(0,0);
                getActivity().finish();
            }
        }
    }

    /**
     * Routes on the numeric account status. For example, status "3" with an empty password shows
     * the isEmptyPwd label and never calls apiLogin.
     */
    public void apiCheckFirstLogin() {
        CheckAccountStatusRequest req = new CheckAccountStatusRequest(etStudentCode.getText().toString());
        ApiManager.checkAccountStatus(req, new Callback<CheckAccountStatusResponse>() {
            @Override
            public void onResponse(Call<CheckAccountStatusResponse> call, Response<CheckAccountStatusResponse> response) {
                CheckAccountStatusResponse res =  response.body();
                if (res != null && res.result != null ) {
                    if ("1000".equalsIgnoreCase(res.result.code) && res.data != null && res.data.status != null) {
                        try {
                            // A non-numeric status such as "abc" throws here, and the catch block
                            // shows it as a dialog.
                            Integer status = Integer.parseInt(res.data.status);
                            switch (status) {
                                case 0:
                                case 1:
                                    // Status 0 or 1 skips password login and continues to profile
                                    // lookup and account registration.
                                    apiUserProfileResponse();
                                    break;
                                case 2:
                                case 3:
                                case 4:
                                case 5:
                                case 6:
                                    // Both fields are read again because their text can change
                                    // while the request is in flight.
                                    if (!etStudentCode.getText().toString().isEmpty() && !etPwd.getText().toString().isEmpty()) {
                                        apiLogin();
                                    } else {
                                        if (etPwd.getText().toString().isEmpty()) {
                                            tvPwdError.setVisibility(View.VISIBLE);
                                            tvPwdError.setText(getResources().getString(R.string.isEmptyPwd));
                                        }
                                        closeLoadingOnBtn();
                                    }
                                    break;
                                // Any other status, such as 7, only closes the loading state, with
                                // no message.
                                default:
                                    closeLoadingOnBtn();
                                    break;
                            }
                        } catch (Exception e) {
                            PopUpDialog.errorMsgDialog(getActivity(), "", "checkAccountStatus not return int value : " + e.getMessage());
                            closeLoadingOnBtn();
                        }
                    } else {
                        // Reached when the code is not "1000" or when data or status is missing.
                        // In the second case, the dialog shows code "1000" with the server's
                        // message.
                        PopUpDialog.errorMsgDialog(getActivity(), res.result.code, res.result.message);
                        closeLoadingOnBtn();
                    }
                } else {
                    // Retrofit returns a null body for non-2xx responses, and that case is
                    // reported as a network problem.
                    PopUpDialog.errorMsgDialog(getActivity(), "", getResources().getString(R.string.notNetWorkConnectMsg));
                    closeLoadingOnBtn();
                }
            }

            @Override
            public void onFailure(Call<CheckAccountStatusResponse> call, Throwable t) {
                // Transport failures end silently apart from restoring the button.
                closeLoadingOnBtn();
            }
        });
    }

    /**
     * On "1000", wraps the profile as LoginResponse.Data in MyApplication.userData and opens
     * RegAccountFragment. A null body puts login_error under the code field. closeLoadingOnBtn
     * runs once after every response branch.
     */
    public void apiUserProfileResponse() {
        GetUserProfileRequest req = new GetUserProfileRequest(etStudentCode.getText().toString());
        ApiManager.getUserProfile(req, new Callback<GetUserProfileResponse>() {
            @Override
            public void onResponse(Call<GetUserProfileResponse> call, Response<GetUserProfileResponse> response) {
                GetUserProfileResponse res = response.body();
                if (res != null && res.result != null) {
                    if ("1000".equalsIgnoreCase(res.result.code)) {
                        MyApplication.userData = new LoginResponse.Data(res.data);
                        ((BaseActivity) getActivity()).replaceFragment(new RegAccountFragment());
                    } else {
                        PopUpDialog.errorMsgDialog(getActivity(), res.result.code, res.result.message);
                    }
                } else {
                    tvStudentCode.setVisibility(View.VISIBLE);
                    tvStudentCode.setText(getResources().getString(R.string.login_error));
                }
                closeLoadingOnBtn();
            }

            @Override
            public void onFailure(Call<GetUserProfileResponse> call, Throwable t) {
                closeLoadingOnBtn();
            }
        });
    }

    /**
     * On "1000", passes any returned data to MyApplication.hasSessionKey_Profile. The chain
     * continues only if MyApplication.userData is then non-null.
     */
    public void apiLogin() {
        LoginRequest req = new LoginRequest(etStudentCode.getText().toString(),
                etPwd.getText().toString());
        ApiManager.login(req, new Callback<LoginResponse>() {
            @Override
            public void onResponse(Call<LoginResponse> call, Response<LoginResponse> response) {
                LoginResponse res = response.body();
                if (res != null && res.result != null) {
                    if ("1000".equalsIgnoreCase(res.result.code)) {
                        if (res.data != null)
                            MyApplication.hasSessionKey_Profile(res.data);
                        if (MyApplication.userData != null) {
                            // autoLogin and userData are saved before the inbox request, so they
                            // persist even if a later step fails.
                            SharedPreferencesHelper.save("autoLogin", true);
                            SharedPreferencesHelper.save("userData", MyApplication.userData);
                            apiGetInboxMessage();
                        }
                    } else {
                        PopUpDialog.errorMsgDialog(getActivity(), res.result.code, res.result.message);
                        closeLoadingOnBtn();
                    }
                } else {
                    PopUpDialog.errorMsgDialog(getActivity(), "", getResources().getString(R.string.notNetWorkConnectMsg));
                    closeLoadingOnBtn();
                }
            }

            @Override
            public void onFailure(Call<LoginResponse> call, Throwable t) {
                // A transport failure shows the error dialog with an empty code and an empty
                // message.
                PopUpDialog.errorMsgDialog(getActivity(), "", "");
                closeLoadingOnBtn();
            }
        });
    }

    /**
     * Also resets clickable, because onPause touches that flag independently of enabled.
     */
    public void closeLoadingOnBtn() {
        loadingUtils.dismiss();
        btnLogin.setEnabled(true);
        btnLogin.setClickable(true);
    }

    /**
     * After any response or failure the flow moves on to the push-token step, even if the result
     * code is not "1000". MyApplication.newMsgNum is updated only on "1000".
     */
    public void apiGetInboxMessage() {
        GetInboxMessageRequest req = new GetInboxMessageRequest();
        ApiManager.getInboxMessage(req, new Callback<GetInboxMessageResponse>() {
            @Override
            public void onResponse(Call<GetInboxMessageResponse> call, Response<GetInboxMessageResponse> response) {
                GetInboxMessageResponse res = response.body();
                if (res != null && res.result != null && res.data != null) {
                    if ("1000".equalsIgnoreCase(res.result.code)) {
                        // Counts entries whose is_read is "0". For example, "0", "1", "0" gives
                        // newMsgNum "2".
                        int newMsgNum = 0;
                        for (GetInboxMessageResponse.Data data : res.data) {
                            if ("0".equals(data.is_read))
                                newMsgNum++;
                        }
                        MyApplication.newMsgNum = String.valueOf(newMsgNum);
                    }
                }
                // Called on every response, so inbox errors never stop the flow to the home
                // screen.
                apiSetPushToken();
            }

            @Override
            public void onFailure(Call<GetInboxMessageResponse> call, Throwable t) {
                apiSetPushToken();
            }
        });
    }

    public void apiSetPushToken() {
        // An empty stored token skips the request. Both callbacks navigate home, so the push-token
        // result is ignored.
        String token = SharedPreferencesHelper.get("DefToken", "");
        if (!token.isEmpty()) {
            SetPushTokenRequest req = new SetPushTokenRequest(token);
            ApiManager.setPushToken(req, new Callback<SetPushTokenResponse>() {
                @Override
                public void onResponse(Call<SetPushTokenResponse> call, Response<SetPushTokenResponse> response) {
                    toHomeActivity();
                }

                @Override
                public void onFailure(Call<SetPushTokenResponse> call, Throwable t) {
                    toHomeActivity();
                }
            });
        } else {
            toHomeActivity();
        }
    }

    public void toHomeActivity() {
        Activity activity = getActivity();
        Intent intent = new Intent(activity, HomeActivity.class);
        // Clearing the task removes the login screen, so back from HomeActivity cannot return to
        // it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        activity.finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dismissing here keeps the loading dialog from outliving the paused screen. Only
        // clickable is reset, and the enabled state stays as it was.
        if (loadingUtils != null) {
            loadingUtils.dismiss();
        }
        btnLogin.setClickable(true);
    }
}
