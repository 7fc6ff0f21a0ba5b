/*
 * A LinearLayout that only forwards the two standard constructors and adds no behaviour.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class InputLinearLayout extends LinearLayout {

	public InputLinearLayout(Context context) {
		super(context);
	}

	public InputLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
