/*
 * Shows a terms-and-conditions screen. onCreate sets a toolbar title by language, hides the
 * layout's title and body text views, and then requests static content from the server. The
 * asynchronous callback fills the WebView with the first returned HTML item, so webView must be
 * assigned before apiGetAppStaticContent runs. The toolbar's back button closes the activity
 * through onClick.
 */
package com.evnevo.cdc.account.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.apiRequest.GetAppStaticContentRequest;
import com.evnevo.cdc.common.apiResponse.GetAppStaticContentResponse;
import com.evnevo.cdc.main.MyApplication;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AcceptDescriptActivity extends AppCompatActivity implements View.OnClickListener {

    private WebView webView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_page_message_detail);

        final TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.accept_setting_title);
        // A logged-in user's language takes priority. Only "en" and "tc" get a title here; any
        // other code keeps the string resource set just above.
        if(MyApplication.userSetting !=null && MyApplication.userSetting.lang_code !=null){
            if(MyApplication.userSetting.lang_code.equalsIgnoreCase("en")){
                toolbarTitle.setText("Terms and Conditions");
            }else if(MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")){
                toolbarTitle.setText("使用條款");
            }
        }else if(MyApplication.noLoginCode !=null){
            if(MyApplication.noLoginCode.equalsIgnoreCase("en")){
                toolbarTitle.setText("Terms and Conditions");
            }else {
                toolbarTitle.setText("使用條款");
            }
        }
        final View toolbarBackBtn = findViewById(R.id.toolbar_back_button);
        toolbarBackBtn.setOnClickListener(this);

        final TextView messageTitle = findViewById(R.id.message_title);
        final TextView messageBody = findViewById(R.id.message_body);
        // The layout's plain text views are hidden so only the WebView shows content.
        messageTitle.setVisibility(View.GONE);
        messageBody.setVisibility(View.GONE);

        webView = findViewById(R.id.web_body);
        apiGetAppStaticContent();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                finish();
                break;
        }
    }

    public void apiGetAppStaticContent() {
        // The request asks for the TERMS_CONDITIONS key with type CONTENT; the reply arrives later
        // on the callback.
        ApiManager.getAppstaticContent(new GetAppStaticContentRequest("TERMS_CONDITIONS", "CONTENT"), new Callback<GetAppStaticContentResponse>() {
            @Override
            public void onResponse(Call<GetAppStaticContentResponse> call, Response<GetAppStaticContentResponse> response) {
                GetAppStaticContentResponse getAppStaticContentResponse = response.body();

                if (getAppStaticContentResponse != null && getAppStaticContentResponse.result != null && getAppStaticContentResponse.data != null) {
                    // Content is loaded only when the result code is "1000" and the data list has
                    // at least one item; otherwise the WebView is left unchanged.
                    if ("1000".equalsIgnoreCase(getAppStaticContentResponse.result.code) && !getAppStaticContentResponse.data.isEmpty()) {
                        final String content = getAppStaticContentResponse.data.get(0).data_value;
                        // The HTML string is rendered directly as UTF-8 text/html, with no base
                        // URL for resolving relative links.
                        webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);

                    }
                }
            }

            // Failures are ignored, so the page simply stays empty.
            @Override
            public void onFailure(Call<GetAppStaticContentResponse> call, Throwable t) {

            }
        });
    }

}
