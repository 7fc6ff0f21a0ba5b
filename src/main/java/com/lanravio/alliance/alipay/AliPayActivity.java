package com.lanravio.alliance.alipay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.FansConstasts;

/**
 * 支付宝支付。Plain stand-in: no payment service is part of this build, so every payment answers
 * unpaid: the caller gets request code 111 (FansConstasts.ActivityExtra.PAYRESULT) back with
 * RESULT_CANCELED and "pay_result" = "fail". Only a test's own call to {@link #setPaidForTest}
 * makes a payment succeed (RESULT_OK, "pay_result" = "ok", and "buy_success_cash" = "2" cached).
 */
public class AliPayActivity extends Activity {
	public static final String PAY_RESULT = "pay_result";
	public static final String ORDER_ID = "order_id";

	private static boolean paidForTest;

	public static void luanch(Activity activity, String orderId, String describe, String price, String subject) {
		Intent intent = new Intent(activity, AliPayActivity.class);
		intent.putExtra(ORDER_ID, orderId);
		intent.putExtra("describe", describe);
		intent.putExtra("price", price);
		intent.putExtra("subject", subject);
		activity.startActivityForResult(intent, FansConstasts.ActivityExtra.PAYRESULT);
	}

	/** For tests only: whether the following payments succeed (default false: unpaid). */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent data = new Intent();
		data.putExtra(ORDER_ID, getIntent().getStringExtra(ORDER_ID));
		if (paidForTest) {
			FansApplaction.getInstance().quickCache("buy_success_cash", "2");
			data.putExtra(PAY_RESULT, "ok");
			setResult(RESULT_OK, data);
		} else {
			data.putExtra(PAY_RESULT, "fail");
			setResult(RESULT_CANCELED, data);
			Toast.makeText(this, "支付未完成", Toast.LENGTH_SHORT).show();
		}
		finish();
	}
}
