/*
 * Shows the outcome of a one-key challenge as played, won and lost rounds, plus a lottery-draw
 * count equal to the wins. A tap on its button closes the dialog and then notifies an optional
 * listener. Only the one-argument constructor inflates the layout, sizes the window and wires the
 * button, and setResult relies on the views it looks up.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanravio.alliance.R;

/**
 * 对话框
 * 
 */
public class OneKeyChallengeResultDialog extends BaseDialog implements View.OnClickListener {

	protected static final String TAG = "IphoneDialog";
	private View mView;
	private ImageButton wonBtn;
	private TextView resultDesp;
	private TextView luckDrawTimes;
	private OnWonClickListener onWonClickListener;

	public OneKeyChallengeResultDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public OneKeyChallengeResultDialog(Context context, int theme) {
		super(context, theme);
	}

	@SuppressLint("InflateParams")
	public OneKeyChallengeResultDialog(Context context) {
		super(context, R.style.LoadingDialog);
		// Inflated with a null parent, so the root's own layout params are not applied and the
		// window size is set explicitly below.
		this.mView = LayoutInflater.from(context).inflate(R.layout.dialog_one_key_challenge_devil, null);
		setContentView(mView);
		wonBtn = (ImageButton) mView.findViewById(R.id.challenge_won);
		wonBtn.setOnClickListener(this);
		resultDesp = (TextView) findViewById(R.id.challenge_result);
		luckDrawTimes = (TextView) findViewById(R.id.luck_draw_times);
		//setting the layout params dynamic
		WindowManager.LayoutParams params = this.getWindow().getAttributes();
		params.width = (int) (this.getContext().getResources().getDimension(R.dimen.w610));
		params.height = (int) this.getContext().getResources().getDimension(R.dimen.h547);
		this.getWindow().setAttributes(params);
	}

	/**
	 * Display Dualism Match result
	 * 
	 * @param totalTimes
	 *            :Dualism Match total play times
	 * @param wonTimes
	 *            :Dualism Match win times
	 */
	public void setResult(int totalTimes, int wonTimes) {
		// With totalTimes 5 and wonTimes 3 the text reads 5局3胜2负; losses are derived as the
		// difference, so wonTimes above totalTimes gives a negative loss count.
		resultDesp.setText(totalTimes + "局" + wonTimes + "胜" + (totalTimes - wonTimes) + "负");
		luckDrawTimes.setText(String.valueOf(wonTimes));
	}

	@Override
	public void show() {
		super.show();
	}

	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs; with no listener set, the click only
		// closes it.
		dismiss();
		if (onWonClickListener != null) {
			onWonClickListener.onWonClick();
		}
	}

	public OnWonClickListener getOnWonClickListener() {
		return onWonClickListener;
	}

	public void setOnWonClickListener(OnWonClickListener onWonClickListener) {
		this.onWonClickListener = onWonClickListener;
	}

	public interface OnWonClickListener {
		void onWonClick();
	}

}
