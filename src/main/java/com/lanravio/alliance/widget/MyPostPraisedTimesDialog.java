/*
 * Presents a dialog showing how often a post was praised and how often it was marked feel-less,
 * and closes when its acknowledge view is tapped. Every constructor ends in init, which inflates
 * the layout and looks up the views, so the two setters work on any constructed instance.
 */
package com.lanravio.alliance.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.lanravio.alliance.R;

public class MyPostPraisedTimesDialog extends Dialog implements View.OnClickListener {

	public static final int TEXT = 0;
	public static final int VOICE = 1;

	public static final int SPAMMING = 2;

	/**
	 * Display praise times
	 */
	private TextView praiseTimes;

	/**
	 * Display feel less times
	 */
	private TextView feelLessTimes;

	private View known;

	private OnItemClickedListener onItemClickedListener;

	public OnItemClickedListener getOnItemClickedListener() {
		return onItemClickedListener;
	}

	public void setOnItemClickedListener(OnItemClickedListener onItemClickedListener) {
		this.onItemClickedListener = onItemClickedListener;
	}

	public MyPostPraisedTimesDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		init();
	}

	public MyPostPraisedTimesDialog(Context context, int theme) {
		super(context, theme);
		init();
	}

	public MyPostPraisedTimesDialog(Context context) {
		super(context, R.style.PostDialog);
		init();
	}

	private void init() {
		// Taps outside the window do not close it; the click on the known view, wired below, is
		// the close path set up here.
		setCanceledOnTouchOutside(false);
		setContentView(R.layout.dialog_my_post_praised_times);
		// These lookups must follow setContentView, because findViewById searches the content just
		// inflated.
		known = findViewById(R.id.known);
		praiseTimes = (TextView) findViewById(R.id.praise_times);
		feelLessTimes = (TextView) findViewById(R.id.feel_less_times);
		known.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}

	/**
	 * The count is shown as decimal text, so 12 appears as "12"; the feel-less setter below works
	 * the same way.
	 */
	public void setPraisedTimes(int times) {
		praiseTimes.setText(String.valueOf(times));
	}

	public void setFeelLessTimes(int times) {
		feelLessTimes.setText(String.valueOf(times));
	}

	public interface OnItemClickedListener {
		void onItemClick(int itemId);
	}

}
