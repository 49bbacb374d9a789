/*
 * Shows walk-in inquiries as cards in a RecyclerView and lets the user call, text or email each
 * contact. onBindViewHolder fills a ViewHolder from one Inquiry and hides the email, remarks and
 * builder rows when those values are null or blank. It also tags the action icons with the phone
 * or email so the click handlers can read them back. The adapter keeps its own copy of the list,
 * and animateTo reshapes that copy toward a new list through removeItem, addItem and moveItem,
 * each of which posts the matching RecyclerView notification.
 */
package com.altelin.hindva.walkin.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.altelin.hindva.walkin.R;
import com.altelin.hindva.walkin.entities.Inquiry;
import com.altelin.hindva.walkin.main.InquiryList;

import java.util.ArrayList;

public class InquiryAdapter extends RecyclerView.Adapter<InquiryAdapter.ViewHolder> implements View.OnClickListener {

    private boolean isBrokerUser;
    private ArrayList<Inquiry> inquiryList;
    private Context mContext;

    public InquiryAdapter(ArrayList<Inquiry> inquiryList, Context mContext) {
        // Because the list is copied, later changes to the caller's list do not reach the adapter;
        // only the methods below change what is shown.
        this.inquiryList = new ArrayList<>(inquiryList);
        this.mContext = mContext;

        SharedPreferences settings = mContext.getSharedPreferences("projectdetails", Context.MODE_PRIVATE);
        // Read once at construction; a missing key counts as a broker user, which hides the user
        // name on every card.
        isBrokerUser = settings.getBoolean("is_broker_user", true);
    }

    @Override
    public InquiryAdapter.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.card_inquiry_row, viewGroup, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(InquiryAdapter.ViewHolder viewHolder, int position) {

        final Inquiry inquiry = inquiryList.get(position);
        viewHolder.txtUserTitle.setText(inquiry.getName());

        // Whitespace-only counts as blank: "  " trims to empty and hides both the email row and
        // its icon.
        if (inquiry.getEmail() == null || inquiry.getEmail().trim().equals("")) {
            viewHolder.emailLayout.setVisibility(View.GONE);
            viewHolder.emailIcon.setVisibility(View.GONE);
        } else {
            viewHolder.emailLayout.setVisibility(View.VISIBLE);
            viewHolder.txtUserEmail.setText(inquiry.getEmail());
            viewHolder.emailIcon.setVisibility(View.VISIBLE);
        }

        viewHolder.txtUserContact.setText(inquiry.getPhone());

        if (inquiry.getRemarks() == null || inquiry.getRemarks().trim().equals("")) {
            viewHolder.remarkLinearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.remarkLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.txtUserRemark.setText(inquiry.getRemarks());
        }

        if (inquiry.getBuilder_name() == null || inquiry.getBuilder_name().trim().equals("")) {
            viewHolder.builderNameLinearLayout.setVisibility(View.GONE);
        } else {
            viewHolder.builderNameLinearLayout.setVisibility(View.VISIBLE);
            viewHolder.txtUserBuilderName.setText(inquiry.getBuilder_name());
        }

        // Broker users see no user name or divider; other users see the inquiry's user and the
        // divider.
        if(isBrokerUser){
            viewHolder.txtUser.setVisibility(View.GONE);
            viewHolder.horizontalView.setVisibility(View.GONE);
        }else {
            viewHolder.txtUser.setVisibility(View.VISIBLE);
            viewHolder.txtUser.setText(inquiry.getUser());
            viewHolder.horizontalView.setVisibility(View.VISIBLE);

        }

        // Tags are keyed by string resource ids so a click handler can read the value from the
        // clicked icon itself rather than from the bound position.
        viewHolder.emailIcon.setTag(R.string.tag_key_email, inquiry.getEmail());
        viewHolder.smsIcon.setTag(R.string.tag_key_phone, inquiry.getPhone());

        viewHolder.callIcon.setTag(R.string.tag_key_phone, inquiry.getPhone());

        viewHolder.emailIcon.setOnClickListener(this);
        // The SMS icon gets its own listener because it needs the bound Inquiry's id, which the
        // shared onClick cannot get from a tag.
        viewHolder.smsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View imageView) {
                // The flag is read again on every tap. When it is set and the context is an
                // InquiryList, that screen handles the message; when it is set and the context is
                // something else, nothing happens; otherwise the system SMS app opens with the
                // number filled in.
                Boolean smsFlag = mContext.getSharedPreferences("projectdetails", Context.MODE_PRIVATE).getBoolean("sms_flag", false);
                if (smsFlag) {
                    if (mContext instanceof InquiryList) {
                        ((InquiryList)mContext).startSmsActivity(inquiry.getInquiry_id(),inquiry.getPhone());
                    }
                }else{
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setType("vnd.android-dir/mms-sms");
                    intent.setData(Uri.parse("smsto:" + inquiry.getPhone()));
                    mContext.startActivity(intent);
                }
            }
        });
        viewHolder.callIcon.setOnClickListener(this);

    }

    /**
     * Replaces the backing list with a copy and sends no change notification itself.
     */
    public void setInquiryList(ArrayList<Inquiry> inquiryList) {
        this.inquiryList = new ArrayList<>(inquiryList);
    }

    /**
     * Removes the item and notifies in one step so the list and the RecyclerView stay in step; an
     * out-of-range position throws from ArrayList.
     */
    public Inquiry removeItem(int position) {
        final Inquiry model = inquiryList.remove(position);
        notifyItemRemoved(position);
        return model;
    }

    public void addItem(int position, Inquiry inquiry) {
        inquiryList.add(position, inquiry);
        notifyItemInserted(position);
    }

    /**
     * Removing and then inserting gives the same final order as a single move, e.g. [A,B,C] moved
     * from 0 to 2 becomes [B,C,A].
     */
    public void moveItem(int fromPosition, int toPosition) {
        final Inquiry model = inquiryList.remove(fromPosition);
        inquiryList.add(toPosition, model);
        notifyItemMoved(fromPosition, toPosition);
    }

    /**
     * Removals run first, then additions, then moves. Example: current [A,B,C], new [C,A,D].
     * Removal drops B, giving [A,C]; addition inserts D at 2, giving [A,C,D]; moves walk back from
     * index 2, find A at 0 for slot 1 and move it, giving [C,A,D]. Matching relies on
     * Inquiry.equals through contains and indexOf.
     */
    public void animateTo(ArrayList<Inquiry> models) {
        applyAndAnimateRemovals(models);
        applyAndAnimateAdditions(models);
        applyAndAnimateMovedItems(models);
    }

    private void applyAndAnimateRemovals(ArrayList<Inquiry> newModels) {
        // Walking backwards keeps the indexes still to be visited valid after each removal.
        for (int i = inquiryList.size() - 1; i >= 0; i--) {
            final Inquiry model = inquiryList.get(i);
            if (!newModels.contains(model)) {
                removeItem(i);
            }
        }
    }

    private void applyAndAnimateAdditions(ArrayList<Inquiry> newModels) {
        for (int i = 0, count = newModels.size(); i < count; i++) {
            final Inquiry inquiry = newModels.get(i);
            if (!inquiryList.contains(inquiry)) {
                addItem(i, inquiry);
            }
        }
    }

    private void applyAndAnimateMovedItems(ArrayList<Inquiry> newModels) {
        // Walking from the end fixes the tail first.
        for (int toPosition = newModels.size() - 1; toPosition >= 0; toPosition--) {
            final Inquiry model = newModels.get(toPosition);
            final int fromPosition = inquiryList.indexOf(model);
            if (fromPosition >= 0 && fromPosition != toPosition) {
                moveItem(fromPosition, toPosition);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero items when the list is null.
        return (null != inquiryList ? inquiryList.size() : 0);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Dispatch is by view id; the email and call icons carry the ids txtEmail and txtCall, so
        // those cases handle them.
        switch (v.getId()) {
            case R.id.txtCall:
                intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + v.getTag(R.string.tag_key_phone)));
                mContext.startActivity(intent);
                break;
            case R.id.txtSms:
                intent = new Intent(Intent.ACTION_VIEW);
                intent.setType("vnd.android-dir/mms-sms");
                intent.setData(Uri.parse("smsto:" + v.getTag(R.string.tag_key_phone)));
                mContext.startActivity(intent);
                break;
            case R.id.txtEmail:
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("plain/text");

                // Restricts the send to the Gmail package before wrapping the intent in a chooser.
                intent.setPackage("com.google.android.gm");
                String email = v.getTag(R.string.tag_key_email).toString();
                String[] emailIds = {email};
                intent.putExtra(Intent.EXTRA_EMAIL, emailIds);
                mContext.startActivity(Intent.createChooser(intent, "Send mail..."));
                break;
        }
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {

        Typeface font = null;
        View view = null;
        private TextView txtUserTitle;
        private TextView txtUserType;
        private TextView txtUserEmail;
        private TextView txtUserContact;
        private TextView txtUserRemark;
        private TextView txtUserBuilderName;
        private TextView txtUser;
        private View horizontalView;
        private ImageView emailIcon;
        private ImageView callIcon;
        private ImageView smsIcon;
        private LinearLayout emailLayout;
        private LinearLayout remarkLinearLayout;
        private LinearLayout builderNameLinearLayout;
        private TextView userMailIcon;
        private TextView userCallIcon;
        private TextView userRemarkIcon;
        private TextView userBuilderNameIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            // The icon font is loaded from assets for each new holder and applied to the type
            // label and the four icon text views.
            font = Typeface.createFromAsset(itemView.getContext().getAssets(), "fonts/fontawesome-webfont.ttf");

            txtUserTitle = (TextView) itemView.findViewById(R.id.txtName);
            txtUserType = (TextView) itemView.findViewById(R.id.txtUserType);

            txtUserEmail = (TextView) itemView.findViewById(R.id.txtUserEmail);
            txtUserContact = (TextView) itemView.findViewById(R.id.txtContact);
            txtUserRemark = (TextView) itemView.findViewById(R.id.txtRemark);
            txtUserBuilderName = (TextView) itemView.findViewById(R.id.txtBuilderName);

            txtUser = (TextView) itemView.findViewById(R.id.txtUser);
            horizontalView = itemView.findViewById(R.id.viewHorizontal);


            emailIcon = (ImageView) itemView.findViewById(R.id.txtEmail);
            callIcon = (ImageView) itemView.findViewById(R.id.txtCall);
            smsIcon = (ImageView) itemView.findViewById(R.id.txtSms);

            emailLayout = (LinearLayout) itemView.findViewById(R.id.emailLayout);
            remarkLinearLayout = (LinearLayout) itemView.findViewById(R.id.remarkLinearLayout);
            builderNameLinearLayout = (LinearLayout) itemView.findViewById(R.id.builderNameLinearLayout);

            userMailIcon = (TextView) itemView.findViewById(R.id.txtUserEmailIcon);
            userCallIcon = (TextView) itemView.findViewById(R.id.txtUserContactIcon);
            userRemarkIcon = (TextView) itemView.findViewById(R.id.txtRemarkIcon);
            userBuilderNameIcon = (TextView) itemView.findViewById(R.id.txtbuilderNameIcon);

            txtUserType.setTypeface(font);

            userMailIcon.setTypeface(font);
            userCallIcon.setTypeface(font);
            userRemarkIcon.setTypeface(font);
            userBuilderNameIcon.setTypeface(font);

            view = itemView;
        }
    }
}
