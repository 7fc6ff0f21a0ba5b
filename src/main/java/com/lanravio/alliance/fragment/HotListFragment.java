/*
 * Shows a paged grid of hot posts and opens a topic detail page when one is tapped. onInflateView
 * wires the grid to a HotAdapter backed by the items list and starts the loading animation.
 * onPrepareData registers first-page failure and empty-result listeners on the grid, then
 * requestForHotList builds a LazyLoadListViewFiller that pages requests of ten rows into the grid.
 * The animation is stopped from several callbacks: the first filled page, any result or failure
 * for the fans088 method, a first-page failure that swaps in the retry text, or an empty adapter
 * that swaps in the no-data text. The retry button and onResume restart the same filler.
 */
package com.lanravio.alliance.fragment;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.HttpError;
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

/**
 * 本周热点列表页面
 * 
 */
public class HotListFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr, AdapterView.OnItemClickListener {

	private PagingGridView hotList;
	private HotAdapter hotAdapter;
	/**
	 * Passed to the adapter with setList; nothing else in this class reads or writes it.
	 */
	private List<PostItem> items = new ArrayList<PostItem>();
	private TextView textRetry, textNoData;
	private AnimationDrawable animiDance;
	private ImageView loadingView;
	/**
	 * Created in requestForHotList, so it stays null until onPrepareData has run; the retry
	 * listener and onResume check for that.
	 */
	private LazyLoadListViewFiller filler;

	@Override
	protected int getContentViewId() {

		return R.layout.fragment_hot_list;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		hotList = (PagingGridView) contentView.findViewById(R.id.hot_list);
		textRetry = (TextView) contentView.findViewById(R.id.retry);
		textNoData = (TextView) contentView.findViewById(R.id.no_data);
		loadingView = (ImageView) contentView.findViewById(R.id.loading_animi);
		// The loading image's drawable must be an AnimationDrawable or this cast throws; the
		// animation starts at once so it plays while the first page loads.
		animiDance = (AnimationDrawable) loadingView.getDrawable();// 准备动画
		animiDance.start();
		hotAdapter = new HotAdapter(getActivity());
		hotList.setAdapter(hotAdapter);
		hotAdapter.setList(items);
		hotList.setOnItemClickListener(this);
		hotAdapter.setOnHotItemCallBack(new HotAdapter.OnHotIitemCallBack() {

			@Override
			public void onPlayVoiceClick(int position) {
				// Does the same as a row tap but also asks the detail page to start voice
				// playback; the row's item is cast to Parcelable, so the adapter's items must
				// implement it.
				Bundle bundle = new Bundle();
				UnionTopicDetailFragment unionTopicDetailFragment = new UnionTopicDetailFragment();
				bundle.putBoolean("on_open_voice", true);// 是否在详情页直接打开语音播放
				bundle.putParcelable("baseParameter",
						(Parcelable) hotAdapter.getItemList().get(position));
				unionTopicDetailFragment.setArguments(bundle);
				changeContent(unionTopicDetailFragment);
			}

			@Override
			public void onHotItemClick(int position) {
				Bundle bundle = new Bundle();
				bundle.putParcelable("baseParameter",
						(Parcelable) hotAdapter.getItemList().get(position));
				UnionTopicDetailFragment unionTopicDetailFragment = new UnionTopicDetailFragment();
				unionTopicDetailFragment.setArguments(bundle);
				changeContent(unionTopicDetailFragment);
			}
		});

		textRetry.setOnClickListener(new View.OnClickListener() {// 点击重试事件

					@Override
					public void onClick(View v) {
						// Undoes what the first-page failure listener did: the animation and the
						// grid are shown again and the retry text is hidden.
						if (animiDance != null) {
							loadingView.setVisibility(View.VISIBLE);
							animiDance.start();
							textRetry.setVisibility(View.GONE);
							hotList.setVisibility(View.VISIBLE);
						}

						// The filler is null if onPrepareData has not run; otherwise it is reset
						// and filling starts again.
						if (filler != null) {
							filler.reset();
							filler.startFillList();

						}
					}
				});
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.tab_week_hot));
		hotList.setIsLoading(true);
		hotList.setLoadingFaildListener(new PagingGridView.LoadingFaildListener() {

			@Override
			public void onLoadingFailed(int faildPage) {
				// Only a first-page failure swaps the grid for the retry text; when a later page
				// fails, the rows already shown stay in place.
				if (faildPage == 1) {// 第一页失败
					animiDance.stop();
					loadingView.setVisibility(View.GONE);
					hotList.setVisibility(View.GONE);
					textRetry.setVisibility(View.VISIBLE);
				}
			}
		});
		hotList.setOnFooterCompleteListener(new PagingGridView.OnFooterCompleteListener() {

			@Override
			public void onFooterComplere(ListAdapter<?> adapter) {
				// A count of 0 when the footer completes means there is nothing to show, so the
				// grid gives way to the no-data text.
				if (adapter.getCount() == 0) {// 无数据
					animiDance.stop();
					loadingView.setVisibility(View.GONE);
					hotList.setVisibility(View.GONE);
					textNoData.setVisibility(View.VISIBLE);
				}

			}
		});
		// Called only after both listeners are set, so a failure or empty result on the first page
		// is not missed.
		requestForHotList();

	}

	private void requestForHotList() {
		UnionIdVerification4List idVerifycation = new UnionIdVerification4List();
		idVerifycation.setUnionId("");
		PageableRequest request = new PageableRequest(idVerifycation);
		// This is the method code that doStuffWithResult and onRequestFailed match on to stop the
		// animation.
		request.setFanscode("fans088");
		request.setUserId(getUser().getId());
		request.setPageSize(10);
		filler = new LazyLoadListViewFiller(getActivity(), request, hotList);
		filler.setCollectionFetcher(new CollectionFetcher() {

			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				// Unchecked cast: responses for this request are taken to be pageable hot-post
				// responses, and their item collection is what the filler gets back for each page.
				PageableResponse<HotPostResponse> body = (PageableResponse<HotPostResponse>) response;

				return body.getData().getItems();
			}
		});
		filler.setOnFilledListenr(this);
		// No loading dialog; the in-layout animation is used instead.
		filler.setDisplayLoadingDialog(false);
		filler.startFillList();
	}

	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
		// Later pages leave the animation alone, since it was already stopped on page 1.
		if (currentPage == 1) {
			animiDance.stop();
			loadingView.setVisibility(View.GONE);
		}

	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {

		super.doStuffWithResult(request, result);
		// Runs after super has handled the result; any fans088 result stops the animation,
		// whatever page it was for.
		if (request.getMethod().equals("fans088")) {
			animiDance.stop();
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {

		super.onRequestFailed(request, error);
		// Failures are handled the same way: super runs first, then a fans088 failure stops the
		// animation.
		if (request.getMethod().equals("fans088")) {
			animiDance.stop();
		}
	}

	@Override
	public void onResume() {
		// Refills only when the filler holds nothing; the null check covers a resume before
		// onPrepareData. This runs before super.onResume.
		if (filler != null && filler.isEmpty()) {
			filler.startFillList();
		}
		super.onResume();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Unlike the adapter's item callback, this path adds is_frome_hot and not the voice flag.
		Bundle bundle = new Bundle();
		bundle.putParcelable("baseParameter",
				(Parcelable) hotAdapter.getItemList().get(position));
		bundle.putBoolean("is_frome_hot", true);// 是否是从本周热点过去的
		UnionTopicDetailFragment unionTopicDetailFragment = new UnionTopicDetailFragment();
		unionTopicDetailFragment.setArguments(bundle);
		changeContent(unionTopicDetailFragment);
	}


	@Override
	public void onDestroy() {
		// The adapter's voice playback is released before super.onDestroy runs.
		if (hotAdapter != null) {
			hotAdapter.releaseVoicePlay();
		}
		super.onDestroy();
	}
}
