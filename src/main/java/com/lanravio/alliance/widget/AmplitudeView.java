package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Recording level meter: a horizontal bar scaled to the microphone's largest amplitude.
 */
public class AmplitudeView extends ProgressBar {

	public AmplitudeView(Context context) {
		this(context, null);
	}

	public AmplitudeView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		setMax(32767);
	}
}
