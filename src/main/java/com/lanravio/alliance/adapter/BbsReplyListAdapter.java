/*
 * Renders replies to the user's own forum topics. Entries that are GDPostRepliedNotification
 * records are wrapped into a new PostRepliedNotification on each access, and any other entry
 * yields null, which getView leaves unbound. getItemViewType sorts each entry into one of four
 * categories, but getView inflates the same item_newtopic_post layout for all of them. A row shows
 * the replier's round avatar, nickname, a summary line that depends on the reply type, and the
 * reply time. The reply button passes the row position to the BBSREPLYLIST callback set through
 * setBbsReplyCallBack.
 */
package com.lanravio.alliance.adapter;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.activity.PhotoPagerActivity;
import com.lanravio.alliance.db.greendao.GDPostRepliedNotification;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.widget.RemoteImageView;
import com.lanravio.alliance.xmpp.packet.PostRepliedNotification;

import java.util.ArrayList;

public class BbsReplyListAdapter extends BaseListAdapter<PostRepliedNotification>{
	
		private static final int NORMALPOST = 0;
		private static final int MUSICPOST = 1;
		private static final int IMAGETXTPOST = 2;
		private static final int NEWTOPICPOST = 3;
		private int type;
		private BbsReplyListAdapter.BBSREPLYLIST callBack;
		
	public BbsReplyListAdapter(Context context) {
		super(context);
	}
	
		
	/**
	 * Returns a new wrapper on every call, or null when the stored entry is not a
	 * GDPostRepliedNotification.
	 */
	private PostRepliedNotification getPostRepliedNotification(int position){
		PostRepliedNotification item = null;
		Object obj = mList.get(position);
		if(obj instanceof GDPostRepliedNotification) {
			item = new PostRepliedNotification((GDPostRepliedNotification) obj);
		}
		return item;
	}

	@Override
	public int getItemViewType(int position) {
		// The checks run in priority order. A newflag of "yes" gives NEWTOPICPOST (3) whatever the
		// channel. Otherwise channel "4" gives MUSICPOST (1) and channel "3" gives IMAGETXTPOST
		// (2). A null or any other channel stays NORMALPOST (0). For example, newflag "no" with
		// channel "3" returns 2.
		int TYPE = 0;
		PostRepliedNotification notification = getPostRepliedNotification( position ) ;
		if(notification.getNewflag()!=null&&notification.getNewflag().equals("yes")){
			TYPE=NEWTOPICPOST;
		}else if(notification.getChannelID()!=null){
			if(notification.getChannelID().equals("4"))
				TYPE=MUSICPOST;//3:图文混合 4 音乐分享
			else if(notification.getChannelID().equals("3"))
				TYPE=IMAGETXTPOST;
		}
		return TYPE;
	}

	/**
	 * This must cover every value getItemViewType can return, 0 through 3, because the list view
	 * keys its recycled rows by type.
	 */
	@Override
	public int getViewTypeCount() {
	return 4;
	}
	
	/**
	 * Holds the child views of one item_newtopic_post row and is stored as the row's tag.
	 */
	class ViewHolder {
		
		 private RemoteImageView replyAvatar;
	     private TextView replyName;
	     private TextView replyDate;
	     private ImageView vipIcon;
	     private ImageView positionIcon;
	     private TextView replyText;
	     private ImageView postReply;
	     private LinearLayout replyPic;
		 private LinearLayout picContent;
		 private LinearLayout voiceContent;
		 private ImageView voiceAnimi;
		 private AnimationDrawable playDance;
		 private TextView replyFloor;
		 private TextView themeContent;
		 
		RemoteImageView postAvatar;
		RemoteImageView songAlbumPic;
		RemoteImageView postThemBg;
		TextView postTitle;
		TextView postContent;
		TextView postTmContent;
		TextView postnick;
		TextView postTime;
		TextView musicSongName;
		TextView musicSinger;
		TextView musicFeeling;
		TextView postReplyContent;
		LinearLayout imagesLay; 
		ImageView postReplyIv;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final PostRepliedNotification notification = getPostRepliedNotification( position ) ;
		ViewHolder holder = null;
			// Because every type uses the same layout, a recycled row of any type can be rebound
			// here.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.item_newtopic_post, null);
				holder.replyAvatar = (RemoteImageView)convertView.findViewById(R.id.reply_avatar);
	     		holder.replyName = (TextView)convertView.findViewById(R.id.reply_name);
	     		holder.replyDate=(TextView) convertView.findViewById(R.id.reply_date);
	     		holder.vipIcon=(ImageView) convertView.findViewById(R.id.is_vip);
	     		holder.positionIcon=(ImageView) convertView.findViewById(R.id.position_pic);
	     		holder.replyText=(TextView) convertView.findViewById(R.id.text_content);
	     		holder.postReply=(ImageView) convertView.findViewById(R.id.post_reply_iv);
	     		holder.replyPic=(LinearLayout) convertView.findViewById(R.id.pic_lay);
	     		holder.picContent=(LinearLayout) convertView.findViewById(R.id.pic_content);
	     		holder.voiceContent=(LinearLayout) convertView.findViewById(R.id.voice_content);
	     		holder.voiceAnimi=(ImageView) convertView.findViewById(R.id.voice_animi);
	     		holder.replyName=(TextView) convertView.findViewById(R.id.reply_name);
	     		holder.replyFloor=(TextView) convertView.findViewById(R.id.post_reply_floor);
	     		holder.themeContent=(TextView) convertView.findViewById(R.id.theme_cotent);
					
	     		convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
		
		// A null entry leaves the row as it was inflated or as it was last bound.
		if(notification!=null){
			// position is captured final, so a click reports the row this bind was for. callBack
			// is read at click time, so a callback set after binding still receives the click.
			holder.postReply.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (callBack != null) {
						callBack.onItemReply(position);
					}
				}
			});
			holder.replyAvatar.setPostProcessor(new RoundImageProcessor());
			holder.replyAvatar.setImageUri(notification.getReplyAvatar());
			holder.replyName.setText(notification.getRepolyNickname());
			String content="";
			// This local type is the reply's content type; it hides the field of the same name.
			String type = notification.getReply_type();

			
			// Reply type "0" uses the text summary, "1" shows a voice tag and "2" shows an image
			// tag. A null or empty type falls back to the summary. Any other non-empty value
			// leaves content as the empty string.
			if(!TextUtils.isEmpty(type)){
				if(type.equals("0")){
					
					content="回复我的主题："+notification.getReplySummary();
				}else if(type.equals("1")){
					content="回复我的主题："+"[语音]";
				}else if(type.equals("2")){
					content="回复我的主题："+"[图片]";
				}
			}else{
				content="回复我的主题："+notification.getReplySummary();
			}
			
			
			holder.themeContent.setText(content);
			// The date is cleared when there is no reply time, so a recycled row does not keep the
			// previous item's date. Otherwise the text comes from DateUtil.getDiffDiscBBs.
			if (notification.getReplyTime() == null) {
				holder.replyDate.setText("");
			} else {
				holder.replyDate.setText(DateUtil
						.getDiffDiscBBs(notification.getReplyTime(),
								mContext));
			}
		}
		
			
		return convertView;
	}
	
	/**
	 * Receives the position of the row whose reply button was tapped.
	 */
	public interface BBSREPLYLIST {
		void onItemReply(int position);
	}

	public void setBbsReplyCallBack(BBSREPLYLIST callBack) {
		this.callBack = callBack;
	}
	
	
	/**
	 * Sets a click handler that copies the large and small image URL arrays into lists and opens
	 * PhotoPagerActivity at the given index, titled 话题相册. The arrays are read when the click
	 * happens, so their contents at that moment are what gets shown.
	 */
	private void albumsInitPostion(final int postion,final String[] imagesSize,final String[] BigImagesSize,RemoteImageView imageView) {
		imageView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				ArrayList<String> urls=new ArrayList<String>();
				ArrayList<String> smallUrls = new ArrayList<String>();
				for(int i=0;i<BigImagesSize.length;i++){
					urls.add(BigImagesSize[i]);
				}
				for(int i=0;i<imagesSize.length;i++){
					smallUrls.add(imagesSize[i]);
				}
				
				PhotoPagerActivity.launcher(mContext, urls, smallUrls, postion,
						false, "话题相册");
			}
		});
	}

}
