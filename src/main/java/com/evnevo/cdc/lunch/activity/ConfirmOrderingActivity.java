/*
 * Shows the chosen lunch order for a month so it can be confirmed, then submits it. onCreate reads
 * the year and month from the launching intent. Each onResume calls apiGetList, which fills the
 * month label, title, item count, total and a per-day list that it hands to ConfirmOrderAdapter.
 * The confirm button calls apiConfirmOrder. Once the server accepts and the payment info call
 * reports back, the activity finishes and opens OrderingInvoiceActivity in a cleared task. Both
 * buttons go through onClick, which refuses to act while there is no network.
 */
package com.evnevo.cdc.lunch.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.CalendarClass;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.ConfirmChoicesRequest;
import com.evnevo.cdc.common.apiRequest.GetListRequest;
import com.evnevo.cdc.common.apiResponse.ConfirmChoicesResponse;
import com.evnevo.cdc.common.apiResponse.GetListResponse;
import com.evnevo.cdc.lunch.adapter.ConfirmOrderAdapter;
import com.evnevo.cdc.main.MyApplication;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConfirmOrderingActivity extends AppCompatActivity implements View.OnClickListener {

    public RecyclerView recyclerView;
    public TextView tvMonth, tvYear, tvType, tvOrderTotal, iconNeedPay,iconNoPay,txtNopay;
    public Button btnConfirm;
    private Button btnBack;
    private TextView tvTitle,tvCutOffDayContext;
    /**
     * orderYear and orderMonth are sent unchanged in both the list request and the confirm
     * request, and are passed on to the invoice screen.
     */
    public String orderMonth,orderYear, orderTotal;
    private LoadingUtils loadingUtils;

    /**
     * Holds entries for days that lack a weekday menu entry, taken from the optional
     * "holidayDates" extra. Only the two-month list reads it.
     */
    private ArrayList<GetListResponse.menuForDay> holidayDates = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_ordering);
        Utils.setLocaleCheck(ConfirmOrderingActivity.this);
        loadingUtils = new LoadingUtils(this);
        // getExtras() is read without a null check, so the launching intent must carry extras. A
        // missing "year" value falls back to the year held in MyApplication.
        orderYear = getIntent().getExtras().getString("year");
        if(orderYear==null && MyApplication.landingBackYear!=null){
            orderYear = MyApplication.landingBackYear;
        }

        orderMonth = getIntent().getExtras().getString("month");
        orderTotal = getIntent().getExtras().getString("this_order_total");

        // The extra is optional. Without it the list stays empty, so weekend days in a two-month
        // menu get no row, and the days after them still do.
        if(getIntent().hasExtra("holidayDates"))
            holidayDates = (ArrayList<GetListResponse.menuForDay>) getIntent().getExtras().get("holidayDates");

        tvMonth = findViewById(R.id.tv_month);
        tvYear = findViewById(R.id.tv_year);
        tvType = findViewById(R.id.tv_type);
        tvOrderTotal = findViewById(R.id.tv_order_total);
        iconNeedPay = findViewById(R.id.icon_need_pay);
        iconNoPay = findViewById(R.id.icon_no_pay);
        txtNopay = findViewById(R.id.txt_no_pay);
        recyclerView = findViewById(R.id.rv_ordering_option);
        btnConfirm = findViewById(R.id.btn_next);
        btnConfirm.setOnClickListener(this);

        tvTitle = findViewById(R.id.txt_title);
        btnBack = findViewById(R.id.btn_back);
        btnBack.setTypeface(Utils.typeface(this,"icomoon"));
        btnBack.setText("\ue907");
        btnBack.setOnClickListener(this);
        tvCutOffDayContext = findViewById(R.id.cutOffDayContext);
        // The cut-off notice keeps its layout text unless both user objects and the cut-off date
        // are present.
        if(MyApplication.userData != null && MyApplication.userSetting != null && MyApplication.userData.SchoolCutOffDate != null){
            tvCutOffDayContext.setText(getString(R.string.ordering_confirmation_context,MyApplication.userData.SchoolCutOffDate));
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Called from onResume rather than onCreate, so the summary and list are fetched again
        // each time the screen returns to the front.
        apiGetList();
    }

    public void apiGetList(){
        loadingUtils.show();
        ApiManager.getList(new GetListRequest(orderYear,orderMonth,"Y"), new Callback<GetListResponse>() {
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {
                loadingUtils.dismiss();
                GetListResponse resultData = response.body();
                if(resultData != null && resultData.result != null){
                    // Only code "1000" with non-null data and menu fills the screen. Any other
                    // result shows the server's code and message in a dialog.
                    if(resultData.data != null && resultData.data.menu != null && "1000".equalsIgnoreCase(resultData.result.code)){
                        String strMonth = "";
                        // In "tc" this string is appended after each month number; in "en" the
                        // month numbers are turned into names by Utils.monthForEn.
                        String month = getResources().getString(R.string.month);
                        GetListResponse.Data data = resultData.data;
                        if(MyApplication.userSetting != null) {
                            // A two-month menu labels both entries of menuMonths, joined by "-".
                            // Any language code other than "tc" or "en" leaves the label empty.
                            if("Y".equalsIgnoreCase(data.isDoubleMonth)){
                                if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                                    strMonth = data.menuMonths.get(0) + month + "-" + data.menuMonths.get(1) + month;
                                } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                                    strMonth = Utils.monthForEn(ConfirmOrderingActivity.this,data.menuMonths.get(0) + "") + "-" + Utils.monthForEn(ConfirmOrderingActivity.this,data.menuMonths.get(1) + "");
                                }
                            }else{
                                if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                                    strMonth = data.menuMonths.get(0) + month;
                                } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                                    strMonth = Utils.monthForEn(ConfirmOrderingActivity.this,data.menuMonths.get(0) + "");
                                }
                            }
                        }
                        tvMonth.setText(strMonth);
                        // The year label shows orderYear from the intent (or its fallback), not a
                        // year taken from the response.
                        tvYear.setText(orderYear);

                        // Without user settings the title is left as it is, like the month above.
                        if(MyApplication.userSetting != null && data.isDoubleMonth!=null && "N".equalsIgnoreCase(data.isDoubleMonth)){
                            // Unlike the month label, the title text is built in code from the
                            // month numbers rather than from string resources.
                            if(MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")){
                                tvTitle.setText ("確認"+data.menuMonths.get(0) +"月份午餐");
                            }
                            if(MyApplication.userSetting.lang_code.equalsIgnoreCase("en")){
                                tvTitle.setText ("Confirm "+Utils.monthForEn(ConfirmOrderingActivity.this,data.menuMonths.get(0) + "")+"Lunch Menu");
                            }
                        }else if(MyApplication.userSetting != null && data.isDoubleMonth!=null && "Y".equalsIgnoreCase(data.isDoubleMonth)) {
                            if(MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")){
                                tvTitle.setText("確認"+data.menuMonths.get(0) +","+ data.menuMonths.get(1) +"月份午餐");
                            }
                            if(MyApplication.userSetting.lang_code.equalsIgnoreCase("en")){
                                tvTitle.setText("Confirm "+Utils.monthForEn(ConfirmOrderingActivity.this,data.menuMonths.get(0) + "")+","+Utils.monthForEn(ConfirmOrderingActivity.this,data.menuMonths.get(1) + "")+"Lunch Menu");
                            }
                        }

                        // Each selected choice adds its day's price once. A day priced "30" with
                        // two selected choices adds 60 and counts 2. Days with a null price, or
                        // with isSkipped set to anything other than "N", add nothing.
                        double totalOrder = 0;
                        int choiceCount = 0;
                        for (GetListResponse.menuForDay day :data.menu) {
                            if(day.price != null) {
                                for (GetListResponse.dayChoices choices : day.choices) {
                                    // count selected choices on days that are not skipped
                                    if (!(day.isSkipped != null && !"N".equalsIgnoreCase(day.isSkipped)) && "Y".equalsIgnoreCase(choices.isSelected)) {
                                        totalOrder += Double.parseDouble(day.price);
                                        choiceCount += 1;
                                    }
                                }
                            }
                        }

                        // "#.00" pads to two decimals, so 60 formats as "60.00", splits into "60"
                        // and "00" and is shown as "60", while 12.5 stays "12.50".
                        String totalStr = new DecimalFormat("#.00").format(totalOrder);
                        String[] totals = totalStr.split("\\.");
                        String subTotal = "";
                        if(totals.length == 2 && "00".equalsIgnoreCase(totals[1]))
                            subTotal = totals[0];
                        else
                            subTotal = totalStr;

                        // A zero total formats as ".00", whose integer part is empty after the
                        // split, so it is forced to "0" here.
                        subTotal = totalOrder == 0 ? "0" : subTotal;
                        tvType.setText(choiceCount+"");
                        tvOrderTotal.setText("$"+(subTotal));
                        // The two flags are checked in turn. When both are "Y" the CCF block runs
                        // last, so its "$0" total and no-payment text win.
                        if(MyApplication.userData != null  ) {
                            if ("Y".equalsIgnoreCase(MyApplication.userData.IsSchoolPayment)){
                                iconNeedPay.setVisibility(View.GONE);
                                iconNoPay.setVisibility(View.VISIBLE);
                                String noPayment = getResources().getString(R.string.isSchoolPayTxt);
                                iconNoPay.setText(noPayment);
                            }
                            if ("Y".equalsIgnoreCase(MyApplication.userData.IsCCF)) {
                                tvOrderTotal.setText("$0");
                                iconNeedPay.setVisibility(View.GONE);
                                iconNoPay.setVisibility(View.VISIBLE);
                                txtNopay.setVisibility(View.VISIBLE);
                                String noPayment = getResources().getString(R.string.noPayment);
                                iconNoPay.setText(noPayment);
                            }
                        }

                        // Filled with one row per calendar day for a one-month menu, or one per
                        // matched day for a two-month menu. If isDoubleMonth is null it stays
                        // empty and the list shows nothing.
                        ArrayList<GetListResponse.menuForDay> choiceDatas = new ArrayList<>();
                        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        if(resultData.data.isDoubleMonth!=null) {
                            if ("Y".equalsIgnoreCase(resultData.data.isDoubleMonth)) {
                                // The first menu entry's date fixes the starting month; the
                                // calendar starts at that month's first day.
                                CalendarClass calendarClass = new CalendarClass(data.menu.get(0).date);
                                Calendar calendar = calendarClass.getFirstDayCalendar();
                                //1. this month
                                for(int i = 1; i <= calendar.getActualMaximum(Calendar.DATE) ; i++){
                                    // The day is taken from i, as in the one-month branch, so a
                                    // day with no entry (a weekend without the holidayDates
                                    // extra) does not stop the days after it; the calendar keeps
                                    // the month and year.
                                    String date = calendar.get(Calendar.YEAR) + "-"+ String.format("%02d",calendar.get(Calendar.MONTH)+1) + "-" + String.format("%02d",i);
                                    // Saturdays and Sundays never take a row from the menu even
                                    // when it has an entry for that date; they can only come from
                                    // holidayDates.
                                    boolean isHoliday = CheckSatOrSun(date);
                                    boolean find = false;

                                    for (GetListResponse.menuForDay day : data.menu) {
                                        if (day.date.equals(date) && !isHoliday) {
                                            choiceDatas.add(day);
                                            // The guard keeps the calendar inside the first month
                                            // on its last day. Without it the calendar would roll
                                            // into the next month, and the step below would then
                                            // land two months ahead.
                                            if(i != calendar.getActualMaximum(Calendar.DATE)) {
                                                calendar.add(Calendar.DATE, 1);
                                            }
                                            find = true;
                                            break;
                                        }
                                    }

                                    // Reached for weekends and for dates with no menu entry. A
                                    // date listed in holidayDates gets that entry; a date found in
                                    // neither list gets no row here, unlike the one-month list.
                                    if(!find){
                                        for (GetListResponse.menuForDay day : holidayDates){
                                            if(day.date.equals(date)) {
                                                choiceDatas.add(day);
                                                if(i != calendar.getActualMaximum(Calendar.DATE)) {
                                                    calendar.add(Calendar.DATE, 1);
                                                }
                                                break;
                                            }
                                        }
                                    }
                                }

                                // Resets to day 1 and steps one month ahead. The second loop reads
                                // only the year and month from the calendar and takes the day from
                                // i.
                                calendar.set(Calendar.DATE, 1);
                                calendar.add(Calendar.MONTH, 1);
                                //2. next month
                                for(int i = 1; i <= calendar.getActualMaximum(Calendar.DATE) ; i++){
                                    String date = calendar.get(Calendar.YEAR) + "-"+ String.format("%02d",calendar.get(Calendar.MONTH)+1) + "-" + String.format("%02d",i);
                                    boolean isHoliday = CheckSatOrSun(date);
                                    boolean find = false;
                                    for (GetListResponse.menuForDay day : data.menu) {
                                        if (day.date.equals(date) && !isHoliday) {
                                            choiceDatas.add(day);
                                            calendar.add(Calendar.DATE,1);
                                            find = true;
                                            break;
                                        }
                                    }

                                    if(!find){
                                        for (GetListResponse.menuForDay day : holidayDates){
                                            if(day.date.equals(date)) {
                                                choiceDatas.add(day);
                                                calendar.add(Calendar.DATE,1);
                                                break;
                                            }
                                        }
                                    }
                                }

                            }else{
                                CalendarClass calendarClass = new CalendarClass(data.menu.get(0).date);
                                Calendar calendar = calendarClass.getFirstDayCalendar();
                                //1. this month
                                for (int i = 1; i <= calendar.getActualMaximum(Calendar.DATE); i++) {
                                    String date = calendar.get(Calendar.YEAR) + "-" + String.format("%02d", calendar.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", i);
                                    boolean isHoliday = CheckSatOrSun(date);
                                    boolean find = false;
                                    for (GetListResponse.menuForDay day : data.menu) {
                                        if (day.date.equals(date)  && !isHoliday) {
                                            choiceDatas.add(day);
                                            find = true;
                                            break;
                                        }
                                    }
                                    // Any day without a weekday menu entry, weekends included,
                                    // becomes a placeholder row marked as a holiday with only its
                                    // date set, so a 30-day month yields 30 rows.
                                    if (!find){
                                        GetListResponse.menuForDay day = new GetListResponse.menuForDay();
                                        day.date = date;
                                        day.isHoliday = "Y";
                                        choiceDatas.add(day);
                                    }
                                }

                            }
                        }

                        setAadpter(choiceDatas);
                    }else{
                        PopUpDialog.errorMsgDialog(ConfirmOrderingActivity.this,resultData.result.code,resultData.result.message);
                    }
                }else{
                    // An HTTP error comes with no body: shown as a network failure is.
                    String notNetworkMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                    PopUpDialog.errorMsgDialog(ConfirmOrderingActivity.this,"",notNetworkMsg);
                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t) {
                // Dismisses the loader and shows the same no-network message as a response without
                // a body.
                loadingUtils.dismiss();
                String notNetworkMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(ConfirmOrderingActivity.this,"",notNetworkMsg);
            }
        });
    }

    public void apiConfirmOrder(){
        loadingUtils.show();
        // Confirms the same year and month the list was loaded for.
        ApiManager.confirmChoices(new ConfirmChoicesRequest(orderYear,orderMonth), new Callback<ConfirmChoicesResponse>() {
            @Override
            public void onResponse(Call<ConfirmChoicesResponse> call, Response<ConfirmChoicesResponse> response) {
                ConfirmChoicesResponse resultData = response.body();
                if(resultData != null && resultData.result != null){
                    // Any code other than "1000" dismisses the loader and shows the server's code
                    // and message.
                    if("1000".equalsIgnoreCase(resultData.result.code)){
                        // The loading dialog stays up until the payment info call reports back.
                        Utils.apigetPaymentInfo(orderYear, orderMonth, new Utils.OnApiListener() {
                            @Override
                            public void onApiClick() {
                                if(loadingUtils!=null){
                                    loadingUtils.dismiss();
                                }
                                // finish() runs before the invoice screen starts, and NEW_TASK
                                // with CLEAR_TASK drops every other activity in the task, so going
                                // back from the invoice does not return here.
                                finish();
                                Intent intent = new Intent(ConfirmOrderingActivity.this, OrderingInvoiceActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                intent.putExtra("month",orderMonth);
                                intent.putExtra("year",orderYear);
                                startActivity(intent);
                            }
                        });
                    }else{
                        loadingUtils.dismiss();
                        PopUpDialog.errorMsgDialog(ConfirmOrderingActivity.this,resultData.result.code,resultData.result.message);
                    }
                }else{
                    // An HTTP error comes with no body: shown as a network failure is.
                    loadingUtils.dismiss();
                    String notNetworkMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                    PopUpDialog.errorMsgDialog(ConfirmOrderingActivity.this,"",notNetworkMsg);
                }
            }

            @Override
            public void onFailure(Call<ConfirmChoicesResponse> call, Throwable t) {
                loadingUtils.dismiss();
                String notNetworkMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(ConfirmOrderingActivity.this,"",notNetworkMsg);
            }
        });
    }

    /**
     * Builds a new layout manager and adapter on every call, so each reload replaces the whole
     * list rather than updating it.
     */
    public void setAadpter(List<GetListResponse.menuForDay> choiceDatas){

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);

        ConfirmOrderAdapter adapter = new ConfirmOrderAdapter(this,this, choiceDatas);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Returns true only for Saturday and Sunday, using the weekday CalendarClass gives for a
     * "yyyy-MM-dd" string.
     */
    public boolean CheckSatOrSun(String dateString) {

        CalendarClass calendarClass = new CalendarClass(dateString);
        if (calendarClass.calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || calendarClass.calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The network check comes first, so while offline even the on-screen back button only
        // shows the error dialog. The system back key calls onBackPressed directly and is not
        // affected.
        if(!Utils.isMobileNetworkConnected(this)){
            String msg = getResources().getString(R.string.notNetWorkConnectMsg);
            PopUpDialog.errorMsgDialog(ConfirmOrderingActivity.this,"",msg);
            return;
        }

        if(v.getId() == R.id.btn_next){
            apiConfirmOrder();
        }else if(v.getId() == R.id.btn_back){
            onBackPressed();
        }
    }
}
