/*
 * Shows a bottom-anchored, full-width reply box and posts its text to one of four API codes,
 * chosen from the intent extras read in onCreate. The static launchers set those extras, and the
 * send button or emoticon button either submits the text or toggles the emoticon panel.
 * replyOnePost builds the request and stores the final text in msgStr, and its response listener
 * reuses that text to build a reply item. The item, or only a reply id for hot-list replies, is
 * returned through setResult before the activity closes. Errors also close it, so each request
 * ends the activity.
 */
package com.lanravio.alliance.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.android.volley.ResponseListener;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.SessionInfo;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionPostReply;
import com.lanravio.alliance.api.response.IdolNewsPostItem;
import com.lanravio.alliance.api.response.PostReplayItem;
import com.lanravio.alliance.api.response.PostReplyResponse;
import com.lanravio.alliance.api.response.UnionPostDetailItem;
import com.lanravio.alliance.emoticview.EmoticonInfo;
import com.lanravio.alliance.emoticview.EmoticonMainPanel;
import com.lanravio.alliance.fragment.ChatFragmentConstants;
import com.lanravio.alliance.txt.FansTextBuilder;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.XPanelContainer;

import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.HttpTaskExecutor;

public class TopicsReplyActivity extends Activity implements ChatFragmentConstants,
		TextWatcher, View.OnClickListener,XPanelContainer.PanelCallback,EmoticonMainPanel.CallBack
{

	/*发帖回复类型Tips*/
	public static final String TIPES_TYPE="typetips";
	public static final String ISSTRHEREPLY="istrhereply";
	public static final String ISSTRHEREPLYSTART="istrhereplystart"; 
	
	/**
	 * Reply kinds carried under TIPES_TYPE; REPLY_TYPES may also become -1, which replyOnePost
	 * reserves for video comments.
	 */
	public interface REPLYTYPE{
		/*评论无类型内容*/
		public static final int NORMALTIPS=0;
		/*评论音乐类型内容*/
		public static final int MUSIC_TIPS=1;
		/*评论视频类型内容*/
		public static final int VIDEO_TIPS=2;
		/*提交帖子内容*/
		public static final int NEW_TOPIC_POST=3;
	}
	
	/**
	 * Selects the API code in replyOnePost; -1 means a video reply.
	 */
	private int REPLY_TYPES=0;
	protected XPanelContainer root;
	protected EditText input;
	private TextView mFunBtn;
	/**
	 * 表情呼出板
	 */
	private ImageView mEmoBtn;
	/**
	 * 表情面板
	 */
	private EmoticonMainPanel mEmoPanel;
	
	protected SessionInfo sessionInfo = new SessionInfo();
	/**
	 * The send path and afterTextChanged only act while this is 0.
	 */
	private int mInputStat=0;
	private RelativeLayout layout;
	/**
	 * Holds the typed text, then is replaced in replyOnePost by the prefixed text that the
	 * response handlers copy into the returned item.
	 */
	private String msgStr;
	private String postId;
	private String postSuff;
	private String firstid;
	/**
	 * 帖子评论多为Postid,有些地方用的是replyid
	 */
	private boolean isTopList;
	private boolean isVideoReply;
	private HttpTaskExecutor executor;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		
		super.onCreate(savedInstanceState);
	
		setContentView(R.layout.activity_topics_reply);
		// Resizes the window to full width and content height and pins it to the bottom, so the
		// activity sits over the caller like an input bar.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
		getWindow().setGravity(Gravity.BOTTOM);
		
		postId=getIntent().getStringExtra("postid");
		firstid=getIntent().getStringExtra("firstid");
		postSuff=getIntent().getStringExtra("postsuff");
		// Reads the reply type with getExtras().getInt, so every launch must carry extras, which
		// each launcher below does.
		REPLY_TYPES=getIntent().getExtras().getInt(TIPES_TYPE);
		

		/*判断是否热门中回复或者魅音回复里回传的值*/
		isTopList=getIntent().getBooleanExtra("istoplist", false);

		/*是否视频评论*/
		isVideoReply=getIntent().getBooleanExtra("isVideoReply", false);
		// A video flag overrides whatever type was passed, steering replyOnePost into its video
		// branch with code "fans705".
		if (isVideoReply){
			REPLY_TYPES=-1;
		}
		
		layout=(RelativeLayout) findViewById(R.id.topicsreply_lay);
		// Tapping the surrounding layout dismisses the reply box without sending.
		layout.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				finish();
			}
		});
		
		input = (EditText) findViewById(R.id.input);
		// The emoticon-aware editable factory lets inserted emoticons render inside the input.
		input.setEditableFactory(FansTextBuilder.EMOCTATION_FACORY);
		input.addTextChangedListener(this);
		root = (XPanelContainer) findViewById(R.id.root);
		root.setOnPanelChangeListener(this);
		// The panel container is tied to the input so it can switch between the keyboard and its
		// external panels; this activity receives panel callbacks.
		root.bindInputer(input);
		
		mFunBtn = (TextView) findViewById(R.id.fun_btn);
		mFunBtn.setOnClickListener(this);
		mEmoBtn = (ImageView) findViewById(R.id.emo_btn);
		mEmoBtn.setOnClickListener(this);
		
		executor=Utils.getDefaultExecutor();
	}

	/**
	 * Any touch that reaches the activity itself, outside its views, closes it.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		finish();
		return true;
	}
	/**
	 * 发帖回复
	 * @param mContext
	 * @param postId 帖子ID
	 */
	public static void Laucher(Context mContext,String postId,String toppostid){
		Intent intent=new Intent(mContext,TopicsReplyActivity.class);
		intent.putExtra("postid", postId);
		intent.putExtra("firstid", toppostid);
		intent.putExtra(TIPES_TYPE, REPLYTYPE.NORMALTIPS);
		mContext.startActivity(intent);
	}
	
	/**
	 * 热门回复Intent
	 * @param mContext
	 * @param toplistReplyId
	 * @param isTopReply 是否是热门跳转
	 */
	public static void Laucher(Context mContext,String toplistReplyId,boolean isTopReply){
		Intent intent=new Intent(mContext,TopicsReplyActivity.class);
		intent.putExtra("postid",toplistReplyId);
		intent.putExtra("istoplist", isTopReply);
		intent.putExtra(TIPES_TYPE, REPLYTYPE.NORMALTIPS);
		mContext.startActivity(intent);
	}
	
	/**
	 * 音乐类型提示消息
	 * @param mContext
	 * @param postId
	 */
	public static void MusicReplyLaucher(Context mContext,String postId){
		Intent intent=new Intent(mContext,TopicsReplyActivity.class);
		intent.putExtra("postid", postId);
		intent.putExtra("istoplist", true);
		intent.putExtra(TIPES_TYPE, REPLYTYPE.MUSIC_TIPS);
		mContext.startActivity(intent);
	}


	@Override
	public void afterTextChanged(Editable s)
	{
		// Turns the function button into an enabled send button once text exists, and disables it
		// when the input becomes empty.
		if (mInputStat == 0)
		{
			mFunBtn.setSelected(true);
			mFunBtn.setText(R.string.chat_send);
			mFunBtn.setEnabled(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}

	@Override
	public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3)
	{
		
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.fun_btn:
				// Sends only when there is text; otherwise execution drops into the emoticon
				// toggle below.
				if (mInputStat == 0 && input.getText().length() > 0)
				{
				
					msgStr = input.getText().toString();
					// Texts over 3478 characters are refused with a toast and the input is kept,
					// so the user can shorten it.
					if (msgStr != null && msgStr.length() > 3478)
					{
						ToastMaster.popToast(TopicsReplyActivity.this, R.string.send_string_out_of_length);
					} else
					{
						replyOnePost(msgStr);
						
						// The input is cleared as soon as the request is queued, before any
						// response arrives.
						input.getEditableText().clear();
					}
					break;
				}
				// nothing to send: falls through to toggle the emoticon panel
			case R.id.emo_btn:
				// Panel 2 is the emoticon panel created in onCreatePanel; pressing again while it
				// shows switches to panel 1.
				if (root.getCurrentPanel() == 2) {
					root.showExternalPanel(1);
				} else {
					root.showExternalPanel(2);
				}
				break;
		}
	}

	/**
	 * Builds and sends the reply request, then finishes the activity in either listener callback.
	 */
	private void replyOnePost(String message)
	{
		String APIcode="fans033";
		StringBuffer postBuffer = new StringBuffer();
		// Prefixes the optional suffix text, e.g. postSuff "Tom" and message "hi" give "Tom:
		// hi".
		if (postSuff != null)
		{
			postBuffer.append(postSuff);
			postBuffer.append(":   ");
		}
		postBuffer.append(message);
		msgStr = postBuffer.toString();
		UnionPostReply postReply = new UnionPostReply();
		// Fills the post id and content fields for post replies; a video reply fills video_id and
		// content instead.
		if (REPLY_TYPES != -1)
		{
			postReply.setPostId(postId);
			postReply.setPostReplyContent(msgStr);
			// Maps the type to a code; any other non-negative type, such as VIDEO_TIPS (2), keeps
			// the default "fans033".
			if(REPLY_TYPES==REPLYTYPE.NORMALTIPS){
				APIcode="fans033";
			}
			else if(REPLY_TYPES==REPLYTYPE.MUSIC_TIPS){
				APIcode="fans202";
			}
			else if(REPLY_TYPES==REPLYTYPE.NEW_TOPIC_POST){
				APIcode="fans083";
			}
		} else if (isVideoReply)
		{
			APIcode="fans705";
			postReply.setVideo_id(postId);
			postReply.setContent(msgStr);
		}

		// The header carries the API code and the current user's id.
		final FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(APIcode, FansApplaction.getInstance().getUser_2().getId()), postReply);
		executor.execute(this, true, apiRequest, null, new ResponseListener<ApiResponse<?>>()
		{

			@Override
			public void onResponse(ApiResponse<?> result)
			{
				ToastMaster.popToast(TopicsReplyActivity.this, result.getMessage());
				// Dispatches on the request's method code; each branch casts result.getData() to
				// the response type that code returns.
				if (apiRequest.getMethod().equals("fans705"))
				{
					// The server's item is completed locally with the sent text, current time and
					// the user's nickname, avatar and VIP flag, so the caller can show it without
					// reloading.
					IdolNewsPostItem resp = (IdolNewsPostItem) result.getData();
					resp.setContent(msgStr);
					resp.setAdd_time(DateUtil.getDatetime());
					resp.setNick_name(FansApplaction.getInstance().getUser_2().getNickname());
					resp.setUser_img(FansApplaction.getInstance().getUser_2().getAvatar());
					resp.setIs_vip(FansApplaction.getInstance().getUser_2().getIs_vip());

					Intent intent = new Intent();
					intent.putExtra("extra_replypost_item", resp);
					setResult(RESULT_OK, intent);
					finish();
				}
				else if(apiRequest.getMethod().equals("fans083")){
					// New topic posts return a PostReplayItem built from the server's post and
					// reply ids plus local user data; its VIP flag is converted to a string.
					PostReplyResponse response=(PostReplyResponse) result.getData();
					PostReplayItem item=new PostReplayItem();
					item.setPost_id(response.getPost_id());
					item.setReply_id(response.getReply_id());
					item.setPost_reply_nickname(FansApplaction.getInstance().getUser_2().getNickname());
					item.setPost_reply_content(msgStr);
					item.setPost_reply_time(DateUtil.getDatetime());
					item.setReply_user_img(FansApplaction.getInstance().getUser_2().getAvatar());
					item.setPost_reply_user_id(FansApplaction.getInstance().getUser_2().getId());
					item.setIs_vip(FansApplaction.getInstance().getUser_2().getIs_vip()+"");
					
					Intent intent=new Intent();
					intent.putExtra("extra_replypost_item", item);
					setResult(RESULT_OK, intent);
					finish();
				}
				else
				{
					// The "fans033" and "fans202" codes share this UnionPostDetailItem, which is
					// only returned when the launch did not come from the hot list.
					PostReplyResponse response = (PostReplyResponse) result.getData();
					UnionPostDetailItem item = new UnionPostDetailItem();
					item.setPostReplyNickname(FansApplaction.getInstance().getUser_2().getNickname());
					item.setPostReplyContent(msgStr);
					item.setPostId(response.getPost_id());
					item.setReplyId(response.getReply_id());
					item.setPostReplyTime(DateUtil.getDatetime());
					item.setReplyUserImg(FansApplaction.getInstance().getUser_2().getAvatar());
					item.setPostReplyUserId(FansApplaction.getInstance().getUser_2().getId());
					item.setIs_vip(FansApplaction.getInstance().getUser_2().getIs_vip());
					
					if(apiRequest.getMethod().equals("fans033")){
						if (!isTopList)
						{
							Intent intent = new Intent();
							intent.putExtra("extra_replypost_item", item);
							setResult(RESULT_OK, intent);
						} else
						{
							Intent intent = new Intent();
							/* 热门里面只发回replyId */
							intent.putExtra("postid", response.getReply_id());
							setResult(RESULT_OK, intent);
						}
						finish();
					}
					else if(apiRequest.getMethod().equals("fans202")){
						if (!isTopList)
						{
							Intent intent = new Intent();
							intent.putExtra("extra_replypost_item", item);
							setResult(RESULT_OK, intent);
						} else
						{
							Intent intent = new Intent();
							/* 热门里面只发回replyId */
							intent.putExtra("postid", response.getReply_id());
							setResult(RESULT_OK, intent);
						}
						finish();
					}
				}
			}

			@Override
			public void onError(final HttpError error)
			{

				// A toast appears only for HTTP status errors that have a non-empty cause message;
				// the activity closes in every case, with no result set here.
				if (HttpError.isHttpStateCode(error.getErrorCode()) && !TextUtils.isEmpty(error.getCauseMessage()))
				{
					ToastMaster.popToast(TopicsReplyActivity.this, error.getCauseMessage());
				}
				
				finish();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	
	}
	@Override
	public void onPanelChanged(int oldPanel, int newPanel) {
		
	}

	/**
	 * Only panel id 2 is built, lazily, as the emoticon panel; other ids return null.
	 */
	@Override
	public View onCreatePanel(int panelId) {
		View rtnView = null;
		if (panelId == 2) {
			mEmoPanel = (EmoticonMainPanel) getLayoutInflater().inflate(R.layout.emoticon_aio_panel, null);
			mEmoPanel.setCallBack(this);
			// The panel is initialised with the session's current type, which comes from a fresh
			// SessionInfo.
			mEmoPanel.init(sessionInfo.curType, this);
			rtnView = mEmoPanel;
		}
		return rtnView;
	}
	@Override
	public void send(EmoticonInfo info) {
		// Emoticon taps are inserted into the input by the emoticon itself, which then triggers
		// afterTextChanged.
		info.send(this, input);
	}
	@Override
	public void delete() {
		// The panel's delete key removes one unit of text before the cursor in the input.
		com.lanravio.alliance.txt.TextUtils.backspace(input);
	}
	
	@Override
	public void onShowPopup(EmoticonInfo curInfo, EmoticonInfo oldInfo, Drawable dw)
	{
		
	}
	
	@Override
	public void onHidePopup(EmoticonInfo curInfo)
	{
		
	}
	
	@Override
	public boolean onLongClick(EmoticonInfo oldInfo)
	{
		return false;
	}
}
