/*
 * Shows a no-title dialog confirming a VIP prop purchase, displaying the duration and love cost,
 * and calls a caller-supplied listener when the user confirms. newInstance puts the three values
 * into the arguments and onCreateView reads them back, so a fragment built with the empty
 * constructor still gets them. Only props type "1" has a layout; initView then binds both buttons
 * and fills the texts.
 */
package com.lanravio.alliance.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanravio.alliance.R;

/**
 * 购买道具界面
 */
public class BuyPropsDialogFragment extends DialogFragment {

	private String dTime;
	private String loveCount;
	private String propsType;

	/**
	 * Held only in memory, unlike the three strings kept in the arguments; set it before the user
	 * can confirm.
	 */
	private OnSureBuyClick onSureBuyClic;

	public void setOnSureBuyClickListener (OnSureBuyClick onSureBuyClick){
		this.onSureBuyClic=onSureBuyClick;
	}

	public BuyPropsDialogFragment(){}

	/**
	 * Values set here are overwritten in onCreateView whenever arguments exist.
	 */
	public BuyPropsDialogFragment(String propsType,String dTime, String loveCount){
		this.dTime = dTime;
		this.loveCount  = loveCount;
		this.propsType = propsType;
	}

	public static BuyPropsDialogFragment newInstance(String propsType,String dTime, String loveCount) {
		BuyPropsDialogFragment fragment = new BuyPropsDialogFragment(propsType,dTime, loveCount);
		Bundle args = new Bundle();
		args.putString("propsType", propsType);
		args.putString("dTime", dTime);
		args.putString("loveCount", loveCount);
		fragment.setArguments(args);
		int style = DialogFragment.STYLE_NO_TITLE, theme = 0;
		fragment.setStyle(style, theme);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = null;
		Bundle args = getArguments();
		if (args != null) {
			propsType = args.getString("propsType");
			dTime = args.getString("dTime");
			loveCount = args.getString("loveCount");
		}

		// A transparent window background leaves only the inflated layout's own background
		// visible.
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// No other type has a layout, so view stays null for them.
		if(propsType.equals("1")){
			view = inflater.inflate(R.layout.fragment_buy_props, container, false);
		}

		initView(view);
		return view;
	}
	/**
	 * 设置View的属性
	 */
	private void initView(View view) {
		if(propsType.equals("1")){
			TextView duringTime = (TextView)view.findViewById(R.id.d_time);
			TextView needLove  = (TextView)view.findViewById(R.id.love_cost);

			view.findViewById(R.id.buy_give_up).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
			view.findViewById(R.id.sure_exchange).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Confirming closes the dialog and then calls the listener; with no listener
					// set, the click does nothing.
					if(onSureBuyClic !=null){
						dismiss();
						synchronized (this) {
							onSureBuyClic.onSureBuy();
						}
					}
				}
			});
			//当前展示的是道具 VIP身份的
			duringTime.setText("VIP/"+dTime);
			// The cost string is shown exactly as passed in.
			needLove.setText(loveCount);
		}
	}

	/**
	 * Implemented by the caller to carry out the purchase after confirmation.
	 */
	public interface OnSureBuyClick{
		void onSureBuy();
	}
}
