package com.lanravio.alliance.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * Bottom sheet dialog whose content is the layout named by getCotentViewId(), set in the
 * constructor so subclasses can look up views right after super().
 */
public abstract class CustomDialog extends BaseDialog {

	private OnItemClickListner onItemClickListner;

	public CustomDialog(Context context, int theme) {
		super(context, theme);
		setContentView(getCotentViewId());
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	protected abstract int getCotentViewId();

	public OnItemClickListner getOnItemClickListner() {
		return onItemClickListner;
	}

	public void setOnItemClickListner(OnItemClickListner onItemClickListner) {
		this.onItemClickListner = onItemClickListner;
	}

	public interface OnItemClickListner {
		void onItemClick(int itemId);
	}
}
