/*
 * Searches stars by name in a paged lazy-load list and lets the user follow or unfollow each
 * result. A LazyLoadListViewFiller owns the fans060 paged request. The search button rewrites the
 * name in that request's body and restarts the filler, and fans060 results replace the items list
 * shown by SearchStartAdapter. The adapter's follow callback sends a fans061 request and records
 * it in pendingToggles, so the matching result can flip that star's isattention flag and redraw
 * the list.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.SearchStartAdapter;
import com.lanravio.alliance.api.request.AttentionStartPost;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.StartNameVerification;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.StarDetail;
import com.lanravio.alliance.api.response.StartList;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class SearchStartFragment extends NetworkFragment implements View.OnClickListener,
		LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher {
	private ImageView searchBtn;
	private EditText searchEt;
	private LazyloadListView startList;
	private LazyLoadListViewFiller filler;
	private SearchStartAdapter searchAdpter;
	private List<StarDetail> items = new ArrayList<StarDetail>();
	/**
	 * Keyed by object identity, so a fans061 result is matched to the exact request object that
	 * was sent; each entry is removed when its result arrives.
	 */
	private final Map<ApiRequest, StarDetail> pendingToggles = new IdentityHashMap<ApiRequest, StarDetail>();
	/**
	 * True unless the arguments set notInTop; read through isInTop().
	 */
	private boolean inTop = true;

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		searchBtn = (ImageView) contentView.findViewById(R.id.btn_search);
		searchEt = (EditText) contentView.findViewById(R.id.search_et);
		startList = (LazyloadListView) contentView.findViewById(R.id.search_startlist);
		searchAdpter = new SearchStartAdapter(getActivity());
		searchAdpter.setItemList(items);
		startList.setAdapter(searchAdpter);
		searchAdpter.SetStartOnClick(new SearchStartCallBack() {

			@Override
			public void attenclick(int position) {
				StarDetail item = items.get(position);
				AttentionStartPost post = new AttentionStartPost();
				post.setStart_id(item.getStart_id());
				// An isattention of "0" sends op "1" and any other value sends op "0"; the result
				// handler flips the flag by the same rule.
				if (item.getIsattention().equals("0")) {
					post.setOp("1");
				} else {
					post.setOp("0");
				}
				FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans061", getUser().getId()), post);
				pendingToggles.put(apiRequest, item);
				asynRequest(apiRequest);
			}
		});
		StartNameVerification NameVerifycation = new StartNameVerification();
		// The filler starts with an empty name and is not started here. onRefreshData starts it
		// only while it is empty, and the search button fills in the name.
		NameVerifycation.setStart_name("");
		startList.hideLoading();
		PageableRequest request = new PageableRequest(NameVerifycation);
		request.setFanscode("fans060");
		request.setUserId(getUser().getId());
		filler = new LazyLoadListViewFiller(getActivity(), request, startList);
		filler.setOnFilledListenr(this);
		filler.setCollectionFetcher(this);
		searchBtn.setOnClickListener(this);
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();
		// filler is null until onInflateView has run; the isEmpty check keeps a refresh from
		// restarting a list that already has content.
		if (filler != null && filler.isEmpty()) {
			filler.startFillList();
		}
	}

	public interface SearchStartCallBack {
		void attenclick(int position);
	}

	public static SearchStartFragment newInstance() {
		SearchStartFragment fragment = new SearchStartFragment();
		return fragment;
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_search_start;
	}

	/**
	 * 当需要准备界面显示的相关数据时
	 */
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		Bundle bundle = getArguments();
		if (bundle != null) {
			getArguments().getBoolean("baseParameter", false);
			// Missing arguments or a missing notInTop key leave inTop true, since getBoolean
			// defaults to false.
			inTop = getArguments().getBoolean("notInTop") ? false : true;
		}
		setTitle(getString(R.string.search_start));
		setLeftActionItem(R.drawable.appback);
	}

	@Override
	public void onActionBarItemClick(View item, int position) {
		super.onActionBarItemClick(item, position);
		// 左侧返回按钮
		if (position == -1) {
			ViewUtils.hideSoftInputFromWindow(getActivity(), searchEt);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_search:
			onSearchBtnClick();
			break;

		}
	}

	private void onSearchBtnClick() {
		String searchContent = searchEt.getText().toString();
		// Empty input only shows a toast; the request and the list are left as they are.
		if (searchContent != null && !searchContent.equals("")) {
			// reset runs before the body is changed and startFillList runs after it, so the new
			// search starts from a reset filler with the new name.
			filler.reset();
			PageableRequest req = (PageableRequest) filler.getRequest();
			StartNameVerification body = (StartNameVerification) req.getRequestBody();
			body.setStart_name(searchContent);
			filler.startFillList();
			ViewUtils.hideSoftInputFromWindow(getActivity(), searchEt);
		} else {
			ToastMaster.popToast(getActivity(), getString(R.string.search_noinput));
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod().equals("fans060")) {
			// Each fans060 result replaces the items list rather than adding to it, so the adapter
			// shows only the items of the latest result.
			if (items != null)
				items.clear();
			StartList detail = (StartList) result.getData();
			items.addAll(detail.getItems());
			searchAdpter.setItemList(items);
		} else if (request.getMethod().equals("fans061")) {
			// remove returns null for a request that is not in pendingToggles, and then nothing is
			// changed.
			StarDetail detail = pendingToggles.remove(request);
			if (detail != null) {
				if (detail.getIsattention().equals("0")) {
					detail.setIsattention("1");
				} else {
					detail.setIsattention("0");
				}
				searchAdpter.notifyDataSetChanged();
			}
		}
	}

	public boolean isInTop() {
		return inTop;
	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		// Hands the filler the items of the page's StartList.
		PageableResponse<StartList> resp = (PageableResponse<StartList>) response;
		StartList list = resp.getData();
		return list.getItems();
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
	}

}
