/*
 * Request body for a new post: big and small images, text, audio, the owning union id, the post
 * type (choice_id), a channel id and an int duration.
 */
package com.lanravio.alliance.api.request;

public class PostBody implements RequestBody {
	/**
	 * Five int constants numbered 1 to 5; choice_id is a String, so a code like SUPPORT must be
	 * turned into text, e.g. String.valueOf(3) gives "3", before setChoice_id.
	 */
	public static final int ORIGINAL = 1;
	public static final int PRETTY_PICTURES = 2;
	public static final int SUPPORT = 3;
	public static final int VOICE = 4;
	public static final int SPAMMING = 5;

	private String post_img_b;// 帖子大图
	private String post_img_s;// 帖子小图
	private String post_content;// 发帖内容
	private String post_audio;// 帖子语音
	private String union_id;// 所属后援会id
	private String choice_id;// 发帖类型
	private String channel_id;
	/**
	 * Primitive int, so it reads 0 until set; the code gives it no unit.
	 */
	private int duration;
	
	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public String getChannel_id() {
		return channel_id;
	}

	public void setChannel_id(String channel_id) {
		this.channel_id = channel_id;
	}

	public String getChoice_id() {
		return choice_id;
	}

	public void setChoice_id(String choice_id) {
		this.choice_id = choice_id;
	}

	public String getPost_img_b() {
		return post_img_b;
	}

	public void setPost_img_b(String post_img_b) {
		this.post_img_b = post_img_b;
	}

	/**
	 * The big and small images are separate fields with separate setters; setting one leaves the
	 * other null.
	 */
	public String getPost_img_s() {
		return post_img_s;
	}

	public void setPost_img_s(String post_img_s) {
		this.post_img_s = post_img_s;
	}

	public String getPost_content() {
		return post_content;
	}

	public void setPost_content(String post_content) {
		this.post_content = post_content;
	}

	public String getPost_audio() {
		return post_audio;
	}

	public void setPost_audio(String post_audio) {
		this.post_audio = post_audio;
	}

	public String getUnion_id() {
		return union_id;
	}

	public void setUnion_id(String union_id) {
		this.union_id = union_id;
	}

}
