/*
 * Flat holder of eleven strings that describe the result of sending flowers: six idol_ fields on
 * the idol side and five fields on the user side. Every value is text, including the
 * numeric-looking ones, so callers must parse before doing arithmetic.
 */
package com.lanravio.alliance.api.response;

public class SendFlowerThanksResponse implements ResponseBody{
/**
 * The idol_ fields do not depend on one another, so their setters can be called in any order and
 * any field left unset reads null.
 */
private String idol_top;
private String idol_img;
private String idol_name;
private String idol_flowers;
private String idol_flower_add;
private String idol_honor_value;
/**
 * The user side uses user_ prefixes except nick_name, which has no prefix but is read through
 * getNick_name like the others.
 */
private String user_top;
private String nick_name;
private String user_img_s;
private String user_honor_value;
private String user_send_flowers;

public String getIdol_top() {
	return idol_top;
}
public void setIdol_top(String idol_top) {
	this.idol_top = idol_top;
}
public String getIdol_img() {
	return idol_img;
}
public void setIdol_img(String idol_img) {
	this.idol_img = idol_img;
}
public String getIdol_name() {
	return idol_name;
}
public void setIdol_name(String idol_name) {
	this.idol_name = idol_name;
}
public String getIdol_flowers() {
	return idol_flowers;
}
public void setIdol_flowers(String idol_flowers) {
	this.idol_flowers = idol_flowers;
}
/**
 * idol_flower_add is kept as text, and Integer.parseInt throws NumberFormatException on an empty
 * or non-numeric value, so check it before any arithmetic.
 */
public String getIdol_flower_add() {
	return idol_flower_add;
}
public void setIdol_flower_add(String idol_flower_add) {
	this.idol_flower_add = idol_flower_add;
}
public String getIdol_honor_value() {
	return idol_honor_value;
}
public void setIdol_honor_value(String idol_honor_value) {
	this.idol_honor_value = idol_honor_value;
}
public String getUser_top() {
	return user_top;
}
public void setUser_top(String user_top) {
	this.user_top = user_top;
}
public String getNick_name() {
	return nick_name;
}
public void setNick_name(String nick_name) {
	this.nick_name = nick_name;
}
public String getUser_img_s() {
	return user_img_s;
}
public void setUser_img_s(String user_img_s) {
	this.user_img_s = user_img_s;
}
public String getUser_honor_value() {
	return user_honor_value;
}
public void setUser_honor_value(String user_honor_value) {
	this.user_honor_value = user_honor_value;
}
public String getUser_send_flowers() {
	return user_send_flowers;
}
public void setUser_send_flowers(String user_send_flowers) {
	this.user_send_flowers = user_send_flowers;
}
}
