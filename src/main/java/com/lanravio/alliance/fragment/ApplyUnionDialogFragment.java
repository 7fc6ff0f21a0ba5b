/*
 * Dialog that collects an idol name and a QQ number and hands both to the listener set through
 * setOnapplyUnionClick. Send checks that both trimmed fields are filled, and otherwise shows a
 * toast and keeps the dialog open. Any other click closes the dialog after hiding the keyboard.
 * With no listener set, a valid send just closes without passing the input on.
 */
package com.lanravio.alliance.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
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
 * 申请开通部落：输入偶像名字和QQ号，由调用者发送。
 */
public class ApplyUnionDialogFragment extends DialogFragment implements View.OnClickListener {
	private EditText nameEt;
	private EditText qqEt;
	private OnApllyUnionClick onApllyUnionClick;

	public ApplyUnionDialogFragment() {
		// Set in the constructor so the style is in place before the dialog is created.
		setStyle(DialogFragment.STYLE_NO_TITLE, 0);
	}

	public void setOnapplyUnionClick(OnApllyUnionClick onApllyUnionClick) {
		this.onApllyUnionClick = onApllyUnionClick;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// A transparent window background lets the layout's own background shape show.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
		View view = inflater.inflate(R.layout.fragment_apply_union, container, false);
		nameEt = (EditText) view.findViewById(R.id.apply_union_name);
		qqEt = (EditText) view.findViewById(R.id.apply_union_qq);
		((ImageView) view.findViewById(R.id.apply_union_cancle)).setOnClickListener(this);
		((TextView) view.findViewById(R.id.apply_union_send)).setOnClickListener(this);
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT is only a request, so the keyboard may not appear.
		imm.showSoftInput(nameEt, InputMethodManager.SHOW_IMPLICIT);
		return view;
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.apply_union_send) {
			String name = nameEt.getText().toString().trim();
			String qq = qqEt.getText().toString().trim();
			// Because of trim, input made only of spaces counts as empty.
			if (TextUtils.isEmpty(name) || TextUtils.isEmpty(qq)) {
				ToastMaster.popToast(getActivity(), getString(R.string.apply_union_empty));
				return;
			}
			if (onApllyUnionClick != null) {
				onApllyUnionClick.applyUnion(name, qq);
			}
		}
		// Reached on cancel and after a successful send, but not after the empty-field toast.
		ViewUtils.hideSoftInputFromWindow(getActivity(), nameEt);
		dismiss();
	}

	public interface OnApllyUnionClick {
		public void applyUnion(String name, String qqNum);
	}
}
