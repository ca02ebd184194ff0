/*
 * Lets the user turn message and bill notifications on or off and sends each change to the server.
 * onCreate sets the switches from MyApplication.userSetting and only then attaches the listeners.
 * Each toggle stores the flag in this activity's preferences, sets the shared userSetting field to
 * "Y" or "N", and calls apiSetUserSetting. That call shows a loading indicator until the request
 * succeeds or fails. Back, from the system or the toolbar, finishes with RESULT_OK and no
 * transition animation.
 */
package com.evnevo.cdc.account.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.apiRequest.SetUserSettingRequest;
import com.evnevo.cdc.common.apiResponse.SetUserSettingResponse;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.HomeActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NotifcationSettingActivity extends AppCompatActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private Switch messageSwitch;
    private Switch billSwitch;
    /**
     * These are the preference keys written in onCheckedChanged, in the preferences file private
     * to this activity.
     */
    public static final String SAVE_NOTIFCATION_MESSAGE = "notifcationMessage";
    public static final String SAVE_NOTIFCATION_BILL = "notifcationBill";
    private static final int SETTING_LANGUAGE_REQUEST = 123;
    private static final String TAG = "NotiSettingActivity";
    private LoadingUtils loadingUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_setting_notifcation);
        loadingUtils=new LoadingUtils(this);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.notifcation_title);
        (findViewById(R.id.toolbar_back_button)).setOnClickListener(this);
        messageSwitch = findViewById(R.id.setting_notifcation_message_switch);
        billSwitch = findViewById(R.id.setting_notifcation_bill_switch);
        // The listeners are attached after init, so setting the stored values sends nothing;
        // only the user's changes are saved and sent.
        init();
        messageSwitch.setOnCheckedChangeListener(this);
        billSwitch.setOnCheckedChangeListener(this);
    }

    private void init() {
        // message_notice and bill_notice must be non-null. "Y" in any case checks the switch, and
        // any other value unchecks it.
        if(MyApplication.userSetting.message_notice.equalsIgnoreCase("Y")){
            messageSwitch.setChecked(true);
        }else{
            messageSwitch.setChecked(false);
        }
        if(MyApplication.userSetting.bill_notice.equalsIgnoreCase("Y")){
            billSwitch.setChecked(true);
        }else{
            billSwitch.setChecked(false);
        }
    }

    /**
     * super is not called; the activity finishes itself after setting RESULT_OK. The intent names
     * HomeActivity only as the result data and does not start it.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(NotifcationSettingActivity.this, HomeActivity.class);
        setResult(RESULT_OK, intent);
        overridePendingTransition(0, 0);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Each toggle builds its own editor, so exactly one key is written per change.
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        switch (buttonView.getId()) {
            case R.id.setting_notifcation_message_switch:
                editor.putBoolean(SAVE_NOTIFCATION_MESSAGE, isChecked);
                if (isChecked){
                    MyApplication.userSetting.message_notice="Y";
                }else{
                    MyApplication.userSetting.message_notice="N";
                }
                break;
            case R.id.setting_notifcation_bill_switch:
                editor.putBoolean(SAVE_NOTIFCATION_BILL, isChecked);
                if (isChecked){
                    MyApplication.userSetting.bill_notice="Y";
                }else{
                    MyApplication.userSetting.bill_notice="N";
                }
                break;
        }
        // commit writes synchronously, so the stored flag is saved before the request is sent. A
        // request goes out for every toggle, including quick repeats.
        editor.commit();
        apiSetUserSetting();
    }
    public void apiSetUserSetting() {
        // The loading indicator is dismissed in both callbacks, so every finished request hides
        // it.
        loadingUtils.show();
        ApiManager.setUserSetting(new SetUserSettingRequest(), new Callback<SetUserSettingResponse>() {
            @Override
            public void onResponse(Call<SetUserSettingResponse> call, Response<SetUserSettingResponse> response) {
                SetUserSettingResponse res = response.body();
                // A result code other than "1000" shows the server's message.
                if (res != null && res.result != null && !"1000".equalsIgnoreCase(res.result.code)) {
                    PopUpDialog.errorMsgDialog(NotifcationSettingActivity.this, res.result.code, res.result.message);
                }
                // The indicator is dismissed whether the code is "1000", another code or the body
                // is null.
                loadingUtils.dismiss();
            }

            @Override
            public void onFailure(Call<SetUserSettingResponse> call, Throwable t) {
                // A network failure shows the no-connection message with an empty code. The switch
                // and the stored flag keep the user's new value.
                String message = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(NotifcationSettingActivity.this, "", message);
                loadingUtils.dismiss();
            }
        });
    }
}
