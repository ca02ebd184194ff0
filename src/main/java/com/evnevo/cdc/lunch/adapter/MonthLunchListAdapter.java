/*
 * Binds one row per day of a month's lunch list in a RecyclerView. The rows come either from
 * order-history entries or from menu-list entries, as isListData chooses. getItemViewType sorts
 * each entry into a holiday layout (type 0) or a meal layout (type 1), and onCreateViewHolder
 * inflates the matching holder. onBindViewHolder resets a reused meal row, then fills it with the
 * day title, chosen dish, optional main side, ingredient icons, side text and calories, or with a
 * not-ordered card. The list show and the flag isListData are shared state: every entry in show
 * must be of the type the flag names, because both getItemViewType and onBindViewHolder cast to
 * it.
 */
package com.evnevo.cdc.lunch.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiResponse.GetHistoryResponse;
import com.evnevo.cdc.common.apiResponse.GetListResponse;
import com.evnevo.cdc.lunch.activity.ImageDetailActivity;
import com.evnevo.cdc.main.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class MonthLunchListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used to inflate layouts, to start Glide loads, to read string resources and to start
     * ImageDetailActivity from the photo taps.
     */
    private Context context;
    private Map<Integer, Object> displaySequence;
    private String month;
    // true hides the edit (pen) icon
    public boolean hidePenIcon = false;
    /**
     * false means show holds GetHistoryResponse.selectMenu entries, and true means
     * GetListResponse.menuForDay entries. Changing the flag without replacing show makes the casts
     * in getItemViewType and onBindViewHolder throw ClassCastException.
     */
    public boolean isListData = false;
    /**
     * Entries in display order. The adapter position indexes it directly, and getItemCount returns
     * its size. It starts empty, so no rows appear until setArraylist supplies data.
     */
    private ArrayList<Object> show = new ArrayList<>();

    public MonthLunchListAdapter(Context context, HashMap<Integer, Object> displaySequence) {
        this.context = context;
        this.displaySequence = displaySequence;
    }

    public void setMonth(String month) {
        this.month = month;
    }

    /**
     * Keeps the caller's list object itself rather than a copy, so later changes the caller makes
     * to that list are what the adapter reads.
     */
    public void setArraylist(ArrayList<Object> array) {
        show = array;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType returns 0 both for holidays and for non-holiday days with nothing
        // ordered, so both get the holiday layout. Any other value gets the meal layout.
        if (viewType == 0) {
            return new HolidayHolder(LayoutInflater.from(context).inflate(R.layout.month_lunch_list_header_holiday, parent, false));
        } else {
            return new ListHolder(LayoutInflater.from(context).inflate(R.layout.month_lunch_list_header, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int position) {
        // ListHolder instances are reused for other positions, so every field a bind may fill is
        // reset first. Without this, a row could keep text, icons, calories or card visibility
        // from the day it showed before.
        if (viewholder instanceof ListHolder) {
            //餐點範圍
                final ListHolder holder = (ListHolder) viewholder;
                //清空資料
                holder.optionDay.setText("");
                // Loading an empty string gives optionImg a new Glide request, which takes the
                // place of the previous day's photo request on that view.
                Glide.with(context).load("").into(holder.optionImg);
                holder.optionChoiceLabel.setText("");
                holder.optionCore.setText("");

                // logoName(0) returns 0, so each ingredient slot (the main side's too) is left
                // without a drawable. The fill loops below only set slots for known codes, and
                // every other slot stays blank. The calorie line is hidden until a row shows one.
                for (int i=0; i<holder.ll_logo.getChildCount(); i++) {
                    View view = holder.ll_logo.getChildAt(i);
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageResource(logoName(0));
                    }
                }
                for (int i=0; i<holder.ll_logo_main.getChildCount(); i++) {
                    View view = holder.ll_logo_main.getChildAt(i);
                    if (view instanceof ImageView) {
                        ((ImageView) view).setImageResource(logoName(0));
                    }
                }
                holder.tvCalorie.setVisibility(View.GONE);
                // The main-side block starts hidden and the ordered card starts shown. The
                // not-ordered branches below swap the two cards.
                holder.optionMain.setVisibility(View.GONE);
                holder.cardView.setVisibility(View.VISIBLE);
                holder.cardView_NoOption.setVisibility(View.GONE);


                // History mode: each entry is a selectMenu whose order field holds the chosen
                // dish, the optional main side and the side parts.
                if (!isListData) {
                final GetHistoryResponse.selectMenu selectMenu = (GetHistoryResponse.selectMenu) show.get(position);
                String isSkipped = selectMenu.isSkipped;

                // Only isSkipped "N" draws an ordered meal. getItemViewType sends an "N" entry
                // with a null order to the holiday layout, so order is present when this branch
                // reads order.choice.
                if ("N".equalsIgnoreCase(isSkipped)) {
                    String date = selectMenu.date;
                    // Dates are parsed as yyyy-MM-dd. If parsing fails, the stack trace is printed
                    // and calendar keeps the current time from Calendar.getInstance, so the title
                    // shows today's date.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(simpleDateFormat.parse(date));
                    } catch(ParseException e) {
                        e.printStackTrace();
                    }

                    String dayTitle = "";
                    // MONTH is zero-based, hence the +1. For MONTH 2, DATE 8 and DAY_OF_WEEK 6,
                    // the tc title is 3月8日・週五. The en title is the day number, a space,
                    // Utils.monthForEn of the one-based month, then Utils.weekToText of the
                    // weekday in brackets. Any other lang_code leaves the title empty.
                    if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        dayTitle = String.valueOf(calendar.get(Calendar.MONTH)+1)+"月"+String.valueOf(calendar.get(Calendar.DATE))+"日・週"+weekToText(calendar.get(Calendar.DAY_OF_WEEK));
                    } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        dayTitle = String.valueOf(calendar.get(Calendar.DATE))+" "+Utils.monthForEn(context, String.valueOf(calendar.get(Calendar.MONTH)+1))+"("+ Utils.weekToText(calendar.get(Calendar.DAY_OF_WEEK))+")";
                    }

                    holder.optionDay.setText(dayTitle);
                    // Glide loads the photo asynchronously. The image URL and core text are copied
                    // into final locals so the anonymous click listener can capture them.
                    Glide.with(context).load(selectMenu.order.choice.image).into(holder.optionImg);
                    final String img = selectMenu.order.choice.image;
                    final String core = selectMenu.order.choice.core;

                    // Tapping the photo opens ImageDetailActivity, with the image URL under the
                    // extra "url" and the dish's core text under "name".
                    holder.optionImg.setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ImageDetailActivity.class);
                            intent.putExtra("url", img);
                            intent.putExtra("name", core);
                            context.startActivity(intent);
                        }
                    }));

                    holder.optionChoiceLabel.setText(selectMenu.order.choice.choice); //主餐名稱
                    holder.optionCore.setText(selectMenu.order.choice.core); //主餐標題

                    // Ingredient code i goes to child i of ll_logo. Children that are not
                    // ImageViews are skipped, and so are codes past the last child, because
                    // getChildAt returns null there. A code that logoName maps to 0 leaves its
                    // slot in the reset state.
                    for (int i=0; i<selectMenu.order.choice.logo.size(); i++) {
                        View view = holder.ll_logo.getChildAt(i);
                        if (view instanceof ImageView) {
                            ImageView imgView = (ImageView) view;
                            int logo = selectMenu.order.choice.logo.get(i);
                            if (!(logoName(logo) == 0)) {
                                imgView.setImageResource(logoName(logo));
                            }
                        }
                    }

                    // The main-side block appears only when the order carries one. It has its own
                    // photo, tap target and ingredient slots, filled by the same rules as the
                    // chosen dish.
                    if (selectMenu.order.main != null) {
                        holder.optionMain.setVisibility(View.VISIBLE);
                        final GetListResponse.dayChoices main = selectMenu.order.main;

                        // The mainSide string resource is joined directly to the side's core text;
                        // no separator is added here.
                        holder.optionCoreMain.setText(context.getResources().getString(R.string.mainSide)+main.core);
                        Glide.with(context).load(main.image).into(holder.optionImgMain);
                        final String imgMain = main.image;
                        final String coreMain = main.core;

                        holder.optionImgMain.setOnClickListener((new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ImageDetailActivity.class);
                                intent.putExtra("url", imgMain);
                                intent.putExtra("name", coreMain);
                                context.startActivity(intent);
                            }
                        }));


                        for (int i=0; i<main.logo.size(); i++) {
                            View view = holder.ll_logo_main.getChildAt(i);
                            if (view instanceof ImageView) {
                                ImageView imgView = (ImageView) view;
                                int logo =  main.logo.get(i);
                                if (!(logoName(logo) == 0)) {
                                    imgView.setImageResource(logoName(logo));
                                }
                            }
                        }
                    }

                    // Null side parts become empty strings so that sideOutTxt skips them. When all
                    // three are empty the row shows "--" instead of a blank line.
                    String vegetable = "";
                    String rice = "";
                    String extra = "";
                    if (selectMenu.order.vegetable!=null) {
                        vegetable = selectMenu.order.vegetable;
                    }
                    if (selectMenu.order.rice!=null) {
                        rice = selectMenu.order.rice;
                    }
                    if (selectMenu.order.extra!=null) {
                        extra = selectMenu.order.extra;
                    }
                    String sideTxt = sideOutTxt(vegetable, rice, extra);
                    if (sideTxt.isEmpty()) {
                        sideTxt = "--";
                    }
                    holder.optionSide.setText(sideTxt);
                    // Only English replaces the side label; other languages keep the text from the
                    // layout.
                    if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        holder.sideTitle.setText("With :");
                    }

                    if (selectMenu.order!=null) {
                        if (selectMenu.order.choice!=null) {
                            // Calories are shown as label, colon, value, for example "<calories
                            // label>:450". A null value or "0" leaves the line hidden by the
                            // reset.
                            if (selectMenu.order.choice.calories!=null && !"0".equalsIgnoreCase(selectMenu.order.choice.calories)) {
                                holder.tvCalorie.setVisibility(View.VISIBLE);
                                holder.tvCalorie.setText(context.getResources().getString(R.string.calories)+":"+selectMenu.order.choice.calories);
                            }
                        }
                    }

                } else { //未訂便當nodata
                    // Any isSkipped other than "N", null included, draws the not-ordered card. The
                    // day title stays, and the meal card is swapped for cardView_NoOption.
                    String date = selectMenu.date;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(simpleDateFormat.parse(date));
                    } catch(ParseException e) {
                        e.printStackTrace();
                    }

                    String dayTitle = "";
                    if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        dayTitle = String.valueOf(calendar.get(Calendar.MONTH)+1)+"月"+String.valueOf(calendar.get(Calendar.DATE))+"日・週"+weekToText(calendar.get(Calendar.DAY_OF_WEEK));
                    } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        dayTitle = String.valueOf(calendar.get(Calendar.DATE))+" "+Utils.monthForEn(context, String.valueOf(calendar.get(Calendar.MONTH)+1))+"("+ Utils.weekToText(calendar.get(Calendar.DAY_OF_WEEK))+")";
                    }

                    holder.optionDay.setText(dayTitle);
                    holder.cardView.setVisibility(View.GONE);
                    holder.cardView_NoOption.setVisibility(View.VISIBLE);
                    // tvIcon is emptied. Only English sets tvCore to "Not Order"; other languages
                    // keep the layout's text.
                    holder.tvIcon.setText("");
                    if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        holder.tvCore.setText("Not Order");
                    }

                }

                // When hidePenIcon is set, the edit icon is hidden on ordered and not-ordered rows
                // alike.
                if (hidePenIcon) {
                    holder.penIcon.setVisibility(View.GONE);
                }

            } else {
                // List mode: each entry is a menuForDay. The first element of choices supplies the
                // dish shown, and the side parts and main side sit on the day itself.
                final GetListResponse.menuForDay day = (GetListResponse.menuForDay) show.get(position);
                String isSkipped = day.isSkipped;

                // As in history mode, "N" draws a meal. getItemViewType sends an "N" entry whose
                // first choice is null to the holiday layout, so choices.get(0) is non-null in
                // this branch.
                if ("N".equalsIgnoreCase(isSkipped)) {
                    String date = day.date;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(simpleDateFormat.parse(date));
                    } catch(ParseException e) {
                        e.printStackTrace();
                    }

                    String dayTitle = "";
                    if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        dayTitle = String.valueOf(calendar.get(Calendar.MONTH)+1)+"月"+String.valueOf(calendar.get(Calendar.DATE))+"日・週"+weekToText(calendar.get(Calendar.DAY_OF_WEEK));
                    } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        dayTitle = String.valueOf(calendar.get(Calendar.DATE))+" "+Utils.monthForEn(context, String.valueOf(calendar.get(Calendar.MONTH)+1))+"("+ Utils.weekToText(calendar.get(Calendar.DAY_OF_WEEK))+")";
                    }

                    holder.optionDay.setText(dayTitle);
                    // Photo, tap target, labels and ingredient slots follow the same rules as the
                    // history branch, all read from choices.get(0).
                    Glide.with(context).load(day.choices.get(0).image).into(holder.optionImg);
                    final String img = day.choices.get(0).image;
                    final String core = day.choices.get(0).core;

                    holder.optionImg.setOnClickListener((new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(context, ImageDetailActivity.class);
                            intent.putExtra("url", img);
                            intent.putExtra("name", core);
                            context.startActivity(intent);
                        }
                    }));

                    holder.optionChoiceLabel.setText(day.choices.get(0).choice); //主餐名稱
                    holder.optionCore.setText(day.choices.get(0).core);

                    for (int i=0; i<day.choices.get(0).logo.size(); i++) {
                        View view = holder.ll_logo.getChildAt(i);
                        if (view instanceof ImageView) {
                            ImageView imgView = (ImageView) view;
                            int logo =  day.choices.get(0).logo.get(i);
                            if (!(logoName(logo) == 0)) {
                                imgView.setImageResource(logoName(logo));
                            }
                        }
                    }

                    // The main side here comes from the day rather than from an order, and is
                    // filled like the history branch's main side.
                    if (day.main != null) {
                        holder.optionMain.setVisibility(View.VISIBLE);
                        final GetListResponse.dayChoices main = day.main;

                        holder.optionCoreMain.setText(context.getResources().getString(R.string.mainSide)+main.core);
                        Glide.with(context).load(main.image).into(holder.optionImgMain);
                        final String imgMain = main.image;
                        final String coreMain = main.core;

                        holder.optionImgMain.setOnClickListener((new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ImageDetailActivity.class);
                                intent.putExtra("url", imgMain);
                                intent.putExtra("name", coreMain);
                                context.startActivity(intent);
                            }
                        }));

                        for (int i=0; i<main.logo.size(); i++) {
                            View view = holder.ll_logo_main.getChildAt(i);
                            if (view instanceof ImageView) {
                                ImageView imgView = (ImageView) view;
                                int logo =  main.logo.get(i);
                                if (!(logoName(logo) == 0)) {
                                    imgView.setImageResource(logoName(logo));
                                }
                            }
                        }

                    }

                    String vegetable = "";
                    String rice = "";
                    String extra = "";
                    if (day.vegetable!=null) {
                        vegetable = day.vegetable;
                    }
                    if (day.rice!=null) {
                        rice = day.rice;
                    }
                    if (day.extra!=null) {
                        extra = day.extra;
                    }
                    String sideTxt = sideOutTxt(vegetable, rice, extra);
                    if (sideTxt.isEmpty()) {
                        sideTxt = "--"; //若無配菜，預設顯示"--"
                    }
                    holder.optionSide.setText(sideTxt);
                    if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        holder.sideTitle.setText("With :");
                    }

                    // Calories come from the first choice, under the same rule as history mode: a
                    // null value or "0" keeps the line hidden.
                    if (day.choices.size()!=0) {
                        if (day.choices.get(0).calories!=null && !"0".equalsIgnoreCase(day.choices.get(0).calories)) {
                            holder.tvCalorie.setVisibility(View.VISIBLE);
                            holder.tvCalorie.setText(context.getResources().getString(R.string.calories)+":"+day.choices.get(0).calories);
                        }
                    }


                } else {
                    // Not-ordered card for list mode, built the same way as in history mode: the
                    // day title, then the swapped cards.
                    String date = day.date;
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    Calendar calendar = Calendar.getInstance();
                    try {
                        calendar.setTime(simpleDateFormat.parse(date));
                    } catch(ParseException e) {
                        e.printStackTrace();
                    }

                    String dayTitle = "";
                    if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        dayTitle = String.valueOf(calendar.get(Calendar.MONTH)+1)+"月"+String.valueOf(calendar.get(Calendar.DATE))+"日・週"+weekToText(calendar.get(Calendar.DAY_OF_WEEK));
                    } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        dayTitle = String.valueOf(calendar.get(Calendar.DATE))+" "+Utils.monthForEn(context, String.valueOf(calendar.get(Calendar.MONTH)+1))+"("+ Utils.weekToText(calendar.get(Calendar.DAY_OF_WEEK))+")";
                    }

                    holder.optionDay.setText(dayTitle);
                    holder.cardView.setVisibility(View.GONE);
                    holder.cardView_NoOption.setVisibility(View.VISIBLE);
                    holder.tvIcon.setText("");
                    if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        holder.tvCore.setText("Not Order");
                    }

                }

                if (hidePenIcon) {
                    holder.penIcon.setVisibility(View.GONE);
                }

            }



        } else if (viewholder instanceof HolidayHolder) {
            // Holiday-layout rows. Both modes fill the date label and a title. When the entry's
            // date is null, nothing is set and the holder keeps its earlier text.
            final HolidayHolder holder = (HolidayHolder) viewholder;
            //假期範圍（整天休息）
            if (!isListData) {
                final GetHistoryResponse.selectMenu selectMenu = (GetHistoryResponse.selectMenu) show.get(position);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();

                String holidayDay = "";
                if (selectMenu.date != null) {
                    try {
                        calendar.setTime(simpleDateFormat.parse(selectMenu.date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        holidayDay = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "月" + String.valueOf(calendar.get(Calendar.DATE)) + "日・週" + weekToText(calendar.get(Calendar.DAY_OF_WEEK));
                    } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        holidayDay = String.valueOf(calendar.get(Calendar.DATE)) + " " + Utils.monthForEn(context, String.valueOf(calendar.get(Calendar.MONTH) + 1)) + "(" + Utils.weekToText(calendar.get(Calendar.DAY_OF_WEEK)) + ")";
                    }


                    holder.tvDayitem.setText(holidayDay); //顯示:日期
                    // holidayDesc is used when present. Otherwise the title is a fixed holiday
                    // text, Chinese for tc and English for any other lang_code.
                    if (selectMenu.holidayDesc != null) {
                        holder.tvTitle.setText(selectMenu.holidayDesc);
                    } else {
                        if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                            holder.tvTitle.setText("是日假期");
                        } else {
                            holder.tvTitle.setText("Holiday");
                        }
                    }


                    // On a Saturday the date label is cleared and rebuilt by the same formatting
                    // rules, so it ends with the same text that was set above.
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) { //星期六
                        holder.tvDayitem.setText(""); //顯示

                        if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                            holidayDay = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "月" + String.valueOf(calendar.get(Calendar.DATE)) + "日・週" + weekToText(calendar.get(Calendar.DAY_OF_WEEK));
                        } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                            holidayDay = String.valueOf(calendar.get(Calendar.DATE)) + " " + Utils.monthForEn(context, String.valueOf(calendar.get(Calendar.MONTH) + 1)) + "(" + Utils.weekToText(calendar.get(Calendar.DAY_OF_WEEK)) + ")";
                        }

                        holder.tvDayitem.setText(holidayDay); //顯示
                    }
                }
        } else {
                // List-mode holiday rows follow the history-mode steps, reading date and
                // holidayDesc from the menuForDay entry.
                final GetListResponse.menuForDay day = (GetListResponse.menuForDay) show.get(position);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();

                String holidayDay = "";
                if (day.date != null) {
                    try {
                        calendar.setTime(simpleDateFormat.parse(day.date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }

                    // Unlike the history branch, any lang_code other than tc gets the English date
                    // format here, not only en.
                    if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                        holidayDay = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "月" + String.valueOf(calendar.get(Calendar.DATE)) + "日・週" + weekToText(calendar.get(Calendar.DAY_OF_WEEK));
                    } else {
                        holidayDay = String.valueOf(calendar.get(Calendar.DATE)) + " " + Utils.monthForEn(context, String.valueOf(calendar.get(Calendar.MONTH) + 1)) + "(" + Utils.weekToText(calendar.get(Calendar.DAY_OF_WEEK)) + ")";
                    }


                    holder.tvDayitem.setText(holidayDay); //顯示:日期
                    if (day.holidayDesc != null) {
                        holder.tvTitle.setText(day.holidayDesc);
                    } else {
                        if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                            holder.tvTitle.setText("是日假期");
                        } else {
                            holder.tvTitle.setText("Holiday");
                        }
                    }


                    // The Saturday rebuild covers only tc and en. For any other language,
                    // holidayDay keeps the English text built above, so the label is unchanged.
                    if (calendar.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) { //星期六
                        holder.tvDayitem.setText(""); //顯示

                        if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                            holidayDay = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "月" + String.valueOf(calendar.get(Calendar.DATE)) + "日・週" + weekToText(calendar.get(Calendar.DAY_OF_WEEK));
                        } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                            holidayDay = String.valueOf(calendar.get(Calendar.DATE)) + " " + Utils.monthForEn(context, String.valueOf(calendar.get(Calendar.MONTH) + 1)) + "(" + Utils.weekToText(calendar.get(Calendar.DAY_OF_WEEK)) + ")";
                        }

                        holder.tvDayitem.setText(holidayDay); //顯示
                    }
                }
            }




        }
    }

    @Override
    public int getItemViewType(int position) {
        if (!isListData) {
            // Returns type 0, the holiday layout, for isHoliday "Y". It also returns 0 for a
            // non-holiday day marked isSkipped "N" that has no order. Every other entry gets type
            // 1, so the meal branch of onBindViewHolder only meets "N" entries that carry an
            // order.
            final GetHistoryResponse.selectMenu selectMenu = (GetHistoryResponse.selectMenu) show.get(position);
            final String isHoliday = selectMenu.isHoliday; //是否公休日
            final String isSkipped = selectMenu.isSkipped; //是否未訂便當

            if ("Y".equalsIgnoreCase(isHoliday)){ //公休日
                return 0;
            } else {
                if (selectMenu.order == null && "N".equalsIgnoreCase(isSkipped)){ //未訂便當
                    return 0;
                } else return 1; //其他訂便當
            }
        } else {
            // Same decision for menu-list entries, with the first element of choices playing the
            // part of the order.
            final GetListResponse.menuForDay day = (GetListResponse.menuForDay) show.get(position);
            final String isHoliday = day.isHoliday; //是否公休日
            final String isSkipped = day.isSkipped; //是否未訂便當

            if ("Y".equalsIgnoreCase(isHoliday)) { //公休日
                return 0;
            } else {
                // Non-holiday entries need a non-empty choices list here, because get(0) on an
                // empty list throws IndexOutOfBoundsException before the null test runs.
                if (day.choices.get(0) == null && "N".equalsIgnoreCase(isSkipped)){ //未訂便當
                    return 0;
                } else return 1; //其他訂便當
            }
        }
    }

    @Override
    public int getItemCount() {
        return show.size();
    }

    /**
     * Views of the holiday layout that onBindViewHolder writes: the date label tvDayitem and the
     * title tvTitle.
     */
    class HolidayHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView tvTitle, tvDayitem;

        public HolidayHolder(View view) {
            super(view);
            cardView = view.findViewById(R.id.cardview);
            tvTitle = view.findViewById(R.id.title);
            tvDayitem = view.findViewById(R.id.day_item);
        }
    }

    /**
     * Views of the meal layout. cardView holds the ordered meal and cardView_NoOption the
     * not-ordered state, and the binding shows one at a time. ll_logo and ll_logo_main hold
     * ingredient icon slots that the binding fills by child index.
     */
    class ListHolder extends RecyclerView.ViewHolder {
        public TextView optionDay, optionChoiceLabel, optionCore, optionSide, tvCalorie, optionCoreMain, sideTitle, penIcon, tvIcon, tvCore;
        public ImageView optionImg, optionImgMain;
        public LinearLayout optionMain, ll_logo, ll_logo_main;
        public CardView cardView, cardView_NoOption;

        public ListHolder(View view) {
            super(view);
            optionDay = view.findViewById(R.id.option_day);
            optionChoiceLabel = view.findViewById(R.id.option_choiceLabel);
            optionCore = view.findViewById(R.id.option_core);
            optionSide = view.findViewById(R.id.option_side);
            optionImg = view.findViewById(R.id.option_img);
            ll_logo = view.findViewById(R.id.ll_ingredient);
            tvCalorie = view.findViewById(R.id.txt_calorie);
            optionMain = view.findViewById(R.id.option_main);
            ll_logo_main = view.findViewById(R.id.ll_ingredient_main);
            optionImgMain = view.findViewById(R.id.option_img_main);
            optionCoreMain = view.findViewById(R.id.option_core_main);
            cardView = view.findViewById(R.id.card_view);
            cardView_NoOption = view.findViewById(R.id.card_view_skipped);
            sideTitle = view.findViewById(R.id.txt_match);
            penIcon = view.findViewById(R.id.edit_icon);
            tvIcon = view.findViewById(R.id.edit_icon_noOption);
            tvCore = view.findViewById(R.id.txt_core);
        }
    }



    //配菜文字，以「·」分隔
    public String sideOutTxt(String vegetable, String rice, String extra) {

        // Each non-empty part is appended with a separator after it, then one trailing separator
        // is cut. For "A", "" and "C", side grows to A·C· and the method returns A·C. When all
        // parts are null or empty it returns an empty string, which the callers turn into "--".
        String side = "";
        if (vegetable != null && !vegetable.isEmpty()) {
            side = side + vegetable+"·";
        }
        if (rice != null && !rice.isEmpty()) {
            side = side + rice+"·";
        }
        if (extra != null && !extra.isEmpty()) {
            side = side + extra+"·";
        }

        if (side!=null && side.length()>0){
            char lastChar = side.charAt(side.length()-1);
            if (lastChar =='·') {
                side = side.substring(0, side.length()-1);
            }
        }

        return side;
    }

    /**
     * Resets a meal holder the way the inline reset in onBindViewHolder does, except that it
     * leaves the main side's icon slots and the calorie line as they are.
     */
    public void clearHolderData(ListHolder holder) {
        //清空資料
        holder.optionDay.setText("");
        Glide.with(context).load("").into(holder.optionImg);
        holder.optionChoiceLabel.setText("");
        holder.optionCore.setText("");

        for (int i=0; i<holder.ll_logo.getChildCount(); i++) {
            View view = holder.ll_logo.getChildAt(i);
            if (view instanceof ImageView) {
                ((ImageView) view).setImageResource(logoName(0));
            }
        }
        holder.optionMain.setVisibility(View.GONE);
        holder.cardView.setVisibility(View.VISIBLE);
        holder.cardView_NoOption.setVisibility(View.GONE);

    }

    /**
     * Builds the same day title as the inline code in onBindViewHolder, from a Calendar that is
     * already set. It returns an empty string for any lang_code other than tc or en.
     */
    public String titleTxtOutput(Calendar calendar) {
        String dayTitle = "";
        if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
            dayTitle = String.valueOf(calendar.get(Calendar.MONTH)+1)+"月"+String.valueOf(calendar.get(Calendar.DATE))+"日・週"+weekToText(calendar.get(Calendar.DAY_OF_WEEK));
        } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
            dayTitle = String.valueOf(calendar.get(Calendar.DATE))+" "+Utils.monthForEn(context, String.valueOf(calendar.get(Calendar.MONTH)+1))+"("+ Utils.weekToText(calendar.get(Calendar.DAY_OF_WEEK))+")";
        }
        return dayTitle;
    }

    /**
     * Maps ingredient codes 1 to 11 to icon drawables. Any other code, 0 and negatives included,
     * yields 0, which the fill loops treat as no icon and leave the slot untouched.
     */
    public int logoName(int logoPosition) {
        int logoResource;
        if (logoPosition==1) {
            logoResource = R.drawable.ingredient_shrimp;
        } else if (logoPosition==2) {
            logoResource = R.drawable.ingredient_icon_egg;
        } else if (logoPosition==3) {
            logoResource = R.drawable.ingredient_icon_milk;
        } else if (logoPosition==4) {
            logoResource = R.drawable.ingredient_icon_nuts;
        } else if (logoPosition==5) {
            logoResource = R.drawable.ingredient_icon_sesame;
        } else if (logoPosition==6) {
            logoResource = R.drawable.ingredient_icon_tomato;
        } else if (logoPosition==7) {
            logoResource = R.drawable.ingredient_icon_mushroom;
        } else if (logoPosition==8) {
            logoResource = R.drawable.ingredient_icon_chili;
        } else if (logoPosition==9) {
            logoResource = R.drawable.ingredient_icon_non_fired;
        } else if (logoPosition==10) {
            logoResource = R.drawable.ingredient_icon_peanut;
        } else if (logoPosition==11) {
            logoResource = R.drawable.ingredient_icon_broad_bean;
        } else {
            logoResource = 0; //無食材圖示
        }

        return logoResource;
    }

    /**
     * Takes a Calendar.DAY_OF_WEEK value, where 1 is Sunday and 7 is Saturday, and returns the
     * Chinese weekday character placed after 週 in tc titles. Values outside 1 to 7 give an empty
     * string.
     */
    public String weekToText(int weekPosition) {
        String week = "";
        if (weekPosition==1) {
            week = "日";
        } else if (weekPosition==2) {
            week = "一";
        } else if (weekPosition==3) {
            week = "二";
        } else if (weekPosition==4) {
            week = "三";
        } else if (weekPosition==5) {
            week = "四";
        } else if (weekPosition==6) {
            week = "五";
        } else if (weekPosition==7) {
            week = "六";
        }

        return week;
    }

}
