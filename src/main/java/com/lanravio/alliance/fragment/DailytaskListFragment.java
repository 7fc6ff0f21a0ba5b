/*
 * Shows one task's details and drives a single button whose tag acts as a state: SHARE_GOING,
 * SHARE_REWARD or SHARE_COMPLETE. onPrepareData sets the starting label and tag from the task and
 * reward status; only tasks "15", "16" and "17" get a tag. A press in SHARE_GOING shares an image,
 * and completion posts "fans406", whose result moves to SHARE_REWARD. Any other press makes sure
 * the XMPP client is authenticated, then requestReward sends "fans403"; result code 0 moves to
 * SHARE_COMPLETE.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.CommitTaskRequest;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.FansTaskEntity;
import com.lanravio.alliance.api.response.RewardResult;
import com.lanravio.alliance.shared.ShareUtils;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.IoUtil;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.LoadingDialog;
import com.lanravio.alliance.xmpp.XmppClient;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.jivesoftware.smack.XMPPConnection;

public class DailytaskListFragment extends NetworkFragment implements
		View.OnClickListener {
	private FansTaskEntity fansTaskEntity;
	private TextView taskContent;
	private TextView taskName;
	private TextView imageScore;
	private TextView imageLove;
	private Button btSubmittask;
	private String taskId;
	/**
	 * Tag values compared with equals against the button's tag to choose what a press does.
	 */
	private static String SHARE_GOING = "0";
	private static String SHARE_REWARD = "1";
	private static String SHARE_COMPLETE = "2";
	/**
	 * Message code that mHandler turns into a completeTask call.
	 */
	private static final int WECHAT = 101;
	private int rewardStatus;
	/**
	 * Kept so it can be removed in onDestroy or before a new one is added; the listener clears it
	 * after firing once.
	 */
	private XmppClient.AuthenticatedListener authListener;

	@Override
	public void onDestroy() {
		// Unregistering stops the XMPP client from calling back into a destroyed fragment.
		if (authListener != null) {
			FansApplaction.getInstance().getXmppClient().removeAuthenticatedListener(authListener);
			authListener = null;
		}
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		// Tasks other than "15" to "17" never get a tag, so their presses always take the reward
		// path below.
		if (btSubmittask.getTag()!=null&&btSubmittask.getTag().equals(SHARE_GOING)) {
			// The share image is written to a fixed file under the app directory first, and that
			// same path is then handed to the share dialog.
			String sdAllPath = FileDiskAllocator
					.CreatAllDirPath(getActivity()).getAbsolutePath()+"/share_img1.jpg";
			IoUtil.SharewriteToSD(sdAllPath,this.getActivity());
			 String platform;
			 int taskType;
			// The task id picks both the platform and the commit type: "15" gives QZone and 4,
			// "16" gives SinaWeibo and 5, anything else gives WechatMoments and 6.
			if (taskId.equals("15")) {
				 platform = QZone.NAME;
				 taskType=4;
			}else if (taskId.equals("16")) {
				 platform = SinaWeibo.NAME; 
				 taskType=5;
			}else {
				platform = WechatMoments.NAME;
				taskType=6;
			}
			ShareUtils.showShareWithBack(getActivity(),true,
					platform,null,
					1,sdAllPath,
					getString(R.string.share_content),new ShareUtils.OnShareCompleteBack() {
						
						@Override
						public void onShareComplete() {
							commiteShareTask(taskType);
							
						}
					});
			
			
		}else {
			try {
				XmppClient client = FansApplaction.getInstance().getXmppClient();
				// When not logged in, a loading dialog is shown, automatic login starts, and
				// requestReward waits for the authenticated callback.
				if (!client.isAuthenticated()) {
					final LoadingDialog dialog = new LoadingDialog(getActivity());
					dialog.show();
					client.loginAutomatically();
					// Dropping the earlier listener keeps repeated taps from leaving several
					// listeners that would each request the reward.
					if (authListener != null) {
						client.removeAuthenticatedListener(authListener);
					}
					authListener = new XmppClient.AuthenticatedListener() {

						@Override
						public void onAuthenticated(XMPPConnection connection) {
							dialog.dismiss();
							requestReward();
							// The listener removes itself so the reward is requested once per
							// login.
							client.removeAuthenticatedListener(this);
							authListener = null;
						}
					};
					client.addAuthenticatedListener(authListener);
				} else {
					requestReward();
				}
			} catch (Exception e) {
			}
		}
	}
	private void requestReward() {
 
		// Integer.parseInt throws NumberFormatException for a null or non-numeric status.
		rewardStatus = Integer.parseInt(fansTaskEntity.getReward_status());
		// Status 1 gets the same drawable and label as a successful "fans403", without sending any
		// request.
		if(rewardStatus == 1) {
			btSubmittask.setBackgroundResource(R.drawable.btn_task_receivd);
			btSubmittask.setText("已领取");
		}else {
			RewardResult body = new RewardResult();
			body.setTask_id(taskId);
			RequestHeader header = new RequestHeader("fans403", getUser().getId());
			FansApiRequest requestFansApi = new FansApiRequest(header, body);
			asynRequest(false, requestFansApi);
		}
	}
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case WECHAT:
				completeTask();
				break;
			}
			super.handleMessage(msg);
		}
		};
		
		
	
   
	@Override
	public void onResume() {
		super.onResume();
		// A cached "1" under this key commits type 6, the same type the share branch uses for
		// WechatMoments.
		String shareComp = (String) FansApplaction.getInstance().popCache("wx_share_task_complete");
		if (shareComp!=null&&shareComp.equals("1")) {
			commiteShareTask(6);
		}
	}
	private void commiteShareTask(int type) {
		CommitTaskRequest requestBody = new CommitTaskRequest();
		requestBody.setTask_type(type);
 		RequestHeader requestHeader = new RequestHeader("fans406", FansApplaction.getInstance().getUser_2().getId());
 		FansApiRequest apiRequest = new FansApiRequest(requestHeader,requestBody);
		asynRequest(apiRequest);
	}
	/**
	 * Moving the tag to SHARE_REWARD sends the next press down the reward path.
	 */
	private void completeTask() {
		btSubmittask.setBackgroundResource(R.drawable.btn_task_can_receive);
		btSubmittask.setText("领取");
		btSubmittask.setTag(SHARE_REWARD);
	}
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if(request.getMethod().equals("fans403")){
			// Code 0 marks the reward as taken; any other code shows a toast and leaves the tag
			// unchanged.
			int code = result.getResultCode();
			if (code == 0) {
				btSubmittask.setBackgroundResource(R.drawable.btn_task_receivd);
				btSubmittask.setText("已领取");
				btSubmittask.setTag(SHARE_COMPLETE);
			}else {
				ToastMaster.popToast(getActivity(), "亲，您还不满足领取奖励的条件哦");
			}
		}
		// Every "fans406" result reaching this method calls completeTask, whatever its result
		// code.
		if (request.getMethod().equals("fans406")) {
			completeTask();
		}
	}
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Only server-side errors on the reward request show this toast; other failures get the
		// base class handling only.
		if (error.isServerRespondedError()&&request.getMethod().equals("fans403")) {
			ToastMaster.popToast(getActivity(),"亲，您现在不能领取奖励哦");
		}
	}
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_task_detail;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		// Without arguments both fansTaskEntity and taskId stay null, and onPrepareData
		// dereferences both.
		if (bundle != null) {
			fansTaskEntity = (FansTaskEntity) bundle
					.getParcelable("fansTaskEntity");
			taskId = fansTaskEntity.getTask_id();
		}
		taskContent = (TextView) contentView.findViewById(R.id.task_content);
		taskName = (TextView) contentView.findViewById(R.id.task_name);
		imageScore = (TextView) contentView.findViewById(R.id.imag_sore);
		imageLove = (TextView) contentView.findViewById(R.id.imag_loveEnergy);
		btSubmittask = (Button) contentView.findViewById(R.id.submit_task);
		btSubmittask.setOnClickListener(this);

	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_daily_tasks));
		setLeftActionItem(R.drawable.appback);

		taskName.setText(fansTaskEntity.getTask_name());
		taskContent.setText(fansTaskEntity.getTask_desc());
		String taskStatus = fansTaskEntity.getTask_status();
		String rewardStatus = fansTaskEntity.getReward_status();
		imageScore.setText(fansTaskEntity.getReward_score());
		imageLove.setText(fansTaskEntity.getReward_power());
		if (taskId.equals("15") || taskId.equals("16")|| taskId.equals("17")) {
			// Task status "1" with reward status "0" is the claimable state; reward status "1" is
			// the claimed state; anything else is the share state.
			if (taskStatus != null && taskStatus.equals("1")&& rewardStatus.equals("0")) {
				btSubmittask.setBackgroundResource(R.drawable.btn_task_can_receive);
				btSubmittask.setText("领取");
				btSubmittask.setTag(SHARE_REWARD);
			} else if (rewardStatus != null && rewardStatus.equals("1")) {
				btSubmittask.setBackgroundResource(R.drawable.btn_task_receivd);
				btSubmittask.setText("已领取");
				btSubmittask.setTag(SHARE_COMPLETE);
			}else {
				btSubmittask.setBackgroundResource(R.drawable.btn_task_going);
				btSubmittask.setText("分享");
				btSubmittask.setTag(SHARE_GOING);
			}
		}else {
			if (taskStatus != null && taskStatus.equals("1")&& rewardStatus.equals("0")) {
				btSubmittask.setBackgroundResource(R.drawable.btn_task_can_receive);
				btSubmittask.setText("领取");
			} else if (rewardStatus != null && rewardStatus.equals("1")) {
				btSubmittask.setBackgroundResource(R.drawable.btn_task_receivd);
				btSubmittask.setText("已领取");
			}else {
				btSubmittask.setBackgroundResource(R.drawable.btn_task_going);
				btSubmittask.setText("进行中");
			}
		}
	}
}
