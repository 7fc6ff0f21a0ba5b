/*
 * A medal dialog built in its constructor. It shows a separate AlertDialog, puts an inflated medal
 * layout into its window with the icon URL, name, optional level and message, and stretches that
 * window to the display width.
 */
package com.lanravio.alliance.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanravio.alliance.R;

public class MedalShowDialog extends BaseDialog {
	private View mView;
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	public MedalShowDialog(final Context context,
			final boolean cancelable, final DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	public MedalShowDialog(final Context context, final int theme) {
		super(context, theme);
	}

	 @SuppressLint("InlinedApi")
	public MedalShowDialog(Context context,final String url,final String showderc,final String medalName,final int medalLv) {
			 // The BaseDialog is set up with a bottom style, but this constructor fills in and
			 // shows the inner AlertDialog instead.
			 super(context,R.style.ActiviyDialogStyleBottom);           
			 AlertDialog dlg = new AlertDialog.Builder(context).create();
			 dlg.setCanceledOnTouchOutside(true);
	         // show runs before setContentView, so the dialog's window already exists when its
	         // content is replaced with mView.
	         dlg.show();//显示对话框
	         View mView = LayoutInflater.from(context).inflate(R.layout.medalshowdialog, null);
	         RemoteImageView icon = (RemoteImageView) mView.findViewById(R.id.medal_icon);
	         TextView medalNameTv = (TextView) mView.findViewById(R.id.medals_name);
	         TextView medallVTv = (TextView) mView.findViewById(R.id.medals_lv);
	         TextView medalShowMes = (TextView) mView.findViewById(R.id.medal_show_mes);
	         icon.setDefaultImageResource(0);
			 icon.setImageUri(url);
	         medalNameTv.setText(medalName);
	         // A level of -1 leaves the level text unset. Any other value is shown in the form
	         // (LV.3).
	         if (medalLv!=-1) {
	        	 medallVTv.setText("(LV."+String.valueOf(medalLv)+")");
			}
	         medalShowMes.setText(showderc);
	         Window window = dlg.getWindow();
	         window.setContentView(mView);
	         // The context is cast to Activity to reach its WindowManager, so it must be an
	         // Activity.
	         WindowManager windowManager = ((Activity)context).getWindowManager();   
	         Display display = windowManager.getDefaultDisplay(); 
	         WindowManager.LayoutParams lp = dlg.getWindow().getAttributes();    
	         // Only the width is set, to the full display width. The height keeps the value the
	         // window already had.
	         lp.width = display.getWidth();
	         dlg.getWindow().setAttributes(lp);  
	         
	   	}
	
}
