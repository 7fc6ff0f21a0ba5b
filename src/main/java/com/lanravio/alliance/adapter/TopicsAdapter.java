/*
 * Lists UnionPostItem posts in two kinds of row, chosen by isTop. Pinned posts show only a title.
 * Normal posts show the poster, a VIP mark, the intro, thumbnails, praise and comment counts and
 * the time. getItemViewType and getViewTypeCount make the list recycle each kind only into rows of
 * the same kind, which getView depends on because a pinned row's ViewHolder fills only postTitle.
 * User actions reach an optional TopListCallBack as adapter positions, and a thumbnail tap also
 * opens PhotoPagerActivity with all of the post's image URLs.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.PhotoPagerActivity;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.ArrayList;

public class TopicsAdapter extends BaseListAdapter<UnionPostItem> {

	/**
	 * These view type ids must stay within 0 to getViewTypeCount() - 1, as the list requires.
	 */
	private static final int NORMAL = 0;
	private static final int TOP = 1;
	final int FROM_OTHER = 1;

	private Activity context;
	private TopListCallBack callBack;

	public TopicsAdapter(Activity context) {
		super(context);
		this.context = context;
	}

	@Override
	public int getItemViewType(int position) {

		UnionPostItem postItem = mList.get(position);
		int viewType = postItem.isTop() ? TOP : NORMAL;

		return viewType;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	private class ViewHolder {
		TextView postTitle; // 帖子标题
		TextView poster; // 帖子发帖人
		TextView postContent; // 发帖内容
		TextView commentCounts; // 评论数量
		LinearLayout commentLay; // 评论的区域
		LinearLayout praiseLay; // 点赞的区域
		ImageView praiseIv; // 点赞的图标
		TextView praiseCounts; // 点赞的数量
		LinearLayout imagesLay; // 要显示的图片的区域
		TextView time; // 帖子的发帖时间

		RemoteImageView posterAvatar; // 发帖人的头像

		ImageView vipIcon;

	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		final UnionPostItem item = getItemList().get(position);
		ViewHolder viewHolder = null;
		final String[] imagesSize, BigImagesSize;

		if (convertView == null) {
			viewHolder = new ViewHolder();
			// The kind of row is chosen only when inflating. A recycled convertView already
			// matches this position's kind because getViewTypeCount reports two kinds.
			int type = getItemViewType(position);

			switch (type) {
			/* 显示的是普通的帖子 */
			case NORMAL:

				convertView = getInflater().inflate(R.layout.item_topic, null);
				viewHolder.posterAvatar = (RemoteImageView) convertView.findViewById(R.id.poster_avatar);
				viewHolder.poster = (TextView) convertView.findViewById(R.id.poster);
				viewHolder.postTitle = (TextView) convertView.findViewById(R.id.post_title);
				viewHolder.postContent = (TextView) convertView.findViewById(R.id.post_content);
				viewHolder.commentCounts = (TextView) convertView.findViewById(R.id.top_comment_counts);
				viewHolder.commentLay = (LinearLayout) convertView.findViewById(R.id.top_comment_lay);
				viewHolder.praiseLay = (LinearLayout) convertView.findViewById(R.id.top_praise_lay);
				viewHolder.praiseIv = (ImageView) convertView.findViewById(R.id.top_praise_iv);
				viewHolder.praiseCounts = (TextView) convertView.findViewById(R.id.top_praise_couts);
				viewHolder.imagesLay = (LinearLayout) convertView.findViewById(R.id.topic_images_lay);
				viewHolder.time = (TextView) convertView.findViewById(R.id.topic_time);
				viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.is_vip);
				break;
			/* 显示的是置顶 */
			case TOP:
				convertView = getInflater().inflate(R.layout.topic_top_item, null);
				viewHolder.postTitle = (TextView) convertView.findViewById(R.id.topic_title);
				break;

			default:
				break;
			}

			// The holder is stored for pinned rows too, where only postTitle is set and the other
			// fields stay null.
			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// The listener is replaced on every bind so that the captured position always matches the
		// row's current item.
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (callBack != null) {
					callBack.onItemClick(position);
				}
			}
		});

		viewHolder.postTitle.setText(item.getPostTitle());

		// Everything below uses fields that a pinned row's holder leaves null, so it runs only for
		// normal rows.
		if (!item.isTop()) {

			// Only an is_vip value of 1 counts as VIP here.
			if (item.getIs_vip() == 1) {
				viewHolder.poster.setTextColor(context.getResources().getColor(R.color.vip_name_color));
				viewHolder.vipIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.poster.setTextColor(context.getResources().getColor(R.color.pc_dark_grey));
				viewHolder.vipIcon.setVisibility(View.GONE);
			}

			viewHolder.poster.setText(item.getPostNickname());
			viewHolder.postContent.setText(item.getPostIntro());

			// A null or empty thumbnail string hides the image strip entirely.
			if (item.getPost_img_s() == null || item.getPost_img_s().equals("")) {
				viewHolder.imagesLay.setVisibility(View.GONE);
			} else {
				// Both strings are split on "@X@" and paired by index. For example, "a@X@b" gives
				// thumbnails a and b, whose large versions are the first and second parts of
				// post_img_b. post_img_b must be non-null whenever thumbnails exist.
				imagesSize = item.getPost_img_s().split("@X@");
				BigImagesSize = item.getPost_img_b().split("@X@");
				viewHolder.imagesLay.setVisibility(View.VISIBLE);
				// A recycled row may still hold the previous post's thumbnails, so they are
				// removed before the new ones are added.
				viewHolder.imagesLay.removeAllViews();
				int viewSize = mContext.getResources().getDimensionPixelSize(R.dimen.post_defimagesize);
				for (int i = 0; i < imagesSize.length; i++) {
					int padding = mContext.getResources().getDimensionPixelSize(R.dimen.avatar_bigpaading);
					LinearLayout.LayoutParams lps = new LinearLayout.LayoutParams(viewSize, viewSize);
					// Each thumbnail is a square of post_defimagesize with a left and bottom
					// margin of avatar_bigpaading.
					lps.setMargins(padding, 0, 0, padding);
					RemoteImageView imageView = new RemoteImageView(mContext);
					imageView.setDefaultImageResource(R.drawable.alubmlay_def_pic);
					imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
					imageView.setImageUri(imagesSize[i]);
					imageView.setTag(i);
					imageView.setLayoutParams(lps);
					albumsInitPostion(position, i, imagesSize, BigImagesSize, imageView);
					viewHolder.imagesLay.addView(imageView);
				}
			}

			if (item.getIs_praise() == 1) {
				viewHolder.praiseIv.setImageResource(R.drawable.praise_press_ic);
			} else {
				viewHolder.praiseIv.setImageResource(R.drawable.praise_ic);
			}

			viewHolder.posterAvatar.setPostProcessor(new RoundImageProcessor());
			viewHolder.posterAvatar.setImageUri(item.getPost_user_img());
			viewHolder.praiseCounts.setText(String.valueOf(item.getPost_praise()));
			viewHolder.commentCounts.setText(item.getPostReply());
			viewHolder.time.setText(DateUtil.getDiffDiscBBs(item.getPostTime(), mContext));

			// The praise, avatar and comment clicks only report the position. The adapter changes
			// no item state itself, so a new praise icon or count appears only after the list is
			// refreshed.
			viewHolder.praiseLay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {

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
				public void onClick(View view) {

					if (callBack != null) {
						callBack.onItemComment(position);
					}
				}
			});

		}

		return convertView;
	}

	public void setTopCallBack(TopListCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * Every method receives an adapter position, not a post id, so the receiver reads the item
	 * from the same list this adapter holds.
	 */
	public interface TopListCallBack {

		/* 点击进入帖子详情 */
		public void onItemClick(int position);

		/* 点击点赞 */
		public void onItemPraise(int position);

		/* 点击头像 */
		public void onItemAvatar(int position);

		/* 点击评论 */
		public void onItemComment(int position);

		/* 点击图片的时候更新传入的数据 */
		public void updateSelectPosition(int position);
	}

	/**
	 * 刚进入相册的时候要获取当前点击的是第几张
	 * 
	 * @param currentPoSition
	 * @param postion
	 * @param imagesSize
	 * @param BigImagesSize
	 * @param imageView
	 */

	private void albumsInitPostion(final int currentPoSition, final int postion, final String[] imagesSize,
			final String[] BigImagesSize, RemoteImageView imageView) {

		// On each click the arrays are copied into new lists of large and small URLs, and the
		// callback is told which row was tapped. Only then is the pager launched at the tapped
		// image's index, so the second thumbnail opens at index 1. The pager starts even when no
		// callback is set.
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {

				ArrayList<String> urls = new ArrayList<>();
				ArrayList<String> smallUrls = new ArrayList<>();
				for (int i = 0; i < BigImagesSize.length; i++) {
					urls.add(BigImagesSize[i]);
				}

				for (int i = 0; i < imagesSize.length; i++) {
					smallUrls.add(imagesSize[i]);
				}

				if (callBack != null) {
					callBack.updateSelectPosition(currentPoSition);
				}

				PhotoPagerActivity.launcher(mContext, urls, smallUrls, postion, false, "话题相册");
			}
		});

	}
}
