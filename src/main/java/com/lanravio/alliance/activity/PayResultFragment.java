/*
 * Shows the payment-result page. On inflate it locks the home activity's sliding menu and wires
 * the go-to-order link, and on data preparation it fills the contact and address from the user's
 * stored delivery address. The slidingMenu field carries the menu from inflate to destroy, where
 * touch sliding is turned back on.
 */
package com.lanravio.alliance.activity;

import android.view.View;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.DeliveryAddressResponse;
import com.lanravio.alliance.fragment.BaseFragment;
import com.lanravio.alliance.fragment.MyOrderFragment;
import com.lanravio.alliance.util.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class PayResultFragment extends BaseFragment {
	private TextView goToOrderTv;
	private TextView nameAndPhoneTv;
	private TextView addressTv;
	/**
	 * Set only when the host is HomePageActivity and stays null otherwise, which onDestroy checks
	 * before restoring.
	 */
	private SlidingMenu slidingMenu;
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_pay_result;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		if(getActivity() instanceof HomePageActivity){
    	slidingMenu = ((HomePageActivity) this.getActivity()).getSlidingMenu();
        // disable touch sliding while this page is shown
        slidingMenu.setTouchModeAbove(2);
		}
		goToOrderTv=(TextView)contentView.findViewById(R.id.go_to_order);
		nameAndPhoneTv=(TextView)contentView.findViewById(R.id.user_name_and_phone);
		addressTv=(TextView)contentView.findViewById(R.id.user_address);
		goToOrderTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// When nothing is cached under "normal_mark", the order list is opened after going
				// back; any non-null value stops at back().
				String toMainPage=(String)FansApplaction.getInstance().popCache("normal_mark");
				back();
                if(toMainPage==null){
				MyOrderFragment fragment = new MyOrderFragment();
				changeContent(fragment);
				}
			}
		});
	}
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle("支付结果");
		DeliveryAddressResponse uAddress = Utils
				.convertToDeliveryAddressResponse(Utils
						.queryUserAdress(getUser().getId()));
	
		if(uAddress!=null)
		   {
		// Joins contact and phone with a tab, e.g. linkman "Li" and phone "555" give "Li\t555";
		// String.valueOf turns a null linkman into the text "null".
		nameAndPhoneTv.setText(new StringBuilder(String.valueOf(uAddress.getLinkman()))
				.append("\t").append(uAddress.getPhone_number()).toString());
		// A null area adds nothing, so area "A" with address "B" shows "AB", while a null area
		// shows just "B".
		addressTv.setText(new StringBuilder(uAddress.getArea() != null ? uAddress.getArea() : "").append(uAddress.getAddress()).toString());
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(slidingMenu!=null)
		{
		     // Mode 1 turns back on the touch sliding that onInflateView switched off with mode 2.
		     slidingMenu.setTouchModeAbove(1);
		}
	}
}
