package com.lanravio.alliance.db.provider;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 *  消息数据库tables
 */
public interface MessageColumns extends BaseColumns {

    /**
     * 消息id
     */
    public static final String MESSAGE_ID = "messageId";
    /**
     * 消息发送者（参与者）
     */
    public static final String PARTICIPANT_ID = "participantId";
    /**
     * 消息房间
     */
    public static final String ROOM_ID = "roomId";
    /**
     * 消息主题
     */
    public static final String SUBJECT = "subject";
    /**
     * 消息体
     */
    public static final String BODY = "body";
    /**
     * 消息类型 
     */
    public static final String CONTENT_TYPE = "contentType";
    /**
     * 消息的方向
     */
    public static final String DIRECTION = "direction";

    /**
     * 消息的发送时间
     */
    public static final String SEND_TIME = "sendTime";
    /**
     * 消息的本地路径
     */
    public static final String LOCAL_PATH = "localPath";
    /**
     * 消息的长度
     */
    public static final String LENGTH = "length";
    /**
     * 消息所属
     */
    public static final String OWER_ID = "owerId";
    /**
     * 消息状态
     */
    public static final String STATUS = "status";

    /**
     * 消息的 Uri链接
     */
    public static final Uri CONTENT_URI = Uri.parse(
            "content://fans_message.provider/message");
}
