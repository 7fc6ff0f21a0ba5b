/*
 * An EditText that only forwards the two standard constructors and changes no behaviour.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class XEditText extends EditText {

	public XEditText(Context context) {
		super(context);
	}

	public XEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
