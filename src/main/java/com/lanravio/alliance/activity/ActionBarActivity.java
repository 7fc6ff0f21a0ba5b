/*
 * Wraps whatever content a subclass sets inside a host view that also holds an action bar, so
 * every screen gets a title bar with left and right items. ensureLayout builds that host lazily
 * and only once. It wires the bar's click listener, the default back icon, the touch-intercept
 * callback and a one-shot global layout listener. onCreate and each setContentView variant call
 * it, so the host exists whichever runs first. Bar clicks travel from mActionBarListener to
 * onActionBarItemClick, where id -1 triggers back() and subclasses add their own cases.
 */
package com.lanravio.alliance.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.lanravio.alliance.R;
import com.lanravio.alliance.widget.ActionBar;
import com.lanravio.alliance.widget.ActionBarHost;
import com.lanravio.alliance.widget.InterceptLinearLayout;

@SuppressLint("Override")
public class ActionBarActivity extends BaseActivity
		implements ViewTreeObserver.OnGlobalLayoutListener, InterceptLinearLayout.OnInterceptTouchListener {

	private ActionBarHost mActionBarHost;

	/**
	 * Maps the bar's item ids to their views: -1 is the left item and 0 the right; any other id is
	 * dropped without reaching onActionBarItemClick.
	 */
	private ActionBar.OnActionBarListener mActionBarListener = new ActionBar.OnActionBarListener() {

		@Override
		public void onActionBarItemClicked(int itemId) {
			if (itemId == -1) {
				onActionBarItemClick(getSupportedActionBar().getLeftView(),
						itemId);
			} else if (itemId == 0) {
				onActionBarItemClick(getSupportedActionBar().getRightView(),
						itemId);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Building the host here lets getSupportedActionBar and setTitle work even before a
		// subclass calls setContentView.
		ensureLayout();
	}

	@Override
	public void onContentChanged() {
		super.onContentChanged();
	}

	@Override
	public void setTitle(CharSequence title) {
		super.setTitle(title);
		// Relies on mActionBarHost already being built by ensureLayout, since the bar lives inside
		// the host.
		getSupportedActionBar().setTitle(title);
	}

	@Override
	public void setTitle(int titleId) {
		super.setTitle(titleId);
		// Resolves the resource and routes through setTitle(CharSequence), so the bar shows the
		// same text as the window title.
		setTitle(getString(titleId));
	}

	public ActionBar getSupportedActionBar() {
		return mActionBarHost.getActionBar();
	}

	public FrameLayout getContentView() {
		return mActionBarHost.getContentView();
	}

	@Override
	public void setContentView(int layoutResID) {
		ensureLayout();
		FrameLayout host = getContentView();
		// Clearing first makes repeated setContentView calls replace the content instead of
		// stacking it.
		host.removeAllViews();
		LayoutInflater.from(this).inflate(layoutResID, host);
		// The host, not the inflated layout, becomes the window content, so the bar stays above
		// the subclass's views.
		super.setContentView(mActionBarHost);
	}

	private void ensureLayout() {
		// The null check makes this idempotent, which matters because onCreate and every
		// setContentView call it.
		if (mActionBarHost == null) {
			mActionBarHost = new ActionBarHost(this);
			mActionBarHost.getActionBar().setOnActionBarListener(
					mActionBarListener);
			// The default left icon pairs with onActionBarItemClick, where the left id -1 calls
			// back().
			mActionBarHost.getActionBar().setLeftDrawable(R.drawable.appback);
			mActionBarHost.setOnInterceptTouchListener(this);
			mActionBarHost.getViewTreeObserver().addOnGlobalLayoutListener(this);
		}
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		ensureLayout();
		FrameLayout host = getContentView();
		host.removeAllViews();
		host.addView(view, params);
		super.setContentView(mActionBarHost);
	}

	@Override
	public void setContentView(View view) {
		ensureLayout();
		FrameLayout host = getContentView();
		host.removeAllViews();
		host.addView(view);
		super.setContentView(mActionBarHost);
	}

	/**
	 * 重写此方法处理导航条item点击事件
	 * 
	 * @param view
	 * @param itemId
	 */
	protected void onActionBarItemClick(View view, int itemId) {
		// Only the left item has a default action here, so overriding subclasses should call super
		// to keep back navigation.
		if (itemId == -1) {
			back();
		}
	}

	/**
	 * 设置左侧item的图标
	 * 
	 * @param drawableRes
	 */
	protected void setLeftActionItem(int drawableRes) {
		getSupportedActionBar().setLeftDrawable(drawableRes);
	}

	/**
	 * 设置右侧item的图标
	 * 
	 * @param drawableRes
	 */
	protected void setRightActionItem(int drawableRes) {
		getSupportedActionBar().setRightDrawable(drawableRes);
		// Setting an icon also enables the right view, so it can be clicked.
		getSupportedActionBar().getRightView().setEnabled(true);
	}

	/**
	 * 设置右侧item的文字
	 * 
	 * @param itemText
	 */
	protected void setRightActionText(int itemText) {
		getSupportedActionBar().setRightText(itemText);
		getSupportedActionBar().getRightView().setEnabled(true);
	}

	@Override
	public void onGlobalLayout() {
		// Deregisters on the first layout pass, so this callback runs only once per host.
		mActionBarHost.getViewTreeObserver().removeGlobalOnLayoutListener(this);
	}

	/**
	 * 获取获取活动条的高
	 * 
	 * @return
	 */
	public int getActionBarHeight() {
		return mActionBarHost.getActionBarHeight();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning false never intercepts, so touches always reach the child views.
		return false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mActionBarHost != null) {
			// Clears the callback so the host no longer refers to this activity after destruction.
			mActionBarHost.setOnInterceptTouchListener(null);
		}
	}
}
