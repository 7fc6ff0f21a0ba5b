package com.lanravio.alliance.widget;

import android.content.Context;

/**
 * Result of a devil challenge: a message and one button that dismisses the dialog, then tells the
 * listener.
 */
public class ChallengeDeviLostDialog extends ChallengeResultDialog {

	private OnLostClickListener onLostClickListener;

	public ChallengeDeviLostDialog(Context context) {
		super(context, "挑战失败，再接再厉", "确定");
	}

	@Override
	void onButtonClick() {
		if (onLostClickListener != null) {
			onLostClickListener.onLostClick();
		}
	}

	public void setOnLostClickListener(OnLostClickListener l) {
		this.onLostClickListener = l;
	}

	public interface OnLostClickListener {
		void onLostClick();
	}
}
