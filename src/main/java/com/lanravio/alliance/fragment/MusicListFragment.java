/*
 * Shows one union's shared songs as a paged list, plays them through the application's shared
 * player engine, and lets members of that union post a song with a short feeling text. A song
 * chosen in the search screen is kept in SelOnlineSong while a worker thread downloads its album
 * picture into songPic. Sending polls on mHandler until that picture exists, uploads it as
 * "fans032_1", then posts the song as "fans200" and inserts a local copy at the top of the list.
 * onPrepareData relies on views and the engine already set up by onInflateView, and the action-bar
 * icon animates while list music plays.
 */
package com.lanravio.alliance.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.TopicsReplyActivity;
import com.lanravio.alliance.adapter.MusicListAdapter;
import com.lanravio.alliance.api.request.FansApiRequest;
import com.lanravio.alliance.api.request.MusicRequest;
import com.lanravio.alliance.api.request.PageableRequest;
import com.lanravio.alliance.api.request.PraiseTopPost;
import com.lanravio.alliance.api.request.RequestHeader;
import com.lanravio.alliance.api.request.UnionIdVerification4List;
import com.lanravio.alliance.api.request.UploadFile;
import com.lanravio.alliance.api.request.UploadFileList;
import com.lanravio.alliance.api.request.UploadFileRequest;
import com.lanravio.alliance.api.response.MusicItem;
import com.lanravio.alliance.api.response.MusicList;
import com.lanravio.alliance.api.response.PostReplyResponse;
import com.lanravio.alliance.api.response.UploadResponse;
import com.lanravio.alliance.media.XmPlayerEngine;
import com.lanravio.alliance.service.PlayerService;
import com.lanravio.alliance.txt.FansTextBuilder;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.ImageUtils;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.util.ViewUtils;
import com.lanravio.alliance.widget.FansToastNotifier;
import com.lanravio.alliance.widget.LazyloadListView;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.widget.XEditText;
import com.lanravio.alliance.xiami.MusicSearchActivity;
import com.lanravio.alliance.xmpp.packet.PostReply;
import com.xiami.sdk.BaseSong;
import com.xiami.sdk.OnlineSong;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import com.android.volley.HttpError;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;
import org.fans.http.frame.toolbox.CollectionFetcher;
import org.fans.http.frame.toolbox.LazyLoadListViewFiller;

/**
 * 电台列表
 * 
 */
public class MusicListFragment extends NetworkFragment implements
		OnClickListener, OnItemClickListener, TextWatcher , ChatFragmentConstants {

	private LazyloadListView listView;
	private MusicListAdapter musicListAdapter;
	/**
	 * Backing list handed to the adapter; adapter callbacks index it by row position, and a
	 * successful post inserts the new item at index 0.
	 */
	private List<MusicItem> musicItems;
	private LazyLoadListViewFiller filler;
	private String unionId;
	private ImageView musciAnimation;
	private AnimationDrawable animDance;
	/**
	 * afterTextChanged updates the send button only while this is 0.
	 */
	private int mInputStat = 0;
	private RemoteImageView SelMusicAlbum;
	private ImageView SelMusicClear;
	private TextView SelMusicName;
	private XEditText xeMusicFeeling;
	private LinearLayout SelMusicLay;
	private ImageButton addMusic;
	private Button sendMusic;
	private static final int DELAY_TIME = 200;
	/**
	 * Message code for the loop that waits for the album picture before sending.
	 */
	public static final int MSGWAITESLEEP = 9;
	/**
	 * Application-wide engine obtained in initPlayer; every play, pause and state check in this
	 * class goes through it.
	 */
	XmPlayerEngine playerEngine;

	/**
	 * Request code for the song search screen; its result carries the chosen song under
	 * "searchsong".
	 */
	public static final int MUSICSEARCHTIPS = 1000;
	
	/**
	 * Song chosen for posting; set from the search result and nulled by the clear button. The
	 * download thread compares against it to drop pictures for a song that is no longer chosen,
	 * and sendNewMusic and newMusciNeedAdapter read it, so it must stay set until a post
	 * completes.
	 */
	private OnlineSong SelOnlineSong;
	/**
	 * Count of polls made while waiting for songPic; uploadImage resets it to 0 before each send.
	 */
	private int WAITECTIME = 0;

	/**
	 * Request code for the reply screen opened from a row's comment action.
	 */
	private static final int TOP_MAIN_COMMENT_REQUEST = 10001;
	/**
	 * Row whose comment action was used last; onActivityResult raises that row's reply count.
	 */
	private int replyPostion;

	/**
	 * Item last opened or played; restoreMusicDetail reopens its detail, and does nothing while
	 * this is null.
	 */
	private MusicItem musicItem;

	/**
	 * Album bitmap written by the download thread and read on the handler's thread; null means not
	 * loaded yet or already used by a finished post.
	 */
	private Bitmap songPic;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_music_list;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		
		contentView.findViewById(R.id.addmusic).setOnClickListener(this);
		listView = (LazyloadListView) contentView.findViewById(R.id.music_list);
		SelMusicAlbum = (RemoteImageView) contentView.findViewById(R.id.sel_music_pic);
		SelMusicClear = (ImageView) contentView.findViewById(R.id.sel_song_clear);
		SelMusicName = (TextView) contentView.findViewById(R.id.sel_songname);
		SelMusicLay = (LinearLayout) contentView.findViewById(R.id.sel_music_lay);
		xeMusicFeeling = (XEditText) contentView
				.findViewById(R.id.music_feeling);
		addMusic = (ImageButton) contentView.findViewById(R.id.add_music_btn);
		sendMusic = (Button) contentView.findViewById(R.id.send_musci_btn);
		// The send button starts disabled and is enabled by afterTextChanged once feeling text is
		// typed.
		sendMusic.setText(R.string.chat_send);
		sendMusic.setSelected(true);
		sendMusic.setEnabled(false);
		xeMusicFeeling.clearFocus();
		xeMusicFeeling.setEditableFactory(FansTextBuilder.EMOCTATION_FACORY);
		xeMusicFeeling.addTextChangedListener(this);
		
		initPlayer(contentView);
		SelMusicClear.setOnClickListener(this);
		addMusic.setOnClickListener(this);
		sendMusic.setOnClickListener(this);

	}

	private void initPlayer(View contentView) {
		// The player service is started before the engine is taken from the application's media
		// context.
		Intent intent = new Intent(getActivity(), PlayerService.class);
		getActivity().startService(intent);
		playerEngine = FansApplaction.getInstance().getMediaContext().getPlayerEngine();
	}
	
	@Override
	public void onPrepareData() {
		super.onPrepareData();
		musicListAdapter = new MusicListAdapter(getActivity());
		musicItems = new ArrayList<MusicItem>();
		musicListAdapter.setList(musicItems);
		listView.setAdapter(musicListAdapter);
		listView.setOnItemClickListener(this);

		// Transparent dividers, so their height of 10 dp, converted to pixels, serves only as
		// spacing between rows.
		listView.setDivider(new ColorDrawable(0x0));
		listView.setDividerHeight(FansApplaction.getInstance().getSession()
				.dip2px(10));
		setLeftActionItem(R.drawable.appback);
		unionId = getArguments().getString("unionid");
		String title = getArguments().getString("channel_name");
		setTitle(title);
		// The action bar's right image becomes the playing indicator; its animation is started or
		// stopped to match the engine at creation time.
		musciAnimation = getSupportedActionBar().getRightImage();
		musciAnimation.setImageResource(R.drawable.music_animation);
		animDance = (AnimationDrawable) musciAnimation.getDrawable();
		if(isMusicPlaying()){
			animDance.start();
		}else{
			animDance.stop();
		}
		musciAnimation.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				restoreMusicDetail();
			}
		});
		
		// Paged list request: header with the method code and the user id, payload naming this
		// union and channel, 8 items per page; the fetcher takes the rows out of each MusicList
		// response.
		RequestHeader header = new RequestHeader("fans201", getUser().getId());
		UnionIdVerification4List id = new UnionIdVerification4List();
		id.setChannel_id("4");
		id.setUnionId(unionId);
		PageableRequest request = new PageableRequest(header,id);
		request.setPageSize(8);
		filler = new LazyLoadListViewFiller(getActivity(), request, listView);
		filler.setFillStrategy(1);
		filler.setCollectionFetcher(new CollectionFetcher() {
			@Override
			public Collection<?> fetch(ApiResponse<?> response) {
				return ((MusicList) response.getData()).getItems();
			}
		});
		filler.startFillList();
		musicListAdapter.setMusicCallBack( new MusicListAdapter.MusicListCallBack() {  
			@Override
			public void onItemPraise(int position) {
				    topPraiseOrCancel(position);
				}  
			@Override
			public void onItemComment(int position) {
				// The position is stored before the check; only a user whose union id equals this
				// list's may open the reply screen, the rest get a notice.
				replyPostion = position;
				if(getUser().getUnionId() != null && getUser().getUnionId().equals(unionId)){
					MusicItem item = musicItems.get(position);
					Intent intent = new Intent(getActivity(), TopicsReplyActivity.class);
					intent.putExtra("postid", item.getPost_id());
					intent.putExtra("istoplist", true);
					intent.putExtra("typetips", 1);
					startActivityForResult(intent, TOP_MAIN_COMMENT_REQUEST);
				}else{
					ToastMaster.popToast(getActivity(),getString(R.string.only_own_retop));
				}
			}
			
			@Override
			public void onItemAvatar(int position) {
				// A position at or beyond the list size, or a null item, is ignored.
				if(musicItems.size() > position){
					MusicItem item = musicItems.get(position);
					if(item != null){
						String userId = item.getPost_user_id();
						// Tapping one's own avatar opens HomeFragment; any other poster's opens
						// UsesHomerFragment with that poster's id.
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
				}
			}

			@Override
			public void PlayPic(int position) {
				playMusic(position);
			}}) ; 
	}

	private boolean isMusicPlaying() {
		// Counts as playing only when the engine is playing and the application's union-music flag
		// is off.
		return (playerEngine.isPlaying()) && 
				 !FansApplaction.getInstance().isUnionMusicPlaying();
	}

	@Override
	public void onActionBarItemClick(View item, int position) {
		super.onActionBarItemClick(item, position);
		// When the base class reports position -1, the keyboard is hidden for the feeling field.
		if(position == -1){
			ViewUtils.hideSoftInputFromWindow(getActivity(), xeMusicFeeling);
		}
	}

	private void restoreMusicDetail(){
		if(musicItem != null){
			MusicDetailFragment fragment = new MusicDetailFragment();
			Bundle bundle = new Bundle();  
			bundle.putSerializable("extra_post_item", musicItem);
			// The detail is always opened with "onesong" true here, unlike onItemClick, which
			// derives it.
			bundle.putBoolean("onesong", true);
			bundle.putString("unionid", unionId);
			fragment.setArguments(bundle);  
			changeContent(fragment);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Playback may have changed while away, so the highlighted row and the icon animation are
		// synced with the engine again.
		if (isMusicPlaying()) {
			BaseSong track = playerEngine.getCurrentTrack();
			if(track != null && track instanceof OnlineSong){
				musicListAdapter.setPlayingSongId(((OnlineSong)track).getSongId());
			}
			musicListAdapter.notifyDataSetChanged();
			mHandler.sendEmptyMessage(MSG_UPDATE_MUSICLOAD);
		}else{
			mHandler.sendEmptyMessage(MSG_STOP_MUSICLOAD);
		}
		// Only a Boolean TRUE cached under "delete_success" triggers a reload; no value or any
		// other value leaves the list as is.
		Object deleteObj = FansApplaction.getInstance().popCache("delete_success");
		boolean isdelete = false;
		if(deleteObj != null){
			isdelete = Boolean.TRUE.equals(deleteObj);
		}
		if(filler != null && isdelete){
			filler.reset();
			filler.startFillList();
		}
	}

	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
		if(animDance != null && animDance.isRunning()){
			animDance.stop();
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK is handled; a cancelled search or reply leaves the current state
		// unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case MUSICSEARCHTIPS:
				SelOnlineSong = (OnlineSong) data.getSerializableExtra("searchsong");
				if (SelOnlineSong != null) {
					sendMusic.setSelected(true);
					xeMusicFeeling.clearFocus();
					SelMusicLay.setVisibility(View.VISIBLE);
					SelMusicName.setText(SelOnlineSong.getSongName());
					// Cleared before the new download so a send started now cannot upload the
					// previous song's picture.
					songPic = null;
					// The song is captured in a final local; if the user picks another song or
					// clears it before the download ends, the identity check below drops the stale
					// bitmap.
					final OnlineSong song = SelOnlineSong;
					new Thread(new Runnable() {
						public void run() {
							URL imsgurl;
							try {
								imsgurl = new URL(song.getImageUrl(320));
								InputStream is = imsgurl.openStream();
								try {
									Bitmap pic = BitmapFactory.decodeStream(is);
									if (song == SelOnlineSong) {
										songPic = pic;
										// The bitmap is stored from the worker thread, but the
										// view is updated on the handler's thread.
										mHandler.sendEmptyMessage(MSG_ADD_UPDATEIMGE);
									}
								} finally {
									is.close();
								}
							} catch (MalformedURLException e) {
								// On failure songPic stays null, so a later send waits ten polls
								// and posts without an album logo.
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				break;
				case TOP_MAIN_COMMENT_REQUEST:
					// The reply count is raised locally by one instead of reloading the list.
					MusicItem item = musicItems.get(replyPostion);
					item.setPost_reply(item.getPost_reply()+1);
					musicItems.set(replyPostion, item);
					musicListAdapter.notifyDataSetChanged();
				    // When the replier is not the poster, an XMPP IQ tells the poster, linking the
				    // post id with the reply id returned in the "postid" extra.
				    if( !item.getPost_user_id().equals(getUser().getId())){
						String postid = item.getPost_id();
						String postsid = data.getStringExtra("postid");
						PostReply reply = new PostReply();
						reply.setPostid(postid);
						reply.setReplyid(postsid);
						reply.setTo(Utils.complateUserJid(item.getPost_user_id(),true));
						reply.setChannelid("4");
						FansApplaction.getInstance().getXmppClient().sendIq(reply); 
				    }
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.sel_song_clear:
			// Hides the selection panel and forgets the chosen song.
			SelMusicLay.setVisibility(View.GONE);
			SelOnlineSong = null;
			break;
		case R.id.add_music_btn:
			// Same membership rule as commenting: only this union's members may open the song
			// search.
			if(getUser().getUnionId() != null && getUser().getUnionId().equals(unionId)){
				Intent intent = new Intent(getActivity(), MusicSearchActivity.class);
				startActivityForResult(intent, MUSICSEARCHTIPS);
			}else{
				ToastMaster.popToast(getActivity(),getString(R.string.only_own_publish));
			}
		break;
		case R.id.send_musci_btn:
			uploadImage();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		MusicItem item = musicItems.get(position);
		MusicDetailFragment fragment = new MusicDetailFragment();
		musicItem = item;
		long songId = item.getSongid();
		boolean oneSong = false;
		// "onesong" tells the detail whether the clicked song is the one highlighted as playing.
		if(songId == musicListAdapter.getPlayingSongId()){
			oneSong = true;
		}
		Bundle bundle = new Bundle();  
		bundle.putSerializable("extra_post_item", item);
		bundle.putBoolean("onesong", oneSong);
		bundle.putLong("songidkey", songId);
		bundle.putString("unionid", unionId);
		fragment.setArguments(bundle);  
		changeContent(fragment);
	}
	
	/**
	 * Three cases: the highlighted song paused resumes it, the highlighted song playing pauses it
	 * and clears the highlight, any other song is cached as "track", highlighted and played
	 * remotely. Each case broadcasts "musicplaychangeaction" with "musicchange" 0 for play or 1
	 * for pause.
	 */
	private void playMusic(int postion) {
		// The application's union-music state is changed before this list takes the engine, so
		// isMusicPlaying treats the playback as list music.
		if(FansApplaction.getInstance().isUnionMusicPlaying()){
			FansApplaction.getInstance().setUnionMusicPlaying(3);
		}
		musicItem = musicItems.get(postion);
		long songId = musicItem.getSongid();
		if(songId == musicListAdapter.getPlayingSongId()){
			if(!playerEngine.isPlaying()){
				playerEngine.play();
				musicListAdapter.setPlayingSongId(songId);
				musicListAdapter.notifyDataSetChanged();
				mHandler.sendEmptyMessage(MSG_UPDATE_MUSICLOAD);
				Intent addIntent = new Intent(
						"musicplaychangeaction");
				addIntent.putExtra("musicchange", 0);
				getActivity().sendBroadcast(addIntent);
			}else{
				playerEngine.pause();
				mHandler.sendEmptyMessage(MSG_STOP_MUSICLOAD);
				// Setting an id other than the paused song's clears the highlight, and the next
				// tap on this song takes the different-song branch.
				musicListAdapter.setPlayingSongId(-100000L);
				musicListAdapter.notifyDataSetChanged();
				Intent addIntent = new Intent(
						"musicplaychangeaction");
				addIntent.putExtra("musicchange", 1);
				getActivity().sendBroadcast(addIntent);
			}
		}else{
			FansApplaction.getInstance().quickCache("track", musicItem);
			musicListAdapter.setPlayingSongId(songId);
			mHandler.sendEmptyMessage(MSG_UPDATE_MUSICLOAD);
			playerEngine.playRemote(musicItems.get(postion).getSongid());
			Intent addIntent = new Intent(
					"musicplaychangeaction");
			addIntent.putExtra("musicchange", 0);
			getActivity().sendBroadcast(addIntent);
		}
	}
	
	/**
	 * Toggles the user's praise on a post: op "0" when already praised, "1" otherwise. The request
	 * is sent without waiting and the row is updated at once, so with is_praise 1 and 5 praises
	 * the row shows is_praise 0 and 4 praises.
	 */
	private void topPraiseOrCancel(int postion) {
		MusicItem item = musicItems.get(postion);
		PraiseTopPost post = new PraiseTopPost();
		String praiseOrder = null;
		if(item.getIs_praise() == 1){
			praiseOrder = "0";
		}else{
			praiseOrder = "1";
		}
		post.setOp(praiseOrder);
		post.setPost_id(item.getPost_id());
		FansApiRequest apiRequest = new FansApiRequest(new RequestHeader(
				"fans203", getUser().getId()), post);
		asynRequest(false, apiRequest);
		if(item.getIs_praise() == 1){
				item.setIs_praise(0);
				item.setPost_praise(item.getPost_praise()-1);
			}else{
				item.setIs_praise(1);
				item.setPost_praise(item.getPost_praise()+1);
		}
		musicItems.set(postion, item);
		musicListAdapter.notifyDataSetChanged();
	}
	
	public static final int MSG_UPDATE_MUSICLOAD = 2;
	public static final int MSG_STOP_MUSICLOAD = 6;
	public static final int MSG_ADD_UPDATEIMGE = 7;
	
	/**
	 * Handler created with the fragment, bound to that thread's looper; it runs the icon
	 * animation, shows the downloaded album picture and drives the send polling.
	 */
	private class PlayerHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_MUSICLOAD:
				// animDance is null until onPrepareData sets it, so messages arriving earlier are
				// ignored.
				if (animDance != null) {
					musciAnimation.setVisibility(View.VISIBLE);
					animDance.start();
				}
				break;
			case MSG_STOP_MUSICLOAD:
				if (animDance != null) {
					musciAnimation.setVisibility(View.VISIBLE);
					animDance.stop();
				}
				break;
			case MSG_ADD_UPDATEIMGE:
				SelMusicAlbum.setImageBitmap(songPic);
				break;
			case MSGWAITESLEEP:
				// wait for the album picture; give up after 10 tries and send without it
				if (songPic != null) {
					// Picture ready: the upload's result, handled in doStuffWithResult, goes on to
					// post the song.
					uploadPostImage();
				} else {
					// Each miss schedules the next poll before counting, which is why the pending
					// poll is removed at the limit. The first poll runs at once, so the tenth miss
					// comes about 4.5 seconds after the send tap.
					mHandler.sendEmptyMessageDelayed(MSGWAITESLEEP, 500);
					WAITECTIME++;
					if (WAITECTIME >= 10) {
						mHandler.removeMessages(MSGWAITESLEEP);
						sendNewMusic(null);
					}
				}
				break;

			}
		}
	}

	private PlayerHandler mHandler = new PlayerHandler();

	/**
	 * Sends songPic as a single jpg file under "fans032_1"; the response's web path becomes the
	 * post's album logo.
	 */
	private void uploadPostImage() {
		UploadFileList imageList = new UploadFileList();
		UploadFile Image = new UploadFile();
		Image.setData(ImageUtils.bitmap2Bytes(songPic));
		Image.setFix("jpg");
		imageList.addFile(Image);
		UploadFileRequest apiRequest = new UploadFileRequest(new RequestHeader(
				"fans032_1", getUser().getId()), imageList);
		asynRequest(apiRequest);
	}

	private void uploadImage() {
		// With no song chosen a notice is shown. Otherwise the send button is disabled to block a
		// second send while polling runs, and the selection panel is hidden, but SelOnlineSong
		// stays set for the post.
		if (SelOnlineSong == null) {
			FansToastNotifier fansToastNotifier = new FansToastNotifier(
					getActivity());
			fansToastNotifier.notifyUser(R.string.send_null_music,
					getTitleBarHeight(), 0, 1);
		} else {
			WAITECTIME = 0;
			sendMusic.setEnabled(false);
			mHandler.sendEmptyMessage(MSGWAITESLEEP);
			SelMusicLay.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the "fans200" post from the chosen song and the current feeling text; the album logo
	 * is set only when the picture upload returned details.
	 */
	private void sendNewMusic(UploadResponse details) {
		MusicRequest musicItem = new MusicRequest();
		musicItem.setSongid(SelOnlineSong.getSongId());
		musicItem.setSongname(SelOnlineSong.getSongName());
		musicItem.setSongfeeling(xeMusicFeeling.getText().toString());
		musicItem.setSingers(SelOnlineSong.getSingers());
		if (details != null) {
			musicItem.setAlbumlogo(details.getWeb_path_b());
		}
		musicItem.setUnion_id(getUser().getUnionId());
		musicItem.setChannel_id("4");
		FansApiRequest request = new FansApiRequest(musicItem);
		request.setFanscode("fans200");
		request.setUserId(getUser().getId());
		asynRequest(request);
	}

	/**
	 * Saves the album picture under a timestamp name in the user's post directory, builds a local
	 * item with the new post id and puts it at the top, so the post shows without reloading.
	 * Without a picture the logo path stays empty.
	 */
	private void newMusciNeedAdapter(String postId) {
		File Filepath = FileDiskAllocator.creatBbsPostDir(getActivity(),
				getUser().getId());
		String musicFilePath = "";
		if (songPic != null) {
			File realFile = new File(Filepath, System.currentTimeMillis()
					+ ".jpg");
			musicFilePath = ImageUtils.saveToLocal(realFile.getPath(), songPic);
		}
		MusicItem musicItem = new MusicItem();
		musicItem.setPost_user_img(getUser().getAvatar());
		musicItem.setPost_user_id(getUser().getId());
		musicItem.setPost_time(DateUtil.getDatetime());
		musicItem.setPost_nickname(getUser().getNickname());
		musicItem.setSongname(SelOnlineSong.getSongName());
		musicItem.setSongid(SelOnlineSong.getSongId());
		musicItem.setSingers(SelOnlineSong.getSingers());
		musicItem.setAlbumlogo(musicFilePath);
		musicItem.setPost_id(postId);
		musicItem.setSongfeeling(xeMusicFeeling.getText().toString());
		musicItems.add(0, musicItem);
		musicListAdapter.setList(musicItems);
		listView.requestFocusFromTouch();
		listView.setSelection(0);
	}

	@Override
	public void doStuffWithResult(ApiRequest request, ApiResponse<?> result) {
		super.doStuffWithResult(request, result);
		// Routes results by method code: a picture upload continues into the song post, and a song
		// post adds the local item and resets the input; "fans036" results are ignored.
		if (request.getMethod().equals("fans032_1")) {
			UploadResponse details = (UploadResponse) result.getData();
			sendNewMusic(details);
		} else if (request.getMethod().equals("fans036")) {

		} else if (request.getMethod().equals("fans200")) {
			sendMusic.setEnabled(false);
			ToastMaster.popToast(getActivity(), "分享成功,经验+2");
			PostReplyResponse response = (PostReplyResponse) result.getData();
			newMusciNeedAdapter(response.getPost_id());
			// Clearing the text runs afterTextChanged, which leaves the send button disabled
			// because the length is 0.
			xeMusicFeeling.getEditableText().clear();
			// Cleared only after newMusciNeedAdapter has saved the picture to disk.
			songPic = null;
		}
	}

	@Override
	public void onRequestFailed(ApiRequest request, HttpError error) {
		super.onRequestFailed(request, error);
		// A failed send gives the button back, so the song can be sent again.
		if (request.getMethod().equals("fans032_1") || request.getMethod().equals("fans200")) {
			// The button is re-enabled only when feeling text is present, the same rule
			// afterTextChanged applies.
			sendMusic.setEnabled(xeMusicFeeling.length() > 0);
		}
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Enables sending only for non-empty feeling text; a chosen song is checked separately
		// when the button is tapped.
		if(mInputStat == 0){
			sendMusic.setSelected(true);
			sendMusic.setText(R.string.chat_send);
			sendMusic.setEnabled((s.length() > 0));
		}
	}

	public interface ChooseMusicPosition{
		void onitemclick(int postion);
	}
}
