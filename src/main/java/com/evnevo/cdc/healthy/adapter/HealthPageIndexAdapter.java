/*
 * Adapts a list of HealthMegazine articles to a RecyclerView with a single row layout, showing
 * each article's title, lititle and Glide-loaded image. HealthHomeAdapter uses it for its
 * horizontally scrolling rows and supplies a click listener, and HealthSectionActivity passes its
 * listener type to the section adapter. A tap on a row looks up the article at the holder's
 * current position and passes it to the listener, if one was given.
 */
package com.evnevo.cdc.healthy.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.healthy.model.HealthMegazine;

import java.util.ArrayList;

public class HealthPageIndexAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<HealthMegazine> megazines;

    private HealthPageIndexAdapter.OnItemClickListener onItemClickListener;
    private Context context;

    /**
     * The list is held by reference and must be non-null, because getItemCount and binding read it
     * directly. With this constructor no listener is set, so taps are ignored.
     */
    public HealthPageIndexAdapter(Context context, ArrayList<HealthMegazine> megazines) {
        this.megazines = megazines;
        this.context = context;
    }

    public HealthPageIndexAdapter(Context context, ArrayList<HealthMegazine> megazines, HealthPageIndexAdapter.OnItemClickListener onItemClickListener) {
        this(context, megazines);
        this.onItemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View item = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_health_recomm, parent, false);
        return new HealthPageIndexAdapter.MegazineViewHolder(item);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The position indexes the list directly, so row order is the list's order.
        HealthMegazine healthMegazine = megazines.get(position);

        ((HealthPageIndexAdapter.MegazineViewHolder) holder).titleTextView.setText(healthMegazine.getTitle());
        ((HealthPageIndexAdapter.MegazineViewHolder) holder).lititleTextView.setText(healthMegazine.getLititle());

        // for cache image with glide lib
        HealthPageIndexAdapter.MegazineViewHolder megazineViewHolder = (HealthPageIndexAdapter.MegazineViewHolder) holder;
        // Glide loads the image asynchronously into the recycled ImageView, replacing any request
        // still pending for that view from an earlier binding.
        Glide.with(context).load(healthMegazine.getImageUrl()).into(megazineViewHolder.imageView);
    }

    @Override
    public int getItemCount() {
        return megazines.size();
    }

    public class MegazineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView titleTextView;
        public TextView lititleTextView;
        public ImageView imageView;

        public MegazineViewHolder(View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.health_page_recom_title);
            lititleTextView = itemView.findViewById(R.id.health_page_recom_lititle);
            imageView = itemView.findViewById(R.id.health_page_recom_image);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (onItemClickListener != null) {
                int position = getAdapterPosition();
                // The position is read at click time, so the reported article matches the row
                // currently shown in this holder.
                HealthMegazine healthMegazine = megazines.get(position);
                onItemClickListener.onItemClick(healthMegazine);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(HealthMegazine megazine);
    }
}
