/*
 * Binds contacts to follow-list rows with a round avatar, nickname, signature and a relation
 * label. Views are cached in a ViewHolder stored as the row tag. The label comes from the first
 * matching relation check.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.widget.RemoteImageView;

import org.fans.http.frame.adapter.ListAdapter;

/**
 * 关注 / 粉丝列表：头像、昵称、签名和关系（互相关注、已关注、关注了我）。
 */
public class MyRelationAdapter extends ListAdapter<Contact> {

	public MyRelationAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_relation, null);
			holder = new ViewHolder();
			holder.avatar = (RemoteImageView) convertView.findViewById(R.id.relation_avatar);
			holder.nickname = (TextView) convertView.findViewById(R.id.relation_nickname);
			holder.signature = (TextView) convertView.findViewById(R.id.relation_signature);
			holder.relation = (TextView) convertView.findViewById(R.id.relation_state);
			// The placeholder and round processor are set once per inflated row and stay on
			// recycled rows.
			holder.avatar.setDefaultImageResource(R.drawable.no_pic_avatar);
			holder.avatar.setPostProcessor(new RoundImageProcessor());
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Contact contact = mList.get(position);
		holder.avatar.setImageUri(contact.getAvatar());
		holder.nickname.setText(contact.getDisplayNickname());
		holder.signature.setText(contact.getSignature());
		int relation;
		// Checked in order, and the first true check decides the label.
		if (contact.isAttentionBoth()) {
			relation = R.string.relation_both;
		} else if (contact.isMyAttention()) {
			relation = R.string.relation_follow;
		} else if (contact.isAttentionToMe()) {
			relation = R.string.relation_fan;
		} else {
			relation = 0;
		}
		// A contact with no relation gets an empty label, which clears text left on a recycled
		// row.
		holder.relation.setText(relation != 0 ? mContext.getString(relation) : "");
		return convertView;
	}

	/**
	 * Caches the row's child views so findViewById runs only when a row is inflated.
	 */
	private static class ViewHolder {
		RemoteImageView avatar;
		TextView nickname;
		TextView signature;
		TextView relation;
	}
}
