/*
 * Browses a union's posts one at a time in a two-page ViewFlipper, where the user praises or
 * dislikes the shown post and the hidden page is filled with the next loaded one. Posts come in
 * pages from the fans081 request held by the proxy; items gathers every loaded post, and index
 * points at the next post not yet shown. bgViewAnim switches between content (child 0) and a
 * rotating scanning image (child 1). bottomViewAnim switches between the action buttons (0) and a
 * prompt with one button (1), whose tag picks join-union or new-post behaviour. A fans090
 * statistics reply pops a praise-count dialog at most once per day of the year, and a
 * DELETE_ACTION broadcast moves to the next post.
 */
package com.lanravio.alliance.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;
import android.widget.ViewFlipper;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.HomePageActivity;
import com.lanravio.alliance.activity.PostImageTextActivity;
import com.lanravio.alliance.activity.PostVoiceActivity;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PraisePost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.response.FansApiResponse;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.PostItem;
import com.lanravio.alliance.api.response.HotPostResponse;
import com.lanravio.alliance.api.response.Statistics;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.FragmentBuilder;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.widget.ChoosePostDialog;
import com.lanravio.alliance.widget.MyPostPraisedTimesDialog;
import com.lanravio.alliance.widget.RemoteImageView;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.packet.PageableRequestProxy;

public class PostBrowserFragment extends NetworkFragment implements View.OnClickListener {
	/**
	 * Tag put on the prompt button when the user has no union; onClick compares it with equals.
	 */
	private static final String JOIN_UNION = "join_union";
	
	protected static final String DELETE_ACTION = "delete_action";
	
	/**
	 * Any button tag other than JOIN_UNION, this one included, opens the post-type chooser.
	 */
	private static final Object POST_NEW = "post_new";
	
	private ViewAnimator bgViewAnim;
	
	private ImageView progress;
	private RemoteImageView unionIcon;
	
	private ViewFlipper pager;
	/**
	 * Position in items of the next post to display; it equals items.size() once every loaded post
	 * has been shown.
	 */
	private int index = 0;
	
	/**
	 * The two flipper pages, reused in turn: the page not currently shown gets the next post
	 * before each flip.
	 */
	private UnionTopicsItem item1;
	private UnionTopicsItem item2;
	
	private TextView prompt;
	private Button button;
	
	private TextView title;
	private RemoteImageView barLeftImg;
	private ImageView barRightImg;
	private LinearLayout barLeftLay;
	private LinearLayout barRightLay;
	private ViewAnimator bottomViewAnim;
	/**
	 * When true, the left bar toggles the home activity's sliding menu; otherwise it goes back.
	 */
	private boolean isInTop = true;
	private PageableRequestProxy proxy;
	
	private List<PostItem> items = new ArrayList<PostItem>();
	private View feelLess;
	private View sendDms;
	private View praise;
	/**
	 * Keeps at most one next-page request from requestForMore in flight; it is cleared when
	 * fans081 succeeds or fails.
	 */
	private boolean requestingMore = false;

	@Override
	protected void onPreInflate(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);
		setActionBarSurrported(false);
	}
	
	@Override
	protected int getContentViewId() {
		return R.layout.fragment_post_preview;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		
		IntentFilter filter = new IntentFilter();
		filter.addAction(DELETE_ACTION);
		// Unregistered in onDestroy, or by the receiver itself once the fragment is no longer
		// added.
		getActivity().registerReceiver(myReceiver, filter);
		
		bgViewAnim = (ViewAnimator) contentView.findViewById(R.id.bg_view_anim);
		unionIcon = (RemoteImageView) contentView.findViewById(R.id.union_icon);
		unionIcon.setPostProcessor(RoundImageProcessor.DEFAULT);
		unionIcon.setDefaultImageResource(R.drawable.union_def_house_round);
		progress = (ImageView) contentView.findViewById(R.id.progress_scan);
		pager = (ViewFlipper) contentView.findViewById(R.id.content_pager);
		item1 = (UnionTopicsItem) contentView.findViewById(R.id.post_view_1);
		item2 = (UnionTopicsItem) contentView.findViewById(R.id.post_view_2);
		barLeftLay = (LinearLayout) contentView.findViewById(R.id.bar_left_lay);
		barRightLay = (LinearLayout) contentView.findViewById(R.id.bar_right_lay);
		barLeftImg = (RemoteImageView) contentView.findViewById(R.id.bar_left);
		barLeftImg.setDefaultImageResource(R.drawable.ic_action_bar_user);
		barLeftImg.setPreProcessor(new RoundImageProcessor());
		barLeftImg.setImageUri(getUser().getAvatar());
		barRightImg = (ImageView) contentView.findViewById(R.id.bar_right);
		barRightImg.setImageResource(R.drawable.btn_post);
		
		bottomViewAnim = (ViewAnimator) contentView.findViewById(R.id.post_bottom_view_anim);
		bottomViewAnim.setDisplayedChild(0);
		prompt = (TextView) contentView.findViewById(R.id.post_prompt);
		button = (Button) contentView.findViewById(R.id.post_button);
		button.setOnClickListener(this);
		title = (TextView) contentView.findViewById(R.id.bar_title);
		title.setText("话题");
		
		barRightLay.setOnClickListener(this);
		barLeftLay.setOnClickListener(this);
		
		feelLess = contentView.findViewById(R.id.feel_less);
		sendDms = contentView.findViewById(R.id.send_dms);
		praise = contentView.findViewById(R.id.praise);
		
		feelLess.setOnClickListener(this);
		sendDms.setOnClickListener(this);
		praise.setOnClickListener(this);
		
		// The proxy wraps this single request and body for the fragment's life; reloadUnionId
		// edits the body in place rather than building a new proxy.
		RequestHeader header = RequestHeader.create("fans081");
		UnionIdVerification4List body = new UnionIdVerification4List();
		body.setUnionId("");
		PageableRequest request = new PageableRequest(header, body);
		proxy = new PageableRequestProxy(request);
	}
	
	/**
	 * Writes the current user's union id into the existing body, so the proxy's next request
	 * carries it.
	 */
	private void reloadUnionId() {
		PageableRequest request = (PageableRequest) proxy.getRequest();
		UnionIdVerification4List body = (UnionIdVerification4List) request.getRequestBody();
		body.setUnionId(getUser().getUnionId());
	}
	
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		// Users outside a union get the join prompt, and no post or statistics request is sent.
		if(!(FansApplaction.getInstance().getUser_2().hasJoinedUnion())) {
			displayNotJoinUnion();
		} else {
			displayLoading(true);
			asynRequest(false, proxy.getRequest());
			// The statistics request is skipped once its date has been stored for today.
			if (!dialogHasDisplayed()) {
				FansApiRequest request = new FansApiRequest(RequestHeader.create("fans090"), null);
				asynRequest(false, request);
			}
		}
	}

	private void displayNotJoinUnion() {
		displayScanning(true);
		// Show not join.
		bottomViewAnim.setDisplayedChild(1);
		prompt.setText(R.string.union_not_join_tips);
		button.setText(R.string.join_union);
		button.setTag(JOIN_UNION);
	}

	/**
	 * This dialog cannot display more than once each day.
	 * @return has displayed or not.
	 */
	private boolean dialogHasDisplayed() {
		// The cache holds a day-of-year as text. For example, stored "45" while today is day 45
		// means the dialog was already handled today; with no stored value it returns false.
		boolean displayed = false;
		String day = FansApplaction.getInstance().getPersistentCache(getStatisticsKey());
		Calendar c = Calendar.getInstance();
		if (day != null && c.get(Calendar.DAY_OF_YEAR) == Integer.parseInt(day)) {
			displayed = true;
		}
		return displayed;
	}
	
	private String getStatisticsKey() {
		// Prefixing the user id gives each user a separate daily record.
		String key = new StringBuilder().append(FansApplaction.getInstance().getUser_2().getId()).append("last_statistics_time").toString();
		return key;
	}
	
	@Override
	public void onRefreshData() {
		super.onRefreshData();
		if(!(FansApplaction.getInstance().getUser_2().hasJoinedUnion())) {
			displayNotJoinUnion();
		} else {
			Object data = FansApplaction.getInstance().popCache("union_change");	
			// A missing "union_change" entry counts as no change.
			boolean isChange = (data != null) ? (Boolean) data : false;
			// After a union change, paging restarts from scratch with the new union id.
			if(isChange) {
				pager.clearAnimation();
				bottomViewAnim.setDisplayedChild(0);
				reloadUnionId();
				reloadData();
			} else {
				pager.clearAnimation();
				bottomViewAnim.setDisplayedChild(0);
				// While pages remain, it shows loading if nothing is loaded yet, or restarts
				// scanning only if scanning is already on screen, and then asks for the next page.
				// With no pages left, the whole list is reloaded.
				if(proxy.hasNextPage()) {
					if(items == null || items.size() == 0) {
						displayLoading(true);
					} else {
						if(bgViewAnim.getDisplayedChild() == 1) {
							displayScanning(true);
						}
					}
					asynRequest(false,proxy.getRequest());
				} else if (!proxy.hasNextPage()) {
					reloadData();
				}
			}
		}
	}
	
	/**
	 * Clears the proxy's paging state together with index and items, stops both pages' voice
	 * playback, and returns the flipper to its first child before the first page is requested
	 * again.
	 */
	private void reloadData() {
		displayLoading(true);
		proxy.reset();
		index = 0;
		items.clear();
		item1.releaseVoicePlayer();
		item2.releaseVoicePlayer();
		pager.setDisplayedChild(0);
		asynRequest(false, proxy.getRequest());
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// Clearing the flag on failure lets the next fillData try the same page again.
		if("fans081".equals(request.getMethod())) {
			requestingMore = false;
		}
		// Only the fans089 call shows the server's own error message.
		if(error.isServerRespondedError()) {
			if("fans089".equals(request.getMethod())) {
				ToastMaster.popCenterTips(getActivity(), error.getCauseMessage());
			}
		}
		
	}
	
	@Override
	public void doStuffWithResult(ApiRequest request,
			ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if("fans081".equals(request.getMethod())) {
			PageableResponse<HotPostResponse> postList = (PageableResponse) result;
			List<PostItem> data = postList.getData().getItems();
			requestingMore = false;
			if (data != null && data.size() > 0) {
				// allShown means the user has run out of posts and scanning is on screen. On a
				// later page the current view then gets the first new post at once. For example,
				// with size 20, index 20 and 10 new posts, it shows items[20] and index becomes
				// 21.
				boolean allShown = index == items.size() && bgViewAnim.getDisplayedChild() == 1;
				bgViewAnim.setDisplayedChild(0);
				items.addAll(data);
				if (allShown && proxy.getCurrentPage() != 1 && pager.getCurrentView() != null) {
					((UnionTopicsItem) pager.getCurrentView()).update(items.get(index++));
				}
			}

			// On the first page, item1 gets items[0] and index goes to 1; an empty result shows
			// the new-post prompt instead.
			if (proxy.getCurrentPage() == 1) {
				if (items.size() > 0) {
					item1.update(items.get(index++));
				} else if(items.size() == 0) {
					displayHasNoMore(false);
				}

				// The page size follows the first page's real count. For example, 12 posts against
				// a size of 20 sets the size to 12.
				if (data != null && data.size() > 0 && data.size() != proxy.getPageSize()) {
					proxy.setPageSize(data.size());
				}

				proxy.setTotalCount(postList.getTotalCount());
			}

			// Runs after every successful page so that the proxy's next request asks for the
			// following page.
			proxy.toNextPage();


		} else if ("fans090".equals(request.getMethod())) {
			FansApiResponse<Statistics> resp = (FansApiResponse<Statistics>) result;
			int praisedTime = resp.getData().getPraise_count();
			int feelLesstime = resp.getData().getHate_count();
			// The dialog shows only while the fragment is attached and at least one praise or
			// dislike was counted. Today's date is stored either way, so the check is not repeated
			// today.
			if (isAdded() && praisedTime + feelLesstime > 0 && !dialogHasDisplayed()) {
				MyPostPraisedTimesDialog dialog = new MyPostPraisedTimesDialog(getActivity());
				dialog.setPraisedTimes(praisedTime);
				dialog.setFeelLessTimes(feelLesstime);
				dialog.show();
			}
			
			Calendar c = Calendar.getInstance();
			FansApplaction.getInstance().persistentlyCache(getStatisticsKey(), String.valueOf(c.get(Calendar.DAY_OF_YEAR)));
		} else if ("fans089".equals(request.getMethod())) {
			ToastMaster.popCenterTips(getActivity(), result.getMessage());
		}
		
	}
	
	/**
	 * Does nothing if scanning is already shown and refresh is false. The rotation is built once,
	 * linear over 4000 ms, and later restarted with start().
	 */
	private void displayScanning(boolean refresh) {
		if(bgViewAnim.getDisplayedChild() != 1 || refresh) {
			bgViewAnim.setDisplayedChild(1);
			if(progress.getAnimation() == null) {
				Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.self_rotate);
				anim.setInterpolator(new LinearInterpolator());
				anim.setDuration(4000);
				progress.startAnimation(anim);
			} else {
				progress.getAnimation().start();
			}
		}
	}
	
	/**
	 * Loading shows the action buttons over the scanning background.
	 */
	private void displayLoading(boolean refresh) {
		bottomViewAnim.setDisplayedChild(0);
		displayScanning(refresh);
	}
	
	private void displayHasNoMore(boolean refresh) {
		bottomViewAnim.setDisplayedChild(1);
		prompt.setText(R.string.post_new_hint);
		button.setText(R.string.post_new);
		button.setTag(POST_NEW);
		displayScanning(refresh);
	}
	
	private void requestForMore() {
		if(proxy.hasNextPage() && !requestingMore) {
			requestingMore = true;
			asynRequest(false, proxy.getRequest());
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks are told apart by view id.
		if(v.getId() == barLeftLay.getId()) {
			if(isInTop) {
				HomePageActivity activity = (HomePageActivity)getActivity();
				SlidingMenu slidingMenu = activity.getSlidingMenu();
				slidingMenu.toggle();
			} else {
				back();
			}
		} else if(v.getId() == barRightLay.getId()) {
			showPopView();
		} else if(v.getId() == feelLess.getId()) {
			// Dislike sends op 0 and flips with showNext; praise sends op 1 and flips with
			// showPrevious. With two pages, both bring in the other page, which fillData has just
			// filled.
			responseCurrent(false);
			showNextFromLeft();
		} else if(v.getId() == praise.getId()) {
			responseCurrent(true);
			showNextFromRight();
		} else if(v.getId() == sendDms.getId()) {
			UnionTopicsItem view = (UnionTopicsItem) pager.getCurrentView();
			if(view != null) {
				view.toPostDetail(true);
			}
		} else if(v.getId() == button.getId()) {
			// The tag set by displayNotJoinUnion or displayHasNoMore decides the action.
			if(v.getTag().equals(JOIN_UNION)) {
				Fragment joinUnion = new FragmentBuilder(JoinUnionsFragment.class).create();
				changeContent(joinUnion);
			} else {
				showPopView();
			}
		}
		
	}

	private void showPopView() {
		ChoosePostDialog dialog = new ChoosePostDialog(getActivity());
		dialog.show();
		dialog.setOnItemClickedListener(new ChoosePostDialog.OnItemClickedListener(){
			@Override
			public void onItemClick(int item) {
				// Choice 0 opens image-text posting, 1 opens voice posting, and 2 sends fans089,
				// whose reply message is shown as a toast.
				switch(item){
					case 0:
						PostImageTextActivity.launch(getActivity());
						break;
					case 1:
						PostVoiceActivity.launch(getActivity());
						break;
					case 2:
						FansApiRequest request = new FansApiRequest(RequestHeader.create("fans089"), null);
						asynRequest(request);
						break;
				}
			}
		});
	}

	private void showNextFromLeft() {
		fillData();
		pager.setInAnimation(getActivity(), R.anim.right_in);
		pager.setOutAnimation(getActivity(),R.anim.right_out);
		pager.showNext();
	}
	
	private void showNextFromRight() {
		fillData();
		pager.setInAnimation(getActivity(), R.anim.left_in);
		pager.setOutAnimation(getActivity(),R.anim.left_out);
		pager.showPrevious();
	}

	private void fillData() {
		// Asks for another page once 10 or fewer loaded posts are still unseen, e.g. size 30 and
		// index 20: 20 >= 20, so it requests.
		if(index >= items.size() - 10) {
			requestForMore();
		} 
		// fillData runs before the flip, so getCurrentView is still the outgoing page and the
		// other page receives the next post. When every loaded post is shown, it shows loading if
		// pages remain, otherwise the new-post prompt.
		if(index == items.size()) {
			if(proxy.hasNextPage()) {
				displayLoading(false);
			} else {
				displayHasNoMore(false);
			}
		} else {
			if(pager.getCurrentView() == item1) {
				item2.update(items.get(index++));
			} else {
				item1.update(items.get(index++));
			}
		}
	}
	
	/**
	 * Sends fans084 for the shown post, with op 1 for praise and 0 otherwise. The page's voice
	 * player is released even when it holds no post.
	 */
	private void responseCurrent(boolean praise) {
		UnionTopicsItem view = (UnionTopicsItem) pager.getCurrentView();
		if(view != null) {
			PostItem pi = view.getPostItem();
			if(pi != null) {
				PraisePost post = new PraisePost();
				post.setPost_id(pi.getPost_id());
				post.setOp(praise ? 1 : 0);
				RequestHeader header = RequestHeader.create("fans084");
				FansApiRequest request = new FansApiRequest(header, post);
				asynRequest(false, request);
			}
			view.releaseVoicePlayer();
		}
	}
	
	private BroadcastReceiver myReceiver = new BroadcastReceiver() {
        // Moves on as a dislike does, but sends no request. If the fragment is not added, the
        // receiver unregisters itself instead.
        public void onReceive(Context context, Intent intent){
        	if(isAdded()) {
        		showNextFromLeft();
        	} else {
        		getActivity().unregisterReceiver(this);
        	}
        } 
    };

	@Override
	public void onResume() {
		super.onResume();
    }

	@Override
	public void onPause() {
		super.onPause();
		// Stops the rotation while paused; displayScanning later restarts the same animation with
		// start().
		if (progress.getAnimation() != null) {
			progress.getAnimation().cancel();
		}
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// A "Receiver not registered" error is tolerated, since the receiver may already have
		// unregistered itself; any other IllegalArgumentException is rethrown.
		try {
			getActivity().unregisterReceiver(myReceiver);
		} catch (IllegalArgumentException e) {
			if (e.getMessage().contains("Receiver not registered")) {
                // Ignore this exception. This is exactly what is desired
            } else {
                // unexpected, re-throw
                throw e;
            }
		}
		
	}

}
