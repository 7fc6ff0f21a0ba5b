/*
 * Plain stand-in for the offers-wall SDK's own offers screen (not served by any registry): it lists
 * no offers and shows the balance, which is always 0.
 */
package com.fansallia;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class OffersActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setGravity(Gravity.CENTER);
		text.setText(DevInit.FUNDS_NAME + ": 0\n暂无任务");
		setContentView(text);
	}
}
