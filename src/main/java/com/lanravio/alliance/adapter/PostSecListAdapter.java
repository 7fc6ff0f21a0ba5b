/*
 * Binds second-level replies (UnionPostDetailItem) to a small row that has two parts: the
 * nickname, and the content followed by its relative time. Tapping the nickname sends the row
 * position to the TopicSecReplyFragement.SecReplyInterface given through setCallBack.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.UnionPostDetailItem;
import com.lanravio.alliance.fragment.TopicSecReplyFragement;
import com.lanravio.alliance.util.DateUtil;

public class PostSecListAdapter extends BaseListAdapter<UnionPostDetailItem> {

    private Context mContext;

    public PostSecListAdapter(final Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final UnionPostDetailItem item = getItemList().get(position);
        ViewHolder viewHolder = null;
        // Child views are found once per inflated row and then reused through the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.item_post_sec_replay, null);
            viewHolder.replyName = ((TextView) convertView.findViewById(R.id.reply_nikename));
            viewHolder.replyContent = ((TextView) convertView.findViewById(R.id.reply_content));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.replyName.setText(item.getPostReplyNickname());

        // Five spaces separate the content from the time. Java string concatenation turns null
        // content into the text "null".
        viewHolder.replyContent.setText(item.getPostReplyContent() + "     " + DateUtil.getDiffDiscBBs(item.getPostReplyTime(),
                mContext));

        // callBack is used without a null check, so setCallBack must come before any nickname can
        // be tapped.
        viewHolder.replyName.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                callBack.onclickAvatar(position);
            }
        });

        return convertView;
    }

    /**
     * Stays null until setCallBack is called.
     */
    private TopicSecReplyFragement.SecReplyInterface callBack;

    public void setCallBack(TopicSecReplyFragement.SecReplyInterface callBack) {
        this.callBack = callBack;
    }

    private class ViewHolder {
        TextView replyName;
        TextView replyContent;
    }

}
