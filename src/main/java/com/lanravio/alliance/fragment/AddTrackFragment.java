/*
 * Shows songs found by searching the union's name and lets a row tap start or undo that song's
 * download. onInflateView reads the union name from the "baseParameter" argument and wires the
 * adapter to this fragment. onPrepareData registers a ContentObserver on the download table and
 * then runs search. The observer and onTrackClicked both rebuild the rows from the download
 * manager's in-progress audio map, which is looked up by the title songId + ".mp3". Adding a song
 * queues an audio and a cover download and appends the song to the player engine; removing deletes
 * the download and drops the song from the player.
 */
package com.lanravio.alliance.fragment;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanravio.alliance.MediaContext;
import com.lanravio.alliance.R;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.adapter.TrackAdapter;
import com.lanravio.alliance.download.DownloadInfo;
import com.lanravio.alliance.download.DownloadManager;
import com.lanravio.alliance.download.DownloadProvider;
import com.lanravio.alliance.xiami.SDKUtil;
import com.xiami.sdk.OnlineSong;
import com.xiami.sdk.XiamiSDK;
import com.xiami.sdk.callback.OnlineSongsCallback;

import java.util.List;

/**
 * 为部落添加歌曲：按部落名搜索虾米歌曲，"添加"下载并加入播放列表，"移出"删除下载。
 */
public class AddTrackFragment extends NetworkFragment implements TrackAdapter.OnTrackClickedListener {
	/**
	 * Songs asked for in one search; only page 1 is ever requested.
	 */
	private static final int PAGE_SIZE = 20;
	private ListView trackList;
	private TextView emptyText;
	private TrackAdapter adapter;
	private String unionName;
	private ContentObserver observer;

	@Override
	protected int getContentViewId() {
		return R.layout.fragment_add_track;
	}

	@Override
	public void onInflateView(View contentView) {
		super.onInflateView(contentView);
		if (getArguments() != null) {
			// May stay null, in which case search shows the empty text without querying.
			unionName = getArguments().getString("baseParameter");
		}
		trackList = (ListView) contentView.findViewById(R.id.add_track_list);
		emptyText = (TextView) contentView.findViewById(R.id.add_track_empty);
		trackList.setEmptyView(emptyText);
		adapter = new TrackAdapter(getActivity());
		adapter.setOnTrackClickedListener(this);
		trackList.setAdapter(adapter);
	}

	@Override
	public void onPrepareData() {
		super.onPrepareData();
		setTitle(getString(R.string.add_track_title));
		setLeftActionItem(R.drawable.appback);
		// new Handler() binds to the looper of the thread running onPrepareData, so onChange is
		// delivered on that thread and can touch the adapter.
		observer = new ContentObserver(new Handler()) {
			@Override
			public void onChange(boolean selfChange) {
				adapter.update(Session.getInstance().getDownloadManager().getDownloadingAudio());
			}
		};
		// With notifyForDescendants true, changes to any row URI under the table also trigger the
		// observer.
		getActivity().getContentResolver().registerContentObserver(
				DownloadProvider.DownloadTableMetaData.CONTENT_URI, true, observer);
		search();
	}

	private void search() {
		// 与 StarMusicSummaryFragment 一样，用去掉"部落"的部落名搜索
		String keyword = unionName == null ? "" : unionName.replace("部落", "").trim();
		if (TextUtils.isEmpty(keyword)) {
			emptyText.setText(R.string.add_track_none);
			return;
		}
		emptyText.setText(R.string.add_track_loading);
		new XiamiSDK(getActivity(), SDKUtil.KEY, SDKUtil.SECRET).searchSong(keyword, PAGE_SIZE, 1,
				new OnlineSongsCallback() {
					@Override
					public void onResponse(final int failedCode, final List<OnlineSong> songs) {
						// The SDK callback may arrive off the UI thread, so view work is posted to
						// the list; isAdded stops updates after the fragment is detached.
						trackList.post(new Runnable() {
							@Override
							public void run() {
								if (!isAdded()) {
									return;
								}
								if (failedCode == 0 && songs != null) {
									adapter.setList(songs);
								}
								// Set on success too, because the empty view only shows when the
								// adapter has no rows; on failure the previous list stays.
								emptyText.setText(R.string.add_track_none);
							}
						});
					}
				});
	}

	@Override
	public void onTrackClicked(OnlineSong song, boolean isFinished) {
		DownloadManager manager = Session.getInstance().getDownloadManager();
		// Serves both as the key into the in-progress map and as the audio file title.
		String title = song.getSongId() + ".mp3";
		DownloadInfo info = manager.getDownloadingAudio().get(title);
		// A finished row means the song was already added, so this tap removes it.
		if (isFinished) {
			if (info != null) {
				manager.remove(info.mId);
			}
			MediaContext.getInstance().getPlayerEngine().remove(song);
		} else if (info == null) {
			DownloadManager.DownloadRequest audio = new DownloadManager.DownloadRequest(Uri.parse(song.getListenFile()));
			audio.setPackageName("audio_" + song.getSongId());
			audio.setTitle(title);
			audio.setShowRunningNotification(true);
			audio.setSourceType(DownloadManager.SOURCE_TYPE_AUDIO);
			audio.setMimeType("audio/*");
			audio.setDestination(0);
			audio.setDescription(song.getArtistName() + "," + song.getAlbumName() + "," + song.getSongName());
			manager.enqueue(audio);

			// The cover at size 480 is queued with the audio source type and an "image_" package
			// name, without a running notification.
			DownloadManager.DownloadRequest image = new DownloadManager.DownloadRequest(Uri.parse(song.getImageUrl(480)));
			image.setPackageName("image_" + song.getSongId());
			image.setTitle(song.getSongId() + ".jpg");
			image.setSourceType(DownloadManager.SOURCE_TYPE_AUDIO);
			image.setMimeType("image/*");
			image.setDestination(0);
			image.setShowRunningNotification(false);
			manager.enqueue(image);

			MediaContext.getInstance().getPlayerEngine().addLast(song);
		}
		// Refreshes at once instead of waiting for the observer to fire.
		adapter.update(manager.getDownloadingAudio());
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// observer is null when onPrepareData never ran, and getActivity is null once detached.
		if (observer != null && getActivity() != null) {
			getActivity().getContentResolver().unregisterContentObserver(observer);
		}
	}
}
