/*
 * Builds a dialog in code that is pinned to the bottom edge: a hidden title row, then a vertical
 * container of numbered rows. Extra views and the cancel row go straight into the root. addButton
 * and addRadioButton both go through addItem, which takes indices from a counter in call order.
 * The click handler reads the listener field only at click time, so the listener may be set before
 * or after the rows. The cancel row is appended to the root, so it sits below everything in the
 * root at the time it is added.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;

/**
 * Bottom menu: optional title, buttons and radio rows in add order, then a cancel row.
 * The listener gets the 0-based index of a button or radio row; cancel only dismisses.
 */
public class ActionSheet extends BaseDialog {

	public static final int STYLE_NORMAL = 1;
	public static final int STYLE_WARNING = 3;

	private LinearLayout root;
	private LinearLayout buttons;
	private TextView titleView;
	/**
	 * Next index to hand out; it grows by one per button or radio row and is never reset.
	 */
	private int count;
	private OnButtonClickListener onButtonClickListener;

	public ActionSheet(Context context) {
		super(context, R.style.CustomDialog);
		root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(0xffefeff4);
		titleView = makeRow(null, Color.GRAY);
		titleView.setVisibility(View.GONE);
		root.addView(titleView);
		buttons = new LinearLayout(context);
		buttons.setOrientation(LinearLayout.VERTICAL);
		root.addView(buttons);
		setContentView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		Window window = getWindow();
		if (window != null) {
			window.setGravity(Gravity.BOTTOM);
			// Bottom gravity with MATCH_PARENT width spans the sheet across the full width along
			// the bottom edge.
			window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
	}

	void addExtraView(View extra) {
		// Index 1 places the view right after the title row and before the buttons container, even
		// while the title is hidden; each later call goes above the earlier ones.
		root.addView(extra, 1);
	}

	public void setMainTitle(String title) {
		titleView.setText(title);
		// Null hides the row; any other value shows it.
		titleView.setVisibility(title == null ? View.GONE : View.VISIBLE);
	}

	/**
	 * @param style 1 normal, 3 warning (red text)
	 */
	public void addButton(String text, int style) {
		// Any style other than STYLE_WARNING, including values not listed, gets black text.
		addItem(makeRow(text, style == STYLE_WARNING ? Color.RED : Color.BLACK));
	}

	public void addRadioButton(String text, boolean checked) {
		// A checked row gets two spaces and a check mark; the text is set once here and does not
		// change on a tap.
		TextView row = makeRow(checked ? text + "  \u2713" : text, Color.BLACK);
		row.setSelected(checked);
		addItem(row);
	}

	public void addCancelButton(int resId) {
		TextView row = makeRow(getContext().getString(resId), Color.BLACK);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 8 dp margin sets the cancel row apart, with the root's gray background showing in
		// the gap.
		lp.topMargin = dp(8);
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		root.addView(row, lp);
	}

	public void setOnButtonClickListener(OnButtonClickListener l) {
		this.onButtonClickListener = l;
	}

	private void addItem(TextView row) {
		// Post-increment gives the first row 0, the next 1, and so on; the final copy is the value
		// the click handler captures.
		final int which = count++;
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onButtonClickListener != null) {
					onButtonClickListener.OnClick(v, which);
				}
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// The 1 px gap between rows lets the gray root show through as a divider line; the first
		// row has no gap.
		lp.topMargin = which == 0 ? 0 : 1;
		buttons.addView(row, lp);
	}

	private TextView makeRow(String text, int color) {
		TextView row = new TextView(getContext());
		row.setText(text);
		row.setTextColor(color);
		row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
		row.setGravity(Gravity.CENTER);
		row.setBackgroundColor(Color.WHITE);
		row.setPadding(0, dp(12), 0, dp(12));
		return row;
	}

	private int dp(int v) {
		// Converts dp to px with rounding: at density 2.625, 12 dp is 31.5, plus 0.5 is 32.0,
		// which gives 32.
		return (int) (v * getContext().getResources().getDisplayMetrics().density + 0.5f);
	}

	public interface OnButtonClickListener {
		void OnClick(View clickedView, int which);
	}
}
