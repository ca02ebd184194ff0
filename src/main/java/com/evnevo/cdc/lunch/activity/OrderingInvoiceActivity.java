/*
 * Shows the order statement for an ordered month and leads either to payment or back home.
 * onCreate picks the UI language, reads the month, year and goLanding extras, and labels the
 * month, spanning two months when two order months are active. It then fills the three totals and
 * a payment note from the shared MyApplication.paymentData and userData. The Next button either
 * shows a completion dialog that restarts HomeActivity in a cleared task, or opens
 * OrderingPaymentActivity with the year and month. Back finishes the screen and opens HomeActivity
 * unless goLanding was passed as true.
 */
package com.evnevo.cdc.lunch.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.HomeActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class OrderingInvoiceActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView txtTitle, tvMonth, tvOrderTotal, tvPreviousTotal, tvGrandTotal,tvPaymentRequiredMsg;
    private Button btnNext, btnBack;
    /**
     * Both are strings because they are passed on unchanged as extras to the payment screen.
     */
    private String year,month;
    private LoadingUtils loadingUtils;
    private Dialog msgDialog;
    /**
     * When true, back only closes this screen; otherwise back also opens HomeActivity.
     */
    boolean goLanding = false;

    @Override
    public void onBackPressed() {
        finish();
        if (!goLanding) {
            Intent toHome=new Intent(this, HomeActivity.class);
            startActivity(toHome);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordering_invoice);

        // The language is chosen in this order: the logged-in user's lang_code, then noLoginCode,
        // then the stored "sysDefLang" (an empty string when unset).
        if (MyApplication.isLogin() && MyApplication.userSetting != null && !Utils.isEmpty(MyApplication.userSetting.lang_code)) {
            Utils.setLocale(this, MyApplication.userSetting.lang_code);
        } else if (Utils.isEmpty(MyApplication.noLoginCode)) {
            Utils.setLocale(this, SharedPreferencesHelper.get("sysDefLang", ""));
        } else {
            Utils.setLocale(this, MyApplication.noLoginCode);
        }


        loadingUtils = new LoadingUtils(this);
        // goLanding is read only when the extra exists, so it stays false otherwise.
        if (getIntent().getExtras().get("goLanding") != null) {
            goLanding = getIntent().getExtras().getBoolean("goLanding", false);
        }
        // The month extra is required in practice: the Integer.parseInt below needs a numeric
        // string, and a missing month makes it throw.
        if (getIntent().getExtras().getString("month") != null) {
            month = getIntent().getExtras().getString("month");
        }

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar calendar = Calendar.getInstance();
        try {
            // MyApplication.serverTime must match the pattern. On a ParseException, year stays
            // null unless a "year" extra follows.
            calendar.setTime(df.parse(MyApplication.serverTime));
            year = String.valueOf(calendar.get(Calendar.YEAR));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The statement's own year, when the caller gives it, wins: a January ordered in December
        // is next year's.
        if (getIntent().getExtras().getString("year") != null) {
            year = getIntent().getExtras().getString("year");
        }

        tvMonth = findViewById(R.id.tv_month);
        int monthInt = Integer.parseInt(month);
        // userSetting.lang_code is read without the null checks used above, so a user setting must
        // exist by now.
        if (MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")) {
            tvMonth.setText(String.valueOf(monthInt) + "月份");
            // With two order months the label covers both, so month "11" gives "11,12月份" and
            // "12" gives "12,1月份"; in English the two month names are joined by "-".
            if(MyApplication.landingNextMonthCardData.order_months.size() == 2){
                String str = String.valueOf(monthInt) + "," + String.valueOf(monthInt % 12 + 1);
                tvMonth.setText(str + "月份");
            }
        } else {
            tvMonth.setText(Utils.monthForEn(this, month));
            if(MyApplication.landingNextMonthCardData.order_months.size() == 2){
                // The English label joins the two month names with "-". The month-number
                // arithmetic is the same as in the Chinese branch above.
                String str = Utils.monthForEn(this,String.valueOf(monthInt)) + "-" + Utils.monthForEn(this,String.valueOf(monthInt % 12 + 1));
                tvMonth.setText(str);
            }
        }

        tvOrderTotal = findViewById(R.id.order_total);
        tvPreviousTotal = findViewById(R.id.previous_total);
        tvGrandTotal = findViewById(R.id.grand_total);
        btnNext = findViewById(R.id.btn_next);
        btnNext.setOnClickListener(this);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setOnClickListener(this);
        txtTitle = findViewById(R.id.txt_title);
        txtTitle.setText(getResources().getString(R.string.orderStatement));
        tvPaymentRequiredMsg=findViewById(R.id.tvPaymentRequiredMsg);

        // Each total is parsed as a double and shown with two decimals, so "12.5" becomes
        // "$12.50". A non-numeric value throws NumberFormatException.
        if(MyApplication.paymentData!=null){
            if(MyApplication.paymentData.this_order_total!=null){
                double amount = Double.parseDouble(MyApplication.paymentData.this_order_total);
                String strDouble = String.format("$%.2f", amount);
                tvOrderTotal.setText(strDouble);
            }
            if(MyApplication.paymentData.previous_total!=null){
                double amount = Double.parseDouble(MyApplication.paymentData.previous_total);
                String strDouble = String.format("$%.2f", amount);
                tvPreviousTotal.setText(strDouble);
            }
            if(MyApplication.paymentData.grand_total!=null){
                double amount = Double.parseDouble(MyApplication.paymentData.grand_total);
                String strDouble = String.format("$%.2f", amount);
                tvGrandTotal.setText(strDouble);
            }
            if(MyApplication.userData!=null){
                // For CCF students, all three shown totals are replaced by "$0.00" whatever the
                // server sent.
                if("Y".equalsIgnoreCase(MyApplication.userData.IsCCF)){
                    tvOrderTotal.setText("$0.00");
                    tvPreviousTotal.setText("$0.00");
                    tvGrandTotal.setText("$0.00");
                }
                // The branches are checked in order, and only the first match sets the note. A CCF
                // student gets the same free-lunch text with or without school payment. Otherwise
                // school payment wins over the balance message.
                if("Y".equalsIgnoreCase(MyApplication.userData.IsCCF) && "Y".equalsIgnoreCase(MyApplication.userData.IsSchoolPayment)){
                    tvPaymentRequiredMsg.setVisibility(View.VISIBLE);
                    if(MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")){
                        tvPaymentRequiredMsg.setText("「在校免費午膳」受惠學生不需付款");
                    }else{
                        tvPaymentRequiredMsg.setText("No Payment is required for CCF students.");
                    }
                }else if("Y".equalsIgnoreCase(MyApplication.userData.IsCCF)){
                    tvPaymentRequiredMsg.setVisibility(View.VISIBLE);
                    if(MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")){
                        tvPaymentRequiredMsg.setText("「在校免費午膳」受惠學生不需付款");
                    }else{
                        tvPaymentRequiredMsg.setText("No Payment is required for CCF students.");
                    }
                }else if("Y".equalsIgnoreCase(MyApplication.userData.IsSchoolPayment)){
                    tvPaymentRequiredMsg.setVisibility(View.VISIBLE);
                    if(MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")){
                        tvPaymentRequiredMsg.setText("校內付款");
                    }else{
                        tvPaymentRequiredMsg.setText("Pay at School");
                    }
                }else if(Double.parseDouble(MyApplication.paymentData.grand_total)<=0){
                    tvPaymentRequiredMsg.setVisibility(View.VISIBLE);
                    if(MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")){
                        tvPaymentRequiredMsg.setText("學生已有足夠餘額，無需再付款");
                    }else{
                        tvPaymentRequiredMsg.setText("The student has enough balance to pay for this month order , no further payment is required.");
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The || tests stop at the first true one. With no paymentData the total counts as "0.0",
        // so the dialog shows without touching userData. For example, a grand_total of "0.00"
        // gives 0.0 <= 0, which is true. Once the first two tests fail, the later ones read
        // userData and paymentData directly, so both must be set.
        if (v.getId() == R.id.btn_next) {
            // No payment step when nothing is owed, for CCF students, school payment or when payment is not required
            if (
                    Double.valueOf((MyApplication.paymentData != null) ? MyApplication.paymentData.grand_total : "0.0") <= 0
                            || (MyApplication.paymentData != null
                            && MyApplication.userData != null
                            && "Y".equalsIgnoreCase(MyApplication.userData.IsCCF))
                            || "Y".equalsIgnoreCase(MyApplication.userData.IsSchoolPayment)
                            || "N".equalsIgnoreCase(MyApplication.paymentData.payment_required)

            ) {
                // The dialog is kept in msgDialog so that onDestroy can dismiss it.
                msgDialog = PopUpDialog.MsgDialog(this, getResources().getString(R.string.orderCompleted), getResources().getString(R.string.orderPaidMsg), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(OrderingInvoiceActivity.this, HomeActivity.class);
                        // CLEAR_TASK with NEW_TASK empties the current task, so HomeActivity
                        // becomes its only activity and back cannot return to the order screens.
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                });
            } else {
                // Payment gets the statement's year and the month as it was received.
                Intent intent = new Intent(OrderingInvoiceActivity.this, OrderingPaymentActivity.class);
                intent.putExtra("year", year);
                intent.putExtra("month", month);
                // This screen stays open under the payment screen, so back from payment returns to
                // the statement.
                startActivity(intent);
            }
        } else if (v.getId() == R.id.btn_back) {
            // The on-screen back button follows the same goLanding rule as the system back key.
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed here so its window does not outlive the activity.
        if (msgDialog != null) {
            msgDialog.dismiss();
        }
    }

}
