/*
 * Binds a list of HealthMegazine entries to RecyclerView rows inflated from
 * health_page_section_cell, each row showing a title, a second line and an image loaded with
 * Glide. The row holder registers itself as the click listener of its item view. On a tap it
 * passes the entry at the holder's adapter position to the optional listener given at
 * construction.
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

public class HealthPageSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Held by reference. onBindViewHolder reads it through getMegazines, while getItemCount and
     * the row click read the field directly.
     */
    private ArrayList<HealthMegazine> megazines;
    /**
     * Typed with HealthPageIndexAdapter's listener interface, not the one nested below. It stays
     * null with the two-argument constructor, and then taps do nothing.
     */
    private HealthPageIndexAdapter.OnItemClickListener onItemClickListener;
    private Context context;

    public HealthPageSectionAdapter(ArrayList<HealthMegazine> megazines, Context context) {
        this.megazines = megazines;
        this.context = context;
    }

    public HealthPageSectionAdapter(ArrayList<HealthMegazine> megazines, HealthPageIndexAdapter.OnItemClickListener onItemClickListener, Context context) {
        this(megazines, context);
        this.onItemClickListener = onItemClickListener;
    }

    public ArrayList<HealthMegazine> getMegazines() {
        // On a null list it creates and keeps five placeholder entries numbered 0 to 4, so later
        // calls return that same list.
        if (megazines == null) {
            megazines = new ArrayList<>();
            for (int i = 0; i < 5; i++) {
                HealthMegazine megazine = new HealthMegazine("titleTextView " + i, "sub titleTextView " + i, "url...", "asdfasfa");
                megazines.add(megazine);
            }
        }
        return megazines;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.health_page_section_cell, parent, false);
        return new MegazineViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        HealthMegazine megazine = getMegazines().get(position);

        MegazineViewHolder holder = (MegazineViewHolder) viewHolder;

        holder.titleTextView.setText(megazine.getTitle());
        holder.lititleTextView.setText(megazine.getLititle());

        // Loads with the constructor's context rather than the parent's, and a recycled row starts
        // a new load on each bind.
        Glide.with(context).load(megazine.getImageUrl()).into(holder.img);
    }

    @Override
    public int getItemCount() {
        return megazines.size();
    }

    public interface OnItemClickListener {
        void onItemClick(HealthMegazine megazine);
    }

    public class MegazineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        // init the item view's
        public TextView titleTextView;
        public TextView lititleTextView;
        public ImageView img;

        public MegazineViewHolder(View itemView) {
            super(itemView);
            img = itemView.findViewById(R.id.health_page_recom_image);
            titleTextView = itemView.findViewById(R.id.health_page_recom_title);
            lititleTextView = itemView.findViewById(R.id.health_page_recom_lititle);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition gives the row's current place in the adapter, read at tap time
            // rather than fixed at bind time.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(megazines.get(getAdapterPosition()));
            }
        }
    }
}
