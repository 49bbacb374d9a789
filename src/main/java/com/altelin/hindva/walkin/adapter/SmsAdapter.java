/*
 * Shows SMS templates as rows in a RecyclerView, each with its title and message, and passes a
 * tapped row's message and template id to SmsActivity.showAlert. The adapter works on its own copy
 * of the templates. removeItem, addItem and moveItem change that copy and send the matching
 * RecyclerView notification. animateTo uses them to turn the shown list into a new one with a
 * per-row animation.
 */
package com.altelin.hindva.walkin.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.altelin.hindva.walkin.R;
import com.altelin.hindva.walkin.entities.SmsTemplate;
import com.altelin.hindva.walkin.main.SmsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds SMS templates, title and message. A tap on a row opens SmsActivity's send dialog with
 * that template's text.
 */
public class SmsAdapter extends RecyclerView.Adapter<SmsAdapter.ViewHolder> {

    /**
     * Must be the SmsActivity that hosts the list: a row tap casts it to SmsActivity, so any other
     * Context throws ClassCastException at that point.
     */
    private Context mContext;
    private List<SmsTemplate> smsTemplateList;

    public SmsAdapter(Context mContext, List<SmsTemplate> smsTemplateList) {
        this.mContext = mContext;
        // Keeps a private copy, so animateTo edits only this one.
        this.smsTemplateList = new ArrayList<>(smsTemplateList);
    }

    @Override
    public SmsAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_sms_template, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(SmsAdapter.ViewHolder viewHolder, int position) {
        final SmsTemplate template = smsTemplateList.get(position);
        viewHolder.txtTitle.setText(template.getTitle());
        viewHolder.txtMessage.setText(template.getMessage());
        // A new listener is set on every bind because row views are recycled, and the captured
        // final template ties each tap to the template now bound to that row.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SmsActivity) mContext).showAlert(template.getMessage(), template.getTemplate_id());
            }
        });
    }

    @Override
    public int getItemCount() {
        return smsTemplateList.size();
    }

    /**
     * An out-of-range position throws from the list before any notification is sent, so the
     * RecyclerView's count never drifts from the list's.
     */
    public SmsTemplate removeItem(int position) {
        final SmsTemplate model = smsTemplateList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, SmsTemplate template) {
        smsTemplateList.add(position, template);
        notifyItemInserted(position);
    }

    public void moveItem(int fromPosition, int toPosition) {
        final SmsTemplate model = smsTemplateList.remove(fromPosition);
        smsTemplateList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Removals first, then additions at their target index, then moves, as InquiryAdapter does.
     */
    public void animateTo(List<SmsTemplate> models) {
        // Walks backwards so that removing index i doesn't shift the entries still to be checked.
        // Matching uses equals, which SmsTemplate doesn't override, so only the same objects count
        // as kept: new objects with equal text are removed and then added again.
        for (int i = smsTemplateList.size() - 1; i >= 0; i--) {
            if (!models.contains(smsTemplateList.get(i))) {
                removeItem(i);
            }
        }
        // Inserting at i stays in range because the entries of models before i are already in the
        // list by then, as long as models holds no repeats.
        for (int i = 0, count = models.size(); i < count; i++) {
            if (!smsTemplateList.contains(models.get(i))) {
                addItem(i, models.get(i));
            }
        }
        // Example: shown [A, B, C] and models [C, A, D]. B is removed, and D is added at 2, giving
        // [A, C, D]. A then moves from 0 to 1, giving [C, A, D]. C and D are already in place.
        for (int toPosition = models.size() - 1; toPosition >= 0; toPosition--) {
            final int fromPosition = smsTemplateList.indexOf(models.get(toPosition));
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txtTitle;
        private TextView txtMessage;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looked up once per inflated row, so binding only has to set text.
            txtTitle = (TextView) itemView.findViewById(R.id.tv_sms_title);
            txtMessage = (TextView) itemView.findViewById(R.id.tv_sms_message);
        }
    }
}
