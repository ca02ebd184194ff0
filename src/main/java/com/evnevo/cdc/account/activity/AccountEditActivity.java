/*
 * Lets a signed-in user change the phone number and email held in MyApplication.userData, and
 * optionally the password, behind a captcha. onCreate requests a captcha image and fills in the
 * stored phone and email, choosing the country code from the phone's length. Submit hides every
 * error row, then runs one of two validation paths depending on whether all password fields are
 * blank. When local checks pass and the typed captcha equals captchaCode, apiCheckCaptcha asks the
 * server to confirm it. Only a success reply triggers apiSetUserProfile, which updates userData
 * and closes the screen.
 */
package com.evnevo.cdc.account.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.CheckCaptchaRequest;
import com.evnevo.cdc.common.apiRequest.GetCaptchaRequest;
import com.evnevo.cdc.common.apiRequest.SetUserProfileRequest;
import com.evnevo.cdc.common.apiResponse.CheckCaptchaResponse;
import com.evnevo.cdc.common.apiResponse.GetCaptchaResponse;
import com.evnevo.cdc.common.apiResponse.SetUserProfileResponse;
import com.evnevo.cdc.main.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AccountEditActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "AccountEditActivity";
    private EditText etCountryCode;
    /**
     * Choices for the country picker. The validators compare etCountryCode's text against exactly
     * these strings: "+852" selects the 8-character check and "+86" the 11-character check.
     */
    private final CharSequence[] countryCodeItems =
            {"+852",
                    "+86"
            };
    /**
     * Position last chosen in the country picker. It stays -1 until the user picks a row, even
     * when onCreate fills the code from the stored number.
     */
    private int countryCodeIndex = -1;

    private EditText inputTel;
    private EditText inputEmail;
    private EditText  inputCurrentPassword;
    private EditText inputNewPassword;
    private EditText inputNewPasswordConfirm;
    private Button submitButton;
    private LinearLayout telError;
    private TextView tvTelError;
    private LoadingUtils loadingUtils;
    private Button btnRefresh;
    private EditText etCaptcha;
    /**
     * Code from the latest successful captcha response. It is null until the first reply arrives
     * and is replaced on each successful refresh.
     */
    private String captchaCode;
    private TextView tvCaptchaError;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.profile_page_account_edit);

        loadingUtils = new LoadingUtils(this);
        // The request starts before the views are looked up. Its callback finds img_captcha itself
        // when the reply arrives, so it does not depend on the fields assigned below.
        apiGetCaptcha();
        // [Header] set page title
        TextView toolbar_title = findViewById(R.id.toolbar_title);
        toolbar_title.setText(R.string.account_edit_activity_title);
        findViewById(R.id.toolbar_back_button).setOnClickListener(this);
        btnRefresh = findViewById(R.id.btn_refresh);
        btnRefresh.setOnClickListener(this);



        //input
        telError = findViewById(R.id.account_edit_input_tel_error);
        tvTelError = findViewById(R.id.tv_tel_error);
        inputTel = findViewById(R.id.account_edit_input_tel);
        inputEmail = findViewById(R.id.account_edit_input_email);
        inputCurrentPassword = findViewById(R.id.account_edit_input_current_password);
        inputNewPassword = findViewById(R.id.account_edit_input_new_password);
        inputNewPasswordConfirm = findViewById(R.id.account_edit_input_new_password_confirm);
        etCaptcha = findViewById(R.id.et_captcha);
        tvCaptchaError = findViewById(R.id.txt_captcha_error);


        etCountryCode = findViewById(R.id.country);
        etCountryCode.setOnClickListener(this);

        // button
        submitButton = findViewById(R.id.account_edit_input_submit);
        submitButton.setOnClickListener(this);

        // Each field is filled in only when userData and that value are non-null; otherwise the
        // input starts empty.
        if (MyApplication.userData != null&& MyApplication.userData.Email != null) {
            inputEmail.setText(MyApplication.userData.Email);
            inputEmail.clearFocus();
        }

        if (MyApplication.userData != null && MyApplication.userData.Phone  != null) {
            // The length of the filtered phone decides the case. With 8 characters it is treated
            // as +852 and with 11 as +86. Any other length leaves the phone field empty and shows
            // a banner asking the user to call the ReheatTel number.
            String tel = Utils.filterTel(MyApplication.userData.Phone);

            if (tel.length() != 8 && tel.length() != 11) {

                String reheatTel = "";
                if (MyApplication.userData != null && MyApplication.userData.ReheatTel != null)
                    reheatTel = MyApplication.userData.ReheatTel;


                // The banner text depends on userSetting.lang_code: "tc" gives the Chinese text
                // and "en" the English text. Any other code, or a null userSetting, shows no
                // banner.
                if(MyApplication.userSetting != null && "tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)){


                    telError.setVisibility(View.VISIBLE);
                    this.tvTelError.setText("已登記的電話號碼無效，請致電(" + reheatTel + ")以便更新。");
                }else{
                    if (MyApplication.userSetting != null && "en" .equalsIgnoreCase(MyApplication.userSetting.lang_code) ) {

                        telError.setVisibility(View.VISIBLE);
                        this.tvTelError.setText("Registered contact number is invalid, please contact (" + reheatTel + ") to update.");
                    }

                }





            }else {
                // Example: a filtered phone of 91234567 (8 characters) sets "+852", and
                // 13800138000 (11 characters) sets "+86".
                if (tel.length() == 8){
                    etCountryCode.setText("+" +852);

                }
                if (tel.length() == 11){
                    etCountryCode.setText("+" +86);

                }

                inputTel.setText(tel);
                inputTel.clearFocus();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.account_edit_input_submit: {

                // Every error row is hidden before validation so that messages from an earlier
                // submit do not linger. The validators then show only the rows that still fail.
                findViewById(R.id.account_edit_input_tel_error).setVisibility(View.GONE);
                findViewById(R.id.account_edit_input_email_error).setVisibility(View.GONE);
                findViewById(R.id.account_edit_input_current_password_error).setVisibility(View.GONE);
                findViewById(R.id.account_edit_input_current_password_error).setVisibility(View.GONE);
                findViewById(R.id.account_edit_input_new_password_error).setVisibility(View.GONE);
                findViewById(R.id.account_edit_input_new_password_confirm_error).setVisibility(View.GONE);
                findViewById(R.id.txt_captcha_error).setVisibility(View.GONE);

                // If all three password fields are blank, only phone, email and captcha are
                // checked. Typing in any one of them switches to the full check, which also
                // requires the current password and a matching new pair.
                Boolean isPasswordEmpty = inputCurrentPassword.getText().toString().isEmpty() &&
                                          inputNewPassword.getText().toString().isEmpty() &&
                                          inputNewPasswordConfirm.getText().toString().isEmpty();

                if (isPasswordEmpty) {
                    checkFieldForChangeTelOrEmail();
                } else {
                    checkField()  ;
                }

                break;
            }



            case R.id.toolbar_back_button: {
                this.finish();
                break;
            }

            case R.id.btn_refresh:
                apiGetCaptcha();
                break;

            case R.id.country:{
                // The picked row index both updates the visible code and is stored in
                // countryCodeIndex.
                showItemListDialog(countryCodeItems, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int item) {
                        countryCodeIndex = item;
                        etCountryCode.setText(countryCodeItems[item]);
                    }
                });
                break;
            }
        }

    }

    private void showItemListDialog(CharSequence[] array, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this,
                R.style.Theme_AppCompat_Light_Dialog);
        builder.setItems(array, listener);
        builder.show();
    }

    /**
     * Full validation, used when a password change is requested. Results are combined with the
     * non-short-circuit &, so every check runs and shows its own message in one pass instead of
     * stopping at the first failure.
     */
    private void checkField() {

        Boolean allValid = true;

        String mobile = "";
        // A phone check runs only for the two listed codes. If the field holds anything else, such
        // as empty text before a choice, the phone is not validated and allValid stays true at
        // this point.
        if(etCountryCode.getText().toString().equals("+852")){

            mobile = inputTel.getText().toString().trim();
            allValid = checkHkMobile(mobile, R.id.account_edit_input_tel_error, getResources().getString(R.string.reg_Invalid_Phone_Number));
        }else if(etCountryCode.getText().toString().equals("+86")){
            mobile = inputTel.getText().toString().trim();
            allValid = checkNoneHkMobile(mobile, R.id.account_edit_input_tel_error, getResources().getString(R.string.reg_Invalid_Phone_Number));
        }



        String email = inputEmail.getText().toString().trim();
        allValid = allValid & checkIsEmailVaild(email, R.id.account_edit_input_email_error, getResources().getString(R.string.reg_Invalid_Email));





        String currentPwd = inputCurrentPassword.getText().toString().trim();
        // The current password must be non-empty and pass the strength rule in isPasswordValid.
        allValid = allValid & checkPassword(currentPwd, R.id.account_edit_input_current_password_error, getResources().getString(R.string.editPwdEmpty));

        String newPwd = inputNewPassword.getText().toString().trim();
        String confirmPwd = inputNewPasswordConfirm.getText().toString().trim();
        allValid = allValid & checkIsConfirmPassword(newPwd, R.id.account_edit_input_new_password_error, confirmPwd, R.id.account_edit_input_new_password_confirm_error, getResources().getString(R.string.notMatchPwd));

        // The captcha error shows even when other fields failed, so every problem is visible at
        // once. The comparison is case-sensitive and fails while captchaCode is still null.
        if(!etCaptcha.getText().toString().equals(captchaCode)){

            tvCaptchaError.setVisibility(View.VISIBLE);
            tvCaptchaError.setText(getResources().getString(R.string.reg_Invalid_Verification_code));

        }

        // The server is asked to verify the captcha only when every field passed and the captcha
        // matches locally. apiCheckCaptcha then chains into apiSetUserProfile.
        if (allValid) {
            if(!etCaptcha.getText().toString().equals(captchaCode)){

                tvCaptchaError.setVisibility(View.VISIBLE);
                tvCaptchaError.setText(getResources().getString(R.string.reg_Invalid_Verification_code));


            }else {
                    apiCheckCaptcha();
            }


        }
    }

    /**
     * Same flow as checkField without the password checks, used when all password fields are
     * blank. The profile request then carries empty current and new password strings.
     */
    private void checkFieldForChangeTelOrEmail() {

        Boolean allValid = true;

        String mobile = "";
        if(etCountryCode.getText().toString().equals("+852")){

            mobile = inputTel.getText().toString().trim();
            allValid = checkHkMobile(mobile, R.id.account_edit_input_tel_error, getResources().getString(R.string.reg_Invalid_Phone_Number));
        }else if(etCountryCode.getText().toString().equals("+86")){
            mobile = inputTel.getText().toString().trim();
            allValid = checkNoneHkMobile(mobile, R.id.account_edit_input_tel_error, getResources().getString(R.string.reg_Invalid_Phone_Number));
        }


        String email = inputEmail.getText().toString().trim();
        allValid = allValid & checkIsEmailVaild(email, R.id.account_edit_input_email_error, getResources().getString(R.string.reg_Invalid_Email));

        if(!etCaptcha.getText().toString().equals(captchaCode)){

            tvCaptchaError.setVisibility(View.VISIBLE);
            tvCaptchaError.setText(getResources().getString(R.string.reg_Invalid_Verification_code));

        }

        if (allValid) {
            if(!etCaptcha.getText().toString().equals(captchaCode)){

                tvCaptchaError.setVisibility(View.VISIBLE);
                tvCaptchaError.setText(getResources().getString(R.string.reg_Invalid_Verification_code));


            }else {
                apiCheckCaptcha();
            }


        }
    }



    /**
     * Returns true only when the new password is non-empty and strong, the confirmation is
     * non-empty, and the two are equal. Example: new "Abcdefg1" with confirmation "Abcdefg2"
     * passes both single checks, then fails equality and shows notMatchPwd under the confirmation
     * row.
     */
    private Boolean checkIsConfirmPassword(String strPwd, @IdRes int errorLayoutId_1, String strConfirmPwd, @IdRes int errorLayoutId_2, String errorMessage) {

        // checkIsEmpty returns true for empty input, so the ternary inverts it. valid_1 is false
        // if the field is empty or fails the strength rule, and either failure has already written
        // its message.
        Boolean valid_1 = checkIsEmpty(strPwd, errorLayoutId_1, getResources().getString(R.string.editPwdEmpty)) || !isPasswordValid(strPwd, errorLayoutId_1, getResources().getString(R.string.reg_Invalid_Confirm_Password)) ? false : true;

        // The confirmation is checked only for emptiness; its strength follows once it equals the
        // new password.
        Boolean valid_2 = checkIsEmpty(strConfirmPwd, errorLayoutId_2, getResources().getString(R.string.editPwdEmpty)) ? false : true;



        if ( valid_1 && valid_2)  {

            if (strPwd.equals(strConfirmPwd)) {
                return true;
            }
            else {
                setErrorMessage(errorLayoutId_2, getResources().getString(R.string.notMatchPwd));
            }



        }
        return false;
    }

    /**
     * checkIsEmpty first sets or clears the empty message, then isPasswordValid may show its own.
     * The branch below overwrites whatever was shown: an empty field ends with the caller's
     * message, and a non-empty weak one with reg_Invalid_Confirm_Password.
     */
    private Boolean checkPassword(String pwd, @IdRes int errorLayoutId, String errorMessage) {

        if ((!checkIsEmpty(pwd, errorLayoutId, getResources().getString(R.string.editPwdEmpty))) && isPasswordValid(pwd, errorLayoutId, getResources().getString(R.string.notMatchPwd)))
            return true;

        if(pwd.isEmpty()){
            setErrorMessage(errorLayoutId, errorMessage);
        }
        else {
            setErrorMessage(errorLayoutId, getResources().getString(R.string.reg_Invalid_Confirm_Password));
        }
        return false;
    }

    private boolean isPasswordValid(String pwd, @IdRes int errorLayoutId, String errorMessage)
    {
        // Requires at least one lowercase letter, one uppercase letter, one digit and a length of
        // 8 or more. Example: "Abcdefg1" passes, "abcdefg1" fails for lack of an uppercase letter,
        // and "Abc1" fails on length.
        boolean minCase = pwd.matches(".*[a-z].*");
        boolean majorCase = pwd.matches(".*[A-Z].*");
        boolean numberCase = pwd.matches(".*[0-9].*");
        boolean isAllCaseValid = false;
        if(minCase && majorCase && numberCase && pwd.length() >= 8)
            isAllCaseValid = true;
        if(!isAllCaseValid)
        {
            setErrorMessage(errorLayoutId, errorMessage);
        }
        return isAllCaseValid;
    }

    /**
     * Returns true and shows the message when the value is empty. A non-empty value hides the row,
     * so later checks on the same row start from a hidden state.
     */
    private boolean checkIsEmpty(String valueStr, @IdRes int errorLayoutId, String errorMessage)
    {
        if (valueStr.isEmpty())
        {
            setErrorMessage(errorLayoutId, errorMessage);
            return true;
        }
        else
        {
            setErrorMessage(errorLayoutId, null);
            return false;
        }
    }

    private boolean isHkMobileValid(String valueStr, @IdRes int errorLayoutId, String errorMessage)
    {
        boolean isValid = false;

        // Length is the only rule: exactly 8 characters, whether or not they are digits.
        if (valueStr.length() != 8)
        {
            setErrorMessage(errorLayoutId, errorMessage);
        }
        else
        {
            isValid = true;
        }


        return isValid;
    }


    private boolean isNoneHkMobileValid(String valueStr, @IdRes int errorLayoutId, String errorMessage)
    {
        boolean isValid = false;

        // Length is the only rule: exactly 11 characters, whether or not they are digits.
        if (valueStr.length() != 11)
        {
            setErrorMessage(errorLayoutId, errorMessage);
        }
        else
        {
            isValid = true;
        }


        return isValid;
    }



    /**
     * Fails on an empty value or a wrong length. Both cases end with the same message, because the
     * same errorMessage is passed to every step.
     */
    private boolean checkHkMobile(String valueStr, @IdRes int errorLayoutId, String errorMessage)
    {
        Boolean valid = !checkIsEmpty(valueStr, errorLayoutId, errorMessage) && isHkMobileValid(valueStr, errorLayoutId, errorMessage);
        if (valid)
            return true;
        setErrorMessage(errorLayoutId, errorMessage);
        return false;
    }

    private boolean checkNoneHkMobile(String valueStr, @IdRes int errorLayoutId, String errorMessage)
    {
        Boolean valid = !checkIsEmpty(valueStr, errorLayoutId, errorMessage) && isNoneHkMobileValid(valueStr, errorLayoutId, errorMessage);
        if (valid)
            return true;
        setErrorMessage(errorLayoutId, errorMessage);
        return false;
    }

    /**
     * An empty email shows reg_emailEmpty instead of the caller's message. A non-empty email must
     * match Patterns.EMAIL_ADDRESS as a whole string.
     */
    private boolean checkIsEmailVaild(String email, @IdRes int errorLayoutId ,String errorMessage){
        Boolean isEmpty = checkIsEmpty(email, errorLayoutId, getResources().getString(R.string.reg_emailEmpty));
        if (isEmpty)
            return false;

        Boolean valid = !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
        if (!valid)
            setErrorMessage(errorLayoutId, errorMessage);
        return valid;
    }

    /**
     * The container is found by id and cast to ViewGroup, so every id passed here must be a
     * layout, not a bare TextView. A null message hides the container. Otherwise the container is
     * shown and the text goes into its first TextView child only.
     */
    private void setErrorMessage(@IdRes int errorLayoutId, String errorMessage) {

        ViewGroup layoutErrorContainer = this.findViewById(errorLayoutId);
        if (errorMessage == null) {
            layoutErrorContainer.setVisibility(View.GONE);
            return;
        }
        layoutErrorContainer.setVisibility(View.VISIBLE);
        boolean foundViewToSetText = false;
        for (int viewIndex = 0; viewIndex < layoutErrorContainer.getChildCount()
                && !foundViewToSetText; viewIndex++) {
            View viewToCheck = layoutErrorContainer.getChildAt(viewIndex);
            if (viewToCheck instanceof TextView) {
                ((TextView) viewToCheck).setText(errorMessage);
                foundViewToSetText = true;
            }
        }
    }

    /**
     * Sends the profile update and is reached only after the server accepts the captcha. Fields
     * are read at send time. The confirmation field supplies the new password, which validation
     * has already required to equal the new-password field when a change is requested.
     */
    public void apiSetUserProfile() {

        loadingUtils.show();
        // StudentCode identifies the user; it stays empty when userData is null.
        String studentID = "";
        if (MyApplication.userData != null)
            studentID = MyApplication.userData.StudentCode;

        final String currentPwd = inputCurrentPassword.getText().toString();
        final String newPwd = inputNewPasswordConfirm.getText().toString();
        final String email = inputEmail.getText().toString();
        final String phone = inputTel.getText().toString();


        final SetUserProfileRequest request = new SetUserProfileRequest(studentID, currentPwd, newPwd, email, phone);
        ApiManager.setUserProfile(request, new Callback<SetUserProfileResponse>() {
            @Override
            public void onResponse(Call<SetUserProfileResponse> call, Response<SetUserProfileResponse> response) {
                loadingUtils.dismiss();
                SetUserProfileResponse result = response.body();


                // A missing body or result block returns without a message; the loading overlay
                // has already been dismissed.
                if (result == null || result.result == null) {
                    return;
                }

                // Code "1000" counts as success. The cached email and phone are set to the values
                // that were sent, so userData matches the server.
                if ("1000".equalsIgnoreCase(result.result.code)) {

                    if (MyApplication.userData != null) {
                        MyApplication.userData.Email = email;
                        MyApplication.userData.Phone = phone;
                    }
                    AccountEditActivity.this.finish();
                }
                else {

                    PopUpDialog.errorMsgDialog(AccountEditActivity.this, result.result.code, result.result.message);
                }
            }

            @Override
            public void onFailure(Call<SetUserProfileResponse> call, Throwable t) {
                loadingUtils.dismiss();
                String message = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(AccountEditActivity.this, "", message);
            }
        });
    }

    /**
     * Fetches a new captcha. It runs at start and on refresh, and shows no loading overlay.
     */
    public void apiGetCaptcha() {
        final GetCaptchaRequest request = new GetCaptchaRequest();
        ApiManager.getCaptcha(request, new Callback<GetCaptchaResponse>() {
            @Override
            public void onResponse(Call<GetCaptchaResponse> call, Response<GetCaptchaResponse> response) {

                GetCaptchaResponse result = response.body();
                if (result == null || result.result == null) {
                    return;
                }

                // On success the code is kept for the local comparison, and the Base64 image is
                // decoded and shown through Glide. If the image cannot be decoded, the previous
                // picture stays while captchaCode is still replaced.
                if ("1000".equalsIgnoreCase(result.result.code) && result.data != null) {
                    AccountEditActivity.this.captchaCode = result.data.code;
                    Bitmap bitmap = StringToBitMap(result.data.image);
                    if(bitmap!=null){
                        ImageView imageview = findViewById(R.id.img_captcha);
                        Glide.with(AccountEditActivity.this).load(bitmap).into(imageview);
                    }

                } else {

                    PopUpDialog.errorMsgDialog(AccountEditActivity.this, result.result.code, result.result.message);
                }
            }

            @Override
            public void onFailure(Call<GetCaptchaResponse> call, Throwable t) {

                String message = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(AccountEditActivity.this, "", message);
            }


        });
    }
    /**
     * Sends the typed captcha for server confirmation. Only a "1000" reply continues to
     * apiSetUserProfile, so an error or an empty reply stops the save.
     */
    public void apiCheckCaptcha() {
        final CheckCaptchaRequest request = new CheckCaptchaRequest(etCaptcha.getText().toString());
        ApiManager.checkCaptcha(request, new Callback<CheckCaptchaResponse>() {
            @Override
            public void onResponse(Call<CheckCaptchaResponse> call, Response<CheckCaptchaResponse> response) {

                CheckCaptchaResponse result = response.body();
                if (result == null || result.result == null) {
                    return;
                }

                if ("1000".equalsIgnoreCase(result.result.code) ) {

                    apiSetUserProfile();
                } else {

                    PopUpDialog.errorMsgDialog(AccountEditActivity.this, result.result.code, result.result.message);
                }
            }

            @Override
            public void onFailure(Call<CheckCaptchaResponse> call, Throwable t) {

                String message = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(AccountEditActivity.this, "", message);
            }


        });
    }
    /**
     * Decodes a Base64.DEFAULT string into a Bitmap. Any exception, including from a null or
     * malformed string, yields null. BitmapFactory also returns null when the bytes are not an
     * image, so callers must check for null.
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

}
