/*
 * Fixes the range at 0 to 100 and wraps the platform listener so that each callback receives this
 * CustomSeekBar, typed as such.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Slider from 0 to 100 whose listener receives the CustomSeekBar itself.
 */
public class CustomSeekBar extends SeekBar {

	public CustomSeekBar(Context context) {
		this(context, null);
	}

	public CustomSeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(100);
	}

	/**
	 * An overload, not an override: it takes the nested listener type, so the platform
	 * setOnSeekBarChangeListener stays callable and would replace the wrapper.
	 */
	public void setOnSeekBarChangeListener(final OnSeekBarChangeListener l) {
		if (l == null) {
			// Null clears the platform listener, which drops any earlier wrapper.
			super.setOnSeekBarChangeListener((SeekBar.OnSeekBarChangeListener) null);
			return;
		}
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Every callback ignores its seekBar argument and passes this instance instead.
				l.onProgressChanged(CustomSeekBar.this, progress, fromUser);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
				l.onStartTrackingTouch(CustomSeekBar.this);
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				l.onStopTrackingTouch(CustomSeekBar.this);
			}
		});
	}

	public interface OnSeekBarChangeListener {
		void onProgressChanged(CustomSeekBar seekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(CustomSeekBar seekBar);

		void onStopTrackingTouch(CustomSeekBar seekBar);
	}
}
