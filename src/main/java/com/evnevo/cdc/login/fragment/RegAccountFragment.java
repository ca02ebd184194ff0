/*
 * Drives the account setup form: it prefills student details, phone and email from
 * MyApplication.userData, fetches a captcha image, and validates phone, email, password,
 * confirmation, captcha and two acceptance toggles. The captcha answer from getCaptcha is kept in
 * captchaCode and compared locally in valueCheck before apiCheckCaptcha asks the server. Only when
 * the server answers with code "1000" are phone, email and new password put into mapData and
 * handed to an SMSFragment that replaces this one. The submit button is disabled on tap and
 * re-enabled by each path that ends the attempt without leaving the screen. Each click shows an
 * error dialog and does nothing else while Utils.isMobileNetworkConnected reports false.
 */
package com.evnevo.cdc.login.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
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
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.CheckCaptchaRequest;
import com.evnevo.cdc.common.apiRequest.GetCaptchaRequest;
import com.evnevo.cdc.common.apiResponse.CheckCaptchaResponse;
import com.evnevo.cdc.common.apiResponse.GetCaptchaResponse;
import com.evnevo.cdc.listener.OnFragmentInterface;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.BaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegAccountFragment extends Fragment implements OnFragmentInterface, View.OnClickListener {
    private ImageButton ibtn_accept_top, ibtn_accept_bottom;
    private Button btnRefresh,btnBack,btnSubmit;
    private EditText etPhoneNumber, etEmailAddress, etNewPwd, etConfirmPwd, etCaptcha, etCountryCode;
    private TextView tvPhoneError, tvEmailError, tvPwdError, tvCpwdError, tvCaptchaError;
    private TextView accept_error_top, accpet_error_bottom;
    /**
     * Acceptance toggle states; they choose the on or off icon, and valueCheck requires both to be
     * true. onResume clears them.
     */
    private boolean accept_top, accept_bottom;
    /**
     * Filled only after the server accepts the captcha; this same map instance is assigned to the
     * SMSFragment.
     */
    private Map<String, String> mapData = new HashMap<>();
    /**
     * Answer of the most recent captcha from getCaptcha; while it is null no typed captcha can
     * match it in valueCheck.
     */
    private String captchaCode;
    private ScrollView scrollView;
    private int test = 0;
    private LoadingUtils loadingUtils;
    /**
     * Options for the country code picker; valueCheck compares the field text against exactly
     * these two strings.
     */
    private final CharSequence[] countryCodes = new String[]{"+852", "+86"};
    /**
     * Position last picked in the country dialog, -1 until the user picks one.
     */
    private int countryCodeIndex = -1;
    private boolean BackBlock=true;
    /**
     * The captcha request starts here and answers asynchronously; its reply finds the captcha
     * ImageView through getView(), which is only set once this method has returned the view.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reg_account, null);
        loadingUtils = new LoadingUtils(getActivity());
        initUI(view);
        apiGetCaptcha();
        return view;
    }

    /**
     * Decodes Base64 text into a Bitmap. Returns null when decoding throws (the exception is
     * swallowed) or when BitmapFactory cannot decode the bytes, so callers must check for null.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    @Override
    public void onResume() {
        // Both toggles are cleared on every resume, so coming back to this screen always requires
        // ticking them again; the icons are reset to the off image to stay in step with the flags.
        super.onResume();
        accept_top = false;
        accept_bottom = false;
        ibtn_accept_top.setImageResource(R.drawable.selector_off);
        ibtn_accept_bottom.setImageResource(R.drawable.selector_off);
    }

    /**
     * Binds views and listeners and prefills from MyApplication.userData when it is present; with
     * null userData the student labels keep their layout text. Class and number are joined with a
     * comma, e.g. class 3A and number 12 show as 3A,12.
     */
    private void initUI(View view) {
        ImageView imageView = view.findViewById(R.id.image1);
        Glide.with(getActivity()).load(R.drawable.ac_setup_student_info_bg).into(imageView);

        TextView tvTitle = view.findViewById(R.id.tv_title);
        tvTitle.setText(getResources().getString(R.string.Account_Settings));
        TextView txtName= view.findViewById(R.id.txt_name);
        TextView userPageId= view.findViewById(R.id.user_page_id);
        TextView userPageEdNo= view.findViewById(R.id.user_page_ed_no);
        if (MyApplication.userData!=null){
            txtName.setText(MyApplication.userData.StudentNameChi);
            userPageId.setText(MyApplication.userData.StudentCode);
            userPageEdNo.setText(MyApplication.userData.StudentClass+","+MyApplication.userData.ClassNo);
        }
        etPhoneNumber = view.findViewById(R.id.et_phone_number);
        etEmailAddress = view.findViewById(R.id.et_email_address);
        if (MyApplication.userData!=null&&MyApplication.userData.Email!=null){
            etEmailAddress.setText(MyApplication.userData.Email);
        }
        etNewPwd = view.findViewById(R.id.et_new_pwd);
        etConfirmPwd = view.findViewById(R.id.et_confirm_pwd);
        etCaptcha = view.findViewById(R.id.et_captcha);
        etCountryCode = view.findViewById(R.id.et_country);
        etCountryCode.setOnClickListener(this);

        // Guess the country code from the stored phone number length
        if (MyApplication.userData!=null&&MyApplication.userData.Phone!=null){
            etPhoneNumber.setText(MyApplication.userData.Phone);
            // For example an 11-character number selects +86 and an 8-character one +852; any
            // other length leaves the country field as the layout set it, and valueCheck only
            // accepts the phone once the field reads +852 or +86.
            if (MyApplication.userData.Phone.length()==11){
                etCountryCode.setText("+86");
            }
            else if (MyApplication.userData.Phone.length()==8){
                etCountryCode.setText("+852");
            }
        }

        scrollView = view.findViewById(R.id.sv_reg);

        tvPhoneError = view.findViewById(R.id.txt_phone_error);
        tvEmailError = view.findViewById(R.id.txt_email_error);
        tvPwdError = view.findViewById(R.id.txt_pwd_error);
        tvCpwdError = view.findViewById(R.id.txt_cpwd_error);
        tvCaptchaError = view.findViewById(R.id.txt_captcha_error);

        btnRefresh = view.findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);

        ibtn_accept_top = view.findViewById(R.id.ibtn_accept01);
        ibtn_accept_top.setOnClickListener(this);

        ibtn_accept_bottom = view.findViewById(R.id.ibtn_accept02);
        ibtn_accept_bottom.setOnClickListener(this);
        btnBack = view.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        btnSubmit = view.findViewById(R.id.btn_submit);
        btnSubmit.setOnClickListener(this);

        accept_error_top = view.findViewById(R.id.accept_error_top);
        accpet_error_bottom = view.findViewById(R.id.accept_error);
    }

    /**
     * Always reports true.
     */
    public boolean isBackBlock() {
        return true;
    }
    /**
     * The network check runs before any branch, so the toggles, the back button and the country
     * picker also do nothing while there is no connection.
     */
    public void onClick(View v) {
        if(!Utils.isMobileNetworkConnected(getActivity())){
            String message = getResources().getString(R.string.notNetWorkConnectMsg);
            PopUpDialog.errorMsgDialog(getActivity(), "2005",message);
            return;
        }
        if (v == btnSubmit) {
            // Disabled first so a second tap cannot start another check while this one runs; the
            // failed-validation branch below and the apiCheckCaptcha callbacks turn it back on.
            btnSubmit.setEnabled(false);
            closeErrorMsg();
            loadingUtils.show();
            if (valueCheck()) {
                // apiCheckCaptcha only queues the request, so the loading indicator is dismissed
                // right away rather than when the reply arrives.
                apiCheckCaptcha();
                loadingUtils.dismiss();
            } else {
                loadingUtils.dismiss();
                btnSubmit.setClickable(true);
                btnSubmit.setEnabled(true);
            }
        } else if (v == btnRefresh) {
            apiGetCaptcha();
        }
        else if (v==btnBack) {
            ((BaseActivity) getActivity()).replaceFragment(new LoginFragment());
        }
         else if (v == ibtn_accept_top) {
            if (!accept_top) {
                ibtn_accept_top.setImageResource(R.drawable.selector_on);
                accept_top = true;
            } else {
                ibtn_accept_top.setImageResource(R.drawable.selector_off);
                accept_top = false;
            }
        } else if (v == ibtn_accept_bottom) {
            if (!accept_bottom) {
                ibtn_accept_bottom.setImageResource(R.drawable.selector_on);
                accept_bottom = true;
            } else {
                ibtn_accept_bottom.setImageResource(R.drawable.selector_off);
                accept_bottom = false;
            }
        }else if (v==etCountryCode) {
            // The dialog's which index is a position in countryCodes, so choosing the second entry
            // writes +86 into the field valueCheck reads.
            showItemListDialog(countryCodes, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    countryCodeIndex = which;
                    etCountryCode.setText(countryCodes[which]);
                }
            });
        }
    }

    /**
     * Checks every field without stopping at the first failure so all messages appear together,
     * and returns true only when phone, email, both passwords, both toggles and the local captcha
     * match all pass. Field errors take priority: any of them scrolls to the top and returns false
     * even if a toggle is also off.
     */
    public boolean valueCheck() {
        closeErrorMsg();
        boolean isPhoneCodeValid = false, isEmailValid = false, isNewPwd = false, isCPwd = false, isCaptcha = false;

        // Phone format depends on the country text: +852 uses isMobileValid, +86 uses
        // isMobileValid_china. With any other country text a non-empty phone fails without a phone
        // message being shown.
        if (!etPhoneNumber.getText().toString().isEmpty()) {
            if (etCountryCode.getText().toString().equals("+852")) {
                if (!isMobileValid(etPhoneNumber.getText().toString())) {
                    tvPhoneError.setVisibility(View.VISIBLE);
                    tvPhoneError.setText(getResources().getString(R.string.reg_Invalid_Phone_Number));
                } else {
                    isPhoneCodeValid = true;
                }
            } else if (etCountryCode.getText().toString().equals("+86")) {
                if (!isMobileValid_china(etPhoneNumber.getText().toString())) {
                    tvPhoneError.setVisibility(View.VISIBLE);
                    tvPhoneError.setText(getResources().getString(R.string.reg_Invalid_Phone_Number));
                } else {
                    isPhoneCodeValid=true;
                }
            }
        } else {
            tvPhoneError.setVisibility(View.VISIBLE);
            tvPhoneError.setText(getResources().getString(R.string.reg_phoneEmpty));
        }

        if (etEmailAddress.getText().toString().isEmpty()) {
            tvEmailError.setVisibility(View.VISIBLE);
            tvEmailError.setText(getResources().getString(R.string.reg_emailEmpty));
        } else {
            if (isEmailValid(etEmailAddress.getText().toString())) {
                isEmailValid = true;
            } else {
                tvEmailError.setVisibility(View.VISIBLE);
                tvEmailError.setText(getResources().getString(R.string.reg_Invalid_Email));
            }
        }

        if (etNewPwd.getText().toString().isEmpty()) {
            tvPwdError.setVisibility(View.VISIBLE);
            tvPwdError.setText(getResources().getString(R.string.reg_pwdEmpty));
        } else {
            isNewPwd = true;
        }
        if (etConfirmPwd.getText().toString().isEmpty()) {
            tvCpwdError.setVisibility(View.VISIBLE);
            tvCpwdError.setText(getResources().getString(R.string.reg_cfpwdEmpty));
        } else {
            isCPwd = true;
        }
        // Format is checked only for non-empty passwords, so an empty field keeps its empty
        // message instead of the invalid one.
        if (isNewPwd) {
            if (!isPasswordValid(etNewPwd.getText().toString())) {
                tvPwdError.setVisibility(View.VISIBLE);
                tvPwdError.setText(getResources().getString(R.string.reg_Invalid_New_Password));
                isNewPwd = false;
            }
        }
        if (isCPwd) {
            if (!isPasswordValid(etConfirmPwd.getText().toString())) {
                tvCpwdError.setVisibility(View.VISIBLE);
                tvCpwdError.setText(getResources().getString(R.string.reg_Invalid_Confirm_Password));
                isCPwd = false;
            }
        }
        // A mismatch is reported under the confirm field and clears both flags; e.g. Abcdefg1 and
        // Abcdefg2 each pass isPasswordValid but fail here.
        if (isNewPwd && isCPwd) {
            if (!etNewPwd.getText().toString().equals(etConfirmPwd.getText().toString())) {
                tvCpwdError.setVisibility(View.VISIBLE);
                tvCpwdError.setText(getResources().getString(R.string.notMatchPwd));
                isNewPwd = false;
                isCPwd = false;
            }
        }
        if (etCaptcha.getText().toString().isEmpty()) {
            tvCaptchaError.setVisibility(View.VISIBLE);
            tvCaptchaError.setText(getResources().getString(R.string.reg_captchaEmpty));
        } else {
            // Exact, case-sensitive comparison with the answer from the last getCaptcha reply;
            // this local match must hold before the server is asked.
            if (etCaptcha.getText().toString().equals(captchaCode)) {
                isCaptcha = true;
            } else {
                tvCaptchaError.setVisibility(View.VISIBLE);
                tvCaptchaError.setText(getResources().getString(R.string.reg_Invalid_Verification_code));
            }
        }

        // Acceptance errors are shown here and again in the return branches below; closeErrorMsg
        // does not hide them, so once shown they stay visible.
        if (!accept_top) {
            scrollView.fullScroll(View.FOCUS_DOWN);
            accept_error_top.setVisibility(View.VISIBLE);
        }
        if (!accept_bottom) {
            scrollView.fullScroll(View.FOCUS_DOWN);
            accpet_error_bottom.setVisibility(View.VISIBLE);
        }

        // Return order: field errors scroll up; otherwise an unticked top toggle, then an unticked
        // bottom toggle, then a wrong captcha scroll down. For instance, valid fields with only
        // the bottom toggle off return false from the third branch with accpet_error_bottom shown.
        if ((isPhoneCodeValid == false) || (isEmailValid == false) || (isNewPwd == false) || (isCPwd == false)) {
            scrollView.fullScroll(View.FOCUS_UP);
            return false;

        } else if (!accept_top) {
            scrollView.fullScroll(View.FOCUS_DOWN);
            accept_error_top.setVisibility(View.VISIBLE);
            return false;
        } else if (!accept_bottom) {
            scrollView.fullScroll(View.FOCUS_DOWN);
            accpet_error_bottom.setVisibility(View.VISIBLE);
            return false;
        } else if(!isCaptcha){
            scrollView.fullScroll(View.FOCUS_DOWN);
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Sends the typed captcha to the server. On result code "1000" the form values are copied into
     * mapData and an SMSFragment carrying that map replaces this fragment; any other code shows
     * the server's code and message, and a missing body or a failed call shows the no-network
     * message, each re-enabling submit.
     */
    public void apiCheckCaptcha() {
        ApiManager.checkCaptcha(new CheckCaptchaRequest(etCaptcha.getText().toString()), new Callback<CheckCaptchaResponse>() {
            @Override
            public void onResponse(Call<CheckCaptchaResponse> call, Response<CheckCaptchaResponse> response) {
                // The reply can arrive after the fragment is detached, when getActivity() and
                // getResources() can no longer be used, so the callback stops here.
                if (!isAdded()) return;
                CheckCaptchaResponse apiResponse = response.body();
                if (apiResponse != null &&
                        apiResponse.result != null) {
                    if ("1000".equalsIgnoreCase(apiResponse.result.code)) {
                        BaseActivity baseActivity = (BaseActivity) getActivity();
                        SMSFragment smsFragment = new SMSFragment();
                        mapData.put("phone", etPhoneNumber.getText().toString());
                        mapData.put("email", etEmailAddress.getText().toString());
                        mapData.put("newPwd", etNewPwd.getText().toString());
                        smsFragment.mapData = mapData;
                        baseActivity.replaceFragment(smsFragment);
                        btnSubmit.setClickable(true);
                    } else {
                        btnSubmit.setEnabled(true);
                        PopUpDialog.errorMsgDialog(getActivity(), apiResponse.result.code, apiResponse.result.message);
                    }
                } else {
                    btnSubmit.setEnabled(true);
                    String message = getResources().getString(R.string.notNetWorkConnectMsg);
                    PopUpDialog.errorMsgDialog(getActivity(), "", message);
                }
            }

            @Override
            public void onFailure(Call<CheckCaptchaResponse> call, Throwable t) {
                if (!isAdded()) return;
                btnSubmit.setEnabled(true);
                String message = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(getActivity(), "", message);
            }
        });
    }

    /**
     * Requests a new captcha, both on view creation and from the refresh button. On code "1000"
     * with data, captchaCode is replaced before the image is decoded, so the local check follows
     * the newest captcha even when its image cannot be shown.
     */
    public void apiGetCaptcha() {
        ApiManager.getCaptcha(new GetCaptchaRequest(), new Callback<GetCaptchaResponse>() {
            @Override
            public void onResponse(Call<GetCaptchaResponse> call, Response<GetCaptchaResponse> response) {
                if (!isAdded()) return;
                GetCaptchaResponse apiResponse = response.body();
                if (apiResponse != null &&
                        apiResponse.result != null) {
                    if ("1000".equalsIgnoreCase(apiResponse.result.code) &&
                            (apiResponse.data != null)) {
                        captchaCode = apiResponse.data.code;
                        Bitmap bitmap = StringToBitMap(apiResponse.data.image);
                        // The image is set only while the view exists and the Base64 text decoded;
                        // otherwise the previous image stays on screen.
                        if (getView() != null&&bitmap!=null) {
                            ImageView imgCaptcha = getView().findViewById(R.id.img_captcha);
                            Glide.with(getActivity()).load(bitmap).into(imgCaptcha);
                        }
                    } else {
                        PopUpDialog.errorMsgDialog(getActivity(), apiResponse.result.code, apiResponse.result.message);
                    }
                }
            }

            @Override
            public void onFailure(Call<GetCaptchaResponse> call, Throwable t) {
                if (!isAdded()) return;
                String message = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(getActivity(), "", message);
            }
        });
    }

    /**
     * Hides only the five field error labels; the two acceptance error labels are left as they
     * are.
     */
    public void closeErrorMsg() {
        tvPhoneError.setVisibility(View.GONE);
        tvEmailError.setVisibility(View.GONE);
        tvPwdError.setVisibility(View.GONE);
        tvCpwdError.setVisibility(View.GONE);
        tvCaptchaError.setVisibility(View.GONE);
    }

    /**
     * String.matches needs the whole text to fit, so this is true only for exactly nine digits:
     * 123456789 passes, 12345678 and 1234567890 fail.
     */
    public static boolean isStudentCode(String target) {
        String customPattern = "[0-9]{9}";
        if (target.matches(customPattern)) {
            return true;
        } else {
            return false;
        }
    }

    public static boolean isEmailValid(String email) {
        String expression = "^[\\w\\.-]+@" + "([\\w\\-]+\\.)+[A-Z]{2,4}$";

        Pattern pattern = Pattern.compile(expression, Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * Needs at least 8 characters with a lowercase letter, an uppercase letter and a digit
     * anywhere: Abcdefg1 passes, abcdefg1 (no capital) and Abc1 (too short) fail.
     */
    public static boolean isPasswordValid(String password) {
        if (password.matches(".*[a-z].*") && password.matches(".*[A-Z].*") && password.matches(".*[0-9].*") && password.length() >= 8) {
            return true;
        }
        return false;
    }

    /**
     * Checks only length and first character: exactly 8 characters not starting with 0, 1 or 2, so
     * 91234567 passes and 21234567 fails.
     */
    public static boolean isMobileValid(String mobile) {

        if (mobile.length() != 8) {
            return false;
        }
        if (mobile.startsWith("0") || mobile.startsWith("1") || mobile.startsWith("2")) {
            return false;
        }

        return true;
    }

    /**
     * Only the length is checked; any 11 characters pass.
     */
    public static  boolean isMobileValid_china(String mobile){
        if(mobile.length()!=11){
            return false;
        }
        else{
            return true;
        }
    }
    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Shows a plain list dialog; tapping an item calls onClickListener with that item's position
     * and closes the dialog.
     */
    private void showItemListDialog(CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), R.style.Theme_AppCompat_Light_Dialog);
        builder.setItems(items, onClickListener);
        builder.show();
    }
}
