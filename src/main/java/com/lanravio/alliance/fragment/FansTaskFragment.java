/*
 * Shows an entry page for four fan tasks, each with an icon, plus a label giving how many friends
 * the user has invited. onInflateView binds the views and click listeners. onPrepareData sets the
 * title and icons and sends a "fans507" request, and doStuffWithResult writes the returned count
 * into the invite label. Every click first goes through judjeJoinUnion: a user who has not joined
 * a union gets a dialog offering to join, and no task opens. Otherwise each tile opens its task
 * page, and two of them log an analytics event first.
 */
package com.lanravio.alliance.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.DianleDownLoadTaskActivity;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.ObtainInviteCountResponse;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.umeng.analytics.MobclickAgent;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 粉丝任务列表入口
 * 
 */
public class FansTaskFragment extends NetworkFragment implements View.OnClickListener {
	private ImageView taskImage1;
	private ImageView taskImage2;
	private ImageView taskImage3;
	private ImageView taskImage4;
	/**
	 * Stays empty until the "fans507" reply arrives.
	 */
	private TextView taskInvateCount;

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		taskImage1 = (ImageView) contentView.findViewById(R.id.fanstask_1_icon);
		taskImage2 = (ImageView) contentView.findViewById(R.id.fanstask_2_icon);
		taskImage3 = (ImageView) contentView.findViewById(R.id.fanstask_3_icon);
		taskImage4 = (ImageView) contentView.findViewById(R.id.fanstask_4_icon);
		taskInvateCount=(TextView) contentView.findViewById(R.id.task_invite_count);
		contentView.findViewById(R.id.fanstask_1).setOnClickListener(this);
		contentView.findViewById(R.id.fanstask_2).setOnClickListener(this);
		contentView.findViewById(R.id.fanstask_3).setOnClickListener(this);
		contentView.findViewById(R.id.fanstask_4).setOnClickListener(this);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setLeftActionItem(R.drawable.appback);
		setTitle(getString(R.string.fans_task_title));
		taskImage1.setImageResource(R.drawable.task_newcomer);
		taskImage2.setImageResource(R.drawable.task_daily);
		taskImage3.setImageResource(R.drawable.task_invate);
		taskImage4.setImageResource(R.drawable.task_download);
		
		// The body is null, so only the header (method code and user id) is sent.
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
				"fans507", getUser().getId()), null);
		
		asynRequest(false, apiRequest);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_fanstask;
	}

	@Override
	public void onClick(View view) {
		// judjeJoinUnion returns true once it has shown the join dialog, and the click is then
		// consumed here.
		if (judjeJoinUnion()) {
			return;
		}
		switch (view.getId()) {
		case R.id.fanstask_1:// 新手任务
			NewcomerTaskFragment newcomerTask = new NewcomerTaskFragment();
			// The newcomer and daily task pages receive the user id as their argument, while the
			// invitation page is opened without one.
			setArguments(newcomerTask, getUser().getId());
			changeContent(newcomerTask);
			break;
		case R.id.fanstask_2:// 每日任务
			// Logs a Umeng analytics event before opening the page; the invite tile does the same
			// with its own event id.
			MobclickAgent.onEvent(getActivity(), "everday");
			DailyTaskFragment dailyTaskFragment = new DailyTaskFragment();
			setArguments(dailyTaskFragment, getUser().getId());
			changeContent(dailyTaskFragment);
			break;
		case R.id.fanstask_3:	//邀请好友
			MobclickAgent.onEvent(getActivity(), "invitefriends");
			InvitationUserFragment invitationUser=new InvitationUserFragment();
			changeContent(invitationUser);
			break;
		case R.id.fanstask_4:// 下载点乐游戏
			// Unlike the other tiles, the download task starts a separate activity instead of
			// swapping the fragment content.
			startActivity(new Intent(getActivity(),
					DianleDownLoadTaskActivity.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * Returns true when the user has not joined a union and the dialog was shown, and false when
	 * the task may proceed.
	 */
	private boolean judjeJoinUnion() {
		if (!getUser().hasJoinedUnion()) {
			SimpleDialog dialog = new SimpleDialog();
			dialog.CustDailgLeftAndRight(getActivity(),
					getString(R.string.reminder),
					getString(R.string.union_nounion_guid));
			dialog.SetDialogLeftRightOnClick(new SimpleDialog.DialogLeftRightClickListner() {

				@Override
				public void onPositiveButtonClicked() {
					// 加入粉丝部落
					JoinUnionsFragment fragment = new JoinUnionsFragment();
					// The positive button replaces the content with the join page, while the
					// negative button leaves the user on this page.
					changeContent(fragment);
				}

				@Override
				public void onNegativeButtonClicked() {

				}

			});
			return true;
		}
		return false;
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if ("fans507".equals(request.getMethod())) {
			ObtainInviteCountResponse resp = (ObtainInviteCountResponse) result
					.getData();
			
			// Example: a count of 3 renders as "【已邀请3人】".
			taskInvateCount.setText("【已邀请"+resp.getCount()+"人】");

		}
	}

}
