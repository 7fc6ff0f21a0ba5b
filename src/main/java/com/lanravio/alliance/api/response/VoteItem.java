/*
 * Holds one vote question with its choices, author, time and total count, plus two volatile
 * boolean flags, showAnim and colorSeted. isVoted reads vote_user_choice and treats any value
 * above 0 as already voted. Because the flags are volatile, a write made on one thread is visible
 * to a read on another. All other fields are plain getter and setter pairs.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class VoteItem {
	/**
	 * 标记用户是否选择了投票，用于显示进度
	 */
	private volatile boolean showAnim = false ;
	
	public boolean isShowAnim() {
		return showAnim;
	}

	public void setShowAnim(boolean showAnim) {
		this.showAnim = showAnim;
	}

	private String vote_id;//问题ID
	private String vote_title;//问题
	private List<VoteChoice> vote_items;//问卷选项数组
	private String vote_time;//请求时间
	private String vote_nickname;//用户昵称
	private String vote_user_id;//用户ID
	private String vote_user_img;//用户头像
	/**
	 * An int that reads 0 when it is never set.
	 */
	private int vote_sum;//投票总人数
	/**
	 * Volatile like showAnim, and it also starts false: showAnim explicitly and this field by
	 * default.
	 */
	private volatile boolean colorSeted;
	/**
	 * 0 显示点赞按钮
	 * 1-A 显示 投票
	 * 1-B 显示 投票数(不显示按钮)
	 */
	private int vote_user_choice ;

	
	public int getVote_sum() {
		return vote_sum;
	}

	public void setVote_sum(int vote_sum) {
		this.vote_sum = vote_sum;
	}

	public String getVote_user_img() {
		return vote_user_img;
	}

	public void setVote_user_img(String vote_user_img) {
		this.vote_user_img = vote_user_img;
	}

	public String getVote_user_id() {
		return vote_user_id;
	}

	public void setVote_user_id(String vote_user_id) {
		this.vote_user_id = vote_user_id;
	}

	public String getVote_nickname() {
		return vote_nickname;
	}

	public void setVote_nickname(String vote_nickname) {
		this.vote_nickname = vote_nickname;
	}

	public String getVote_id() {
		return vote_id;
	}

	public void setVote_id(String vote_id) {
		this.vote_id = vote_id;
	}

	public String getVote_title() {
		return vote_title;
	}

	public void setVote_title(String vote_title) {
		this.vote_title = vote_title;
	}

	public List<VoteChoice> getVote_items() {
		return vote_items;
	}

	public void setVote_items(List<VoteChoice> vote_items) {
		this.vote_items = vote_items;
	}

	public String getVote_time() {
		return vote_time;
	}

	public void setVote_time(String vote_time) {
		this.vote_time = vote_time;
	}

	/**
	 * 是否已经显示了进度
	 * @return true 已经显示进度
	 */
	public boolean isVoted(){
		// Any positive choice counts as voted. For example, 0, which the field comment ties to the
		// like button, gives false, while 2 gives true; negative values also give false.
		return vote_user_choice > 0;
	}

	public int getVote_user_choice() {
		return vote_user_choice;
	}

	public void setVote_user_choice(int vote_user_choice) {
		this.vote_user_choice = vote_user_choice;
	}

	public boolean isColorSeted() {
		return colorSeted;
	}

	public void setColorSeted(boolean colorSeted) {
		this.colorSeted = colorSeted;
	}

	/**
	 * Defaults to 0 here, whereas UserHomepage starts its is_vip at -1.
	 */
	private int is_vip = 0;
	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

}
