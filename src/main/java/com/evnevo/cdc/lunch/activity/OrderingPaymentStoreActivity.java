/*
 * Shows settlement instructions for an unpaid order in one of two layouts, chosen by the "type"
 * extra. Month, year and order total come from the launching intent and the application-wide
 * payment data. For "qr" the payment barcode string is rendered both as a QR code and as a Code
 * 128 barcode; for "pps" the bill-payment reference fields are filled in. Buttons open an external
 * payment website, close the screen, or move on to the month's lunch list. The intent must carry
 * month, year and type extras.
 */
package com.evnevo.cdc.lunch.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.BarCodeEncoder;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiResponse.GetPaymentGatewayResponse;
import com.evnevo.cdc.main.MyApplication;

public class OrderingPaymentStoreActivity extends AppCompatActivity implements View.OnClickListener{
    private TextView titleTop,titleBottom,tvMonth,tvYear,tvOrderTotal,tvPriceType,tvBarCode,txtTitle;
    private LinearLayout llQrPage,llPpsPage;
    private ImageView ivQRCode,ivBarCode;
    private GetPaymentGatewayResponse.Data convenienceStore,pps;
    private BarCodeEncoder qrcodeEncoder,barCodeEncoder;
    private Button btnPPS,btnNext,btnBack;
    private String pps_line;
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordering_payment_store);
        if (MyApplication.isLogin() && MyApplication.userSetting != null && !Utils.isEmpty(MyApplication.userSetting.lang_code)) {
            Utils.setLocale(this,MyApplication.userSetting.lang_code);
        } else if (Utils.isEmpty(MyApplication.noLoginCode)) {
            Utils.setLocale(this, SharedPreferencesHelper.get("sysDefLang",""));
        } else {
            Utils.setLocale(this,MyApplication.noLoginCode);
        }

        titleTop = findViewById(R.id.title_top);
        titleBottom = findViewById(R.id.title_bottom);

        tvMonth = findViewById(R.id.tv_month);
        tvYear = findViewById(R.id.tv_year);
        tvOrderTotal = findViewById(R.id.tv_order_total);
        tvPriceType = findViewById(R.id.tv_priceType);

        llQrPage = findViewById(R.id.qr_page);
        llPpsPage = findViewById(R.id.pps_page);

        tvBarCode = findViewById(R.id.tv_bar_code);
        ivQRCode = findViewById(R.id.iv_qr_code);
        ivBarCode = findViewById(R.id.iv_bar_code);

        btnPPS = findViewById(R.id.btn_pps_website);
        btnPPS.setOnClickListener(this);

        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        btnBack = findViewById(R.id.btn_back);
        // The close button's label is a glyph from the icomoon typeface set on the next line, so
        // it renders correctly only with that typeface.
        btnBack.setText("\ue907");
        btnBack.setTypeface(Utils.typeface(this,"icomoon"));
        btnBack.setOnClickListener(this);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(getResources().getString(R.string.paymentSettlement));

        TextView tvMonthEn = findViewById(R.id.tv_month_en);

        // parseInt throws on a missing or non-numeric month, so callers must pass digits such as
        // "3"; the parsed value feeds both the numeric label and the month text.
        int getMonth = Integer.parseInt(getIntent().getExtras().getString("month"));
        tvMonth.setText(String.valueOf(getMonth));
        // For English, the numeric month is hidden and a month name from Utils.monthTxt is shown
        // instead.
        if (MyApplication.userSetting != null && MyApplication.userSetting.lang_code != null && "en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
            tvMonth.setVisibility(View.GONE);
            tvMonthEn.setText(Utils.monthTxt(this,MyApplication.userSetting.lang_code,getMonth));
        }

        // When the next-month card spans exactly two order months, a two-month label replaces
        // whatever the English branch wrote, for any language, because this block runs afterwards.
        if (MyApplication.landingNextMonthCardData != null && MyApplication.userSetting != null && MyApplication.landingNextMonthCardData.order_months.size() == 2) {
            tvMonth.setVisibility(View.GONE);
            tvMonthEn.setText(Utils.monthTxt(this
                    , MyApplication.userSetting.lang_code,
                    MyApplication.landingNextMonthCardData.order_months.get(0),
                    MyApplication.landingNextMonthCardData.order_months.get(1)));

        }


        tvYear.setText(getIntent().getExtras().getString("year"));
        // Falls back to "$0" when there is no payment data or its grand total is empty; a total of
        // "350" shows as "$350".
        tvOrderTotal.setText("$"+(MyApplication.paymentData!=null && !Utils.isEmpty(MyApplication.paymentData.grand_total)?MyApplication.paymentData.grand_total:0));
        tvPriceType.setText(getResources().getString(R.string.noPay));

        // Any other type value leaves both pages hidden, so only the header fields are shown.
        String type = getIntent().getExtras().getString("type");
        if("qr".equals(type)){
            titleTop.setText(getResources().getString(R.string.ok71_title));
            titleBottom.setText(getResources().getString(R.string.cashPayment));
            llQrPage.setVisibility(View.VISIBLE);

            // Without payment data, the QR page appears with no barcode text and no images.
            if(MyApplication.paymentData!=null){
                tvBarCode.setText(MyApplication.paymentData.barcode_formatted);
                int[] screenWidth = Utils.getScreenSize(this);
                try {
                    // The same barcode string is encoded twice: as a 200 by 200 QR code, and as a
                    // Code 128 strip 200 high whose width is the first value returned by
                    // Utils.getScreenSize.
                    qrcodeEncoder = new BarCodeEncoder(this, BarcodeFormat.QR_CODE);
                    qrcodeEncoder.setSize(200,200);
                    Bitmap qrCode = qrcodeEncoder.encodeAsBitmap(MyApplication.paymentData.barcode);
                    ivQRCode.setImageBitmap(qrCode);

                    barCodeEncoder = new BarCodeEncoder(this, BarcodeFormat.CODE_128);
                    barCodeEncoder.setSize(screenWidth[0],200);
                    Bitmap barCode = barCodeEncoder.encodeAsBitmap(MyApplication.paymentData.barcode);
                    ivBarCode.setImageBitmap(barCode);
                } catch (WriterException e) {
                    e.printStackTrace();
                }
            }

        } else if("pps".equals(type)){
            titleTop.setText(getResources().getString(R.string.pps_title));
            titleBottom.setText(getResources().getString(R.string.pps_context));
            llPpsPage.setVisibility(View.VISIBLE);

            TextView tvOrderCode = findViewById(R.id.tv_order_code);
            TextView tvCompanyName = findViewById(R.id.tv_companyName);
            TextView tvStudentCode = findViewById(R.id.tv_studentCode);
            tvOrderCode.setText("9297");
            tvCompanyName.setText(getResources().getString(R.string.asiaPacific));
            // The student code falls back to an empty string when no user data is loaded.
            tvStudentCode.setText(""+(MyApplication.userData!=null?MyApplication.userData.StudentCode:""));
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_pps_website){
            // Hands the fixed address to whichever app handles ACTION_VIEW and leaves this screen
            // on the stack beneath it.
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("https://www.ppshk.com/pps/PPSHome?ccLOCALE=2"));
            startActivity(intent);
        }else if(v.getId() == R.id.btn_back){
            finish();
        } else if(v.getId() == R.id.btn_next){
            // Reopens the month's lunch list as the current month and marks it unpaid, with the
            // month and its year.
            Intent intent = new Intent(this, MonthLunchListActivity.class);
            intent.putExtra("month",getIntent().getExtras().getString("month"));
            intent.putExtra("year",getIntent().getExtras().getString("year"));
            intent.putExtra("type","current_month");
            intent.putExtra("IsPay",false);
            startActivity(intent);
        }
    }

}
