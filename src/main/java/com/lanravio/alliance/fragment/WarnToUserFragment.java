/*
 * Shows a title-less dialog where a moderator types a warning and passes it to the OnWarnClick
 * callback. The keyboard is forced open when the view is built and hidden before each dismiss.
 * Cancel just closes the dialog, while send passes the non-empty text to the callback and then
 * closes it.
 */
package com.lanravio.alliance.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.ViewUtils;

/**
 * 警告用户界面
 */
public class WarnToUserFragment extends DialogFragment implements View.OnClickListener {
	private ImageView cancleBtn;
	private EditText inputEt;
	private TextView sendBtn;
	private OnWarnClick onWarnClick;
	public void setOnWarnUserClick(OnWarnClick onWarnClick) {
		this.onWarnClick = onWarnClick;

	}
	/**
	 * Use this factory so the no-title style is set before the dialog is built.
	 */
	public static WarnToUserFragment newInstance() {
		WarnToUserFragment warnToUserFragment = new WarnToUserFragment();
		warnToUserFragment.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		return warnToUserFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// ColorDrawable(0) is fully transparent, so only the layout's own background shows around
		// the content.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View view = inflater.inflate(R.layout.fragment_warn_to_user, container,
				false);
		initView(view);
		return view;
	}

	private void initView(View view) {
		cancleBtn = (ImageView) view.findViewById(R.id.warn_cancle);
		sendBtn = (TextView) view.findViewById(R.id.warn_send);
		inputEt = (EditText) view.findViewById(R.id.warn_input);
		cancleBtn.setOnClickListener(this);
		sendBtn.setOnClickListener(this);
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Asks the keyboard to show for the input right away, before the user taps it.
		imm.showSoftInput(inputEt, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED,
				InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.warn_cancle:
			ViewUtils.hideSoftInputFromWindow(getActivity(), inputEt);
			dismiss();
			break;
		case R.id.warn_send:
			// With no listener set, send does nothing at all: no toast and no dismiss.
			if (onWarnClick != null) {
				String warnContent = inputEt.getText().toString();
				// Only an exactly empty string is refused; text made only of spaces is sent as it
				// is.
				if (warnContent
						.equals("")) {
					ToastMaster.popToast(
							getActivity(),
							"亲，警告内容不能为空哦");
				} else {
					onWarnClick.warnUser(warnContent);
					ViewUtils.hideSoftInputFromWindow(getActivity(), inputEt);
					dismiss();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Callback that receives the warning text from the send button.
	 */
	public interface OnWarnClick {
		public void warnUser(String warnContent);
	}
}
