/*
 * Shows the payment result with the user's locally stored delivery address and a link to the
 * orders. While hosted by HomePageActivity, it turns off touch opening of the sliding menu and
 * restores fullscreen touch in onDestroy. The order link goes back first, then opens
 * MyOrderFragment only when no normal_mark value was cached.
 */
package com.lanravio.alliance.fragment;

import android.view.View;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.api.response.DeliveryAddressResponse;
import com.lanravio.alliance.util.Utils;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

/**
 * 支付结果fragment
 */
public class PayResultFragment extends BaseFragment {
	private TextView goToOrderTv;
	private TextView nameAndPhoneTv;
	private TextView addressTv;
	private SlidingMenu slidingMenu;
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_pay_result;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		if (getActivity() instanceof HomePageActivity) {
			slidingMenu = ((HomePageActivity)getActivity()).getSlidingMenu();
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
		goToOrderTv = (TextView) contentView.findViewById(R.id.go_to_order);
		nameAndPhoneTv = (TextView)contentView.findViewById(R.id.user_name_and_phone);
		addressTv = (TextView)contentView.findViewById(R.id.user_address);
		goToOrderTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The mark is read through popCache. When it is null, the order list replaces the
				// content after back().
				String normalMark = (String) FansApplaction.getInstance().popCache("normal_mark");
				back();
				if (normalMark == null) {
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
		// The address is looked up locally by user id. When none is found, both address views keep
		// their layout text.
		DeliveryAddressResponse  uAddress = Utils.convertToDeliveryAddressResponse(Utils.queryUserAdress(getUser().getId()));
		if(uAddress != null){
			nameAndPhoneTv.setText(uAddress.getLinkman() + "\t" + uAddress.getPhone_number());
			// A null area becomes an empty prefix, so only the street address is shown.
			addressTv.setText((uAddress.getArea() != null ? uAddress.getArea() : "")+uAddress.getAddress());
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (slidingMenu != null) {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		}
	}

}
