/*
 * Pages a horizontal pager through a list of daily lunch entries, one page per day. For each
 * position, getCycleView inflates one of two card layouts based on the day's holiday and skipped
 * flags, and stores a matching holder as the view's tag. instantiateItem then tests the same flags
 * to pick the holder type and fills in a localized date title. It then shows either the first meal
 * choice, with side dishes, ingredient icons and an optional main dish, or a holiday or no-lunch
 * card. Tapping a dish image opens ImageDetailActivity with the image URL and dish name, and small
 * helpers turn weekday numbers, side-dish strings and ingredient codes into text or drawables.
 */
package com.evnevo.cdc.lunch.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.Utils;
import com.evnevo.cdc.common.apiResponse.GetLandingResponse;
import com.evnevo.cdc.common.apiResponse.GetListResponse;
import com.evnevo.cdc.lunch.activity.ImageDetailActivity;
import com.evnevo.cdc.main.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.Stack;

public class LandingViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private Context context;
    /**
     * The caller's list, held by reference; getCount reads its size on each call, so any change to
     * it needs notifyDataSetChanged on this adapter, as PagerAdapter requires.
     */
    private ArrayList<GetLandingResponse.menuForDay> days;
    private Stack<View> mViewList;


    /**
     * Keeps the context for Glide loads, string lookups and starting the detail activity;
     * inflation in getCycleView uses the container's context instead.
     */
    public LandingViewPagerAdapter(Context context, ArrayList<GetLandingResponse.menuForDay> days) {
        this.context = context;
        mViewList = new Stack<View>();
        this.days = days;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The flag test below repeats the one in getCycleView, so the holder cast in each branch
        // matches the layout inflated for this day.
        View cycleView = getCycleView(container.getContext(), position);
        GetLandingResponse.menuForDay item = days.get(position);
        if("N".equalsIgnoreCase(item.isHoliday) && "N".equalsIgnoreCase(item.isSkipped)){
            ViewHolder viewHolder = (ViewHolder)cycleView.getTag();

            // If item.date does not parse as yyyy-MM-dd, the exception is only logged and cal
            // keeps the current time, so the title shows the current date.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(sdf.parse(item.date));
            } catch (ParseException e) {
                e.printStackTrace();
            } 

            // The title stays empty when there is no user setting, no language code, or a code
            // other than tc or en. The year is never compared, so only day and month decide the
            // today prefix.
            String txtTitle = "";
            if (MyApplication.userSetting == null || MyApplication.userSetting.lang_code == null){
            }else if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)){
                // The "today" prefix compares the day of month and the month, as strings, with
                // MyApplication.get_Day() and get_Month(). Calendar.MONTH is zero-based, so a
                // parsed March gives 2 and shows as 3月.
                if(MyApplication.get_Day().equalsIgnoreCase(String.valueOf(cal.get(Calendar.DATE))) && MyApplication.get_Month().equals(String.valueOf(cal.get(Calendar.MONTH) + 1)))
                    txtTitle = "今日午餐" + "·" + (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DATE) + "日" + "·週" + weekToText(cal.get(Calendar.DAY_OF_WEEK));
                else
                    txtTitle = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DATE) + "日" + "·週" + weekToText(cal.get(Calendar.DAY_OF_WEEK));
            } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)){
                // The English title is the day of month, then Utils.monthForEn of the one-based
                // month, then Utils.weekToText of the weekday in brackets; this branch uses
                // Utils.weekToText, not this class's weekToText.
                if(MyApplication.get_Day().equalsIgnoreCase(String.valueOf(cal.get(Calendar.DATE))) && MyApplication.get_Month().equals(String.valueOf(cal.get(Calendar.MONTH) + 1))){
                    txtTitle = "Today Lunch " + String.valueOf(cal.get(Calendar.DATE)) + Utils.monthForEn(context, String.valueOf(cal.get(Calendar.MONTH) + 1)) + " (" + Utils.weekToText(cal.get(Calendar.DAY_OF_WEEK)) + ")";
                }
                else{
                    txtTitle = String.valueOf(cal.get(Calendar.DATE)) + Utils.monthForEn(context, String.valueOf(cal.get(Calendar.MONTH) + 1)) + " (" + Utils.weekToText(cal.get(Calendar.DAY_OF_WEEK)) + ")";
                }
            }
            viewHolder.tvTitle.setText(txtTitle);
            // Only the first choice feeds the card. The "--" placeholder appears only when all
            // three side fields are null; if they are present but empty, sideOutTxt returns an
            // empty string and the side line is blank.
            if(item.choices.size() >= 1){
                if(item.choices.get(0).vegetable == null && item.choices.get(0).rice == null && item.choices.get(0).extra == null)
                    viewHolder.tvSide.setText("--");
                else
                    viewHolder.tvSide.setText(sideOutTxt(item.choices.get(0).vegetable, item.choices.get(0).rice, item.choices.get(0).extra));
            }

            // If any choice in the list has a null choice object, the whole first-choice block
            // below is skipped, even when the first one is filled in, and those views keep their
            // layout content.
            boolean choiceNull = false;
            if(item.choices.size() >= 1){
                for(GetLandingResponse.chooseMeun meal : item.choices){
                    if(meal.choice == null){
                        choiceNull =true;
                        break;
                    }
                }
            }

            if (item.choices.size() >= 1 && !choiceNull) {
                viewHolder.tv_choiceLabel.setText(item.choices.get(0).choice.choice);
                viewHolder.tvCore.setText(item.choices.get(0).choice.core);
                Glide.with(context).load(item.choices.get(0).choice.image).into(viewHolder.imageView);
                // The click listener is attached only when both the image URL and dish name are
                // non-empty; otherwise Glide still loads the image, but no listener is set on it
                // here.
                final String img = item.choices.get(0).choice.image;
                final String core = item.choices.get(0).choice.core;
                if (!Utils.isEmpty(img) && !Utils.isEmpty(core)) {
                    viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View imageView) {
                            Intent mIntent = new Intent(context, ImageDetailActivity.class);
                            mIntent.putExtra("url", img);
                            mIntent.putExtra("name", core);
                            context.startActivity(mIntent);
                        }
                    });
                }
                // The logo list must be non-null, since size() is called on it directly. Code k
                // goes into the k-th child of ll_logo; getChildAt returns null past the last
                // child, so surplus codes are dropped. A code that logoName maps to 0 leaves that
                // child's image as it was in the layout.
                if(item.choices.get(0).choice.logo.size() >= 1){
                    viewHolder.ll_logo.setVisibility(View.VISIBLE);
                    for(int k = 0; k < item.choices.get(0).choice.logo.size(); k++){
                        View v = viewHolder.ll_logo.getChildAt(k);
                        if (v instanceof ImageView) {
                            ImageView imgLogo = (ImageView) v;
                            int logo = item.choices.get(0).choice.logo.get(k).intValue();
                            if(logoName(logo) != 0)
                                imgLogo.setImageResource(logoName(logo));
                        }
                    }
                }
            }

            // The main dish section is shown only when the first choice carries a main entry. It
            // is filled independently of choiceNull, so it can appear even when the choice block
            // above was skipped.
            if (item.choices != null && item.choices.size() >= 1 && item.choices.get(0).main != null) {

                GetListResponse.dayChoices meal = item.choices.get(0).main;

                viewHolder.ll_main.setVisibility(View.VISIBLE);
                viewHolder.tvCore_main.setText(meal.core);
                Glide.with(context).load(meal.image).into(viewHolder.imageView_main);
                String img_m = "";
                String core_m = "";

                GetLandingResponse.chooseMeun chooseMeun = item.choices.get(0);
                // img_m and core_m fall back to empty strings, so when either field is missing the
                // guard below is false and no listener is set.
                if (chooseMeun.main.image != null && !chooseMeun.main.image.isEmpty())
                    img_m = chooseMeun.main.image;

                if (chooseMeun.main.core != null && !chooseMeun.main.core.isEmpty())
                    core_m = chooseMeun.main.core;

                final String img = img_m;
                final String core = core_m;
                if (!Utils.isEmpty(img) && !Utils.isEmpty(core)) {
                    viewHolder.imageView_main.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View imageView) {
                            Intent mIntent = new Intent(context, ImageDetailActivity.class);
                            mIntent.putExtra("url", img);
                            mIntent.putExtra("name", core);
                            context.startActivity(mIntent);
                        }
                    });
                }
                // Same rules as the choice logos: meal.logo must be non-null, and codes map by
                // index onto the children of ll_logo_main.
                if(meal.logo.size() >= 1){
                    viewHolder.ll_logo_main.setVisibility(View.VISIBLE);
                    for(int k = 0; k < meal.logo.size(); k++){
                        View v = viewHolder.ll_logo_main.getChildAt(k);
                        if (v instanceof ImageView) {
                            ImageView imgLogo = (ImageView) v;
                            int logo = meal.logo.get(k).intValue();
                            if(logoName(logo) != 0)
                                imgLogo.setImageResource(logoName(logo));
                        }
                    }
                }
            }
            // Adding the page to the container before returning it is part of the PagerAdapter
            // contract; destroyItem removes the same view.
            container.addView(cycleView);
            return cycleView;

        }else {
            // This branch serves holidays, skipped days, and days whose flags are neither "Y" nor
            // "N", including null; the last kind get only the title and the holiday background.
            HolidayViewHolder viewHolder = (HolidayViewHolder) cycleView.getTag();

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            Calendar cal = Calendar.getInstance();
            try {
                cal.setTime(sdf.parse(item.date));
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String txtTitle = "";
            if (MyApplication.userSetting == null || MyApplication.userSetting.lang_code == null) {
            } else if ("tc".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                if (MyApplication.get_Day().equalsIgnoreCase(String.valueOf(cal.get(Calendar.DATE))) && MyApplication.get_Month().equals(String.valueOf(cal.get(Calendar.MONTH) + 1)))
                    txtTitle = "今日午餐" + "·" + (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DATE) + "日" + "·週" + weekToText(cal.get(Calendar.DAY_OF_WEEK));
                else
                    txtTitle = (cal.get(Calendar.MONTH) + 1) + "月" + cal.get(Calendar.DATE) + "日" + "·週" + weekToText(cal.get(Calendar.DAY_OF_WEEK));
            } else if ("en".equalsIgnoreCase(MyApplication.userSetting.lang_code)) {
                if (MyApplication.get_Day().equalsIgnoreCase(String.valueOf(cal.get(Calendar.DATE))) && MyApplication.get_Month().equals(String.valueOf(cal.get(Calendar.MONTH) + 1))) {
                    txtTitle = "Today Lunch " + String.valueOf(cal.get(Calendar.DATE)) + Utils.monthForEn(context, String.valueOf(cal.get(Calendar.MONTH) + 1)) + " (" + Utils.weekToText(cal.get(Calendar.DAY_OF_WEEK)) + ")";
                } else {
                    txtTitle = String.valueOf(cal.get(Calendar.DATE)) + Utils.monthForEn(context, String.valueOf(cal.get(Calendar.MONTH) + 1)) + " (" + Utils.weekToText(cal.get(Calendar.DAY_OF_WEEK)) + ")";
                }
            }
            viewHolder.tvTitle.setText(txtTitle);

            // For a holiday, a non-empty description is shown in tvIcon, which is made visible;
            // otherwise tvCore gets the generic holiday string and tvIcon keeps its layout
            // visibility.
            if("Y".equalsIgnoreCase(item.isHoliday)) {
                if (item.holidayDesc != null && !item.holidayDesc.isEmpty()) {
                    viewHolder.tvIcon.setVisibility(View.VISIBLE);
                    viewHolder.tvIcon.setText(item.holidayDesc);
                } else {
                    viewHolder.tvCore.setText(context.getString(R.string.holidayTxt));
                }
            }

                // Every page in this branch loads the holiday background first.
                Glide.with(context).load(R.drawable.homepage_today_school_holiday).into(viewHolder.imgBg);

            // A skipped day then loads the no-lunchbox image into the same ImageView. Glide
            // replaces the earlier request for that view, so a day that is both a holiday and
            // skipped ends with the no-lunchbox image.
            if(item.isSkipped != null && !item.isSkipped.isEmpty() && "Y".equalsIgnoreCase(item.isSkipped))
                Glide.with(context).load(R.drawable.homepage_today_no_lunchbox_picked).into(viewHolder.imgBg);

            container.addView(cycleView);
            return cycleView;
        }
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object is the view itself, so removing it undoes the addView done in
        // instantiateItem.
        container.removeView((View) object);
    }



    /**
     * Inflates with no parent and attachToRoot false, leaving instantiateItem to attach the view.
     * The holder looks up the child views once and travels with the view as its tag.
     */
    private View getCycleView( Context context, int position) {
        if("N".equalsIgnoreCase(days.get(position).isHoliday) && "N".equalsIgnoreCase(days.get(position).isSkipped)){
            View cycleView = LayoutInflater.from(context).inflate(R.layout.row_landing_card_p1, null, false);
            cycleView.setOnClickListener(this);
            cycleView.setTag(new ViewHolder(cycleView, position));
            return cycleView;
        }else {
            // Any "Y" in either flag gives the holiday layout, so a skipped day uses it too. So
            // does any other flag while no page is kept for reuse: instantiateItem shows such a
            // day in its holiday branch.
            if("Y".equalsIgnoreCase(days.get(position).isHoliday) || "Y".equalsIgnoreCase(days.get(position).isSkipped) || mViewList.isEmpty()){
                View cycleView = LayoutInflater.from(context).inflate(R.layout.row_landing_card_holiday, null, false);
                cycleView.setOnClickListener(this);
                cycleView.setTag(new HolidayViewHolder(cycleView, position));
                return cycleView;
            }else
                return mViewList.pop();
            }
        }

    @Override
    public void onClick(View view) {

    }

    @Override
    public int getCount() {
        // One page per entry in days; an empty list gives a pager with no pages.
        return days.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view as its key, so an identity comparison is enough.
        return view == object;
    }

    /**
     * Caches the child views of the row_landing_card_p1 layout; the position argument is not
     * stored.
     */
    private class ViewHolder {
        public TextView tvTitle;
        public TextView tvCore, tvSide, tv_choiceLabel;
        public ImageView imageView;
        public LinearLayout ll_logo;

        public TextView tvCore_main;
        public ImageView imageView_main;
        public LinearLayout ll_main, ll_logo_main;

        public ViewHolder(View rowView, int position) {
            tvTitle = rowView.findViewById(R.id.tv_dayData);
            tvCore = rowView.findViewById(R.id.option_core);
            tvSide = rowView.findViewById(R.id.option_side);
            tv_choiceLabel = rowView.findViewById(R.id.option_choiceLabel);
            ll_logo = rowView.findViewById(R.id.ll_ingredient);
            imageView = rowView.findViewById(R.id.option_img);

            tvCore_main = rowView.findViewById(R.id.option_core_main);
            ll_main = rowView.findViewById(R.id.option_main);
            ll_logo_main = rowView.findViewById(R.id.ll_ingredient_main);
            imageView_main = rowView.findViewById(R.id.option_img_main);
        }
    }

    /**
     * Caches the holiday card's views; tvCore is bound to txt_title and imgBg to option_img in
     * row_landing_card_holiday.
     */
    private class HolidayViewHolder {
        public TextView tvTitle;
        public TextView tvCore, tvIcon;
        public ImageView imgBg;

        public HolidayViewHolder(View rowView, int position) {
            tvTitle = rowView.findViewById(R.id.tv_dayData);
            tvCore = rowView.findViewById(R.id.txt_title);
            tvIcon = rowView.findViewById(R.id.txt_icon);
            imgBg = rowView.findViewById(R.id.option_img);
        }
    }

    /**
     * Maps Calendar.DAY_OF_WEEK values, where 1 is Sunday and 7 is Saturday, to the Chinese
     * weekday character placed after 週 in the tc title; for example, 2 gives 一. Any other value
     * gives an empty string.
     */
    public String weekToText(int week){
        String weekStr = "";
        if(week == 1)
            weekStr = "日";
        else if(week == 2)
            weekStr = "一";
        else if(week == 3)
            weekStr = "二";
        else if(week == 4)
            weekStr = "三";
        else if(week == 5)
            weekStr = "四";
        else if(week == 6)
            weekStr = "五";
        else if(week == 7)
            weekStr = "六";
        return weekStr;
    }

    /**
     * Appends each non-empty part, putting a middle dot after the first two, then strips one
     * trailing dot. For example, vegetable A, rice null and extra empty build "A·", which becomes
     * "A"; all three empty or null give an empty string.
     */
    public String sideOutTxt(String vegetable, String rice, String extra){
        String out = "";
        if(vegetable != null && !vegetable.isEmpty()){
            out = vegetable + "·";
        }
        if(rice != null && !rice.isEmpty()){
            out = out + rice + "·";
        }
        if(extra != null && !extra.isEmpty()){
            out = out + extra;
        }
        if (out != null && out.length() > 0 && out.charAt(out.length() - 1) == '·') {
            out = out.substring(0, out.length() - 1);
        }
        return out;
    }

    /**
     * Maps ingredient codes 1 to 11 to their icon drawables; any other code returns 0, which the
     * callers treat as no icon to set.
     */
    public int logoName(int z){
        int logo = 0;
        if(z == 1){
            logo = R.drawable.ingredient_shrimp;
        }else if(z == 2){
            logo = R.drawable.ingredient_icon_egg;
        }else if(z == 3){
            logo = R.drawable.ingredient_icon_milk;
        }else if(z == 4){
            logo = R.drawable.ingredient_icon_nuts;
        }else if(z == 5){
            logo = R.drawable.ingredient_icon_sesame;
        }else if(z == 6){
            logo = R.drawable.ingredient_icon_tomato;
        }else if(z == 7){
            logo = R.drawable.ingredient_icon_mushroom;
        }else if(z == 8){
            logo = R.drawable.ingredient_icon_chili;
        }else if(z == 9){
            logo = R.drawable.ingredient_icon_non_fired;
        }else if(z == 10){
            logo = R.drawable.ingredient_icon_peanut;
        }else if(z == 11){
            logo = R.drawable.ingredient_icon_broad_bean;
        }
        return logo;
    }
}
