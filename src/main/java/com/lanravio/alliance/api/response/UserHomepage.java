/*
 * Holds the data shown on a user's home page: profile fields, counters, level and score, follow
 * and VIP state, the user's union and role, and lists of star entries, photos, medals and unions.
 * It is a plain bean with no logic. Most accessors mirror the underscored field names, but
 * several, such as getUserId, getStarType, getUnionName and getRoleName, use camel case, so a
 * field's name and its accessors' names do not always match. Numeric values come in mixed types,
 * some as String and some as int.
 */
package com.lanravio.alliance.api.response;

import java.util.List;

import org.fans.http.frame.packet.Name;

public class UserHomepage implements ResponseBody{
	private String flowers;//鲜花（送的数量）
	private String honor_value;//官衔
	private String union_roomname;//公会房间名
	private String age;//年龄(后台判断与星座匹配)
	/**
	 * Star entries are read from the key mystart but are exposed through getItems and setItems.
	 */
	@Name("mystart")
	private List<StarDetail> items;
	private String user_id;//用户ID
	/**
	 * The field and both of its accessors use the spelling nike_name, so search for that spelling
	 * when tracing the nickname.
	 */
	private String nike_name;//用户昵称
	private String user_img_s;//用户头像
	private String user_img_b;//用户头像
	private String cover;
	private String gender;//用户性别
	private String star_type;//星座
	private String area;//地区
	private String signature;//签名
	/**
	 * The post count is a String while the follow and fan counts are ints, so parse postcouts
	 * before comparing it with them.
	 */
	private String postcouts;//发帖数量
	private int followcouts;//关注数量
	private int pursuercouts;//粉丝数量
	private String union_id;//公会ID
	private String union_name;//公会名称	isnull
	private String union_icon_s;//公会logoisnull
	private String union_icon_b;
	private String role_name;//职务名称	isnull
	private String rcouns;//公会成员数量
	/**
	 * role_id is a String here, while GDUserUnions takes an int role, as setRole_id(4) in
	 * UnionDetail shows. Convert with Integer.parseInt before mixing the two; it throws on null or
	 * non-numeric text.
	 */
	private String role_id;//职务id：1（会长） 2副会长 3精英 4普通 0离开4（木有加入）
	private String score;
	private int lv;
	/**
	 * Reads 0, the Java int default, when it is never set.
	 */
	private int is_up;//	等级是否有升级header
	private String last_update_time;
	@Name("myphoto")
	private List<PhotoDetail> photos;
	private int gz_status;//关注状态（1：已关注 0：没有关注）
	@Name("mymoh")
	private List<UserMedal> myMedals;
	private int power_value;//会员表示（0不是会员，如果不为0，则显示给数值）
	/**
	 * This list of unions sits alongside the single union_id and union_name fields, and nothing
	 * here links the two.
	 */
	private List<MyUnions> myunion;
	/**
	 * Starts at -1 rather than the int default 0, so a value that was never set stays distinct
	 * from 0, the ordinary-user value.
	 */
	private int is_vip = -1;//是否是VIP(0普通用户1vip)
	
	public String getUnion_roomname() {
		return union_roomname;
	}

	public void setUnion_roomname(String union_roomname) {
		this.union_roomname = union_roomname;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public List<StarDetail> getItems() {
		return items;
	}

	public void setItems(List<StarDetail> items) {
		this.items = items;
	}

	/**
	 * Reads user_id; its setter is named setUser_id, not setUserId.
	 */
	public String getUserId() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getNike_name() {
		return nike_name;
	}

	public void setNike_name(String nike_name) {
		this.nike_name = nike_name;
	}

	public String getUser_img_s() {
		return user_img_s;
	}

	public void setUser_img_s(String user_img_s) {
		this.user_img_s = user_img_s;
	}

	public String getUser_img_b() {
		return user_img_b;
	}

	public void setUser_img_b(String user_img_b) {
		this.user_img_b = user_img_b;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getStarType() {
		return star_type;
	}

	public void setStarType(String star_type) {
		this.star_type = star_type;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSignature() {
		return signature;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	public String getPostcouts() {
		return postcouts;
	}

	public void setPostcouts(String postcouts) {
		this.postcouts = postcouts;
	}

	public int getFollowcouts() {
		return followcouts;
	}

	public void setFollowcouts(int followcouts) {
		this.followcouts = followcouts;
	}

	public int getPursuercouts() {
		return pursuercouts;
	}

	public void setPursuercouts(int pursuercouts) {
		this.pursuercouts = pursuercouts;
	}

	public String getUnionId() {
		return union_id;
	}

	public void setUnionId(String union_id) {
		this.union_id = union_id;
	}

	public String getUnionName() {
		return union_name;
	}

	public void setUnionName(String union_name) {
		this.union_name = union_name;
	}

	public String getUnion_icon_s() {
		return union_icon_s;
	}

	public void setUnion_icon_s(String union_icon_s) {
		this.union_icon_s = union_icon_s;
	}

	public String getUnion_icon_b() {
		return union_icon_b;
	}

	public void setUnion_icon_b(String union_icon_b) {
		this.union_icon_b = union_icon_b;
	}

	public String getRoleName() {
		return role_name;
	}

	public void setRoleName(String role_name) {
		this.role_name = role_name;
	}

	public String getRcouns() {
		return rcouns;
	}

	public void setRcouns(String rcouns) {
		this.rcouns = rcouns;
	}

	/**
	 * Returns the raw string, for example "4", so compare it with equals rather than ==.
	 */
	public String getRole_id() {
		return role_id;
	}

	public void setRole_id(String role_id) {
		this.role_id = role_id;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public int getLv() {
		return lv;
	}

	public void setLv(int lv) {
		this.lv = lv;
	}

	public int getIs_up() {
		return is_up;
	}

	public void setIs_up(int is_up) {
		this.is_up = is_up;
	}

	public String getLast_update_time() {
		return last_update_time;
	}

	public void setLast_update_time(String last_update_time) {
		this.last_update_time = last_update_time;
	}

	public int getGz_status() {
		return gz_status;
	}

	public void setGz_status(int gz_status) {
		this.gz_status = gz_status;
	}

	public List<PhotoDetail> getPhotos() {
		return photos;
	}

	public void setPhotos(List<PhotoDetail> photos) {
		this.photos = photos;
	}

	public List<UserMedal> getMyMedals() {
		return myMedals;
	}

	public void setMyMedals(List<UserMedal> myMedals) {
		this.myMedals = myMedals;
	}

	/**
	 * Reads 0, the int default, when it is never set, which the field comment treats as not a
	 * member.
	 */
	public int getPower_value() {
		return power_value;
	}

	public void setPower_value(int power_value) {
		this.power_value = power_value;
	}

	public int getIs_vip() {
		return is_vip;
	}

	public void setIs_vip(int is_vip) {
		this.is_vip = is_vip;
	}

	public String getHonor_value() {
		return honor_value;
	}

	public void setHonor_value(String honor_value) {
		this.honor_value = honor_value;
	}

	public String getFlowers() {
		return flowers;
	}

	public void setFlowers(String flowers) {
		this.flowers = flowers;
	}

	public List<MyUnions> getMyunion() {
		return myunion;
	}

	public void setMyunion(List<MyUnions> myunion) {
		this.myunion = myunion;
	}

}
