/*
 * Binds RecentMessage entries to the item_recent_contact row. "At" notices and chat conversations
 * share this one layout. An "at" entry shows a fixed icon, a fixed title and its relative time,
 * and never shows a badge. A conversation shows an avatar, a nickname, an unread badge and a
 * plain-text preview. A divider separates the rows and is hidden on the last one. Views are cached
 * once per inflated row in a ViewHolder kept as the row's tag.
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
import org.jivesoftware.smack.util.StringUtils;

public class RecentMessageListAdapter extends ListAdapter<RecentMessage> {

    final int MESSAGE = 0;
    final int AT = 1;

    public RecentMessageListAdapter(Context context) {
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
            holder.messageDivider = convertView.findViewById(R.id.message_divider);
            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // In an "at" entry, the content line holds the relative send time, and the unread badge is
        // always hidden.
        if (contact.isAt()) {
            holder.avatar.setImageResource(R.drawable.icon_mailbox_icon_at);
            holder.contactName.setText("广场@提示");
            holder.content.setText(DateUtil.getDiffDisc(contact.getSendTime(), mContext));
            holder.messageCount.setVisibility(View.GONE);
        } else {
            holder.avatar.setPostProcessor(new RoundImageProcessor());
            // Smack's parseName returns the part of the participant's XMPP address before '@'. An
            // address whose name part is "100000" gets the built-in icon instead of a remote
            // avatar.
            if (StringUtils.parseName(contact.getParticipantId()).equals("100000")) {
                holder.avatar.setImageResource(R.drawable.fansicon);
            } else {
                holder.avatar.setImageUri(contact.getAvatar());
            }
            // The badge is hidden when the count is zero or below. Otherwise it shows the number.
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
            // Example: plain text "/smile" becomes "[smile]". A null body clears the preview so a
            // recycled row shows nothing old.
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

        }


        // Only the last row hides its divider. Every other row sets it visible again, because
        // recycled views may come from the previous last row. Example: with 5 items, only position
        // 4 hides it.
        if(position == getCount()-1){
            holder.messageDivider.setVisibility(View.GONE);
        }else {
            holder.messageDivider.setVisibility(View.VISIBLE);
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
     * Caches one row's child views, including the divider, so later binds skip findViewById.
     */
    class ViewHolder {
        RemoteImageView avatar;
        TextView messageCount;
        TextView contactName;
        TextView content;
        TextView sendData;
        View messageDivider;
    }

}
