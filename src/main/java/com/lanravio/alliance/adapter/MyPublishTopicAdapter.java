/*
 * Lists posts using two row layouts chosen by channel. Channel "3" posts use publish_photo_content
 * with one large image; all others use publish_normal_content with a title, intro and a strip of
 * thumbnails. getItemViewType and getViewTypeCount tell the list about the two types, so a
 * recycled view is only handed back for an item of the same type. That keeps the ViewHolder fields
 * getView reads matched to the layout that created them. Delete taps go to a
 * MyNomalPostFragment.SelectDelectBack set with setDelectCallBack, and setDeleteAvailable shows or
 * hides the delete area.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.fragment.MyNomalPostFragment;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;

public class MyPublishTopicAdapter extends BaseListAdapter<UnionPostItem> {

	private static final int NORMAL = 0;
	private static final int PHOTOS = 1;
	private MyNomalPostFragment.SelectDelectBack callBack;
	/**
	 * Starts true, so each row shows its delete area until a caller passes false.
	 */
	private boolean deleteAvailable = true;
	
	public MyPublishTopicAdapter(Activity context) {
		super(context);
	}

	public void setDeleteAvailable(boolean deleteAvailable) {
		this.deleteAvailable = deleteAvailable;
	}
	
	/**
	 * Must agree with the channel test in getView: a channel "3" post is PHOTOS and anything else
	 * is NORMAL.
	 */
	public int getItemViewType(int position) {
		UnionPostItem item = mList.get(position);
		return item.getChannel_id().equals("3") ? PHOTOS : NORMAL;
	}
	
	/**
	 * Two types, NORMAL and PHOTOS, so the list keeps a separate recycle pool for each layout.
	 */
	public int getViewTypeCount() {
		return 2;
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		UnionPostItem item = getItemList().get(position);
		ViewHolder viewHolder = null;
		// Views are found only when a row is inflated. The photo layout leaves postTitle,
		// postContent and imagesLay unset, so later code touches them only for non-photo posts.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			int type = getItemViewType(position);
			switch (type) {
			case NORMAL: //纯文字样式
				convertView = getInflater().inflate(R.layout.publish_normal_content, null);
				viewHolder.poster = (TextView) convertView.findViewById(R.id.poster);
				viewHolder.postTitle = (TextView) convertView.findViewById(R.id.post_title);
				viewHolder.postContent = (TextView) convertView.findViewById(R.id.post_content);
				viewHolder.commentCounts = (TextView) convertView.findViewById(R.id.pub_comment_counts);
				viewHolder.imagesLay = (LinearLayout) convertView.findViewById(R.id.topic_images_lay);
				viewHolder.time = (TextView) convertView.findViewById(R.id.topic_time);
				viewHolder.delectComm = (LinearLayout) convertView.findViewById(R.id.pub_delect_lay);
				viewHolder.postAvatar = (RemoteImageView) convertView.findViewById(R.id.pub_poster_avatar);
				break;

			case PHOTOS: //头大尾大的样式
				convertView = getInflater().inflate(R.layout.publish_photo_content, null);
				viewHolder.poster = (TextView) convertView.findViewById(R.id.poster);
				viewHolder.commentCounts = (TextView) convertView.findViewById(R.id.pub_comment_counts);
				viewHolder.time = (TextView) convertView.findViewById(R.id.topic_time);
				viewHolder.delectComm = (LinearLayout) convertView.findViewById(R.id.pub_delect_lay);
				viewHolder.postAvatar = (RemoteImageView) convertView.findViewById(R.id.pub_poster_avatar);
				viewHolder.PhotoView = (RemoteImageView) convertView.findViewById(R.id.comment_poster_bg);
				break;
			default: break;
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Set in both branches because a recycled row keeps its last visibility.
		if (deleteAvailable) {
			viewHolder.delectComm.setVisibility(View.VISIBLE);
		} else {
			viewHolder.delectComm.setVisibility(View.GONE);
		}
		
		viewHolder.poster.setText(item.getPostNickname());
		viewHolder.postAvatar.setPostProcessor(new RoundImageProcessor());
		viewHolder.postAvatar.setImageUri(item.getPost_user_img());
		// Uses the same test as getItemViewType, so this branch runs only on a row built from the
		// normal layout, where the title, content and image fields exist.
		if (!item.getChannel_id().equals("3")) {
			viewHolder.postTitle.setText(item.getPostTitle());
			viewHolder.postContent.setText(item.getPostIntro());
			if (item.getPost_img_s() != null && !item.getPost_img_s().equals("")) {
				String[] imagesSize = item.getPost_img_s().split("@X@");
				viewHolder.imagesLay.setVisibility(View.VISIBLE);
				// Clears the thumbnails of the item this view showed before adding the new ones;
				// otherwise a recycled row would pile up images.
				viewHolder.imagesLay.removeAllViews();
				for (int i = 0; i < imagesSize.length; i++) {
					// Each thumbnail is a square post_defimagesize on a side, cropped to fill,
					// with space_small padding on its left.
					int padding = mContext.getResources().getDimensionPixelSize(R.dimen.space_small);
					RemoteImageView imageView = new RemoteImageView(mContext);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setLayoutParams(new LinearLayout.LayoutParams(mContext.getResources().getDimensionPixelSize(R.dimen.post_defimagesize),
													mContext.getResources().getDimensionPixelSize(R.dimen.post_defimagesize)));
					imageView.setDefaultImageResource(R.drawable.alubmlay_def_pic);
					imageView.setPadding(padding, 0, 0, 0);
					imageView.setImageUri(imagesSize[i]);
					viewHolder.imagesLay.addView(imageView);
				}
			}else {
				// Hides the strip when the post has no thumbnail URLs.
				viewHolder.imagesLay.setVisibility(View.GONE);
			}
		} else {
			// Sets the placeholder before any big-image URL is applied; when post_img_b is null or
			// empty, no URL is applied here.
			viewHolder.PhotoView.setDefaultImageResource(R.drawable.topic_def_pic_b);
			if (!TextUtils.isEmpty(item.getPost_img_b())) {
				// Only the first URL of the "@X@"-joined big-image list is shown. The length check
				// covers values such as "@X@" that split into an empty array.
				String[] bigImagesSize = item.getPost_img_b().split("@X@");
				if (bigImagesSize.length > 0) {
					viewHolder.PhotoView.setImageUri(bigImagesSize[0]);
				}
			}
		}
		viewHolder.commentCounts.setText(item.getPostReply());
		viewHolder.time.setText(DateUtil.getDiffDiscBBs(item.getPostTime(),mContext));
		// A new listener is created on every bind and captures the current position, so the
		// callback receives the row now shown.
		viewHolder.delectComm.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				callBack.onitemclick(position);
			}
		});
		return convertView;
	}

	public void setDelectCallBack(MyNomalPostFragment.SelectDelectBack back){
		callBack = back;
	}

	private class ViewHolder {
		TextView poster, postTitle, postContent, time, commentCounts;
		LinearLayout delectComm;
		LinearLayout imagesLay;
		RemoteImageView postAvatar;
		RemoteImageView PhotoView;
	}
}
