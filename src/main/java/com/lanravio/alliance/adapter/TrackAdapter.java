/*
 * Lists online songs as Track wrappers kept in its own trackList, which getCount and getItem read
 * instead of the base list. Each song's download state is looked up in the download manager's
 * audio map: no entry means not downloaded (0), a success status means finished (2), and anything
 * else means in progress (1). A pending entry is resumed when its song is added. update re-derives
 * state from a fresh map without resuming anything. Row taps toggle the track's checked flag and
 * report the song to an OnTrackClickedListener.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.download.DownloadInfo;
import com.lanravio.alliance.download.DownloadManager;
import com.lanravio.alliance.download.DownloadProvider;
import com.lanravio.alliance.media.Track;
import com.lanravio.alliance.util.Logger;
import com.xiami.sdk.BaseSong;
import com.xiami.sdk.OnlineSong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.fans.http.frame.adapter.ListAdapter;

public class TrackAdapter extends ListAdapter<OnlineSong> {

	LinkedList<Track> trackList = new LinkedList<Track>();

	LayoutInflater mInflater;
	private OnTrackClickedListener onTrackClickedListener;

	public TrackAdapter(Context context) {
		super(context);
	}

	/**
	 * Clears the list first, then notifies on its own because addList returns early, without
	 * notifying, for a null or empty list.
	 */
	@Override
	public void setList(List<OnlineSong> list) {	
		trackList.clear();
		addList(list);
		notifyDataSetChanged();
	}
	
	public void addList(List<OnlineSong> list) {
		if(list == null || list.size() == 0) {
			return;
		}
		// The download map is fetched once for the whole batch, and each song's entry is then
		// looked up by mappingId.
		DownloadManager dm = Session.getInstance().getDownloadManager();
		HashMap<String, DownloadInfo> map =  dm.getDownloadingAudio();
		for	(int i=0; i<list.size(); i++){
			Track track = new Track( (OnlineSong) list.get(i));
			DownloadInfo info = map.get( mappingId( (OnlineSong) track.getSong() ) );
			// A track counts as checked whenever its song has any download entry, finished or not.
			track.setChecked(info != null);
			// 0: not downloaded, 1: downloading, 2: finished
			int state = 0;
			if(info == null) {
				state = 0;
			}else if(DownloadProvider.DownloadTableMetaData.isStatusSuccess(info.mStatus)) {
				state = 2;
			}else {
				state = 1;
			}
			track.setState(state);
			track.setDownloadProgress(info != null ? info.percent() : 0);
			trackList.add( track );
			// Only pending downloads are resumed; running and finished ones are left as they are.
			if(info != null && DownloadProvider.DownloadTableMetaData.isStatusPending(info.mStatus)) {
				dm.resumeDownload(info.mId);
			}
		}
		notifyDataSetChanged();
	}
	
	/**
	 * Removal uses LinkedList.remove, so it matches by Track equality against a new wrapper around
	 * the song.
	 */
	public void removeTrack(OnlineSong track) {
		trackList.remove(new Track(track));
		notifyDataSetChanged();
	}

	/**
	 * Derives state the same way addList does, for one song placed at the top; addTrackLast
	 * differs only in appending at the end.
	 */
	public void addTrackFirst(OnlineSong track) {
		HashMap<String, DownloadInfo> map =  Session.getInstance().getDownloadManager().getDownloadingAudio();
		Track t1 = new Track(track);
		DownloadInfo info = map.get( mappingId(track) );
		t1.setChecked(info != null);
		int state = 0;
		if(info == null) {
			state = 0;
		}else if(DownloadProvider.DownloadTableMetaData.isStatusSuccess(info.mStatus)) {
			state = 2;
		}else {
			state = 1;
		}
		t1.setState(state);
		t1.setDownloadProgress(info != null ? info.percent() : 0);
		if(info != null && DownloadProvider.DownloadTableMetaData.isStatusPending(info.mStatus)) {
			Session.getInstance().getDownloadManager().resumeDownload(info.mId);
		}
		trackList.addFirst(t1);
		notifyDataSetChanged();
	}
	
	public void addTrackLast(OnlineSong track) {
		HashMap<String, DownloadInfo> map =  Session.getInstance().getDownloadManager().getDownloadingAudio();
		Track t1 = new Track(track);
		DownloadInfo info = map.get( mappingId(track) );
		t1.setChecked(info != null);
		int state = 0;
		if(info == null) {
			state = 0;
		}else if(DownloadProvider.DownloadTableMetaData.isStatusSuccess(info.mStatus)) {
			state = 2;
		}else {
			state = 1;
		}
		t1.setState(state);
		t1.setDownloadProgress(info != null ? info.percent() : 0);
		if(info != null && DownloadProvider.DownloadTableMetaData.isStatusPending(info.mStatus)) {
			Session.getInstance().getDownloadManager().resumeDownload(info.mId);
		}
		trackList.addLast(t1);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return trackList.size();
	}

	@Override
	public Track getItem(int position) {
		return trackList.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_track, parent, false);
			holder = new ViewHolder( convertView );
		}else{
			// getFromView builds a fresh holder when the recycled view's tag is not a ViewHolder.
			holder = getFromView(convertView);
		}
		holder.render (getItem(position));
		return convertView;
	}

	public ViewHolder getFromView(View view) {
		Object object = view.getTag();
		if(object instanceof ViewHolder) {
			return (ViewHolder) object;
		}
		return new ViewHolder(view);
	}

	private class ViewHolder {
		TextView title;
		TextView subtitle;
		Button checkBox;
		ProgressBar progress;
		View view;
		
		/**
		 * The constructor tags the view with itself, which is what lets getFromView reuse it
		 * later.
		 */
		public ViewHolder(View view) {
			title = (TextView) view.findViewById(R.id.item_track_name);
			subtitle = (TextView) view.findViewById(R.id.item_artist_name);
			checkBox = (Button) view.findViewById(R.id.item_track_check_box);
			progress = (ProgressBar) view.findViewById(R.id.item_progress);
			this.view = view;
			this.view.setTag(this);
		}
		public void render(final Track item) {
			title.setText( ((OnlineSong) item.getSong()).getSongName());
			subtitle.setText( ((OnlineSong) item.getSong()).getSingers() );
			// The button's text and background follow the finished state; while a download is in
			// progress the button is hidden and the progress bar shows the stored percentage.
			checkBox.setText( item.isFinished() ? "移出" : "添加");
			checkBox.setBackgroundResource( item.isFinished() ? R.drawable.btn_remove_track : R.drawable.btn_add_track);
			checkBox.setVisibility(item.isLoading() ? View.GONE : View.VISIBLE);
			if(item.isLoading() ) {
				progress.setVisibility(View.VISIBLE);
				Logger.i("current :" + item.getDownloadProgress());
				progress.setProgress(item.getDownloadProgress());
			}else {
				progress.setVisibility(View.GONE);
			}
			view.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener is passed isFinished rather than the newly toggled checked
					// flag.
					item.setChecked( !item.isChecked() );
					TrackAdapter.this.onTrackClicked(item.getSong(), item.isFinished());
				}
			});
			// Because the button is not clickable, it does not consume touches, so taps on it
			// reach the row's listener.
			checkBox.setClickable(false);
		}
	}

	private void onTrackClicked(BaseSong track, boolean isChecked) {
		if(onTrackClickedListener != null) {
			onTrackClickedListener.onTrackClicked( (OnlineSong) track, isChecked);
		}
	}

	public OnTrackClickedListener getOnTrackClickedListener() {
		return onTrackClickedListener;
	}

	public void setOnTrackClickedListener(
			OnTrackClickedListener onTrackClickedListener) {
		this.onTrackClickedListener = onTrackClickedListener;
	}

	public interface OnTrackClickedListener {
		void onTrackClicked(OnlineSong item, boolean isChecked);
	}
	
	/**
	 * Returns the checked songs in list order; checked flags come from download entries and from
	 * row taps.
	 */
	public List<OnlineSong> getCheckedList() {
		ArrayList<OnlineSong> list = new ArrayList<OnlineSong>();
		for(int i=0; i<trackList.size(); i++) {
			if(trackList.get(i).isChecked()) {
				list.add((OnlineSong) trackList.get(i).getSong() );
			}
		}
		return list;
	}

	/**
	 * Unlike the add methods, this refresh never resumes pending downloads. A track missing from
	 * the map is reset to unchecked, with state 0 and progress 0.
	 */
	public void update(HashMap<String, DownloadInfo> map) {
		for (Track track : trackList) {
			OnlineSong onlineSong = (OnlineSong) track.getSong();
			DownloadInfo info = map.get( mappingId(onlineSong) );
			track.setChecked(info != null);
			int state = 0;
			if(info == null) {
				state = 0;
			}else if(DownloadProvider.DownloadTableMetaData.isStatusSuccess(info.mStatus)) {
				state = 2;
			}else {
				state = 1;
			}
			track.setState(state);
			track.setDownloadProgress(info != null ? info.percent() : 0);
		}
		notifyDataSetChanged();
	}

	/**
	 * Download entries are keyed by file name, so song id 42 maps to "42.mp3".
	 */
	private String mappingId(OnlineSong song) {
		return song.getSongId() + ".mp3";
	}

}
