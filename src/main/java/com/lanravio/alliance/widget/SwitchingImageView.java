/*
 * ImageView that steps through IMAGES every INTERVAL ms on a Handler. After startAnim it cycles
 * without end; after setImageFromIndex it makes SPIN_STEPS more steps, rests on the chosen index
 * and calls the listener once. The running flag keeps the step Runnable from being posted twice.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanravio.alliance.R;

import java.util.Random;

/**
 * Cycles the four challenge pictures (0 tiger, 1 stick, 2 chicken, 3 worm) and can come to rest on
 * one of them.
 */
public class SwitchingImageView extends ImageView {

	private static final int[] IMAGES = { R.drawable.switching_tiger, R.drawable.switching_stick,
			R.drawable.switching_chicken, R.drawable.switching_worm };
	private static final int INTERVAL = 100;
	private static final int SPIN_STEPS = 10;

	private final Handler handler = new Handler();
	private final Random random = new Random();
	private int current;
	/** steps left before resting; -1 cycles without end */
	private int stepsLeft = -1;
	private int target;
	private boolean running;
	private OnAnimEndListner listener;

	public SwitchingImageView(Context context) {
		super(context);
	}

	public SwitchingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private final Runnable step = new Runnable() {
		@Override
		public void run() {
			// Rest: show the target and clear the listener before calling it, so it fires once.
			if (stepsLeft == 0) {
				running = false;
				show(target);
				OnAnimEndListner l = listener;
				listener = null;
				if (l != null) {
					l.onAnimEnd();
				}
				return;
			}
			// A negative stepsLeft never counts down, so the cycle stays endless.
			if (stepsLeft > 0) {
				stepsLeft--;
			}
			show((current + 1) % IMAGES.length);
			handler.postDelayed(this, INTERVAL);
		}
	};

	private void show(int index) {
		current = index;
		setImageResource(IMAGES[index]);
	}

	public void startAnim() {
		stepsLeft = -1;
		listener = null;
		// If already cycling, only the mode changes and the posted step keeps going.
		if (!running) {
			running = true;
			handler.post(step);
		}
	}

	public int setImageFromIndex(int index, OnAnimEndListner l) {
		target = index;
		listener = l;
		// Ten more advances, then the next run rests on the target, about 1 s later at 100 ms per
		// step.
		stepsLeft = SPIN_STEPS;
		if (!running) {
			running = true;
			handler.post(step);
		}
		return index;
	}

	public int setImageFromRandomIndex() {
		return setImageFromIndex(random.nextInt(IMAGES.length), null);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the cycle when the view leaves the window; a pending listener is then not called.
		handler.removeCallbacks(step);
		running = false;
	}

	public interface OnAnimEndListner {
		void onAnimEnd();
	}
}
