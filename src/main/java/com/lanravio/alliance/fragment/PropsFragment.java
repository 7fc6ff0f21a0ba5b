/*
 * Shows a list of VIP card options and lets the user buy one. onPrepareData sends a fans509
 * request. Its result fills PropsMallAdapter and stretches the list to the height of all its rows,
 * while a failure swaps the content for a retry label that resends the same request. Tapping a row
 * opens BuyPropsDialogFragment, and confirming it sends a fans510 request for that row's
 * detail_id. On fans510 success the chosen name is shown in a toast, and the cached User is
 * flagged as VIP and committed.
 */
package com.lanravio.alliance.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.User;
import com.lanravio.alliance.adapter.PropsMallAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.LoveEnergyPropsRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.LoveEnergyVIPResponse;
import com.lanravio.alliance.api.response.VIPTypeList;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.CusListView;
import com.lanravio.alliance.widget.CustomScrollView;

import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class PropsFragment extends NetworkFragment {
	private CusListView mListView;
	private PropsMallAdapter mAdapter;
	/**
	 * Method codes placed in the request header; doStuffWithResult and onRequestFailed compare
	 * request.getMethod() against them to tell the two calls apart.
	 */
	private final static String PROPS_METHOD = "fans509";
	private final static String PROPS_UPDATE_METHOD = "fans510";
	/**
	 * Name of the last row tapped, kept so the purchase success toast can name what was bought; it
	 * is null until a row is tapped.
	 */
	private String propsTimeType;
	private TextView textRetry;
	private CustomScrollView hasNet;

	/**
	 * 当需要实例化视图时需要做的特定操作
	 * 
	 * @param contentView
	 *            由getContentViewId()返回的布局初始化的视图
	 */
	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		mListView = (CusListView) contentView.findViewById(R.id.props_vip);
		hasNet = (CustomScrollView) contentView.findViewById(R.id.has_net);
		textRetry = (TextView) contentView.findViewById(R.id.retry);
		// The content stays hidden until the first fans509 result arrives.
		hasNet.setVisibility(View.GONE);
		mListView.setDivider(null);
		mAdapter = new PropsMallAdapter(getActivity());
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				VIPTypeList item = (VIPTypeList) mAdapter.getItem(position);
				synchronized (item) {
					// Set before the dialog opens, so it holds this row's name when the later
					// fans510 result is handled.
					propsTimeType = item.getD_name();
					buyProps("1", item);
				}

			}
		});
		textRetry.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				requestForProps();
			}
		});
	}

	/**
	 * 当需要准备界面显示的相关数据时
	 */
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.props_mall));
		requestForProps();
	}

	/**
	 * Asks for the list with items_id "1", the same value that the row click passes to buyProps
	 * for the purchase.
	 */
	private void requestForProps() {
		LoveEnergyPropsRequest body = new LoveEnergyPropsRequest();
		body.setItems_id("1");
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(PROPS_METHOD, getUser().getId()), body);
		asynRequest(apiRequest);
	}

	/**
	 * 获取该Fragment对应的布局ID
	 * 
	 * @return 该Fragment对应的布局ID
	 */
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_props;
	}

	/**
	 * 当处理请求结果时需要做的特定操作
	 * 
	 * @param request
	 *            被请求
	 * @param result
	 *            结果
	 */
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod().equals(PROPS_METHOD)) {
			textRetry.setVisibility(View.GONE);
			hasNet.setVisibility(View.VISIBLE);
			LoveEnergyVIPResponse resp = (LoveEnergyVIPResponse) result.getData();
			List<VIPTypeList> vipTypeLists = resp.getItems_list();
			mAdapter.setItemList(vipTypeLists);
			// Must follow setItemList, since the height is measured from the adapter's current
			// rows.
			setListViewHeightBasedOnChildren(mListView);
		}
		if (request.getMethod().equals(PROPS_UPDATE_METHOD)) {
			if (propsTimeType != null) {
				ToastMaster.popToast(getActivity(), "成功购买至尊荣誉VIP卡" + propsTimeType + "!");
			}
			User user = getUser();
			// Once the purchase succeeds, the cached user is flagged as VIP on the client side and
			// the change is committed.
			user.setIs_vip(1);
			user.commit();
		}
	}

	/**
	 * 当请求失败时的回调函数
	 * 
	 * @param request
	 *            被请求
	 * @param error
	 *            请求错误，携带有错误码和错误信息
	 */
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		if (request.getMethod().equals(PROPS_METHOD)) {
			hasNet.setVisibility(View.GONE);
			textRetry.setVisibility(View.VISIBLE);
		}
		if (request.getMethod().equals(PROPS_UPDATE_METHOD)) {
			// Every fans510 failure shows the same centered tip, whatever the HTTP error was.
			ToastMaster.popCenterTips(getActivity(), "又调皮了！", "先去积攒点爱能量吧！");
		}
	}

	/**
	 * Only shows the dialog. No request is sent unless onSureBuy fires, which builds the fans510
	 * body from propsType and the row's detail_id.
	 */
	private void buyProps(final String propsType, final VIPTypeList item) {
		BuyPropsDialogFragment fg = BuyPropsDialogFragment.newInstance(propsType, item.getD_name(),
				item.getD_power_value());
		fg.setOnSureBuyClickListener(new BuyPropsDialogFragment.OnSureBuyClick() {

			@Override
			public void onSureBuy() {
				LoveEnergyPropsRequest body = new LoveEnergyPropsRequest();
				body.setItems_id(propsType);
				body.setDetail_id(item.getDetail_id());
				FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(PROPS_UPDATE_METHOD, getUser().getId()),
						body);
				asynRequest(apiRequest);
			}
		});
		fg.show(getFragmentManager().beginTransaction(), null);
	}

	/**
	 * Sums each row's measured height plus the dividers between rows and sets that as the list's
	 * fixed height; for example, 3 rows of 120 px with 2 px dividers give 360 + 2 × 2 = 364.
	 */
	private void setListViewHeightBasedOnChildren(CusListView listView) {
		PropsMallAdapter listAdapter = (PropsMallAdapter) listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		int len = listAdapter.getCount();
		for (int i = 0; i < len; i++) {
			// Each row is built fresh with no recycled view and measured with measure(0, 0), which
			// means unspecified width and height, so each row reports its natural size.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1));
		listView.setLayoutParams(params);
	}

}
