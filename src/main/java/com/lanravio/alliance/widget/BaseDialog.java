package com.lanravio.alliance.widget;

import android.app.Dialog;
import android.content.Context;

/**
 * Common base of the app's dialogs; subclasses pick theme and content.
 */
public class BaseDialog extends Dialog {

	public BaseDialog(Context context) {
		super(context);
	}

	public BaseDialog(Context context, int theme) {
		super(context, theme);
	}

	public BaseDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
}
