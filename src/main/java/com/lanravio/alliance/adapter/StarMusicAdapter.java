/*
 * Shows a list of online songs as Track rows and marks each row with its download state. That
 * state comes from the download manager's map of downloading audio, keyed by song id plus ".mp3".
 * addList, addTrackFirst and addTrackLast wrap songs in Tracks, set checked, state and progress
 * from that map, and resume any pending download they find. update later recomputes play state and
 * download state for every row from a map the caller supplies. The ViewHolder draws each row,
 * flips the checked flag on click and forwards the click to the optional listener. getCheckedList
 * reads back the checked songs.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.download.DownloadInfo;
import com.lanravio.alliance.download.DownloadManager;
import com.lanravio.alliance.download.DownloadProvider;
import com.lanravio.alliance.media.Track;
import com.xiami.sdk.OnlineSong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.fans.http.frame.adapter.ListAdapter;

public class StarMusicAdapter extends ListAdapter<OnlineSong> {
    LayoutInflater mInflater;
    /**
     * getCount, getItem and getView all read this list; setList never passes songs to the base
     * adapter, so the base list plays no part in what is shown.
     */
    LinkedList<Track> trackList = new LinkedList<Track>();

    public StarMusicAdapter(Context context) {
        super(context);
    }

    @Override
    public void setList(List<OnlineSong> list) {
        trackList.clear();
        notifyDataSetChanged();
        // addList appends after the clear, so setList always ends with exactly the given songs in
        // the given order.
        addList(list);

    }

    public void addList(List<OnlineSong> list) {
        // A null or empty list adds nothing and skips the refresh. setList refreshes the cleared
        // rows itself.
        if (list == null || list.size() == 0) {
            return;
        }

        DownloadManager mDownloadManager = Session.getInstance().getDownloadManager();

        // Keys are built by mappingId, so a song only matches a record stored under its id plus
        // ".mp3".
        HashMap<String, DownloadInfo> downloads = mDownloadManager.getDownloadingAudio();

        for (int i = 0; i < list.size(); i++) {
            Track t = new Track(list.get(i));
            DownloadInfo info = downloads.get(mappingId((OnlineSong)t.getSong()));

            // A song with any download record, finished or not, starts out checked.
            t.setChecked(info != null);
            // state: 0 = not downloaded, 1 = downloading, 2 = downloaded
            t.setState(info == null ? 0 : (DownloadProvider.DownloadTableMetaData.isStatusSuccess(info.mStatus) ? 2
                    : 1));
            // Songs with no record show progress 0.
            t.setDownloadProgress(info == null ? 0 : info.percent());

            trackList.add(t);
            // Listing a song has a side effect: if its record is pending, that download is
            // resumed.
            if (info != null && DownloadProvider.DownloadTableMetaData.isStatusPending(info.mStatus)) {
                mDownloadManager.resumeDownload(info.mId);
            }
        }
        notifyDataSetChanged();
    }

    public void removeTrack(OnlineSong track) {
        // LinkedList.remove compares with equals, so a row is removed only if Track's equals
        // treats a new Track around the same song as equal to the stored one; if none matches, the
        // list is unchanged and the view is still refreshed.
        trackList.remove(new Track(track));
        notifyDataSetChanged();
    }

    /**
     * Uses the same state derivation as addList for a single song and inserts it at the top. Every
     * existing row shifts down by one, so play positions held by callers for update move too.
     */
    public void addTrackFirst(OnlineSong track) {
        DownloadManager mDownloadManager = Session.getInstance().getDownloadManager();
        HashMap<String, DownloadInfo> downloads = mDownloadManager.getDownloadingAudio();

        Track t = new Track(track);
        DownloadInfo info = downloads.get(mappingId(track));

        t.setChecked(info != null);
        t.setState(info == null ? 0 : (DownloadProvider.DownloadTableMetaData.isStatusSuccess(info.mStatus) ? 2
                : 1));
        t.setDownloadProgress(info == null ? 0 : info.percent());

        if (info != null && DownloadProvider.DownloadTableMetaData.isStatusPending(info.mStatus)) {
            Session.getInstance().getDownloadManager().resumeDownload(info.mId);
        }

        trackList.addFirst(t);
        notifyDataSetChanged();
    }

    /**
     * Same as addTrackFirst, but appends, so existing positions keep their indexes.
     */
    public void addTrackLast(OnlineSong track) {
        DownloadManager mDownloadManager = Session.getInstance().getDownloadManager();
        HashMap<String, DownloadInfo> downloads = mDownloadManager.getDownloadingAudio();

        Track t = new Track(track);

        DownloadInfo info = downloads.get(mappingId(track));

        t.setChecked(info != null);
        t.setState(info == null ? 0 : (DownloadProvider.DownloadTableMetaData.isStatusSuccess(info.mStatus) ? 2
                : 1));
        t.setDownloadProgress(info == null ? 0 : info.percent());

        if (info != null && DownloadProvider.DownloadTableMetaData.isStatusPending(info.mStatus)) {
            Session.getInstance().getDownloadManager().resumeDownload(info.mId);
        }

        trackList.addLast(t);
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // Passing the parent with attachToRoot false lets the row's layout params apply
            // without adding the row to the parent.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_star_music, parent, false);
            holder = new ViewHolder(convertView);
        } else {
            // Falls back to a fresh holder when the recycled view carries some other tag.
            holder = getFromView(convertView);
        }

        holder.render(getItem(position), position);
        return convertView;
    }

    public ViewHolder getFromView(View convertView) {
        Object tag = convertView.getTag();
        if (tag instanceof ViewHolder) {
            return (ViewHolder)tag;
        } else {
            return new ViewHolder(convertView);
        }
    }

    public class ViewHolder {
        public ImageView checkBox;
        ProgressBar progress;
        TextView title;
        TextView subtitle;
        View view;

        public ViewHolder(View convertView) {
            title = (TextView)convertView.findViewById(R.id.item_track_name);
            subtitle = (TextView)convertView.findViewById(R.id.item_artist_name);
            checkBox = (ImageView)convertView.findViewById(R.id.item_music_btn);
            progress = (ProgressBar)convertView.findViewById(R.id.item_progress);
            view = convertView;
            // The tag lets getFromView reuse this holder when the view is recycled.
            convertView.setTag(this);
        }

        public void render(final Track item, final int position) {
            title.setText(((OnlineSong)item.getSong()).getSongName());
            subtitle.setText(((OnlineSong)item.getSong()).getSingers());

            // While loading, the progress bar replaces the play/stop button, and the bar takes the
            // progress set by addList or update.
            if (item.isLoading()) {
                progress.setVisibility(View.VISIBLE);
                progress.setProgress(item.getDownloadProgress());
                checkBox.setVisibility(View.GONE);
            } else {
                progress.setVisibility(View.GONE);
                checkBox.setVisibility(View.VISIBLE);
            }

            // A play state of 0 shows the play icon; any other value shows the stop icon. Only the
            // row update was told about is nonzero.
            if (item.getPlayState() == 0) {
                checkBox.setImageResource(R.drawable.star_music_play);
            } else {
                checkBox.setImageResource(R.drawable.star_music_stop);
            }

            // The listener is set again on every bind because a recycled view now stands for a
            // different item and position.
            view.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The finished flag is read before the checked flag flips, and the listener
                    // receives both.
                    boolean isDown = item.isFinished();
                    item.setChecked(!item.isChecked());
                    onTrackClicked(item, isDown, position);
                }
            });
        }
    }

    /**
     * When no listener is set, a click only flips the checked flag.
     */
    private void onTrackClicked(Track item, boolean isDown, int position) {
        if (onTrackClickedListener != null) {
            onTrackClickedListener.onTrackClicked(item, isDown, position);
        }
    }

    public static interface OnTrackClickedListener {
        public void onTrackClicked(Track item, boolean alreadDown, int position);

    }

    private OnTrackClickedListener onTrackClickedListener;

    /**
     * @return the onTrackClickedListener
     */
    public OnTrackClickedListener getOnTrackClickedListener() {
        return onTrackClickedListener;
    }

    /**
     * @param onTrackClickedListener the onTrackClickedListener to set
     */
    public void setOnTrackClickedListener(OnTrackClickedListener onTrackClickedListener) {
        this.onTrackClickedListener = onTrackClickedListener;
    }

    /**
     * The result keeps display order and holds only rows that are checked now, including user
     * toggles made since the last update.
     */
    public List<OnlineSong> getCheckedList() {
        ArrayList<OnlineSong> songs = new ArrayList<OnlineSong>();
        for (int i = 0; i < trackList.size(); i++) {
            if (trackList.get(i).isChecked()) {
                songs.add((OnlineSong)trackList.get(i).getSong());
            }
        }

        return songs;
    }

    /**
     * Only the row at playpostion gets trackPlayState; all other rows reset to 0. For example,
     * playpostion 2 with state 1 shows stop on row 2 and play everywhere else, and an index
     * outside the list resets every row. Checked is overwritten from the map, so user toggles are
     * lost, and unlike addList this never resumes pending downloads.
     */
    public void update(HashMap<String, DownloadInfo> downloads, int playpostion,
            int trackPlayState) {
        int count = trackList.size();
        for (int i = 0; i < count; i++) {
            Track t = trackList.get(i);

            if (i == playpostion) {
                t.setPlayState(trackPlayState);

            } else {
                t.setPlayState(0);

            }

            DownloadInfo info = downloads.get(mappingId((OnlineSong)t.getSong()));
            t.setChecked(info != null);
            t.setState(info == null ? 0 : (DownloadProvider.DownloadTableMetaData.isStatusSuccess(info.mStatus) ? 2
                    : 1));
            t.setDownloadProgress(info == null ? 0 : info.percent());
        }
        notifyDataSetChanged();

    }

    private String mappingId(OnlineSong song) {

        // For example, a song id of 123 maps to the key "123.mp3".
        return song.getSongId() + ".mp3";
    }
}
