/*
 * Extends PageableResponseBody with a list of TalentUserItem rows plus eight my_ fields that hold
 * one separate entry in the same shape as a row. Each my_ field matches a TalentUserItem field by
 * name, except my_post_count, which pairs with postcount.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

public class TalentUserRespons extends PageableResponseBody{
	/**
	 * The my_ fields are kept apart from items, so this separate entry is not found by scanning
	 * the list; read it through the getMy_ accessors.
	 */
	private String my_user_id;
	private String my_nick_name;
	private String my_user_img_s;
	private String my_is_vip;
	private String my_role_id;
	/**
	 * my_post_count, my_praise_count and my_praise_top are text, like their counterparts in the
	 * rows, and need parsing before any numeric use.
	 */
	private String my_post_count;
	private String my_praise_count;
	private String my_praise_top;
	
	/**
	 * items is null until setItems is called, so an unset list and an empty list are different
	 * states that callers must both handle.
	 */
	private List<TalentUserItem> items;

	public String getMy_user_id() {
		return my_user_id;
	}

	public void setMy_user_id(String my_user_id) {
		this.my_user_id = my_user_id;
	}

	public String getMy_nick_name() {
		return my_nick_name;
	}

	public void setMy_nick_name(String my_nick_name) {
		this.my_nick_name = my_nick_name;
	}

	public String getMy_user_img_s() {
		return my_user_img_s;
	}

	public void setMy_user_img_s(String my_user_img_s) {
		this.my_user_img_s = my_user_img_s;
	}

	public String getMy_is_vip() {
		return my_is_vip;
	}

	public void setMy_is_vip(String my_is_vip) {
		this.my_is_vip = my_is_vip;
	}

	public String getMy_role_id() {
		return my_role_id;
	}

	public void setMy_role_id(String my_role_id) {
		this.my_role_id = my_role_id;
	}

	public String getMy_post_count() {
		return my_post_count;
	}

	public void setMy_post_count(String my_post_count) {
		this.my_post_count = my_post_count;
	}

	public String getMy_praise_count() {
		return my_praise_count;
	}

	public void setMy_praise_count(String my_praise_count) {
		this.my_praise_count = my_praise_count;
	}

	public String getMy_praise_top() {
		return my_praise_top;
	}

	public void setMy_praise_top(String my_praise_top) {
		this.my_praise_top = my_praise_top;
	}

	public List<TalentUserItem> getItems() {
		return items;
	}

	public void setItems(List<TalentUserItem> items) {
		this.items = items;
	}
	

	
	
}
