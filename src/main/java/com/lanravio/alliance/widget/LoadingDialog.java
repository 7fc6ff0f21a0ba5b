/*
 * Builds a centred, wrap-content dialog that shows the loadingprogress layout with its frame
 * animation already running. The (Context, String) constructor also sets a caption. Only the
 * (Context) and (Context, String) constructors inflate content and use the selectorDialog style.
 * The other two pass their arguments to BaseDialog and store the context, which leaves mView null.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;

public class LoadingDialog extends BaseDialog {



	protected static final String TAG = "IphoneDialog";


	private View mView;

	/**
	 * Stored only by the first two constructors.
	 */
	private Context context;

	public LoadingDialog(Context context, boolean cancelable,
                         DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	public LoadingDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;

	}

	public LoadingDialog(Context context) {
		super(context, R.style.selectorDialog);
		mView = LayoutInflater.from(context).inflate(R.layout.loadingprogress, null);
		ImageView animImg = (ImageView) mView.findViewById(R.id.loading_animi);
		// The cast requires the image's drawable to be an AnimationDrawable. It is started during
		// construction so it is already running when the dialog is shown.
		AnimationDrawable animDance = (AnimationDrawable) animImg.getDrawable();
		animDance.start();
		Window window = getWindow();
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		// The window is centred and sized to its content, and its current attributes are read back
		// and set again before the content view is attached.
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams attributes = window.getAttributes();
		getWindow().setAttributes(attributes);
		setContentView(mView);
	}

	public LoadingDialog(Context context, String s) {
		super(context, R.style.selectorDialog);
		mView = LayoutInflater.from(context).inflate(R.layout.loadingprogress, null);
		ImageView animImg = (ImageView) mView.findViewById(R.id.loading_animi);
		TextView content = (TextView) mView.findViewById(R.id.loading_content);
		// The caption comes from s, and the rest of the setup matches the single-argument
		// constructor.
		content.setText(s);
		AnimationDrawable animDance = (AnimationDrawable) animImg.getDrawable();
		animDance.start();
		Window window = getWindow();
		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setGravity(Gravity.CENTER);
		window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		WindowManager.LayoutParams attributes = window.getAttributes();
		getWindow().setAttributes(attributes);
		setContentView(mView);
	}

}
