/*
 * Shows a single image, loaded by Glide from the "url" intent extra, under a title taken from the
 * "name" extra. The back button only finishes the activity.
 */
package com.evnevo.cdc.lunch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.main.MyApplication;

public class ImageDetailActivity extends AppCompatActivity {

    private ImageView imageView;
    private Button btn_back;
    private TextView textView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_detail);
        // The locale comes from the logged-in user's language code if set, otherwise from
        // MyApplication.noLoginCode, and if that is empty from the stored "sysDefLang" preference.
        if (MyApplication.isLogin() && MyApplication.userSetting != null && !Utils.isEmpty(MyApplication.userSetting.lang_code)) {
            Utils.setLocale(this, MyApplication.userSetting.lang_code);
        } else {
            if(Utils.isEmpty(MyApplication.noLoginCode)){
                String sysDefLang = SharedPreferencesHelper.get("sysDefLang", "");
                Utils.setLocale(this, sysDefLang);
            }else{
                Utils.setLocale(this, MyApplication.noLoginCode);
            }
        }
        Intent intent = getIntent();
        // getExtras() is not null-checked, so the launching intent must carry extras.
        String url = intent.getExtras().getString("url");
        String txt = intent.getExtras().getString("name");
        imageView = findViewById(R.id.crazy_iv_bg);
        Glide.with(this).load(url).into(imageView);
        textView = findViewById(R.id.txt_title);
        textView.setText(txt);
        btn_back = findViewById(R.id.btn_back);
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


}
