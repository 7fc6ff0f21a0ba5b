/*
 * Sets the text to "current/max" and the inherited percent to current as a share of max.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Bar filled to current/max with the text "current/max".
 */
public class ProgressBarWithFont extends ProgeessTextView {

	public ProgressBarWithFont(Context context) {
		super(context);
	}

	public ProgressBarWithFont(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFontvAlue(int current, int max) {
		setText(current + "/" + max);
		// Integer percent capped at 100, with 0 for a non-positive max: 3/4 gives 75 and 5/4 gives
		// 100.
		setPercent(max > 0 ? Math.min(100, current * 100 / max) : 0, false);
	}
}
