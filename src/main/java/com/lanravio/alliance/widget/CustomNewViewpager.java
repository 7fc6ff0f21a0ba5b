/*
 * A ViewPager that keeps short drags from paging. ACTION_DOWN resets the sideways travel, and an
 * ACTION_MOVE returns false without reaching ViewPager while the total travel stays below the
 * tab_minmove_space dimension.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanravio.alliance.R;

public class CustomNewViewpager extends ViewPager{
	float xDistance, yDistance, xLast;
	private Context mContext;


	public CustomNewViewpager(Context context) {
		super(context);
		mContext = context;
	}
	
	public CustomNewViewpager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// 手指按下 xDistance, yDistance横纵向移动距离均为0，记录按下的位置
			xLast = ev.getX();
			xDistance = yDistance = 0f;
			break;
		case MotionEvent.ACTION_MOVE:
			final float curX = ev.getX();
			ev.getY();
			// 手指移动时，对比按下时的位置做比较
			xDistance += Math.abs(curX - xLast);
			xLast = curX;

			int minMoveSpace = (int) mContext.getResources().getDimension(
					R.dimen.tab_minmove_space);
			if (xDistance < minMoveSpace) {
				return false;
			} 
			break;
		}
		return super.onTouchEvent(ev);

	}

}
