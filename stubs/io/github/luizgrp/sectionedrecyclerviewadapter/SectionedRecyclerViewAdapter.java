// Stand-in for sectionedrecyclerviewadapter 1.x (not served by any registry): a RecyclerView
// adapter that lays its sections one after another and maps each adapter position to a section's
// header or to an item position within that section.
package io.github.luizgrp.sectionedrecyclerviewadapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SectionedRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    // View types: two per section, header then item.
    private static final int HEADER = 0, ITEM = 1;
    private final List<StatelessSection> sections = new ArrayList<>();

    /**
     * The library's addSection also returns a tag for the section; this one returns nothing.
     */
    public void addSection(StatelessSection section) {
        sections.add(section);
    }

    @Override
    public int getItemCount() {
        // Counts every section, whereas the library skips invisible sections and adds footer rows.
        int count = 0;
        for (StatelessSection section : sections) count += section.getSectionItemsTotal();
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int start = 0;
        for (int i = 0; i < sections.size(); i++) {
            StatelessSection section = sections.get(i);
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                // Two view types per section; the library reserves more, for footers and loading,
                // failed and empty states.
                return i * 2 + (section.hasHeader() && position == start ? HEADER : ITEM);
            }
            start = end;
        }
        throw new IndexOutOfBoundsException("Invalid position " + position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StatelessSection section = sections.get(viewType / 2);
        boolean header = viewType % 2 == HEADER;
        int layout = header ? section.parameters.headerResourceId : section.parameters.itemResourceId;
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        return header ? section.getHeaderViewHolder(view) : section.getItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int start = 0;
        for (StatelessSection section : sections) {
            int end = start + section.getSectionItemsTotal();
            if (position < end) {
                if (section.hasHeader()) {
                    if (position == start) {
                        section.onBindHeaderViewHolder(holder);
                        return;
                    }
                    start++;
                }
                section.onBindItemViewHolder(holder, position - start);
                return;
            }
            start = end;
        }
    }
}
