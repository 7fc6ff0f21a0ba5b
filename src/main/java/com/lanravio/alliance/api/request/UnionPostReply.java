/*
 * Request body for replying to a post: post id, text, a single image or small and large images,
 * audio, the first-level reply id, a video post id and bullet-comment content. Only the fields a
 * caller sets carry values; the rest stay null.
 */
package com.lanravio.alliance.api.request;

public class UnionPostReply implements RequestBody {
    /**
     * 帖子ID
     */
    private String post_id;
    /**
     * 帖子回复图片
     */
    private String post_reply_img;
    /**
     * 回复内容
     */
    private String post_reply_content;
    /**
     * 回复的一级ID
     */
    private String reply_id;
    /**
     * 视频帖id
     */
    private String video_id;
    
    /**发送弹幕参数**/
    private String content;
	
	/**
	 * Besides post_reply_img there are separate small and large image fields; each has its own
	 * setter and none is derived from another.
	 */
	private String post_reply_img_s;
	
	private String post_reply_img_b;
	
	/**
	 * Reply audio kept as a string; the code applies no format or check.
	 */
	private String post_reply_audio;
    
    public String getPostId()
    {
        return post_id;
    }

    public void setPostId(String postId)
    {
        post_id = postId;
    }

    public String getPostReplyImg()
    {
        return post_reply_img;
    }

    public void setPostReplyImg(String postReplyImg)
    {
        post_reply_img = postReplyImg;
    }

    public String getPostReplyContent()
    {
        return post_reply_content;
    }

    public void setPostReplyContent(String postReplyContent)
    {
        post_reply_content = postReplyContent;
    }

	/**
	 * reply_id, video_id, content and the small, large and audio fields use underscored accessors,
	 * while post id, single image and reply content use camel case.
	 */
	public String getReply_id() {
		return reply_id;
	}

	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}

	public String getVideo_id() {
		return video_id;
	}

	public void setVideo_id(String video_id) {
		this.video_id = video_id;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getPost_reply_img_b() {
		return post_reply_img_b;
	}

	public void setPost_reply_img_b(String post_reply_img_b) {
		this.post_reply_img_b = post_reply_img_b;
	}

	public String getPost_reply_img_s() {
		return post_reply_img_s;
	}

	public void setPost_reply_img_s(String post_reply_img_s) {
		this.post_reply_img_s = post_reply_img_s;
	}

	public String getPost_reply_audio() {
		return post_reply_audio;
	}

	public void setPost_reply_audio(String post_reply_audio) {
		this.post_reply_audio = post_reply_audio;
	}
	
	
}
