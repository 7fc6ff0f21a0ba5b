/*
 * Binds each MusicItem in the adapter's list to a row of the item_music layout, showing the
 * poster, song, album art, praise and reply counts, and passes taps on the avatar, album art,
 * praise and comment areas to a MusicListCallBack by row position. A caller sets the callback with
 * setMusicCallBack and marks the current song with setPlayingSongId. getView compares each row's
 * song id with that value to choose the control image, so the list must be redrawn after the value
 * changes; the album-art tap does this itself through notifyDataSetChanged. Row views are recycled
 * through a ViewHolder stored as the view's tag.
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

public class MusicListAdapter extends NetworkAdapter<MusicItem> {

	/**
	 * Song id of the row drawn with the video_btn_on image. The starting value matches a row only
	 * if some song id equals it, so by default every row gets video_btn_down.
	 */
	private long playingSongId = -1000000;
	/**
	 * Receiver of row taps, set through setMusicCallBack. It may be null, which the avatar, praise
	 * and comment listeners check before calling.
	 */
	private MusicListCallBack callBack;
	/**
	 * Kept apart from the inherited mContext and used only to resolve the poster name colours.
	 */
	private Context context;
	
	public MusicListAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MusicItem item = mList.get(position);
		ViewHolder viewHolder = null;
		// Child views are looked up only once per inflated row. A recycled convertView carries its
		// ViewHolder as its tag, so findViewById is not repeated while scrolling.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_music, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (RemoteImageView) convertView.findViewById(R.id.music_poster_avatar);
			viewHolder.albumsPic  = (RemoteImageView) convertView.findViewById(R.id.album_pic);
			viewHolder.musicPoster = (TextView) convertView.findViewById(R.id.music_poster);
			viewHolder.posterTime = (TextView) convertView.findViewById(R.id.music_time);
			viewHolder.musicFeeling = (TextView) convertView.findViewById(R.id.music_feeling);
			viewHolder.prisezeCouts = (TextView) convertView.findViewById(R.id.music_praise_couts);
			viewHolder.replyCoust = (TextView) convertView.findViewById(R.id.music_comment_counts);
			viewHolder.singer = (TextView) convertView.findViewById(R.id.music_singer);
			viewHolder.songName = (TextView) convertView.findViewById(R.id.music_song_name);
			viewHolder.songControl = (ImageView) convertView.findViewById(R.id.music_control);
			viewHolder.MusicPraise = (ImageView) convertView.findViewById(R.id.music_praise_iv);
			viewHolder.commentLay = (LinearLayout) convertView.findViewById(R.id.music_comment_lay);
			viewHolder.praiseLay = (LinearLayout) convertView.findViewById(R.id.music_praise_lay);
			viewHolder.feelingLay = (LinearLayout) convertView.findViewById(R.id.music_feeling_lay);
			viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.is_vip);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Both branches set an image because a recycled row may still show the icon from the song
		// it displayed before.
		if(item.getSongid() == playingSongId)
		{
			viewHolder.songControl.setImageResource(R.drawable.video_btn_on);
		}else{
			viewHolder.songControl.setImageResource(R.drawable.video_btn_down);
		}
		viewHolder.albumsPic.setDefaultImageResource(R.drawable.white_bg);
		// Listeners are replaced on every bind, so the captured position is the row now shown and
		// not the item the recycled view held before.
		viewHolder.albumsPic.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callBack.PlayPic(position);
				// Redraws all rows after the callback runs, so the control images pick up any
				// playingSongId the callback set.
				notifyDataSetChanged();
			}
		});
		viewHolder.avatar.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (callBack != null) {
					callBack.onItemAvatar(position);
				}
			}
		});
		viewHolder.praiseLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (callBack != null) {
					callBack.onItemPraise(position);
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
		
		// An is_praise of 1 shows the pressed praise image; any other value shows the plain one.
		if(item.getIs_praise() == 1 ){
			viewHolder.MusicPraise.setImageResource(R.drawable.praise_press_ic);
		} else {
			viewHolder.MusicPraise.setImageResource(R.drawable.praise_ic);
		}
		
		if (item.getAlbumlogo()!=null && FileDiskAllocator.getExternalStoragePath()!=null
				&& item.getAlbumlogo().contains(FileDiskAllocator.getExternalStoragePath())) {
			viewHolder.albumsPic.setImageUri(Uri.fromFile(new File(item.getAlbumlogo())).toString());
		} else {
			viewHolder.albumsPic.setImageUri(item.getAlbumlogo());
		}
		
		// Each branch sets both the name colour and the badge visibility, so a recycled row never
		// keeps the previous poster's VIP styling.
		if(item.getIs_vip() == 1){
			viewHolder.musicPoster.setTextColor(context.getResources().getColor(R.color.vip_name_color));
			viewHolder.vipIcon.setVisibility(View.VISIBLE);
		} else {
			viewHolder.musicPoster.setTextColor(context.getResources().getColor(R.color.pc_dark_grey));
			viewHolder.vipIcon.setVisibility(View.GONE);
		}
		
		viewHolder.musicPoster.setText(item.getPost_nickname());
		// The post time is turned into display text by DateUtil.getDiffDiscBBs, using the adapter
		// context.
		viewHolder.posterTime.setText(DateUtil.getDiffDiscBBs(item.getPost_time(),mContext));
		viewHolder.singer.setText(item.getSingers());
		viewHolder.songName.setText(item.getSongname());
		viewHolder.replyCoust.setText(String.valueOf(item.getPost_reply()));
		viewHolder.prisezeCouts.setText(String.valueOf(item.getPost_praise()));
		viewHolder.avatar.setPostProcessor(new RoundImageProcessor());
		// A null or empty feeling hides its whole layout. The other branch shows it again, which
		// recycled rows need after showing an item without one.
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
	 * Caches the child views of one row so that rebinding only sets values.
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
		ImageView vipIcon;
		ImageView MusicPraise;
		LinearLayout praiseLay;
		LinearLayout commentLay;
		LinearLayout feelingLay;
	}

	public long getPlayingSongId() {
		return playingSongId;
	}

	public void setPlayingSongId(long playingSongId) {
		this.playingSongId = playingSongId;
	}

	public void setMusicCallBack(MusicListCallBack callBack){
		this.callBack = callBack;
	}
	
	public interface MusicListCallBack{
		public void onItemAvatar(int position);
		public void onItemPraise(int position);
		public void onItemComment(int position);
		public void PlayPic(int position);
	}	
	
	/**
	 * Runs the inherited result handling first, then writes an info log line.
	 */
	public void doStuffWithResult(ApiRequest apiRequest, ApiResponse<?> apiResponse) {
		super.doStuffWithResult(apiRequest, apiResponse);
		Logger.i("ok, vote successful");
	}
}
