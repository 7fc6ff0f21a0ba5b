/*
 * Shows a short preview of album items for the id from the arguments, plus a link to the full
 * StarPicFragment list. requestForAlubmList sends one "fans701" request with a page size of 3
 * through asynRequest. The results arrive in doStuffWithResult or onRequestFailed, which choose
 * between the content, no-data and retry views. onClick handles both the "more" link and the retry
 * text, and retry re-runs the whole request. onPreInflate turns action bar support off before the
 * view is inflated.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.StarPicAdapter;
import com.lanravio.alliance.api.request.IdolNewsRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.response.IdolAlubmItem;
import com.lanravio.alliance.api.response.IdolAlubmResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.widget.CusGridView;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class StarPicSummaryFragment extends NetworkFragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private String unionId;
	private IdolNewsRequest requestBody;
	private StarPicAdapter adapter;
	private TextView textRetry;
	private TextView textNoData;
	private LinearLayout content;
	private CusGridView pictureList;
	/**
	 * Replaced by the server's list on each result, and may be null when the response has no
	 * items.
	 */
	private List<IdolAlubmItem> items;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_star_pic_summary;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		if(bundle != null){
			unionId = bundle.getString("baseParameter");
		}

		textRetry = (TextView) contentView.findViewById(R.id.retry);
		textNoData = (TextView) contentView.findViewById(R.id.no_data);
		pictureList = (CusGridView) contentView.findViewById(R.id.idol_pictrue_list);
		content = (LinearLayout) contentView.findViewById(R.id.idol_pic_content);
		
		contentView.findViewById(R.id.more_star_news).setOnClickListener(this);
		textRetry.setOnClickListener(this);
	}
	
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		pictureList.setOnItemClickListener(this);
		requestForAlubmList();
	}
	
	private void requestForAlubmList() {
		// Recreated on every request, including retries, so a retry never shows stale items.
		adapter = new StarPicAdapter(getActivity(),101);
		pictureList.setAdapter(adapter);
		items = new ArrayList<IdolAlubmItem>();
		requestBody = new IdolNewsRequest();
		requestBody.setIdol_id(unionId);
		// Only a page of 3 is requested because this is a preview, and the full list lives in
		// StarPicFragment.
		requestBody.setPageSize(3);
		PageableRequest request = new PageableRequest(new RequestHeader("fans701",getUser().getId()),requestBody);
		// The answer comes back asynchronously through doStuffWithResult or onRequestFailed, not
		// as a return value.
		asynRequest(request);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// These callbacks receive every request this fragment sends, so the method name picks out
		// the album request.
		if("fans701".equals(request.getMethod())){
			PageableResponse<IdolAlubmResponse> resp = (PageableResponse<IdolAlubmResponse>) result;
			IdolAlubmResponse ir = resp.getData();
			items = ir.getItems();
			// A null list and an empty list both lead to the no-data state.
			if(items != null && items.size() > 0){
				content.setVisibility(View.VISIBLE);
				textRetry.setVisibility(View.GONE);
				textNoData.setVisibility(View.GONE);
				// The adapter only gets the list when it is non-empty; otherwise the content
				// layout is hidden instead.
				adapter.setList(items);
			}else{
				content.setVisibility(View.GONE);
				textRetry.setVisibility(View.GONE);
				textNoData.setVisibility(View.VISIBLE);
			}
		}
	}
	
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		if("fans701".equals(request.getMethod())){
			// Only the retry text stays visible, and tapping it sends the request again through
			// onClick.
			content.setVisibility(View.GONE);
			textRetry.setVisibility(View.VISIBLE);
			textNoData.setVisibility(View.GONE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		IdolAlubmItem item = (IdolAlubmItem) adapter.getItem(position);
		// A null item from the adapter is ignored.
		if(item != null){
			Bundle bundle = new Bundle();
			StarPicDetailFragment statuesFragment = new StarPicDetailFragment();
			bundle.putString("userName", item.getNick_name());
			bundle.putString("userImg", item.getUser_img());
			bundle.putString("addTime", item.getAdd_time());
			bundle.putString("alubmId", item.getId());
			bundle.putString("alubmTitle", item.getTitle());
			statuesFragment.setArguments(bundle);
			changeContent(statuesFragment);
		}
	}

	public static StarPicSummaryFragment newInstance() {
		StarPicSummaryFragment fragemnt = new StarPicSummaryFragment();
		return fragemnt;
	}
	
	@Override
    protected void onPreInflate(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
        setActionBarSurrported(false);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_star_news:
			StarPicFragment fragemnt = StarPicFragment.newInstance();
			// Passes the same unionId on, so the full list loads for the same idol.
			setArguments(fragemnt, unionId);
			changeContent(fragemnt);
			break;

		case R.id.retry:
			// The retry text stays visible until the new result or failure arrives and updates the
			// views.
			requestForAlubmList();
			break;

		default:
			break;
		}
	}
}
