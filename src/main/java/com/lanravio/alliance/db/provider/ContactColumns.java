/*
 * Names the roster table's columns and its content URI for ContactDbHelper; owerId keeps each row
 * to one logged-in user, and _ID comes from BaseColumns.
 */
package com.lanravio.alliance.db.provider;

import android.net.Uri;
import android.provider.BaseColumns;

public interface ContactColumns extends BaseColumns
{
    String USER_JID = "userJid";
    String GENDER = "gender";
    String AVATAR = "avatar";
    String HD_AVATAR = "hd_avatar";
    String AGE = "age";
    String SIGNATURE = "signature";
    String ATTENTION_TYPE = "attentionType";
    String ITEM_STATUS = "itemStatus";
    String NICK_NAME = "nickName";
    String UNREAD_MESSAGES_COUNT = "unreadMessagesCount";
    String RECENT_MESSAGE = "recentMessage";
    String LAST_ACTIVIE_TIEM = "lastActiveTime";
    String UPDATED_TIEM = "updatedTime";
    String OWER_ID = "owerId";
    
    Uri CONTENT_URI = Uri.parse("content://fans_roster.provider/roster");
}
