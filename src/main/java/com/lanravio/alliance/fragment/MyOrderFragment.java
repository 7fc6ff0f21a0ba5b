/*
 * Shows the signed-in user's orders in a paged list. A tap fetches the ordered goods ("fans600_2")
 * and then routes on payment status. onItemClick copies the order id, pay status, count and
 * attribute into fields, and doStuffWithResult reads them when the goods reply arrives, so they
 * describe the order tapped most recently. A payType of 1 opens goods details, a payType of 0
 * launches cash confirmation, and any other value only writes the cache. onResume reloads the list
 * and shows the pay result page when "buy_success_cash" is "2".
 */
package com.lanravio.alliance.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.ConfirmCashOrderActivity;
import com.lanravio.alliance.activity.GoodsDetailsActivity;
import com.lanravio.alliance.adapter.MyOrderAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.MallBuyGoodsRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PageableRequestBody;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.MallGoodsItem;
import com.lanravio.alliance.api.response.MyOrderItem;
import com.lanravio.alliance.api.response.MyOrderListResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.widget.LazyloadListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class MyOrderFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher, AdapterView.OnItemClickListener {
	private LazyloadListView myOrderList;
	private MyOrderAdapter myOrderAdapter;

	private List<MyOrderItem> items = new ArrayList<MyOrderItem>();
	private LazyLoadListViewFiller filler;
	/**
	 * -1 until an order is tapped, and it matches neither routing branch.
	 */
	private int payType = -1;
	private String orderId;
	private String attribute;
	private int counts;
	/**
	 * Captured once at inflate as text, so a change to the user's power value after that is not
	 * seen here.
	 */
	private String currentLoveEnergy;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_my_order;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		currentLoveEnergy = String.valueOf(getUser().getPower_value());
		myOrderList = (LazyloadListView) contentView
				.findViewById(R.id.topic_list);
		myOrderAdapter = new MyOrderAdapter(getActivity());
		myOrderList.setAdapter(myOrderAdapter);
		myOrderList.setOnItemClickListener(this);
		// Both flags false: image loading continues while the list scrolls or flings.
		myOrderList.setOnScrollListener(new PauseOnScrollListener(ImageLoader
				.getInstance(), false, false));
		myOrderAdapter.setItemList(items);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_my_order));
		requestForMyOrderList();
	}

	@Override
	public void onResume() {
		super.onResume();
		// A finished cash payment reloads the list and shows the result page
		String isPaySuccess = (String) FansApplaction.getInstance().popCache(
				"buy_success_cash");
		// filler is null until onPrepareData runs, so an earlier flag does nothing.
		if (filler != null && isPaySuccess != null
				&& isPaySuccess.equals("2")) {
			filler.startFillList();
			PayResultFragment payResultFragment = new PayResultFragment();
			changeContent(payResultFragment);
		}
	}

	private void requestForMyOrderList() {
		// The body is empty; the list is selected only by the header's user id.
		PageableRequest request = new PageableRequest(new RequestHeader(
				"fans099", getUser().getId()), new PageableRequestBody());
		filler = new LazyLoadListViewFiller(getActivity(), request, myOrderList);
		filler.setOnFilledListenr(this);
		filler.setCollectionFetcher(this);
		filler.startFillList();
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {

	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		PageableResponse<MyOrderListResponse> pageableResponse = (PageableResponse<MyOrderListResponse>) response;
		return pageableResponse.getData().getItems();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MyOrderItem item = (MyOrderItem) myOrderAdapter.getItem(position);
		// Stores this order's details for doStuffWithResult, then asks for the goods with the
		// order's goods id.
		if (item != null) {
			orderId = item.getOrder_id();
			payType = item.getPay_status();
			counts = item.getNumber();
			attribute = item.getAttribute();
			MallBuyGoodsRequest requestBody = new MallBuyGoodsRequest();
			requestBody.setId(item.getGoods_id());
			FansApiRequest request = new FansApiRequest(new RequestHeader(
					"fans600_2", getUser().getId()), requestBody);
			asynRequest(request);
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if ("fans600_2".equals(request.getMethod())) {
			// The reply data must be a MallGoodsItem; a null reply does nothing.
			MallGoodsItem response = (MallGoodsItem) result.getData();
			if (response != null) {
				if (payType == 1) {
					Intent intent = new Intent(getActivity(),
							GoodsDetailsActivity.class);
					intent.putExtra("goodsinfo", response);
					intent.putExtra("lovecount",
							currentLoveEnergy);
					// Goods details open with "has_address" true and the power value captured at
					// inflate.
					intent.putExtra("has_address", true);
					startActivity(intent);
				} else if (payType == 0) {
					ConfirmCashOrderActivity.launch(getActivity(), response,
							counts, attribute, orderId);
				}
				// The goods id and "normal_mark" are cached for every non-null reply, whichever
				// branch ran.
				FansApplaction.getInstance().quickCache("goodsId",
						response.getId());
				FansApplaction.getInstance().quickCache("normal_mark", "1");
			}

		}

	}
}
