/*
 * Runs the lunch-ordering screen, where the user picks one meal choice for each school day of one
 * month, or of two months when the "DoubleMonth" extra is true. onCreate wires the views and calls
 * apiGetServerTime, which sets the calendar's selectable range from the server clock; apiGetList
 * then loads the menu, and apiGetPublicHoliday, after checkMeunNoComeDay and checkDayOff, disables
 * days and shows the first day's choices. Each calendar tap passes a guard in onDateSelected
 * before OnDateChanged builds an OrderingAdapter whose selection callback moves on to the next
 * day. mSelectedItems, keyed by "yyyy-MM-dd" strings, is shared by the adapter, the dot
 * decorators, the progress bar and apiSaveChoices, which posts the choices and then opens the
 * confirm page or closes.
 */
package com.evnevo.cdc.lunch.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.CalendarClass;
import com.evnevo.cdc.common.LoadingUtils;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.SharedPreferencesHelper;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiRequest.GetListRequest;
import com.evnevo.cdc.common.apiRequest.GetServerTimeRequest;
import com.evnevo.cdc.common.apiRequest.SaveChoicesRequest;
import com.evnevo.cdc.common.apiResponse.GetListResponse;
import com.evnevo.cdc.common.apiResponse.GetListResponse.Data;
import com.evnevo.cdc.common.apiResponse.GetListResponse.dayChoices;
import com.evnevo.cdc.common.apiResponse.GetListResponse.menuForDay;
import com.evnevo.cdc.common.apiResponse.GetServerTimeResponse;
import com.evnevo.cdc.common.apiResponse.SaveChoicesResponse;
import com.evnevo.cdc.lunch.adapter.OrderingAdapter;
import com.evnevo.cdc.main.MyApplication;
import com.evnevo.cdc.main.activity.SplashActivity;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.spans.DotSpan;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderingActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tutorial overlay; it is looked up only in the first-order branch of onCreate, so it stays
     * null when that branch is skipped.
     */
    private ImageButton ibTutorial;

    /**
     * Server time as parsed in apiGetServerTime.
     */
    private Date date;

    /**
     * Set to the server time and then moved one month ahead, so its MONTH is the first ordering
     * month; the headers and checkDayOff's month filter read it.
     */
    private Calendar calendar = Calendar.getInstance();
    // HashMap<"orderDate","menuForDay"> 假日
    private HashMap<String, menuForDay> spHoliday = new HashMap<>();

    /**
     * "yyyy-MM-dd" dates in the menu's month or months that have no menu entry, collected by
     * checkMeunNoComeDay and turned into disabled days by checkDayOff.
     */
    private List<String> meunNolistDay = new ArrayList<>();
    /**
     * Read by checkDayOff; only its dates in the first ordering month become disabled days.
     */
    private List<String> publicHoliday = new ArrayList<>();
    /**
     * Rebuilt by checkDayOff. The same list object backs the CalendarHoliday decorator, goes to
     * OrderRecordActivity, and is checked in onOrderSelected.
     */
    private ArrayList<CalendarDay> holidayDates = new ArrayList<>();
    /**
     * Stub menuForDay entries, one per holidayDates day with isHoliday "Y", passed to
     * ConfirmOrderingActivity.
     */
    private ArrayList<menuForDay> confirmHoliday = new ArrayList<>();

    private LoadingUtils loadingUtils;

    /**
     * Request year and month. apiGetList sets them from calendars; apiSaveChoices replaces them
     * with the earliest selected month when any selection exists.
     */
    private String year, month;

    private ProgressBar pb;

    private TextView tvHeader, tvsubHeader, complete_percent_value, complete_day_value, tvIngredientsTips;

    private RelativeLayout rlCV;

    private RecyclerView rvOrderingOption;

    /**
     * progressBarUpdate keeps exactly one of btnConfirm and btnCheckMeun visible.
     */
    private Button saveBtn, btnTitle, btnConfirm, btnCheckMeun;

    private TextView btnNextMonth, btnBeforMonth;

    private MaterialCalendarView cv;

    /**
     * Menu from the last successful getList, null until then. Its indexes are treated as day
     * order: get(0) is taken as the first day, the last entry as the final day, and get(count - 1)
     * as the day before.
     */
    private ArrayList<menuForDay> menu;

    /**
     * Filled only in double-month mode: entries in the first ordering month, split from the others
     * by month number alone.
     */
    private ArrayList<menuForDay> thisMonthMenu = new ArrayList<>();
    /**
     * Every menu entry not placed in thisMonthMenu, which covers the second month in double-month
     * mode.
     */
    private ArrayList<menuForDay> nextMonthMenu = new ArrayList<>();


    /**
     * Shows one of two icon-font glyphs (typeface set in onCreate) that btnTitle swaps as it hides
     * or shows the calendar container.
     */
    TextView calendar_icon;
    /**
     * Day last selected on the calendar; a refused tap puts the selection back on it.
     */
    private CalendarDay mSelectDay;

    /**
     * Kept in a field so its own button listener can dismiss it.
     */
    private Dialog needSelectDialog;

    /**
     * Cover view, hidden once apiGetPublicHoliday has shown the first day.
     */
    private View white;
    private LinearLayout llDoubleMonth;

    /**
     * Built from the server time. After addMonth(1), its getYear and getMonth are the values sent
     * in GetListRequest.
     */
    private CalendarClass calendars;

    /**
     * Set by the confirm button just before apiSaveChoices. A successful save then opens
     * ConfirmOrderingActivity instead of finishing, and the flag is cleared after the launch.
     */
    private boolean goToConfirmPage = false;

    /**
     * Preference flag read with a default of true, so the tutorial shows until it is tapped once.
     */
    private static final String KEY_FIRST_ORDER = "first_order";

    /**
     * With callastday, bounds the calendar's selectable range. The month buttons page to these
     * months, and the return handlers clear selections across them.
     */
    private Calendar calfirstday = Calendar.getInstance();
    private Calendar callastday = Calendar.getInstance();
    /**
     * Shared "yyyy-MM-dd" parser for menu dates.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * Menu entries that are neither holidays nor skipped (case-insensitive "Y"), appended in
     * apiGetList and used by the tap guard.
     */
    private ArrayList<menuForDay> canSelectMeun = new ArrayList<>();
    /**
     * Read from the "DoubleMonth" extra in onCreate. When true, the range spans two months and the
     * month split, month buttons and extra clearing loops come into play.
     */
    private boolean isDoubleMonth;//檢查是否為兩個月的預訂期間
    /**
     * Total returned by the save call, forwarded to the confirm page.
     */
    private String this_order_total;
    /**
     * Key is the day as "yyyy-MM-dd" and the value is the chosen dayChoices. The map is handed to
     * each OrderingAdapter, and its size drives the progress bar and the jump logic.
     */
    private HashMap<String, Object> mSelectedItems = new HashMap<>();
    /**
     * Holds one entry per menu day that has at least one choice, mapping the date to that whole
     * menuForDay.
     */
    private HashMap<String, Object> mItemsSide = new HashMap<>();//給次要菜色用來辨別主菜的
    /**
     * Used for both OrderRecordActivity and ConfirmOrderingActivity, so onActivityResult tells the
     * two apart by which extra is present.
     */
    private int REQUEST_CODE = 1000;//紀錄

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            if (data.hasExtra("EditDay")) {
                String EditDay = data.getExtras().getString("EditDay");
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                final Calendar editCalendar = Calendar.getInstance();
                try {
                    // If parsing fails, editCalendar keeps the current time, and that day is the
                    // one selected.
                    editCalendar.setTime(format.parse(EditDay));
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                //將日曆的該月的每一天全部清空
                for (int day = 1; day <= editCalendar.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
                    Calendar calendar_back = Calendar.getInstance();
                    calendar_back.set(editCalendar.get(Calendar.YEAR), editCalendar.get(Calendar.MONTH), day);
                    cv.setDateSelected(calendar_back, false);
                }

                // In double-month mode, both ordering months are cleared too, so a mark left in
                // the other month is removed.
                if (isDoubleMonth) {
                    for (int i = 1; i <= calfirstday.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                        Calendar calendar_back = Calendar.getInstance();
                        calendar_back.set(calfirstday.get(Calendar.YEAR), calfirstday.get(Calendar.MONTH), i);
                        cv.setDateSelected(calendar_back, false);
                    }
                    for (int i = 1; i <= callastday.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                        Calendar calendar_back = Calendar.getInstance();
                        calendar_back.set(callastday.get(Calendar.YEAR), callastday.get(Calendar.MONTH), i);
                        cv.setDateSelected(calendar_back, false);
                    }
                }

                //讓此日被選中
                cv.setDateSelected(editCalendar, true);
                mSelectDay = CalendarDay.from(editCalendar);
                // The choice list and the calendar page change one second later, posted on the
                // calendar view.
                cv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //下方菜單動起來
                        OnDateChanged(cv, CalendarDay.from(editCalendar), true);
                        cv.setCurrentDate(editCalendar);
                    }
                }, 1000);
            }

            if (data.hasExtra("ConfirmBackDate")) {
                //從ConfirmOrderingActivity帶回來的日期
                String ConfirmBackDate = data.getExtras().getString("ConfirmBackDate");
                confirmPageBackSelection(ConfirmBackDate);
            }
        }
    }

    @Override
    public void onBackPressed() {
        showPopup();
    }

    /**
     * Dispatches by view identity. Confirm saves and then opens the confirm page, the menu check
     * opens OrderRecordActivity, the title toggles the calendar, and the two month buttons page
     * the non-swipeable calendar.
     */
    public void onClick(View v) {

        if (v == btnConfirm) {
            // The flag must be set before apiSaveChoices, because the save callback reads it to
            // choose between the confirm page and finish.
            goToConfirmPage = true;
            apiSaveChoices();
        } else if (v == btnCheckMeun) {
            Intent intent = new Intent(OrderingActivity.this, OrderRecordActivity.class);
            // Current holidays, selections and menu go along as extras; the screen's result comes
            // back through onActivityResult with REQUEST_CODE.
            intent.putExtra("HolidayDates", holidayDates);
            intent.putExtra("SelectItem", mSelectedItems);
            intent.putExtra("isDoubleMonth", isDoubleMonth);
            intent.putExtra("meun", menu);
            startActivityForResult(intent, REQUEST_CODE);
        } else if (v == btnTitle) {
            if (rlCV.getVisibility() == View.VISIBLE) {
                rlCV.setVisibility(View.GONE);
                calendar_icon.setText("\ue902");
            } else {
                rlCV.setVisibility(View.VISIBLE);
                calendar_icon.setText("\ue905");
            }

        } else if (v == tvIngredientsTips) {
            Intent intent = new Intent();
            intent.setClass(OrderingActivity.this, IngredientsTipsActivity.class);
            intent.putExtra("DoubleMonth", isDoubleMonth);
            startActivity(intent);
        } else if (v == btnBeforMonth) {
            // Paging is disabled in apiGetServerTime, so these buttons and setCurrentDate calls
            // are the only way to change the shown month.
            cv.setCurrentDate(calfirstday);
        } else if (v == btnNextMonth) {
            cv.setCurrentDate(callastday);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordering);

        // The tutorial shows while the preference is still true (default true) and userSetting
        // exists; tapping it hides it and stores false, so it is not shown again.
        if (SharedPreferencesHelper.get(KEY_FIRST_ORDER, true) && MyApplication.userSetting != null) {
            ibTutorial = findViewById(R.id.btn_tutorial);
            ibTutorial.setVisibility(View.VISIBLE);
            ibTutorial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ibTutorial.setVisibility(View.GONE);
                    SharedPreferencesHelper.save(KEY_FIRST_ORDER, false);
                }
            });

            //判斷教學檔是否換語言
            if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                Glide.with(this).load(R.drawable.app_tutorial_ordering__en).into(ibTutorial);
            } else {
                Glide.with(this).load(R.drawable.app_tutorial_ordering).into(ibTutorial);
            }
        }

        // Locale priority: a logged-in user's non-empty lang_code, then the stored "sysDefLang"
        // when noLoginCode is empty, otherwise noLoginCode.
        if (MyApplication.isLogin() && MyApplication.userSetting != null && !Utils.isEmpty(MyApplication.userSetting.lang_code)) {
            Utils.setLocale(this, MyApplication.userSetting.lang_code);
        } else if (Utils.isEmpty(MyApplication.noLoginCode)) {
            Utils.setLocale(this, SharedPreferencesHelper.get("sysDefLang", ""));
        } else {
            Utils.setLocale(this, MyApplication.noLoginCode);
        }

        loadingUtils = new LoadingUtils(this);

        white = findViewById(R.id.whitePage);

        // getExtras() is called without a null check, so the activity must be started with extras;
        // a missing "DoubleMonth" key means single-month mode.
        isDoubleMonth = getIntent().getExtras().getBoolean("DoubleMonth", false);


        rlCV = findViewById(R.id.rl_cv);
        llDoubleMonth = findViewById(R.id.ll_double_month);
        // Single-month mode hides the month-switch bar and lets the calendar fill the container
        // height.
        if (!isDoubleMonth) {
            llDoubleMonth.setVisibility(View.GONE);
        }


        btnTitle = findViewById(R.id.btn_title);
        btnTitle.setOnClickListener(this);

        btnConfirm = findViewById(R.id.btn_confirm);
        btnConfirm.setOnClickListener(this);

        btnCheckMeun = findViewById(R.id.btn_checkMeun);
        btnCheckMeun.setOnClickListener(this);

        tvIngredientsTips = findViewById(R.id.Ingredients_Tips);
        tvIngredientsTips.setOnClickListener(this);

        cv = findViewById(R.id.cv);
        if (!isDoubleMonth) {
            cv.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
            cv.requestLayout();
        }
        tvHeader = findViewById(R.id.header);
        tvsubHeader = findViewById(R.id.sub_header);
        complete_day_value = findViewById(R.id.txt_complete_day_value);
        complete_percent_value = findViewById(R.id.txt_complete_percent_value);
        pb = findViewById(R.id.activeProgress);

        rvOrderingOption = findViewById(R.id.rv_ordering_option);
        rvOrderingOption.setLayoutManager(new LinearLayoutManager(OrderingActivity.this));

        calendar_icon = findViewById(R.id.calendar_icon);
        calendar_icon.setTypeface(Utils.typeface(this, "icomoon"));
        calendar_icon.setText("\ue905");

        btnNextMonth = findViewById(R.id.btn_next_month);
        btnNextMonth.setOnClickListener(this);
        btnBeforMonth = findViewById(R.id.btn_befor_month);
        btnBeforMonth.setOnClickListener(this);

        // Starts the chain apiGetServerTime, then apiGetList, then apiGetPublicHoliday, which ends
        // the loading indicator.
        apiGetServerTime();

        cv.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull final MaterialCalendarView widget, @NonNull final CalendarDay date, boolean selected) {

                //檢查是否有已選取產品
                boolean isVisi = false;
                for (String key : mSelectedItems.keySet()) {
                    //這邊mSelectedItems所存入的key
                    if (key.equalsIgnoreCase(date.getYear() + "-" + String.format("%02d", (date.getMonth() + 1)) + "-" + String.format("%02d", date.getDay()))) {
                        isVisi = true;
                        break;
                    }
                }
                //檢查此天是否有菜單(也必檢查菜單總數，若種數能超過則給他選)
                if (!isVisi) {
                    for (int count = 0; count < menu.size(); count++) {
                        if (menu.get(count).date.equalsIgnoreCase(date.getYear() + "-" + String.format("%02d", (date.getMonth() + 1)) + "-" + String.format("%02d", date.getDay()))) {
                            for (String key : mSelectedItems.keySet()) {
                                if (count - 1 >= 0 && key.equalsIgnoreCase(menu.get(count - 1).date)) {
                                    isVisi = true;
                                }
                            }
                        }
                    }
                    if (!isVisi) {
                        if (canSelectMeun != null && canSelectMeun.size() > 0) {
                            for (int a = 0; a < canSelectMeun.size(); a++) {
                                if (canSelectMeun.get(a).date.equalsIgnoreCase(date.getYear() + "-" + String.format("%02d", (date.getMonth() + 1)) + "-" + String.format("%02d", date.getDay()))) {
                                    for (String key : mSelectedItems.keySet()) {
                                        if (a - 1 >= 0 && key.equalsIgnoreCase(canSelectMeun.get(a - 1).date)) {
                                            isVisi = true;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                // This check runs whatever isVisi already is, so in double-month mode it can only
                // turn a refusal into an acceptance.
                if (isDoubleMonth) {
                    //當下面的次日有被選取的情況下，也是可以選第一天的
                    for (int a = 0; a < canSelectMeun.size(); a++) {
                        if (canSelectMeun.get(a).date.equalsIgnoreCase(date.getYear() + "-" + String.format("%02d", (date.getMonth() + 1)) + "-" + String.format("%02d", date.getDay()))) {
                            for (String key : mSelectedItems.keySet()) {
                                if ((a - 1 >= 0 && canSelectMeun.get(a - 1).date.equalsIgnoreCase(key))) {
                                    isVisi = true;
                                }
                            }
                        }
                    }
                }

                if (isVisi) {
                    OnDateChanged(widget, date, selected);
                } else {
                    // Refusal undoes the tap by unmarking the tapped day and re-marking
                    // mSelectDay. The dialog's button then redisplays mSelectDay's choices.
                    cv.setDateSelected(date, false);
                    cv.setDateSelected(mSelectDay, true);
                    needSelectDialog = PopUpDialog.OrderNoPickDialog(OrderingActivity.this, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            OnDateChanged(widget, mSelectDay, true);
                            needSelectDialog.dismiss();
                        }
                    });
                }
            }
        });

        //Return按鈕
        saveBtn = findViewById(R.id.fontIconButton);
        //儲存所有選取資訊
        saveBtn.setOnClickListener(new View.OnClickListener() {

            // Like back, this only opens the save prompt.
            public void onClick(View v) {
                showPopup();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!MyApplication.isLogin()) {
            finish();
        }
    }

    /**
     * Fetches the server clock and derives the ordering range from it. On result code "1000" with
     * data, the calendar is limited to the next month (or the next two) and apiGetList follows;
     * the loading indicator stays up for it. Any other outcome dismisses loading and shows an
     * error dialog.
     */
    public void apiGetServerTime() {
        loadingUtils.show();
        GetServerTimeRequest request = new GetServerTimeRequest();
        ApiManager.getservertime(request, new Callback<GetServerTimeResponse>() {
            @Override
            public void onResponse(Call<GetServerTimeResponse> call, Response<GetServerTimeResponse> response) {
                GetServerTimeResponse ret = response.body();
                if (ret != null && ret.result != null) {
                    if (ret.data != null && "1000".equalsIgnoreCase(ret.result.code)) {
                        String serverTime = ret.data.server_time;
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        calendars = new CalendarClass(sdf, serverTime);
                        calendars.resetFirstDay();
                        try {
                            date = sdf.parse(serverTime);
                            calendar.setTime(date);

                            // With the top bar hidden and paging off, only code and the month
                            // buttons move the calendar.
                            cv.setTopbarVisible(false);
                            cv.setWeekDayLabels(new String[]{
                                    getString(R.string.ordering_activity_calendar_su),
                                    getString(R.string.ordering_activity_calendar_mo),
                                    getString(R.string.ordering_activity_calendar_tu),
                                    getString(R.string.ordering_activity_calendar_we),
                                    getString(R.string.ordering_activity_calendar_th),
                                    getString(R.string.ordering_activity_calendar_fr),
                                    getString(R.string.ordering_activity_calendar_sa)
                            });
                            cv.setPagingEnabled(false);
                            // Both calendars and calendar move one month ahead, so ordering starts
                            // with the month after the server's, for example server month 5 gives
                            // ordering month 6.
                            calendars.addMonth(1);
                            calendar.add(Calendar.MONTH, 1);

                            if (isDoubleMonth) {
                                //設定最小可選擇的日期為當月第一天
                                calfirstday.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
                                //設定最大可選擇的日期為下個月的最後一天
                                callastday.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, 1);
                                // The month is fixed with day 1 first, and getActualMaximum then
                                // gives that month's length, for example 30, as the end day.
                                callastday.set(callastday.get(Calendar.YEAR), callastday.get(Calendar.MONTH), callastday.getActualMaximum(Calendar.DATE));
                            } else {
                                //設定最小可選擇的日期為當月第一天
                                calfirstday.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
                                //設定最大可選擇的日期為當月的最後一天
                                callastday.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.getActualMaximum(Calendar.DATE));
                            }

                            // Committing the bounds disables days outside the range and keeps the
                            // month display mode.
                            cv.state().edit()
                                    .setMinimumDate(calfirstday)
                                    .setMaximumDate(callastday)
                                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                                    .commit();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        // apiGetList runs even if parsing the server time failed, using the
                        // CalendarClass values already set.
                        apiGetList();
                    } else {
                        loadingUtils.dismiss();
                        PopUpDialog.errorMsgDialog(OrderingActivity.this, ret.result.code, ret.result.message);
                    }
                } else {
                    // An HTTP error comes with no body: shown as a network failure is.
                    loadingUtils.dismiss();
                    String warningMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                    PopUpDialog.errorMsgDialog(OrderingActivity.this, "", warningMsg);
                }
            }

            @Override
            public void onFailure(Call<GetServerTimeResponse> call, Throwable t) {
                loadingUtils.dismiss();
                String warningMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(OrderingActivity.this, "", warningMsg);
            }
        });
    }

    /**
     * Loads the menu for calendars' year and month and builds the screen's state: canSelectMeun,
     * the month split, mSelectedItems, mItemsSide, the extra empty choices and spHoliday. When the
     * menu has more than one entry, it continues to checkMeunNoComeDay and apiGetPublicHoliday.
     */
    public void apiGetList() {

        year = calendars.getYear();
        month = calendars.getMonth();

        GetListRequest request = new GetListRequest(calendars.getYear(), calendars.getMonth(), "");
        ApiManager.getList(request, new Callback<GetListResponse>() {
            @Override
            public void onResponse(Call<GetListResponse> call, Response<GetListResponse> response) {
                GetListResponse ret = response.body();
                if (ret != null && ret.result != null) {
                    if ("1000".equalsIgnoreCase(ret.result.code) && ret.data != null) {
                        Data data = ret.data;
                        if (ret.data.menu != null) {
                            // menu is replaced only when the response carries one; otherwise the
                            // previous value is kept.
                            menu = (ArrayList<menuForDay>) ret.data.menu;
                        }

                        for (menuForDay m : menu) {
                            if (!"Y".equalsIgnoreCase(m.isHoliday) && !("Y".equalsIgnoreCase(m.isSkipped))) {
                                canSelectMeun.add(m);
                            }
                        }

                        // Needs MyApplication.get_Month() to be a numeric month string; entries
                        // are sorted by comparing their month with the month after it.
                        if (isDoubleMonth) {
                            //取得現在為下一個月的字串(比較用)
                            // The month after December is January.
                            String nextMonth = String.format("%02d", (Integer.parseInt(MyApplication.get_Month()) % 12 + 1));
                            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");

                            for (menuForDay m : menu) {
                                Calendar cal = Calendar.getInstance();

                                try {
                                    // A date that fails to parse leaves cal at the current time,
                                    // and the entry is sorted by the current month.
                                    cal.setTime(simpleDate.parse(m.date));
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                }

                                String oldDate = String.format("%02d", cal.get(Calendar.MONTH) + 1);

                                //如果格式化後是相等的，代表屬於同月份
                                if (nextMonth.equalsIgnoreCase(oldDate)) {
                                    thisMonthMenu.add(m);
                                } else {
                                    nextMonthMenu.add(m);
                                }
                            }
                        }

                        // Null or any value other than "Y" (case-insensitive) means empty days are
                        // not allowed.
                        boolean isAllowEmpty = false;
                        if (data.isAllowEmpty != null) {
                            isAllowEmpty = "Y".equalsIgnoreCase(data.isAllowEmpty);
                        }

                        if (menu != null) {
                            //data.menu == getList中的menu
                            for (menuForDay m : menu) {
                                // The put into mItemsSide repeats for each choice, so a day with
                                // choices gets one entry and a day with none gets no entry. If
                                // several choices have isSelected "Y", the last one is kept.
                                for (dayChoices d : m.choices) {
                                    mItemsSide.put(m.date, m);
                                    if ("Y".equalsIgnoreCase(d.isSelected)) {
                                        mSelectedItems.put(m.date, d);
                                    }
                                }
                                // Runs once per menu entry, and each call adds another
                                // CalendarEvent decorator built from the selections made so far.
                                Calender_update();
                                // The check passes whenever isSkipped is non-null and the day has
                                // choices (a holiday has none). The extra empty choice is then
                                // added if the day is skipped or the list allows empty days.
                                if (((m.isSkipped != null) || (m.isSkipped != null && isAllowEmpty)) && m.choices.size() > 0) {
                                    if ("Y".equalsIgnoreCase(m.isSkipped) || isAllowEmpty) {
                                        // The empty choice takes the letter after the last
                                        // existing choice, e.g. a last choice of "B" gives "C".
                                        String lastChoice = m.choices.get(m.choices.size() - 1).choice;
                                        dayChoices dayChoice = new dayChoices();
                                        // chooseEmptyTxt maps the last letter to the next one, and
                                        // any letter past "C" to "E".
                                        dayChoice.choice = chooseEmptyTxt(lastChoice);
                                        dayChoice.choiceLabel = dayChoice.choice;
                                        m.choices.add(dayChoice);
                                    }
                                    // A skipped day gets the appended empty choice as its
                                    // selection, replacing any choice the server marked; for
                                    // example, choices A and B plus skipped gives C added and
                                    // selected.
                                    if (m.isSkipped != null && "Y".equalsIgnoreCase(m.isSkipped)) {
                                        mSelectedItems.put(m.date, m.choices.get(m.choices.size() - 1));
                                    }
                                }
                                if ("Y".equals(m.isHoliday)) {
                                    spHoliday.put(m.date, m);
                                }
                            }
                            // With one entry or none, the holiday pass and first-day display do
                            // not run.
                            if (menu.size() > 1) {
                                checkMeunNoComeDay();
                                apiGetPublicHoliday();
                            }
                        }

                    } else {
                        loadingUtils.dismiss();
                        PopUpDialog.errorMsgDialog(OrderingActivity.this, ret.result.code, ret.result.message);
                    }

                } else {
                    // An HTTP error comes with no body: shown as a network failure is.
                    loadingUtils.dismiss();
                    String warningMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                    PopUpDialog.errorMsgDialog(OrderingActivity.this, "", warningMsg);
                }
            }

            @Override
            public void onFailure(Call<GetListResponse> call, Throwable t) {
                loadingUtils.dismiss();
                String warningMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(OrderingActivity.this, "", warningMsg);
            }
        });

    }

    /**
     * Makes no network call. It rebuilds the disabled days, writes the headers, shows the first
     * day that has choices, updates progress, toggles the calendar container through btnTitle's
     * click, removes the cover and ends loading.
     */
    public void apiGetPublicHoliday() {
        //先呼叫checkDayOff(1.預訂日期存入，2.公共假日)
        checkDayOff();
        //獲取第一筆日期
        String firstDate = menu.get(0).date;

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        Date date = null;
        try {
            date = simpleDate.parse(firstDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        //拆日期  把月份和日子取出來再判斷星期幾
        String newDate;  //月
        String newDay;
        String newWeekDay;


        //Toolbar tvMonth
        if (MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")) {
            newDate = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            tvHeader.setText("選擇" + newDate + "月份午餐");
            if (isDoubleMonth) {
                newDate = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                String newDate2 = String.valueOf((calendar.get(Calendar.MONTH) + 1) % 12 + 1);
                tvHeader.setText("選擇" + newDate + "," + newDate2 + "月份午餐");
            }
        } else {
            newDate = String.valueOf(calendar.get(Calendar.MONTH) + 1);
            tvHeader.setText("Meal Selection for" + Utils.monthForEn(this, newDate) + "Lunch");
            if (isDoubleMonth) {
                newDate = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                String newDate2 = String.valueOf((calendar.get(Calendar.MONTH) + 1) % 12 + 1);
                tvHeader.setText("Meal Selection for" + Utils.monthForEn(this, newDate) + "," + Utils.monthForEn(this, newDate2) + "Lunch");
            }
        }
        // From here, month, day and weekday come from the first menu entry, cal.
        newDate = String.valueOf(cal.get(Calendar.MONTH) + 1);


        newDay = String.valueOf(cal.get(Calendar.DATE));
        newWeekDay = weekToText(cal.get(Calendar.DAY_OF_WEEK));
        if (MyApplication.userSetting.lang_code.equalsIgnoreCase("en")) {
            tvsubHeader.setText(newDay + " " + Utils.monthForEn(OrderingActivity.this, newDate) + " " + weekToText(cal.get(Calendar.DAY_OF_WEEK)));
        } else {
            tvsubHeader.setText(newDate + "月" + newDay + "日 週" + newWeekDay);
        }


        OrderingAdapter adapter = new OrderingAdapter(OrderingActivity.this);

        String monthText = String.format("%02d", (cal.get(Calendar.MONTH) + 1));
        Calendar tempDateCal = Calendar.getInstance();
        CalendarDay firstDay = null;
        //跑到此for的原因為前面的checkDayOff等函式已執行完，已把第一筆menu抓到
        for (menuForDay tempMenu : menu
                ) {
            if (tempMenu.choices.size() < 1) {
                continue;
            }
            try {
                firstDay = CalendarDay.from(format.parse(tempMenu.date));
                tempDateCal.setTime(format.parse(tempMenu.date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            break;
        }
        //判斷此個天數是否已在選取日，若在的話應該啟動此日的選單
        String dayText = String.format("%02d", (firstDay.getDay()));
        // The key joins calendar's year, menu.get(0)'s month and the found entry's day. With entry
        // 0 being a holiday on day 1 and day 2 having choices in the same month, it is
        // "yyyy-MM-02".
        String firstDayDate = String.valueOf(calendar.get(Calendar.YEAR)) + "-" + monthText + "-" + dayText;
        List<dayChoices> choices = null;
        for (menuForDay m : menu) {
            if (m.date.equals(firstDayDate)) {
                choices = m.choices;
                break;
            }
        }
        //將菜單放入
        if (choices != null) {
            // When no entry matches, setItems is not called.
            adapter.setItems(choices);
        }
        adapter.setOrderDate(firstDayDate);

        adapter.mItemsSide = mItemsSide;

        rvOrderingOption.setAdapter(adapter);
        // OnDateChanged then builds its own adapter, with the selection listener, for the same day
        // and sets it on the list.
        OnDateChanged(cv, CalendarDay.from(tempDateCal), true);
        cv.setDateSelected(tempDateCal, true);
        mSelectDay = CalendarDay.from(tempDateCal);

        progressBarUpdate();
        // The simulated title click toggles the calendar container's visibility.
        btnTitle.performClick();
        white.setVisibility(View.GONE);
        loadingUtils.dismiss();
    }

    /**
     * Sends one value per menu date: "" for days without a selection, the choice letter when the
     * selected dayChoices has both core and image, and "N" otherwise. The response decides between
     * opening the confirm page, finishing, or showing an error.
     */
    public void apiSaveChoices() {
        // When the menu never loaded there is nothing to save, so leaving just closes the screen.
        if (menu == null) {
            finish();
            return;
        }
        loadingUtils.show();
        HashMap<String, String> item = new HashMap<>();
        // With no selections, every date is sent as "" and year and month keep the values set in
        // apiGetList.
        if (mSelectedItems == null || mSelectedItems.size() == 0) {
            for (menuForDay d : menu) {
                item.put(d.date, "");
            }
        } else {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
            CalendarDay cal = null;
            ArrayList<Integer> monthCount = new ArrayList<>();

            // Keys that fail to parse are left out of monthCount.
            for (String date : mSelectedItems.keySet()) {
                try {
                    cal = CalendarDay.from(simpleDate.parse(date));
                    // Counted from year 0, so the smallest is the earliest month across a year's end.
                    monthCount.add(cal.getYear() * 12 + cal.getMonth());
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }

            // year and month are those of the earliest month among the selected keys, the month not
            // zero-padded. Keys in months 4 and 5 give "4"; keys in December and the January after
            // give "12" and December's year.
            int monthed = monthCount.get(0);
            for (Integer m : monthCount
                    ) {
                if (m <= monthed) {
                    monthed = m;
                }
            }
            // For example, key months of 2023*12+11 and 2024*12+0 give a minimum of 2023*12+11, so
            // year is "2023" and month is "12".
            year = String.valueOf(monthed / 12);
            month = String.valueOf(monthed % 12 + 1);

            // Every menu date is sent, even when unselected, so the server receives the full
            // period.
            for (menuForDay d : menu) {
                item.put(d.date, "");
            }
            for (String s : mSelectedItems.keySet()) {
                // Values must be dayChoices; the map is typed Object, so any other value would
                // fail this cast.
                dayChoices c = (dayChoices) mSelectedItems.get(s);
                // A choice that lacks core or image is sent as "N" instead of its letter.
                if (c.core != null && c.image != null) {
                    item.put(s, c.choice);
                } else {
                    item.put(s, "N");
                }
            }
        }

        SaveChoicesRequest request = new SaveChoicesRequest(year, month, item);
        ApiManager.saveChoices(request, new Callback<SaveChoicesResponse>() {
            @Override
            public void onResponse(Call<SaveChoicesResponse> call, final Response<SaveChoicesResponse> response) {
                SaveChoicesResponse ret = response.body();
                if (ret != null && ret.result != null) {
                    if ("1000".equalsIgnoreCase(ret.result.code) && ret.data != null) {
                        this_order_total = response.body().data.this_order_total;
                        // A save from the prompt leaves the flag false and just closes the screen;
                        // only the confirm button opens the next page.
                        if (goToConfirmPage) {
                            loadingUtils.dismiss();
                            Intent confirmIntent = new Intent(OrderingActivity.this, ConfirmOrderingActivity.class);
                            confirmIntent.putExtra("year", year);
                            confirmIntent.putExtra("month", month);
                            confirmIntent.putExtra("this_order_total", this_order_total);
                            confirmIntent.putExtra("holidayDates", confirmHoliday);
                            startActivityForResult(confirmIntent, REQUEST_CODE);
                            goToConfirmPage = false;
                        } else {
                            finish();
                        }

                    } else {
                        loadingUtils.dismiss();
                        // Closes the save prompt before the error dialog appears.
                        PopUpDialog.noCompleteDialogClose();
                        PopUpDialog.errorMsgDialog(OrderingActivity.this, "", ret.result.message, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // For result code "2005", dismissing the error clears the user
                                // data, turns off auto-login and restarts at SplashActivity with
                                // the task cleared. Any other code just finishes.
                                if ("2005".equalsIgnoreCase(response.body().result.code)) {
                                    MyApplication.userData = null;
                                    SharedPreferencesHelper.save("autoLogin", false);
                                    Intent intent = new Intent(OrderingActivity.this, SplashActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    finish();
                                }
                            }
                        });
                    }
                } else {
                    // An HTTP error comes with no body: shown as a network failure is.
                    loadingUtils.dismiss();
                    String warningMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                    PopUpDialog.errorMsgDialog(OrderingActivity.this, "", warningMsg);
                }
            }

            @Override
            public void onFailure(Call<SaveChoicesResponse> call, Throwable t) {
                loadingUtils.dismiss();
                String warningMsg = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(OrderingActivity.this, "", warningMsg);
            }
        });
    }

    /**
     * Save prompt shared by back and the return button: the yes button saves through
     * apiSaveChoices, and the no button closes the prompt and stays on the screen.
     */
    private void showPopup() {
        PopUpDialog.setNoCompleteDialogShow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.dialog_yes) {
                    apiSaveChoices();
                }

                if (v.getId() == R.id.dialog_no) {
                    PopUpDialog.noCompleteDialogClose();
                }
            }
        });
    }

    /**
     * Parses every selected key into a CalendarDay and adds a new dot decorator for them. Keys
     * that fail to parse are skipped, and decorators added by earlier calls are not removed here.
     */
    public void Calender_update() {
        List<CalendarDay> dayL = new ArrayList<>();
        for (String key : mSelectedItems.keySet()) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            java.util.Date utilDate = null;
            try {
                utilDate = sdf.parse(key);
                CalendarDay day = CalendarDay.from(utilDate);
                dayL.add(day);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        cv.addDecorator(new CalendarEvent(dayL));
    }

    /**
     * Shows one day's choices. It writes the day heading, creates an OrderingAdapter sharing
     * mSelectedItems and mItemsSide, finds the menu entry whose date equals the day's key, and
     * sets the adapter on the list. The adapter's selection callback decides which day to show
     * next.
     */
    public void OnDateChanged(@NonNull final MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {

        String newWeekDay = weekToText(date.getCalendar().get(Calendar.DAY_OF_WEEK));

        // An "en" code gets day-month-weekday order; every other code gets the month/day form.
        if (MyApplication.userSetting.lang_code.equalsIgnoreCase("en")) {
            tvsubHeader.setText(date.getDay() + " " + Utils.monthForEn(OrderingActivity.this, String.valueOf(date.getMonth() + 1)) + " " + newWeekDay);
        } else {
            tvsubHeader.setText((date.getMonth() + 1) + "月" + date.getDay() + "日 週" + newWeekDay);
        }

        List<dayChoices> choices = null;
        final OrderingAdapter adapter = new OrderingAdapter(this);
        adapter.setSelectedItems(mSelectedItems);
        adapter.setOnOrderSelectListener(new OrderingAdapter.OnOrderSelectListener() {
            @Override
            public void onOrderSelected(String orderDate, dayChoices choice) {
                int validLength = 0;
                for (Iterator<menuForDay> menus = menu.iterator(); menus.hasNext(); ) {
                    menuForDay m = menus.next();
                    if ("Y".equalsIgnoreCase(m.isHoliday) || "Y".equalsIgnoreCase(m.isSkipped)) {
                        //假日或跳過的日子不計入
                    } else {
                        validLength++;
                    }
                }
                if (mSelectedItems.size() == validLength + 1) {
                    // The day to redisplay comes from this CalendarClass's calendar field, built
                    // from orderDate.
                    final CalendarClass cal = new CalendarClass(orderDate);
                    progressBarUpdate();
                    Calender_update();
                    // Every jump is posted 50 ms later, after progressBarUpdate and
                    // Calender_update have run.
                    cv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            cv.setDateSelected(cal.calendar, true);
                            mSelectDay = CalendarDay.from(cal.calendar);
                            OnDateChanged(cv, CalendarDay.from(cal.calendar), true);
                        }
                    }, 50);
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    Date orderDay = null;
                    try {
                        orderDay = sdf.parse(orderDate);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // cal starts on the ordered day, which is unmarked, and is then moved to the
                    // day to show next.
                    final Calendar cal = Calendar.getInstance();
                    cal.setTime(orderDay);
                    cv.setDateSelected(cal, false);
                    boolean isHoliday = false;
                    for (CalendarDay holidayDate : holidayDates) {
                        // Compares day numbers only: for an order on day 9, a holidayDates entry
                        // with day 10 in any month sets isHoliday.
                        if (holidayDate.getDay() == cal.get(Calendar.DAY_OF_MONTH) + 1) {
                            isHoliday = true;
                            break;
                        }
                    }
                    if (isHoliday) {
                        // Lists the days of entries that have choices, so the jump lands on the
                        // next orderable day; with days 9 and 11, ordering 9 moves to 11. If the
                        // ordered day is the last one, cal stays on it.
                        ArrayList<CalendarDay> mdate = new ArrayList<>();

                        for (menuForDay tempMenu : menu
                                ) {
                            if (tempMenu.choices.size() < 1) {
                                continue;
                            }
                            try {
                                mdate.add(CalendarDay.from(format.parse(tempMenu.date)));
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                        }
                        if (!isDoubleMonth) {
                            for (int i = 0; i < mdate.size(); i++) {
                                CalendarDay d = mdate.get(i);
                                // Single mode matches by day number; double mode below matches
                                // month and day, using cal's year for both sides.
                                if (d.getDay() == cal.get(Calendar.DAY_OF_MONTH)) {
                                    if ((i + 1) < mdate.size()) {
                                        cal.set(Calendar.DAY_OF_MONTH, mdate.get(i + 1).getDay());
                                    }
                                    break;
                                }
                            }
                        } else {
                            String temp = cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
                            for (int i = 0; i < mdate.size(); i++) {
                                String temp2 = cal.get(Calendar.YEAR) + "-" + String.format("%02d", mdate.get(i).getMonth() + 1) + "-" + String.format("%02d", mdate.get(i).getDay());
                                if (temp2.equals(temp)) {
                                    if ((i + 1) < mdate.size()) {
                                        cal.set(Calendar.MONTH, mdate.get(i + 1).getMonth());
                                        cal.set(Calendar.DAY_OF_MONTH, mdate.get(i + 1).getDay());
                                    }
                                    break;
                                }
                            }
                        }
                    } else {
                        // Outside the holiday case, both modes step one day forward unless the
                        // ordered day is the month's last.
                        if (!isDoubleMonth && cal.getActualMaximum(Calendar.DAY_OF_MONTH) != cal.get(Calendar.DAY_OF_MONTH)) {
                            cal.add(Calendar.DAY_OF_MONTH, +1);
                        } else if (isDoubleMonth && cal.getActualMaximum(Calendar.DAY_OF_MONTH) != cal.get(Calendar.DAY_OF_MONTH)) {
                            cal.add(Calendar.DAY_OF_MONTH, +1);
                        }
                    }

                    if (!isDoubleMonth) {
                        Calendar getLastDay = Calendar.getInstance();
                        // Lenient set to two months after cal's, keeping cal's day; cal in month 6
                        // gives month 8, so getLastDate is 31 and orders up to day 30 jump
                        // forward.
                        getLastDay.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 2, cal.get(Calendar.DAY_OF_MONTH));
                        int getLastDate = getLastDay.getActualMaximum(Calendar.DATE);
                        CalendarDay temp = CalendarDay.from(orderDay);
                        progressBarUpdate();
                        Calender_update();
                        if (temp.getDay() < getLastDate) {
                            cv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cv.setDateSelected(cal, true);
                                    mSelectDay = CalendarDay.from(cal);
                                    OnDateChanged(cv, CalendarDay.from(cal), true);
                                }
                            }, 50);
                        }
                    } else {
                        // Ordering the last day of the first month jumps to the first school day
                        // of the second month and pages the calendar there. Both thisMonthMenu and
                        // nextMonthMenu must be non-empty.
                        if (thisMonthMenu.get(thisMonthMenu.size() - 1).date.equals(orderDate)) {
                            try {
                                // The first entry with choices: a holiday has none.
                                for (menuForDay m : nextMonthMenu) {
                                    if (m.choices.size() > 0) {
                                        cal.setTime(format.parse(m.date));
                                        break;
                                    }
                                }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }
                            progressBarUpdate();
                            Calender_update();
                            cv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cv.setDateSelected(cal, true);
                                    mSelectDay = CalendarDay.from(cal);
                                    OnDateChanged(cv, CalendarDay.from(cal), true);
                                    // Pages the calendar to callastday's month, where the new day
                                    // lies.
                                    btnNextMonth.performClick();
                                }
                            }, 50);
                        } else {
                            // Same bound as in single mode, but the calendar is also paged to cal,
                            // which can be in the other month.
                            Calendar getLastDay = Calendar.getInstance();
                            getLastDay.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 2, cal.get(Calendar.DAY_OF_MONTH));
                            int getLastDate = getLastDay.getActualMaximum(Calendar.DATE);
                            CalendarDay temp = CalendarDay.from(orderDay);
                            progressBarUpdate();
                            Calender_update();
                            if (temp.getDay() < getLastDate) {
                                cv.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        cv.setDateSelected(cal, true);
                                        mSelectDay = CalendarDay.from(cal);
                                        OnDateChanged(cv, CalendarDay.from(cal), true);
                                        cv.setCurrentDate(cal);
                                    }
                                }, 50);
                            }
                        }


                    }
                }
            }
        });
        // Zero-pads day and the one-based month, so day 7 of month index 0 gives "01" and "07".
        String dayText = String.format("%02d", (date.getDay()));
        String monthText = String.format("%02d", (date.getMonth() + 1));
        // The lookup key takes its year from date, so a January day of a December-January period
        // is next year's, and must match menu dates exactly.
        String resultDate = String.valueOf(date.getYear()) + "-" + monthText + "-" + dayText;
        for (menuForDay m : menu) {
            if (m.date.equals(resultDate)) {
                choices = m.choices;
                if (m.main != null) {
                    adapter.setMain(m.main);
                }
                break;
            }
        }
        // choices stays null when no menu entry has this date, and it is passed on as is.
        adapter.setItems(choices);
        adapter.setOrderDate(resultDate);
        adapter.mItemsSide = mItemsSide;
        rvOrderingOption.setAdapter(adapter);
    }

    /**
     * Counts menu entries with at least one choice, so skipped days with choices count too. It
     * then shows "selected/valid" and a rounded percent, for example 15 of 20 gives 75, and shows
     * the confirm button from 100 up. With no valid days, 0/0 gives NaN, which rounds to 0, and
     * any selection gives infinity, which rounds to Integer.MAX_VALUE.
     */
    public void progressBarUpdate() {
        //計算本次確認要選多少菜單
        int validLength = 0;
        for (menuForDay m : menu) {
            //假日選擇判斷
            if (m.choices.size() < 1) {
                //沒有菜單的日子不計入
            } else {
                validLength++;
            }
        }
        complete_day_value.setText(mSelectedItems.size() + "/" + validLength);
        int now = Math.round((float) mSelectedItems.size() / validLength * 100);
        complete_percent_value.setText(now + "%");
        pb.setProgress(now);

        if (now >= 100) {
            btnConfirm.setVisibility(View.VISIBLE);
            btnCheckMeun.setVisibility(View.GONE);
        } else {
            btnConfirm.setVisibility(View.GONE);
            btnCheckMeun.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Walks every day of menu.get(0)'s month and records the dates that have no entry. In
     * double-month mode it also walks the last entry's month, where a day is recorded unless it
     * has an entry whose isHoliday is "N", so holiday entries and entries with a null flag are
     * recorded there too.
     */
    public void checkMeunNoComeDay() {
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(format.parse(menu.get(0).date));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        for (int i = 1; i <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            // Only the day changes, so the month and its getActualMaximum bound stay fixed for the
            // loop.
            cal.set(Calendar.DAY_OF_MONTH, i);
            String temp = cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
            boolean canselect = false;
            for (menuForDay m : menu) {
                if (m.date.equals(temp)) {
                    canselect = true;
                }
            }
            if (!canselect) {
                meunNolistDay.add(temp);
            }
        }

        if (isDoubleMonth) {
            cal = Calendar.getInstance();
            try {
                cal.setTime(format.parse(menu.get(menu.size() - 1).date));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            for (int i = 1; i <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                cal.set(Calendar.DAY_OF_MONTH, i);
                String temp = cal.get(Calendar.YEAR) + "-" + String.format("%02d", cal.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", cal.get(Calendar.DAY_OF_MONTH));
                boolean canselect = false;
                for (menuForDay m : menu) {
                    // The isHoliday "N" check adds second-month holidays here, since checkDayOff's
                    // own holiday pass keeps only the first ordering month.
                    if (m.date.equals(temp) && "N".equalsIgnoreCase(m.isHoliday)) {
                        canselect = true;
                    }
                }
                if (!canselect) {
                    meunNolistDay.add(temp);
                }
            }
        }

    }

    /**
     * Rebuilds holidayDates from first-month holiday entries, first-month publicHoliday dates and
     * every meunNolistDay date, then makes confirmHoliday stubs and adds a decorator that disables
     * these days. The list may hold the same day twice.
     */
    public void checkDayOff() {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        holidayDates.clear();
        for (menuForDay m : menu) {
            if (m.isHoliday != null && "Y".equalsIgnoreCase(m.isHoliday)) {
                try {
                    CalendarDay temp = CalendarDay.from(simpleDate.parse(m.date));
                    // Only the zero-based month is compared with calendar's, not the year.
                    if (temp.getMonth() == calendar.get(Calendar.MONTH)) {
                        holidayDates.add(temp);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        for (String temp : publicHoliday) {
            try {
                CalendarDay mm = CalendarDay.from(simpleDate.parse(temp));
                if (mm.getMonth() == calendar.get(Calendar.MONTH)) {
                    holidayDates.add(mm);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        for (String temp : meunNolistDay) {
            try {
                CalendarDay mm = CalendarDay.from(simpleDate.parse(temp));
                holidayDates.add(mm);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }

        ArrayList<menuForDay> temp = new ArrayList<>();
        for (CalendarDay h : holidayDates) {
            menuForDay holidayMenu = new menuForDay();
            // Zero-pads month and day so the stubs use the same "yyyy-MM-dd" form as menu dates.
            holidayMenu.date = h.getYear() + "-" + String.format("%02d", (h.getMonth() + 1)) + "-" + String.format("%02d", (h.getDay()));
            holidayMenu.isHoliday = "Y";
            temp.add(holidayMenu);
        }
        confirmHoliday = temp;

        // Each call adds a decorator holding the holidayDates list itself, so its later clearing
        // and refilling change what that decorator matches.
        cv.addDecorator(new CalendarHoliday(holidayDates));
    }

    /**
     * Clears the selection marks in BackDate's month, and in both ordering months in double-month
     * mode, then shows, marks and pages to that day. Unlike the "EditDay" path, this runs without
     * delay and leaves mSelectDay unchanged.
     */
    public void confirmPageBackSelection(String BackDate) {
        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar cal = Calendar.getInstance();
        try {
            cal.setTime(simpleDate.parse(BackDate));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // The day is saved first because the clearing loop leaves cal on the month's last day.
        int result = cal.get(Calendar.DAY_OF_MONTH);

        //將日曆的該月的每一天全部清空
        for (int day = 1; day <= cal.getActualMaximum(Calendar.DAY_OF_MONTH); day++) {
            cal.set(Calendar.DAY_OF_MONTH, day);
            cv.setDateSelected(cal, false);
        }

        if (isDoubleMonth) {
            for (int i = 1; i <= calfirstday.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                Calendar calendar_back = Calendar.getInstance();
                calendar_back.set(calfirstday.get(Calendar.YEAR), calfirstday.get(Calendar.MONTH), i);
                cv.setDateSelected(calendar_back, false);
            }
            for (int i = 1; i <= callastday.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                Calendar calendar_back = Calendar.getInstance();
                calendar_back.set(callastday.get(Calendar.YEAR), callastday.get(Calendar.MONTH), i);
                cv.setDateSelected(calendar_back, false);
            }
        }

        //先指定要改變的日期
        cal.set(Calendar.DAY_OF_MONTH, result);
        //讓下方選單跑起來
        OnDateChanged(cv, CalendarDay.from(cal), true);
        //讓此日被選中
        cv.setDateSelected(cal, true);
        cv.setCurrentDate(cal);
    }

    /**
     * Puts a white dot of radius 5 on each day in the given list, which marks days with a
     * selection. The list is stored as given and searched one by one for every day the calendar
     * checks.
     */
    public class CalendarEvent implements DayViewDecorator {

        List<CalendarDay> dates;

        public CalendarEvent(List<CalendarDay> dateList) {
            this.dates = dateList;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            if (dates != null) {
                for (CalendarDay d : dates) {
                    if (day.equals(d)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.addSpan(new DotSpan(5, Color.WHITE));
        }
    }

    /**
     * Disables every day in its list. checkDayOff passes the holidayDates field itself, so later
     * changes to that list are seen on the next shouldDecorate call.
     */
    public class CalendarHoliday implements DayViewDecorator {

        List<CalendarDay> dates;

        public CalendarHoliday(List<CalendarDay> dateList) {
            this.dates = dateList;
        }

        @Override
        public boolean shouldDecorate(CalendarDay day) {
            if (dates != null) {
                for (CalendarDay d : dates) {
                    if (day.equals(d)) {
                        return true;
                    }
                }
            }
            return false;
        }

        @Override
        public void decorate(DayViewFacade view) {
            view.setDaysDisabled(true);
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK (1 is Sunday, 7 is Saturday) to a short name: Chinese characters
     * for "tc" and English abbreviations for any other code. Values outside 1 to 7 give "".
     */
    public String weekToText(int day) {
        if (MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")) {
            if (day == 1) {
                return "日";
            } else if (day == 2) {
                return "一";
            } else if (day == 3) {
                return "二";
            } else if (day == 4) {
                return "三";
            } else if (day == 5) {
                return "四";
            } else if (day == 6) {
                return "五";
            } else if (day == 7) {
                return "六";
            }
        } else {
            if (day == 1) {
                return "Sun";
            } else if (day == 2) {
                return "Mon";
            } else if (day == 3) {
                return "Tue";
            } else if (day == 4) {
                return "Wed";
            } else if (day == 5) {
                return "Thu";
            } else if (day == 6) {
                return "Fri";
            } else if (day == 7) {
                return "Sat";
            }
        }
        return "";
    }

    /**
     * Returns the letter after A, B or C, ignoring case; any other input, "D" included, gives "E".
     */
    public String chooseEmptyTxt(String txt) {
        if (txt.equalsIgnoreCase("A")) {
            return "B";
        } else if (txt.equalsIgnoreCase("B")) {
            return "C";
        } else if (txt.equalsIgnoreCase("C")) {
            return "D";
        } else {
            return "E";
        }
    }
}
