/*
 * Shows the user's recorded lunch orders for the coming month, or two months, as a scrollable list
 * linked to a calendar. onCreate reads the holiday days, the selected-item map keyed by
 * "yyyy-MM-dd", the menu and the two-month flag from the intent extras, then asks the server for
 * its time. When the server time arrives, setAadpter builds the parallel day and list collections,
 * hands them to OrderRecordAdapter and marks the ordered days with dots. The calendar is then
 * moved to the order month, limited to that range, and holidays are disabled. Tapping a calendar
 * day scrolls its order to the top of the list.
 */
package com.evnevo.cdc.lunch.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.common.ApiManager;
import com.evnevo.cdc.common.PopUpDialog;
import com.evnevo.cdc.common.apiRequest.GetServerTimeRequest;
import com.evnevo.cdc.common.apiResponse.GetListResponse;
import com.evnevo.cdc.common.apiResponse.GetServerTimeResponse;
import com.evnevo.cdc.lunch.adapter.OrderRecordAdapter;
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
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The calendar state is set up only after the server-time reply, so the widget can be tapped
 * before any range or dots exist.
 */
public class OrderRecordActivity extends AppCompatActivity implements View.OnClickListener {

    public Button btnTitle;
    public Button btnClose;
    private TextView btnBeforMonth;
    private TextView btnNextMonth;
    private RelativeLayout rlCv;
    private RecyclerView recyclerView;
    private MaterialCalendarView cv;
    /**
     * Starts as the device time, is set to the server time, and is then moved one month ahead so
     * that it ends on the first order month.
     */
    private Calendar calendar = Calendar.getInstance();
    private ArrayList<CalendarDay> holidayDates = new ArrayList<CalendarDay>();
    /**
     * Keys are "yyyy-MM-dd" strings and values are cast to GetListResponse.dayChoices when read,
     * so the caller must store that type under every date key.
     */
    private HashMap<String, Object> mSelectedItems = new HashMap<>();
    private ArrayList<GetListResponse.menuForDay> menu = new ArrayList<>();
    private OrderRecordAdapter mAdapter;
    private LinearLayoutManager mLayoutManager;
    /**
     * day and list are kept in step: the order at list index i belongs to the date key at day
     * index i, and the adapter receives both.
     */
    private List<String> day = new ArrayList<>();
    private List<GetListResponse.dayChoices> list = new ArrayList<>();
    private RecyclerView.SmoothScroller mSmoothScroller;
    private int index;
    private boolean move = false;
    private LinearLayoutManager llManager;
    private boolean isDoubleMonth = false;
    /**
     * calfirstday and callastday bound the calendar in apiGetServerTime, and the month buttons
     * jump to them.
     */
    private Calendar calfirstday = Calendar.getInstance();
    private Calendar callastday = Calendar.getInstance();
    private boolean canScroll=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_record);


        btnClose = findViewById(R.id.fontIconButton);
        btnClose.setOnClickListener(this);
        btnTitle = findViewById(R.id.btn_title);
        btnTitle.setOnClickListener(this);
        btnNextMonth = findViewById(R.id.btn_next_month);
        btnNextMonth.setOnClickListener(this);
        btnBeforMonth = findViewById(R.id.btn_befor_month);
        btnBeforMonth.setOnClickListener(this);
        rlCv = findViewById(R.id.rl_cv);
        cv = findViewById(R.id.cv);
        cv.setOnDateChangedListener(new OnDateSelectedListener() {
            @Override
            public void onDateSelected(@NonNull MaterialCalendarView widget, @NonNull CalendarDay date, boolean selected) {
                // Scroll the list to the order of the tapped date, or to the top if there is none
                int index=0;
                // Builds the same "yyyy-MM-dd" key that day holds. CalendarDay months are 0-based
                // here, hence the +1, so the 5th of month 2 gives "-03-05". The year comes from
                // the tapped date, so a January day of a December-January period is next year's.
                String str = String.valueOf(date.getYear()) + "-" + String.format("%02d", date.getMonth()+1) + "-" + String.format("%02d", date.getDay());
                // This is a linear search over the loaded keys. Dates with no order keep index 0.
                for(int i=0;i<day.size();i++){
                    if(day.get(i).equals(str)){
                        index=i;
                        break;
                    }
                }
                // The custom layout manager handles this call, so the matching row is snapped to
                // the top instead of just coming into view.
                recyclerView.smoothScrollToPosition(index);
            }
        });

        recyclerView = findViewById(R.id.recyclerview);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // getExtras() is used without a null check, so every launch must carry extras.
        holidayDates = (ArrayList<CalendarDay>) getIntent().getExtras().get("HolidayDates");
        mSelectedItems = (HashMap<String, Object>) getIntent().getExtras().get("SelectItem");
        menu = (ArrayList<GetListResponse.menuForDay>) getIntent().getExtras().get("meun");
        // isDoubleMonth is unboxed straight from the extras, so a missing "isDoubleMonth" entry
        // throws instead of defaulting to false.
        isDoubleMonth= (boolean) getIntent().getExtras().get("isDoubleMonth");

        if(!isDoubleMonth){
            LinearLayout ll_top = findViewById(R.id.ll_double_month);
            ll_top.setVisibility(View.GONE);
        }else {
            LinearLayout ll_top = findViewById(R.id.ll_double_month);
            ll_top.setVisibility(View.VISIBLE);
        }

        // The list is built once the server time arrives, from the server's month, not the
        // device's.
        apiGetServerTime();
    }

    /**
     * Only a "1000" result with a body and data moves calendar to the server's next month and sets
     * the calendar range. Any other reply leaves the calendar as it is, and only a network failure
     * or an HTTP error (no body) shows a dialog.
     */
    public void apiGetServerTime() {
        GetServerTimeRequest request = new GetServerTimeRequest();
        ApiManager.getservertime(request, new Callback<GetServerTimeResponse>() {
            @Override
            public void onResponse(Call<GetServerTimeResponse> call, Response<GetServerTimeResponse> response) {
                GetServerTimeResponse res = response.body();
                if (res != null && res.result != null && res.data != null && "1000".equalsIgnoreCase(res.result.code)) {
                    String serverTime = res.data.server_time;
                    // server_time must match this pattern exactly. A ParseException skips the
                    // list, the range and the month move, but the holiday decorator at the end of
                    // this branch is still added.
                    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        calendar.setTime(df.parse(serverTime));
                        // This runs before the month is advanced below, so setAadpter still sees
                        // the server's own month and adds one itself. For example, a server month
                        // of November gives a list for December, plus January in two-month mode.
                        setAadpter();
                        cv.setTopbarVisible(false);
                        cv.setWeekDayLabels(new String[]{getString(R.string.ordering_activity_calendar_su), getString(R.string.ordering_activity_calendar_mo),
                                getString(R.string.ordering_activity_calendar_tu), getString(R.string.ordering_activity_calendar_we),
                                getString(R.string.ordering_activity_calendar_th), getString(R.string.ordering_activity_calendar_fr),
                                getString(R.string.ordering_activity_calendar_sa)});

                        cv.setPagingEnabled(false);
                        // From here on, calendar holds the first order month, the same month the
                        // list starts with.
                        calendar.add(Calendar.MONTH,+1);
                        // Limit the calendar to the ordered month, or to the two ordered months
                        if(!isDoubleMonth){
                            // In single-month mode the range runs from the 1st to the last day of
                            // the order month, for example the 1st to the 30th for November.
                            calfirstday.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),1);
                            callastday.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
                        }else {
                            calfirstday.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),1);
                            // Setting the day to the 1st before adding a month makes the result
                            // independent of today's day. callastday then takes the last day of
                            // the following month, so an order month of December ends the range on
                            // the 31st of January.
                            callastday.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),1);
                            callastday.add(Calendar.MONTH,+1);
                            callastday.set(Calendar.DAY_OF_MONTH,callastday.getActualMaximum(Calendar.DAY_OF_MONTH));
                        }


                        // Posting delays the page change until after the state edit below has been
                        // committed within this callback.
                        cv.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cv.setCurrentDate(calendar);
                            }
                        },50);

                        // Together with the paging switch-off above, this range keeps the calendar
                        // on the order months only.
                        cv.state().edit().setMinimumDate(calfirstday)
                                .setMaximumDate(callastday)
                                .setCalendarDisplayMode(CalendarMode.MONTHS)
                                .commit();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // Holiday days become disabled, so tapping them never reaches onDateSelected.
                    cv.addDecorator(new CalendarHoliday(holidayDates));

                } else if (res == null) {
                    // An HTTP error comes with no body: shown as a network failure is.
                    String sysInformation = getResources().getString(R.string.notNetWorkConnectMsg);
                    PopUpDialog.errorMsgDialog(OrderRecordActivity.this, "", sysInformation);
                }
            }

            @Override
            public void onFailure(Call<GetServerTimeResponse> call, Throwable t) {
                String sysInformation = getResources().getString(R.string.notNetWorkConnectMsg);
                PopUpDialog.errorMsgDialog(OrderRecordActivity.this, "", sysInformation);
            }
        });

    }

    public void setAadpter() {
        // The order month is the month after calendar's own, taken with Calendar arithmetic so
        // that December gives January of the next year.
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), 1);
        nextMonth.add(Calendar.MONTH, 1);

        // Collect the selected days keyed as yyyy-MM-dd for the following month
        for (int i = 1; i <= nextMonth.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
            String str = String.valueOf(nextMonth.get(Calendar.YEAR)) + "-" + String.format("%02d", nextMonth.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", i);
            if (mSelectedItems.get(str) != null) {
                day.add(str);
                list.add((GetListResponse.dayChoices) mSelectedItems.get(str));
            }
        }


        // In two-month mode the second month's keys are added after the first month's, so the list
        // order runs across both months.
        if (isDoubleMonth) {
            // The month after that, only used in two-month mode.
            nextMonth.add(Calendar.MONTH, 1);
            for (int i = 1; i <=  nextMonth.getActualMaximum(Calendar.DAY_OF_MONTH); i++) {
                String str = String.valueOf(nextMonth.get(Calendar.YEAR)) + "-" + String.format("%02d", nextMonth.get(Calendar.MONTH) + 1) + "-" + String.format("%02d", i);
                if (mSelectedItems.get(str) != null) {
                    day.add(str);
                    list.add((GetListResponse.dayChoices) mSelectedItems.get(str));
                }
            }
        }

        // This manager makes later smoothScrollToPosition calls snap the target row to the top.
        mLayoutManager = new LinearLayoutManagerWithSmoothScroller(this);
        recyclerView.setLayoutManager(mLayoutManager);
        mAdapter = new OrderRecordAdapter(this, this, day, list);
        // menu is assigned before the adapter is attached to the RecyclerView.
        mAdapter.menu = menu;
        recyclerView.setAdapter(mAdapter);
        // The dots are built from day, so this call must follow the loops above.
        setSelectedItemsPoint();
    }


    public void setSelectedItemsPoint() {
        List<CalendarDay> selectedDays = new ArrayList<>();
        // Each key is parsed back to a Date and then to a CalendarDay. A key that fails to parse
        // loses only its own dot.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        for (String s : day) {
            try {
                Date date = formatter.parse(s);
                selectedDays.add(CalendarDay.from(date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        cv.addDecorator(new CalendarEvent(selectedDays));

    }

    @Override
    public void onClick(View v) {
        // The title button toggles the whole calendar container between shown and hidden.
        if (v.getId() == R.id.btn_title) {
            if (rlCv.getVisibility() == View.VISIBLE) {
                rlCv.setVisibility(View.GONE);
            } else {
                rlCv.setVisibility(View.VISIBLE);
            }

        } else if (v.getId() == R.id.fontIconButton) {
            finish();
        } else if (v == btnBeforMonth) {
            // This moves the calendar to the first order month.
            cv.setCurrentDate(calfirstday);
        } else if (v == btnNextMonth) {
            // This moves the calendar to the month that holds callastday, which is the second
            // month in two-month mode and the same single month otherwise.
            cv.setCurrentDate(callastday);
        }
    }

    /**
     * Puts a white dot of radius 5 under each ordered day. shouldDecorate scans the whole list for
     * every day cell it checks.
     */
    public class CalendarEvent implements DayViewDecorator {

        List<CalendarDay> dates;

        public CalendarEvent(List<CalendarDay> d) {
            this.dates = d;
        }


        @Override
        public boolean shouldDecorate(CalendarDay day) {

            if (dates != null) {
                for (CalendarDay date : dates) {
                    if (day.equals(date)) {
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
     * Vertical, non-reversed by default. Only smoothScrollToPosition is changed.
     */
    public class LinearLayoutManagerWithSmoothScroller extends LinearLayoutManager {

        public LinearLayoutManagerWithSmoothScroller(Context context) {
            super(context, LinearLayoutManager.VERTICAL, false);
        }

        public LinearLayoutManagerWithSmoothScroller(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        @Override
        public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state,
                                           int position) {
            // Each call uses a new scroller, so a tap during a running scroll starts a new one
            // toward the new target.
            RecyclerView.SmoothScroller smoothScroller = new TopSnappedSmoothScroller(recyclerView.getContext());
            smoothScroller.setTargetPosition(position);
            startSmoothScroll(smoothScroller);
        }

        // Scrolls so that the target item ends up at the top of the list
        private class TopSnappedSmoothScroller extends LinearSmoothScroller {
            public TopSnappedSmoothScroller(Context context) {
                super(context);
            }

            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The outer manager supplies the scroll direction toward rows that are not yet
                // laid out.
                return LinearLayoutManagerWithSmoothScroller.this
                        .computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            public int calculateDyToMakeVisible(View view, int snapPreference) {
                return super.calculateDyToMakeVisible(view, snapPreference);
            }
        }
    }

    /**
     * Disables the days in the given list so they cannot be selected. A null list leaves every day
     * enabled.
     */
    public class CalendarHoliday implements DayViewDecorator {

        List<CalendarDay> dates;

        public CalendarHoliday(List<CalendarDay> d) {
            this.dates = d;
        }


        @Override
        public boolean shouldDecorate(CalendarDay day) {

            if (dates != null) {
                for (CalendarDay date : dates) {
                    if (day.equals(date)) {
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
}
