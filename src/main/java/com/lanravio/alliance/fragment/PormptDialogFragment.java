/*
 * Shows an untitled dialog with a transparent window whose content depends on a pop type given to
 * newInstance. The NO_ENOUGH_LOVE type inflates the failed-prompt layout, wires its cancel button
 * to dismiss, and writes the given name, in its own colour span, ahead of a fixed message. The pop
 * type and texts travel both in fields and in the argument Bundle, and onCreateView reads the
 * Bundle back before building the view.
 */
package com.lanravio.alliance.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lanravio.alliance.R;

/**
 * 一个特殊类型的DialogFragment界面，为Dialog中的几种情形
 *
 */
public class PormptDialogFragment extends DialogFragment {
	public static final int SEND_FLOWER = 101;//弹出用户送花的dialog
	public static final int NO_ENOUGH_LOVE = 102;//弹出用户爱能量不足的提示dialog
	public static final int SUCCESS_SEND_FLOWER = 103;//送花成功的提示框
	
	private TextView idolName;
	private TextView userName;
	private TextView thanksTips;
	private TextView noLoveTv;
	
	private Button sendFlowerBtn1;
	private Button sendFlowerBtn2;
	private Button sendFlowerBtn3;
	private Button sendFlowerBtn4;
	
	private String name;
	private String oName;
	private String tips;
	private int popType;
	
	private OnSendFlowerClick sendFlowerClick;
	
	/**
	 * Sets the fields through the private constructor and also copies the same values into the
	 * argument Bundle, because a fragment recreated by the system comes back through the public
	 * no-argument constructor with only its arguments. STYLE_NO_TITLE drops the dialog title bar.
	 */
	protected static PormptDialogFragment newInstance(int popType,String name,String oName,String tips){
		PormptDialogFragment pdf = new PormptDialogFragment(popType,name,oName,tips);
		Bundle args = new Bundle();
		args.putInt("popType", popType);
		args.putString("name", name);
		args.putString("oName", oName);
		args.putString("tips", tips);
		pdf.setArguments(args);
		pdf.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
		return pdf;
	}
	
	/**
	 * Used when the fragment is recreated; fields are then filled only from the arguments in
	 * onCreateView.
	 */
	public PormptDialogFragment(){}
	
	private PormptDialogFragment(int popType,String name,String oName,String tips){
		this.popType = popType;
		this.name = name;
		this.tips = tips;
		this.oName = oName;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View contentView = null;
		// Bundle values overwrite whatever the constructor set; with no Bundle the constructor
		// values stay.
		Bundle args = getArguments();
		if (args != null) {
			popType = args.getInt("popType");
			name = args.getString("name");
			oName = args.getString("oName");
			tips = args.getString("tips");
		}
		// A transparent window background lets the layout draw its own frame instead of the
		// default dialog panel.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		// Only NO_ENOUGH_LOVE has a layout chosen here; the other type constants select nothing in
		// this switch.
		switch (popType) {
		case NO_ENOUGH_LOVE:
			contentView = inflater.inflate(R.layout.fragment_prompt_failed_dialog, container, false);
			break;
		}
		// setListeners must run first because it is what looks up noLoveTv, the view prepradData
		// writes into.
		setListeners(contentView);
		prepradData(name,oName,tips);
		return contentView;
	}

	private void prepradData(String name,String oName,String tips) {
		// With name "A", the bold part is " A" of length 2, so the span covers offsets 0 to 2.
		// EXCLUSIVE_EXCLUSIVE keeps the message appended afterwards out of the span.
		if(popType == NO_ENOUGH_LOVE&&name!=null){
			String text = "，赶紧去收集点爱能量啊.\n\n偶像的荣誉就靠你了。";
			String blod = " "+name;
            int start = 0,len = blod.length();
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append(blod);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ff3e3c3c"));
            builder.setSpan(span, start, start+len,  Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            builder.append(text);
            noLoveTv.setText(builder);
		}
		if(popType == SUCCESS_SEND_FLOWER&&name!=null){
		}
	}

	private void setListeners(View contentView) {
		noLoveTv = (TextView)contentView.findViewById(R.id.tv_no_love);
		
		View cancleBtn = contentView.findViewById(R.id.send_cancle_btn);
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		
	}
	

	/**
	 * 此接口用来实现用户给偶像送花点击监听
	 *
	 */
	public interface OnSendFlowerClick{
		void sendOne();
		void sendNine();
		void sendNinetyNine();
		void sendLargeRose();
	}

	public void setOnSendFlowerListener(OnSendFlowerClick sendFlowerClick) {
		this.sendFlowerClick = sendFlowerClick;
	}


}
