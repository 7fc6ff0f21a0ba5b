/*
 * Binds forum-style post items into two row layouts: pinned items get a title-only row, and the
 * others get a row with the poster's avatar, name, first thumbnail, reply count and relative time.
 * getCount keeps the list at an even length by appending a null entry when the size is odd.
 * addMoreItems strips that trailing null before appending the next page, and getView renders null
 * entries with an empty-row layout. Taps on rows, avatars, comment areas and praise areas are
 * passed by adapter position to the single TopListCallBack set through setTopCallBack.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.PhotoPagerActivity;
import com.lanravio.alliance.api.response.UnionPostItem;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

import org.fans.http.frame.adapter.ListAdapter;

public class TopicsPostAdapter extends ListAdapter<UnionPostItem> {

	final int FROM_OTHER = 1;
	private static final int NORMAL = 0;
	private static final int TOP = 1;

	/**
	 * Held as an Activity and used only to resolve colour resources in getView.
	 */
	private Activity context;

	public TopicsPostAdapter(Activity context) {
		super(context);
		this.context = context;
	}

	/**
	 * Removes the null padding entry added by getCount before adding the page, so the null does
	 * not end up in the middle of the list. Example: 5 posts are padded to 6; adding 4 more first
	 * drops the null, giving 9, and the next getCount pads the list to 10.
	 */
	public void addMoreItems(List<UnionPostItem> list) {
		if (!mList.isEmpty() && mList.get(mList.size() - 1) == null) {
			mList.remove(mList.size() - 1);
		}
		mList.addAll(list);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// The count is made even by changing the list itself: an odd size gets a null appended and
		// the new size is returned, so 7 becomes 8. An even size, or a null list, is handled by
		// the base implementation.
		if (mList != null && mList.size()%2!=0) {
			mList.add(null);
			return mList.size();
		}else{
			return super.getCount();	
		}
	}

	/**
	 * Returns the backing list itself, including any null padding, so changes made through it act
	 * on the adapter's data directly.
	 */
	public List<UnionPostItem> getItem() {
		return mList;
	}

	/**
	 * Stores the given list reference rather than a copy; if its size is odd, it is padded on the
	 * next getCount.
	 */
	public void setItem(List<UnionPostItem> list) {
		mList = list;
		notifyDataSetChanged();
	}

	/**
	 * Each method receives the adapter position of the tapped row.
	 */
	public interface TopListCallBack {
		public void onItemClick(int i);
		public void onItemAvatar(int i);
		public void onItemComment(int i);
		public void onItemPraise(int i);
	}

	@Override
	public int getItemViewType(int position) {
		// Null padding entries count as NORMAL, so they share the recycled pool of regular post
		// rows.
		UnionPostItem data = (UnionPostItem) mList.get(position);
		return data != null && data.isTop() ? TOP : NORMAL;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final UnionPostItem item = mList.get(position);
		ViewHolder holder;
		// Android recycles views only within the same view type, so a tagged convertView carries a
		// holder whose fields were filled for this type.
		if (convertView == null || convertView.getTag() == null) {
			holder = new ViewHolder();
			switch (getItemViewType(position)) {
			case NORMAL:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.item_topic_post, null);
				holder.posterAvatar = (RemoteImageView) convertView.findViewById(R.id.poster_avatar);
				holder.poster = (TextView) convertView.findViewById(R.id.poster);
				holder.commentCounts = (TextView) convertView.findViewById(R.id.top_comment_counts);
				holder.commentLay=(LinearLayout) convertView.findViewById(R.id.top_comment_lay);
				holder.praiseLay=(LinearLayout)convertView.findViewById(R.id.top_praise_lay);
				holder.praiseIv=(ImageView)convertView.findViewById(R.id.top_praise_iv);
				holder.praiseCounts=(TextView)convertView.findViewById(R.id.top_praise_couts);
				holder.imagesLay=(RemoteImageView)convertView.findViewById(R.id.topic_images_lay);
				holder.time=(TextView)convertView.findViewById(R.id.topic_time);
				break;
			case TOP:
				convertView = LayoutInflater.from(mContext).inflate(R.layout.topic_top_item, null);
				holder.postTitle = (TextView) convertView.findViewById(R.id.topic_title);
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Listeners are set again on every bind so the captured position matches the row's current
		// position after recycling; while callBack is null, taps do nothing.
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (callBack != null) {
					callBack.onItemClick(position);
				}
			}
		});
		
		if(item!=null&&!item.isTop()){
			// Both branches set a colour so that a recycled row never keeps the VIP colour from a
			// previous post.
			if(item.getIs_vip()==1){
				holder.poster.setTextColor(context.getResources().getColor(R.color.vip_name_color));
			}else{
				holder.poster.setTextColor(context.getResources().getColor(R.color.pc_dark_grey));
			}
			
			holder.poster.setText(item.getPostNickname());
			holder.commentCounts.setText(item.getPostReply());	
			holder.imagesLay.setDefaultImageResource(R.drawable.topic_def_pic_s);
			
			if (!TextUtils.isEmpty(item.getPost_img_s())) {
				final String[] imagesSize =item.getPost_img_s().split("@X@");
				holder.imagesLay.setVisibility(View.VISIBLE);
				holder.imagesLay.setImageUri(imagesSize.length > 0 ? imagesSize[0] : null);
			} else {
				Logger.d("no small img at:" + item.getPostNickname() + ", content:" + item.getPost_content());
				if (!TextUtils.isEmpty(item.getPost_img_b())) {
					String [] images=item.getPost_img_b().split("@X@");
					holder.imagesLay.setImageUri(images.length > 0 ? images[0] : null);
				} else{
					holder.imagesLay. setImageResource(R.drawable.white_image);
					Logger.e("no img at:" + item.getPostNickname() + ", content:" + item.getPost_content());
				}
			}
			
			holder.posterAvatar.setPostProcessor(new RoundImageProcessor());
			holder.posterAvatar.setImageUri(item.getPost_user_img());
			holder.praiseCounts.setText(item.getChooseName());
			holder.commentCounts.setText(item.getPostReply());
			holder.time.setText(DateUtil.getDiffDiscBBs( item.getPostTime() , mContext));
		
			holder.praiseLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						callBack.onItemPraise(position);
					}
				}
			});
			
			holder.posterAvatar.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					if (callBack != null) {
						callBack.onItemAvatar(position);
					}
				}
			});
			
			holder.commentLay.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						callBack.onItemComment(position);
					}
				}
			});
			
		}else if(item!=null){
			// A pinned item keeps the TOP layout and shows its title.
			holder.postTitle.setText(item.getPostTitle());
		}else{
			// Null padding entries return this untagged layout instead of the view prepared
			// above. Because it has no tag, it is inflated again when recycled.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_no_topics_post, null);
		}
		
		return convertView;
	}

	private TopListCallBack callBack;

	public void setTopCallBack(TopListCallBack callBack) {
		this.callBack = callBack;
	}

	/**
	 * When the image is tapped, copies both URL arrays into lists and opens the photo pager at the
	 * given index.
	 */
	private void albumsInitPostion(final int postion,final String[] imagesSize,final String[] BigImagesSize,
			RemoteImageView imageView) {
		imageView.setOnClickListener(new OnClickListener() {
			public void onClick(View arg0) {
				ArrayList<String> urls = new ArrayList<String>();
				ArrayList<String> smallUrls = new ArrayList<String>();
				for (int j = 0; j < BigImagesSize.length; j++) {
					urls.add(BigImagesSize[j]);
				}

				for (int j = 0; j < imagesSize.length; j++) {
					smallUrls.add(imagesSize[j]);
				}
				PhotoPagerActivity.launcher(mContext, urls, smallUrls, postion,
						false, "话题相册");
			}
		});
	}

	private class ViewHolder {
		RemoteImageView posterAvatar;
		TextView poster;
		TextView commentCounts;
		TextView praiseCounts;
		LinearLayout commentLay;
		LinearLayout praiseLay;
		TextView postTitle;
		RemoteImageView imagesLay;
		TextView postContent;
		TextView time;
		ImageView praiseIv;
	}

}
