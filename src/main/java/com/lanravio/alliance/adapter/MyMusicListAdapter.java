/*
 * Binds MusicItem entries to rows of the publish_music_item layout, showing the poster, time,
 * song, album art, feeling and reply count. Taps on a row's delete and comment areas go to a
 * MusicListCallBack with the row position. setDeleteAvailable decides whether rows show their
 * delete area, and setMusicCallBack supplies the receiver. Both are read on every getView call, so
 * a change takes effect on the next redraw. Rows are recycled through a ViewHolder kept as the
 * view's tag.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.MusicItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.FileDiskAllocator;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.widget.RemoteImageView;

import java.io.File;

import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.packet.ApiResponse;

public class MyMusicListAdapter extends NetworkAdapter<MusicItem> {

	private int PLAYPOSTIONT = -1000;
	private long songId = -1000000;
	private MusicListCallBack callBack;
	/**
	 * Starts true, so delete areas show until a caller turns them off.
	 */
	private boolean deleteAvailable = true;
	
	public MyMusicListAdapter(Context context) {
		super(context);
	}
	
	public void setDeleteAvailable(boolean deleteAvailable) {
		this.deleteAvailable = deleteAvailable;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MusicItem item = mList.get(position);
		ViewHolder viewHolder = null;
		// Only a freshly inflated row looks up its children. This layout fills fewer holder fields
		// than ViewHolder declares, and getView reads only the ones set here.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.publish_music_item, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (RemoteImageView) convertView.findViewById(R.id.pub_poster_avatar);
			viewHolder.albumsPic  = (RemoteImageView) convertView.findViewById(R.id.comment_album_pic);
			viewHolder.musicPoster = (TextView) convertView.findViewById(R.id.pub_poster);
			viewHolder.posterTime = (TextView) convertView.findViewById(R.id.pub_topic_time);
			viewHolder.musicFeeling = (TextView) convertView.findViewById(R.id.comment_music_feeling);
			viewHolder.replyCoust = (TextView) convertView.findViewById(R.id.pub_comment_counts);
			viewHolder.singer = (TextView) convertView.findViewById(R.id.comment_music_singer);
			viewHolder.songName = (TextView) convertView.findViewById(R.id.comment_music_songname);
			viewHolder.commentLay = (LinearLayout) convertView.findViewById(R.id.pub_comment_lay);
			viewHolder.delectLay = (LinearLayout) convertView.findViewById(R.id.pub_delect_lay);
			viewHolder.feelingLay = (LinearLayout) convertView.findViewById(R.id.comment_feeling_lay);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Visibility is set in both branches because a recycled row keeps whatever state it had
		// last.
		if(deleteAvailable){
			viewHolder.delectLay.setVisibility(View.VISIBLE);
		} else {
			viewHolder.delectLay.setVisibility(View.GONE);
		}
		// Each bind installs new listeners that capture the current position. Both check for a
		// null callback, so taps before setMusicCallBack do nothing.
		viewHolder.delectLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (callBack !=null) {
					callBack.delect(position);
				}
			}
		});
		viewHolder.commentLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (callBack != null) {
					callBack.onItemComment(position);
				}
			}
		});
		viewHolder.albumsPic.setDefaultImageResource(R.drawable.white_bg);
		if (item.getAlbumlogo()!=null && FileDiskAllocator.getExternalStoragePath()!=null
				&& item.getAlbumlogo().contains(FileDiskAllocator.getExternalStoragePath())) {
			viewHolder.albumsPic.setImageUri(Uri.fromFile(new File(item.getAlbumlogo())).toString());
		} else {
			viewHolder.albumsPic.setImageUri(item.getAlbumlogo());
		}
		viewHolder.musicPoster.setText(item.getPost_nickname());
		viewHolder.posterTime.setText(DateUtil.getDiffDiscBBs(item.getPost_time(),mContext));
		viewHolder.singer.setText(item.getSingers());
		viewHolder.songName.setText(item.getSongname());
		// The reply count is converted with String.valueOf, so setText receives text.
		viewHolder.replyCoust.setText(String.valueOf(item.getPost_reply()));
		viewHolder.avatar.setPostProcessor(new RoundImageProcessor());
		// Hides the feeling layout for a null or empty feeling and shows it otherwise, resetting
		// recycled rows either way.
		if (item.getSongfeeling() == null || item.getSongfeeling().equals("")) {
			viewHolder.feelingLay.setVisibility(View.GONE);
		} else {
			viewHolder.feelingLay.setVisibility(View.VISIBLE);
			viewHolder.musicFeeling.setText(item.getSongfeeling());
		}
		viewHolder.avatar.setImageUri(item.getPost_user_img());
		return convertView;
	}
	
	/**
	 * Holds a row's child views so that rebinding skips the lookups.
	 */
	public class ViewHolder{
		RemoteImageView avatar;
		RemoteImageView albumsPic;
		TextView musicPoster;
		TextView posterTime;
		TextView musicFeeling;
		TextView prisezeCouts;
		TextView replyCoust;
		TextView singer;
		TextView songName;
		ImageView songControl;
		LinearLayout praiseLay;
		LinearLayout commentLay;
		LinearLayout feelingLay;
		LinearLayout delectLay;
	}

	public long getSongId() {
		return songId;
	}

	public void setSongId(long songId) {
		this.songId = songId;
	}

	public void setMusicCallBack(MusicListCallBack callBack){
		this.callBack = callBack;
	}
	
	
	public interface MusicListCallBack{
		public void delect(int position);
		public void onItemComment(int position);
	}	
	
	/**
	 * Calls the inherited result handling first, then logs an info message.
	 */
	public void doStuffWithResult(ApiRequest apiRequest, ApiResponse<?> apiResponse) {
		super.doStuffWithResult(apiRequest, apiResponse);
		Logger.i("ok, vote successful");
	}
}
