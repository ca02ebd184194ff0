/*
 * Loads one month of meal orders from the history API and shows them as a list with a summary
 * header. onCreate reads the month extra, binds the views and sets the title. Each onResume then
 * calls apiGetHistory, whose callback rebuilds historyList and price and passes the list to a new
 * MonthHistoryAdapter. Because historyList, mSide, price and month are static, they outlive the
 * activity instance and keep the values from the last load. onCreate must run before
 * apiGetHistory, because the request reads the month that onCreate stores.
 */
package com.evnevo.cdc.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.account.adapter.MonthHistoryAdapter;
import com.evnevo.cdc.account.fragment.AccountNewHomeFragment;
import com.evnevo.cdc.account.model.MonthHistory;
import com.evnevo.cdc.account.model.MonthHistorySection;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.GetHistoryRequest;
import com.evnevo.cdc.common.apiResponse.GetHistoryResponse;
import com.evnevo.cdc.main.MyApplication;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Shows one month's orders for the year in AccountNewHomeFragment.year and the month passed in the "month" extra;
 * reloaded on every resume.
 */
public class MonthHistoryActivity extends AppCompatActivity implements View.OnClickListener {

    RecyclerView recyclerView;
    /**
     * Holds every order from the last rebuild, skipped and holiday ones included. It is cleared at
     * the start of each rebuild so that resumes do not stack entries.
     */
    public static ArrayList<GetHistoryResponse.selectMenu> historyList = new ArrayList<>();
    private ArrayList<MonthHistorySection> historySections;
    /**
     * Nothing in this class adds to mSide. setRecyclerViewvisable hands it unchanged to each new
     * adapter.
     */
    public static ArrayList<GetHistoryResponse.Order> mSide = new ArrayList<>();
    TextView month_history;
    TextView year_history;

    TextView history_price;
    TextView history_total;
    TextView icon_need_pay;
    Button btn_back;
    TextView Title;
    public MonthHistory model;

    public String option_choiceLabel;
    public String option_core;
    public String option_side;

    /**
     * Holds the sum of the prices of orders that are neither holidays nor skipped. It is reset to
     * 0 before each rebuild so that repeated resumes do not add to the old total.
     */
    public static int price = 0;
    public static String month;
    public String option_img;
    public String option_day;
    public Intent intent = null;
    /**
     * Only its year field is read, for the year header and for the history request.
     */
    AccountNewHomeFragment accountHomeFragment = new  AccountNewHomeFragment();

    /**
     * Creates the list on the first call, so callers never get null and later calls return the
     * same list.
     */
    public List<MonthHistorySection> getHistorySections() {
        if (historySections == null) {
            historySections = new ArrayList<>();
        }
        return historySections;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_history);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // The caller must supply a "month" extra: getExtras and the month.equals checks below
        // dereference it without a null check.
        month = extras.getString("month");

        btn_back = findViewById(R.id.toolbar_back_button);
        btn_back.setOnClickListener(this);

        recyclerView = findViewById(R.id.month_history_recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Title = findViewById(R.id.tv_title);

        month_history = findViewById(R.id.tv_month);
        year_history = findViewById(R.id.tv_year);
        history_price = findViewById(R.id.tv_order_total);
        history_total = findViewById(R.id.tv_type);
        icon_need_pay = findViewById(R.id.icon_need_pay);

        year_history.setText(accountHomeFragment.year);

        month_history.setText( month );

        // The chain expects "1" to "12" with no leading zero; for example "3" sets 三月份. Since the
        // values are distinct, at most one branch matches, and a value such as "03" leaves the
        // title from the layout.
        if( month.equals("1") ){
            Title.setText("一月份");
        }if( month.equals("2") ){
            Title.setText("二月份");
        }if( month.equals("3") ){
            Title.setText("三月份");
        }if( month.equals("4") ){
            Title.setText("四月份");
        }if( month.equals("5") ){
            Title.setText("五月份");
        }if( month.equals("6") ){
            Title.setText("六月份");
        }if( month.equals("7") ){
            Title.setText("七月份");
        }if( month.equals("8") ){
            Title.setText("八月份");
        }if( month.equals("9") ){
            Title.setText("九月份");
        }if( month.equals("10") ){
            Title.setText("十月份");
        }if( month.equals("11") ){
            Title.setText("十一月份");
        }if( month.equals("12") ){
            Title.setText("十二月份");
        }

        // This runs after the Chinese chain, so for an "en" language code the English month name
        // replaces the title. A null userSetting or lang_code keeps the Chinese title.
        if(MyApplication.userSetting!=null&&MyApplication.userSetting.lang_code!=null&&MyApplication.userSetting.lang_code.equalsIgnoreCase("en")) {
            Title.setText(Utils.monthForEn(MonthHistoryActivity.this, month));
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_back_button:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because the load runs on every resume and not only in onCreate, coming back from another
        // screen refreshes the list and totals.
        apiGetHistory();
    }

    public void apiGetHistory() {
        // The request carries the fragment's year and the static month set in onCreate.
        ApiManager.getHistory(new GetHistoryRequest(accountHomeFragment.year,month), new Callback<GetHistoryResponse>() {
            @Override
            public void onResponse(Call<GetHistoryResponse> call, Response<GetHistoryResponse> response) {
                GetHistoryResponse res = response.body();
                // If the body is null, the code is not "1000" or menu is null, nothing changes and
                // the views keep their earlier content.
                if (res != null && res.result != null && res.data != null) {
                    if ("1000".equalsIgnoreCase(res.result.code)) {
                        if (res.data.menu != null) {

                            // Only orderStatus "2" with a non-null orders list rebuilds the data.
                            // Any other status shows the no-order layout.
                            if ("2".equalsIgnoreCase(res.data.orderStatus) && res.data.orders != null) {
                                // 重新載入時先清空上次的資料
                                price = 0;
                                historyList.clear();
                                for (int i = 0; i < res.data.orders.size(); i++) {
                                    // A missing flag is set to "N", so it counts as not holiday or
                                    // not skipped. For example, isHoliday null with isSkipped "Y"
                                    // becomes "N"/"Y" and takes the skipped branch.
                                    if (res.data.orders.get(i).isHoliday==null||res.data.orders.get(i).isSkipped==null) {
                                        if(res.data.orders.get(i).isHoliday==null){res.data.orders.get(i).isHoliday="N";}
                                        if(res.data.orders.get(i).isSkipped==null){res.data.orders.get(i).isSkipped="N";}
                                    }
                                    if ("N".equalsIgnoreCase(res.data.orders.get(i).isHoliday)
                                            && "N".equalsIgnoreCase(res.data.orders.get(i).isSkipped)) {
                                        // Integer.parseInt throws on a null or non-numeric price.
                                        // For example, orders priced 80, 90 and 80 with the last
                                        // one skipped give a price of 170 and a count of 3.
                                        price += Integer.parseInt(res.data.orders.get(i).price);
                                        historyList.add(res.data.orders.get(i));

                                        // This block runs only when orderStatus is "2", so the
                                        // paid label and background are the ones set here.
                                        if("2".equalsIgnoreCase(res.data.orderStatus)){
                                            icon_need_pay.setText("已支付");
                                            icon_need_pay.setBackgroundResource(R.drawable.rounded_corner_paid);
                                        }
                                        else{
                                            icon_need_pay.setText("未支付");
                                            icon_need_pay.setBackgroundResource(R.drawable.rounded_corner);
                                        }
                                        history_price.setText(String.valueOf(price));
                                        // The count includes every order added so far, skipped or
                                        // not, while price counts only the regular ones. Both
                                        // views are rewritten on each loop pass, so they end with
                                        // the final values.
                                        history_total.setText(String.valueOf(historyList.size()));

                                    } else {
                                            //跳過餐點,假日餐點
                                        historyList.add(res.data.orders.get(i));

                                        if("2".equalsIgnoreCase(res.data.orderStatus)){
                                            icon_need_pay.setText("已支付");
                                            icon_need_pay.setBackgroundResource(R.drawable.rounded_corner_paid);
                                        }
                                        else{
                                            icon_need_pay.setText("未支付");
                                            icon_need_pay.setBackgroundResource(R.drawable.rounded_corner);
                                        }
                                        // Skipped and holiday orders are counted and listed, but
                                        // price is left as it was.
                                        history_price.setText(String.valueOf(price));
                                        history_total.setText(String.valueOf(historyList.size()));

                                    }

                                }

                                // The recycler view is shown with at least one entry; with none
                                // neither layout changes.
                                if(historyList.size()>0){
                                  setRecyclerViewvisable();
                                }
                            } else {
                                //沒有資料
                                setnoMonthLayoutvisable();
                            }
                        }
                    }

                }
            }

            // On a network failure nothing is updated, and the screen keeps whatever it last
            // showed.
            @Override
            public void onFailure(Call<GetHistoryResponse> call, Throwable t) {
            }
        });
    }

    /**
     * Hides the no-order layout, shows the scroll view, and binds a new adapter over the static
     * historyList.
     */
    public void setRecyclerViewvisable() {
        NestedScrollView scrollView = findViewById(R.id.NestedscrollView);
        RelativeLayout noOrderLayout = findViewById(R.id.no_orderlayout);
        noOrderLayout.setVisibility(View.INVISIBLE);
        scrollView.setVisibility(View.VISIBLE);
        // A new adapter is built on each load, so the list shows the rebuilt data without any
        // notify call.
        MonthHistoryAdapter adapter = new MonthHistoryAdapter(historyList);
            adapter.mSide = mSide;
        recyclerView.setAdapter(adapter);
            //讓scrollview 可以完全滑動避免卡住
        recyclerView.setNestedScrollingEnabled(false);
    }
    /**
     * Only the no-order layout is made visible; the scroll view keeps whatever visibility it had.
     */
    public void  setnoMonthLayoutvisable(){
        RelativeLayout noOrderLayout = findViewById(R.id.no_orderlayout);
        noOrderLayout.setVisibility(View.VISIBLE);
    }

}
