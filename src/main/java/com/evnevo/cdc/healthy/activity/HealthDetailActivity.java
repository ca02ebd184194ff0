/*
 * Shows one health article. onCreate wires the back button to finish and makes the toolbar
 * transparent. It then reads the HealthMegazine passed under the "tip" extra and fills the header
 * image through Glide, the title text, and a WebView holding the article's HTML body.
 * HealthSectionActivity starts this screen with that extra.
 */
package com.evnevo.cdc.healthy.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.healthy.model.HealthMegazine;

public class HealthDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "HealthDetailActivity";
    private ImageView imgHeader;
    private WebView webView;
    private TextView tvTitle;
    private Toolbar toolbar;
    private Button backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_detail);
        backBtn=findViewById(R.id.btn_back);
        backBtn.setOnClickListener(this);
        imgHeader = findViewById(R.id.health_page_detail_header_image);
        tvTitle = findViewById(R.id.health_page_detail_title);
        webView = findViewById(R.id.health_page_detail_text);
        toolbar = findViewById(R.id.my_toolbar);
        toolbar.setBackgroundColor(Color.TRANSPARENT);
        Intent intent = getIntent();
        if (null != intent) {
            // If the intent has no extras or no "tip" entry, the resulting exception is caught
            // here, and the header, title and body keep their layout defaults.
            try {
                HealthMegazine healthMegazine = (HealthMegazine) intent.getExtras()
                        .get("tip");

                Glide.with(HealthDetailActivity.this).load(healthMegazine.getImageUrl()).into(imgHeader);
                tvTitle.setText(healthMegazine.getTitle());
                // The body is loaded as HTML with a base URL, so '%', '#' and non-ASCII text show
                // as they are.
                webView.loadDataWithBaseURL(null, healthMegazine.gettxt(), "text/html", "utf-8", null);
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view registered with this listener, so any click closes the
        // screen.
        finish();
    }
}
