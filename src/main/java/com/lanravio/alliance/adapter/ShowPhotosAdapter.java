/*
 * Builds the rows of the photo wall: the poster's avatar and name, a large background picture, the
 * time since posting, and the praise and comment counts. Rows are recycled through a view holder
 * stored as the tag. Every bind reattaches five click listeners that pass the row position to a
 * TopListCallBack set with setTopCallBack. Each listener checks for the callback at tap time, so
 * taps made before a callback is set are ignored. The adapter reports only which row and which
 * area was tapped; the host decides what happens.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;

/**
 * 美图墙
 */
public class ShowPhotosAdapter extends BaseListAdapter<UnionPostItem> {
	/**
	 * Kept apart from the base adapter's context and used only to look up name colors.
	 */
	private Context context;
	private TopListCallBack callBack;

	public ShowPhotosAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UnionPostItem item = getItemList().get(position);
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_show_photos, null);
			viewHolder.posterAvatar = (RemoteImageView) convertView.findViewById(R.id.poster_avatar);
			viewHolder.poster = (TextView) convertView.findViewById(R.id.poster);
			viewHolder.commentCounts = (TextView) convertView.findViewById(R.id.top_comment_counts);
			viewHolder.commentLay = (LinearLayout) convertView.findViewById(R.id.top_comment_lay);
			viewHolder.praiseLay = (LinearLayout) convertView.findViewById(R.id.top_praise_lay);
			viewHolder.praiseIv = (ImageView) convertView.findViewById(R.id.top_praise_iv);
			viewHolder.praiseCounts = (TextView) convertView.findViewById(R.id.top_praise_couts);
			viewHolder.time = (TextView)convertView.findViewById(R.id.topic_time);
			viewHolder.posterBg = (RemoteImageView) convertView.findViewById(R.id.poster_bg);
			viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.is_vip);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Listeners are reattached on every bind because each anonymous class captures the final
		// position. Without this, a recycled row would report the position of the item it showed
		// earlier.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onItemClick(position);
				}
			}
		});
		
		// The default picture is set on each bind, before any URI, so it applies to recycled rows
		// as well as new ones.
		viewHolder.posterBg.setDefaultImageResource(R.drawable.topic_def_pic_b);
		viewHolder.posterBg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onPhotoClick(position);
				}
			}
		});

		// Only is_vip 1 gives the VIP color and badge. Both branches write the color and the
		// visibility, so a recycled VIP row does not style a normal poster.
		if(item.getIs_vip() == 1){
			viewHolder.poster.setTextColor(context.getResources().getColor(R.color.vip_name_color));
			viewHolder.vipIcon.setVisibility(View.VISIBLE);
		}else{
			viewHolder.poster.setTextColor(context.getResources().getColor(R.color.pc_dark_grey));
			viewHolder.vipIcon.setVisibility(View.GONE);
		}
		viewHolder.poster.setText(item.getPostNickname());
		// When post_img_b is empty, no new URI is given, so the background is reset to the default
		// picture instead of keeping what the recycled row had.
		if (!TextUtils.isEmpty(item.getPost_img_b())) {
			String[] bigImagesSize = item.getPost_img_b().split("@X@");
			// A value made only of separators, such as "@X@", splits to an empty array because
			// trailing empty strings are dropped, so no URI is set in that case.
			if (bigImagesSize.length > 0) {
				viewHolder.posterBg.setImageUri(bigImagesSize[0]);
			}
		} else {
			viewHolder.posterBg.setImageUri(null);
		}

		// is_praise 1 shows the pressed praise icon; any other value shows the normal one.
		if(item.getIs_praise() == 1){
			viewHolder.praiseIv.setImageResource(R.drawable.praise_press_ic);
		}else{
			viewHolder.praiseIv.setImageResource(R.drawable.praise_ic);
		}
		viewHolder.posterAvatar.setPostProcessor(new RoundImageProcessor());
		viewHolder.posterAvatar.setImageUri(item.getPost_user_img());
		// String.valueOf turns the praise count into text; if the count is an int, passing it
		// straight to setText would pick the resource-id overload.
		viewHolder.praiseCounts.setText(String.valueOf(item.getPost_praise()));
		viewHolder.commentCounts.setText(item.getPostReply());
		viewHolder.time.setText(DateUtil.getDiffDiscBBs(item.getPostTime(), mContext));
		viewHolder.praiseLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onItemPraise(position);
				}
			}
		});

		viewHolder.posterAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onItemAvatar(position);
				}
			}
		});
		
		viewHolder.commentLay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onItemComment(position);
				}
			}
		});
		
		return convertView;
	}

	public interface TopListCallBack{
		void onItemClick(int position);
		void onPhotoClick(int position);
		void onItemPraise(int position);
		void onItemAvatar(int position);
		void onItemComment(int position);
	}
	
	public void setTopCallBack(TopListCallBack topListCallBack) {
		callBack = topListCallBack;
	}
	
	private class ViewHolder {
		RemoteImageView posterAvatar;
		TextView poster;
		TextView time;
		RemoteImageView posterBg;
		ImageView vipIcon;
		TextView postContent;
		TextView commentCounts;
		LinearLayout commentLay;
		TextView praiseCounts;
		ImageView praiseIv;
		LinearLayout praiseLay;
	}
}
