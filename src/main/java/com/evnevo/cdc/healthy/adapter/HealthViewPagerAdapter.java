/*
 * Feeds a ViewPager slider with one page per HealthMegazine, showing the title, a second line and
 * a Glide-loaded image from the health_page_slider_cell layout. Pages removed by destroyItem are
 * pushed on a stack, and getCycleView reuses them before inflating any new view. Each reuse gets a
 * fresh ViewHolder that stores the page position in the card view's tag. The shared click handler
 * reads that tag back to hand the matching entry to the optional listener.
 */
package com.evnevo.cdc.healthy.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.healthy.model.HealthMegazine;

import java.util.ArrayList;
import java.util.Random;
import java.util.Stack;

public class HealthViewPagerAdapter extends PagerAdapter implements View.OnClickListener {

    private static final String TAG = "HealthViewPagerAdapter";
    private OnItemClickListener mListener;
    /**
     * Pool of detached page views: destroyItem pushes and getCycleView pops, so the last page
     * removed is the first one reused.
     */
    private Stack<View> mViewList;
    private Context context;
    private ArrayList<HealthMegazine> megazines;
    private final Random random = new Random();

    public HealthViewPagerAdapter(Context context, ArrayList<HealthMegazine> megazines) {
        this.megazines = megazines;
        this.context = context;
        this.mViewList = new Stack<>();
    }

    public HealthViewPagerAdapter(Context context, ArrayList<HealthMegazine> megazines, OnItemClickListener onItemClickListener) {
        this(context, megazines);
        this.mListener = onItemClickListener;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View cycleView = getCycleView(container.getContext(), position);

        final HealthMegazine megazine = megazines.get(position);
        final ViewHolder holder = (ViewHolder) cycleView.getTag();

        holder.titleView.setText(megazine.getTitle());
        holder.subTitleView.setText(megazine.getLititle());


        Glide.with(context).load(megazine.getImageUrl())
                .into(holder.imageView);
        // The pager expects instantiateItem to add the page itself. The returned view is also the
        // key that isViewFromObject compares by identity.
        container.addView(cycleView);

        return cycleView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        mViewList.push(view);
        container.removeView(view);
    }

    @Override
    public int getCount() {
        return megazines.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            ViewHolder holder = (ViewHolder) v.getTag();
            HealthMegazine megazine = megazines.get(holder.getPosition());
            mListener.onItemClick(megazine);
        }
    }

    /**
     * Only freshly inflated views get the click listener; popped views keep the one set when they
     * were first inflated. The holder is rebuilt either way so the tag carries the new position.
     * For example, a view last showing page 4 and reused for page 1 reports 1 on its next click.
     */
    private View getCycleView(Context ctx, int position) {//相似于缓存方法
        View view;
        if (mViewList.empty()) {
            view = LayoutInflater.from(ctx).inflate(R.layout.health_page_slider_cell, null, false);
            view.setOnClickListener(this);
        } else {
            view = mViewList.pop();
        }

        ViewHolder holder = new ViewHolder(view, position);
        view.setTag(holder);
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(HealthMegazine megazine);
    }


    // 简 单 的 ViewHolder
    private class ViewHolder {

        public TextView titleView;
        public TextView subTitleView;
        public ImageView imageView;
        public CardView cardView;

        public ViewHolder(View v, int position) {
            titleView = v.findViewById(R.id.health_slider_title);
            subTitleView = v.findViewById(R.id.health_slider_lititle);
            imageView = v.findViewById(R.id.health_slider_image);
            cardView = v.findViewById(R.id.card_view);

            // Stored as a boxed Integer tag, which getPosition unboxes when a page is clicked.
            cardView.setTag(position);
        }

        public int getPosition() {
            return (int) cardView.getTag();
        }

    }

}
