/*
 * Builds, once, a ViewPager of GridView pages from EmoticonInfo.getAll with a CirclePageIndicator
 * below it, and forwards user actions to a CallBack. Taps send an emoticon or delete. A long press
 * either lets the CallBack handle it or asks it to show a preview, and lifting the touch or
 * onPause asks it to hide that preview. popupInfo holds the emoticon being previewed and is shared
 * by the long press, touch and pause paths. setCallBack may come before or after init, since each
 * listener reads callBack when it fires.
 */
package com.lanravio.alliance.emoticview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.widget.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * Emoticon keyboard: pages of emoticon grids, each ending with a delete key, and a page
 * indicator. A tap sends the emoticon, the delete key deletes, a long press previews it.
 */
public class EmoticonMainPanel extends LinearLayout {

	private static final int COLUMNS = 7;
	private static final int ROWS = 3;
	/** emoticons per page; the last cell is the delete key */
	private static final int PER_PAGE = COLUMNS * ROWS - 1;

	private CallBack callBack;
	private ViewPager pager;
	private EmoticonInfo popupInfo;

	public EmoticonMainPanel(Context context) {
		super(context);
		setOrientation(VERTICAL);
	}

	public EmoticonMainPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
	}

	public void setCallBack(CallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Builds the pages. sessionType is the kind of conversation (all kinds get the same set).
	 */
	public void init(int sessionType, Context context) {
		// A second call is ignored, so the pages and the indicator are never added twice.
		if (pager != null) {
			return;
		}
		final int cell = EmoticonInfo.dp2px(44);
		List<EmoticonInfo> all = EmoticonInfo.getAll();
		final List<GridView> pages = new ArrayList<GridView>();
		// from takes the values 0 and 20, so the first page gets indices 0 to 19 and the second 20
		// to 23.
		for (int from = 0; from < all.size(); from += PER_PAGE) {
			pages.add(makePage(context, all.subList(from, Math.min(all.size(), from + PER_PAGE)), cell));
		}
		pager = new ViewPager(context);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			// The pages are built in advance; each is added back on instantiate and removed on
			// destroy, so every view has one parent at a time.
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// The pager is exactly three cells tall, matching the grid's rows.
		addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, cell * ROWS));
		CirclePageIndicator indicator = new CirclePageIndicator(context);
		int pad = EmoticonInfo.dp2px(6);
		indicator.setPadding(0, pad, 0, pad);
		addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		indicator.setViewPager(pager);
	}

	private GridView makePage(Context context, final List<EmoticonInfo> infos, final int cell) {
		GridView grid = new GridView(context);
		grid.setNumColumns(COLUMNS);
		grid.setGravity(Gravity.CENTER);
		grid.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				// The count is always a full grid, so the delete key keeps the last cell; cells
				// past the page's emoticons stay blank and ignore taps.
				return PER_PAGE + 1;
			}

			@Override
			public Object getItem(int position) {
				return position < infos.size() ? infos.get(position) : null;
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (position == PER_PAGE) {
					TextView delete = new TextView(parent.getContext());
					delete.setText("\u232B");
					delete.setTextSize(22);
					delete.setGravity(Gravity.CENTER);
					delete.setLayoutParams(new GridView.LayoutParams(LayoutParams.MATCH_PARENT, cell));
					return delete;
				}
				ImageView image = new ImageView(parent.getContext());
				image.setScaleType(ImageView.ScaleType.CENTER);
				image.setLayoutParams(new GridView.LayoutParams(LayoutParams.MATCH_PARENT, cell));
				if (position < infos.size()) {
					// Icons are drawn at two thirds of the cell, e.g. an 88 px cell gives 58 px.
					image.setImageDrawable(infos.get(position).getDrawable(cell * 2 / 3));
				}
				return image;
			}
		});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (callBack == null) {
					return;
				}
				if (position == PER_PAGE) {
					callBack.delete();
				} else if (position < infos.size()) {
					callBack.send(infos.get(position));
				}
			}
		});
		grid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// Blank cells and the delete key return false, so a normal click can still follow.
				if (callBack == null || position >= infos.size()) {
					return false;
				}
				EmoticonInfo info = infos.get(position);
				// When the CallBack does not handle the press itself, a larger preview at 3/2 of
				// the cell is shown, and the previous popupInfo is passed so the host can replace
				// it.
				if (!callBack.onLongClick(info)) {
					Drawable preview = info.getDrawable(cell * 3 / 2);
					callBack.onShowPopup(popupInfo, info, preview);
					popupInfo = info;
				}
				// Returning true consumes the press, so no tap-send follows it.
				return true;
			}
		});
		grid.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				int action = event.getAction();
				if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && popupInfo != null) {
					if (callBack != null) {
						callBack.onHidePopup(popupInfo);
					}
					popupInfo = null;
				}
				// Returning false lets the grid still handle the touch, clicks and scrolling
				// included.
				return false;
			}
		});
		return grid;
	}

	public void onResume() {
	}

	/** Closes a preview left open. */
	public void onPause() {
		if (popupInfo != null && callBack != null) {
			callBack.onHidePopup(popupInfo);
		}
		popupInfo = null;
	}

	public void destory() {
		// Hides any preview before callBack is cleared, since onHidePopup is skipped once callBack
		// is null.
		onPause();
		callBack = null;
	}

	public interface CallBack {
		void send(EmoticonInfo info);

		void delete();

		boolean onLongClick(EmoticonInfo info);

		void onShowPopup(EmoticonInfo oldInfo, EmoticonInfo newInfo, Drawable drawable);

		void onHidePopup(EmoticonInfo info);
	}
}
