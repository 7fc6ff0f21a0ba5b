/*
 * Binds each UnionPostDetailItem to a reply row that shows the nickname, a relative reply time,
 * formatted content, a rounded avatar and a floor number. A row's child views are looked up only
 * when the row is first inflated, and the ViewHolder is kept as the row's tag, so recycled rows
 * only have their data rebound. Taps on the reply icon and on the avatar pass the row position to
 * the OneTopCallBack given through setCallBack.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.UnionPostDetailItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.txt.FansText;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;

public class PostDetaiAdapter extends BaseListAdapter<UnionPostDetailItem> {

    private Context mContext;

    public PostDetaiAdapter(final Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // position indexes the list held by BaseListAdapter, so it must be within that list's
        // bounds.
        final UnionPostDetailItem item = getItemList().get(position);

        ViewHolder viewHolder = null;
        final int mPosition = position;
        // A null convertView means the row is new, so it is inflated and its children are cached
        // once; a recycled row takes them back from its tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.item_post_replay, null);
            viewHolder.reply = ((TextView) convertView.findViewById(R.id.reply));
            viewHolder.replyDate = ((TextView) convertView.findViewById(R.id.reply_date));
            viewHolder.replyContent = ((TextView) convertView.findViewById(R.id.reply_content));
            viewHolder.replyIv = ((ImageView) convertView.findViewById(R.id.post_replay_iv));
            viewHolder.postFloor = ((TextView) convertView.findViewById(R.id.post_replay_floor));
            viewHolder.avatar = ((RemoteImageView) convertView.findViewById(R.id.replay_avatar));
            viewHolder.vipIcon
                    = (ImageView) convertView.findViewById(R.id.is_vip);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Both branches set the colour and the badge, because a recycled row may still show the
        // VIP state of the item it held before.
        if (item.getIs_vip() == 1) {
            viewHolder.reply.setTextColor(mContext.getResources().getColor(R.color.vip_name_color));
            viewHolder.vipIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.reply.setTextColor(mContext.getResources().getColor(R.color.pc_dark_grey));
            viewHolder.vipIcon.setVisibility(View.GONE);
        }

        viewHolder.reply.setText(item.getPostReplyNickname());
        viewHolder.replyDate.setText(DateUtil.getDiffDiscBBs(item.getPostReplyTime(),
                mContext));
        viewHolder.replyContent.setText(new FansText(item.getPostReplyContent(), 3,
                22));
        viewHolder.avatar.setPostProcessor(new RoundImageProcessor());
        viewHolder.avatar.setImageUri(item.getReplyUserImg());
        // The floor label is one-based: position 0 shows floor 1.
        viewHolder.postFloor.setText(String.format(mContext.getString(R.string.post_reply_floor),
                position + 1));
        // A new listener is attached on every bind, so a recycled row always reports its current
        // position. callBack is used here without a null check, so setCallBack must be called
        // before this icon can be tapped.
        viewHolder.replyIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack.SecReplyOnclick(mPosition);
            }
        });

        viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (callBack != null) {
                    callBack.onItemAvatar(position);
                }
            }
        });

        return convertView;
    }

    /**
     * Stays null until setCallBack is called. The avatar listener checks for null and does nothing
     * in that case.
     */
    private OneTopCallBack callBack;

    public void setCallBack(OneTopCallBack callBack) {
        this.callBack = callBack;
    }

    public interface OneTopCallBack {

        void SecReplyOnclick(int position);

        void onItemAvatar(int pos);
    }

    /**
     * Holds the child views of one inflated row, so each later bind skips findViewById.
     */
    private class ViewHolder {
        RemoteImageView avatar;
        TextView reply;
        TextView replyDate;
        TextView replyContent;
        ImageView replyIv;
        TextView postFloor;
        ImageView vipIcon;
    }
}
