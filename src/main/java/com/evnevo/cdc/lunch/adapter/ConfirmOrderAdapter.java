/*
 * Shows a confirmation list of lunch orders in a RecyclerView, one row per day from a list of
 * menuForDay records. Each day becomes either a holiday card or an order card, chosen by its
 * isHoliday flag. Binding parses the day's yyyy-MM-dd date and formats it for the user's language
 * code (tc or en). It loads the first choice's dish and, when present, the main dish through
 * Glide, and fills the ingredient icon rows through logoName. The edit icons hand the day's date
 * back as the host activity's result and finish that activity.
 */
package com.evnevo.cdc.lunch.adapter;

import android.app.Activity;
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
import com.evnevo.cdc.common.apiResponse.GetListResponse;
import com.evnevo.cdc.lunch.activity.ImageDetailActivity;
import com.evnevo.cdc.lunch.activity.OrderingActivity;
import com.evnevo.cdc.main.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Two row types come from getItemViewType, and onBindViewHolder tells them apart by holder class
 * rather than by view type.
 */
public class ConfirmOrderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Used to inflate rows, load images with Glide, read string resources and start
     * ImageDetailActivity.
     */
    private Context context;

    /**
     * Held by reference as passed in, so getItemCount and every position read this same list
     * object.
     */
    private List<GetListResponse.menuForDay> menus;
    private HashMap<String, Object> mSelectedItems = new HashMap<>();
    /**
     * Receives the setResult and finish calls from the edit icons; only the three-argument
     * constructor sets it.
     */
    private Activity activity;

    public ConfirmOrderAdapter(Activity activity, Context context, List<GetListResponse.menuForDay> menus) {
        this.context = context;
        this.menus = menus;
        this.activity = activity;
    }

    /**
     * Unlike the three-argument form, activity stays null here.
     */
    public ConfirmOrderAdapter(Context context, List<GetListResponse.menuForDay> menus) {
        this.context = context;
        this.menus = menus;
    }


    @Override
    public int getItemViewType(int position) {
        // 0 for holidays, 1 for regular menu days
        return menus.get(position).isHoliday.equalsIgnoreCase("Y") ? 0 : 1;
    }

    /**
     * A viewType of 0 (holiday) gets the holiday header layout and any other value gets the
     * regular menu layout. Inflating with attachToRoot false leaves attaching the row to the
     * RecyclerView.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0)
            return new HolidayHolder(LayoutInflater.from(context).inflate(R.layout.month_lunch_list_header_holiday, parent, false));
        else
            return new ListHolder(LayoutInflater.from(context).inflate(R.layout.month_lunch_list_header, parent, false));
    }

    /**
     * Binds one day into a holder that may be reused from another position of the same type. Where
     * a reused holder could still show another day's state, the view is reset before it is filled.
     */
    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        final GetListResponse.menuForDay day = menus.get(position);
        final GetListResponse.dayChoices dc;
        final String date;
        final String url;
        final String core;
        // If day.date does not parse, the exception is printed and calendar keeps the current
        // time, so the row shows today's month, day and weekday.
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        date = day.date;
        try {
            calendar.setTime(sdf.parse(day.date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (holder instanceof ListHolder) {
            ((ListHolder) holder).optionDay.setText("");
            String getMonth = "";
            String getDate = "";
            String getWeek = "";
            // Calendar.MONTH is zero-based, hence the + 1. If lang_code is neither tc nor en,
            // getDate stays empty and the day label is blank. For example, month index 2, day 5
            // and DAY_OF_WEEK 3 give "3月5日・ 週二".
            if (MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")) {
                getMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                getDate = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                getWeek = weekToText(calendar.get(Calendar.DAY_OF_WEEK));
                getDate = getMonth + "月" + getDate + "日・ 週" + getWeek;
            }
            // The en form puts the day of month first, then Utils.monthForEn for the one-based
            // month number as a string, then Utils.weekToText in parentheses, e.g. "5 <month text>
            // (<weekday text>)".
            if (MyApplication.userSetting.lang_code.equalsIgnoreCase("en")) {
                getMonth = String.valueOf(calendar.get(Calendar.MONTH) + 1);
                getDate = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                getWeek = Utils.weekToText(calendar.get(Calendar.DAY_OF_WEEK));
                getDate = getDate + " " + Utils.monthForEn(context, getMonth) + " (" + getWeek + ")";
            }
            ((ListHolder) holder).optionDay.setText(getDate);

            //get day option
            dc = day.choices.get(0);
            // Only the first entry of day.choices is shown on the card. The click listener
            // captures dc, so the detail screen receives that choice's image URL and core text.
            Glide.with(context).load(dc.image).into(((ListHolder) holder).optionImg);
            ((ListHolder) holder).optionImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ImageDetailActivity.class);
                    intent.putExtra("url", dc.image);
                    intent.putExtra("name", dc.core);
                    context.startActivity(intent);
                }
            });

            ((ListHolder) holder).optionChoiceLabel.setText(dc.choice);
            ((ListHolder) holder).optionCore.setText(dc.core);
            // Logo icons fill the ImageView children of ll_logo by index. If there are more logo
            // ids than children, getChildAt returns null, which fails the instanceof check, so the
            // extra ids are skipped. Every slot is emptied first, because a recycled row may still
            // show another day's icons.
            for (int i = 0; i < ((ListHolder) holder).ll_logo.getChildCount(); i++) {
                View child = ((ListHolder) holder).ll_logo.getChildAt(i);
                if (child instanceof ImageView) {
                    ((ImageView) child).setImageResource(logoName(0));
                }
            }
            for (int i = 0; i < dc.logo.size(); i++) {
                View child = ((ListHolder) holder).ll_logo.getChildAt(i);
                if (child instanceof ImageView) {
                    ImageView imageView = (ImageView) child;
                    int id = dc.logo.get(i);
                    // logoName returns 0 for unknown ids. The slot is then left empty.
                    if (logoName(id) != 0) {
                        imageView.setImageResource(logoName(id));
                    }
                }
            }

            // The placeholder appears only when all three sides are null. If they are all empty
            // strings, sideOutTxt returns "" and the line is blank instead.
            if (day.vegetable == null && day.rice == null && day.extra == null) {
                ((ListHolder) holder).optionSide.setText("--");
            } else {
                ((ListHolder) holder).optionSide.setText(sideOutTxt(day.vegetable, day.rice, day.extra));
            }

            // The main dish block is shown whenever day.main exists, but its image, logo icons and
            // click listener are bound only when day.main.image is non-null.
            if (day.main != null) {
                ((ListHolder) holder).optionMain.setVisibility(View.VISIBLE);
                if (day.main.image != null) {
                    // url and core are final locals so the anonymous listener below can capture
                    // them. They are assigned only on this path, which is also the only path that
                    // installs that listener.
                    url = day.main.image;
                    core = day.main.core;
                    Glide.with(context).load(day.main.image).into(((ListHolder) holder).optionImgMain);
                    // Same clear-then-fill scheme as the choice icons, applied to the main dish's
                    // icon row.
                    for (int i = 0; i < ((ListHolder) holder).ll_logo_main.getChildCount(); i++) {
                        View child = ((ListHolder) holder).ll_logo_main.getChildAt(i);
                        if (child instanceof ImageView) {
                            ((ImageView) child).setImageResource(logoName(0));
                        }
                    }
                    for (int i = 0; i < day.main.logo.size(); i++) {
                        View child = ((ListHolder) holder).ll_logo_main.getChildAt(i);
                        if (child instanceof ImageView) {
                            ImageView imageView = (ImageView) child;
                            int id = day.main.logo.get(i);
                            if (logoName(id) != 0) {
                                imageView.setImageResource(logoName(id));
                            }
                        }
                    }

                    ((ListHolder) holder).optionImgMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The name extra is added only for a non-empty core, whereas the first
                            // choice's listener always passes it.
                            Intent intent = new Intent(context, ImageDetailActivity.class);
                            intent.putExtra("url", url);
                            if (core != null && !core.isEmpty()) {
                                intent.putExtra("name", core);
                            }
                            context.startActivity(intent);
                        }
                    });
                }
                if (day.main.core != null) {
                    ((ListHolder) holder).optionCoreMain.setText(context.getResources().getString(R.string.mainSide) + day.main.core);
                }
            } else {
                // A recycled row may come from a day with a main dish.
                ((ListHolder) holder).optionMain.setVisibility(View.GONE);
            }


            ((ListHolder) holder).editIcon.setVisibility(View.VISIBLE);
            ((ListHolder) holder).editIcon.setTypeface(Utils.typeface(context, "icomoon"));
            ((ListHolder) holder).editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This Intent is never started. It only carries ConfirmBackDate (the row's raw
                    // yyyy-MM-dd string) and DoubleMonth false through setResult, and finish then
                    // delivers them to whatever started the host activity.
                    Intent resultIntent = new Intent(activity, OrderingActivity.class);
                    resultIntent.putExtra("DoubleMonth", false);
                    resultIntent.putExtra("ConfirmBackDate", date);
                    activity.setResult(Activity.RESULT_OK, resultIntent);
                    activity.finish();
                }
            });

            //no option
            if ("Y".equalsIgnoreCase(day.isSkipped)) {
                // A skipped day swaps the order card for the no-option card. The letter shown
                // there is chooseEmptyTxt of the last entry in day.choices, e.g. a last choice of
                // "C" shows "D". Its edit icon sends the same result as the regular edit icon.
                String emptyChoice = chooseEmptyTxt(day.choices.get(day.choices.size() - 1).choice);
                ((ListHolder) holder).noTxtOption.setText(emptyChoice);
                ((ListHolder) holder).cardView_NoOption.setVisibility(View.VISIBLE);
                ((ListHolder) holder).cardView.setVisibility(View.GONE);
                ((ListHolder) holder).editIconNoOption.setTypeface(Utils.typeface(context, "icomoon"));
                ((ListHolder) holder).editIconNoOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent resultIntent = new Intent(activity, OrderingActivity.class);
                        resultIntent.putExtra("DoubleMonth", false);
                        resultIntent.putExtra("ConfirmBackDate", date);
                        activity.setResult(Activity.RESULT_OK, resultIntent);
                        activity.finish();
                    }
                });
            } else {
                // A recycled row may come from a skipped day, so the order card is shown again.
                ((ListHolder) holder).cardView_NoOption.setVisibility(View.GONE);
                ((ListHolder) holder).cardView.setVisibility(View.VISIBLE);
            }
        } else if (holder instanceof HolidayHolder) {
            // Holiday rows use the same two date formats as order rows, each built in a single
            // expression. Any other language code leaves dayText empty.
            String dayText = "";
            if (MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")) {
                dayText = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "月" +
                        String.valueOf(calendar.get(Calendar.DAY_OF_MONTH) + "日・ 週" + weekToText(calendar.get(Calendar.DAY_OF_WEEK)));
            }
            if (MyApplication.userSetting.lang_code.equalsIgnoreCase("en")) {
                dayText = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH) + " " + Utils.monthForEn(context, String.valueOf(calendar.get(Calendar.MONTH) + 1)) + " (" + Utils.weekToText(calendar.get(Calendar.DAY_OF_WEEK)) + ")");
            }
            // A non-null holidayDesc takes priority. Otherwise a fixed title is chosen by
            // language, and every code other than tc gets the English text.
            if (day.holidayDesc != null) {
                ((HolidayHolder) holder).tvTitle.setText(day.holidayDesc);
            } else if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                ((HolidayHolder) holder).tvTitle.setText("是日假期");
            } else {
                ((HolidayHolder) holder).tvTitle.setText("Holiday");
            }

            ((HolidayHolder) holder).tvDayitem.setText(dayText);
        }
    }

    /**
     * Each entry, holidays included, becomes exactly one row.
     */
    @Override
    public int getItemCount() {
        return menus.size();
    }


    /**
     * Holds the order row's views, looked up once per inflated layout so rebinding does not search
     * the view tree again. The regular card and the skipped card live in the same layout and are
     * switched by visibility.
     */
    class ListHolder extends RecyclerView.ViewHolder {
        public TextView optionDay;
        public TextView optionChoiceLabel;
        public TextView optionCore;
        public TextView optionSide;
        public ImageView optionImg;
        public LinearLayout ll_logo;
        //main
        public LinearLayout optionMain, ll_logo_main;
        public ImageView optionImgMain;
        public TextView optionCoreMain;
        public TextView editIcon;
        public CardView cardView, cardView_NoOption;
        public TextView editIconNoOption, noTxtOption;


        public ListHolder(View v) {
            super(v);
            noTxtOption = v.findViewById(R.id.txt_option);
            optionDay = v.findViewById(R.id.option_day);
            optionChoiceLabel = v.findViewById(R.id.option_choiceLabel);
            optionCore = v.findViewById(R.id.option_core);
            optionSide = v.findViewById(R.id.option_side);
            optionImg = v.findViewById(R.id.option_img);
            ll_logo = v.findViewById(R.id.ll_ingredient);

            optionMain = v.findViewById(R.id.option_main);
            ll_logo_main = v.findViewById(R.id.ll_ingredient_main);
            optionImgMain = v.findViewById(R.id.option_img_main);
            optionCoreMain = v.findViewById(R.id.option_core_main);
            editIcon = v.findViewById(R.id.edit_icon);
            cardView = v.findViewById(R.id.card_view);
            cardView_NoOption = v.findViewById(R.id.card_view_skipped);
            editIconNoOption = v.findViewById(R.id.edit_icon_noOption);
        }
    }

    /**
     * Holds the holiday row's views: a title and a date line.
     */
    class HolidayHolder extends RecyclerView.ViewHolder {
        public CardView cardView;
        public TextView tvTitle, tvDayitem;

        public HolidayHolder(View v) {
            super(v);
            cardView = v.findViewById(R.id.cardview);
            tvTitle = v.findViewById(R.id.title);
            tvDayitem = v.findViewById(R.id.day_item);
        }
    }

    /**
     * Returns the letter after the given choice: A gives B, B gives C and C gives D. Any other
     * value, D included, gives E. Matching ignores case, so "a" also gives B.
     */
    public String chooseEmptyTxt(String choice) {
        if (choice.equalsIgnoreCase("A")) {
            return "B";
        }
        if (choice.equalsIgnoreCase("B")) {
            return "C";
        }
        if (choice.equalsIgnoreCase("C")) {
            return "D";
        } else {
            return "E";
        }
    }

    /**
     * Joins the non-null, non-empty parts with a middle dot, in the order vegetable, rice, extra.
     * Each present part appends its own trailing dot and the last one is cut off. For example,
     * "Choy", null, "Soup" becomes "Choy·Soup", and three null or empty parts give "".
     */
    public String sideOutTxt(String vegetable, String rice, String extra) {
        String out = "";
        if (vegetable != null && !vegetable.isEmpty()) {
            out = out + vegetable + "\u00b7";
        }
        if (rice != null && !rice.isEmpty()) {
            out = out + rice + "\u00b7";
        }
        if (extra != null && !extra.isEmpty()) {
            out = out + extra + "\u00b7";
        }

        // out is never null here. The last-character check only removes the separator added after
        // the final present part.
        if (out != null && out.length() > 0 && out.charAt(out.length() - 1) == '\u00b7') {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }

    /**
     * Maps an ingredient id from the menu data to its icon drawable for ids 1 through 11, and
     * every other id, including 0, gives 0. onBindViewHolder relies on this twice:
     * setImageResource(logoName(0)) empties a slot, and a 0 result for an unknown id leaves the
     * slot untouched.
     */
    public int logoName(int id) {
        if (id == 1) {
            return R.drawable.ingredient_shrimp;
        } else if (id == 2) {
            return R.drawable.ingredient_icon_egg;
        } else if (id == 3) {
            return R.drawable.ingredient_icon_milk;
        } else if (id == 4) {
            return R.drawable.ingredient_icon_nuts;
        } else if (id == 5) {
            return R.drawable.ingredient_icon_sesame;
        } else if (id == 6) {
            return R.drawable.ingredient_icon_tomato;
        } else if (id == 7) {
            return R.drawable.ingredient_icon_mushroom;
        } else if (id == 8) {
            return R.drawable.ingredient_icon_chili;
        } else if (id == 9) {
            return R.drawable.ingredient_icon_non_fired;
        } else if (id == 10) {
            return R.drawable.ingredient_icon_peanut;
        } else if (id == 11) {
            return R.drawable.ingredient_icon_broad_bean;
        } else {
            return 0;
        }

    }

    /**
     * Converts Calendar.DAY_OF_WEEK, where 1 is Sunday and 7 is Saturday, to the numeral character
     * written after 週 in Traditional Chinese dates, so 1 gives 日 and 3 gives 二. Values outside 1
     * to 7 give an empty string.
     */
    public String weekToText(int week) {
        if (week == 1) {
            return "日";
        } else if (week == 2) {
            return "一";
        } else if (week == 3) {
            return "二";
        } else if (week == 4) {
            return "三";
        } else if (week == 5) {
            return "四";
        } else if (week == 6) {
            return "五";
        } else if (week == 7) {
            return "六";
        }
        return "";
    }


}
