/*
 * Opens the DevInit offer list for the current user and keeps that library's balance in line with
 * the user's power value. onCreate initialises the library, queries the total, shows the offers,
 * and one second later has mHander set the total to the power value. A zero total reported to
 * getTotalMoneySuccessed triggers giveMoney with the power value. The static firstIn counter goes
 * up on each pause and back to 0 on destroy, and the activity finishes when it resumes after a
 * pause.
 */
package com.lanravio.alliance.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.util.Logger;
import com.fansallia.DevInit;
import com.fansallia.GetOnlineParamsListener;
import com.fansallia.GetTotalMoneyListener;
import com.fansallia.GiveMoneyListener;
import com.fansallia.SetTotalMoneyListener;
import com.fansallia.SpendMoneyListener;

/**
 * 点乐任务
 */
public class DianleDownLoadTaskActivity extends NetworkActivity implements GetTotalMoneyListener,GiveMoneyListener,SpendMoneyListener,SetTotalMoneyListener,GetOnlineParamsListener{
	public static final String DIANLE_APPID="YOUR_DIANLE_APPID";
	private static final int SETTOATALMONEY = 1010;
	private DianleDownLoadTaskActivity me;
	/**
	 * Static, so the pause count is shared by all instances until onDestroy resets it to 0.
	 */
	public static int firstIn = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getSupportedActionBar().setVisibility(View.GONE);
		DevInit.initGoogleContext(this, DIANLE_APPID);
		DevInit.setCurrentUserID(this, getUser_2().getId());
		setContentView(R.layout.activity_dianle_download_task);
		me = this;
		DevInit.getTotalMoney(FansApplaction.getInstance(), me);
		DevInit.showOffers(this);
 		// After a 1000 ms delay, the handler pushes the user's power value as the total.
 		mHander.sendEmptyMessageDelayed(SETTOATALMONEY, 1000);
	}
	
	Handler mHander = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SETTOATALMONEY:
				DevInit.setTotalMoney(FansApplaction.getInstance(),getUser_2().getPower_value(),me);
				break;
				default:
				break;
			}
			super.handleMessage(msg);
		}	
	};
	
	
	@Override
	public void getTotalMoneySuccessed(String fundsName, long amount) {
		// Only a zero balance is seeded with the power value; any other amount is left as
		// reported.
		if (amount==0) {
			DevInit.giveMoney(this, getUser_2().getPower_value(), me);
		}
	}

	@Override
	public void getTotalMoneyFailed(String desc) {
		
	}
	
	@Override
	public void spendMoneySuccess(long amount) {
		
	}

	@Override
	public void spendMoneyFailed(String desc) {
		
	}
	
	@Override
	public void giveMoneySuccess(long amount) {
		
	}

	@Override
	public void giveMoneyFailed(String desc) {

	}
	
	@Override
	public void setTotalMoneySuccessed(String fundsName, long amount) {		
	
	}

	@Override
	public void setTotalMoneyFailed(String desc) {
		
		
	}
	
	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Each restart queries the balance again, which can trigger giveMoney again when it is
		// zero.
		DevInit.getTotalMoney(DianleDownLoadTaskActivity.this,me);
		
	}


	@Override
	protected void onResume() {
		// Checked before super.onResume: after the first pause, firstIn is at least 1, so any
		// later resume finishes the activity.
		if(firstIn >= 1){
			finish();
		}
		super.onResume();
		Logger.i("dianle_result", "...DianleDownLoadTaskActivity onResume()...");
	}



	@Override
	protected void onPause() {
		firstIn ++;
		super.onPause();		
	}
	@Override
	protected void onStop() {
		super.onStop();		
	}
	@Override
	protected void onDestroy() {
		firstIn = 0;
		super.onDestroy();
		Logger.i("dianle_result", "...DianleDownLoadTaskActivity onDestroy()...");
	}

	@Override
	public void onParamsReturn(String str) {
		
		
		
	}
	
}
