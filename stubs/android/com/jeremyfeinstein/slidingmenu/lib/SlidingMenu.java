/*
 * Stand-in for the SlidingMenu library's com.jeremyfeinstein.slidingmenu.lib.SlidingMenu, in the
 * form the app uses (its fork adds setAboveCanvasTransformer, setBackgroundImage,
 * setBehindTranslucent and showGuidLayout); not served by any registry. Written from the app's
 * calls: a FrameLayout holding the menu ("behind") under the activity's content ("above"); opening
 * slides the content right, leaving behindOffset pixels of it in view. Dragging sideways or
 * showMenu()/toggle() open and close it; a tap on the content while open closes it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class SlidingMenu extends FrameLayout {
	/** Dragging starts only from the left edge (or, while open, on the content in view). */
	public static final int TOUCHMODE_MARGIN = 0;
	/** Dragging starts anywhere. */
	public static final int TOUCHMODE_FULLSCREEN = 1;
	/** No dragging. */
	public static final int TOUCHMODE_NONE = 2;
	/** The menu sits on the left (the only side there is). */
	public static final int LEFT = 0;
	/** attachToActivity: the menu slides the activity's content view. */
	public static final int SLIDING_CONTENT = 1;

	public interface CanvasTransformer {
		void transformCanvas(Canvas canvas, float percentOpen);
	}

	/** A layer whose drawing a CanvasTransformer may change as the menu opens. */
	private class Layer extends FrameLayout {
		CanvasTransformer transformer;

		Layer(Context context) {
			super(context);
		}

		@Override
		protected void dispatchDraw(Canvas canvas) {
			if (transformer == null) {
				super.dispatchDraw(canvas);
				return;
			}
			int save = canvas.save();
			transformer.transformCanvas(canvas, percentOpen);
			super.dispatchDraw(canvas);
			canvas.restoreToCount(save);
		}
	}

	private static final int ANIMATION_MS = 250;

	private final View translucent;
	private final Layer behind;
	private final Layer above;
	private View guide;
	private final List<View> ignoredViews = new ArrayList<View>();
	private final Paint fadePaint = new Paint();
	private final Rect rect = new Rect();
	private final int touchSlop;
	private final int marginWidth;
	private int touchModeAbove = TOUCHMODE_MARGIN;
	private int touchModeBehind = TOUCHMODE_MARGIN;
	private int behindOffset;
	private float behindScrollScale = 0.33f;
	private boolean fadeEnabled = true;
	private float fadeDegree = 0.33f;
	private Drawable shadow;
	private int shadowWidth;
	private float percentOpen;
	private boolean showing;
	private ValueAnimator animator;
	private float downX, downY;
	private boolean tracking, dragging;

	public SlidingMenu(Context context) {
		super(context);
		translucent = new View(context);
		translucent.setVisibility(GONE);
		behind = new Layer(context);
		above = new Layer(context);
		addView(translucent, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(behind, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(above, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		fadePaint.setColor(Color.BLACK);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		marginWidth = (int) (48 * getResources().getDisplayMetrics().density);
		applyPercent();
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public void setTouchModeBehind(int mode) {
		touchModeBehind = mode;
	}

	/** Only LEFT exists. */
	public void setMode(int mode) {
		if (mode != LEFT)
			throw new IllegalArgumentException("only LEFT is supported");
	}

	public void setFadeEnabled(boolean enabled) {
		fadeEnabled = enabled;
		invalidate();
	}

	public void setFadeDegree(float degree) {
		fadeDegree = degree;
		invalidate();
	}

	/** How far the menu itself moves while opening, as a share of its width. */
	public void setBehindScrollScale(float scale) {
		behindScrollScale = scale;
		applyPercent();
	}

	/** Pixels of the content still in view when the menu is open. */
	public void setBehindOffset(int offset) {
		behindOffset = offset;
		LayoutParams lp = (LayoutParams) behind.getLayoutParams();
		lp.rightMargin = offset;
		behind.setLayoutParams(lp);
		applyPercent();
	}

	public void setBehindCanvasTransformer(CanvasTransformer t) {
		behind.transformer = t;
		behind.invalidate();
	}

	public void setAboveCanvasTransformer(CanvasTransformer t) {
		above.transformer = t;
		above.invalidate();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidth = getResources().getDimensionPixelSize(resId);
		invalidate();
	}

	public void setShadowDrawable(int resId) {
		shadow = getContext().getDrawable(resId);
		invalidate();
	}

	/** Background shown behind the menu; 0 removes it. */
	public void setBackgroundImage(int resId) {
		setBackgroundResource(resId);
	}

	/** A colour ("#AARRGGBB") laid over the background behind the menu; off or null removes it. */
	public void setBehindTranslucent(boolean on, String color) {
		if (on && color != null) {
			translucent.setBackgroundColor(Color.parseColor(color));
			translucent.setVisibility(VISIBLE);
		} else {
			translucent.setVisibility(GONE);
		}
	}

	/** Shows (or hides) a first-run hint over the menu; a tap on it hides it. */
	public void showGuidLayout(boolean show) {
		if (show && guide == null) {
			TextView hint = new TextView(getContext());
			hint.setText("这里是侧滑菜单，点击继续");
			hint.setTextColor(Color.WHITE);
			hint.setGravity(Gravity.CENTER);
			hint.setBackgroundColor(Color.parseColor("#99000000"));
			hint.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					showGuidLayout(false);
				}
			});
			guide = hint;
			behind.addView(guide, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		} else if (!show && guide != null) {
			behind.removeView(guide);
			guide = null;
		}
	}

	/** Moves the activity's content into this menu's content layer and puts the menu in its place. */
	public void attachToActivity(Activity activity, int slideStyle) {
		ViewGroup contentParent = (ViewGroup) activity.findViewById(android.R.id.content);
		View content = contentParent.getChildAt(0);
		contentParent.removeView(content);
		contentParent.addView(this, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (content != null)
			above.addView(content);
	}

	/** Inflates the menu layout (it may hold a container for a menu fragment). */
	public void setMenu(int layoutResId) {
		behind.removeAllViews();
		LayoutInflater.from(getContext()).inflate(layoutResId, behind, true);
		if (guide != null)
			behind.addView(guide);
	}

	/** Drags that start on this view (or inside it) are left to it. */
	public void addIgnoredView(View v) {
		if (v != null && !ignoredViews.contains(v))
			ignoredViews.add(v);
	}

	public boolean isMenuShowing() {
		return showing;
	}

	public void showMenu() {
		animateTo(true);
	}

	public void toggle() {
		animateTo(!showing);
	}

	private int menuWidth() {
		return Math.max(0, getWidth() - behindOffset);
	}

	private void animateTo(boolean open) {
		showing = open;
		if (animator != null)
			animator.cancel();
		float target = open ? 1f : 0f;
		if (getWidth() == 0 || !isShown()) {
			setPercent(target);
			return;
		}
		animator = ValueAnimator.ofFloat(percentOpen, target);
		animator.setDuration(ANIMATION_MS);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator a) {
				setPercent((Float) a.getAnimatedValue());
			}
		});
		animator.start();
	}

	private void setPercent(float percent) {
		percentOpen = Math.max(0f, Math.min(1f, percent));
		applyPercent();
	}

	private void applyPercent() {
		int width = menuWidth();
		above.setTranslationX(percentOpen * width);
		behind.setTranslationX(-(1 - percentOpen) * width * behindScrollScale);
		behind.setVisibility(percentOpen > 0 ? VISIBLE : INVISIBLE);
		behind.invalidate();
		above.invalidate();
		invalidate();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		applyPercent();
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean more = super.drawChild(canvas, child, drawingTime);
		int contentLeft = (int) above.getX();
		if (child == behind && fadeEnabled && percentOpen < 1 && percentOpen > 0) {
			fadePaint.setAlpha((int) (255 * fadeDegree * (1 - percentOpen)));
			canvas.drawRect(0, 0, contentLeft, getHeight(), fadePaint);
		} else if (child == above && shadow != null && shadowWidth > 0 && percentOpen > 0) {
			shadow.setBounds(contentLeft - shadowWidth, 0, contentLeft, getHeight());
			shadow.draw(canvas);
		}
		return more;
	}

	private boolean onContentInView(MotionEvent ev) {
		return ev.getX() >= above.getX();
	}

	private boolean inIgnoredView(MotionEvent ev) {
		for (View v : ignoredViews) {
			if (v.isShown() && v.getGlobalVisibleRect(rect) && rect.contains((int) ev.getRawX(), (int) ev.getRawY()))
				return true;
		}
		return false;
	}

	/** Whether a drag may start where this touch went down. */
	private boolean mayDrag(MotionEvent ev) {
		int mode = showing ? touchModeBehind : touchModeAbove;
		if (mode == TOUCHMODE_NONE || inIgnoredView(ev))
			return false;
		if (mode == TOUCHMODE_MARGIN)
			return showing ? onContentInView(ev) : ev.getX() <= marginWidth;
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
			tracking = mayDrag(ev);
			// while open, the content in view takes taps (to close) and drags
			return showing && onContentInView(ev);
		case MotionEvent.ACTION_MOVE:
			if (tracking && !dragging) {
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy) && (showing ? dx < 0 : dx > 0))
					startDrag();
			}
			return dragging;
		default:
			return dragging;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			return tracking || (showing && onContentInView(ev));
		case MotionEvent.ACTION_MOVE:
			if (tracking && !dragging && Math.abs(ev.getX() - downX) > touchSlop)
				startDrag();
			if (dragging && menuWidth() > 0)
				setPercent((showing ? 1f : 0f) + (ev.getX() - downX) / menuWidth());
			return true;
		case MotionEvent.ACTION_UP:
			if (dragging)
				animateTo(percentOpen > 0.5f);
			else if (showing && onContentInView(ev))
				animateTo(false);
			dragging = tracking = false;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (dragging)
				animateTo(showing);
			dragging = tracking = false;
			return true;
		default:
			return true;
		}
	}

	private void startDrag() {
		dragging = true;
		if (animator != null)
			animator.cancel();
		getParent().requestDisallowInterceptTouchEvent(true);
	}
}
