/*
 * Describes one star entry and implements ApiPacket directly rather than ResponseBody. It holds
 * twelve string fields (id, name, nationality, fan count, two flags, icon, hot and four union_
 * fields) plus a boolean isJoined. Getters return exactly what the setters stored, with no
 * conversion.
 */
package com.lanravio.alliance.api.response;

import org.fans.http.frame.packet.ApiPacket;

public class StarDetail implements ApiPacket{
   private String start_id;
   private String start_name;
   private String nationality;
   private String fanscount;
   private String isnuion;
   private String isattention;
   private String start_icon;
   private String hot;
   private String union_id;
   private String union_roomname;
   private String union_name;
   private String union_icon_b;

public String getUnion_name() {
	return union_name;
}
public void setUnion_name(String union_name) {
	this.union_name = union_name;
}
public String getUnion_icon_b() {
	return union_icon_b;
}
public void setUnion_icon_b(String union_icon_b) {
	this.union_icon_b = union_icon_b;
}
public String getNationality() {
	return nationality;
}
public void setNationality(String nationality) {
	this.nationality = nationality;
}
/**
 * fanscount is text, so parse it before comparing numerically: as strings, "9" sorts after "10".
 */
public String getFanscount() {
	return fanscount;
}
public void setFanscount(String fanscount) {
	this.fanscount = fanscount;
}
/**
 * isnuion and isattention hold flags as strings that start as null, so test them with equals on a
 * constant string rather than calling a method on the field.
 */
public String getIsnuion() {
	return isnuion;
}
public void setIsnuion(String isnuion) {
	this.isnuion = isnuion;
}
public String getIsattention() {
	return isattention;
}
public void setIsattention(String isattention) {
	this.isattention = isattention;
}
public String getStart_id() {
	return start_id;
}
public void setStart_id(String start_id) {
	this.start_id = start_id;
}
public String getStart_name() {
	return start_name;
}
public void setStart_name(String start_name) {
	this.start_name = start_name;
}
public String getStart_icon() {
	return start_icon;
}
public void setStart_icon(String start_icon) {
	this.start_icon = start_icon;
}
/**
 * hot is also text and needs the same parsing as fanscount before any numeric ordering.
 */
public String getHot() {
	return hot;
}
public void setHot(String hot) {
	this.hot = hot;
}
public String getUnion_id() {
	return union_id;
}
public void setUnion_id(String union_id) {
	this.union_id = union_id;
}
public String getUnion_roomname() {
	return union_roomname;
}
public void setUnion_roomname(String union_roomname) {
	this.union_roomname = union_roomname;
}
/**
 * isJoined is a primitive boolean, unlike the string flags above, so it is never null and reads
 * false until setJoined(true) is called.
 */
private boolean isJoined;

public boolean isJoined() {
	return isJoined;
}
public void setJoined(boolean joined) {
	this.isJoined = joined;
}
   
}
