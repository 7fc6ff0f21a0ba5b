/*
 * Searches topics by title and shows the matches in a lazily loaded list, where tapping one opens
 * its detail page. onInflateView wires the views once and binds the adapter to the items list.
 * Each search press throws away the previous filler and builds a new paged request for the typed
 * title. That request's fetcher pulls the item collection out of each page response. onRefreshData
 * restarts filling only when a filler already exists and is empty, so nothing is requested before
 * the first search.
 */
package com.lanravio.alliance.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.MyPublishTopicAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.SearchTopList;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.api.response.UnionPostList;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class SearchTopicFragment extends NetworkFragment implements View.OnClickListener, LazyLoadListViewFiller.OnFilledListenr, AdapterView.OnItemClickListener {

	private ImageView searchBtn;
	private EditText searchEt;

	private LazyloadListView topListView;
	private MyPublishTopicAdapter topAdapter;
	private List<UnionPostItem> items = new ArrayList<UnionPostItem>();
	private LazyLoadListViewFiller filler;

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		setActionBarSurrported(false);
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		searchBtn = (ImageView) contentView.findViewById(R.id.btn_top_search);
		searchEt = (EditText) contentView.findViewById(R.id.search_top_et);
		topListView = (LazyloadListView) contentView.findViewById(R.id.search_toplist);
		topAdapter = new MyPublishTopicAdapter(getActivity());
		// Deletion is switched off in the adapter for this screen, so results can only be opened.
		topAdapter.setDeleteAvailable(false);
		// The adapter holds the same list object that onItemClick indexes by position, so
		// positions in the list view must match indexes in items.
		topAdapter.setItemList(items);
		topListView.setAdapter(topAdapter);
		topListView.setOnItemClickListener(this);
		searchBtn.setOnClickListener(this);
		searchEt.setHint(getString(R.string.search_tops));
		// No search has run yet, so the list's loading indicator is hidden from the start.
		topListView.hideLoading();
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();
		// filler stays null until the first search, so a refresh before then does nothing, and a
		// list that already holds results is left alone.
		if (filler != null && filler.isEmpty()) {
			filler.startFillList();
		}
	}

	public static SearchTopicFragment newInstance() {
		SearchTopicFragment fragment = new SearchTopicFragment();
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_search_topic;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_top_search:
				searchBtn();
				break;
			default:
				break;
		}

	}

	private void searchBtn() {
		// The old filler is reset before a new one replaces it, so the earlier search is wound
		// down before the next one starts.
		if (filler != null) {
			filler.reset();
		}
		String searchContent = searchEt.getText().toString();
		// getText().toString() gives an empty string when nothing is typed; input such as "  " is
		// not trimmed and is sent as a title.
		if (searchContent != null && !searchContent.equals("")) {
			SearchTopList searchTopList = new SearchTopList();
			searchTopList.setPost_title(searchContent);
			PageableRequest request = new PageableRequest(searchTopList);
			request.setFanscode("fans062");
			request.setUserId(getUser().getId());
			filler = new LazyLoadListViewFiller(getActivity(), request, topListView);
			// Each page response is cast to a paged union post list, and its items are handed to
			// the filler as that page's rows.
			filler.setCollectionFetcher(new CollectionFetcher() {
				@Override
				public Collection<?> fetch(ApiResponse<?> response) {
					PageableResponse<UnionPostList> body = (PageableResponse<UnionPostList>) response;
					return body.getData().getItems();
				}
			});
			filler.setOnFilledListenr(this);
			filler.setDisplayLoadingDialog(true);
			filler.startFillList();
		} else {
			ToastMaster.popToast(getActivity(), getString(R.string.search_noinput));
		}
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage, org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// After the base handling, the filler is reset for every result delivered to this
		// fragment.
		filler.reset();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes the items list shared with the adapter, and the whole post is passed to
		// the detail fragment under "extra_post_item".
		UnionPostItem item = items.get(position);
		TopicDetailFragment fragment = new TopicDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putSerializable("extra_post_item", item);
		fragment.setArguments(bundle);
		changeContent(fragment);
	}
}
