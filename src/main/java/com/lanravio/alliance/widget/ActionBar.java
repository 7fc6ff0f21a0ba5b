/*
 * Builds its three children in code at construction: a left ImageView, a centred single-line
 * title, and a right FrameLayout holding an image and a text. Setters reveal an item by changing
 * its visibility, and the right slot shows at most one of its image and text. Both item views send
 * their clicks to this class, which forwards a position to the single registered listener.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Title bar: left item, centred title and right item (image or text). Items stay hidden until
 * set; a click reports -1 for the left item and 0 for the right one.
 */
public class ActionBar extends RelativeLayout implements View.OnClickListener {

	private ImageView leftView;
	private TextView titleView;
	private FrameLayout rightView;
	private ImageView rightImage;
	private TextView rightText;
	private OnActionBarListener onActionBarListener;

	public ActionBar(Context context) {
		super(context);
		init();
	}

	public ActionBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		Context context = getContext();
		// 12dp converted to pixels serves as the horizontal padding of both side items.
		int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		// The default colour is applied only when no background came from the XML attributes
		// handled by the superclass constructor.
		if (getBackground() == null) {
			setBackgroundColor(0xffe8456b);
		}
		leftView = new ImageView(context);
		leftView.setScaleType(ImageView.ScaleType.CENTER);
		leftView.setPadding(pad, 0, pad, 0);
		leftView.setVisibility(View.INVISIBLE);
		leftView.setOnClickListener(this);
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_LEFT);
		addView(leftView, lp);

		titleView = new TextView(context);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		titleView.setSingleLine(true);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setGravity(Gravity.CENTER);
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(CENTER_IN_PARENT);
		addView(titleView, lp);

		rightView = new FrameLayout(context);
		rightView.setPadding(pad, 0, pad, 0);
		rightView.setVisibility(View.INVISIBLE);
		// A disabled view does not handle clicks, so the right item reports nothing until it is
		// enabled, for example through getRightView.
		rightView.setEnabled(false);
		rightView.setOnClickListener(this);
		rightImage = new ImageView(context);
		rightImage.setScaleType(ImageView.ScaleType.CENTER);
		rightView.addView(rightImage, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		rightText = new TextView(context);
		rightText.setTextColor(Color.WHITE);
		rightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		rightText.setVisibility(View.GONE);
		rightView.addView(rightText, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		lp.addRule(ALIGN_PARENT_RIGHT);
		addView(rightView, lp);
	}

	public void setTitle(CharSequence title) {
		titleView.setText(title);
		// Clears any icon left by the two-argument overload.
		titleView.setCompoundDrawables(null, null, null, null);
	}

	/** Title with drawable on its left. */
	public void setTitle(String title, Drawable drawable) {
		titleView.setText(title);
		if (drawable != null) {
			// setCompoundDrawables draws nothing without bounds, so they are set from the
			// drawable's minimum size; the gap is the title's left padding plus 8 pixels.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			titleView.setCompoundDrawablePadding(titleView.getPaddingLeft() + 8);
		}
		// A null drawable removes any previous icon.
		titleView.setCompoundDrawables(drawable, null, null, null);
	}

	public void setLeftDrawable(int resId) {
		leftView.setImageResource(resId);
		leftView.setVisibility(View.VISIBLE);
	}

	public void setRightDrawable(int resId) {
		// The image and the text are shown one at a time; the other is set to GONE.
		rightText.setVisibility(View.GONE);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(resId);
		rightView.setVisibility(View.VISIBLE);
	}

	public void setRightText(int resId) {
		rightImage.setVisibility(View.GONE);
		rightText.setVisibility(View.VISIBLE);
		rightText.setText(resId);
		rightView.setVisibility(View.VISIBLE);
	}

	public View getLeftView() {
		return leftView;
	}

	public View getRightView() {
		return rightView;
	}

	public ImageView getRightImage() {
		return rightImage;
	}

	public void setOnActionBarListener(OnActionBarListener l) {
		this.onActionBarListener = l;
	}

	@Override
	public void onClick(View v) {
		if (onActionBarListener == null) {
			return;
		}
		// Any view other than leftView, which here means the right item, reports 0.
		onActionBarListener.onActionBarItemClicked(v == leftView ? -1 : 0);
	}

	public interface OnActionBarListener {
		void onActionBarItemClicked(int position);
	}
}
