/*
 * Wraps ViewPager so that paging starts only after a real sideways drag. Each ACTION_MOVE adds to
 * a running horizontal travel that is reset on ACTION_DOWN, and it is swallowed with false until
 * that travel reaches tab_minmove_space.
 */
package com.lanravio.alliance.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.lanravio.alliance.R;

public class CustomViewPager extends ViewPager {
	float xDistance, yDistance, xLast;
	private Context mContext;


	public CustomViewPager(Context context) {
		super(context);
		mContext = context;
	}
	
	public CustomViewPager(Context context, AttributeSet attrs) {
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
