/*
 * Shows one month, or two adjoining months, of lunch menus or lunch order history as a day-by-day
 * scrolling list, under a summary card with month, year, count and total. The launching intent
 * chooses the path: its IsPay extra picks the history request and otherwise the menu list request,
 * and an optional lunch card extra replaces the year and months taken from the month string.
 * onCreate binds the views and calls checkAdapterShow, which fills the header and card and then
 * starts one request. Each response callback fills day-keyed maps, flattens them into one list in
 * day order, marks weekends, and hands the result to MonthLunchListAdapter. The pay button fetches
 * payment info for the month after the shown one and then opens the invoice screen.
 */
package com.evnevo.cdc.lunch.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.CalendarClass;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.GetHistoryRequest;
import com.evnevo.cdc.common.apiRequest.GetListRequest;
import com.evnevo.cdc.common.apiResponse.GetHistoryResponse;
import com.evnevo.cdc.common.apiResponse.GetLandingResponse;
import com.evnevo.cdc.common.apiResponse.GetListResponse;
import com.evnevo.cdc.lunch.adapter.MonthLunchListAdapter;
import com.evnevo.cdc.main.MyApplication;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One activity serves both loading paths, and they share their results through fields: filterMap,
 * filterSecondMap, list and isDoubleMonth are written by whichever callback runs and are never
 * cleared, so each instance is built to load once.
 */
public class MonthLunchListActivity extends AppCompatActivity implements View.OnClickListener {

    public Toolbar toolbar;
    private Button btnBack;
    private RecyclerView recyclerView;
    private TextView tvTitle;
    private Activity activity;
    private String month;
    private CardView cardView;
    /**
     * Day-of-month (1 to the month's length) to that day's entry for the first month, holding
     * GetListResponse.menuForDay on the list path or GetHistoryResponse.selectMenu on the history
     * path; later loops cast by path, so the two kinds must not be mixed.
     */
    private HashMap<Integer, Object> filterMap = new HashMap<>();
    /**
     * Same layout as filterMap for the second month, filled only when the data spans two months.
     */
    private HashMap<Integer, Object> filterSecondMap = new HashMap<>();
    private TextView tvMonth, tvYear, tvType, tvOrderTotal, iconPaid, iconNeedPay, iconNoPay, iconNoPayTxt;
    private String type;
    /**
     * Rows handed to the adapter: filterMap's entries in day order, then filterSecondMap's when
     * isDoubleMonth is set.
     */
    private ArrayList<Object> list = new ArrayList<>();
    private LoadingUtils loadingUtils;
    /**
     * From the IsPay extra; true sends checkAdapterShow to apiGetHistory, false to apiGetList.
     */
    private boolean isPay = false;
    /**
     * Set in apiGetHistory from the month string, moved to the card's year and month when a card
     * is given, and read later by that request's callback and by historyCardSet.
     */
    private CalendarClass calClass;
    private Button btnPay;
    private TextView cardContext;
    /**
     * Holds the same payCardData extra as lunchCard, since both are read from it.
     */
    private GetLandingResponse.lunchCard payCardData;
    private LinearLayout llIsPay, llContext;
    /**
     * Empty state, shown in place of the card and list after an error or when no rows were built.
     */
    private RelativeLayout rl_noOrderlayout;

    /**
     * Optional card from the payCardData extra; when present its year and order_months take over
     * from the month string in titles, requests and the dates built for each day.
     */
    private GetLandingResponse.lunchCard lunchCard;
    /**
     * True when the data covers two months; set from the card's two order months, from the list
     * response's isDoubleMonth flag, or from the first and last history order dates. It decides
     * whether filterSecondMap is filled and appended.
     */
    private boolean isDoubleMonth = false;

    /**
     * Binds the views, applies the first visibility choices, and ends in checkAdapterShow, which
     * starts the request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_month_lunch_list);

        activity = this;
        loadingUtils = new LoadingUtils(this);
        // Shown before any request starts; a request callback dismisses it, on success and on
        // failure.
        loadingUtils.show();
        // getExtras() is dereferenced directly, so this screen expects to be started with extras.
        isPay = getIntent().getExtras().getBoolean("IsPay", false);
        llIsPay = findViewById(R.id.ll_toPay);
        btnPay = findViewById(R.id.btn_next);
        btnPay.setOnClickListener(this);
        // This first choice for the payment section does not last: checkAdapterShow hides it again
        // and the card data or the response decides later.
        if ("Y".equalsIgnoreCase(MyApplication.userData.IsSchoolPayment) || "Y".equalsIgnoreCase(MyApplication.userData.IsCCF)) {
            llIsPay.setVisibility(View.GONE);
        } else {
            llIsPay.setVisibility(View.VISIBLE);
        }
        recyclerView = findViewById(R.id.recyclerview);

        tvTitle = findViewById(R.id.tv_title);
        btnBack = findViewById(R.id.btn_back);
        toolbar = findViewById(R.id.my_toolbar);
        cardView = findViewById(R.id.card_view);
        // Stays hidden until card or response data fills it.
        cardView.setVisibility(View.GONE);

        tvMonth = findViewById(R.id.tv_month);
        tvYear = findViewById(R.id.tv_year);
        tvType = findViewById(R.id.tv_type);
        tvOrderTotal = findViewById(R.id.tv_order_total);

        iconPaid = findViewById(R.id.icon_paid);
        iconNeedPay = findViewById(R.id.icon_need_pay);
        iconNoPay = findViewById(R.id.icon_no_pay);
        iconNoPayTxt = findViewById(R.id.txt_no_pay);
        llContext = findViewById(R.id.ll_context);
        rl_noOrderlayout = findViewById(R.id.no_orderlayout);
        cardContext = findViewById(R.id.cardContext);
        // Coming from the landing screen swaps the text under the card for the meal-selections
        // string.
        if (getIntent().hasExtra("landingIn")) {
            ((TextView) findViewById(R.id.cardContext)).setText(getResources().getString(R.string.mealSelections));
        }

        checkAdapterShow();
    }

    /**
     * Reads the month and card extras, fills the title and summary card from them, wires the back
     * button, then starts the history or list request. It must run after the views are bound,
     * since every view field is used here.
     */
    public void checkAdapterShow() {
        month = getIntent().getExtras().getString("month");
        // The same extra is read again into lunchCard below; the card drives everything that
        // follows.
        payCardData = (GetLandingResponse.lunchCard) getIntent().getExtras().get("payCardData");

        final SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        // month is expected as yyyy-MM-dd; if it fails to parse, for example a bare month number,
        // cal keeps the current date and the titles below fall back to this month.
        try {
            cal.setTime(sdfInput.parse(month));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        lunchCard = (GetLandingResponse.lunchCard) getIntent().getExtras().get("payCardData");
        cardView.setVisibility(View.GONE);
        // Both are reset so that only a card, or later the response, can show them.
        llIsPay.setVisibility(View.GONE);

        if (lunchCard != null) {
            cardView.setVisibility(View.VISIBLE);
            // The card's own year: a January card opened from a December date is next year's.
            tvYear.setText(lunchCard.year);
            String monthStr = getResources().getString(R.string.month);
            // A one-month card gets a localized name from Utils.monthTxt, only when a language
            // code is set. With two months, "tc" gives the numbers joined by "-" and one month
            // suffix (3 and 4 give "3-4" plus the suffix), "en" gives two English names, and any
            // other code leaves tvMonth unchanged.
            if (lunchCard.order_months.size() > 0) {
                if (lunchCard.order_months.size() == 1) {
                    if (MyApplication.userSetting != null) {
                        if (MyApplication.userSetting.lang_code != null) {
                            tvMonth.setText(Utils.monthTxt(this, MyApplication.userSetting.lang_code, lunchCard.order_months.get(0)));
                        }
                    }
                } else if (lunchCard.order_months.size() == 2) {
                    if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        tvMonth.setText(lunchCard.order_months.get(0) + "-" + lunchCard.order_months.get(1) + monthStr);
                    } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        String month1 = Utils.monthForEn(this, String.valueOf(lunchCard.order_months.get(0)));
                        String month2 = Utils.monthForEn(this, String.valueOf(lunchCard.order_months.get(1)));
                        tvMonth.setText(month1 + "-" + month2);
                    }
                }

            }
            // The card's item_number fills the field the bare-month list path later fills with its
            // counted quantity.
            tvType.setText(lunchCard.item_number);

            // The card total is shown only when neither IsCCF nor IsSchoolPayment is "Y"; flagged
            // accounts take the branch below.
            if (!"Y".equalsIgnoreCase(MyApplication.userData.IsCCF) && !"Y".equalsIgnoreCase(MyApplication.userData.IsSchoolPayment)) {
                if (lunchCard.order_total != null) {
                    // Only totals containing a dot are reformatted to two decimals. "12.5" shows
                    // "$12.50", while "12" shows "$12" unchanged. Pattern "0.00" keeps the leading
                    // zero, so 0.5 prints as "0.50" and zero as "0.00".
                    if (lunchCard.order_total.indexOf(".") != -1) {
                        Double price = Double.parseDouble(lunchCard.order_total);
                        DecimalFormat format = new DecimalFormat("0.00");
                        String numberAsString = format.format(price);
                        tvOrderTotal.setText("$" + numberAsString);
                    } else {
                        tvOrderTotal.setText("$" + lunchCard.order_total);
                    }
                }
            } else {
                // The flagged path starts from "$0" with the need-pay badge hidden, then each flag
                // sets its own total and notice.
                tvOrderTotal.setText("$0");
                iconNeedPay.setVisibility(View.GONE);
                if ("Y".equalsIgnoreCase(MyApplication.userData.IsSchoolPayment)) {
                    tvOrderTotal.setText("$" + lunchCard.order_total);
                    iconNoPay.setVisibility(View.VISIBLE);
                    iconNoPay.setText(getResources().getString(R.string.isSchoolPayTxt));
                }
                // This check runs after the school-payment one, so an account with both flags ends
                // with "$0" and the no-payment text.
                if ("Y".equalsIgnoreCase(MyApplication.userData.IsCCF)) {
                    tvOrderTotal.setText("$0");
                    iconNoPay.setVisibility(View.VISIBLE);
                    iconNoPayTxt.setVisibility(View.VISIBLE);
                    iconNoPay.setText(getResources().getString(R.string.noPayment));
                }
            }
            // The need-pay badge is hidden for status "2", and for status "1" when the account has
            // either flag set.
            if (("1".equalsIgnoreCase(lunchCard.order_status) && "Y".equalsIgnoreCase(MyApplication.userData.IsCCF))
                    || (("1".equals(lunchCard.order_status) && "Y".equalsIgnoreCase(MyApplication.userData.IsSchoolPayment)))
                    || "2".equals(lunchCard.order_status)) {
                iconNeedPay.setVisibility(View.GONE);
            }
            // Status "2" hides the payment section, and any other status shows it.
            if (lunchCard.order_status.equals("2")) {
                llIsPay.setVisibility(View.GONE);
            } else {
                llIsPay.setVisibility(View.VISIBLE);
            }
        }

        // Default title month is cal's one-based month: "2024-03-15" gives "3". A card replaces it
        // with its single month, or with both joined by a comma such as "3,4".
        String monthStr = String.valueOf(cal.get(Calendar.MONTH) + 1);
        if (lunchCard != null && lunchCard.order_months != null) {
            if (lunchCard.order_months.size() == 1) {
                monthStr = String.valueOf(lunchCard.order_months.get(0));
            } else if (lunchCard.order_months.size() == 2) {
                monthStr = String.valueOf(lunchCard.order_months.get(0)) + "," + String.valueOf(lunchCard.order_months.get(1));
            }
            String ptitle = "";
            // The "tc" title is the month number with a fixed Chinese suffix; other codes use
            // English month names ahead of "Lunch Menu".
            if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                ptitle = monthStr + "月份午餐";
            } else {
                // With two months the English title names both months, comma-joined, instead of
                // passing the combined "3,4" string to monthForEn.
                if (lunchCard.order_months.size() == 2) {
                    ptitle = Utils.monthForEn(this, String.valueOf(lunchCard.order_months.get(0))) + "," + Utils.monthForEn(this, String.valueOf(lunchCard.order_months.get(1))) + "Lunch Menu";
                } else {
                    ptitle = Utils.monthForEn(this, monthStr) + "Lunch Menu";
                }
            }
            tvTitle.setText(ptitle);
        } else {
            // Without a card the title uses only cal's month, which is the current month when the
            // month string did not parse.
            String ptitle = "";
            if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                ptitle = monthStr + "月份午餐";
            } else {
                ptitle = Utils.monthForEn(this, monthStr) + "Lunch Menu";
            }
            tvTitle.setText(ptitle);
        }

        // Size set after every title path so that all of them render the same.
        tvTitle.setTextSize(18);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The screen closes right after the normal back handling runs.
                onBackPressed();
                finish();
            }
        });
        // No request starts when the month extra is missing.
        if (month != null) {

            // A historyCard extra replaces the title before the history request; that request
            // later calls historyCardSet to fill the card.
            if (isPay) {
                if (getIntent().hasExtra("historyCard")) {
                    tvTitle.setText(getIntent().getExtras().getString("historyCard"));
                }
                apiGetHistory();
            } else {
                apiGetList();
            }
        }

    }


    /**
     * Requests one month's menu and builds the day list. The month string may be a full yyyy-MM-dd
     * date or a short month number with a separate year extra, and the length test below picks the
     * branch: full dates build a grid for the month after the parsed date, short months build it
     * for the requested month.
     */
    public void apiGetList() {

        final SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
        final Calendar cal = Calendar.getInstance();
        try {
            // Longer than three characters is treated as a full date; otherwise the year extra,
            // when present, is put into cal, while cal's month and day stay at today.
            if (month.length() > 3) {
                cal.setTime(sdfInput.parse(month));
            } else if (getIntent().getExtras().getString("year") != null) {
                // A bare month takes the year passed with it.
                cal.set(Calendar.YEAR, Integer.parseInt(getIntent().getExtras().getString("year")));
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // "2024-03-15" gives "3" with year 2024. A bare "5" with year extra "2023" is sent as "5"
        // for 2023.
        String month1 = month.length() > 3 ? String.valueOf(cal.get(Calendar.MONTH) + 1) : month;
        // Without a card this request stands; a card replaces it in the block below.
        GetListRequest getListRequest = new GetListRequest(String.valueOf(cal.get(Calendar.YEAR)), month1, "Y");

        // A card overrides the month with its first order month and the year with its own. An
        // empty order_months sends month "0".
        if (lunchCard != null) {
            // A two-month card marks the data as two months before any response comes back.
            if (lunchCard.order_months.size() == 2) {
                isDoubleMonth = true;
            }
            if (lunchCard.order_months != null) {
                if (lunchCard.order_months.size() > 0) {
                    getListRequest = new GetListRequest(lunchCard.year, String.valueOf(lunchCard.order_months.get(0)), "Y");
                } else {
                    getListRequest = new GetListRequest(String.valueOf(cal.get(Calendar.YEAR)), String.valueOf(0), "Y");
                }
            }
        }
        // cal2 is the first day of the requested month, used for the bare-month grid and card:
        // year "2024", month "2" gives 1 Feb 2024 with 29 days. Calendar is lenient by default, so
        // the month "0" request from an empty card becomes -1 and resolves to December of the year
        // before.
        final Calendar cal2 = Calendar.getInstance();
        cal2.set(Calendar.YEAR, Integer.valueOf(getListRequest.year));
        cal2.set(Calendar.MONTH, Integer.valueOf(getListRequest.month) - 1);
        cal2.set(Calendar.DATE, 1);


        // The callback runs once; every outcome ends by dismissing the loading indicator.
        ApiManager.getList(getListRequest, new Callback<GetListResponse>() {
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {
                GetListResponse result = response.body();
                // A missing body, result or data shows the empty state; only a missing body also
                // pops the network message.
                if (result == null || result.result == null || result.data == null) {
                    cardView.setVisibility(View.GONE);
                    llContext.setVisibility(View.GONE);
                    llIsPay.setVisibility(View.GONE);
                    rl_noOrderlayout.setVisibility(View.VISIBLE);
                    if (result == null) {
                        // An HTTP error comes with no body: shown as a network failure is.
                        String notNetWorkString = MonthLunchListActivity.this.getResources().getString(R.string.notNetWorkConnectMsg);
                        PopUpDialog.errorMsgDialog(MonthLunchListActivity.this, "", notNetWorkString);
                    }
                } else {
                    // "1000" is the only code handled as success; any other code shows the
                    // server's own code and message.
                    if ("1000".equalsIgnoreCase(response.body().result.code)) {

                        // The response's status replaces whatever the card set for the payment
                        // section.
                        if ("2".equalsIgnoreCase(result.data.orderStatus)) {
                            llIsPay.setVisibility(View.GONE);
                        } else {
                            llIsPay.setVisibility(View.VISIBLE);
                        }

                        if (result != null) {
                            // When the server says the menu spans two months, the card's month
                            // label is rebuilt from the dates of the first and last menu entries.
                            if (result.data != null && result.data.isDoubleMonth != null
                                    && "Y".equalsIgnoreCase(result.data.isDoubleMonth)) {
                                isDoubleMonth = true;

                                int month1 = 0, month2 = 0;
                                if (isDoubleMonth) {
                                    // Both months come from the menu's ends: entries from
                                    // "2024-07-02" to "2024-08-30" give 7 and 8.
                                    CalendarClass calendarClass = new CalendarClass(result.data.menu.get(0).date);
                                    CalendarClass calendarClass2 = new CalendarClass(result.data.menu.get(result.data.menu.size() - 1).date);
                                    month1 = Integer.parseInt(calendarClass.getMonth());
                                    month2 = Integer.parseInt(calendarClass2.getMonth());
                                } else {
                                    CalendarClass calendarClass = new CalendarClass(result.data.menu.get(0).date);
                                    month1 = Integer.parseInt(calendarClass.getMonth());
                                }
                                // Non-English labels use month numbers with this suffix, such as
                                // "7" suffix "-" "8" suffix; English uses two names joined by "-".
                                String title = getResources().getString(R.string.month);
                                if (!isDoubleMonth) {
                                    if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                                        String m = Utils.monthForEn(MonthLunchListActivity.this, String.valueOf(month1));
                                        tvMonth.setText(m);
                                    } else {
                                        tvMonth.setText(String.valueOf(month1) + title);
                                    }
                                } else {
                                    if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                                        String m = Utils.monthForEn(MonthLunchListActivity.this, String.valueOf(month1));
                                        String y = Utils.monthForEn(MonthLunchListActivity.this, String.valueOf(month2));
                                        tvMonth.setText(m + "-" + y);
                                    } else {
                                        tvMonth.setText(String.valueOf(month1) + title + "-" + String.valueOf(month2) + title);
                                    }
                                }

                            }
                        }


                        // The full-date grid covers the month after the parsed date: "2024-03-15"
                        // gives 30 days keyed 1 to 30 for dates "2024-04-01" to "2024-04-30".
                        if (month.length() > 3) {

                            final Calendar calendar = Calendar.getInstance();
                            // calendar starts as a copy so that cal keeps the parsed date for the
                            // second-month grid and the adapter's month.
                            calendar.setTime(cal.getTime());
                            calendar.add(Calendar.MONTH, 1);
                            // Day count and year come from calendar; with a card the month digits
                            // come from its first order month and are zero-padded to match the
                            // server's yyyy-MM-dd dates.
                            for (int i = 0; i < calendar.getActualMaximum(Calendar.DATE); i++) {
                                int getMonth = 0;
                                if (lunchCard == null) {
                                    getMonth = calendar.get(Calendar.MONTH) + 1;
                                }
                                String m = lunchCard == null ? String.format("%02d", getMonth) : String.format("%02d", lunchCard.order_months.get(0));

                                String d = String.format("%02d", i + 1);
                                String date = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + m + "-" + d;
                                if (response.body().data.menu != null) {
                                    // Each menu entry that does not match puts a fresh placeholder
                                    // for the day, and a matching entry overwrites it and stops
                                    // the scan. The day ends up holding its menu entry, or a
                                    // placeholder with this date and isHoliday "Y". An empty menu
                                    // list puts nothing at all.
                                    for (final GetListResponse.menuForDay menuForDay : response.body().data.menu) {
                                        if (menuForDay.date.equals(date)) {
                                            filterMap.put(i + 1, menuForDay);
                                            break;
                                        } else {
                                            GetListResponse.menuForDay notFound = new GetListResponse.menuForDay();
                                            notFound.date = date;
                                            notFound.isHoliday = "Y";
                                            filterMap.put(i + 1, notFound);
                                        }
                                    }
                                }
                            }
                            // The second grid starts on day 1 two months after the parsed date,
                            // which is the month after the one just built: "2024-03-15" gives 1
                            // May 2024 and 31 days in filterSecondMap.
                            if ("Y".equalsIgnoreCase(result.data.isDoubleMonth)) {
                                calendar.setTime(cal.getTime());
                                calendar.set(Calendar.DATE, 1);
                                calendar.add(Calendar.MONTH, 2);
                                setDoubleMonth(calendar, result);
                            }

                        } else {
                            // The bare-month grid uses the requested month's length from cal2, and
                            // with a card the month digits come from its first order month.
                            for (int i = 0; i < cal2.getActualMaximum(Calendar.DATE); i++) {
                                int getMonth = 0;
                                if (lunchCard == null) {
                                    getMonth = cal2.get(Calendar.MONTH) + 1;
                                }
                                String m = lunchCard == null ? String.format("%02d", getMonth) : String.format("%02d", lunchCard.order_months.get(0));

                                String d = String.format("%02d", i + 1);
                                // The year comes from cal: the "year" extra passed with a bare month.
                                String date = String.valueOf(cal.get(Calendar.YEAR)) + "-" + m + "-" + d;
                                if (response.body().data.menu != null) {
                                    for (final GetListResponse.menuForDay menuForDay : response.body().data.menu) {
                                        if (menuForDay.date.equals(date)) {
                                            filterMap.put(i + 1, menuForDay);
                                            break;
                                        } else {
                                            GetListResponse.menuForDay notFound = new GetListResponse.menuForDay();
                                            notFound.date = date;
                                            notFound.isHoliday = "Y";
                                            filterMap.put(i + 1, notFound);
                                        }
                                    }
                                }
                            }
                            // calendar is set to day 1, two months after cal; on this path cal
                            // holds the passed year with today's month. isDoubleMonth is set here
                            // too because this branch can be reached without the label block
                            // above.
                            if ("Y".equalsIgnoreCase(result.data.isDoubleMonth)) {
                                final Calendar calendar = Calendar.getInstance();
                                calendar.setTime(cal.getTime());
                                calendar.set(Calendar.DATE, 1);
                                calendar.add(Calendar.MONTH, 2);
                                isDoubleMonth = true;
                                setDoubleMonth(calendar, result);
                            }

                        }



                        // filterMap is read by key 1 to its size, so list follows day order. Each
                        // entry is added whatever its weekday, and a date that fails to parse is
                        // left out because the exception skips the add.
                        for (int i = 0; i < filterMap.size(); i++) {
                            GetListResponse.menuForDay checkWeek = (GetListResponse.menuForDay) filterMap.get(i + 1);
                            Calendar thisdate = Calendar.getInstance();
                            try {
                                thisdate.setTime(sdfInput.parse(checkWeek.date));
                                // Saturdays and Sundays get a holiday description, Chinese text
                                // for "tc" and "Holiday" otherwise: 2024-06-01, a Saturday, gets
                                // "Holiday" in English.
                                if (thisdate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || thisdate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                                    if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                                        checkWeek.holidayDesc = "是日假期";
                                    } else {
                                        checkWeek.holidayDesc = "Holiday";
                                    }
                                    list.add(checkWeek);
                                } else {
                                    list.add(checkWeek);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }


                        // The second month's days are appended after the first, so a two-month
                        // list runs straight from one month into the next.
                        if (isDoubleMonth) {
                            for (int i = 0; i < filterSecondMap.size(); i++) {
                                GetListResponse.menuForDay checkWeek = (GetListResponse.menuForDay) filterSecondMap.get(i + 1);
                                Calendar thisdate = Calendar.getInstance();
                                try {
                                    thisdate.setTime(sdfInput.parse(checkWeek.date));
                                    if (thisdate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || thisdate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                                        if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                                            checkWeek.holidayDesc = "是日假期";
                                        } else {
                                            checkWeek.holidayDesc = "Holiday";
                                        }
                                        list.add(checkWeek);
                                    } else {
                                        list.add(checkWeek);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                        // A non-empty list shows the card and the menu rows; an empty one shows
                        // the empty state.
                        if (list.size() > 0) {
                            final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
                            recyclerView.setLayoutManager(layoutManager);

                            // The adapter gets both the first-month map and the full list;
                            // isListData marks this as the menu-list path, which the history path
                            // leaves unset.
                            MonthLunchListAdapter adapter = new MonthLunchListAdapter(activity, filterMap);
                            adapter.isListData = true;
                            adapter.hidePenIcon = true;
                            // Taken from cal, which is the parsed date's month on the full-date
                            // path and today's month on the bare-month path.
                            adapter.setMonth(String.valueOf(cal.get(Calendar.MONTH) + 1));
                            adapter.setArraylist(list);
                            recyclerView.setAdapter(adapter);

                            // Only a one- or two-character bare month rewrites the card from the
                            // response: year, month label (left alone for two months), count,
                            // total and title all come from cal2 and the menu.
                            if (month.length() < 3) {
                                tvYear.setText(String.valueOf(cal2.get(Calendar.YEAR)));
                                if (!isDoubleMonth) {
                                    if (MyApplication.userSetting != null) {
                                        if (MyApplication.userSetting.lang_code != null) {
                                            if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                                                String month1 = getResources().getString(R.string.month);
                                                tvMonth.setText(String.valueOf(cal2.get(Calendar.MONTH) + 1) + month1);
                                            } else {
                                                String month1 = Utils.monthForEn(MonthLunchListActivity.this, String.valueOf(cal2.get(Calendar.MONTH) + 1));
                                                tvMonth.setText(month1);
                                            }
                                        }
                                    }
                                }
                                // Each day with a price that is not skipped adds its price once
                                // per selected choice. A day priced "30" with two selected choices
                                // adds 60.00 and 2 to the count, and a skipped day adds nothing.
                                int orderQty = 0;
                                double totalAmount = 0.0;
                                if (result.data.menu != null) {
                                    for (GetListResponse.menuForDay menuForDay : result.data.menu) {
                                        if (menuForDay.price != null) {
                                            for (GetListResponse.dayChoices dayChoices : menuForDay.choices) {
                                                // A missing isSkipped counts the same as "N".
                                                if (menuForDay.isSkipped == null || "N".equalsIgnoreCase(menuForDay.isSkipped)) {
                                                    if ("Y".equalsIgnoreCase(dayChoices.isSelected)) {
                                                        totalAmount += Double.parseDouble(menuForDay.price);
                                                        orderQty += 1;
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }

                                // Pattern "0.00" always shows two decimals: 60 gives "60.00", and
                                // no orders give "0.00".
                                DecimalFormat format = new DecimalFormat("0.00");
                                String numberAsString = format.format(totalAmount);
                                tvType.setText(String.valueOf(orderQty));

                                // IsCCF accounts always show "$0", whatever the computed sum.
                                if ("Y".equalsIgnoreCase(MyApplication.userData.IsCCF)) {
                                    tvOrderTotal.setText("$0");
                                } else {
                                    tvOrderTotal.setText("$" + numberAsString);
                                }

                                // The title now follows the requested month rather than the month
                                // the title was first built from.
                                if (MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")) {
                                    tvTitle.setText(String.valueOf(cal2.get(Calendar.MONTH) + 1) + "月份午餐");
                                } else {
                                    tvTitle.setText(Utils.monthForEn(MonthLunchListActivity.this, String.valueOf(cal2.get(Calendar.MONTH) + 1)) + "Lunch Menu");
                                }
                            }

                            cardView.setVisibility(View.VISIBLE);
                        } else {
                            // An empty list comes from a null or empty menu, since only the menu
                            // loops fill filterMap.
                            cardView.setVisibility(View.GONE);
                            llContext.setVisibility(View.GONE);
                            llIsPay.setVisibility(View.GONE);
                            rl_noOrderlayout.setVisibility(View.VISIBLE);
                        }
                    } else {
                        // The dialog shows the server's own code and message, and the screen
                        // switches to the empty state.
                        PopUpDialog.errorMsgDialog(MonthLunchListActivity.this, response.body().result.code, response.body().result.message);
                        cardView.setVisibility(View.GONE);
                        llContext.setVisibility(View.GONE);
                        llIsPay.setVisibility(View.GONE);
                        rl_noOrderlayout.setVisibility(View.VISIBLE);
                    }
                }
                // Reached after every branch of a response that arrived, including error codes.
                loadingUtils.dismiss();
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t) {
                // A network or parse failure gets the same empty state as an empty response, plus
                // the network message.
                loadingUtils.dismiss();
                cardView.setVisibility(View.GONE);
                llContext.setVisibility(View.GONE);
                llIsPay.setVisibility(View.GONE);
                rl_noOrderlayout.setVisibility(View.VISIBLE);
                String notNetWorkString = MonthLunchListActivity.this.getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(MonthLunchListActivity.this, "", notNetWorkString);
            }
        });
    }


    /**
     * Requests the order history for one month, or for the card's first order month, then builds
     * the day list from the returned orders. It runs in place of apiGetList when IsPay is set and
     * shares the same maps, list and adapter.
     */
    public void apiGetHistory() {
        // The loading indicator is already shown by onCreate; showing it here covers any other
        // caller.
        loadingUtils.show();
        final SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");


        // CalendarClass parses the month string, and its calendar field gives the request's year
        // and one-based month.
        calClass = new CalendarClass(month);

        GetHistoryRequest request = new GetHistoryRequest(String.valueOf(calClass.calendar.get(Calendar.YEAR)), String.valueOf(calClass.calendar.get(Calendar.MONTH) + 1));

        if (lunchCard != null) {
            // A two-month card sets isDoubleMonth, which the response may later override from the
            // order dates.
            if (lunchCard.order_months.size() == 2) {
                isDoubleMonth = true;
            }

            // A card overrides the request with its own year and first order month, and calClass's
            // year and zero-based month are moved to match.
            request = new GetHistoryRequest(lunchCard.year, String.valueOf(lunchCard.order_months.get(0)));
            calClass.calendar.set(Calendar.YEAR, Integer.parseInt(lunchCard.year));
            calClass.calendar.set(Calendar.MONTH, lunchCard.order_months.get(0) - 1);
        }


        // As with the list request, every outcome dismisses the loading indicator.
        ApiManager.getHistory(request, new Callback<GetHistoryResponse>() {

            @Override
            public void onResponse(Call<GetHistoryResponse> call, Response<GetHistoryResponse> response) {
                GetHistoryResponse result = response.body();
                // The empty state is shown for a missing body, result or data. A result without
                // data shows the server's message, and a missing body shows the network message.
                if (result == null || result.result == null || result.data == null) {
                    llContext.setVisibility(View.GONE);
                    llIsPay.setVisibility(View.GONE);
                    rl_noOrderlayout.setVisibility(View.VISIBLE);
                    // Only the case with a result but no data reaches this dialog, since the other
                    // two are ruled out.
                    if (result != null && result.result != null) {
                        PopUpDialog.errorMsgDialog(MonthLunchListActivity.this, result.result.code, result.result.message);
                    } else if (result == null) {
                        // An HTTP error comes with no body: shown as a network failure is.
                        String notNetWorkString = MonthLunchListActivity.this.getResources().getString(R.string.notNetWorkConnectMsg);
                        PopUpDialog.errorMsgDialog(MonthLunchListActivity.this, "", notNetWorkString);
                    }
                } else {

                    // "1000" is the success code; any other code shows the server's code and
                    // message with the empty state.
                    if ("1000".equalsIgnoreCase(result.result.code)) {

                        // Status "2" hides the payment section. For an account whose IsCCF and
                        // IsSchoolPayment are both exactly "N", it turns the need-pay badge into a
                        // paid badge; a null flag leaves the badge unchanged.
                        if ("2".equalsIgnoreCase(result.data.orderStatus)) {
                            llIsPay.setVisibility(View.GONE);

                            if ("N".equalsIgnoreCase(MyApplication.userData.IsCCF) && "N".equalsIgnoreCase(MyApplication.userData.IsSchoolPayment)) {
                                iconNeedPay.setVisibility(View.VISIBLE);
                                // Context.getDrawable(int) needs API 21, so older devices take the
                                // drawable from Resources and use the older setter.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    iconNeedPay.setBackground(getDrawable(R.drawable.rounded_corner_paid));
                                } else {
                                    iconNeedPay.setBackgroundDrawable(getResources().getDrawable(R.drawable.rounded_corner_paid));
                                }

                                iconNeedPay.setText(getResources().getString(R.string.paid));
                            }
                        }


                        // Two or more orders decide the span from their first and last dates,
                        // replacing the card's value; with fewer orders the card's value stands.
                        if (result.data.orders != null && result.data.orders.size() >= 2) {
                            isDoubleMonth = isDoubleMonthForOrderHistory(result.data.orders.get(0).date, result.data.orders.get(result.data.orders.size()-1).date);
                        }

                        final Calendar calObj = Calendar.getInstance();

                        // The grid month and year are taken from the first order's date when there
                        // is one, else from calClass.
                        calObj.setTime(calClass.calendar.getTime());
                        if (result.data.orders != null) {
                            if (result.data.orders.size() > 0) {
                                if (result.data.orders.get(0).date != null && !result.data.orders.get(0).date.isEmpty()) {
                                    CalendarClass dateClass = new CalendarClass(result.data.orders.get(0).date);
                                    calObj.setTime(dateClass.calendar.getTime());
                                }
                            }
                        }

                        // The first grid covers calObj's month: a first order dated "2024-09-03"
                        // gives 30 days, "2024-09-01" to "2024-09-30". The year comes from calObj,
                        // and the month digits come from calObj or from the card's first order
                        // month.
                        for (int i = 0; i < calObj.getActualMaximum(Calendar.DATE); i++) {
                            int getMonth = 0;
                            if (lunchCard == null) {
                                getMonth = calObj.get(Calendar.MONTH) + 1;
                            }
                            // Zero-padded so that the built date matches the orders' yyyy-MM-dd
                            // text exactly.
                            String m = lunchCard == null ? String.format("%02d", getMonth) : String.format("%02d", lunchCard.order_months.get(0));
                            String d = String.format("%02d", i + 1);

                            String date = String.valueOf(calObj.get(Calendar.YEAR)) + "-" + m + "-" + d;
                            if (result.data.orders != null) {
                                for (final GetHistoryResponse.selectMenu menuForDay : result.data.orders) {
                                    // As in the menu grid, the scan leaves either the matching
                                    // order or a placeholder with isHoliday "Y". With a null or
                                    // empty order list the day gets no entry.
                                    if (menuForDay.date.equals(date)) {

                                        filterMap.put(i + 1, menuForDay);
                                        break;
                                    } else {
                                        GetHistoryResponse.selectMenu notFound = new GetHistoryResponse.selectMenu();
                                        notFound.date = date;
                                        notFound.isHoliday = "Y";
                                        filterMap.put(i + 1, notFound);
                                    }
                                }

                            }
                        }

                        // The second month starts on day 1 of the month after calObj: a September
                        // grid is followed by 1 October and 31 days.
                        if (isDoubleMonth) {
                            calObj.set(Calendar.DATE, 1);
                            calObj.add(Calendar.MONTH, 1);
                            for (int i = 0; i < calObj.getActualMaximum(Calendar.DATE); i++) {
                                int getMonth = 0;
                                if (lunchCard == null) {
                                    getMonth = calObj.get(Calendar.MONTH) + 1;
                                }
                                // With a card, the second month's digits come from its second
                                // order month, which the card must have for this path.
                                String m = lunchCard == null ? String.format("%02d", getMonth) : String.format("%02d", lunchCard.order_months.get(1));
                                String d = String.format("%02d", i + 1);

                                String date = String.valueOf(calObj.get(Calendar.YEAR)) + "-" + m + "-" + d;
                                if (result.data.orders != null) {
                                    for (final GetHistoryResponse.selectMenu menuForDay : result.data.orders) {
                                        if (menuForDay.date.equals(date)) {

                                            filterSecondMap.put(i + 1, menuForDay);
                                            break;
                                        } else {
                                            GetHistoryResponse.selectMenu notFound = new GetHistoryResponse.selectMenu();
                                            notFound.date = date;
                                            notFound.isHoliday = "Y";
                                            filterSecondMap.put(i + 1, notFound);
                                        }
                                    }

                                }
                            }
                        }


                        // Built the same way as on the list path: day order, weekend descriptions,
                        // and an entry left out if its date fails to parse.
                        for (int i = 0; i < filterMap.size(); i++) {
                            GetHistoryResponse.selectMenu checkWeek = (GetHistoryResponse.selectMenu) filterMap.get(i + 1);
                            Calendar thisdate = Calendar.getInstance();
                            try {
                                thisdate.setTime(sdfInput.parse(checkWeek.date));
                                if (thisdate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || thisdate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                                    if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                                        checkWeek.holidayDesc = "是日假期";
                                    } else {
                                        checkWeek.holidayDesc = "Holiday";
                                    }
                                    list.add(checkWeek);
                                } else {
                                    list.add(checkWeek);
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }

                        // The second month's rows follow the first month's.
                        if (isDoubleMonth) {

                            for (int i = 0; i < filterSecondMap.size(); i++) {
                                GetHistoryResponse.selectMenu checkWeek = (GetHistoryResponse.selectMenu) filterSecondMap.get(i + 1);
                                Calendar thisdate = Calendar.getInstance();
                                try {
                                    thisdate.setTime(sdfInput.parse(checkWeek.date));
                                    if (thisdate.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || thisdate.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
                                        if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                                            checkWeek.holidayDesc = "是日假期";
                                        } else {
                                            checkWeek.holidayDesc = "Holiday";
                                        }
                                        list.add(checkWeek);
                                    } else {
                                        list.add(checkWeek);
                                    }
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        // A non-empty list needs at least one order, because only the order loops
                        // fill the maps; historyCardSet relies on this when it reads the first
                        // order.
                        if (list.size() > 0) {
                            final RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(activity);
                            recyclerView.setLayoutManager(layoutManager);

                            // Unlike the list path, isListData stays at its default here.
                            MonthLunchListAdapter adapter = new MonthLunchListAdapter(activity, filterMap);
                            adapter.hidePenIcon = true;
                            // The month comes from calClass, which matches the card's first order
                            // month when a card is given.
                            adapter.setMonth(String.valueOf(calClass.calendar.get(Calendar.MONTH) + 1));
                            adapter.setArraylist(list);
                            recyclerView.setAdapter(adapter);
                            // Only a historyCard launch rewrites the summary card from the orders.
                            if (getIntent().hasExtra("historyCard")) {
                                historyCardSet(result);
                            }
                        } else {
                            // No orders came back, so the empty state replaces the list and the
                            // payment section.
                            llContext.setVisibility(View.GONE);
                            llIsPay.setVisibility(View.GONE);
                            rl_noOrderlayout.setVisibility(View.VISIBLE);
                        }

                    } else {

                        // A non-success code hides the list and payment section before the
                        // server's message is shown.
                        llContext.setVisibility(View.GONE);
                        llIsPay.setVisibility(View.GONE);
                        rl_noOrderlayout.setVisibility(View.VISIBLE);
                        PopUpDialog.errorMsgDialog(MonthLunchListActivity.this, result.result.code, result.result.message);
                    }
                }

                // Dismissed after every branch of a response that arrived.
                loadingUtils.dismiss();
            }

            @Override
            public void onFailure(Call<GetHistoryResponse> call, Throwable t) {
                // A failed call shows the empty state and the network message.
                loadingUtils.dismiss();
                llContext.setVisibility(View.GONE);
                llIsPay.setVisibility(View.GONE);
                rl_noOrderlayout.setVisibility(View.VISIBLE);
                String notNetWorkString = MonthLunchListActivity.this.getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(MonthLunchListActivity.this, "", notNetWorkString);
            }
        });
    }

    /**
     * Fills the summary card from history orders: month label from the first order, and also from
     * the last for two months, year from calClass, count and total from the orders. It is called
     * only after a non-empty list was built, so orders has at least one element.
     */
    public void historyCardSet(GetHistoryResponse response) {
        int month1 = 0;
        int month2 = 0;
        // For two months the label spans the first and last order dates, for example 9 and 10 for
        // "2024-09-28" and "2024-10-02".
        if (isDoubleMonth) {
            CalendarClass calendarClass = new CalendarClass(response.data.orders.get(0).date);
            CalendarClass calendarClass2 = new CalendarClass(response.data.orders.get(response.data.orders.size() - 1).date);
            month1 = Integer.parseInt(calendarClass.getMonth());
            month2 = Integer.parseInt(calendarClass2.getMonth());
        } else {
            CalendarClass calendarClass = new CalendarClass(response.data.orders.get(0).date);
            month1 = Integer.parseInt(calendarClass.getMonth());
        }
        // Month-number suffix used by the non-English labels, the same one the list path uses.
        String month = getResources().getString(R.string.month);
        if (!isDoubleMonth) {
            if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                String m = Utils.monthForEn(MonthLunchListActivity.this, String.valueOf(month1));
                tvMonth.setText(m);
            } else {
                tvMonth.setText(String.valueOf(month1) + month);
            }
        } else {
            if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                String m = Utils.monthForEn(MonthLunchListActivity.this, String.valueOf(month1));
                String y = Utils.monthForEn(MonthLunchListActivity.this, String.valueOf(month2));
                tvMonth.setText(m + "-" + y);
            } else {
                tvMonth.setText(String.valueOf(month1) + month + "-" + String.valueOf(month2) + month);
            }
        }

        // The card replaces the payment section and the context text, and all three status badges
        // are hidden.
        llIsPay.setVisibility(View.GONE);
        cardView.setVisibility(View.VISIBLE);
        // Year from calClass, which follows the card's year when one was given, not from the
        // orders.
        tvYear.setText(String.valueOf(calClass.calendar.get(Calendar.YEAR)));
        cardContext.setVisibility(View.GONE);

        iconNoPay.setVisibility(View.GONE);
        iconNeedPay.setVisibility(View.GONE);
        iconPaid.setVisibility(View.GONE);

        // The total adds every priced order, while the count below only counts entries whose order
        // field is set. Prices "30", "30" and null with two orders set give "$60.00" and 2.
        double menuAmount = 0.0;
        int orderQty = 0;
        if (response.data.orders != null) {
            for (int i = 0; i < response.data.orders.size(); i++) {
                if (response.data.orders.get(i).price != null) {
                    menuAmount += Double.parseDouble(response.data.orders.get(i).price);
                }
            }
        }
        DecimalFormat format = new DecimalFormat("0.00");
        String numberAsString = format.format(menuAmount);
        // A second pass counts orders; it is kept separate from the price sum, so an unpriced
        // order still counts.
        if (response.data.orders != null) {
            for (int i = 0; i < response.data.orders.size(); i++) {
                if (response.data.orders.get(i).order != null) {
                    orderQty += 1;
                }
            }
        }
        tvType.setText(String.valueOf(orderQty));
        // IsCCF accounts show "$0" even when the orders have prices.
        if ("Y".equalsIgnoreCase(MyApplication.userData.IsCCF)) {
            tvOrderTotal.setText("$0");
        } else {
            tvOrderTotal.setText("$" + numberAsString);
        }
    }

    /**
     * Fills filterSecondMap for every day of calendar's month, using the calendar's year and a
     * month taken from the last menu date, or from the card's second order month. Nothing is
     * filled when data or menu is null.
     */
    private void setDoubleMonth(Calendar calendar, GetListResponse result) {
        for (int i = 0; i < calendar.getActualMaximum(Calendar.DATE); i++) {
            if (result.data != null && result.data.menu != null) {
                // The last menu entry marks the second month: menu ending "2024-05-31" gives "05".
                CalendarClass calendarClass = new CalendarClass(result.data.menu.get(result.data.menu.size() - 1).date);
                // Zero-padded so that the built date matches the menu's yyyy-MM-dd text.
                String m = lunchCard == null ? String.format("%02d", Integer.parseInt(calendarClass.getMonth())) : String.format("%02d", lunchCard.order_months.get(1));

                String d = String.format("%02d", i + 1);
                String date = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + m + "-" + d;

                // Same scan as the first grid: a matching menu entry stays, otherwise the day
                // keeps a placeholder with isHoliday "Y".
                for (final GetListResponse.menuForDay menuForDay : result.data.menu) {
                    if (menuForDay.date.equals(date)) {
                        filterSecondMap.put(i + 1, menuForDay);
                        break;
                    } else {
                        GetListResponse.menuForDay notFound = new GetListResponse.menuForDay();
                        notFound.date = date;
                        notFound.isHoliday = "Y";
                        filterSecondMap.put(i + 1, notFound);
                    }
                }
            }

        }
    }

    /**
     * Returns true when CalendarClass reads different month strings from the two dates:
     * "2024-09-28" and "2024-10-02" give true, and two September dates give false.
     * TextUtils.equals also treats two null months as equal.
     */
    public boolean isDoubleMonthForOrderHistory(String date1, String date2){
        CalendarClass calendarClass = new CalendarClass(date1);
        CalendarClass calendarClass2 = new CalendarClass(date2);
        return !TextUtils.equals(calendarClass.getMonth(), calendarClass2.getMonth());
    }

    /**
     * Only the pay button is handled. It fetches payment info for the month after the shown one
     * and, once that returns, opens the invoice screen for that month and closes this one.
     */
    @Override
    public void onClick(View view) {
        // The month string must parse here; on failure cal stays at today, and the next month is
        // counted from the current one.
        if (view.getId() == R.id.btn_next) {
            final SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
            final Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(sdfInput.parse(month));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            // The month after the parsed one, one-based and zero-padded, with its year: a
            // September month string gives "10", a December one "01" of the next year.
            cal.add(Calendar.MONTH, 1);
            String getMonth = String.format("%02d", cal.get(Calendar.MONTH) + 1);
            loadingUtils.show();
            // The listener runs only when Utils calls back, and that is where the loading
            // indicator is dismissed.
            Utils.apigetPaymentInfo(String.valueOf(cal.get(Calendar.YEAR)), getMonth, new Utils.OnApiListener() {
                @Override
                public void onApiClick() {
                    loadingUtils.dismiss();
                    // The target month is worked out again inside the callback, from the same
                    // month string and with the same one-month step.
                    Intent intent = new Intent(MonthLunchListActivity.this, OrderingInvoiceActivity.class);
                    final SimpleDateFormat sdfInput = new SimpleDateFormat("yyyy-MM-dd");
                    final Calendar cal = Calendar.getInstance();
                    try {
                        cal.setTime(sdfInput.parse(month));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Same shift as the request: "2024-12-10" gives month "01" and year "2025" in
                    // the extras.
                    cal.add(Calendar.MONTH, 1);

                    intent.putExtra("month", String.format("%02d", cal.get(Calendar.MONTH) + 1));
                    intent.putExtra("year", String.valueOf(cal.get(Calendar.YEAR)));
                    startActivity(intent);
                    // This screen closes, so going back from the invoice does not return to it.
                    finish();

                }
            });
        }
    }
}
