/*
 * Shows a title-less dialog explaining postage when the pop type is ABAOUT_POSTAGE. popType, title
 * and tips travel through the arguments bundle and are read back in onCreateView, which then wires
 * a cancel button that dismisses the dialog.
 */
package com.lanravio.alliance.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.lanravio.alliance.R;

public class MallFragmentDialog extends DialogFragment {
	public static final int ABAOUT_POSTAGE =100 ;
	private String title;
	private String tips;

	/**
	 * Stores the values both in fields and in the arguments, so a recreated instance can still
	 * read them back in onCreateView.
	 */
	protected static MallFragmentDialog newInstance(int popType, String title, String tips) {
		MallFragmentDialog pdf = new MallFragmentDialog(popType, title, tips);
		Bundle args = new Bundle();
		args.putInt("popType", popType);
		args.putString("title", title);
		args.putString("tips", tips);
		pdf.setArguments(args);
		pdf.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		return pdf;
	}
	public MallFragmentDialog() {
	}
	private MallFragmentDialog(int popType,String title,String tips) {
		this.popType = popType;
		this.title = title;
		this.tips = tips;
	}
	private int popType;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = null;
		Bundle args = getArguments();
		if (args != null) {
			// Falls back to the current field value when the bundle has no "popType" key.
			popType = args.getInt("popType", popType);
			title = args.getString("title");
			tips = args.getString("tips");
		}
		// Transparent window background so only the inflated layout's own drawing shows.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		switch(popType){
		case ABAOUT_POSTAGE:
			contentView = inflater.inflate(R.layout.fragment_dialog_postage_explain, container, false);
			break;
		}
		setListeners(contentView);
		prepradData(title, tips);
		return contentView;
	}

	private void prepradData(String title, String tips) {
	}

	/**
	 * Requires the inflated layout to contain btn_cancle; clicking it closes the dialog.
	 */
	private void setListeners(View contentView) {
		Button btnCancle = (Button)contentView.findViewById(R.id.btn_cancle);
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	
}
