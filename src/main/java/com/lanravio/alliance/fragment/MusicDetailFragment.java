/*
 * Shows a music post's detail screen: a header with the poster, album art, play button, progress
 * bar and time, a paged list of replies, and a bottom bar with the reply count and a praise
 * toggle. The arguments bundle supplies the post item, union id, one-song flag and song id.
 * onInflateView wires the views, starts or mirrors the shared player engine, and starts paging
 * replies with method fans204. Player callbacks drive the progress display, and replies come back
 * through onActivityResult. Praise (fans036) updates the counts at once; deletion (fans037) is
 * offered only to eligible union members.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.HttpError;
import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.MediaContext;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.NavigationConfig;
import com.lanravio.alliance.activity.TopicsReplyActivity;
import com.lanravio.alliance.adapter.PostDetaiAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PraiseTopPost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionPostIdVerification4List;
import com.lanravio.alliance.api.response.MusicItem;
import com.lanravio.alliance.api.response.PageableResponse;
import com.lanravio.alliance.api.response.UnionPostDetail;
import com.lanravio.alliance.api.response.UnionPostDetailItem;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.dialog.SimpleDialog;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.media.XmPlayerEngine;
import com.lanravio.alliance.media.XmPlayerEngineListener;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.InputLinearLayout;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.xmpp.packet.PostReply;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

@NavigationConfig(value = "帖子详情")
public class MusicDetailFragment extends NetworkFragment implements
		LazyLoadListViewFiller.OnFilledListenr,View.OnClickListener {

	private LazyloadListView postList;
	private LazyLoadListViewFiller filler;
	private PostDetaiAdapter adapter;
	private List<UnionPostDetailItem> items;
	private ViewGroup headerView;
	private String postId;
	private String unionId;
	private int secPosition;
	private ProgressBar musicProgressBar;
	private InputLinearLayout inputBar;
	private MusicItem item;
	private LinearLayout postReley;
	private Button playMusic;
	/**
	 * Request code used for both top-level and nested replies sent to TopicsReplyActivity;
	 * onActivityResult matches only this code.
	 */
	public static final int POST_DETAIL_DATA = 1000;
	private RemoteImageView postAlbumPic;
	private TextView showTime;
	/**
	 * Reused Date objects that hold playback positions in milliseconds so they can be passed to
	 * the mm:ss formatter.
	 */
	private Date curTime = new Date();
	private Date totalTime = new Date();
	/**
	 * Formatting a millisecond count as a date in UTC gives elapsed minutes and seconds, so 125000
	 * ms prints as "02:05".
	 */
	private SimpleDateFormat format = new SimpleDateFormat("mm:ss");
	{
		// Without UTC, a time zone whose offset is not a whole hour would shift the minutes shown.
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
	}
	private TextView postCouts;
	private TextView praiseCoust;
	private String channleId;
	private Bitmap songPic;
	/**
	 * Shared engine taken from MediaContext; this fragment installs its listener on it and clears
	 * it in onDestroy.
	 */
	XmPlayerEngine playerEngine;
	/**
	 * True when the engine is already on a song; the screen then mirrors the engine's state
	 * instead of starting playRemote.
	 */
	boolean isOneSong=false;
	private static final int DELAY_TIME = 200;
	/**
	 * Remote track id passed to playRemote; Bundle.getLong gives 0 when the key is absent.
	 */
	private long SongId;
	public static final String ONESONG="onesong"; 
	public static final String SONGIDKEY="songidkey"; 
	/**
	 * Called on each onTrackRefreshing; duration becomes the bar's max and position its progress,
	 * both in ms, so 125000 of 270000 shows "02:05/04:30".
	 */
	private void refreshUIByTrackPlaying() {
		musicProgressBar.setMax(playerEngine.getDuration());
		musicProgressBar.setProgress(playerEngine.getCurrentPosition());
		curTime.setTime(playerEngine.getCurrentPosition());
		totalTime.setTime(playerEngine.getDuration());
		showTime.setText(new StringBuilder(String.valueOf(format
				.format(curTime))).append("/")
				.append(format.format(totalTime)).toString());

	}

	@Override
	protected void onPreInflate(LayoutInflater inflater, ViewGroup container,
								Bundle savedInstanceState) {
		super.onPreInflate(inflater, container, savedInstanceState);

	}

	/**
	 * The steps inside depend on order: headerView must exist before initMusicNornamlTips looks up
	 * its views, and initPlayer and restoreMusic use the playMusic button found there.
	 */
	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		Bundle bundle = getArguments();
		// With no arguments bundle nothing is wired, including the reply list and click listeners.
		if (bundle != null) {
			unionId = bundle.getString("unionid");
			channleId = bundle.getString("channel_id");
			isOneSong = bundle.getBoolean(ONESONG,false);
			SongId=bundle.getLong(SONGIDKEY);
			item = (MusicItem) bundle.getSerializable("extra_post_item");
			// postId comes only from the item and is later used for reply paging and deletion.
			if(item!=null){
				postId = item.getPost_id();
			}
			headerView = (ViewGroup) LayoutInflater.from(getActivity())
					.inflate(R.layout.music_item_header, null);
			postList = (LazyloadListView) contentView
					.findViewById(R.id.music_reply_list);
			initMusicNornamlTips();
			postReley=(LinearLayout)contentView.findViewById(R.id.music_post_replylay);
			inputBar = (InputLinearLayout) contentView
					.findViewById(R.id.post_inputBar);
			postCouts=(TextView) contentView.findViewById(R.id.music_post_replycout);
			praiseCoust=(TextView) contentView.findViewById(R.id.music_post_praisecout);
			initPlayer(contentView);
			// Caches the post item in the application under the "track" key.
			FansApplaction.getInstance().quickCache("track", item);
			restoreMusic();
			UnionPostIdVerification4List idVerification = new UnionPostIdVerification4List();
			idVerification.setPostId(postId);
			// The paging request wraps the post id and carries method fans204 and the current user
			// id; the filler issues the pages.
			PageableRequest request = new PageableRequest(idVerification);
			request.setFanscode("fans204");
			request.setUserId(getUser().getId());
			// Must follow the lookups of postCouts and praiseCoust, which it writes to.
			setBottomToolShow();
			items = new ArrayList<UnionPostDetailItem>();
			adapter = new PostDetaiAdapter(getActivity());
			adapter.setItemList(items);
			// The header is added before setAdapter because older Android ListView versions reject
			// addHeaderView after an adapter is set.
			postList.addHeaderView(headerView);
			postList.disableEmptyView();
			postList.setAdapter(adapter);
			
			filler = new LazyLoadListViewFiller(getActivity(), request, postList);
			// Unwraps each page response to its reply items so the filler can append them.
			filler.setCollectionFetcher(new CollectionFetcher() {
				@Override
				public Collection<?> fetch(ApiResponse<?> response) {
					@SuppressWarnings("unchecked")
					PageableResponse<UnionPostDetail> detail = (PageableResponse<UnionPostDetail>) response;
					return detail.getData().getItems();
				}
			});
			filler.setOnFilledListenr(this);
			filler.startFillList();
			
			postReley.setOnClickListener(this);
			contentView.findViewById(R.id.music_post_praiselay).setOnClickListener(this);
		}

	}

	/**
	 * In one-song mode the button and album art are set from the engine's current state; otherwise
	 * playMusicService sets the button when playback starts.
	 */
	private void initPlayer(View contentView){
		playerEngine = MediaContext.getInstance().getPlayerEngine();
		if(isOneSong){
			if (!playerEngine.isPlaying()) {
				playMusic.setBackgroundResource(R.drawable.play_button);
			} else {
				playMusic.setBackgroundResource(R.drawable.pause_button);
			}
			if (playerEngine.getCurrentTrack() != null) {
				String url = playerEngine.getCurrentTrackImageUri();
				postAlbumPic.setImageUri(url);
			}
		}
		// Replaces any listener previously set on the shared engine; only refreshing and prepared
		// events update this screen.
		playerEngine.setListener(new XmPlayerEngineListener() {

			@Override
			public void onTrackStop() {

			}

			@Override
			public void onTrackStreamError() {

			}

			@Override
			public void onTrackRefreshing() {
				refreshUIByTrackPlaying();

			}

			@Override
			public void onTrackPrepared() {
				if (playerEngine.getCurrentTrack() != null) {
					String url = playerEngine.getCurrentTrackImageUri();
					postAlbumPic.setImageUri(url);
				}
			}

			@Override
			public void onTrackPause() {

			}

			@Override
			public void onTrackInitializedError() {

			}

			@Override
			public void onTrackChanged() {


			}
		});
	}



	/**
	 * Toggles the engine and broadcasts "musicplaychangeaction" with musicchange 0 when playback
	 * starts and 1 when it pauses, so other components can follow the state.
	 */
	private void playMusic(){
		if (!playerEngine.isPlaying() ) {
			playerEngine.play();
			playMusic.setBackgroundResource(R.drawable.pause_button);
			Intent addIntent = new Intent("musicplaychangeaction");
			addIntent.putExtra("musicchange", 0);
			getActivity().sendBroadcast(addIntent);
		} else {
			playerEngine.pause();
			Intent addIntent = new Intent("musicplaychangeaction");
			addIntent.putExtra("musicchange", 1);
			getActivity().sendBroadcast(addIntent);
			playMusic.setBackgroundResource(R.drawable.play_button);
		}
	}

	/**
	 * Starts remote playback of SongId only when the screen is not mirroring an already playing
	 * song.
	 */
	private void restoreMusic() {
		if(!isOneSong){
			playMusicService();
		}
		
	}

	/**
	 * When union music is flagged as playing, its state is set to 3 before this song starts; the
	 * button shows pause before playback begins.
	 */
	private void playMusicService(){
		if(FansApplaction.getInstance().isUnionMusicPlaying()){
			FansApplaction.getInstance().setUnionMusicPlaying(3);
		}
		playMusic.setBackgroundResource(R.drawable.pause_button);
		playerEngine.playRemote(SongId);
	}
	/**
	 * Shows the reply and praise counts from the item, with praise_light_ic when is_praise is 1
	 * and praise_press_ic otherwise.
	 */
	private void setBottomToolShow(){
		postCouts.setText(String.valueOf(item.getPost_reply()));
		if(item.getIs_praise()==1){
			Drawable praisedrawableft = getResources().getDrawable(R.drawable.praise_light_ic);
			// setCompoundDrawables draws nothing for a drawable without bounds, so bounds are set
			// to its intrinsic minimum size.
			praisedrawableft.setBounds(0, 0, praisedrawableft.getMinimumWidth(), praisedrawableft.getMinimumHeight());
			praiseCoust.setCompoundDrawables(praisedrawableft, null, null, null);
		}else{
			Drawable praisedrawableft = getResources().getDrawable(R.drawable.praise_press_ic);
			praisedrawableft.setBounds(0, 0, praisedrawableft.getMinimumWidth(), praisedrawableft.getMinimumHeight());
			praiseCoust.setCompoundDrawables(praisedrawableft, null, null, null);
		}
		praiseCoust.setText(String.valueOf(item.getPost_praise()));
	}

	/**
	 * Sets the song name as title; the delete action appears only when the user's union id matches
	 * the post's union and the role id is from 1 to 3.
	 */
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		
		setTitle(item.getSongname());
		setLeftActionItem(R.drawable.appback);
		if((getUser().getUnionId()!=null&&getUser().getUnionId().equals(unionId))&&(getUser().getRoleId()>=1&&getUser().getRoleId()<=3)){
			setRightActionItem(R.drawable.delete_post_pic);
		}
		// Avatar taps open the user's own HomeFragment when the reply author is the current user,
		// otherwise UsesHomerFragment for that author.
		adapter.setCallBack(new PostDetaiAdapter.OneTopCallBack() {

			@Override
			public void onItemAvatar(int position) {
				UnionPostDetailItem item=items.get(position);
				String userId=item.getPostReplyUserId();
				if(userId.equals(getUser().getId())){
					HomeFragment infofragment = new HomeFragment();
					setArguments(infofragment, true);
					changeContent(infofragment);
				}else{
					UsesHomerFragment homeFragment=new UsesHomerFragment(); 
					setArguments(homeFragment, userId);
					changeContent(homeFragment);
				}
			}

			@Override
			public void SecReplyOnclick(int position) {
				secPosition=position;
				if(getUser().getUnionId()==null||!(getUser().getUnionId().equals(unionId))){
					ToastMaster.popToast(getActivity(), getString(R.string.only_own_retop));
					return ;
				}
				UnionPostDetailItem item=items.get(position);
				Intent intent=new Intent(getActivity(),TopicsReplyActivity.class);
				intent.putExtra("postid", item.getPostId());
				intent.putExtra("firstid", item.getReplyId());
				intent.putExtra("typetips", 1);
				intent.putExtra("postsuff", new StringBuilder(getString(R.string.tab_top_reply)).append(item.getPostReplyNickname()).toString());
				
				startActivityForResult(intent, POST_DETAIL_DATA);
			}
		
		});
	}

	/**
	 * On success the returned reply is appended to the local list instead of refetching pages.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(resultCode==Activity.RESULT_OK){
			switch (requestCode) {
			case POST_DETAIL_DATA:
					UnionPostDetailItem item=(UnionPostDetailItem) data.getSerializableExtra("extra_replypost_item");
					items.add(item);
					adapter.notifyDataSetChanged();
					// Increments the shown reply count by parsing its text, so "12" becomes "13";
					// the text is numeric because setBottomToolShow set it from an int.
					postCouts.setText(String.valueOf((Integer.parseInt(postCouts.getText().toString())+1)));
					// When the viewer is not the poster, a PostReply IQ with channel id "4" is
					// sent over XMPP to the poster's JID.
					if(this.item==null||!this.item.getPost_user_id().equals(getUser().getId())){
						String postid=item.getPostId();
						String postsid=item.getReplyId();
						PostReply reply=new PostReply();
						reply.setPostid(postid);
						reply.setReplyid(postsid);
						reply.setTo(Utils.complateUserJid(this.item.getPost_user_id(),true));
						reply.setChannelid("4");
						FansApplaction.getInstance().getXmppClient().sendIq(reply);
					}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * Praise success needs no work since the UI was already updated; deletion success shows a
	 * toast, caches delete_success as true and navigates back.
	 */
	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		if (request.getMethod().equals("fans036")) {

		}else if (request.getMethod().equals("fans037")) {
			ToastMaster.popToast(getActivity(), "删帖成功！");
			FansApplaction.getInstance().quickCache("delete_success", true);
			back();
		}
	}

	/**
	 * Only a failed deletion shows a message here.
	 */
	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		if (request.getMethod().equals("fans037")) {
			ToastMaster.popToast(getActivity(), "删帖失败，请稍后再试试吧！");
		}
	}

	/**
	 * Puts the post under extra_post_item, the same key onInflateView reads from the arguments,
	 * and starts an Intent naming this class.
	 */
	public static void launch(Context context, UnionPostItem item) {
		Intent intent = new Intent(context, MusicDetailFragment.class);
		intent.putExtra("extra_post_item", item);
		context.startActivity(intent);
	}

	/**
	 * Paging is left entirely to the filler; nothing is done per page.
	 */
	@Override
	public void onFilled(int currentPage, boolean hasNextPage,
			org.fans.http.frame.packet.PageableRequest currentRequest, ApiResponse<?> response) {

	}

	/**
	 * Fills the header from the item and assigns the fields postAlbumPic, playMusic, showTime and
	 * musicProgressBar that the player code later uses; item must be non-null here.
	 */
	private void initMusicNornamlTips() {
		TextView posterName = (TextView) headerView.findViewById(R.id.music_poster);
		TextView postDate = (TextView) headerView.findViewById(R.id.music_time);
		RemoteImageView postAvatar = (RemoteImageView) headerView.findViewById(R.id.music_poster_avatar);
		postAlbumPic=(RemoteImageView) headerView.findViewById(R.id.music_album_pic);
		postAlbumPic.setDefaultImageResource(R.drawable.default_play_activity_bg1);
		TextView musicPostFeeling = (TextView) headerView.findViewById(R.id.music_feeling);
		LinearLayout musicLayout=(LinearLayout) headerView.findViewById(R.id.music_feeling_lay);
		playMusic=(Button) headerView.findViewById(R.id.music_play);
		showTime = (TextView)headerView.findViewById(R.id.play_music_time);
		musicProgressBar = (ProgressBar) headerView.findViewById(R.id.music_detail_Progress);
		ImageView vipIcon = (ImageView) headerView.findViewById(R.id.is_vip);
		playMusic.setOnClickListener(this);
		// VIP posters get a highlighted name color and a visible badge; others get grey text and
		// no badge.
		if (item.getIs_vip() == 1) {
			posterName.setTextColor(getActivity().getResources().getColor(R.color.vip_name_color));
			vipIcon.setVisibility(View.VISIBLE);
		} else {
			posterName.setTextColor(getActivity().getResources().getColor(R.color.pc_dark_grey));
			vipIcon.setVisibility(View.GONE);
		}
		// The feeling section is hidden when the text is null or empty, and shown with the text at
		// the end of this method when it is present.
		if(item.getSongfeeling()==null||item.getSongfeeling().equals("")){
			musicLayout.setVisibility(View.GONE);
		}else{
			musicPostFeeling.setText(item.getSongfeeling());
		}
		postAvatar.setPostProcessor(new RoundImageProcessor());
		postAvatar.setImageUri(item.getPost_user_img());
		posterName.setText(item.getPost_nickname());
		postDate.setText(DateUtil.getDiffDiscBBs(item.getPost_time(),
				getActivity()));
		// Same rule as reply avatars: the current user goes to HomeFragment, anyone else to
		// UsesHomerFragment.
		postAvatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				String userId=item.getPost_user_id();
				if(userId.equals(getUser().getId())){
					HomeFragment infofragment = new HomeFragment();
					setArguments(infofragment, true);
					changeContent(infofragment);
				}else{
					UsesHomerFragment homeFragment=new UsesHomerFragment(); 
					setArguments(homeFragment, userId);
					changeContent(homeFragment);
				}
			}
		});
		if(item.getSongfeeling()!=null&&!item.getSongfeeling().equals("")){
			musicLayout.setVisibility(View.VISIBLE);
			musicPostFeeling.setText(item.getSongfeeling());
		}
	}

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_music_detail;
	}

	/**
	 * The reply bar opens TopicsReplyActivity with an empty firstid, which marks a top-level reply
	 * rather than a reply to a reply.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.music_play:
			playMusic();
			break;
		case R.id.music_post_replylay:
			Intent intent=new Intent(getActivity(),TopicsReplyActivity.class);
			intent.putExtra("postid", item.getPost_id());
			intent.putExtra("firstid", "");
			intent.putExtra("typetips", 1);
			startActivityForResult(intent, POST_DETAIL_DATA);
			break;
			case R.id.music_post_praiselay:
				topPraiseOrCancel();
				break;
		default:
			break;
		}
	}
	/**
	 * Sends op "0" to cancel an existing praise and "1" to add one, then flips the local state
	 * without waiting for the response; praised with 5 becomes unpraised with 4.
	 */
	private void topPraiseOrCancel(){
		PraiseTopPost post=new PraiseTopPost();
		String praiseOrder="";
		if(item.getIs_praise()==1){
			praiseOrder="0";
		}else{
			praiseOrder="1";
		}
		post.setOp(praiseOrder);
		post.setPost_id(item.getPost_id());
		FansApiRequest apiRequest = new FansApiRequest(
				new RequestHeader("fans036", getUser().getId()), post);
		asynRequest(false, apiRequest);
		if(item.getIs_praise()==1){
			item.setIs_praise(0);
			item.setPost_praise(item.getPost_praise()-1);
		}else{
			item.setIs_praise(1);
			item.setPost_praise(item.getPost_praise()+1);
		}
		setBottomToolShow();
	}
	/**
	 * Only position 0 acts, and only for the same eligible users as in onPrepareData; it asks for
	 * confirmation before deleting.
	 */
	@Override
	public void onActionBarItemClick(View item,final int position) {
		super.onActionBarItemClick(item, position);
		if((getUser().getUnionId()!=null&&getUser().getUnionId().equals(unionId))&&(getUser().getRoleId()>=1&&getUser().getRoleId()<=3)){
		if(position==0){
			SimpleDialog dialog=new SimpleDialog();
			dialog.SetDialogLeftRightOnClick(new SimpleDialog.DialogLeftRightClickListner() {
				
				@Override
				public void onPositiveButtonClicked() {
					// Deletion reuses the praise request type with op "3" under method fans037.
					PraiseTopPost deleteRequest=new PraiseTopPost();
					deleteRequest.setPost_id(postId);
					deleteRequest.setOp("3");
					FansApiRequest apiRequest = new FansApiRequest(
							new RequestHeader("fans037", getUser().getId()), deleteRequest);
					asynRequest(apiRequest);
				}
				
				@Override
				public void onNegativeButtonClicked() {
					
				}
			});
			dialog.CustDailgLeftAndRight(getActivity(), "温馨提示", "你正在删除该帖，只有部落管理员才能删帖，是否确定删除？").show();
		}
		}
	}

	/**
	 * Clearing the listener stops the shared engine from calling into this fragment's views after
	 * it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(playerEngine!=null){
			playerEngine.setListener(null);
		}
	}
}
