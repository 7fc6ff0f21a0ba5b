/*
 * Plain stand-in for the offers-wall (task wall) SDK's com.fansallia.DevInit (not served by any
 * registry). It gives no money: every balance is 0, and setting or giving a non-zero amount
 * fails. showOffers opens OffersActivity, an empty wall showing that balance. Answers come later
 * on the main thread.
 */
package com.fansallia;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class DevInit {
	static final String FUNDS_NAME = "积分";
	private static final String NO_MONEY = "this offers wall gives no money";
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public static void initGoogleContext(Activity activity, String appId) {
	}

	public static void setCurrentUserID(Context context, String userId) {
	}

	public static void getTotalMoney(Context context, final GetTotalMoneyListener l) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				l.getTotalMoneySuccessed(FUNDS_NAME, 0);
			}
		});
	}

	public static void setTotalMoney(Context context, final long amount, final SetTotalMoneyListener l) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (amount == 0)
					l.setTotalMoneySuccessed(FUNDS_NAME, 0);
				else
					l.setTotalMoneyFailed(NO_MONEY);
			}
		});
	}

	public static void giveMoney(Context context, final long amount, final GiveMoneyListener l) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (amount == 0)
					l.giveMoneySuccess(0);
				else
					l.giveMoneyFailed(NO_MONEY);
			}
		});
	}

	public static void showOffers(Context context) {
		Intent intent = new Intent(context, OffersActivity.class);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
