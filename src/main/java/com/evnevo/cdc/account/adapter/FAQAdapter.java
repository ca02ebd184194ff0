/*
 * Shows a list of question and answer pairs in a RecyclerView, where tapping a row's header
 * expands or collapses its answer. The constructor copies each response entry into a FaqModel, and
 * each model's isHideAnswer flag holds that row's open or closed state. A tap in the ViewHolder
 * flips the flag and asks the adapter to rebind only that row, and onBindViewHolder then sizes the
 * answer and rotates the header icon to match. The state lives in the models rather than in
 * recycled views, so it survives scrolling.
 */
package com.evnevo.cdc.account.adapter;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evnevo.cdc.R;
import com.evnevo.cdc.account.model.FaqModel;
import com.evnevo.cdc.common.apiResponse.GetFaqResponse;

import java.util.ArrayList;

public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {
    private static final String TAG = "FAQAdapter";
    /**
     * Created here so the constructor can append to it at once; its order defines the adapter
     * positions.
     */
    private ArrayList<FaqModel> faqs = new ArrayList<>();

    private ArrayList<FaqModel> getFaqs() {
        return faqs;
    }

    /**
     * Builds a new FaqModel for each entry, in input order, so an empty list gives zero rows.
     */
    public FAQAdapter(ArrayList<GetFaqResponse.Data> faqData) {
        for (GetFaqResponse.Data faq : faqData) {
            faqs.add(new FaqModel(faq.question, faq.answer));
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.profile_page_faq_cell, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        FaqModel faq = getFaqs().get(position);

        holder.question.setText(faq.question);
        holder.answer.setText(faq.answer);

        // The answer is collapsed by forcing its height to 0 and expanded by resetting it to
        // WRAP_CONTENT. Both branches must set the height because a recycled holder may still
        // carry the other state's params.
        if (faq.isHideAnswer) {
            ViewGroup.LayoutParams hiddenLayoutParams = holder.answer.getLayoutParams();
            hiddenLayoutParams.height = 0;
            holder.answer.setLayoutParams(hiddenLayoutParams);
            // The icon sits at 0 degrees when collapsed and at 180 degrees when expanded.
            holder.groupIcon.animate().rotation(0).start();
        } else {
            ViewGroup.LayoutParams shownLayoutParams = holder.answer.getLayoutParams();
            shownLayoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.answer.setLayoutParams(shownLayoutParams);
            holder.groupIcon.animate().rotation(180).start();
        }
    }

    @Override
    public int getItemCount() {
        return getFaqs().size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        public TextView question;
        public TextView answer;
        public TextView groupIcon;
        private LinearLayout headerBlock;

        public ViewHolder(View itemView) {
            super(itemView);
            question = itemView.findViewById(R.id.faq_cell_question);
            answer = itemView.findViewById(R.id.faq_cell_answer);
            groupIcon = itemView.findViewById(R.id.faq_cell_header_icon);
            headerBlock = itemView.findViewById(R.id.faq_cell_header);
            headerBlock.setOnClickListener(this);


            // Loads the icon font from assets each time a holder is created, then draws the header
            // icon as a glyph from that font.
            Typeface fontIcon = Typeface.createFromAsset(itemView.getContext().getAssets(), "Fonts/icomoon.ttf");
            groupIcon.setTypeface(fontIcon);
            groupIcon.setText("\uE902");

        }


        public void setAnswerVisible(Boolean visible) {
            // Toggles the model's flag rather than the views; notifyItemChanged then runs
            // onBindViewHolder for this position, which applies the change.
            FaqModel faq = getFaqs().get(getAdapterPosition());
            faq.isHideAnswer = !faq.isHideAnswer;
            notifyItemChanged(getAdapterPosition());
        }

        @Override
        public void onClick(View view) {
            setAnswerVisible(true);
        }
    }
}
