/*
 * Lets the user pick between "tc" and "en". Each choice applies the locale through
 * Utils.setLocale, stores the code in MyApplication.noLoginCode and under two preference keys, and
 * moves the glyph string onto the chosen row while clearing the other. When
 * MyApplication.userSetting has a lang_code, the choice is also written into that shared object.
 * When MyApplication.userData is non-null, a SetUserSettingRequest is sent with the loading view
 * shown until a callback arrives. At creation, setUpButton reads the same static state to mark the
 * current language.
 */
package com.evnevo.cdc.account.activity;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.SetUserSettingRequest;
import com.evnevo.cdc.common.apiResponse.SetUserSettingResponse;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.HomeActivity;
import com.shamanland.fonticon.FontIconTextView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LanguageSettingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Loaded from the "fontello2" font and applied to both marker views so the glyph string set on
     * them renders with that font.
     */
    public Typeface typeface;
    private FontIconTextView TV_ch, TV_en;
    private LoadingUtils loadingUtils;

    private TextView title, btn_ch, btn_eng;

    private static final String TAG = "LanguageSettingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        typeface = Utils.typeface(this,"fontello2");
        setContentView(R.layout.profile_setting_language);
        loadingUtils = new LoadingUtils(this);


        title = findViewById(R.id.toolbar_title);
        title.setText(R.string.language_title);
        btn_ch = findViewById(R.id.setting_language_chinese);
        btn_eng = findViewById(R.id.setting_language_english);

        TV_ch = findViewById(R.id.chinesetick);
        TV_en = findViewById(R.id.englishtick);
        // Both marker views get the typeface before setUpButton writes glyph text into them.
        TV_ch.setTypeface(typeface);
        TV_en.setTypeface(typeface);

        btn_ch.setOnClickListener(this);
        btn_eng.setOnClickListener(this);
        findViewById(R.id.toolbar_back_button).setOnClickListener(this);


        // Must run after title, TV_ch and TV_en are assigned, because setUpButton writes to all
        // three.
        setUpButton();

    }

    /**
     * Saves and applies any code it is given, but only "tc" or "en" (case-insensitive) move the
     * markers; another code leaves them as they were.
     */
    public void noLoginLanguageSave(String langCode) {
        Utils.setLocale(this, langCode);
        MyApplication.noLoginCode = langCode;
        // Both keys receive the same code, so either one can be read back later.
        SharedPreferencesHelper.save("sysDefLang", langCode);
        SharedPreferencesHelper.save("lang", langCode);
        if ("tc".equalsIgnoreCase(langCode)) {
            TV_ch.setText("\ue828");
            TV_en.setText("");
        } else if ("en".equalsIgnoreCase(langCode)) {
            TV_ch.setText("");
            TV_en.setText("\ue828");
        }
    }

    @Override
    public void onClick(View v) {

        // Picks the path by whether the shared setting already carries a language. Back on this
        // path finishes with RESULT_OK; back on the other path calls finish() without setting a
        // result.
        if (MyApplication.userSetting != null && MyApplication.userSetting.lang_code!=null ){

            switch (v.getId()) {
                case R.id.toolbar_back_button:
                    finishWithResult();
                    return;
                case R.id.setting_language_chinese:
                    // The shared setting is updated before the local save, so the object the API
                    // call may send and the stored preferences hold the same code.
                    MyApplication.userSetting.lang_code  = "tc";
                    noLoginLanguageSave("tc");
                    break;
                case R.id.setting_language_english:
                    MyApplication.userSetting.lang_code  = "en";
                    noLoginLanguageSave("en");
                    break;
            }
            // Runs for any clicked view other than back, including ids the switch does not list.
            changeTitleAndSava();
        } else {

            switch (v.getId()) {
                case R.id.toolbar_back_button:
                    finish();
                    return;
                case R.id.setting_language_chinese:
                    noLoginLanguageSave("tc");
                    break;
                case R.id.setting_language_english:
                    noLoginLanguageSave("en");
                    break;
            }
            changeTitleAndSava();

        }

    }

    /**
     * The language is only sent to the server when userData is non-null; otherwise the choice
     * stays on the device.
     */
    public void changeTitleAndSava() {
        title.setText(R.string.language_title);

        if (MyApplication.userData != null) {
            apiSetUserSetting();
        }
    }
    /**
     * Returns RESULT_OK with an intent naming HomeActivity, and overridePendingTransition(0, 0)
     * asks for no transition animation.
     */
    private void finishWithResult() {
        Intent returnIntent = new Intent(this, HomeActivity.class);
        setResult(RESULT_OK, returnIntent);
        overridePendingTransition(0, 0);
        finish();
    }

    public void apiSetUserSetting() {
        loadingUtils.show();

        // Built with no arguments, so any values it sends come from inside SetUserSettingRequest.
        final SetUserSettingRequest request = new SetUserSettingRequest();

        Callback<SetUserSettingResponse> callback = new Callback<SetUserSettingResponse>() {

            @Override
            public void onResponse(Call<SetUserSettingResponse> call, Response<SetUserSettingResponse> response) {
                SetUserSettingResponse res = response.body();


                // A dialog appears only for a code other than "1000"; a null body or null result
                // passes silently, and the loading view is dismissed in every case.
                if (res != null && res.result != null) {
                    String code = res.result.code;

                    if (!"1000".equalsIgnoreCase(code)) {
                        PopUpDialog.errorMsgDialog(LanguageSettingActivity.this, code, res.result.message);
                    }
                }

                loadingUtils.dismiss();

            }

            @Override
            public void onFailure(Call<SetUserSettingResponse> call, Throwable t) {
                // On failure a no-network message is shown with an empty code.
                String msgError = LanguageSettingActivity.this.getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(LanguageSettingActivity.this,"", msgError );

                loadingUtils.dismiss();


            }
        };

        ApiManager.setUserSetting(request, callback);
    }
    /**
     * userSetting.lang_code takes priority and also applies the locale. Otherwise noLoginCode
     * marks Chinese for "tc" (case-insensitive) and English for anything else, without calling
     * setLocale. When both are null the markers keep their layout state.
     */
    private void setUpButton () {
        if (MyApplication.userSetting != null && MyApplication.userSetting.lang_code !=null ){

            // A switch on a String is case-sensitive, so "TC" matches neither case and the markers
            // stay unchanged.
            switch (MyApplication.userSetting.lang_code) {
                case "tc":
                    Utils.setLocale(this, "tc");
                    TV_ch.setText("\ue828");
                    TV_en.setText("");
                    break;
                case "en":
                    Utils.setLocale(this, "en");
                    TV_ch.setText("");
                    TV_en.setText("\ue828");
                    break;
            }
        } else if (MyApplication.noLoginCode != null){
            if (MyApplication.noLoginCode.equalsIgnoreCase("tc")){
                TV_ch.setText("\ue828");
                TV_en.setText("");
            }else{
                TV_ch.setText("");
                TV_en.setText("\ue828");
            }
        }
        title.setText(R.string.language_title);

    }

    /**
     * Hardware back also goes through finishWithResult, so the caller gets RESULT_OK instead of
     * the default cancelled result.
     */
    @Override
    public void onBackPressed() {
        finishWithResult();

    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
