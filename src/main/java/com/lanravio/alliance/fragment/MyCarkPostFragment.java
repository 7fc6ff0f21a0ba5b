/*
 * Shows a paged grid of the posts published by the user whose id arrives in the "baseParameter"
 * argument, and opens a topic detail screen for a tapped post. onInflateView reads that id, wires
 * the views and starts the loading animation. onPrepareData then installs the failure and
 * empty-list listeners and calls requestForHotList, which builds a LazyLoadListViewFiller with a
 * page size of 10; each page goes through fetch and then onFilled. Every time a post is opened its
 * position goes into deletePosition, so that onResume can drop that row when the detail screen
 * leaves a "delete_success" flag. onPrepareData and requestForHotList rely on fields that
 * onInflateView sets only when arguments are present.
 */
package com.lanravio.alliance.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.adapter.HotAdapter;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.response.HotPostResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.PostItem;
import com.lanravio.alliance.widget.PagingGridView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.adapter.ListAdapter;
import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class MyCarkPostFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher,
		AdapterView.OnItemClickListener {
	private PagingGridView hotList;
	private TextView textRetry;
	private TextView textNoData;
	private ImageView loadingView;
	private HotAdapter hotAdapter;
	/**
	 * This list is handed to the adapter in onInflateView; onResume removes rows from it and then
	 * notifies the adapter.
	 */
	private List<PostItem> items = new ArrayList<PostItem>();
	private LazyLoadListViewFiller filler;
	private AnimationDrawable animiDance;
	private String userId;
	/**
	 * True when the listed user is the signed-in user; passed on to the detail screen as
	 * "is_my_publish".
	 */
	private boolean isMine;
	/**
	 * Index of the post opened most recently, kept so onResume can remove that row if the detail
	 * screen reports a delete.
	 */
	private int deletePosition;

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		setActionBarSurrported(false);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_hot_list;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		// Without arguments every view field and userId stays null, and the later lifecycle calls
		// that use them would throw.
		if (bundle != null) {
			userId = bundle.getString("baseParameter");
			hotList = (PagingGridView) contentView.findViewById(R.id.hot_list);
			textRetry = (TextView) contentView.findViewById(R.id.retry);
			textNoData = (TextView) contentView.findViewById(R.id.no_data);
			loadingView = (ImageView) contentView
					.findViewById(R.id.loading_animi);
			// The layout's loading image must be an AnimationDrawable, or this cast fails.
			animiDance = (AnimationDrawable) loadingView.getDrawable();
			// userId must be non-null here, so "baseParameter" has to be supplied.
			isMine = userId.equals(getUser().getId());
			animiDance.start();
			hotAdapter = new HotAdapter(getActivity());
			hotList.setAdapter(hotAdapter);
			hotAdapter.setList(items);
			hotList.setOnItemClickListener(this);
			// Both adapter callbacks record the position and open the detail screen; the voice
			// callback passes true so that "on_open_voice" is set.
			hotAdapter.setOnHotItemCallBack(new HotAdapter.OnHotIitemCallBack() {

				@Override
				public void onHotItemClick(int position) {
					deletePosition = position;
					toTopicsDetail(false, isMine, position);
				}

				@Override
				public void onPlayVoiceClick(int position) {
					deletePosition = position;
					toTopicsDetail(true, isMine, position);
				}
			});

			textRetry.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Retry restores the loading animation and swaps the retry text back for the
					// grid before refilling.
					if (animiDance != null) {
						loadingView.setVisibility(View.VISIBLE);
						animiDance.start();
					}

					// filler stays null until requestForHotList has run, so a tap before that only
					// restarts the animation.
					if (filler != null) {
						hotList.setVisibility(View.VISIBLE);
						textRetry.setVisibility(View.GONE);
						filler.reset();
						filler.startFillList();
					}
				}
			});
		}
	}

	private void toTopicsDetail(boolean shouldOpenVoice, boolean isMine,
			int position) {
		Bundle bundle = new Bundle();
		// The item is taken from the adapter's own list and must be Parcelable for this cast to
		// succeed.
		bundle.putParcelable("baseParameter", (Parcelable) hotAdapter.getItemList().get(
				position));
		bundle.putBoolean("is_my_publish", isMine);
		bundle.putBoolean("on_open_voice",
				shouldOpenVoice);
		UnionTopicDetailFragment topicsDetailFragment = new UnionTopicDetailFragment();
		topicsDetailFragment.setArguments(bundle);
		changeContent(topicsDetailFragment);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		// Only the owner's grid puts the adapter into publish mode.
		if (userId.equals(getUser().getId())) {
			hotAdapter.setIsPublish(true);
		}
		hotList.setIsLoading(true);
		hotList.setLoadingFaildListener(new PagingGridView.LoadingFaildListener() {

			@Override
			public void onLoadingFailed(int faildPage) {
				// Only a failure on page 1 replaces the grid with the retry text; a failure on a
				// later page leaves the rows already loaded on screen.
				if (faildPage == 1) {
					hotList.setVisibility(View.GONE);
					textRetry.setVisibility(View.VISIBLE);
				}
			}
		});

		hotList.setOnFooterCompleteListener(new PagingGridView.OnFooterCompleteListener() {

			@Override
			public void onFooterComplere(ListAdapter<?> adapter) {
				// When loading finishes with zero rows, the grid is swapped for the no-data text.
				if (adapter.getCount() == 0) {
					hotList.setVisibility(View.GONE);
					textNoData.setVisibility(View.VISIBLE);
				}
			}
		});

		requestForHotList();
	}

	private void requestForHotList() {
		UnionIdVerification4List idVerifycation = new UnionIdVerification4List();
		// The union id is attached only when listing one's own posts; another user's list sends
		// just user_id.
		if (userId.equals(getUser().getId())) {
			idVerifycation.setUnionId(getUser().getUnionId());
		}
		idVerifycation.setUser_id(userId);
		PageableRequest request = new PageableRequest(idVerifycation);
		request.setFanscode("fans097");
		// The header carries the signed-in user, while the verification body names the user being
		// listed.
		request.setUserId(getUser().getId());
		request.setPageSize(10);
		// Kept in a field so the retry button and onResume can restart filling.
		filler = new LazyLoadListViewFiller(getActivity(), request, hotList);
		filler.setCollectionFetcher(this);
		filler.setOnFilledListenr(this);
		filler.setDisplayLoadingDialog(false);
		filler.startFillList();
	}

	@Override
	public void onResume() {
		// The detail screen leaves a flag when the opened post was deleted
		String isDeleteSuccess = String.valueOf(FansApplaction.getInstance()
				.popCache("delete_success"));
		// When the filler reports empty a fresh fill runs instead, and any delete flag read on
		// this pass is not applied.
		if (filler != null && filler.isEmpty()) {
			filler.startFillList();
		} else if (isDeleteSuccess != null && isDeleteSuccess.equals("1")) {
			// Removal is by index, so deletePosition must still match the row that was opened; for
			// example, opening row 3 and then deleting it removes items[3].
			items.remove(deletePosition);
			hotAdapter.notifyDataSetChanged();
		}
		super.onResume();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on grid rows take the same route as the adapter's item callback.
		deletePosition = position;
		toTopicsDetail(false, isMine, position);

	}

	@Override
	public Collection<?> fetch(ApiResponse<?> response) {
		// Unchecked cast; the filler must deliver a PageableResponse whose data is a
		// HotPostResponse, and its items become the page's rows.
		PageableResponse<HotPostResponse> pageableResponse = (PageableResponse<HotPostResponse>) response;
		return pageableResponse.getData().getItems();
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
		// The loading animation is stopped and hidden only after the first page arrives.
		if (currentPage == 1) {
			animiDance.stop();
			loadingView.setVisibility(View.GONE);
		}
	}

	/**
	 * No arguments are set, so the caller must add "baseParameter" before the fragment inflates.
	 */
	public static MyCarkPostFragment newInstance() {
		MyCarkPostFragment topicDetailFragment = new MyCarkPostFragment();
		return topicDetailFragment;
	}

	@Override
	public void onDestroy() {
		if (hotAdapter != null) {
			// Frees the voice playback held by the adapter before the fragment is destroyed.
			hotAdapter.releaseVoicePlay();
		}
		super.onDestroy();
	}

}
