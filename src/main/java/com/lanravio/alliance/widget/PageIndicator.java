/*
 * Defines a page indicator bound to a ViewPager: it receives page-change callbacks itself, can be
 * attached at an initial position, passes changes on to a separately set listener and refreshes on
 * notifyDataSetChanged.
 */
package com.lanravio.alliance.widget;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener{
	public void setViewPager(ViewPager view);
	
    public void setViewPager(ViewPager view, int initialPosition);	
	
    public void setCurrentItem(int item);
    
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    public void notifyDataSetChanged();
}
