/*
 * Stacks an ActionBar over a content FrameLayout and hands both out to callers. The bar's height
 * comes from the titile_height dimension, and getActionBarHeight uses that same dimension until
 * the bar has been measured.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanravio.alliance.R;

/**
 * Vertical host: the ActionBar on top, the content frame (gd_action_bar_content_view) below.
 */
public class ActionBarHost extends InterceptLinearLayout {

	private ActionBar mActionBar;
	private FrameLayout mContentView;

	public ActionBarHost(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		mActionBar = new ActionBar(context);
		addView(mActionBar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.titile_height)));
		mContentView = new FrameLayout(context);
		mContentView.setId(R.id.gd_action_bar_content_view);
		// Height 0 with weight 1 lets the frame take whatever height the bar leaves: an 800 px
		// host with a 48 px bar gives a 752 px frame.
		addView(mContentView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
	}

	public ActionBar getActionBar() {
		return mActionBar;
	}

	public FrameLayout getContentView() {
		return mContentView;
	}

	public int getActionBarHeight() {
		// Before the first layout pass the measured height is 0, so the dimension value is
		// returned instead.
		int h = mActionBar.getMeasuredHeight();
		return h > 0 ? h : getResources().getDimensionPixelSize(R.dimen.titile_height);
	}
}
