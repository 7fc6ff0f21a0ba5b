package com.lanravio.alliance.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * List sized to all its rows (see CusListView).
 */
public class MyListView extends CusListView {

	public MyListView(Context context) {
		super(context);
	}

	public MyListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
