package com.lanravio.alliance.widget;

import android.content.Context;

/**
 * Result of a devil challenge: a message and one button that dismisses the dialog, then tells the
 * listener.
 */
public class ChallengeDevilWonDialog extends ChallengeResultDialog {

	private OnWonClickListener onWonClickListener;

	public ChallengeDevilWonDialog(Context context) {
		super(context, "挑战成功，获得一次抽奖机会", "去抽奖");
	}

	@Override
	void onButtonClick() {
		if (onWonClickListener != null) {
			onWonClickListener.onWonClick();
		}
	}

	public void setOnWonClickListener(OnWonClickListener l) {
		this.onWonClickListener = l;
	}

	public interface OnWonClickListener {
		void onWonClick();
	}
}
