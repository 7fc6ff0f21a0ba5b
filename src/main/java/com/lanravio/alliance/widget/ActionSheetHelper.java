package com.lanravio.alliance.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

public class ActionSheetHelper {

	/**
	 * Returns a new, empty ActionSheet. extra, when given, is shown above the buttons.
	 */
	public static Dialog createDialog(Context context, View extra) {
		ActionSheet sheet = new ActionSheet(context);
		if (extra != null) {
			sheet.addExtraView(extra);
		}
		return sheet;
	}
}
