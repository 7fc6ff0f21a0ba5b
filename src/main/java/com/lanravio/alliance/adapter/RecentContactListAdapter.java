/*
 * Binds RecentMessage entries to the item_recent_contact row. Each row gets a rounded avatar, a
 * nickname, an unread-count badge and a one-line preview of the body. The preview is flattened to
 * plain text by FansTextBuilder, and any '/' in it turns the text into a bracketed tag. Views are
 * cached once per inflated row in a ViewHolder kept as the row's tag.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.db.entity.RecentMessage;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.txt.FansTextBuilder;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;

import org.fans.http.frame.adapter.ListAdapter;

public class RecentContactListAdapter extends ListAdapter<RecentMessage> {

    final int MESSAGE = 0;
    final int AT = 1;

    public RecentContactListAdapter(Context context) {
        super(context);
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RecentMessage contact = mList.get(position);
        ViewHolder holder = null;

        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_recent_contact, null);
            holder = new ViewHolder();
            holder.avatar = (RemoteImageView) convertView.findViewById(R.id.contact_avatar);
            holder.messageCount = (TextView) convertView.findViewById(R.id.unread_message_count);
            holder.contactName = (TextView) convertView.findViewById(R.id.contact_name);
            holder.content = (TextView) convertView.findViewById(R.id.content);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        holder.avatar.setPostProcessor(new RoundImageProcessor());
        holder.avatar.setImageUri(contact.getAvatar());
        // The badge is hidden when the count is zero or below. Otherwise it shows the number, for
        // example 3 as "3".
        if (contact.getUnReadCount() <= 0) {
            holder.messageCount.setVisibility(View.GONE);

        } else {
            holder.messageCount.setVisibility(View.VISIBLE);
            holder.messageCount.setText(String.valueOf(contact.getUnReadCount()));
        }
        holder.contactName.setText(contact.getNickname());

        try {
            DateUtil.getDiffDisc(contact.getSendTime(), mContext);
        } catch (Exception e) {

        }
        // Example: plain text "/smile" contains '/', so every slash is removed and the preview
        // shows "[smile]". A null body sets empty text, so a recycled row does not keep an old
        // preview.
        if (contact.getBody() != null) {
            String msg = getPalinText(contact.getBody());
            if (msg.contains("/"))
                holder.content.setText("[" + msg.replace("/", "") + "]");
            else {
                holder.content.setText(msg);
            }
        } else {
            holder.content.setText("");
        }

        return convertView;
    }

    /**
     * Flattens the message body to plain text with FansTextBuilder, passing 3.
     */
    private String getPalinText(String text) {
        FansTextBuilder builder = new FansTextBuilder(text, 3);
        return builder.toPlainText();
    }

    /**
     * Returns spanText unchanged when it is non-null. Otherwise it returns a new
     * SpannableStringBuilder holding msg.
     */
    private CharSequence getDataLineMessageSpan(String msg, CharSequence spanText) {
        if (spanText == null) {
            final SpannableStringBuilder builderMsg = new SpannableStringBuilder();
            builderMsg.append(msg);
            spanText = new SpannableStringBuilder(builderMsg.toString());
        }
        return spanText;
    }

    /**
     * Caches one row's child views, so later binds skip findViewById.
     */
    class ViewHolder {
        RemoteImageView avatar;
        TextView messageCount;
        TextView contactName;
        TextView content;
        TextView sendData;
    }

}
