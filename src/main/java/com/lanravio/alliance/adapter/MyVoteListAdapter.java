/*
 * Adds a delete button to the vote cards, shown or hidden by setDeleteAvailable, for the list of
 * one user's votes. The constructor passes a null union id and the user from FansApplaction to
 * VoteListAdapter. A tap on delete asks for confirmation, then sends fans037 with the vote id as
 * post id and op "2". doStuffWithResult later removes the remembered item and redraws.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PraiseTopPost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.VoteItem;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.util.ToastMaster;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 某个用户发起的投票；是自己的列表时每张卡片可删除（fans037，op "2"）。
 */
public class MyVoteListAdapter extends VoteListAdapter {
	private boolean deleteAvailable;
	/**
	 * The vote waiting for a fans037 answer; null when no delete is pending.
	 */
	private VoteItem deleting;

	public MyVoteListAdapter(Context context) {
		super(context, null, FansApplaction.getInstance().getUser_2());
	}

	public void setDeleteAvailable(boolean deleteAvailable) {
		this.deleteAvailable = deleteAvailable;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final VoteItem item = mList.get(position);
		View delete = view.findViewById(R.id.vote_delete);
		// The base getView always hides this button, so it has to be set again here after super
		// has bound the card.
		delete.setVisibility(deleteAvailable ? View.VISIBLE : View.GONE);
		delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				confirmDelete(item);
			}
		});
		return view;
	}

	private void confirmDelete(final VoteItem item) {
		SimpleDialog dialog = new SimpleDialog();
		dialog.SetDialogLeftRightOnClick(new SimpleDialog.DialogLeftRightClickListner() {
			@Override
			public void onPositiveButtonClicked() {
				// The item is remembered before sending, because the response handler receives
				// only the request, not the item.
				deleting = item;
				PraiseTopPost param = new PraiseTopPost();
				param.setPost_id(item.getVote_id());
				param.setOp("2");
				asynRequest(new FansApiRequest(new RequestHeader("fans037",
						FansApplaction.getInstance().getUser_2().getId()), param));
			}

			@Override
			public void onNegativeButtonClicked() {
			}
		});
		dialog.CustDailgLeftAndRight(mContext, mContext.getString(R.string.reminder),
				mContext.getString(R.string.vote_delete_confirm));
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Checking the method keeps fans092 vote answers, which super handles, from removing a
		// card.
		if ("fans037".equals(request.getMethod()) && deleting != null) {
			mList.remove(deleting);
			deleting = null;
			ToastMaster.popToast(mContext, mContext.getString(R.string.vote_delete_success));
			notifyDataSetChanged();
		}
	}
}
