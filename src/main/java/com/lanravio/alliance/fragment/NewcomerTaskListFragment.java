/*
 * Shows one newcomer task passed in the fragment arguments and lets the user claim its reward.
 * onPrepareData reads the FansTaskEntity and the all_complete flag and picks one of three button
 * states. A click first makes sure the XMPP client is authenticated, logging in if needed, and
 * then requestReward sends a fans403 request. A successful fans403 marks the reward claimed and,
 * when all tasks are complete, chains a fans406 request whose response may carry a medal to show.
 * The int rewardStatus field is shared by the button state, the request guard and the success
 * handler.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.request.CommitTaskRequest;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.CommitTaskResponse;
import com.lanravio.alliance.api.response.FansTaskEntity;
import com.lanravio.alliance.api.response.RewardResult;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.LoadingDialog;
import com.lanravio.alliance.widget.MedalShowDialog;
import com.lanravio.alliance.xmpp.XmppClient;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.jivesoftware.smack.XMPPConnection;

public class NewcomerTaskListFragment extends NetworkFragment implements View.OnClickListener{
	private TextView taskContent,taskName,imageScore,imageLove;
	private Button btSubmittask;
	private String userId,taskId;
	private Bundle bundle;
	private FansTaskEntity fansTaskEntity;
	/**
	 * 1 means the reward is already claimed. It is parsed from the entity's reward_status and set
	 * to 1 after a successful fans403, so later clicks send nothing.
	 */
	private int rewardStatus;
	private boolean allTaskComplete=false;
	private XmppClient.AuthenticatedListener authListener;

	@Override
	public void onDestroy() {
		// Unregisters a login callback that is still waiting, so a login finishing after
		// destruction cannot call requestReward on this fragment.
		if (authListener != null) {
			FansApplaction.getInstance().getXmppClient().removeAuthenticatedListener(authListener);
			authListener = null;
		}
		super.onDestroy();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_task_detail;
	}
	
	
	@Override
	public void onInflateView(View contentView) {

		super.onInflateView(contentView);
		taskContent = (TextView)contentView.findViewById(R.id.task_content);
		taskName = (TextView)contentView.findViewById(R.id.task_name);
		imageScore = (TextView)contentView.findViewById(R.id.imag_sore);
		imageLove = (TextView)contentView.findViewById(R.id.imag_loveEnergy);
		btSubmittask = (Button)contentView.findViewById(R.id.submit_task);
		btSubmittask.setOnClickListener(this);
	

	}
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_newcomer_tasks));
		setLeftActionItem(R.drawable.appback);
        bundle = getArguments();
		
		if(bundle !=null){
			
			
	fansTaskEntity = (FansTaskEntity)bundle.getParcelable("fansTaskEntity");
	rewardStatus = Integer.parseInt(fansTaskEntity.getReward_status());
	allTaskComplete = bundle.getBoolean("all_complete");
	taskName.setText(fansTaskEntity.getTask_name());
	taskContent.setText(fansTaskEntity.getTask_desc());
	String taskStatus = fansTaskEntity.getTask_status();
	// This local String shadows the int field of the same name for the state checks below.
	String rewardStatus=fansTaskEntity.getReward_status();
	imageScore.setText(fansTaskEntity.getReward_score());
	imageLove.setText(fansTaskEntity.getReward_power());
	
			
		   // The button is claimable only when the task is done (task_status "1") and the reward
		   // unclaimed (reward_status "0"), and shows as claimed when reward_status is "1". Any
		   // other mix shows in progress; for example, task "0" with reward "0" falls to the last
		   // branch.
		   if(taskStatus!=null && taskStatus.equals("1")&& rewardStatus.equals("0")){
				btSubmittask.setBackgroundResource(R.drawable.btn_task_can_receive);
				btSubmittask.setText("领取");
				}   else if(rewardStatus!=null && rewardStatus.equals("1")){
						btSubmittask.setBackgroundResource(R.drawable.btn_task_receivd);
						btSubmittask.setText("已领取");
				
			   }	else{
					btSubmittask.setBackgroundResource(R.drawable.btn_task_going);	
					btSubmittask.setText("进行中");
				}
	}
		
		
	}
	
	

	protected void requestReward() {
		taskId = fansTaskEntity.getTask_id();
		
		// Already claimed: only the button is refreshed and no request is sent.
		if(rewardStatus==1){
			btSubmittask.setBackgroundResource(R.drawable.btn_task_receivd);
			btSubmittask.setText("已领取");		
		}else{

		RewardResult body = new RewardResult();
		body.setTask_id(taskId);
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
				"fans403", getUser()
						.getId()), body);
		// The body carries only the task id. The header names method fans403 and the current user
		// id; doStuffWithResult and onRequestFailed match on that method name.
		asynRequest(false, apiRequest);		
		}
		
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request,ApiResponse<?> result){
		super.doStuffWithResult(request,result);
		if (request.getMethod().equals("fans403")) {
			
			// This is set first, so a repeat click goes through the claimed branch of
			// requestReward.
			rewardStatus=1;
			btSubmittask.setBackgroundResource(R.drawable.btn_task_receivd);
			btSubmittask.setText("已领取");
			
			// Only when the arguments said every task is complete is a fans406 commit with task
			// type 2 chained after the claim.
			if(allTaskComplete){
				CommitTaskRequest requestBody = new CommitTaskRequest();
				requestBody.setTask_type(2);
				FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
						"fans406", getUser()
								.getId()), requestBody);
				asynRequest(false, apiRequest);		
			}
             
	        String completeData="1";
			// Stores "1" under the completeSuccess key of the application cache each time a claim
			// succeeds.
			FansApplaction.getInstance().quickCache("completeSuccess", completeData);
			
		}
		if (request.getMethod().equals("fans406")) {
            CommitTaskResponse response = (CommitTaskResponse) result.getData();
			// A medal dialog is built only for a non-null, non-empty URL, with the tips text
			// passed alongside.
			if(response.getMohurl()!=null&&!response.getMohurl().equals("")){
				new MedalShowDialog(getActivity(),response.getMohurl(),response.getMohtips(),"",-1);
			}
		}
	
		
	}
	@Override
	public void onRequestFailed(ApiRequest request,HttpError error) {
		super.onRequestFailed(request, error);
		// Only error code -1 produces a message; other failures are left to the superclass
		// handling.
		if (error.getErrorCode() == -1) {
			if (request.getMethod().equals("fans403")) {
				ToastMaster.popToast(getActivity(), "亲，您现在不能领取奖励哦");
			}else if(request.getMethod().equals("fans406")) {
				
				ToastMaster.popToast(getActivity(), "获取新人勋章失败");
			
			}

		}
		
	}

	@Override
	public void onClick(View v) {
		try{
		final XmppClient client = FansApplaction.getInstance().getXmppClient();
		// When not logged in, a loading dialog stays up while loginAutomatically runs, and the
		// reward is requested from the authentication callback instead of here.
		if (!client.isAuthenticated()) {
			final LoadingDialog dialog = new LoadingDialog(getActivity());
			dialog.show();
			client.loginAutomatically();
			// Drops the listener from an earlier tap, so repeated taps leave just one pending
			// callback.
			if (authListener != null) {
				client.removeAuthenticatedListener(authListener);
			}
			authListener = new XmppClient.AuthenticatedListener() {
				@Override
				public void onAuthenticated(XMPPConnection connection) {
					dialog.dismiss();
					requestReward();
					// The callback removes itself, so a later re-authentication does not claim
					// again.
					client.removeAuthenticatedListener(this);
					authListener = null;
				}
			};
			client.addAuthenticatedListener(authListener);
		}else{
			requestReward();
		}
		}catch (Exception e){
			e.printStackTrace();
			ToastMaster.popToast(getActivity(), "亲，您现在不能领取奖励哦");
		}		
	}
}
