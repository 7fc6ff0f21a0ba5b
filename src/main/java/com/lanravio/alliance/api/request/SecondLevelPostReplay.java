/*
 * Request body for a reply: the post id, the id being replied to, the reply text and one image,
 * plus a separate reply_id.
 */
package com.lanravio.alliance.api.request;

public class SecondLevelPostReplay implements RequestBody {
    /**
     * 帖子ID
     */
    private String post_id;
    /**
     * 帖子回复ID ，(是否回复2级回复，不存在为帖子主ID，如果存在就是一级回复ID)
     */
    private String post_reply_id;
    /**
     * 帖子回复内容
     */
    private String post_reply_content;
    /**
     * 帖子回复图片
     */
    private String post_reply_img;
    
    /**帖子回复ID**/
    private String reply_id;
    
	public String getReply_id() {
		return reply_id;
	}
	public void setReply_id(String reply_id) {
		this.reply_id = reply_id;
	}
	/**
	 * The post accessors use camel case while reply_id keeps underscored names; every one maps to
	 * an underscored field.
	 */
	public String getPostId() {
        return post_id;
    }

    public void setPostId(String postId) {
        post_id = postId;
    }

    public String getPostReplyImg() {
        return post_reply_img;
    }

    /**
     * Per the field note, send the post's own id here for a top-level reply, or a first-level
     * reply id when answering that reply.
     */
    public String getPostReplyId() {
        return post_reply_id;
    }

    public void setPostReplyId(String postReplyId) {
        post_reply_id = postReplyId;
    }

    public void setPostReplyImg(String postReplyImg) {
        post_reply_img = postReplyImg;
    }

    public String getPostReplyContent() {
        return post_reply_content;
    }

    public void setPostReplyContent(String postReplyContent) {
        post_reply_content = postReplyContent;
    }

}
