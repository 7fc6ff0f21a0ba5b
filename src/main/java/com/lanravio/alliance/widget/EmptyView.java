/*
 * Switches one inflated loading layout between three states: an animated loading indicator, a
 * retry text and an empty view. Each display method shows one of them, hides the other two, and
 * starts or stops the frame animation to match. init starts the animation right away, so the view
 * begins in its loading look. A registered retry listener is wrapped so that a tap first returns
 * the view to loading and then runs the caller's listener.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;

@SuppressLint("CutPasteId")
public class EmptyView extends FrameLayout {
	private FrameLayout LoadFrament;
	private FrameLayout loading;
	private FrameLayout empty;
	private TextView retry;
	private AnimationDrawable animDance;

	public EmptyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public EmptyView(Context context) {
		super(context);
		init();
	}

	private void init() {
		inflate(getContext(), R.layout.loading, this);
		loading = (FrameLayout) findViewById(R.id.progressbar);
		// Looks up the same progressbar view as loading; init uses it only to find the animated
		// image.
		LoadFrament = (FrameLayout) findViewById(R.id.progressbar);
		ImageView loadingView = (ImageView) LoadFrament.findViewById(R.id.loading_animi);
		// The loading_animi image must hold an AnimationDrawable, or this cast throws.
		animDance = (AnimationDrawable) loadingView.getDrawable();
		animDance.start();

		retry = (TextView) findViewById(R.id.retry);
		empty = (FrameLayout) findViewById(R.id.empty_view);
	}

	public void displayLoading() {
		loading.setVisibility(View.VISIBLE);
		animDance.start();
		retry.setVisibility(View.GONE);
		empty.setVisibility(View.GONE);
	}

	public void displayRetry() {
		loading.setVisibility(View.GONE);
		retry.setVisibility(View.VISIBLE);
		// Stops the animation; displayLoading starts it again.
		animDance.stop();
		empty.setVisibility(View.GONE);
	}

	public void displayEmpty() {
		loading.setVisibility(View.GONE);
		retry.setVisibility(View.GONE);
		empty.setVisibility(View.VISIBLE);
		animDance.stop();
	}

	
	public void setOnRetryClickListner(final View.OnClickListener onClickListener) {
		retry.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				displayLoading();
				onClickListener.onClick(v);
			}
		});
	}
}
