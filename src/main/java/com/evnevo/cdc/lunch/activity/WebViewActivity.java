/*
 * Hosts the online payment page in an in-app WebView, with an address line and back, forward and
 * refresh controls. The address comes from the shared payment data. Links and redirects stay
 * inside the WebView, and the address line is updated after each page finishes loading. The close
 * button returns to the home screen with a fresh task once the page has reached a payment-success
 * address; otherwise it just closes.
 */
package com.evnevo.cdc.lunch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.HomeActivity;

public class WebViewActivity extends AppCompatActivity implements View.OnClickListener {
    private WebView webview;
    private TextView etUrl;
    private String doubleCheckUrl;
    private TextView btnGoBack,btnGoForward,btnRefresh,btnBack;
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        etUrl = findViewById(R.id.et_url);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setTypeface(Utils.typeface(this,"icomoon"));
        btnBack.setOnClickListener(this);

        webview = findViewById(R.id.webview);
        // Enable Javascript
        WebSettings webSettings = webview.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Force links and redirects to open in the WebView instead of in a browser
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true tells the WebView the navigation has
                // been handled by this client.
                webview.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // The address line follows each navigation once it has happened.
                etUrl.setText(url);
            }
        });
        // With no payment data nothing is loaded and the address line stays empty; the Chrome
        // client is also set only when there is data.
        if(MyApplication.paymentData!=null) {
            webview.setWebChromeClient(new WebChromeClient());
            webview.loadUrl(MyApplication.paymentData.payment_url);
            etUrl.setText(MyApplication.paymentData.payment_url);
        }

        btnGoBack = findViewById(R.id.btn_go_back);
        btnGoForward = findViewById(R.id.btn_go_forward);
        btnRefresh = findViewById(R.id.btn_refresh);

        // The navigation controls use the fontello2 typeface and the close button uses icomoon, so
        // their labels depend on those fonts.
        btnGoBack.setTypeface(Utils.typeface(this,"fontello2"));
        btnGoForward.setTypeface(Utils.typeface(this,"fontello2"));
        btnRefresh.setTypeface(Utils.typeface(this,"fontello2"));

        btnGoBack.setOnClickListener(this);
        btnGoForward.setOnClickListener(this);
        btnRefresh.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_refresh){
            webview.reload();
            // Navigation is asynchronous, so getUrl() here may still return the address from
            // before the reload or step; onPageFinished sets the address it leads to.
            etUrl.setText(webview.getUrl());
        }else if(v.getId() == R.id.btn_go_back){
            // goBack and goForward do nothing when there is no history in that direction.
            webview.goBack();
            etUrl.setText(webview.getUrl());
        }else if(v.getId() == R.id.btn_go_forward){
            webview.goForward();
            etUrl.setText(webview.getUrl());
        }else if(v.getId() == R.id.btn_back){
            String url = webview.getUrl();
            String originalUrl = webview.getOriginalUrl();
            // Both the current URL and the original URL must contain "paymentsuccess" to go home.
            // A null URL, or a success page reached by redirect from an address without that text,
            // simply closes the screen.
            if(url == null || url.indexOf("paymentsuccess") == -1){
                finish();
            } else if(originalUrl == null || originalUrl.indexOf("paymentsuccess") == -1) {
                finish();
            }else{
                Intent intent = new Intent(this, HomeActivity.class); // go back to home
                // NEW_TASK with CLEAR_TASK empties the task, so the payment screens beneath are
                // removed and Back from home cannot return to them.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
            }
        }
    }
}
