/*
 * Searches the members of one union by nickname and opens the chosen member's home page.
 * onInflateView reads the union id from the arguments, builds a single paged request and its
 * filler, and forces the soft keyboard up on the search field. Each search press resets that
 * filler, writes the typed nickname into the same request body and fills again, so every search
 * reuses the union id set at inflation. Results reach the fragment two ways: fetch hands each
 * page's member collection to the filler, and doStuffWithResult replaces the items list with the
 * members of any fans044 response.
 */
package com.lanravio.alliance.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.SearchUnionMemberAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.UnionMemberSearchRequest;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.api.response.UnionMemberList;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.LazyloadListView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class SearchUnionMemberFragment extends NetworkFragment
		implements View.OnClickListener, AdapterView.OnItemClickListener, LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher {

	private LazyloadListView unionMemberList;
	private LazyLoadListViewFiller filler;
	private SearchUnionMemberAdapter searchAdpter;
	private List<UnionMember> items = new ArrayList<UnionMember>();
	private String unionId;
	private EditText searchEt;
	private ImageView searchBtn;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_search_unionmember;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle=getArguments();
		if (bundle!=null) {
			// unionId stays null when no arguments were set, and the null is still written into
			// the request body below.
			unionId = getArguments().getString("baseParameter");
		}
		searchBtn = (ImageView) contentView.findViewById(R.id.btn_search);
		searchEt = (EditText) contentView.findViewById(R.id.search_et);
		unionMemberList = (LazyloadListView) contentView.findViewById(R.id.search_startlist);
		searchAdpter = new SearchUnionMemberAdapter(getActivity());
		searchAdpter.setItemList(items);
		unionMemberList.setAdapter(searchAdpter);
		unionMemberList.setOnItemClickListener(this);
		UnionMemberSearchRequest regist = new UnionMemberSearchRequest();
		regist.setUnion_id(unionId);
		unionMemberList.hideLoading();
		PageableRequest request = new PageableRequest(regist);
		request.setFanscode("fans044");
		request.setUserId(getUser().getId());
		// The filler exists from inflation on, so onRefreshData can start a fill that carries only
		// the union id, before any nickname is typed.
		filler = new LazyLoadListViewFiller(getActivity(), request, unionMemberList);
		filler.setOnFilledListenr(this);
		filler.setCollectionFetcher(this);
		searchBtn.setOnClickListener(this);
		// SHOW_FORCED keeps the keyboard up until it is hidden explicitly, which is why both the
		// back action and a search hide it through ViewUtils.
		searchEt.setFocusable(true);
		searchEt.setFocusableInTouchMode(true);
		searchEt.requestFocus();
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(searchEt, InputMethodManager.SHOW_FORCED);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	public void onRefreshData() {
		super.onRefreshData();
		if (filler != null && filler.isEmpty()) {
			filler.startFillList();
		}
	}

	public static SearchUnionMemberFragment newInstance() {
		SearchUnionMemberFragment fragment = new SearchUnionMemberFragment();
		return fragment;
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.search_unionmember));
		setLeftActionItem(R.drawable.appback);
	}

	@Override
	public void onActionBarItemClick(View item, int position) {
		super.onActionBarItemClick(item, position);
		// -1 is the left (back) action item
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
			default:
				break;
		}
	}

	private void onSearchBtnClick() {
		String searchContent = searchEt.getText().toString();
		// An empty field shows a toast and leaves the filler untouched; whitespace-only input is
		// not trimmed and is searched as typed.
		if (searchContent != null && !searchContent.equals("")) {
			// The filler is reset first, and then the same request object is changed rather than
			// replaced, so the next fill sends the new nickname along with the union id set at
			// inflation.
			filler.reset();
			PageableRequest req = (PageableRequest) filler.getRequest();
			UnionMemberSearchRequest body = (UnionMemberSearchRequest) req.getRequestBody();
			body.setNick_name(searchContent);
			filler.startFillList();
			ViewUtils.hideSoftInputFromWindow(getActivity(), searchEt);
		} else {
			ToastMaster.popToast(getActivity(), getString(R.string.search_noinput));
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Only responses with method fans044, the code set on the filler's request, are handled.
		// The items list is cleared and refilled with that response's members, so entries from
		// earlier responses are dropped.
		if (request.getMethod().equals("fans044")) {
			if (items != null) {
				items.clear();
			}
			UnionMemberList detail = (UnionMemberList) result.getData();
			items.addAll(detail.getMember());
			searchAdpter.setItemList(items);
		}
	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		// The cast expects every response given to the filler to be a paged member list, which
		// matches the single fans044 request the filler carries.
		PageableResponse<UnionMemberList> resp = (PageableResponse<UnionMemberList>) response;
		UnionMemberList list = resp.getData();
		return list.getMember();
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage, org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		UnionMember member = items.get(position);
		// equals is called on the member's id, so getUserId must not be null. A match opens the
		// user's own HomeFragment. Any other member opens a UsesHomerFragment with that member's
		// id, this union's id and the member's role id.
		boolean isMine = member.getUserId().equals(getUser().getId()) ? true : false;
		if (isMine) {
			HomeFragment myHomeFragment = new HomeFragment();
			setArguments(myHomeFragment,getUser().getId());
			changeContent(myHomeFragment);
		} else {
			UsesHomerFragment homeFragment = new UsesHomerFragment();
			Bundle bundle = new Bundle();
			bundle.putString("baseParameter", member.getUserId());
			bundle.putString("unionId", unionId);
			bundle.putInt("rolemanger", member.getRole_id());
			homeFragment.setArguments(bundle);
			changeContent(homeFragment);
		}
	}

}
