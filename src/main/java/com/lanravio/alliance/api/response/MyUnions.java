/*
 * Holds one circle's id, name, media address, logo, room name and the user's role in it, and
 * converts to and from the GDUserUnions database entity. The constructor taking a GDUserUnions
 * copies its seven circle fields, and covertToGDUserUnions builds a fresh entity from them plus a
 * user id that this class does not keep, so a round trip needs the caller to supply that id again.
 */
package com.lanravio.alliance.api.response;

import com.lanravio.alliance.db.greendao.GDUserUnions;

/**
 * 该类表示我加入的所有圈子
 * 
 * 
 */
public class MyUnions implements ResponseBody {

	/** 圈子id */
	private String union_id;

	/** 圈子名称 */
	private String union_name;

	/** 圈子下文化多媒体空间地址 */
	private String rcouns;

	/** 圈子logo */
	private String union_icon_b;

	/** 圈子当前的默认聊天室名称 */
	private String union_roomname;

	/** 该用户在圈子中的身份 */
	private String role_name;

	/** 该用户在圈子中的身份id */
	private int role_id;
	
	/**
	 * Leaves every String null and role_id 0 until the setters run.
	 */
	public MyUnions(){}
	
	/**
	 * A null unions argument throws NullPointerException at the first getter call.
	 */
	public MyUnions(GDUserUnions unions){
		this.union_id = unions.getUnion_id();
		this.union_name = unions.getUnion_name();
		this.rcouns = unions.getRcouns();
		this.union_icon_b = unions.getUnion_icon_b();
		this.union_roomname = unions.getUnion_roomname();
		this.role_name = unions.getRole_name();
		this.role_id = unions.getRole_id();
	}

	public String getRole_name() {
		return role_name;
	}

	public void setRole_name(String role_name) {
		this.role_name = role_name;
	}

	public int getRole_id() {
		return role_id;
	}

	public void setRole_id(int role_id) {
		this.role_id = role_id;
	}

	public String getUnion_icon_b() {
		return union_icon_b;
	}

	public String getUnion_id() {
		return union_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

	public String getUnion_name() {
		return union_name;
	}

	public void setUnion_name(String union_name) {
		this.union_name = union_name;
	}

	public String getRcouns() {
		return rcouns;
	}

	public void setRcouns(String rcouns) {
		this.rcouns = rcouns;
	}

	public void setUnion_icon_b(String union_icon_b) {
		this.union_icon_b = union_icon_b;
	}

	public String getUnion_roomname() {
		return union_roomname;
	}

	public void setUnion_roomname(String union_roomname) {
		this.union_roomname = union_roomname;
	}

	/**
	 * Each call returns a new entity; no setter other than these eight is called on it, and userId
	 * is stored as given, null included.
	 */
	public GDUserUnions covertToGDUserUnions(String userId) {
		GDUserUnions gdUserUnions = new GDUserUnions();
		gdUserUnions.setRcouns(rcouns);
		gdUserUnions.setRole_id(role_id);
		gdUserUnions.setRole_name(role_name);
		gdUserUnions.setUnion_icon_b(union_icon_b);
		gdUserUnions.setUnion_id(union_id);
		gdUserUnions.setUnion_name(union_name);
		gdUserUnions.setUnion_roomname(union_roomname);
		gdUserUnions.setUser_id(userId);
		return gdUserUnions;
	}

}
