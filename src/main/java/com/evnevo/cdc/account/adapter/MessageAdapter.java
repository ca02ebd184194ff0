/*
 * Supplies one titled section of message rows to a sectioned RecyclerView adapter from the
 * sectionedrecyclerviewadapter library. The constructor registers the row and header layouts; the
 * library inflates them and calls getItemViewHolder and getHeaderViewHolder to wrap the views,
 * then the bind methods to fill them. Positions passed to onBindItemViewHolder count only within
 * this section. Each row shows a title, an HTML-rendered summary, a date and a Glide-loaded image.
 * A tap on a row goes to the listener given through setOnMessageClickListener, which needs to be
 * set before rows are tapped.
 */
package com.evnevo.cdc.account.adapter;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evnevo.cdc.R;
import com.evnevo.cdc.account.model.Message;
import com.evnevo.cdc.main.MyApplication;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionParameters;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.List;

public class MessageAdapter extends StatelessSection {

    private static final String TAG = "MessageAdapter";
    private List<Message> messages;
    private String title;
    /**
     * Glide requests in this section use this application context, read once when the section is
     * constructed.
     */
    private Context context = MyApplication.getContext();
    /**
     * Receives row taps; it stays null until setOnMessageClickListener is called.
     */
    private OnMessageClickListener mListener;

    public MessageAdapter(String title, List<Message> messages) {
        super(new SectionParameters.Builder(R.layout.profile_page_message_cell)
                .headerResourceId(R.layout.profile_page_message_cell_header)
                .build());

        this.title = title;
        this.messages = messages;
    }

    @Override
    public int getContentItemsTotal() {
        // Counts rows for this section only; the library adds the header separately.
        return messages.size();
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new MessageCellViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        MessageCellViewHolder itemHolder = (MessageCellViewHolder) viewHolder;
        Message message = messages.get(position);

        itemHolder.title.setText(message.title);
        // The fromHtml overload that takes flags exists only from API 24 (N), so older devices use
        // the one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            itemHolder.body.setText(Html.fromHtml(message.shortContact, Html.FROM_HTML_MODE_COMPACT));
        } else {
            itemHolder.body.setText(Html.fromHtml(message.shortContact));
        }

        itemHolder.date.setText(message.date);

        Glide.with(context).load(message.imageUrl).into(itemHolder.icon);

        // The separator line is hidden under the section's last item and shown under the others.
        if (position == getContentItemsTotal() - 1)
            itemHolder.line.setVisibility(View.INVISIBLE);
        else
            itemHolder.line.setVisibility(View.VISIBLE);

        // A fresh listener is set on every bind so that a recycled row reports the message
        // captured in this bind rather than an earlier one.
        itemHolder.block.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mListener.onMessageClick(view, message);
            }
        });
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new MessageCellHeaderViewHolder(view);
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder viewHolder) {

        MessageCellHeaderViewHolder headHolder = (MessageCellHeaderViewHolder) viewHolder;
        // The header shows the section title passed to the constructor.
        headHolder.title.setText(title);
    }

    private class MessageCellViewHolder extends RecyclerView.ViewHolder {
        private final TextView title, body, date;
        private final ImageView icon;
        private final View line;
        private final View block;

        public MessageCellViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.message_cell_title);
            body = view.findViewById(R.id.message_cell_body);
            icon = view.findViewById(R.id.message_cell_icon);
            date = view.findViewById(R.id.message_cell_date);
            line = view.findViewById(R.id.message_cell_line);
            block = view.findViewById(R.id.message_cell_block);
        }
    }

    private class MessageCellHeaderViewHolder extends RecyclerView.ViewHolder {
        private final TextView title;

        MessageCellHeaderViewHolder(View view) {
            super(view);
            title = view.findViewById(R.id.message_cell_header_title);
        }
    }

    /**
     * Callback for a tapped row; it receives the clicked view and that row's Message.
     */
    public interface OnMessageClickListener {
        public void onMessageClick(View view, Message message);
    }

    public void setOnMessageClickListener(OnMessageClickListener listener) {
        mListener = listener;
    }
}
