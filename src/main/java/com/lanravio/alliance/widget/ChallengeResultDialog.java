/*
 * Lays out a white, padded column in code, with the message above a single button, and the dialog
 * acts as that button's click listener.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;

/**
 * Result of a devil challenge: a message and one button that dismisses the dialog, then calls
 * onButtonClick.
 */
abstract class ChallengeResultDialog extends BaseDialog implements View.OnClickListener {

	ChallengeResultDialog(Context context, String messageText, String buttonText) {
		super(context, R.style.LoadingDialog);
		// 16 dp in pixels, truncated: at density 1.5 this is 24.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setGravity(Gravity.CENTER_HORIZONTAL);
		content.setBackgroundColor(Color.WHITE);
		content.setPadding(pad, pad, pad, pad);
		TextView message = new TextView(context);
		message.setText(messageText);
		message.setTextColor(Color.BLACK);
		message.setGravity(Gravity.CENTER);
		content.addView(message);
		Button button = new Button(context);
		button.setText(buttonText);
		button.setOnClickListener(this);
		content.addView(button);
		setContentView(content);
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the subclass hook runs, so the hook always runs after the
		// dismiss call.
		dismiss();
		onButtonClick();
	}

	abstract void onButtonClick();
}
