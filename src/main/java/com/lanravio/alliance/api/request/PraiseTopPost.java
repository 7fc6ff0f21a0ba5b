package com.lanravio.alliance.api.request;

/**
 * General post action body: post_id and op come from DelectTopRequest (same keys for fans037
 * delete), the other fields serve praise (fans036, fans084; op "1" praise, "0" cancel), mute
 * (fans039: other_id in union_id) and the emotion label choice (fans404, fans203).
 */
public class PraiseTopPost extends DelectTopRequest {

	/**
	 * "2" 偶像视频
	 */
	private String type;
	/**
	 * 心情标签 1-12
	 */
	private int choose;
	private String other_id;
	private String union_id;

	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public int getChoose() {
		return choose;
	}
	public void setChoose(int choose) {
		this.choose = choose;
	}
	public String getOther_id() {
		return other_id;
	}
	public void setOther_id(String other_id) {
		this.other_id = other_id;
	}
	public String getUnion_id() {
		return union_id;
	}
	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

}
