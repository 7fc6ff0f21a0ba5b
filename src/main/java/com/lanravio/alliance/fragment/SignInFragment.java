/*
 * Check-in screen for a union: it shows a random or chosen tip text, lists the union's posts page
 * by page, and sends a sign-in post when the sign button is tapped. onPrepareData reads the union
 * and channel ids from the arguments, starts the lazy list filler with the fans035 list request,
 * and builds one reusable fans032 sign-in request whose body onClick fills in. Per-user, per-union
 * counters in FansUserHabitsStorage allow at most three sign-ins a day and record the last sign-in
 * time, and doStuffWithResult updates them when fans032 succeeds. Results are dispatched by
 * request method code, and the first fetched page is also written to the local database.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.SignInTipsActivity;
import com.lanravio.alliance.adapter.TopicsAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PraiseTopPost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.request.UnionPost;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.PostReplyResponse;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.api.response.UnionPostList;
import com.lanravio.alliance.db.FansUserHabitsStorage;
import com.lanravio.alliance.db.greendao.GDUnionPostItem;
import com.lanravio.alliance.media.SoundPlayer;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.FansToastNotifier;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.widget.MedalShowDialog;
import com.lanravio.alliance.xmpp.packet.PostReply;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

public class SignInFragment extends NetworkFragment implements LazyLoadListViewFiller.OnFilledListenr, CollectionFetcher, View.OnClickListener {

    /**
     * Request code matched in onActivityResult when a comment screen returns.
     */
    private static final int TOP_SEND_COMMENT_REQUEST = 10001;

    private TopicsAdapter adapter;

    private LazyLoadListViewFiller filler;

    private LazyloadListView topicList;
    
    private LinearLayout signIn,chooseTips;

    /**
     * Backing list handed to the adapter; replyPostion and praisePosition index into it, so they
     * must be within its size when their results arrive.
     */
    private ArrayList<UnionPostItem> items = new ArrayList<UnionPostItem>();

    private int replyPostion;
    private int praisePosition;
    
    private TextView signInLabel;

	private String unionId;
	
	/**
	 * Used only until onPrepareData replaces it with the channel_id argument, which
	 * Bundle.getString returns as null when the key is absent.
	 */
	private String channelId = "6";

	private SoundPlayer soundPlayer;
	
	private FansUserHabitsStorage storage;

	/**
	 * Built once in onPrepareData and reused for every sign-in; onClick overwrites its body fields
	 * before each send.
	 */
	private FansApiRequest signInReq;

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_sign_in_list;
    }

    @Override
    protected void onPreInflate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onPreInflate(inflater, container, savedInstanceState);
    }

    public static SignInFragment newInstance() {
        SignInFragment fragment = new SignInFragment();
        return fragment;
    }

    @Override
    public void onInflateView(View contentView) {
        super.onInflateView(contentView);

        topicList = (LazyloadListView) contentView.findViewById(R.id.topic_list);

        topicList.setDivider(null);
        topicList.setDividerHeight((int) getResources().getDimension(R.dimen.list_item_space_height));
        
        signIn = (LinearLayout) contentView.findViewById(R.id.sign);
        
        chooseTips = (LinearLayout) contentView.findViewById(R.id.choose_tips);
        
        signInLabel = (TextView)contentView.findViewById(R.id.sign_show_ct);
        
        SigntopicRandom();
        
        signIn.setOnClickListener(this);
        
        chooseTips.setOnClickListener(this);
    }
    
	/**
	 * Picks a random row of FansConstasts.TIPS and a column from 0 to 4, so every row needs at
	 * least five entries. Example: with a four-row table, random values 0.73 then 0.5 give column
	 * (int)(0.73*5)=3 and row (int)(0.5*4)=2.
	 */
	private void SigntopicRandom() {

		int randomSingnContent = (int) (Math.random() * 5);

		int randomArray = (int) (Math.random()*FansConstasts.TIPS.length);

		signInLabel.setText(FansConstasts.TIPS[randomArray][randomSingnContent]);
	}

    @Override
    public void onPrepareData() {
        super.onPrepareData();
        storage = new FansUserHabitsStorage(getActivity());
        soundPlayer = new SoundPlayer(getResources().openRawResourceFd(R.raw.clock));
        
        // getArguments() must be non-null here, so whoever creates this fragment has to supply a
        // bundle with these keys.
        unionId = getArguments().getString("unionid");

        channelId = getArguments().getString("channel_id");
        
        setTitle("早晚打卡");
        setLeftActionItem(R.drawable.appback);
        adapter = new TopicsAdapter(getActivity());

        adapter.setList(items);
        topicList.setAdapter(adapter);
        UnionIdVerification4List idVerifycation = new UnionIdVerification4List();
        idVerifycation.setUnionId(unionId);
        idVerifycation.setChannel_id(channelId);
        PageableRequest request = new PageableRequest(idVerifycation);
        request.setFanscode("fans035");
        request.setUserId(getUser().getId());

        // Only onItemAvatar acts; the other callbacks are empty.
        adapter.setTopCallBack(new TopicsAdapter.TopListCallBack() {
            @Override
            public void updateSelectPosition(int postion) {

            }

            @Override
            public void onItemPraise(int position) {
            }

            @Override
            public void onItemComment(int position) {

            }

            @Override
            public void onItemClick(int position) {
            }

            @Override
            public void onItemAvatar(int position) {
                UnionPostItem item = items.get(position);
                String userId = item.getPostUserId();
                // Tapping the avatar on your own post opens HomeFragment; any other poster's
                // avatar opens UsesHomerFragment for that user id.
                if (userId.equals(getUser().getId())) {
                    HomeFragment infofragment = new HomeFragment();
                    setArguments(infofragment, true);
                    changeContent(infofragment);
                } else {
                    UsesHomerFragment homeFragment = new UsesHomerFragment();
                    setArguments(homeFragment, userId);
                    changeContent(homeFragment);
                }
            }
        });

        filler = new LazyLoadListViewFiller(getActivity(), request, topicList);
        filler.setOnFilledListenr(this);
        filler.setCollectionFetcher(this);
        filler.setFillStrategy(1);
        // reset followed by startFillList loads the list again from its first page.
        filler.reset();
        filler.startFillList();
        
        UnionPost body = new UnionPost();
        signInReq = new FansApiRequest(body);
        signInReq.setUserId(getUser().getId());
        signInReq.setFanscode("fans032");

    }

    @Override
	public void onResume() {
		super.onResume();
		// Depends on filler having been created in onPrepareData. An empty list is simply fetched
		// again; otherwise the cached values decide whether to change the tip text or reload the
		// list.
		if(filler.isEmpty()){
			filler.startFillList();
		}else{
			
			//get data for set sign in content or reflash list
			String result = (String)FansApplaction.getInstance().popCache("result");
			
			Object deleteObj = FansApplaction.getInstance().popCache("delete_success");
			// Boolean.TRUE.equals gives false for null or any non-Boolean value, so a missing
			// entry never triggers a reload.
			boolean z = Boolean.TRUE.equals(deleteObj);
			if(!TextUtils.isEmpty(result)){
				signInLabel.setText(result);
			}
			if(z){
				filler.reset();
				filler.startFillList();
			}
		}
	}
	
    @Override
    public void onFilled(int currentPage, boolean hasNextPage, org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {
        // Only the first page is written to the database; later pages are only displayed.
        if (currentPage == 1) {
            // The cast assumes that fetch returns GDUnionPostItem elements for this response.
            List<GDUnionPostItem> items = (List<GDUnionPostItem>) fetch(response);
            updateDb(items);
        }
    }

    private void updateDb(final List<GDUnionPostItem> items) {
        Utils.updateUnionPostItemList(items);
    }

    @Override
    public Collection<?> fetch(ApiResponse<?> response) {
        // Assumes every list response is a PageableResponse wrapping a UnionPostList.
        PageableResponse<UnionPostList> resp = (PageableResponse<UnionPostList>) response;
        UnionPostList list = resp.getData();
        return list.getItems();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TOP_SEND_COMMENT_REQUEST:
                    UnionPostItem item = items.get(replyPostion);
                    String commentsnumber = item.getPostReply();
                    // The reply count is kept as a string, so it is parsed, incremented and stored
                    // back: "4" becomes "5". A non-numeric value makes parseInt throw.
                    int number = Integer.parseInt(commentsnumber) + 1;
                    commentsnumber = number + "";
                    item.setPostReply(commentsnumber);
                    items.set(replyPostion, item);
                    adapter.notifyDataSetChanged();
                    // The post's author is notified by an XMPP IQ only when the reply is on
                    // someone else's post; the reply id comes from the result intent's "postid"
                    // extra.
                    if (!item.getPostUserId().equals(getUser().getId())) {
                        String postid = item.getPostId();
                        String postsid = data.getStringExtra("postid");
                        PostReply reply = new PostReply();
                        reply.setPostid(postid);
                        reply.setReplyid(postsid);
                        reply.setTo(Utils.complateUserJid(item.getPostUserId(), true));
                        reply.setChannelid("1");
                        FansApplaction.getInstance().getXmppClient().sendIq(reply);
                    }
                default:
                    break;
            }
        }
    }

    @Override
    public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
        super.doStuffWithResult(request, result);
        // fans036 is the praise request built in topPraiseOrCancel; fans032 is the sign-in
        // request.
        if (request.getMethod().equals("fans036")) {
            UnionPostItem item = items.get(praisePosition);
            // Toggles the local state: is_praise 0 with 7 praises becomes 1 with 8, and 1 with 8
            // goes back to 0 with 7.
            if (item.getIs_praise() == 1) {
                item.setIs_praise(0);
                item.setPost_praise(item.getPost_praise() - 1);
            } else {
                item.setIs_praise(1);
                item.setPost_praise(item.getPost_praise() + 1);
            }
            items.set(praisePosition, item);
            adapter.notifyDataSetChanged();
        }else if(request.getMethod().equals("fans032")){
        	// Sign-in succeeded: today's count goes up by one and the time is recorded, and these
        	// are the values onClick checks on the next tap.
        	storage.put(getSignInTimesId(), storage.getInt(getSignInTimesId())+1);
			storage.put(getSignTimeId(), System.currentTimeMillis());
			// The list is refilled so it includes the new sign-in post.
			filler.reFillList();
			PostReplyResponse response = (PostReplyResponse) result.getData();

			ToastMaster.popToast(getActivity(), result.getMessage());
			
			// A medal dialog is built only when the response carries a non-null, non-empty mohurl.
			if (response.getMohurl() != null&&!response.getMohurl().equals("")) {
				MedalShowDialog dialog = new MedalShowDialog(getActivity(), response.getMohurl(), response.getMohtips(), "", -1);
			}
        }
    }

    @Override
    public void onRequestFailed(ApiRequest request, HttpError error) {
        // Only server-side errors are handled, and a failed praise request has no effect.
        if (error.isServerRespondedError()) {
            if (request.getMethod().equals("fans036")) {

            }else if(request.getMethod().equals("fans032")){
    			// isAdded guards getActivity and getString, since the fragment may have been
    			// detached before the failure arrives.
    			if (isAdded()) {
    				FansToastNotifier notifier = new FansToastNotifier(getActivity());
    				notifier.notifyUser(getString(R.string.sign_failed), getTitleBarHeight(), 1, 1);
    			}
    		}
        }
    }

    /**
     * Sends op "0" to withdraw an existing praise and "1" to add one; the local item only changes
     * in doStuffWithResult after success, at praisePosition.
     */
    private void topPraiseOrCancel(int postion) {
        UnionPostItem item = items.get(postion);
        PraiseTopPost post = new PraiseTopPost();
        String praiseOrder;
        if (item.getIs_praise() == 1) {
            praiseOrder = "0";
        } else {
            praiseOrder = "1";
        }
        post.setOp(praiseOrder);
        post.setPost_id(item.getPostId());
        FansApiRequest apiRequest = new FansApiRequest(new RequestHeader("fans036", getUser().getId()), post);
        asynRequest(false, apiRequest);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from release is swallowed, including the case where onPrepareData never
        // created soundPlayer.
        try {
        	soundPlayer.release();
		} catch (Exception e) {
		}
    }
    
    @Override
	public void onClick(View v) {
    	if(v.getId() == R.id.sign){    		
    		// Signing in needs a union id; without one, only a toast is shown.
    		if(unionId!=null){
    			long time = storage.getLong(getSignTimeId());
    			
    			// A stored time later than now, for example after the device clock was set back,
    			// is logged and its key removed.
    			if (time > System.currentTimeMillis()) {
    				Logger.e("date error...");
    				storage.remove(getSignTimeId());
    			}
    			// On the same day, at most three sign-ins are allowed: a count of 2 still passes,
    			// and a count of 3 stops here. On another day the counter is reset to 0 before the
    			// cooldown check.
    			if(DateUtil.isSameDay(time)){
    				int times = storage.getInt(getSignInTimesId());
    				if(times>=3){
    					ToastMaster.popToast(getActivity(), R.string.sign_in_times_use_up);
    					return;
    				}
    			}else{
    				storage.put(getSignInTimesId(), 0);
    			}
    			// isSignInIdle(time) decides whether the request may be sent; otherwise a cooldown
    			// toast is shown instead.
    			if(DateUtil.isSignInIdle(time)){
    				String content = signInLabel.getText().toString();
    				UnionPost body = (UnionPost) signInReq.getRequestBody();
    				// The posted content is whatever tip the label shows, either the random one or
    				// the one set from the cache in onResume.
    				body.setPost_content(content);
    				body.setPost_title(DateUtil.getDateSignTitle());
    				body.setChannel_id(channelId);
    				body.setUnion_id(unionId);
    				
    				// The clock sound plays as soon as the request is queued, before the server
    				// answers.
    				asynRequest(false, signInReq);
    				
    				//play the clock audio
    				soundPlayer.play();
    			}else{
    				ToastMaster.popToast(getActivity(), R.string.sign_in_cooldown);
    				
    			}
    		}else{
    			ToastMaster.popToast(getActivity(), getString(R.string.only_own_publish));
    		}
    	}else if(v.getId() == R.id.choose_tips){  
    		Intent intent = new Intent(getActivity(), SignInTipsActivity.class);
    		// Started through the host activity, so the result with request code 1 goes to the
    		// activity's onActivityResult, not this fragment's.
    		getActivity().startActivityForResult(intent, 1);
    	}
	}
    
    private String getSignInTimesId(){
    	// Storage key for the day's sign-in count: user id, union id and a suffix joined together,
    	// so user 42 in union u7 gives "42u7sign_times" and counts stay separate per user and
    	// union.
    	return new StringBuilder().append(getUser().getId()).append(unionId).append("sign_times").toString();
    }
    
    private String getSignTimeId(){
    	// Same scheme with the suffix "sign_time", holding the last successful sign-in time in
    	// milliseconds.
    	return new StringBuilder().append(getUser().getId()).append(unionId).append("sign_time").toString();
    }

}
