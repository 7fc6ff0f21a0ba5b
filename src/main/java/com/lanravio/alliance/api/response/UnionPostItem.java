/*
 * Extends the stored GDUnionPostItem so that a post row can also serve as an API packet, and adds
 * camel-case accessors over the inherited post fields. isTop turns the string post_top flag into a
 * boolean. PriseStatu names the two like-state values.
 */
package com.lanravio.alliance.api.response;

import com.lanravio.alliance.db.greendao.GDUnionPostItem;

import java.io.Serializable;

import org.fans.http.frame.packet.ApiPacket;

/**
 * 
 * Description 公会主页帖子
 * 
 */

public class UnionPostItem extends GDUnionPostItem implements ApiPacket,Serializable{

	/**
	 * A fixed serialVersionUID keeps serialized instances readable for as long as this value is
	 * left unchanged.
	 */
	private static final long serialVersionUID = -3237936659473434232L;

	public String getPostNickname() {
		return post_nickname;
	}


	public String getPostTitle() {
		return post_title;
	}

	public String getPostIntro() {
		return post_intro;
	}

	public String getPostReply() {
		return post_reply;
	}

	public String getPostTime() {
		return post_time;
	}

	/**
	 * Only the exact string "1" counts as pinned; null, "0" and " 1" all give false.
	 */
	public boolean isTop() {
		return "1".equals(post_top);
	}

	public String getChooseName() {
		return choose_name;
	}

	public void setPostId(String postid){
		post_id = postid;
	}

	public void setPostTitle(String title) {
		post_title = title;
	}

	public void setPostReply(String postReply) {
		post_reply = postReply;
	}

	public void setPostTime(String postTime) {
		post_time = postTime;
	}

	public String getPostId() {
		return post_id;
	}

	public void setPostNickname(String nickname) {
		post_nickname = nickname;
	}

	public String getPostUserId() {
		return post_user_id;
	}

	/**
	 * NOPRISE is 0 and YETPRISE is 1, so compare a like state against these constants rather than
	 * raw numbers.
	 */
	public static interface PriseStatu{
		
		public static final int NOPRISE = 0;
		public static final int YETPRISE = 1;
		
	}

}
