/*
 * Vertical LinearLayout that records the shown bottom panel in mCurrentPanel. It switches between
 * no panel, the soft keyboard for the input given to bindInputer, and panels made by the
 * PanelCallback. showExternalPanel and hideAllPanel hide what was shown, show the new choice and
 * report the change through setCurrentPanel. Panels are cached by id in one FrameLayout holder
 * that is appended below the existing children on first use.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Screen root that swaps the soft keyboard and panels shown at its bottom. Panel 0 is none, 1 the
 * keyboard of the bound input, any other id an external panel made by the callback on first use.
 */
public class XPanelContainer extends LinearLayout {

	public static final int PANEL_NONE = 0;
	public static final int PANEL_KEYBOARD = 1;

	private EditText mInput;
	private FrameLayout mPanelHolder;
	/**
	 * Panels by id once created, reused on later switches.
	 */
	private final SparseArray<View> mPanels = new SparseArray<View>();
	private int mCurrentPanel = PANEL_NONE;
	private PanelCallback mCallback;

	public XPanelContainer(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public XPanelContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setOnPanelChangeListener(PanelCallback callback) {
		mCallback = callback;
	}

	public int getCurrentPanel() {
		return mCurrentPanel;
	}

	public void bindInputer(EditText input) {
		mInput = input;
		input.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Tapping the input while no panel or another panel is open brings up the
				// keyboard; returning false lets the EditText still handle the touch.
				if (event.getAction() == MotionEvent.ACTION_UP && mCurrentPanel != PANEL_KEYBOARD) {
					showExternalPanel(PANEL_KEYBOARD);
				}
				return false;
			}
		});
		input.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus with no panel open only records the keyboard as current, without
				// showing or hiding anything.
				if (hasFocus && mCurrentPanel == PANEL_NONE) {
					setCurrentPanel(PANEL_KEYBOARD);
				}
			}
		});
	}

	public void showExternalPanel(int id) {
		if (id == PANEL_NONE) {
			hideAllPanel();
			return;
		}
		if (id == PANEL_KEYBOARD) {
			// Other panels are hidden before the keyboard is requested, so both are not open at
			// once.
			hidePanels();
			if (mInput != null) {
				mInput.requestFocus();
				InputMethodManager imm = inputMethodManager();
				if (imm != null) {
					imm.showSoftInput(mInput, InputMethodManager.SHOW_IMPLICIT);
				}
			}
			setCurrentPanel(PANEL_KEYBOARD);
			return;
		}
		hideKeyboard();
		View panel = mPanels.get(id);
		// The callback makes a panel only on first use; a null result is not cached, so the
		// callback is asked again next time, and the id still becomes current.
		if (panel == null && mCallback != null) {
			panel = mCallback.onCreatePanel(id);
			if (panel != null) {
				mPanels.put(id, panel);
			}
		}
		hidePanels();
		if (panel != null) {
			FrameLayout holder = getPanelHolder();
			// A panel already in the holder stays; one elsewhere is moved, since a view may have
			// only one parent.
			if (panel.getParent() != holder) {
				if (panel.getParent() instanceof ViewGroup) {
					((ViewGroup) panel.getParent()).removeView(panel);
				}
				holder.addView(panel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			panel.setVisibility(VISIBLE);
			holder.setVisibility(VISIBLE);
		}
		setCurrentPanel(id);
	}

	public void hideAllPanel() {
		hideKeyboard();
		hidePanels();
		setCurrentPanel(PANEL_NONE);
	}

	private void setCurrentPanel(int id) {
		int old = mCurrentPanel;
		mCurrentPanel = id;
		// The callback hears only real changes; switching to the current panel again is silent.
		if (old != id && mCallback != null) {
			mCallback.onPanelChanged(old, id);
		}
	}

	private FrameLayout getPanelHolder() {
		if (mPanelHolder == null) {
			mPanelHolder = new FrameLayout(getContext());
			// Added as the last child, so the holder sits below every child added before the first
			// panel appeared.
			addView(mPanelHolder, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return mPanelHolder;
	}

	private void hidePanels() {
		if (mPanelHolder != null) {
			for (int i = 0; i < mPanelHolder.getChildCount(); i++) {
				// Every child is hidden, not only the current one, and the holder too, so it takes
				// no space.
				mPanelHolder.getChildAt(i).setVisibility(GONE);
			}
			mPanelHolder.setVisibility(GONE);
		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = inputMethodManager();
		if (imm != null) {
			// Uses this container's window token, so the soft keyboard is hidden for the window
			// this layout is in.
			imm.hideSoftInputFromWindow(getWindowToken(), 0);
		}
	}

	private InputMethodManager inputMethodManager() {
		return (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	public interface PanelCallback {
		void onPanelChanged(int oldPanel, int newPanel);

		View onCreatePanel(int panelId);
	}
}
