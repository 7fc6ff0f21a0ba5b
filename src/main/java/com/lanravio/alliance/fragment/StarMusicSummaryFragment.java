/*
 * Shows a few songs matching the current union's name in a list, and lets the user download a song
 * or play and pause a song that is already downloaded. onInflateView reads the union id and looks
 * up the union's name. onPrepareData registers a download-table observer, wires the adapter and
 * starts the search. The search callback switches a ViewAnimator between content, retry and
 * no-data children. Each click updates the shared position and playState fields, and the observer
 * passes them on to the adapter whenever download rows change.
 */
package com.lanravio.alliance.fragment;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.MediaContext;
import com.lanravio.alliance.R;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.adapter.StarMusicAdapter;
import com.lanravio.alliance.db.greendao.GDUserUnions;
import com.lanravio.alliance.download.DownloadInfo;
import com.lanravio.alliance.download.DownloadManager;
import com.lanravio.alliance.download.DownloadProvider;
import com.lanravio.alliance.download.Helper;
import com.lanravio.alliance.media.Track;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.util.ToastMaster;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.CusListView;
import com.xiami.sdk.BaseSong;
import com.xiami.sdk.OnlineSong;
import com.xiami.sdk.XiamiSDK;
import com.xiami.sdk.callback.OnlineSongsCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StarMusicSummaryFragment extends NetworkFragment implements View.OnClickListener
{
	/**
	 * Child indices of the ViewAnimator, passed to setDisplayedChild: CONTENT is 0, RETRY is 1 and
	 * NODATA is 2.
	 */
	private static final int RETRY = 1;

	private static final int CONTENT = 0;

	private static final int NODATA = 2;

	private ViewAnimator viewAnimator;

	private TextView textRetry;

	private TextView textNoData;

	private CusListView musicList;

	private StarMusicAdapter adapter;

	private XiamiSDK sdk;

	private String searContent;

	/**
	 * Passed as the size argument of the single searchSong call, followed by the literal 1.
	 */
	private static final int PAGE_SIZE = 3;

	private String unionName;

	private String unionId;

	private DownloadManagerContentObserver mObserver;

	/**
	 * Row index of the last clicked track and the play state last set by play or download;
	 * updateAdapter passes both to the adapter on each refresh.
	 */
	private int position;

	private int playState;

	private LinearLayout content;

	/**
	 * The Handler is created on the thread that constructs the observer, so onChange runs on that
	 * thread's looper. Each change to the download table reloads the adapter from the current map
	 * of downloading audio.
	 */
	private class DownloadManagerContentObserver extends ContentObserver {
		public DownloadManagerContentObserver() {
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			updateAdapter();
		}

	}

	@Override
	protected int getContentViewId()
	{
		return R.layout.fragment_star_music_summary;
	}

	private void updateAdapter() {
		HashMap<String, DownloadInfo> infos = Session.getInstance().getDownloadManager().getDownloadingAudio();
		adapter.update(infos, position, playState);
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		// With no arguments, unionName stays null and requestForMusicList later shows the no-data
		// child. An unknown union id gives an empty name, which has the same result.
		Bundle bundle = getArguments();
		if (bundle != null) {
			unionId = bundle.getString("baseParameter");
			GDUserUnions union = Utils.queryUserUnion(getUser().getId(), unionId);
			if (union != null) {
				unionName = union.getUnion_name();
			} else {
				unionName = "";
			}
		}

		viewAnimator = (ViewAnimator) contentView.findViewById(R.id.music_animator);
		textRetry = (TextView) contentView.findViewById(R.id.retry);
		textNoData = (TextView) contentView.findViewById(R.id.no_data);
		musicList = (CusListView) contentView.findViewById(R.id.music_summary_list);
		content = (LinearLayout)contentView.findViewById(R.id.idol_music_content);
		contentView.findViewById(R.id.more_star_news).setOnClickListener(this);
		textRetry.setOnClickListener(this);
	}

	@Override
	public void onPrepareData()
	{
		super.onPrepareData();
		// The observer is registered for the download table URI and its descendants, and onDestroy
		// unregisters it.
		mObserver = new DownloadManagerContentObserver();
		getActivity().getContentResolver().registerContentObserver(DownloadProvider.DownloadTableMetaData.CONTENT_URI, true,mObserver);
		adapter = new StarMusicAdapter(getActivity());
		adapter.setOnTrackClickedListener(new StarMusicAdapter.OnTrackClickedListener() {
			@Override
			public void onTrackClicked(Track item,boolean alreadyDown, int position) {
				// The clicked position is stored before playing or downloading, so the next
				// updateAdapter call marks the right row.
				StarMusicSummaryFragment.this.position = position;
				if (alreadyDown) {
					// 播放已下载
					play(item, position);
				} else {
					// 点击下载
					OnlineSong onlineSong = (OnlineSong) item.getSong();
					download(onlineSong);
				}

			}
		});
		musicList.setAdapter(adapter);
		requestForMusicList();
	}

	private void requestForMusicList()
	{
		// A new SDK instance is created on every call, including each retry.
		sdk = new XiamiSDK(getActivity(), "YOUR_XIAMI_APP_KEY", "YOUR_XIAMI_APP_SECRET");
		if (!TextUtils.isEmpty(unionName))
		{
			// The "部落" suffix is removed to form the search text, so "X部落" searches for "X". A
			// name made only of that suffix leaves empty text, and doSearch then shows no-data.
			searContent = unionName.replace("部落", "");
			doSearch();
		} else
		{
			viewAnimator.setDisplayedChild(NODATA);
		}
	}

	/**
	 * 播放某一项歌曲
	 * 
	 * @param item
	 *            播放项
	 */
	public void play(Track item,int itemIndex) {
		OnlineSong onlineSong = (OnlineSong) item.getSong();
		// ListView children cover only the visible rows, so the child index is the item index
		// minus the first visible position; item 5 with first visible 3 is child 2.
		int visiblePosition = musicList.getFirstVisiblePosition();
		View convertView = musicList.getChildAt(itemIndex - visiblePosition);
		StarMusicAdapter.ViewHolder viewHolder = (StarMusicAdapter.ViewHolder) convertView.getTag();
		if(viewHolder == null){
			viewHolder = adapter.new ViewHolder(convertView);
		}
		// Any state other than 1 starts playback. The online song becomes the playlist, then the
		// local songs are added to the front in reverse order, so local [a, b] gives [a, b,
		// online].
		if (item.getPlayState() != 1) {
			List<BaseSong> songs = Utils.getLocalSongs();
			ArrayList<OnlineSong> onlines = new ArrayList<OnlineSong>();
			onlines.add(onlineSong);
			MediaContext.getInstance().getPlayerEngine().setPlayList(onlines);
			for (int i = songs.size() - 1; i >= 0; i--) {
				MediaContext.getInstance().getPlayerEngine().addFirst(songs.get(i));
			}
			FansApplaction.getInstance().setUnionMusicPlaying(2);
			viewHolder.checkBox.setImageResource(R.drawable.star_music_stop);
			playState = 1;
		} else {
			FansApplaction.getInstance().setUnionMusicPlaying(1);
			MediaContext.getInstance().getPlayerEngine().pause();
			viewHolder.checkBox.setImageResource(R.drawable.star_music_play);
			playState = 0;
		}
		// Refreshes every row so that the other rows' icons match the new playState.
		updateAdapter();
	}

	private void download(OnlineSong onlineSong) {
		DownloadManager manager = Session.getInstance().getDownloadManager();
		HashMap<String, DownloadInfo> map = manager.getDownloadingAudio();
		String url = onlineSong.getListenFile();
		// The file name songId + ".mp3" is both the key into the downloading map and the request
		// title, so a finished download is found by the same key next time.
		String title = onlineSong.getSongId() + ".mp3";
		String description = onlineSong.getArtistName() + "," + onlineSong.getAlbumName() + "," + onlineSong.getSongName();
		String mimeType = "audio/*";
		int type = 1;
		int destination = 0;
		DownloadInfo info = map.get(title);
		// A record marked successful but whose file is missing or under 1024 bytes is removed and
		// set to null, so the song is downloaded again. The save path is built with the same mime
		// type, destination and type that the request below uses.
		if (info != null && DownloadProvider.DownloadTableMetaData.isStatusSuccess(info.mStatus)) {
			try {
				String saveFile = Helper.generateSaveFile(title, mimeType, destination, 0,type);
				File util = new File(saveFile);
				if (!util.exists() || util.length() < 1024) {
					manager.remove(info.mId);
					info = null;
				}
			} catch (Helper.GenerateSaveFileError e) {
				e.printStackTrace();
				ToastMaster.popToast(getActivity(), "SD卡存储空间不足");
			}

		}
		// Only a song with no usable record is queued; a song that is still downloading just gets
		// logged. The audio request shows a running notification and the 480-size cover image
		// request does not.
		if (info == null) {
			Logger.i("song hasn't download :" + onlineSong.getSongId());
			// 下载歌曲
			DownloadManager.DownloadRequest uReq = new DownloadManager.DownloadRequest(Uri.parse(url));
			uReq.setPackageName("audio_" + onlineSong.getSongId());
			uReq.setTitle(title);
			uReq.setShowRunningNotification(true);
			uReq.setSourceType(type);
			uReq.setMimeType(mimeType);
			uReq.setDestination(destination);
			uReq.setDescription(description);
			manager.enqueue(uReq);

			// 下载歌图片
			DownloadManager.DownloadRequest iReq = new DownloadManager.DownloadRequest(Uri.parse(onlineSong.getImageUrl(480)));
			iReq.setPackageName("image_" + onlineSong.getSongId());
			iReq.setTitle(onlineSong.getSongId() + ".jpg");
			iReq.setSourceType(type);
			iReq.setMimeType("image/*");
			iReq.setDestination(destination);
			iReq.setShowRunningNotification(false);
			manager.enqueue(iReq);

			// Builds the same playlist as play, but it sets no row icon; the row is refreshed
			// through the observer when the download table changes.
			List<BaseSong> songs = Utils.getLocalSongs();
			ArrayList<OnlineSong> onlines = new ArrayList<OnlineSong>();
			onlines.add(onlineSong);
			MediaContext.getInstance().getPlayerEngine().setPlayList(onlines);
			for (int i = songs.size() - 1; i >= 0; i--) {
				MediaContext.getInstance().getPlayerEngine().addFirst(songs.get(i));
			}
			FansApplaction.getInstance().setUnionMusicPlaying(2);
			playState = 1;
		} else {
			Logger.i("song hasn  download aready:" + onlineSong.getSongId());
		}
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.more_star_news:
			AddTrackFragment fragment = new AddTrackFragment();
			// The target fragment receives the union name, not the union id.
			setArguments(fragment, unionName);
			changeContent(fragment);
			break;
		case R.id.retry:
			requestForMusicList();
			break;
		}
	}

	private void doSearch()
	{
		if (TextUtils.isEmpty(searContent))
		{
			viewAnimator.setDisplayedChild(NODATA);
		} else
		{
			sdk.searchSong(searContent, PAGE_SIZE, 1, new OnlineSongsCallback()
			{
				@Override
				public void onResponse(final int failedCode, final List<OnlineSong> results)
				{
					// The callback is ignored once the fragment is detached, and the view changes
					// are posted to the UI thread.
					if (!isAdded() || getActivity() == null)
					{
						return;
					}
					getActivity().runOnUiThread(new Runnable()
					{

						@Override
						public void run()
						{
							// Code 0 with results fills the list and shows content. Code 0 with
							// null or empty results shows no-data. Any other code shows the retry
							// child, whose click runs requestForMusicList again.
							switch (failedCode)
							{
							case 0:
								if (results != null && results.size() > 0)
								{
									viewAnimator.setDisplayedChild(CONTENT);
									adapter.setList(results);
								} else if (results == null || results.size() == 0)
								{
									viewAnimator.setDisplayedChild(NODATA);
								}
								break;
							default:
								viewAnimator.setDisplayedChild(RETRY);
							}
						}
					});
				}
			});
		}

	}

	/**
	 * No arguments are set here, so onInflateView leaves unionName null unless the caller supplies
	 * them.
	 */
	public static StarMusicSummaryFragment newInstance()
	{
		StarMusicSummaryFragment fragment = new StarMusicSummaryFragment();
		return fragment;
	}
	
	@Override
	protected void onPreInflate(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState){
	    super.onPreInflate(inflater, container, savedInstanceState);
	    setActionBarSurrported(false);
	}

	@Override
	public void onDestroy() {
		// Unregisters the observer registered in onPrepareData before the base teardown runs.
		getActivity().getContentResolver().unregisterContentObserver(mObserver);
		super.onDestroy();
	}
	
}
