/*
 * Lists one dated history entry per row, and each row takes one of three forms chosen from the
 * entry's flags: an ordered day, a holiday, or a skipped day. onBindViewHolder parses the entry's
 * yyyy-MM-dd date into a Calendar and builds a month, day and weekday label with weekToText. It
 * then shows one card and hides the others. The order card is filled with the choice text, a Glide
 * image and the side items joined by sideOutTxt. Because holders are recycled, every branch sets
 * the visibility of the date header and all three cards.
 */
package com.evnevo.cdc.account.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.evnevo.cdc.common.apiResponse.GetHistoryResponse;
import com.evnevo.cdc.main.MyApplication;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class MonthHistoryAdapter extends RecyclerView.Adapter<MonthHistoryAdapter.monthhistoryViewHolder> {

    private List<GetHistoryResponse.selectMenu> historyList;
    private Context context = MyApplication.getContext();
    public List<GetHistoryResponse.Order> mSide;

    public MonthHistoryAdapter(List<GetHistoryResponse.selectMenu> historyList){
        this.historyList = historyList;
    }

    @NonNull
    @Override
    public monthhistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.month_history,null);
        return new monthhistoryViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull monthhistoryViewHolder holder, int position) {


        GetHistoryResponse.selectMenu mHistory = historyList.get(position);
        // Creates a new formatter and Calendar on every bind; the date string must match
        // yyyy-MM-dd.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        String strDate;

        // If parsing fails, the stack trace is printed and the Calendar keeps the current time
        // from getInstance, so the label shows today's month and day.
        try {
            calendar.setTime(format.parse(mHistory.date));

        } catch (ParseException e) {
            e.printStackTrace();
        }


        // The order form needs both flags to be N, compared case-insensitively. The holiday test
        // comes before the skipped test, so an entry flagged Y for both shows as a holiday.
        if(mHistory.isHoliday.equalsIgnoreCase("N") && mHistory.isSkipped.equalsIgnoreCase("N")){

                // Calendar.MONTH is zero-based, hence the +1, so index 11 becomes 12月. A
                // DAY_OF_WEEK of Calendar.MONDAY puts 一 after 週.
                strDate = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "月" +
                        String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "日・週" +
                        weekToText(calendar.get(Calendar.DAY_OF_WEEK));

                holder.option_day.setText(strDate);
                holder.topDay.setVisibility(View.VISIBLE);
                holder.cardview.setVisibility(View.VISIBLE);
                holder.cardview_holiday.setVisibility(View.GONE);
                holder.card_view_skipped.setVisibility(View.GONE);
                holder.option_core.setText(mHistory.order.choice.core);
                holder.option_choiceLabel.setText(mHistory.order.choice.choiceLabel);

                Glide.with(context).load(mHistory.order.choice.image).into(holder.option_img);
                // The side text falls back to "--" only when all three fields are null. If all
                // three are empty strings, they still go to sideOutTxt and give an empty label.
                if(mHistory.order.vegetable==null && mHistory.order.rice==null && mHistory.order.extra==null){
                    holder.option_side.setText("--");
                }else{
                    holder.option_side.setText(sideOutTxt(mHistory.order.vegetable,mHistory.order.rice,mHistory.order.extra));
                }



        }else if(mHistory.isHoliday.equalsIgnoreCase("Y")){
            // Holiday rows hide the date header and show the date inside the holiday card instead,
            // with holidayDesc as the card's title.
            holder.topDay.setVisibility(View.GONE);
            holder.cardview.setVisibility(View.GONE);
            holder.cardview_holiday.setVisibility(View.VISIBLE);
            holder.card_view_skipped.setVisibility(View.GONE);
            holder.holiday_title.setText(mHistory.holidayDesc);

            strDate = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "月" +
                    String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "日・週" +
                    weekToText(calendar.get(Calendar.DAY_OF_WEEK));

            holder.holiday_day.setText(strDate);
        }else if(mHistory.isSkipped.equalsIgnoreCase("Y")){


            // Skipped rows keep the date header and show only the skipped card, and this branch
            // reads nothing from the order.
            strDate = String.valueOf(calendar.get(Calendar.MONTH) + 1) + "月" +
                    String.valueOf(calendar.get(Calendar.DAY_OF_MONTH)) + "日・週" +
                    weekToText(calendar.get(Calendar.DAY_OF_WEEK));

            holder.option_day.setText(strDate);
            holder.topDay.setVisibility(View.VISIBLE);
            holder.cardview.setVisibility(View.GONE);
            holder.cardview_holiday.setVisibility(View.GONE);
            holder.card_view_skipped.setVisibility(View.VISIBLE);

        }



    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    /**
     * Caches the views of the month_history layout; topDay is the date header and the three
     * CardViews are the alternative bodies toggled per row.
     */
    public class monthhistoryViewHolder extends  RecyclerView.ViewHolder{

        CardView cardview,cardview_holiday,card_view_skipped;
        ImageView option_img;
        TextView option_day,option_core,holiday_title,holiday_day,option_choiceLabel,option_side;
        LinearLayout topDay;

        public monthhistoryViewHolder(@NonNull View itemView) {
            super(itemView);

           topDay = itemView.findViewById(R.id.topDay);
            cardview = itemView.findViewById(R.id.month_history_cardview);
            cardview_holiday = itemView.findViewById(R.id.cardview_holiday);
            card_view_skipped = itemView.findViewById(R.id.card_view_skipped);
            option_day = itemView.findViewById(R.id.option_day);
            option_choiceLabel = itemView.findViewById(R.id.option_choiceLabel);
            option_core = itemView.findViewById(R.id.option_core);
            option_side = itemView.findViewById(R.id.option_side);
            option_img = itemView.findViewById(R.id.option_img);

            // The holiday card's title and date views use the ids title and day_item.
            holiday_title = itemView.findViewById(R.id.title);
            holiday_day = itemView.findViewById(R.id.day_item);

        }
    }

    /**
     * Appends each non-null, non-empty part followed by "·", in the order vegetable, rice, extra.
     * For example, ("A", null, "B") gives "A·B·", and empty or null parts alone give "".
     */
    public String sideOutTxt(String vegetable, String rice, String extars){


        String sideTxt = "";

        if(vegetable!=null && !vegetable.isEmpty()){
            sideTxt += vegetable + "·";
        }
        if(rice!=null && !rice.isEmpty()){
            sideTxt += rice + "·";
        }
        if(extars!=null && !extars.isEmpty()){
            sideTxt += extars + "·";
        }

        return sideTxt;
    }

    /**
     * Maps Calendar.DAY_OF_WEEK, from SUNDAY (1) to SATURDAY (7), to the single character shown
     * after 週; any other value gives "".
     */
    public String weekToText(int week) {
        if(week == Calendar.SUNDAY){
            return "日";
        }else if(week == Calendar.MONDAY){
            return "一";
        }else if(week == Calendar.TUESDAY){
            return "二";
        }else if(week == Calendar.WEDNESDAY){
            return "三";
        }else if(week == Calendar.THURSDAY){
            return "四";
        }else if(week == Calendar.FRIDAY){
            return "五";
        }else if(week == Calendar.SATURDAY){
            return "六";
        }
        return "";
    }
}
