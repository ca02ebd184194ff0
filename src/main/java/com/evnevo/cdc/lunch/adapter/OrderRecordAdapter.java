/*
 * Shows one card per ordered day in a RecyclerView, built from two parallel lists: date strings
 * and the choice picked for each date. onBindViewHolder parses each date, finds the menu entry
 * with the same date in the public menu list, and fills in a localized heading, the choice label,
 * the core dish, calories, the main dish and the side dishes. Days marked skipped, or whose choice
 * has no core dish, get the alternate card instead. Tapping an edit icon returns the date to the
 * starting activity as a result and closes the current one.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiResponse.GetListResponse;
import com.evnevo.cdc.lunch.activity.OrderingActivity;
import com.evnevo.cdc.main.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class OrderRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Activity activity;
    /**
     * Date strings in "yyyy-MM-dd" form. The position in this list is the position in list, and
     * its size sets the item count.
     */
    private List<String> day = new ArrayList<String>();
    /**
     * Choice per day, read at the same index as day, so it must be at least as long as day.
     */
    private List<GetListResponse.dayChoices> list = new ArrayList<>();
    /**
     * Filled from outside the adapter. Entries are matched to days by date text, ignoring case. If
     * it is empty, no day shows a main dish or side dishes.
     */
    public ArrayList<GetListResponse.menuForDay> menu = new ArrayList<>();

    public OrderRecordAdapter(Activity activity,
                              Context context,
                              List<String> day,
                              List<GetListResponse.dayChoices> list) {
        this.activity = activity;
        this.context = context;
        this.day = day;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // Every row uses the same layout, so viewType is ignored.
        View v = LayoutInflater.from(context).inflate(R.layout.month_lunch_list_header, parent, false);
        return new ListHolder(v);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {

        final String day_text = day.get(position);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();

        try {
            // On a parse failure the error is only printed and the calendar keeps the current
            // time, so the heading shows today's date.
            calendar.setTime(format.parse(day_text));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        GetListResponse.dayChoices dayChoices = list.get(position);
        String compareDay = day.get(position);

        GetListResponse.menuForDay menuForDay = null;
        // Linear scan that stops at the first entry whose date equals this day's string. Later
        // entries with the same date are never used.
        for(GetListResponse.menuForDay maenuForDay : menu) {
            if(compareDay.equalsIgnoreCase(maenuForDay.date)) {
                menuForDay =  maenuForDay;
                break;
            }
        }

        if(holder instanceof OrderRecordAdapter.ListHolder) {
            ListHolder listHolder = (ListHolder)holder;

            // Holders are recycled, so every view is reset to its default visibility and empty
            // text before binding. Otherwise a previous day's skipped card or calories could leak
            // into this row.
            listHolder.optionChoiceLabel.setVisibility(View.VISIBLE);
            listHolder.optionChoiceLabel.setText("");
            listHolder.optionDay.setVisibility(View.VISIBLE);
            listHolder.optionDay.setText("");
            listHolder.optionCore.setVisibility(View.VISIBLE);
            listHolder.optionCore.setText("");
            listHolder.optionSide.setVisibility(View.VISIBLE);
            listHolder.optionSide.setText("");
            listHolder.optionImg.setVisibility(View.GONE);
            listHolder.ll_logo.setVisibility(View.GONE);
            listHolder.optionMain.setVisibility(View.GONE);
            listHolder.ll_logo_main.setVisibility(View.GONE);
            listHolder.optionImgMain.setVisibility(View.GONE);
            listHolder.optionCoreMain.setText("");
            listHolder.editIcon.setVisibility(View.VISIBLE);
            listHolder.cardView.setVisibility(View.VISIBLE);
            listHolder.cardView_NoOption.setVisibility(View.GONE);
            listHolder.imgSkip.setVisibility(View.GONE);
            listHolder.cardView_NoOptionTxt.setText("");
            listHolder.tvCalorie.setVisibility(View.GONE);
            listHolder.tvCalorie.setText("");

            listHolder.optionDay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {


                }
            });
            String showMonthDay = "";
            if(MyApplication.userSetting.lang_code.equalsIgnoreCase("tc")) {
                // Calendar months are zero-based, hence the +1. DAY_OF_WEEK runs from 1 for Sunday
                // to 7 for Saturday, which is what weekToText expects.
                showMonthDay = String.valueOf(calendar.get(Calendar.MONTH)+1) +"月" +
                               String.valueOf( calendar.get(Calendar.DAY_OF_MONTH) + "日" +"・" + " 週"+ weekToText(calendar.get(Calendar.DAY_OF_WEEK)));
            }
            // Any language code other than "tc" or "en" leaves the heading empty.
            if(MyApplication.userSetting.lang_code.equalsIgnoreCase("en")) {
                // English heading is day, month name, then weekday in parentheses. For example,
                // the 5th of the third month gives "5 " + monthForEn(context, "3") + " (...)".
                showMonthDay = String.valueOf( calendar.get(Calendar.DAY_OF_MONTH) +" "+ Utils.monthForEn(context, String.valueOf(calendar.get(Calendar.MONTH)+1)) +
                                               " (" + Utils.weekToText(calendar.get(Calendar.DAY_OF_WEEK)) +")");
            }

            listHolder.optionDay.setText(showMonthDay);
            // The image is loaded, but both image views stay GONE after the lines below.
            Glide.with(context).load(dayChoices.image).into(listHolder.optionImg);

            // Calories show only when the value is present and is not the string "0".
            if(dayChoices.calories != null && !"0".equalsIgnoreCase(dayChoices.calories)) {
                listHolder.tvCalorie.setVisibility(View.VISIBLE);
                listHolder.tvCalorie.setText(context.getString(R.string.calories) + ":" + dayChoices.calories);
            }
            listHolder.optionImg.setVisibility(View.GONE);
            listHolder.optionImgMain.setVisibility(View.GONE);
            listHolder.optionChoiceLabel.setText(dayChoices.choice);
            listHolder.optionCore.setText(dayChoices.core);

            // The main dish row becomes visible whenever a main exists. Its text is set only when
            // the main has a core dish, and is then prefixed with the mainSide string.
            if(menuForDay != null && menuForDay.main != null) {

                GetListResponse.dayChoices dayChoicesMain = menuForDay.main;
                listHolder.optionMain.setVisibility(View.VISIBLE);
                String mainSide = context.getResources().getString(R.string.mainSide);
                if(dayChoicesMain.core != null) {
                    listHolder.optionCoreMain.setText(mainSide + dayChoicesMain.core);
                }
            }
            if(menuForDay != null) {
                // "--" appears only when all three side fields are null. If all three are empty
                // strings, sideOutTxt returns "" instead.
                if(menuForDay.vegetable == null && menuForDay.rice == null && menuForDay.extra == null) {
                    listHolder.optionSide.setText("--");
                } else {
                    listHolder.optionSide.setText(sideOutTxt(menuForDay.vegetable, menuForDay.rice, menuForDay.extra));
                }
            }
            listHolder.editIcon.setVisibility(View.VISIBLE);
            listHolder.editIcon.setTypeface(Utils.typeface(context, "icomoon"));
            listHolder.editIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Return the selected day to the caller for editing
                    Intent data = new Intent(activity, OrderingActivity.class);
                    data.putExtra("EditDay", day_text);
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            });

            // Because && binds tighter than ||, this reads as (entry found and skipped is "Y") or
            // (core is null). A day with no core dish therefore switches to the alternate card
            // even when no menu entry matches.
            if(menuForDay != null && menuForDay.isSkipped != null && menuForDay.isSkipped.equalsIgnoreCase("Y") || dayChoices.core == null) {
                listHolder.cardView.setVisibility(View.GONE);
                listHolder.imgSkip.setVisibility(View.GONE);
                listHolder.cardView_NoOption.setVisibility(View.VISIBLE);
                listHolder.cardView_NoOptionTxt.setVisibility(View.GONE);
                // The alternate card's edit icon gets its font and listener only in this branch.
                // It sends back the same "EditDay" result as the main edit icon.
                listHolder.editIconNoOption.setTypeface(Utils.typeface(context, "icomoon"));
                listHolder.editIconNoOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        Intent data = new Intent(activity, OrderingActivity.class);
                        data.putExtra("EditDay", day_text);
                        activity.setResult(Activity.RESULT_OK, data);
                        activity.finish();

                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from day alone. list is indexed with the same positions without a bounds
        // check.
        return day.size();
    }

    /**
     * Holds the views of one row. They are looked up once here so that binding does not search the
     * layout each time.
     */
    class ListHolder extends RecyclerView.ViewHolder {
        public TextView optionDay;
        public TextView optionChoiceLabel;
        public TextView optionCore;
        public TextView optionSide;
        public ImageView optionImg;
        public LinearLayout ll_logo;
        public LinearLayout optionMain;
        public LinearLayout ll_logo_main;
        public ImageView optionImgMain;
        public TextView optionCoreMain;
        public TextView editIcon;
        public CardView cardView;
        public CardView cardView_NoOption;
        public RelativeLayout imgSkip;
        public TextView cardView_NoOptionTxt;
        public TextView editIconNoOption;
        public TextView tvCalorie;

        public ListHolder(View view) {
            super(view);
            this.optionDay = view.findViewById(R.id.option_day);
            this.optionChoiceLabel = view.findViewById(R.id.option_choiceLabel);
            this.optionCore = view.findViewById(R.id.option_core);
            this.optionSide = view.findViewById(R.id.option_side);
            this.optionImg = view.findViewById(R.id.option_img);
            this.ll_logo = view.findViewById(R.id.ll_ingredient);
            this.optionMain = view.findViewById(R.id.option_main);
            this.ll_logo_main = view.findViewById(R.id.ll_ingredient_main);
            this.optionImgMain = view.findViewById(R.id.option_img_main);
            this.optionCoreMain = view.findViewById(R.id.option_core_main);
            this.editIcon = view.findViewById(R.id.edit_icon);
            this.cardView = view.findViewById(R.id.card_view);
            this.cardView_NoOption = view.findViewById(R.id.card_view_skipped);
            this.imgSkip = view.findViewById(R.id.imgSkip);
            this.cardView_NoOptionTxt = view.findViewById(R.id.txt_option);
            this.editIconNoOption = view.findViewById(R.id.edit_icon_noOption);
            this.tvCalorie = view.findViewById(R.id.txt_calorie);
        }

    }

    /**
     * Joins the non-empty parts with "·" and then drops one trailing separator. Each part adds at
     * most one separator, so removing one is enough. Example: ("A", "B", "") builds "A·B·" and
     * returns "A·B". ("A", null, null) builds "A·" and returns "A". If all three are null or
     * empty, the result is "".
     */
    public String sideOutTxt(String vegetable, String rice, String extra) {

        String outTxt = "";
        String d = "·";

        if(vegetable != null && !vegetable.isEmpty()) {
            outTxt = vegetable + d;
        }

        if(rice != null && !rice.isEmpty()) {
            outTxt = outTxt + rice + d;
        }

        if(extra != null && !extra.isEmpty()) {
            outTxt = outTxt + extra;
        }

        // Needed when extra is missing, because vegetable and rice each append a separator after
        // themselves.
        if(outTxt != null && outTxt.length() > 0 && outTxt.charAt(outTxt.length()-1)=='·') {
            outTxt = outTxt.substring(0, outTxt.length()-1);
        }

        return  outTxt;
    }

    /**
     * Maps ingredient ids 1 to 11 to drawable resources. Any other id returns 0, which is not a
     * resource id.
     */
    public int logoName(int id) {
        int res = 0;

        if(id == 1) {

            res = R.drawable.ingredient_shrimp; // 蝦
        } else if(id == 2) {

            res = R.drawable.ingredient_icon_egg; // 蛋
        } else if(id == 3) {

            res = R.drawable.ingredient_icon_milk; // 牛奶

        } else if(id == 4) {

            res = R.drawable.ingredient_icon_nuts; // 花生堅果
        } else if(id == 5) {

            res = R.drawable.ingredient_icon_sesame; // 芝麻

        } else if(id == 6) {

            res = R.drawable.ingredient_icon_tomato; // 番茄

        } else if(id == 7) {

            res = R.drawable.ingredient_icon_mushroom; // 菇蕈類

        } else if(id == 8) {

            res = R.drawable.ingredient_icon_chili; // 辣

        } else if(id == 9) {

            res = R.drawable.ingredient_icon_non_fired; // 非油炸

        } else if(id == 10) {

            res = R.drawable.ingredient_icon_peanut; // 花生

        } else if(id == 11) {

            res = R.drawable.ingredient_icon_broad_bean; // 荳類

        }
        return res;
    }

    /**
     * Takes a Calendar DAY_OF_WEEK value, where 1 is Sunday and 7 is Saturday, and returns one
     * Chinese weekday character. Values outside 1 to 7 return an empty string.
     */
    public String weekToText(int week) {
        String text = "";
        if(week == 1) {
            text = "日";
        } else if(week == 2) {
            text = "一";
        } else if(week == 3) {
            text = "二";
        } else if(week == 4) {
            text = "三";
        } else if(week == 5) {
            text = "四";
        } else if(week == 6) {
            text = "五";
        } else if(week == 7) {
            text = "六";
        }

        return text;
    }

}
