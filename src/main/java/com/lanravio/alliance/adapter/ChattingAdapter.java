/*
 * Shows a chat conversation, picking an outgoing or incoming row layout for each message and
 * rendering text, image or voice content through a per-row ViewHolder. Voice playback relies on
 * shared state. prepared holds the message whose recording is still awaited from the download
 * manager, currentPlayed holds the message marked with IS_PLAYING, and soundPlayer is the single
 * active player. A ContentObserver registered in the constructor on the download table starts
 * playback once the awaited file completes, and unregisterObserver detaches it. updateItem
 * re-renders one visible row in place, which requires setListView to have been called first.
 */
package com.lanravio.alliance.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.ContentObserver;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.db.provider.MessageDbHelper;
import com.lanravio.alliance.download.DownloadInfo;
import com.lanravio.alliance.download.DownloadProvider;
import com.lanravio.alliance.download.Helper;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.media.SoundPlayer;
import com.lanravio.alliance.txt.FansText;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.Utils;
import com.lanravio.alliance.widget.RemoteImageView;

import java.io.File;
import java.util.HashMap;

public class ChattingAdapter extends BaseListAdapter<ChatMessage> {
	/**
	 * Avatar clicks are wired only for incoming messages, and image clicks receive the URI that
	 * was loaded into the row.
	 */
	public static interface OnItemClickListener {
		public void onAvatarClick();

		public void onImageClick(String url);
	}

	/**
	 * A message with this extension present is drawn with its voice animation running; render
	 * checks only that the value is non-null, and play stores "true".
	 */
	protected static final String IS_PLAYING = "isPlaying";

	/**
	 * These values double as view-type indexes, so they must stay within the two types reported by
	 * getViewTypeCount.
	 */
	final int FROM_ONWER = 0;
	final int FROM_OTHER = 1;
	private SoundPlayer soundPlayer;
	private ChatMessage prepared;
	private ChatMessage currentPlayed;

	private OnItemClickListener onItemClickListener;

	private ListView mListView;
	/**
	 * A single observer instance is kept so that unregisterObserver can remove the same object the
	 * constructor registered.
	 */
	private DownloadManagerContentObserver mObserver = new DownloadManagerContentObserver();

	private class DownloadManagerContentObserver extends ContentObserver {

		public DownloadManagerContentObserver() {
			//申明观察者对应的线程
			super(new Handler());
		}

		@Override
		public void onChange(boolean selfChange) {
			// Acts only while a voice message is waiting for its recording, and rescans every
			// downloading record on each change to the table.
			if (prepared != null) {
				HashMap<String, DownloadInfo> downloadingRecording = Session
						.getInstance().getDownloadManager()
						.getDownloadingRecording();
				for (DownloadInfo info : downloadingRecording.values()) {
					boolean success = DownloadProvider.DownloadTableMetaData
							.isStatusSuccess(info.mStatus);
					// A finished download matches when its mPackageName equals record_<message
					// id>.amr; for example, message id 42 matches record_42.amr.
					String fileName = "record_" + prepared.getId() + ".amr";
					if (success && fileName.equals(info.mPackageName)) {
						String desFile;
						try {
							// The local path comes from Helper.generateSaveFile for <id>.amr, not
							// from the DownloadInfo. On success, prepared is cleared so later
							// notifications do nothing, and the scan stops. On
							// GenerateSaveFileError, prepared stays set and the loop continues.
							desFile = Helper.generateSaveFile(prepared.getId()
									+ ".amr", "audio/ogg", 0, 0, 0);
							prepared.setLocalPath(desFile);
							play(prepared);
							MessageDbHelper.DEFAULT_HELPER.update(prepared);
							prepared = null;
							return;
						} catch (Helper.GenerateSaveFileError e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
	}

	public ChattingAdapter(Context context) {
		super(context);

		// Passing true also reports changes to individual rows under the download URI.
		mContext.getContentResolver().registerContentObserver(
				DownloadProvider.DownloadTableMetaData.CONTENT_URI, true, mObserver);

	}

	/** Unregisters the download observer that the constructor registered. */
	public void unregisterObserver() {
		mContext.getContentResolver().unregisterContentObserver(mObserver);
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	@Override
	public int getItemViewType(int position) {
		ChatMessage message = mList.get(position);
		return message.isFromOnwer() ? FROM_ONWER : FROM_OTHER;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	/**
	 * Reuses the holder tagged on the row if there is one. Otherwise it builds a new holder, whose
	 * constructor tags the row itself.
	 */
	public ViewHolder getFromView(View convertView, int type) {
		Object tag = convertView.getTag();
		if (tag instanceof ViewHolder) {
			return (ViewHolder) tag;
		} else {
			ViewHolder holder = new ViewHolder(convertView, type);
			return holder;
		}
	}

	@Override
	@SuppressLint("ViewHolder")
	public View getView(int position, View convertView, ViewGroup parent) {
		ChatMessage message = mList.get(position);
		int type = getItemViewType(position);
		// convertView is replaced by a freshly inflated row on every call, so getFromView always
		// finds no tag and builds a new holder.
		switch (type) {
		case FROM_ONWER:
			convertView = getInflater()
					.inflate(R.layout.item_chatting_to, null);
			break;
		case FROM_OTHER:
			convertView = getInflater().inflate(R.layout.item_chatting_from,
					null);
			break;
		}

		ViewHolder viewHolder = getFromView(convertView, type);
		viewHolder.render(message);
		return convertView;
	}

	class ViewHolder {

		int type;
		public RemoteImageView avatar;
		TextView content;
		RemoteImageView contentImage;
		TextView sendTime;
		ProgressBar progress;
		ImageView statuImageView;
		TextView recordingDuration;
		ImageView playRecording;
		LinearLayout recordingLayout;

		/**
		 * Outgoing rows also have the sending progress bar and status icon. Incoming rows leave
		 * progress and statuImageView null, which is safe only because render touches them just
		 * for messages from the owner, the same messages that get the FROM_ONWER type.
		 */
		public ViewHolder(View row, int type) {
			switch (type) {
			case FROM_ONWER:
				avatar = (RemoteImageView) row.findViewById(R.id.chat_avatar);
				content = (TextView) row
						.findViewById(R.id.chatting_content_itv);
				contentImage = (RemoteImageView) row
						.findViewById(R.id.chatting_content_iv);
				sendTime = (TextView) row.findViewById(R.id.show_time_tv);
				progress = (ProgressBar) row.findViewById(R.id.sending_bar);
				statuImageView = (ImageView) row.findViewById(R.id.reply_send);
				recordingDuration = (TextView) row
						.findViewById(R.id.recording_duration);
				playRecording = (ImageView) row
						.findViewById(R.id.play_recording);
				recordingLayout = (LinearLayout) row
						.findViewById(R.id.recording_layout);
				break;
			case FROM_OTHER:
				avatar = (RemoteImageView) row.findViewById(R.id.chat_avatar);
				content = (TextView) row
						.findViewById(R.id.chatting_content_itv);
				contentImage = (RemoteImageView) row
						.findViewById(R.id.chatting_content_iv);
				sendTime = (TextView) row.findViewById(R.id.show_time_tv);
				recordingDuration = (TextView) row
						.findViewById(R.id.recording_duration);
				playRecording = (ImageView) row
						.findViewById(R.id.play_recording);
				recordingLayout = (LinearLayout) row
						.findViewById(R.id.recording_layout);
				break;
			}
			this.type = type;
			avatar.setPostProcessor(new RoundImageProcessor());
			avatar.setDefaultImageResource(R.drawable.union_def_avatar_s);
			row.setTag(this);
		}

		public void render(final ChatMessage message) {

			contentImage.setDefaultImageResource(R.drawable.alubmlay_def_pic);

			// Content type 0 is text, 1 is an image and 2 is a voice recording. Each branch sets
			// the visibility of all three content views, because updateItem re-renders existing
			// rows.
			if (message.getContentType() == 0) {
				content.setVisibility(View.VISIBLE);
				contentImage.setVisibility(View.GONE);
				recordingLayout.setVisibility(View.GONE);
				if (message.getBody() != null) {
					FansText params = new FansText(message.getBody(), 3);
					content.setText(params);
				}
			} else if (message.getContentType() == 1) {
				content.setVisibility(View.VISIBLE);
				recordingLayout.setVisibility(View.GONE);
				contentImage.setVisibility(View.VISIBLE);
				// A null or "100" progress extension shows no text; any other value, such as "40",
				// shows "40%".
				String progress = message.getExtension("progress");
				if (progress == null || "100".equals(progress)) {
					content.setText("");
				} else {
					content.setText(progress + "%");
				}
				final String uri = Utils.getImageUri(message);
				contentImage.setImageUri(uri);
				contentImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (onItemClickListener != null) {
							onItemClickListener.onImageClick(uri);
						}
					}
				});
			} else if (message.getContentType() == 2) {
				contentImage.setVisibility(View.GONE);
				content.setVisibility(View.GONE);
				recordingLayout.setVisibility(View.VISIBLE);
				// The length is followed by two apostrophes, so a length of 7 shows 7''.
				recordingDuration.setText(message.getLength() + "\'\'");

				// The layout must give play_recording an AnimationDrawable, or this cast fails. A
				// non-playing row is stopped and reset to its first frame.
				AnimationDrawable d = (AnimationDrawable) playRecording
						.getDrawable();
				if (message.getExtension(IS_PLAYING) != null) {
					d.start();
				} else {
					d.stop();
					d.selectDrawable(0);
				}

				recordingLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// With no existing local file, the message becomes prepared and a download
						// is requested. A non-null path from Utils.downloadRecord is usable at
						// once, so the message plays and is saved immediately. Otherwise the
						// download observer finishes the work later.
						String localPath = message.getLocalPath();
						if (TextUtils.isEmpty(localPath)
								|| !new File(localPath).exists()) {
							prepared = message;
							String downloadRecord = Utils
									.downloadRecord(message);
							if (downloadRecord != null) {
								prepared = null;
								message.setLocalPath(downloadRecord);
								play(message);
								MessageDbHelper.DEFAULT_HELPER.update(message);
							}
						} else {
							play(message);
						}
					}
				});
			}

			// An empty description hides the time label; the value must not be null.
			String disc = DateUtil.getDiffDisc(message.getSendTime(),
					mContext);
			if (!disc.equals("")) {
				sendTime.setVisibility(View.VISIBLE);
				sendTime.setText(disc);
			} else {
				sendTime.setVisibility(View.GONE);
			}
			avatar.setImageUri(message.getExtension("avatar"));
			if (message.isFromOnwer()) {
				// Status 4 shows the status icon, 0 shows the progress spinner, and 1 or 3 hides
				// both. Any other value leaves both views as they already were.
				if (message.getStatus() == 4) {
					statuImageView.setVisibility(View.VISIBLE);
					progress.setVisibility(View.GONE);
				} else if (message.getStatus() == 0) {
					statuImageView.setVisibility(View.GONE);
					progress.setVisibility(View.VISIBLE);
				} else if (message.getStatus() == 1
						|| message.getStatus() == 3) {
					statuImageView.setVisibility(View.GONE);
					progress.setVisibility(View.GONE);
				}

				// Passing null removes any avatar handler, so tapping your own avatar does
				// nothing.
				avatar.setOnClickListener(null);
			} else {
				avatar.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						if (onItemClickListener != null) {
							onItemClickListener.onAvatarClick();
						}
					}
				});
			}
		}

	}

	/**
	 * Only one recording plays at a time. The previous player is released, and the previous
	 * message's IS_PLAYING flag is cleared and its row refreshed, before the new message is marked
	 * and started. When playback ends, the flag is removed and currentPlayed is cleared.
	 */
	private void play(ChatMessage message) {
	    String path = message.getLocalPath();
		if (TextUtils.isEmpty(path)) {
			return;
		}

		if (soundPlayer != null) {
			soundPlayer.release();
		}
		
		if(currentPlayed != null){
			currentPlayed.removeExtension(IS_PLAYING);
			updateItem(currentPlayed);
		}

		currentPlayed = message;
		currentPlayed.addExtension(IS_PLAYING, true + "");
		soundPlayer = new SoundPlayer(path);
		soundPlayer.play();
		soundPlayer.setOnPlayEndListener(new SoundPlayer.OnPlayEndListener() {
			@Override
			public void onPlayEnd() {
				currentPlayed.removeExtension(IS_PLAYING);
				updateItem(currentPlayed);
				currentPlayed = null;
			}
		});
		updateItem(message);
	}

	@Override
	public ListView getListView() {
		return mListView;
	}

	@Override
	public void setListView(ListView mListView) {
		this.mListView = mListView;
	}

	public void updateItem(ChatMessage msg) {
		try {
			// Converts a list index into a ListView child index. Children are counted from the
			// first visible position and offset by one, so a message at index 10 with first
			// visible position 8 is child 3. A message that is missing or off screen gives -1 or a
			// null child, and the resulting exception is caught and printed, so nothing is
			// re-rendered.
			int desPos = mList.indexOf(msg);
			int visibleFirstPos = mListView.getFirstVisiblePosition();
			int vrow = desPos + 1 - visibleFirstPos;
			View row = mListView.getChildAt(vrow);
			ViewHolder fromView = getFromView(row, getItemViewType(desPos));
			fromView.render(msg);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
