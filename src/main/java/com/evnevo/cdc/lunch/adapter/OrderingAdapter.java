/*
 * Builds a RecyclerView list of lunch choices for one order date: a header row at position 0, then
 * one row for each dayChoices entry. The row type depends on the entry and on main. If main is
 * set, entries with an image or core text use a layout that also shows the main item. If main is
 * not set, such entries use the plain option layout. Entries with neither become a "select
 * nothing" row. Tapping a row's button stores the entry in mSelectedItems under orderDate, rebinds
 * every row so only the matching choice shows as on, and reports the choice to the listener.
 * Binding reads items, main, orderDate, mItemsSide and the selection map, so these have to be set
 * first.
 */
package com.evnevo.cdc.lunch.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.common.apiResponse.GetListResponse;
import com.evnevo.cdc.lunch.activity.ImageDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Activity activity;
    /**
     * Row view types. getItemViewType returns them and onCreateViewHolder switches on them, so
     * each value has to stay distinct; the numbers themselves carry no order.
     */
    private final int TYPE_HEADER = 0;
    private final int TYPE_OPTION = 1;
    private final int TYPE_OPTION_MAIN = 3;
    private final int TYPE_SELECT_NOTHING = 2;

    private LayoutInflater inflater;
    /**
     * Adapter position p shows items.get(p - 1), because position 0 is the header.
     */
    private List<GetListResponse.dayChoices> items = new ArrayList<>();
    /**
     * When non-null, every entry with an image or core text is drawn with the combined layout, and
     * each such row repeats this item's image, core text and logos.
     */
    private GetListResponse.dayChoices main;
    private String isAllowEmpty;
    /**
     * Starts true and is cleared whenever a bound row shows as selected. The nothing-row reads it
     * to decide whether to default to on. No code here sets it back to true.
     */
    private boolean noOption = true;


    /**
     * Map : orderDate -> mSelected item
     */
    private HashMap<String, Object> mSelectedItems = new HashMap<>();

    /**
     * Map : orderDate -> sideItems
     */
    public HashMap<String, Object> mItemsSide;

    public void setMain(GetListResponse.dayChoices main) {
        this.main = main;
    }

    public void setIsAllowEmpty(String isAllowEmpty) {
        this.isAllowEmpty = isAllowEmpty;
    }

    /**
     * Keeps the caller's map object rather than a copy, so choices made by tapping rows are put
     * into the caller's map as well.
     */
    public void setSelectedItems(HashMap<String, Object> mSelectedItems) {
        this.mSelectedItems = mSelectedItems;
    }

    /**
     * Stores the list reference only. The RecyclerView is not notified here, so the caller has to
     * trigger a refresh.
     */
    public void setItems(List<GetListResponse.dayChoices> items) {
        this.items = items;
    }

    /**
     * The cast means the Context has to be an Activity; any other Context throws
     * ClassCastException. The Activity is later used to start the image detail screen.
     */
    public OrderingAdapter(Context context) {
        this.context = context;
        activity = (Activity) context;
    }

    /**
     * Call back Interface
     */
    public interface OnOrderSelectListener {
        /**
         * Called after the choice has been put into the selection map and a full rebind has been
         * requested.
         */
        void onOrderSelected(String orderDate, GetListResponse.dayChoices orderItem);
    }

    /**
     * Call back Listener
     */
    public OnOrderSelectListener listener;

    /**
     * Call back method: set new listener
     *
     * @param listener new call back listener
     */
    public void setOnOrderSelectListener(OnOrderSelectListener listener) {
        // Only one listener is held; setting a new one replaces the old one.
        this.listener = listener;
    }

    /**
     * Currently selected order date
     */
    private String orderDate;

    /**
     * {@link #orderDate}
     *
     * @param orderDate order date to be set
     */
    public void setOrderDate(String orderDate) {
        // Used as the key into both mSelectedItems and mItemsSide, so every row of the list reads
        // the same day's selection and side dishes.
        this.orderDate = orderDate;
    }

    @Override
    public int getItemViewType(int position) {
        // Worked example: with three items and main set, position 2 reads items.get(1). If that
        // entry has both image and core null, the position gets TYPE_SELECT_NOTHING; otherwise it
        // gets TYPE_OPTION_MAIN.
        if (position == 0) { // header
            return TYPE_HEADER;
        } else {
            GetListResponse.dayChoices entity = items.get(position - 1);
            if (main != null) { // 和主食
                if (entity.image != null || entity.core != null) {
                    return TYPE_OPTION_MAIN;
                } else {
                    return TYPE_SELECT_NOTHING;
                }
            } else if ((entity.image != null || entity.core != null)) {
                return TYPE_OPTION;
            } else {
                return TYPE_SELECT_NOTHING;
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each type inflates its own layout. A view type not listed here yields a null holder, and
        // onBindViewHolder returns early for a null holder.
        switch (viewType) {
            case TYPE_HEADER:
                return new HeaderViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.row_header_ordering_calendar, parent, false));

            case TYPE_OPTION:
                return new OptionViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.row_ordering_option, parent, false));
            case TYPE_SELECT_NOTHING:
                return new NoOptionViewHolder(LayoutInflater.from(context)
                        .inflate(R.layout.row_ordering_option_nothing, parent, false));

            case TYPE_OPTION_MAIN:
                return new OptionViewHolder_Main(LayoutInflater.from(context)
                        .inflate(R.layout.row_ordering_option_set, parent, false));
            default:
                return null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        // OptionViewHolder_Main does not extend OptionViewHolder, so these instanceof branches
        // never overlap. HeaderViewHolder matches none of them, so the header row gets no data
        // bound.
        if (holder instanceof OptionViewHolder) {
            OptionViewHolder holder1 = (OptionViewHolder) holder;
            GetListResponse.dayChoices entity = items.get(position - 1);

            Glide.with(context).load(entity.image).into(holder1.iv);

            holder1.tvOptionChoiceLabel.setText(entity.choice);
            holder1.tvOptionCore.setText(entity.core);

            String sideStr;
            // The side text comes from the day's menuForDay rather than from the entry, so it is
            // the same on every option row. All three fields null gives "--"; otherwise sideOutTxt
            // joins them, which can still return "" if every field is empty.
            GetListResponse.menuForDay menuForDay = (GetListResponse.menuForDay) mItemsSide.get(orderDate);
            if (menuForDay.vegetable == null && menuForDay.rice == null && menuForDay.extra == null) {
                sideStr = "--";
            } else {
                sideStr = sideOutTxt(menuForDay.vegetable, menuForDay.rice, menuForDay.extra);
            }

            // Calories are hidden when missing or "0". Otherwise the row shows the localized
            // label, a full-width colon and the value, for example "<label> ：450".
            if (entity.calories == null || "0".equals(entity.calories)) {
                holder1.tvCalories.setVisibility(View.GONE);
            } else {
                holder1.tvCalories.setVisibility(View.VISIBLE);
                holder1.tvCalories.setText(context.getResources().getString(R.string.calories) + " ：" + entity.calories);
            }
            holder1.tvOptionSide.setText(sideStr);

            // Fills the first logo.size() child slots of ll_logo in order, after emptying every
            // slot, because holders are recycled. Children that are not ImageViews are skipped,
            // logos past the child count (getChildAt gives null) are dropped, and ids logoName
            // maps to 0 leave their slot empty.
            for (int i = 0; i < holder1.ll_logo.getChildCount(); i++) {
                final View view = holder1.ll_logo.getChildAt(i);
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(logoName(0));
                }
            }
            if (entity.logo != null && entity.logo.size() != 0) {
                for (int i = 0; i < entity.logo.size(); i++) {
                    final View view = holder1.ll_logo.getChildAt(i);
                    if (view instanceof ImageView) {
                        int nameId = entity.logo.get(i);
                        if (logoName(nameId) != 0) {
                            ImageView imageView = (ImageView) view;
                            imageView.setImageResource(logoName(nameId));
                        }
                    }
                }
            }
            // Reset to off first because holders are recycled. The row turns on only if the stored
            // choice for orderDate matches this entry's choice ignoring case, so a stored "B"
            // lights the row whose choice is "b".
            holder1.ib.setImageResource(R.drawable.selector_off);
            if (isOrderSelected(entity.choice)) {
                holder1.ib.setImageResource(R.drawable.selector_on);
                noOption = false;
            }
        } else if (holder instanceof OptionViewHolder_Main) {
            OptionViewHolder_Main holder2 = (OptionViewHolder_Main) holder;
            GetListResponse.dayChoices entity = items.get(position - 1);

            // Same binding as the plain option row for the entry's own image, label, core and side
            // text.
            Glide.with(context).load(entity.image).into(holder2.iv);
            holder2.tvOptionChoiceLabel.setText(entity.choice);
            holder2.tvOptionCore.setText(entity.core);

            String sideStr;
            GetListResponse.menuForDay menuForDay = (GetListResponse.menuForDay) mItemsSide.get(orderDate);
            if (menuForDay.vegetable == null && menuForDay.rice == null && menuForDay.extra == null) {
                sideStr = "--";
            } else {
                sideStr = sideOutTxt(menuForDay.vegetable, menuForDay.rice, menuForDay.extra);
            }

            // Unlike the plain option row, only the string "0" hides calories on this layout.
            if ("0".equals(entity.calories)) {
                holder2.tvCalories.setVisibility(View.GONE);
            } else {
                holder2.tvCalories.setVisibility(View.VISIBLE);
                holder2.tvCalories.setText(context.getResources().getString(R.string.calories) + " ：" + entity.calories);
            }
            holder2.tvOptionSide.setText(sideStr);

            // Empties every logo slot before filling them again, as on the plain option row,
            // because this holder may be showing a different entry.
            for (int i = 0; i < holder2.ll_logo.getChildCount(); i++) {
                final View view = holder2.ll_logo.getChildAt(i);
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageResource(logoName(0));
                }
            }
            for (int i = 0; entity.logo != null && i < entity.logo.size(); i++) {
                final View view = holder2.ll_logo.getChildAt(i);
                if (view instanceof ImageView) {

                    int nameId = entity.logo.get(i);
                    if (logoName(nameId) != 0) {
                        ImageView imageView = (ImageView) view;
                        imageView.setImageResource(logoName(nameId));
                    }
                }
            }

            // main is non-null here because this holder type is only created when getItemViewType
            // saw a non-null main.
            Glide.with(context).load(main.image).into(holder2.ivMain);
            // The mainSide label is joined directly to main.core, with no separator added.
            holder2.tvOptionCoreMain.setText(context.getResources().getString(R.string.mainSide) + main.core);

            // Same slot-filling rule as ll_logo, applied to the main item's icons. The main item is
            // the same on every row of the day, so its slots need no emptying.
            for (int i = 0; main.logo != null && i < main.logo.size(); i++) {
                final View view = holder2.ll_logoMain.getChildAt(i);
                if (view instanceof ImageView) {

                    int nameId = main.logo.get(i);
                    if (logoName(nameId) != 0) {
                        ImageView imageView = (ImageView) view;
                        imageView.setImageResource(logoName(nameId));
                    }
                }
            }

            holder2.ib.setImageResource(R.drawable.selector_off);
            if (isOrderSelected(entity.choice)) {
                holder2.ib.setImageResource(R.drawable.selector_on);
                noOption = false;
            }
        } else if (holder instanceof NoOptionViewHolder) {
            NoOptionViewHolder holder1 = (NoOptionViewHolder) holder;
            GetListResponse.dayChoices entity = items.get(position - 1);

            // The day's menuForDay is read here for its isSkipped flag, not for side text.
            GetListResponse.menuForDay menuForDay = (GetListResponse.menuForDay) mItemsSide.get(orderDate);

            holder1.tvOption.setText(entity.choice);
            // Reset to off first, as on the option rows, so the row turns off once another row
            // is chosen.
            holder1.ib.setImageResource(R.drawable.selector_off);
            // If no row has marked itself selected yet and the day is flagged skipped ("Y" in any
            // case), this row defaults to on. The flag is then cleared so the default is applied
            // only once.
            if (noOption) {
                if ("Y".equalsIgnoreCase(menuForDay.isSkipped)) { // 如果配膳訂單有跳過，測預設使用者在點選週計劃後跳過
                    holder1.ib.setImageResource(R.drawable.selector_on);
                    noOption = false;
                }
            }

            // A stored choice matching this row's choice also turns it on, whether or not the skip
            // default already applied.
            if (isOrderSelected(entity.choice)) {
                holder1.ib.setImageResource(R.drawable.selector_on);
                noOption = false;
            }
        }
    }

    /**
     * Check whether selected order item is selected (user has once selected order item while ordering)
     *
     * @param choice check value
     * @return true: order selected, false otherwise
     */
    private boolean isOrderSelected(String choice) {
        // Returns false when the map is null or when the value stored for orderDate is not a
        // dayChoices. Otherwise it compares the stored choice with the given one, ignoring case.
        if (mSelectedItems != null) {
            Object item = mSelectedItems.get(orderDate);
            if (item instanceof GetListResponse.dayChoices) {
                GetListResponse.dayChoices orderItem = (GetListResponse.dayChoices) item;
                return orderItem.choice.equalsIgnoreCase(choice);
            }
        }
        return false;
    }


    @Override
    public int getItemCount() {
        // The count is always at least 1 for the header. With a null or empty list only the header
        // is shown; for example, five items give six rows.
        if (null != items && items.size() > 0) {
            return items.size() + 1;
        } else {
            return 1;
        }
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holds the views of a plain option row. The select button and the food image both react to
     * taps.
     */
    class OptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iv;
        private TextView tvOptionChoiceLabel;
        private TextView tvOptionCore;
        private TextView tvOptionSide;
        private ImageButton ib;
        private LinearLayout ll_logo;
        private TextView tvCalories;

        OptionViewHolder(View itemView) {
            super(itemView);

            iv = itemView.findViewById(R.id.option_img);
            tvOptionChoiceLabel = itemView.findViewById(R.id.option_choiceLabel);
            tvOptionCore = itemView.findViewById(R.id.option_core);
            tvOptionSide = itemView.findViewById(R.id.option_side);
            ib = itemView.findViewById(R.id.option_select);
            ll_logo = itemView.findViewById(R.id.ll_ingredient);
            tvCalories = itemView.findViewById(R.id.tv_calories);

            ib.setOnClickListener(this);
            iv.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == ib) {
                // getLayoutPosition() - 1 turns the adapter position back into an index in items.
                GetListResponse.dayChoices orderItem = items.get(getLayoutPosition() - 1);
                ib.setImageResource(R.drawable.selector_on);
                mSelectedItems.put(orderDate, orderItem);
                // Rebinding every row is what turns the previously selected row off, since each
                // bind resets its button and checks it against the map.
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onOrderSelected(orderDate, orderItem);
                }
            }
            if (v == iv) {
                GetListResponse.dayChoices entity = items.get(getLayoutPosition() - 1);

                // The detail screen opens only when the entry has both an image URL and a core
                // name; these are passed as the "url" and "name" extras.
                if (activity != null && entity != null && entity.image != null && entity.core != null) {
                    Intent it = new Intent(activity, ImageDetailActivity.class);
                    it.putExtra("url", entity.image);
                    it.putExtra("name", entity.core);
                    activity.startActivity(it);
                }
            }
        }
    }

    /**
     * Holds the views of a "select nothing" row. Only its button reacts to taps, and it records
     * the choice the same way the option rows do.
     */
    class NoOptionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvOption;
        private ImageButton ib;

        NoOptionViewHolder(View itemView) {
            super(itemView);

            tvOption = itemView.findViewById(R.id.txt_option);
            ib = itemView.findViewById(R.id.option_select);
            ib.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == ib) {
                GetListResponse.dayChoices orderItem = items.get(getLayoutPosition() - 1);
                ib.setImageResource(R.drawable.selector_on);
                mSelectedItems.put(orderDate, orderItem);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onOrderSelected(orderDate, orderItem);
                }
            }
        }
    }

    /**
     * Holds the views of a row that shows an option together with the day's main item, with
     * separate image, text and logo views for each.
     */
    class OptionViewHolder_Main extends RecyclerView.ViewHolder implements View.OnClickListener {
        private Boolean isClickable = true;
        private ImageView iv;
        private TextView tvOptionChoiceLabel;
        private TextView tvOptionCore;
        private TextView tvOptionSide;
        private ImageButton ib;
        private LinearLayout ll_logo;
        private TextView tvCalories;

        private ImageView ivMain;
        private TextView tvOptionCoreMain;
        private LinearLayout ll_logoMain;

        OptionViewHolder_Main(View itemView) {
            super(itemView);

            iv = itemView.findViewById(R.id.option_img);
            tvOptionChoiceLabel = itemView.findViewById(R.id.option_choiceLabel);
            tvOptionCore = itemView.findViewById(R.id.option_core);
            tvOptionSide = itemView.findViewById(R.id.option_side);
            ib = itemView.findViewById(R.id.option_select);
            ll_logo = itemView.findViewById(R.id.ll_ingredient);

            ivMain = itemView.findViewById(R.id.option_img_main);
            ll_logoMain = itemView.findViewById(R.id.ll_ingredient_main);
            tvOptionCoreMain = itemView.findViewById(R.id.option_core_main);
            tvCalories = itemView.findViewById(R.id.tv_calories);

            ib.setOnClickListener(this);
            iv.setOnClickListener(this);
            ivMain.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (v == ib) {
                GetListResponse.dayChoices orderItem = items.get(getLayoutPosition() - 1);
                ib.setImageResource(R.drawable.selector_on);
                mSelectedItems.put(orderDate, orderItem);
                notifyDataSetChanged();
                if (listener != null) {
                    listener.onOrderSelected(orderDate, orderItem);
                }
            }
            // Opens the detail screen for this row's food image; a tap on ivMain below does the
            // same for the main item.
            if (v == iv) {
                GetListResponse.dayChoices entity = items.get(getLayoutPosition() - 1);
                Intent it = new Intent(activity, ImageDetailActivity.class);
                it.putExtra("url", entity.image);
                it.putExtra("name", entity.core);
                activity.startActivity(it);
            }
            if (v == ivMain) {
                Intent it = new Intent(activity, ImageDetailActivity.class);
                it.putExtra("url", main.image);
                it.putExtra("name", main.core);
                activity.startActivity(it);
            }
        }
    }

    /** 該list 主食 + 配菜名稱 */
    public String sideOutTxt(String vegetable, String rice, String extra) {
        // Joins the non-empty names with "·" and then trims the trailing separator. For example,
        // ("Cabbage", null, "Soup") builds "Cabbage·Soup·" and returns "Cabbage·Soup". Null or
        // empty parts are skipped, and if all three are skipped the result is "".
        String sideStr = "";

        if ((vegetable != null) && !vegetable.isEmpty()) {
            sideStr = sideStr + vegetable + "·";
        }
        if ((rice != null) && !rice.isEmpty()) {
            sideStr = sideStr + rice + "·";
        }
        if ((extra != null) && !extra.isEmpty()) {
            sideStr = sideStr + extra + "·";
        }
        // Only the final "·" is removed, so separators between names stay in place.
        if ((sideStr != null) && sideStr.length() > 0 && sideStr.charAt(sideStr.length() - 1) == '·') {
            sideStr = sideStr.substring(0, sideStr.length() - 1);
        }
        return sideStr;
    }

    /**
     * Maps logo ids 1 through 11 to ingredient icons. Any other id returns 0, which callers treat
     * as "no icon" and which the resets use to empty a slot.
     */
    public int logoName(int index) {
        if (index == 1) {
            return R.drawable.ingredient_shrimp;
        } else if (index == 2) {
            return R.drawable.ingredient_icon_egg;
        } else if (index == 3) {
            return R.drawable.ingredient_icon_milk;
        } else if (index == 4) {
            return R.drawable.ingredient_icon_nuts;
        } else if (index == 5) {
            return R.drawable.ingredient_icon_sesame;
        } else if (index == 6) {
            return R.drawable.ingredient_icon_tomato;
        } else if (index == 7) {
            return R.drawable.ingredient_icon_mushroom;
        } else if (index == 8) {
            return R.drawable.ingredient_icon_chili;
        } else if (index == 9) {
            return R.drawable.ingredient_icon_non_fired;
        } else if (index == 10) {
            return R.drawable.ingredient_icon_peanut;
        } else if (index == 11) {
            return R.drawable.ingredient_icon_broad_bean;
        } else {
            return 0;
        }
    }
}
