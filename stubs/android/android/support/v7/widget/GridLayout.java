/*
 * Stand-in for the support library's android.support.v7.widget.GridLayout (gridlayout-v7 is
 * served only as an aar): the platform's GridLayout under the support name.
 */
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

public class GridLayout extends android.widget.GridLayout {
	public GridLayout(Context context) {
		super(context);
	}

	public GridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
