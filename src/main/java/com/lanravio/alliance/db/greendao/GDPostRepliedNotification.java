/*
 * Plain data holder for one stored reply notification, with a DAO registered for it in DaoSession.
 * It carries 28 String fields, filled either all at once by the full constructor or one at a time
 * through setters, and a one-argument constructor fills only messageId. Every value, including
 * times and flag-like fields, is held as text, so any numeric or date use must parse it first and
 * decide what to do with null or malformed text.
 */
package com.lanravio.alliance.db.greendao;

public class GDPostRepliedNotification {

    /**
     * Fields are protected rather than private, so a subclass can read and write them without
     * going through the accessors.
     */
    protected String messageId;
    protected String postid;
    protected String replyid;
    protected String pstrplyid;
    protected String replyUserID;
    protected String repolyNickname;
    protected String replyAvatar;
    /**
     * Reply and post times are text here, unlike the long send times of the message entities, so
     * ordering by them compares strings unless they are parsed first.
     */
    protected String replyTime;
    protected String replySummary;
    protected String channelID;
    protected String postTime;
    protected String replyTimes;
    protected String praiseTimes;
    protected String title;
    protected String data;
    protected String bigImg;
    protected String smallImg;
    protected String feeling;
    protected String albumLogo;
    protected String singers;
    protected String songname;
    protected String songid;
    protected String newflag;
    protected String post_audio;
    protected String duration;
    /**
     * The message entities carry the same owner field, and RecentMessage makes it half of its
     * identity.
     */
    protected String owerId;
    protected String reply_type;
    protected String post_hate;

    /**
     * Leaves every field null, for code that builds an instance first and fills it through
     * setters.
     */
    public GDPostRepliedNotification() {
    }

    /**
     * Only messageId is set; the other 27 fields stay null until assigned.
     */
    public GDPostRepliedNotification(String messageId) {
        this.messageId = messageId;
    }

    /**
     * Argument order matches field order one to one. Because all 28 parameters are Strings, two
     * swapped arguments still compile and silently land in the wrong fields, so callers must
     * follow this order exactly.
     */
    public GDPostRepliedNotification(String messageId, String postid, String replyid, String pstrplyid, String replyUserID, String repolyNickname, String replyAvatar, String replyTime,
            String replySummary, String channelID, String postTime, String replyTimes, String praiseTimes, String title, String data, String bigImg, String smallImg, String feeling,
            String albumLogo, String singers, String songname, String songid, String newflag, String post_audio, String duration, String owerId, String reply_type, String post_hate) {
        this.messageId = messageId;
        this.postid = postid;
        this.replyid = replyid;
        this.pstrplyid = pstrplyid;
        this.replyUserID = replyUserID;
        this.repolyNickname = repolyNickname;
        this.replyAvatar = replyAvatar;
        this.replyTime = replyTime;
        this.replySummary = replySummary;
        this.channelID = channelID;
        this.postTime = postTime;
        this.replyTimes = replyTimes;
        this.praiseTimes = praiseTimes;
        this.title = title;
        this.data = data;
        this.bigImg = bigImg;
        this.smallImg = smallImg;
        this.feeling = feeling;
        this.albumLogo = albumLogo;
        this.singers = singers;
        this.songname = songname;
        this.songid = songid;
        this.newflag = newflag;
        this.post_audio = post_audio;
        this.duration = duration;
        this.owerId = owerId;
        this.reply_type = reply_type;
        this.post_hate = post_hate;
    }

    /**
     * Accessors do no conversion or checking: each getter returns exactly what was last set, null
     * included, and each setter overwrites the field with no validation.
     */
    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getPostid() {
        return postid;
    }

    public void setPostid(String postid) {
        this.postid = postid;
    }

    public String getReplyid() {
        return replyid;
    }

    public void setReplyid(String replyid) {
        this.replyid = replyid;
    }

    public String getPstrplyid() {
        return pstrplyid;
    }

    public void setPstrplyid(String pstrplyid) {
        this.pstrplyid = pstrplyid;
    }

    public String getReplyUserID() {
        return replyUserID;
    }

    public void setReplyUserID(String replyUserID) {
        this.replyUserID = replyUserID;
    }

    public String getRepolyNickname() {
        return repolyNickname;
    }

    public void setRepolyNickname(String repolyNickname) {
        this.repolyNickname = repolyNickname;
    }

    public String getReplyAvatar() {
        return replyAvatar;
    }

    public void setReplyAvatar(String replyAvatar) {
        this.replyAvatar = replyAvatar;
    }

    public String getReplyTime() {
        return replyTime;
    }

    public void setReplyTime(String replyTime) {
        this.replyTime = replyTime;
    }

    public String getReplySummary() {
        return replySummary;
    }

    public void setReplySummary(String replySummary) {
        this.replySummary = replySummary;
    }

    public String getChannelID() {
        return channelID;
    }

    public void setChannelID(String channelID) {
        this.channelID = channelID;
    }

    /**
     * The value comes back as whatever text was stored, so two post times compare correctly as
     * strings only if they share one fixed-width format.
     */
    public String getPostTime() {
        return postTime;
    }

    public void setPostTime(String postTime) {
        this.postTime = postTime;
    }

    public String getReplyTimes() {
        return replyTimes;
    }

    public void setReplyTimes(String replyTimes) {
        this.replyTimes = replyTimes;
    }

    public String getPraiseTimes() {
        return praiseTimes;
    }

    public void setPraiseTimes(String praiseTimes) {
        this.praiseTimes = praiseTimes;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getBigImg() {
        return bigImg;
    }

    public void setBigImg(String bigImg) {
        this.bigImg = bigImg;
    }

    public String getSmallImg() {
        return smallImg;
    }

    public void setSmallImg(String smallImg) {
        this.smallImg = smallImg;
    }

    public String getFeeling() {
        return feeling;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
    }

    public String getAlbumLogo() {
        return albumLogo;
    }

    public void setAlbumLogo(String albumLogo) {
        this.albumLogo = albumLogo;
    }

    public String getSingers() {
        return singers;
    }

    public void setSingers(String singers) {
        this.singers = singers;
    }

    public String getSongname() {
        return songname;
    }

    public void setSongname(String songname) {
        this.songname = songname;
    }

    public String getSongid() {
        return songid;
    }

    public void setSongid(String songid) {
        this.songid = songid;
    }

    public String getNewflag() {
        return newflag;
    }

    public void setNewflag(String newflag) {
        this.newflag = newflag;
    }

    /**
     * The audio, duration and song fields are plain text like the rest, so no length or format is
     * enforced here.
     */
    public String getPost_audio() {
        return post_audio;
    }

    public void setPost_audio(String post_audio) {
        this.post_audio = post_audio;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getOwerId() {
        return owerId;
    }

    public void setOwerId(String owerId) {
        this.owerId = owerId;
    }

    public String getReply_type() {
        return reply_type;
    }

    public void setReply_type(String reply_type) {
        this.reply_type = reply_type;
    }

    /**
     * Like every other setter in this class, this one changes only the in-memory field, and
     * nothing in this class writes the change back to storage.
     */
    public String getPost_hate() {
        return post_hate;
    }

    public void setPost_hate(String post_hate) {
        this.post_hate = post_hate;
    }

}
