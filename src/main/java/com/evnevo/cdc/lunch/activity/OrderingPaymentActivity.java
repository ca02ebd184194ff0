/*
 * Lets the user pick one of three payment methods for a month's order and routes Next to match.
 * The three icons act as a radio group: the qr, pps and online flags hold the choice, only one is
 * true at a time, and the on/off icon images mirror it. Next passes the month and year from the
 * launching intent on to the store screen for qr or pps, or opens the web payment screen for
 * online. With nothing chosen, Next does nothing.
 */
package com.evnevo.cdc.lunch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.main.MyApplication;

public class OrderingPaymentActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView qrIcon,ppsIcon,onlineIcon;
    private Button btnBack,btnNext;
    private TextView txtTitle;
    /**
     * The selection flags all start false, so Next has no effect until an icon is tapped.
     */
    private boolean qr,pps ,online;
    private String month,year;

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecks the locale each time the screen returns to the foreground, after onCreate has
        // set it once.
        Utils.setLocaleCheck(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordering_payment);
        // Locale priority is the logged-in user's language code, then the stored "sysDefLang"
        // preference (empty by default) when there is no no-login code, and otherwise the no-login
        // code.
        if (MyApplication.isLogin() && MyApplication.userSetting != null && !Utils.isEmpty(MyApplication.userSetting.lang_code)) {
            Utils.setLocale(this,MyApplication.userSetting.lang_code);
        } else if (Utils.isEmpty(MyApplication.noLoginCode)) {
            Utils.setLocale(this, SharedPreferencesHelper.get("sysDefLang",""));
        } else {
            Utils.setLocale(this,MyApplication.noLoginCode);
        }

        qr=false;
        pps=false;
        online=false;

        qrIcon = findViewById(R.id.qr_icon);
        qrIcon.setOnClickListener(this);

        ppsIcon = findViewById(R.id.pps_icon);
        ppsIcon.setOnClickListener(this);

        onlineIcon = findViewById(R.id.online_icon);
        onlineIcon.setOnClickListener(this);

        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);

        // The launching intent must carry extras, because getExtras() is dereferenced directly;
        // month and year are kept as strings only to be forwarded.
        month = getIntent().getExtras().getString("month");
        year = getIntent().getExtras().getString("year");

        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);

        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(getResources().getString(R.string.payment));
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_next){
            // qr wins when the type extra is built, but the icon handlers keep the flags
            // exclusive, so at most one is ever set.
            if(qr || pps){
                Intent intent = new Intent(this, OrderingPaymentStoreActivity.class);
                intent.putExtra("type",qr?"qr":"pps");
                intent.putExtra("year",year);
                intent.putExtra("month",month);
                startActivity(intent);
            } else if(online){
                // The online path passes no extras; the web screen reads its address from the
                // shared payment data instead.
                startActivity(new Intent(this, WebViewActivity.class));
            }

        }else if(v.getId() == R.id.btn_back){
            finish();
        }

        // This is a separate if chain from Next/Back, so icon taps are handled here whatever the
        // chain above matched.
        if(v.getId() == R.id.qr_icon){
            qr=true;
            pps=false;
            online=false;
            qrIcon.setImageResource(R.drawable.selector_on);
            ppsIcon.setImageResource(R.drawable.selector_off);
            onlineIcon.setImageResource(R.drawable.selector_off);

        } else if(v.getId() == R.id.pps_icon){
            qr=false;
            pps=true;
            online=false;
            qrIcon.setImageResource(R.drawable.selector_off);
            ppsIcon.setImageResource(R.drawable.selector_on);
            onlineIcon.setImageResource(R.drawable.selector_off);

        } else if(v.getId() == R.id.online_icon){
            qr=false;
            pps=false;
            online=true;
            qrIcon.setImageResource(R.drawable.selector_off);
            ppsIcon.setImageResource(R.drawable.selector_off);
            onlineIcon.setImageResource(R.drawable.selector_on);
        }
    }
}
