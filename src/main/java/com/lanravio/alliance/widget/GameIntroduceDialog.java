/*
 * Shows the game introduction layout in a window sized from dimension resources, and dismisses it
 * when the confirm button is tapped. Only the single-argument constructor inflates the layout,
 * sizes the window and sets the click listener. The other two only pass their arguments to
 * BaseDialog.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.lanravio.alliance.R;

public class GameIntroduceDialog extends BaseDialog implements
		View.OnClickListener {

	protected static final String TAG = "IphoneDialog";

	private ImageButton confirm;

	private View mView;

	@SuppressLint("InflateParams")
	public GameIntroduceDialog(Context context) {
		super(context, R.style.LoadingDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated without a parent. The window attributes set below supply the size.
		mView = inflater.inflate(R.layout.dialog_game_introduce, null);
		confirm = (ImageButton) mView.findViewById(R.id.confirm);
		confirm.setOnClickListener(this);
		setContentView(mView);
		// Set after setContentView, using the w610 and h540 dimensions.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = (int) getContext().getResources().getDimension(
				R.dimen.w610);
		params.height = (int) getContext().getResources().getDimension(
				R.dimen.h540);
		getWindow().setAttributes(params);
	}

	/**
	 * @param context
	 *            : context.
	 * @param cancelable
	 *            : whether cancelable.
	 * @param cancelListener
	 *            : cancel listener.
	 * */
	public GameIntroduceDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	/**
	 * @param context
	 *            : context.
	 * @param theme
	 *            : theme.
	 * */
	public GameIntroduceDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	public void onClick(View v) {
		// The confirm button is the only view wired to this listener.
		this.dismiss();
	}

}
