/*
 * Feeds the health home screen's RecyclerView from displaySequence, a map from adapter position to
 * a row description. Each description is a Map<String, Object>: its "type" picks one of four
 * layouts, and its "data" (plus "data2" for headers) holds the content. The four row kinds are an
 * image slider, a section header, a single article card, and a horizontally scrolling article
 * list. Article taps from cards, slider pages and nested lists all go to one
 * OnMegazineClickListener, while header taps report their position through OnHeaderClickListener.
 */
package com.evnevo.cdc.healthy.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.healthy.model.HealthMegazine;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Map;

public class HealthHomeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final String TAG = "HealthPageAdapter";

    private ArrayList<HealthMegazine> megazines;

    /**
     * Keys must run from 0 to size()-1 without gaps, because getItemCount returns the map size and
     * every lookup uses the adapter position as the key. For example, a map with keys 0, 1 and 3
     * reports three rows and finds nothing for position 2.
     */
    private Map<Integer, Object> displaySequence;
    private String[] mDataset;
    private OnMegazineClickListener onMegazineClickListener;
    private OnHeaderClickListener onHeaderClickListener;
    /**
     * These are the values stored under a row's "type" key. onCreateViewHolder maps TYPE_SLIDER to
     * row_health_slider, TYPE_HEADER to row_health_recomm_header, TYPE_NORMAL to row_health_raider
     * and TYPE_SCROLL to row_health_base_recycler.
     */
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_SCROLL = 1;
    public static final int TYPE_NORMAL = 2;
    public static final int TYPE_SLIDER = 3;
    private Context context;


    public HealthHomeAdapter(Context context, Map<Integer, Object> displaySequence) {
        this.displaySequence = displaySequence;
        this.context = context;
    }

    /**
     * Creates an empty list on the first call and returns the same instance afterwards; rows are
     * drawn from displaySequence, not from this list.
     */
    public ArrayList<HealthMegazine> getMegazines() {
        if (megazines == null) {
            megazines = new ArrayList<>();
        }
        return megazines;
    }

    /**
     * The listener is stored in a field rather than captured at bind time. Every click handler
     * reads the field when the click happens, so a listener set after rows are bound still
     * receives taps.
     */
    public void setOnMegazineClickListener(OnMegazineClickListener listener) {
        this.onMegazineClickListener = listener;
    }

    public void setOnHeaderClickListener(OnHeaderClickListener listener) {
        this.onHeaderClickListener = listener;
    }


    @Override
    public int getItemViewType(int position) {
        // The "type" value must be an Integer; the cast unboxes it, and any other value type fails
        // here.
        Map<String, Object> sel = (Map<String, Object>) displaySequence.get(position);
        return (int) sel.get("type");
    }

    @Override
    public long getItemId(int i) {
        return super.getItemId(i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type outside the four constants falls through to a null holder.
        if (viewType == TYPE_SLIDER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_health_slider, parent, false);
            return new SliderViewHolder(view);
        }
        if (viewType == TYPE_HEADER) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_health_recomm_header, parent, false);
            return new HeaderViewHolder(view);
        } else if ((viewType == TYPE_NORMAL)) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_health_raider, parent, false);
            return new CardViewHolder(view);
        } else if (viewType == TYPE_SCROLL) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_health_base_recycler, parent, false);
            return new HorizontalViewHolder(view);
        } else {
            return null;
        }
    }

    private class SliderViewHolder extends RecyclerView.ViewHolder {
        public ViewPager viewPager;
        public CirclePageIndicator indicator;

        public SliderViewHolder(View view) {
            super(view);
            viewPager = view.findViewById(R.id.health_page_view_pager);
            indicator = view.findViewById(R.id.health_page_indicator);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The branch is chosen by holder class, which matches the row type from getItemViewType,
        // so each branch casts "data" to the shape that type carries.
        Map<String, Object> sel = (Map<String, Object>) displaySequence.get(position);
        if (holder instanceof SliderViewHolder) {

            ArrayList<HealthMegazine> imgs = (ArrayList<HealthMegazine>) sel.get("data");
            SliderViewHolder sliderViewHolder = (SliderViewHolder) holder;
            // A new pager adapter is built on every bind, so a recycled slider row shows the
            // current row's images rather than those of the row it was last bound to.
            HealthViewPagerAdapter healthViewPagerAdapter = new HealthViewPagerAdapter(context, imgs, new HealthViewPagerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HealthMegazine megazine) {
                    if (onMegazineClickListener != null) {
                        onMegazineClickListener.onMegazineClick(megazine);
                    }
                }
            });
            sliderViewHolder.viewPager.setAdapter(healthViewPagerAdapter);
            sliderViewHolder.indicator.setPageColor(Color.rgb(222, 222, 222));
            sliderViewHolder.indicator.setFillColor(Color.rgb(15, 155, 215));
            sliderViewHolder.indicator.setRadius(10);
            // This is attached after setAdapter because CirclePageIndicator requires the ViewPager
            // to already have an adapter when setViewPager is called.
            sliderViewHolder.indicator.setViewPager(sliderViewHolder.viewPager);
        } else if (holder instanceof CardViewHolder) {
            // For TYPE_NORMAL rows, "data" is a single HealthMegazine, not a list.
            HealthMegazine healthMegazine = (HealthMegazine) sel.get("data");

            ((CardViewHolder) holder).titleTextView.setText(healthMegazine.getTitle());
            ((CardViewHolder) holder).lititleTextView.setText(healthMegazine.getLititle());
            // for cache image with glide lib
            CardViewHolder cardViewHolder = (CardViewHolder) holder;
            Glide.with(context).load(healthMegazine.getImageUrl()).into(cardViewHolder.raiderImageView);
        } else if (holder instanceof HeaderViewHolder) {
            // Header rows carry two strings: "data" for the title and "data2" for the detail text.
            String title = (String) sel.get("data");
            String detail = (String) sel.get("data2");
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.titleTextView.setText(title);
            headerViewHolder.detailTextView.setText(detail);
        } else if (holder instanceof HorizontalViewHolder) {
            ArrayList<HealthMegazine> tips = (ArrayList<HealthMegazine>) sel.get("data");
            HorizontalViewHolder horizontalViewHolder = (HorizontalViewHolder) holder;
            // Each bind gives the nested RecyclerView a fresh horizontal layout manager and an
            // adapter for this row's tips. Item taps are forwarded to the same listener used by
            // cards and slider pages.
            LinearLayoutManager layoutManager = new LinearLayoutManager(horizontalViewHolder.hor_recyclerview.getContext());
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            horizontalViewHolder.hor_recyclerview.setLayoutManager(layoutManager);
            HealthPageIndexAdapter healthPageIndexAdapter = new HealthPageIndexAdapter(context, tips, new HealthPageIndexAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(HealthMegazine megazine) {
                    if (onMegazineClickListener != null) {
                        onMegazineClickListener.onMegazineClick(megazine);
                    }
                }
            });
            horizontalViewHolder.hor_recyclerview.setAdapter(healthPageIndexAdapter);
        }
    }

    private class HorizontalViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView hor_recyclerview;

        public HorizontalViewHolder(View itemView) {
            super(itemView);
            hor_recyclerview = itemView.findViewById(R.id.health_base_recycler_view);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleTextView;
        public TextView detailTextView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.health_card_header_title);
            detailTextView = itemView.findViewById(R.id.health_card_header_view);
            // Only the detail text is clickable. The callback receives the holder's adapter
            // position, the same key that selects the row in displaySequence.
            detailTextView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onHeaderClickListener != null) {
                int position = getAdapterPosition();
                onHeaderClickListener.onHeaderClick(position);
            }
        }
    }

    public class CardViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleTextView;
        public TextView lititleTextView;
        public ImageView raiderImageView;

        public CardViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.health_raider_title);
            lititleTextView = itemView.findViewById(R.id.health_raider_lititle);
            raiderImageView = itemView.findViewById(R.id.health_raider_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onMegazineClickListener != null) {
                int position = getAdapterPosition();
                // The article is looked up again from displaySequence at click time rather than
                // kept in the holder, so the tap reports whatever row now occupies this position.
                Map<String, Object> sel = (Map<String, Object>) displaySequence.get(position);
                HealthMegazine megazine = (HealthMegazine) sel.get("data");
                onMegazineClickListener.onMegazineClick(megazine);
            }
        }
    }

    @Override
    public int getItemCount() {
        return displaySequence.size();
    }

    public interface OnMegazineClickListener {
        void onMegazineClick(HealthMegazine megazine);
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(int position);
    }
}
