/*
 * Builds and shows AlertDialogs and routes button or list taps to listener objects held in this
 * instance's fields. The three custom-layout methods show the dialog first, then replace its
 * window content with a layout and wire click handlers that invoke the stored listener and dismiss
 * the dialog. The list dialog uses the builder's item list instead. The matching setter must be
 * called before the user taps, because the handlers read the listener field only at click time.
 */
package com.lanravio.alliance.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lanravio.alliance.R;

public class SimpleDialog {

	public interface DialogLeftRightClickListner {
		public void onPositiveButtonClicked();

		public void onNegativeButtonClicked();
	}

	public interface DialogTipsListener {
		public void onPositiveButtonClicked();
	}

	public interface DialogListTipsListener {
		public void listOnItem(int position);
	}
	private int listPosition = 0;

	// 回调函数
	private DialogLeftRightClickListner callBack;
	/**
	 * Listener for DailogTips; it may stay null, which that dialog tolerates.
	 */
	private DialogTipsListener tipsCallBack;
	/**
	 * Listener for CustListDialog; it receives the tapped item's index and must be set before a
	 * tap.
	 */
	private DialogListTipsListener listCallBack;

	/**
	 * Title : 对话框标题 Content: 对话框内容
	 * 
	 * @param mContext
	 * @param title
	 * @param content
	 * @return
	 */
	public AlertDialog CustDailgLeftAndRight(Context mContext, String title, String content) {
		// callBack must be set before either button is tapped, since both handlers call it without
		// a null check.
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();

		dlg.show();
		Window window = dlg.getWindow();

		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setGravity(Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// The layout is set only after show(), because AlertDialog installs its own content when
		// first shown and would replace a layout set earlier.
		window.setContentView(R.layout.dialogleftandright);
		TextView Title = (TextView) window.findViewById(R.id.dialog_title);
		TextView Content = (TextView) window.findViewById(R.id.dialog_content);
		
		// The message area is fixed at a height of two lines.
		Content.setLines(2);
	
		Title.setText(title);
		Content.setText(content);

		// The view named ok is the negative button and fires onNegativeButtonClicked; cancle is
		// the positive one.
		TextView ok = (TextView) window.findViewById(R.id.dialog_negative);

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				callBack.onNegativeButtonClicked();
				dlg.dismiss();
			}
		});
		TextView cancle = (TextView) window.findViewById(R.id.dialog_positive);
		cancle.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				callBack.onPositiveButtonClicked();
				dlg.dismiss();
			}
		});
		return dlg;

	}

	/**
	 * Title : 对话框标题 Content: 对话框内容 OK: 对话框按钮
	 * 
	 * @param mContext
	 * @param title
	 * @param content
	 * @param negativeStr
	 * @param positiveStr
	 * @return
	 */
	public AlertDialog CustDailgModifyBtn(Context mContext, String title, String content, String negativeStr, String positiveStr) {
		AlertDialog dlg = null;
		// mContext must be an Activity or the cast throws ClassCastException; if the Activity is
		// finishing, no dialog is created and null is returned.
		Activity activity=(Activity)mContext;
		if(activity.isFinishing()){
		}else{
			 dlg = new AlertDialog.Builder(mContext).create();
		
			dlg.show();
			Window window = dlg.getWindow();

			WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
			wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

			window.setGravity(Gravity.CENTER);
			window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			window.setContentView(R.layout.dialogleftandright);
			TextView Title = (TextView) window.findViewById(R.id.dialog_title);
			TextView Content = (TextView) window.findViewById(R.id.dialog_content);

			Title.setText(title);
			// Turns the literal two-character sequence backslash-n into a line break, so the text
			// a\nb received as plain characters shows on two lines; content must not be null.
			String c=content.replace("\\n", "\n");
			Content.setText(c);

			TextView ok = (TextView) window.findViewById(R.id.dialog_negative);
			ok.setText(negativeStr);
			// dlg is assigned inside the branch and so is not final; the click listeners capture
			// this final copy instead.
			final AlertDialog dialog1 = dlg;
			ok.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					callBack.onNegativeButtonClicked();
					dialog1.dismiss();
				}

			});
			TextView cancle = (TextView) window.findViewById(R.id.dialog_positive);
			cancle.setText(positiveStr);
			cancle.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					callBack.onPositiveButtonClicked();

					dialog1.dismiss();
				}
			});
		}
		return dlg;

	}

	/**
	 * Title : 对话框标题 tipList: 提示列表 
	 * @param mContext
	 * @param title
	 * @param tipList
	 */
	public void CustListDialog(Context mContext, String title, String tipList[]) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(title);

		builder.setItems(tipList, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which is the index into tipList of the tapped item, passed on unchanged.
				listCallBack.listOnItem(which);

			}
		});

		builder.show();

	}

	public AlertDialog DailogTips(Context mContext, String title, String content) {
		// Use the Builder class for convenient dialog construction
		final AlertDialog dlg = new AlertDialog.Builder(mContext).create();

		dlg.show();
		Window window = dlg.getWindow();

		WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
		wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;

		window.setGravity(Gravity.CENTER);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置窗口的内容页面
		window.setContentView(R.layout.dialogle_tips);

		TextView Title = (TextView) window.findViewById(R.id.dialog_title);
		TextView Content = (TextView) window.findViewById(R.id.dialog_content);

		Title.setText(title);
		Content.setText(content);

		TextView ok = (TextView) window.findViewById(R.id.dialog_positive);

		ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Unlike the two-button dialogs, this one tolerates a missing listener and simply
				// dismisses.
				if (tipsCallBack != null) {
					tipsCallBack.onPositiveButtonClicked();
				}
				dlg.dismiss();
			}
		});

		return dlg;

	}

	/**
	 * 设置dialog回调事件
	 * 
	 * @param callback
	 */
	public void SetDialogLeftRightOnClick(DialogLeftRightClickListner callback) {
		// Replaces any earlier listener; dialogs already showing use the new one on their next
		// tap, since the field is read at click time.
		this.callBack = callback;
	}

	public void setDialogTipsOnClick(DialogTipsListener callBack) {
		this.tipsCallBack = callBack;
	}

	public void setDialogListTipsOnClick(DialogListTipsListener callBack) {
		this.listCallBack = callBack;
	}


}
