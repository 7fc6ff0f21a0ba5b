/*
 * Shows the users who voted on each choice of a single vote, and lets union admins delete the
 * vote. The "vote_id" and "unionid" arguments come from VoteListFragment. onPrepareData sends a
 * "fans094" request, and doStuffWithResult puts the returned items into the adapter. A confirmed
 * delete sends "fans037", and on success it caches "delete_success" so that VoteListFragment
 * reloads after this fragment goes back.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.VoteUserAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PraiseTopPost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.VoteUserRequest;
import com.lanravio.alliance.api.response.VoteItemDetailResponse;
import com.lanravio.alliance.api.response.VoteUser;
import com.lanravio.alliance.api.response.VoteUserItem;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.CusListView;

import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 频道投票项目参与用户列表
 */
public class VoteUserListFragment extends NetworkFragment {

	private CusListView VoteUserList;
	private VoteUserAdapter mAdapter;
	// 帖子id
	private String voteId;
	private String unionId;
	/**
	 * Set only by the "fans094" result; the click handlers index into it, so it stays null until
	 * that result has arrived.
	 */
	private List<VoteUserItem> mList;

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = this.getArguments();
		// With no arguments, voteId and unionId stay null and the request goes out with a null
		// vote id.
		if (null != bundle) {
			voteId = bundle.getString("vote_id");
			unionId = bundle.getString("unionid");
		}
		VoteUserList = (CusListView) contentView.findViewById(R.id.vote_user);
		mAdapter = new VoteUserAdapter(getActivity());
		mAdapter.setOnVoteUserItemListener(new VoteUserAdapter.OnVoteUserItemListener() {

			@Override
			public void onVoteUserItemClick(int position) {
				Bundle bundle = new Bundle();
				// The choice's vote id, choice and content are passed to UserListFragment under
				// uppercase keys.
				bundle.putString("VOTE_ID",
						mList.get(position).getVote_id());
				bundle.putString("VOTE_CHOICE", mList.get(position)
						.getVote_choice());
				bundle.putString("VOTE_CONTENT", mList.get(position)
						.getContent());
				UserListFragment userListFragment = new UserListFragment();
				userListFragment.setArguments(bundle);
				changeContent(userListFragment);
			}

			@Override
			public void onVoteUserClick(VoteUser voteUser) {
				String userid = voteUser.getVote_user_id();
				// Tapping your own avatar does nothing; any other user id opens that user's home
				// page.
				if (!userid.equals(getUser().getId())) {
					UsesHomerFragment uf = new UsesHomerFragment();
					setArguments(uf, userid);
					changeContent(uf);
				}
			}
		});
		VoteUserList.setAdapter(mAdapter);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_vote_item));
		setLeftActionItem(R.drawable.appback);
		// 本部落管理员可删除该投票
		if (getUser().getUnionId() != null && getUser().getUnionId().equals(unionId)) {
			// Role ids 1 to 3 inclusive get the delete icon; for example, role 4 or role 0 gets
			// none.
			if (getUser().getRoleId() >= 1 && getUser().getRoleId() <= 3) {
				setRightActionItem(R.drawable.delete_post_pic);
			}
		}
		VoteUserRequest getVoteUser = new VoteUserRequest();
		getVoteUser.setVote_id(voteId);
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
				"fans094", getUser().getId()), getVoteUser);
		asynRequest(apiRequest);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_vote_user_list;
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Results are told apart by method name, and each request kind has its own branch.
		if ("fans094".equals(request.getMethod())) {
			VoteItemDetailResponse voteItemDetailResponse = (VoteItemDetailResponse) result
					.getData();
			mList = voteItemDetailResponse.getItems();
			mAdapter.setItemList(mList);
		}
		if (request.getMethod().equals("fans037")) {
			ToastMaster.popToast(getActivity(), "删帖成功！");
			// VoteListFragment.onResume reads this flag and reloads its list.
			FansApplaction.getInstance().quickCache(
					"delete_success", true);
			back();
		}
	}

	@Override
	public void onActionBarItemClick(View item, int position) {
		super.onActionBarItemClick(item, position);
		// Repeats the check from onPrepareData, so tapping position 0 acts only for admins of this
		// union.
		if (getUser().getUnionId() != null && getUser().getUnionId().equals(unionId)) {
			if (getUser().getRoleId() >= 1 && getUser().getRoleId() <= 3) {
				if (position == 0) {
					SimpleDialog dialog = new SimpleDialog();
					dialog.SetDialogLeftRightOnClick(new SimpleDialog.DialogLeftRightClickListner() {

						@Override
						public void onPositiveButtonClicked() {
							PraiseTopPost param = new PraiseTopPost();
							// The vote id is sent as post_id with op "2" under "fans037"; the
							// success branch in doStuffWithResult then closes this screen.
							param.setPost_id(voteId);
							param.setOp("2");
							FansApiRequest apiRequest = new FansApiRequest(
									new RequestHeader("fans037",
											getUser().getId()), param);
							asynRequest(apiRequest);
						}

						@Override
						public void onNegativeButtonClicked() {
						}
					});
					dialog.CustDailgLeftAndRight(getActivity(), "温馨提示",
							"你正在删除该帖，只有部落管理员才能删帖，是否确定删除？")
							.show();
				}
			}
		}
	}
}
