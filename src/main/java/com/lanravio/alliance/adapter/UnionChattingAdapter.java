/*
 * Renders group chat messages. Server-sent messages get a fixed icon and colours; other messages
 * are styled from their avatar, isVip, roleid, nick and magic_id extensions. Each <a
 * href='id'>name</a> tag in a message body is rewritten as "@name" text carrying a clickable span.
 * Span clicks pass the id to a UserClickListner, and avatar taps pass the row position to a
 * UnionchatOnclick. The avatar handler is called directly, so setChatOnclick has to be called
 * before any avatar can be tapped.
 */
package com.lanravio.alliance.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanravio.alliance.R;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.image.processor.RoundImageProcessor;
import com.lanravio.alliance.txt.FansText;
import com.lanravio.alliance.util.DateUtil;
import com.lanravio.alliance.util.Logger;
import com.lanravio.alliance.widget.AnimView;
import com.lanravio.alliance.widget.RemoteImageView;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnionChattingAdapter extends BaseListAdapter<ChatMessage> {
	
	UnionchatOnclick unionOnclick;
	
	public UnionChattingAdapter(Context context) {
		super(context);
	}
	UserClickListner userClickListner;

	static class ViewHolder {
		RemoteImageView Avatar;
		TextView chatNickName;
		TextView content;
		TextView chatTime;
		ImageView vipIcon;
		ImageView position;
		TextView playAgain;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ChatMessage chatMessage = (ChatMessage) mList.get(position);
		
		Logger.i("FansXMPP", chatMessage.getBody());
		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = getInflater().inflate(R.layout.item_union_chat, null);
			viewHolder.Avatar = (RemoteImageView) convertView.findViewById(R.id.chat_avatar);
			viewHolder.chatNickName = (TextView) convertView.findViewById(R.id.chat_name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.chat_content);
			viewHolder.chatTime = (TextView) convertView.findViewById(R.id.chat_time);
			viewHolder.vipIcon = (ImageView) convertView.findViewById(R.id.is_vip);
			viewHolder.position = (ImageView) convertView.findViewById(R.id.position_pic);
			viewHolder.playAgain=(TextView)convertView.findViewById(R.id.play_again);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// Each branch sets the replay button, the colours, and the visibility of the VIP icon and
		// role badge, so a recycled row does not keep them from the previous message.
		if (chatMessage.isFromServer()) {
			viewHolder.playAgain.setVisibility(View.GONE);
			viewHolder.Avatar.setImageResource(R.drawable.fansicon);
			viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.fans_server_message_content_color));
			viewHolder.chatNickName.setTextColor(mContext.getResources().getColor(R.color.fans_server_message_title_color));
			viewHolder.vipIcon.setVisibility(View.GONE);
			viewHolder.position.setVisibility(View.GONE);
		} else {
			viewHolder.Avatar.setDefaultImageResource(R.drawable.union_def_avatar_s);
			// isVip treats a missing flag as not VIP.
			String avatar = chatMessage.getExtension("avatar");
			boolean isVip = isVip(chatMessage.getExtension("isVip"));
			String roleId = chatMessage.getExtension("roleid");
			
			//判断是否有重播
			viewHolder.playAgain.setVisibility(View.GONE);
			// A non-numeric magic_id counts as no replay. Only positive ids show the replay
			// button.
			if(!TextUtils.isEmpty(chatMessage.getExtension("magic_id"))){
				final int magicId=chatMessage.getMagicId();
				if(magicId>0){
					viewHolder.playAgain.setVisibility(View.VISIBLE);
					viewHolder.playAgain.setOnClickListener(new OnClickListener() {	
						@Override
						public void onClick(View v) {
							AnimView.show((Activity)mContext,magicId);
						}
					});
				}
			}
			
			viewHolder.Avatar.setPostProcessor(new RoundImageProcessor());
	
			// Role "4" hides the badge, while "1", "2" and "3" each select their own icon.
			if (roleId != null && roleId.equals("4")) {
				viewHolder.position.setVisibility(View.GONE);
			} else {
				viewHolder.position.setVisibility(View.VISIBLE);
				if (roleId != null && roleId.equals("1")) {
					viewHolder.position.setImageResource(R.drawable.leader_icon);
				}
				if (roleId != null && roleId.equals("2")) {
					viewHolder.position.setImageResource(R.drawable.deputy_leader_icon);
				}
				if (roleId != null && roleId.equals("3")) {
					viewHolder.position.setImageResource(R.drawable.dhammapala_icon);
				}
			}
	
			if (isVip) {
				viewHolder.chatNickName.setTextColor(mContext.getResources().getColor(R.color.vip_name_color));
				viewHolder.vipIcon.setVisibility(View.VISIBLE);
			} else {
				viewHolder.chatNickName.setTextColor(mContext.getResources().getColor(R.color.white));
				viewHolder.vipIcon.setVisibility(View.GONE);
			}
			viewHolder.content.setTextColor(mContext.getResources().getColor(R.color.gray));
			viewHolder.Avatar.setImageUri(avatar);
		}
	
		viewHolder.chatNickName.setText(chatMessage.getExtension("nick"));
		
		String message = chatMessage.getBody();
		
		// Each match captures a word-character id from href and the link text, and the whole tag
		// becomes "@" plus the text. Example: "hi <a class='m' href='u42'>Bob</a>" becomes "hi
		// @Bob", with "@Bob" mapped to u42. The matcher scans the original body, so the rewrites
		// do not affect the search.
		Pattern p = Pattern.compile("<a [^<]*href='(\\w+)'>([^<]*)</a>");
		Matcher matcher = p.matcher(message);
		HashMap<String, String> spanPostion = new HashMap<String, String>();
		while(matcher.find()) {
			if (matcher.groupCount() == 2){
				String text = matcher.group();
				String uid = matcher.group(1);
				String asName = matcher.group(2);
				// String.replace rewrites every identical tag at once; when two tags share a name,
				// the last id found wins in the map.
				message = message.replace(text, "@"+asName);
				spanPostion.put("@"+asName, uid);
			}
		}
		
		CharSequence body = message;
		if(spanPostion.size() > 0) {
			SpannableString spanText = new SpannableString(message);
			for (Map.Entry<String, String> entry : spanPostion.entrySet()){
				String key = entry.getKey();
				// Every occurrence of "@name" in the rewritten text gets a span, including any
				// typed literally in the message.
				int index = message.indexOf(key);
				while(index >= 0) {
					spanText.setSpan(new URLSpan(entry.getValue()), index, index+key.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The search resumes at the end of the previous match.
					index = message.indexOf(key, index+key.length());
				}
			}
			body = spanText;
		}
		
		// LinkMovementMethod is what delivers taps to the spans' onClick.
		viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
		viewHolder.chatTime.setText(DateUtil.getDiffDisc(chatMessage.getSendTime(), mContext));
		viewHolder.content.setText(new FansText(body, 3, 22));
		
		//头像点击监听
		viewHolder.Avatar.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				unionOnclick.avatarOnclik(position);
			}
		});
		return convertView;
	}
	
	public interface UnionchatOnclick {
		public void avatarOnclik(int position);
	}
	
	public interface UserClickListner {
		public void onUserClick(String uid);
	}
	

	/**
	 * Only the exact string "1" counts as VIP; null or any other value does not.
	 */
	private boolean isVip(String flag) {
		return flag != null && flag.equals("1");
	}
	
	public void setChatOnclick(UnionchatOnclick onclick){
		unionOnclick=onclick;
	}

	/**
	 * Overrides the platform span's click, which would otherwise open the URL, and hands the
	 * captured id to userClickListner instead; with no listener set, the tap does nothing.
	 */
	private class URLSpan extends android.text.style.URLSpan {
		private String mUrl;

		URLSpan(String url) {
			super(url);
			this.mUrl = url;
		}

		@Override
		public void onClick(View widget) {
			if(userClickListner != null) {
				userClickListner.onUserClick(mUrl);
			}
		}
	}
	public UserClickListner getUserClickListner() {
		return userClickListner;
	}
	public void setUserClickListner(UserClickListner userClickListner) {
		this.userClickListner = userClickListner;
	}
	
}
