/*
 * Shows a channel's topic posts in two swipeable tabs and posts an uploaded photo to that channel.
 * onInflateView reads unionid, channel_id and channel_name from the arguments and passes unionId
 * and channelId to two TopicsPostListFragment pages, the TOPIC_NEW list first and the TOPIC_HOT
 * list second. Photo posting is a chain of two requests: onPhotoCut uploads the full and cut
 * images as "fans032_1_1", doStuffWithResult hands the UploadResponse to post(), post() sends a
 * UnionPost as "fans032_3", and that request's result raises a toast.
 */
package com.lanravio.alliance.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.android.volley.HttpError;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.PostActivity;
import com.lanravio.alliance.adapter.FragmentTabRowAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionPost;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.api.response.PostReplyResponse;
import com.lanravio.alliance.api.response.UploadResponse;
import com.lanravio.alliance.tabpage.TabPageIndicator;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.CustomViewPager;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

/**
 * 话题讨论
 */
public class TopicsPhotoPostFragment extends PhotoPickingFragment {

	TabPageIndicator indicator;

	CustomViewPager pager;

	/**
	 * Keeps "" only when the fragment has no arguments; onActionBarItemClick compares it with the
	 * user's union id to decide whether posting is allowed.
	 */
	private String unionId = "";

	private String channelId; // 子频道id

	/**
	 * Paths of the last full-size and cut images, set in onPhotoCut.
	 */
	private String picPath;

	private String picSmallPath;

	/**
	 * TOPIC_NEW and TOPIC_HOT are passed to the child pages as "baseParameter" to choose which
	 * list each page loads.
	 */
	protected static String TOPIC_NEW = "topicnew";

	protected static String TOPIC_HOT = "topichot";

	List<BaseFragment> fragmentlists;

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		fragmentlists = new ArrayList<BaseFragment>();

		TopicsPostListFragment fragment1 = TopicsPostListFragment.newInstance();
		TopicsPostListFragment fragment2 = TopicsPostListFragment.newInstance();

		// Arguments are read before the Bundles are built, so both pages receive this channel's
		// union id and channel id.
		if (this.getArguments() != null) {
			unionId = getArguments().getString("unionid");
			channelId = getArguments().getString("channel_id");
			String tileName = getArguments().getString("channel_name");
			this.setTitle(tileName);
		}
		Bundle hot = new Bundle();
		hot.putString("baseParameter", TOPIC_HOT);
		hot.putString("unionid", unionId);
		hot.putString("channel_id", channelId);

		Bundle newList = new Bundle();
		newList.putString("baseParameter", TOPIC_NEW);
		newList.putString("unionid", unionId);
		newList.putString("channel_id", channelId);

		// fragment1 gets the "new" Bundle and is added first, so page 0 matches the first title,
		// tab_topics_new; reorder both lists together or the tabs will be mislabelled.
		fragment1.setArguments(newList);
		fragment2.setArguments(hot);

		fragmentlists.add(fragment1);
		fragmentlists.add(fragment2);
		String[] TITLE = { this.getString(R.string.tab_topics_new),
				this.getString(R.string.tab_topics_hot) };

		pager = (CustomViewPager) contentView.findViewById(R.id.topics_pager);
		indicator = (TabPageIndicator) contentView
				.findViewById(R.id.topics_indicator);
		FragmentTabRowAdapter adapter = new FragmentTabRowAdapter(this,
				fragmentlists, TITLE);
		pager.setAdapter(adapter);
		indicator.setViewPager(pager);
		SlidingConflict(indicator);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Exceptions are printed and swallowed so teardown carries on after super.onDestroy().
		try {
			if (fragmentlists != null)
				fragmentlists.clear();
			if (pager != null)
				pager.removeAllViews();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// pager must already be set by onInflateView, because it is dereferenced here.
		ViewPagerMoveAction(pager.getCurrentItem());
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setLeftActionItem(R.drawable.appback);
		setRightActionItem(R.drawable.camer_icon);
	}

	public static void launch(Context context) {
		Intent intent = new Intent(context, TopicsFragment.class);
		context.startActivity(intent);
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_topics;
	}

	@Override
	public void onActionBarItemClick(View view, int position) {
		super.onActionBarItemClick(view, position);
		// Only position 0 is handled: PostActivity opens for this channel only when the user's
		// union id is non-null and equals unionId; otherwise a toast is shown and nothing else
		// happens.
		if (position == 0) {
			if (this.getUser().getUnionId() != null
					&& this.getUser().getUnionId().equals(unionId)) {
				PostActivity.launch(this.getActivity(), channelId);
			} else {
				ToastMaster.popToast(getActivity(),
						getString(R.string.only_own_publish));
				return;
			}
		}
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Responses are routed by the request's method name, which must match the names set in
		// upLoadImage and post().
		if (request.getMethod().equals("fans032_1_1")) {
			// The upload result goes straight into post(), which starts the second request of the
			// chain.
			final UploadResponse details = (UploadResponse) result.getData();
			post(details);
		} else if (request.getMethod().equals("fans032_3")) {
			PostReplyResponse results = (PostReplyResponse) result.getData();
			if (results != null && !results.equals("")) {
				ToastMaster.popToast(getActivity(), "爆照成功,经验+2");
			}
		}
	}

	public void post(UploadResponse details) {
		UnionPost post = new UnionPost();
		post.setChannel_id(channelId);
		// Each image path is copied only when non-null, so a partial upload result still produces
		// a post with whatever paths came back.
		if (details.getWeb_path_b() != null)
			post.setPost_img_b(details.getWeb_path_b());
		if (details.getWeb_path_s() != null)
			post.setPost_img_s(details.getWeb_path_s());
		// The union id sent is the current user's own union id, not the unionId field read from
		// the arguments.
		post.setUnion_id(getUser().getUnionId());
		FansApiRequest fansApiRequest = new FansApiRequest(post);
		fansApiRequest.setUserId(getUser().getId());
		fansApiRequest.setFanscode("fans032_3");
		asynRequest(fansApiRequest);
	}

	@Override
	protected void onPhotoCut(String picturePath, String cutPicturePath) {
		super.onPhotoTaked(picturePath);
		this.picPath = picturePath;
		this.picSmallPath = cutPicturePath;
		// Both paths are stored before uploading, and the upload itself does nothing if the
		// full-size path is null or empty.
		upLoadImage(picturePath, cutPicturePath);
	}

	private void upLoadImage(String bigPath, String smallPath) {
		// Only the full-size path is checked; the cut path is added as the second file whatever
		// its value.
		if (bigPath != null && !bigPath.equals("")) {

			UploadFileList middle_small = new UploadFileList();
			UploadFile file = new UploadFile();
			file.setPath(bigPath);
			middle_small.addFile(file);

			UploadFile uploadFile2 = new UploadFile();
			// Only the second, cut file gets the "jpg" fix.
			uploadFile2.setFix("jpg");
			uploadFile2.setPath(smallPath);
			middle_small.addFile(uploadFile2);

			// The header's method name "fans032_1_1" is the key that doStuffWithResult matches to
			// continue with post().
			RequestHeader requestHeader = new RequestHeader("fans032_1_1",
					getUser().getId());
			UploadFileRequest uploadFileRequest = new UploadFileRequest(
					requestHeader, middle_small);
			asynRequest(uploadFileRequest);
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError e) {
		super.onRequestFailed(request, e);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Restores the menu state once this fragment's view is destroyed.
		this.restoreMenuStatu();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
}
