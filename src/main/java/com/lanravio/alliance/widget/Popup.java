/*
 * Popup window built around a given layout that takes focus, can be touched outside, and exposes
 * its layout so callers can restyle it.
 */
package com.lanravio.alliance.widget;

import android.view.View;
import android.widget.PopupWindow;

public class Popup extends PopupWindow {
    View mLayout;

    public Popup(View layout, int width, int height) {
        // The true argument makes the popup focusable.
        super(layout, width, height, true);
        
        mLayout = layout;
        setOutsideTouchable(true);
        
        layout.setClickable(true);
        layout.setFocusableInTouchMode(true);
        
        
        update();
    }

    public void setBackgroundResource(int resid) {
    	mLayout.setBackgroundResource(resid);
    }
    
    public View getLayout() {
    	return mLayout;
    }
 
}
