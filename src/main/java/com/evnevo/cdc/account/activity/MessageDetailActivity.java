/*
 * Shows one message from the "title" and "body" intent extras. Both are rendered as HTML into
 * TextViews, and the body is also loaded into a WebView with JavaScript enabled. The toolbar title
 * comes from a resource and is replaced with a fixed string when the language code is "tc" or
 * "en". Back, from the toolbar or the system, clears the notification map and starts a fresh
 * MessageActivity.
 */
package com.evnevo.cdc.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.main.MyApplication;

public class MessageDetailActivity extends AppCompatActivity implements View.OnClickListener {
    private TextView messagetitle;
    private TextView messagebody;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.profile_page_message_detail);


        TextView toolbarTitle = findViewById(R.id.toolbar_title);
        toolbarTitle.setText(R.string.message_setting_title);
        // The comparison ignores case, and any other code keeps the resource title.
        if(MyApplication.userSetting.lang_code!=null){
            if (MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")) {
                toolbarTitle.setText("我的訊息");
            }else if(MyApplication.userSetting.lang_code .equalsIgnoreCase("en")) {
                toolbarTitle.setText("Inbox");

            }

        }

        findViewById(R.id.toolbar_back_button).setOnClickListener(this);
        webView = findViewById(R.id.web_body);

        messagetitle = findViewById(R.id.message_title);
        messagebody = findViewById(R.id.message_body);



        Intent fromIntent = getIntent();
        String Title = fromIntent.getStringExtra("title");

        String Body = fromIntent.getStringExtra("body");

        messagetitle.setText(Html.fromHtml(Title));

        messagebody.setText(Html.fromHtml(Body));

        webView.getSettings().setJavaScriptEnabled(true);



        String mimeType="text/html";

        String encoding="UTF-8";

        // The body string is loaded as UTF-8 text/html with no base URL and no history URL.
        webView.loadDataWithBaseURL(null, Body, mimeType, encoding, null);

    }


    @Override
    public void onBackPressed() {
        // Cleared first so the restarted MessageActivity skips the push lookup and does not reopen
        // this detail.
        MyApplication.notifcationMap = null;
        Intent intent = new Intent(getApplication(), MessageActivity.class);
        startActivity(intent);
        finish();
    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.toolbar_back_button:
                // The toolbar button reuses onBackPressed, so both back routes behave the same
                // way.
                onBackPressed();
                break;

        }
    }
}
