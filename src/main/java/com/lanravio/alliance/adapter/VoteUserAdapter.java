/*
 * Shows one row per vote choice with its text, its count formatted through vote_user_count, and a
 * grid of that choice's voters. Each bind creates a new VoteAdapter for the grid from the item's
 * user list. A tap in the grid passes that VoteUser to the listener, and the row's more button
 * passes the row position.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.VoteUser;
import com.lanravio.alliance.api.response.VoteUserItem;
import com.lanravio.alliance.widget.CusGridView;

/**
 * 投票详情：每个选项一行，显示内容、票数和投票用户的头像（VoteAdapter）。点头像看用户，点"更多"看该选项的全部用户。
 */
public class VoteUserAdapter extends BaseListAdapter<VoteUserItem> {
	private OnVoteUserItemListener listener;

	public VoteUserAdapter(Context context) {
		super(context);
	}

	public void setOnVoteUserItemListener(OnVoteUserItemListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = getInflater().inflate(R.layout.item_vote_user, null);
		}
		VoteUserItem item = mList.get(position);
		((TextView) convertView.findViewById(R.id.vote_user_content)).setText(item.getContent());
		((TextView) convertView.findViewById(R.id.vote_user_count)).setText(
				mContext.getString(R.string.vote_user_count, item.getCount()));
		CusGridView grid = (CusGridView) convertView.findViewById(R.id.vote_user_grid);
		// A new adapter per bind keeps a recycled row from showing another choice's avatars; when
		// the item has no users, setItemList is skipped.
		final VoteAdapter avatars = new VoteAdapter(mContext);
		if (item.getUsers() != null) {
			avatars.setItemList(item.getUsers());
		}
		grid.setAdapter(avatars);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				if (listener != null) {
					// The index is looked up in this row's own adapter, captured by the closure,
					// so it maps to the voters of this choice.
					listener.onVoteUserClick(avatars.getItemList().get(index));
				}
			}
		});
		convertView.findViewById(R.id.vote_user_more).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onVoteUserItemClick(position);
				}
			}
		});
		return convertView;
	}

	public interface OnVoteUserItemListener {
		void onVoteUserItemClick(int position);

		void onVoteUserClick(VoteUser voteUser);
	}
}
