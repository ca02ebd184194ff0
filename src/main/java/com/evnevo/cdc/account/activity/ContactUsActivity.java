/*
 * Collects a subject and a message and posts them to the contact-us API. Submit hides both error
 * labels, shows a label for each empty field, and sends only when both fields are filled. A
 * success reply opens a dialog whose button closes the screen; any other code, or a network
 * failure, shows an error dialog.
 */
package com.evnevo.cdc.account.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.apiRequest.ContactUsRequest;
import com.evnevo.cdc.common.apiResponse.ContactUsResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ContactUsActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Stored so the anonymous callbacks can pass this activity to PopUpDialog.
     */
    private Activity activity;
    public TextView topTitle;
    public TextView subject;
    public TextView contact;
    public TextView errorSub;
    public TextView errorContact;
    public Button backBtn;
    public Button btnConfirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        activity = this;
        this.topTitle = findViewById(R.id.toolbar_title);
        this.topTitle.setText(getResources().getString(R.string.contact_us_title));
        this.subject = findViewById(R.id.subject);
        this.contact = findViewById(R.id.contact);
        this.errorSub = findViewById(R.id.txt_errorSubject);
        this.errorContact = findViewById(R.id.txt_errorContact);
        this.backBtn = findViewById(R.id.toolbar_back_button);
        this.btnConfirm = findViewById(R.id.btn_next);

        this.backBtn.setOnClickListener(this);
        this.btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Errors are cleared on every click, including back.
        this.errorSub.setVisibility(View.GONE);
        this.errorContact.setVisibility(View.GONE);
        switch (v.getId()) {
            case  R.id.toolbar_back_button:
                this.finish();
                break;
            case R.id.btn_next:
                this.errorSub.setVisibility(View.GONE);
                this.errorContact.setVisibility(View.GONE);
                if(this.subject.getText().toString().isEmpty()){
                    this.errorSub.setVisibility(View.VISIBLE);
                }
                // Both empty checks run so that both labels can show together. The request is sent
                // only when the message and the subject are both non-empty. Example: a filled
                // subject with an empty message shows only errorContact and sends nothing.
                if(this.contact.getText().toString().isEmpty()){
                    this.errorContact.setVisibility(View.VISIBLE);
                }else if(!this.subject.getText().toString().isEmpty()){
                    apiSendEmail();
                }
                break;
        }
    }

    public void apiSendEmail() {
        final ContactUsRequest request = new ContactUsRequest(this.subject.getText().toString(), this.contact.getText().toString());
        ApiManager.contactUs(request, new Callback<ContactUsResponse>() {
            @Override
            public void onResponse(Call<ContactUsResponse> call, Response<ContactUsResponse> response) {
                ContactUsResponse result = response.body();

                // An empty body or result returns silently, leaving the form open with no
                // feedback.
                if (result == null || result.result == null) {
                    return;
                }

                // Success is code "1000". The dialog's click listener finishes the activity, so
                // the screen stays open until the user acknowledges.
                if ("1000".equalsIgnoreCase(result.result.code)) {
                    String popupTitle = getResources().getString(R.string.contact_us_popupTitle);
                    String popupText = getResources().getString(R.string.contact_us_popupText);
                    PopUpDialog.contactUsDialog(activity, popupTitle, popupText, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            ContactUsActivity.this.finish();
                        }
                    });
                } else {
                    PopUpDialog.errorMsgDialog(activity, result.result.code, result.result.message);
                }
            }

            @Override
            public void onFailure(Call<ContactUsResponse> call, Throwable t) {
                String message = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(ContactUsActivity.this, "", message);
            }
        });
    }
}
