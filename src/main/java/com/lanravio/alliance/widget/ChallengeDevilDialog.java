/*
 * Shows a fixed-size dialog with two buttons, a normal challenge start and a one-key challenge,
 * and reports which was chosen through an optional OnChallengeStartListener. Only the one-argument
 * constructor inflates the layout, wires both buttons to onClick and sizes the window. The one-key
 * button is gated on the current user's isVip() flag, which is read once when the dialog is built.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.util.ToastMaster;

public class ChallengeDevilDialog extends BaseDialog implements View.OnClickListener {

	protected static final String TAG = "IphoneDialog";
	private View mView;

	public ChallengeDevilDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public ChallengeDevilDialog(Context context, int theme) {
		super(context, theme);
	}

	private ImageButton challengeStart;
	@SuppressLint("InflateParams")
	public ChallengeDevilDialog(Context context) {
		super(context, R.style.LoadingDialog);
		mView = LayoutInflater.from(context).inflate(
				R.layout.dialog_challenge_devil, null);
		challengeStart = (ImageButton) mView.findViewById(R.id.challenge_start);
		challengeStart.setOnClickListener(this);
		aKeyToChallenge = (ImageButton) mView.findViewById(R.id.a_key_to_challenge);
		aKeyToChallenge.setOnClickListener(this);
		// non-VIP users get the one-key button in its selected (locked) state
		if(FansApplaction.getInstance().getUser_2().isVip()){
			aKeyToChallenge.setSelected(false);
		}else{
			aKeyToChallenge.setSelected(true);
		}
		setContentView(mView);
		// Width and height come from dimension resources, truncated from float pixels to int
		// before they are applied to the window.
		WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
		
		localLayoutParams.width = (int) getContext().getResources().getDimension(R.dimen.w666);
		localLayoutParams.height =  (int) getContext().getResources().getDimension(R.dimen.h773);
		getWindow().setAttributes(localLayoutParams);

	}


	@Override
	public void show() {
		super.show();
	}

	private ImageButton aKeyToChallenge;
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.a_key_to_challenge) {
			// A selected button means the user was not a VIP when the dialog was built, so only a
			// tip is shown and the dialog stays open.
			if(v.isSelected()){
				ToastMaster.popCenterTips(getContext(), "你还不是vip会员哦,\n开通vip尽享更多特权!");
			}else{
				// Dismisses before notifying, so the listener runs with the dialog already closed;
				// with no listener set, the click only closes the dialog.
				dismiss();
				if (onChallengeStartListener != null) {
					onChallengeStartListener.onOneKeyChallenge();
				}
			}
			return;
		}else{
			// Any other view wired to this listener takes this branch, and here that is only
			// challenge_start.
			dismiss();
			if (onChallengeStartListener != null) {
				onChallengeStartListener.onChallengeStart();
			}
		}

	}





	 /**
	  * Callback for the two buttons; the dialog holds at most one, and setOnChallengeStartListener
	  * replaces it.
	  */
	 public interface OnChallengeStartListener {
	 public  void onChallengeStart();
	 public  void onOneKeyChallenge();
	 }
	private OnChallengeStartListener onChallengeStartListener;
	public OnChallengeStartListener getOnChallengeStartListener() {
		return onChallengeStartListener;
	}
	public void setOnChallengeStartListener(
			OnChallengeStartListener onChallengeStartListener) {
		this.onChallengeStartListener = onChallengeStartListener;
	}
}
