/*
 * Moves data out of two legacy tables, "recentmessage" and "postrepliednotification". It reads
 * every row into new greenDAO entity objects and then drops the table, so a second call finds no
 * table. The constructor opens one writable database from DeletedOrmliteDBHelper, and both query
 * methods share it. Each method returns null when the table yields no rows or any step throws, and
 * otherwise a list with one entity per row. The table is dropped only after every row has been
 * copied, so a failure part way keeps the old data for a later attempt.
 */
package com.lanravio.alliance.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.lanravio.alliance.db.greendao.GDPostRepliedNotification;
import com.lanravio.alliance.db.greendao.GDRecentMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取旧表中的数据,读取成功后删除该表
 */
public class DeletedOrmliteQueryHelper {
    DeletedOrmliteDBHelper helper;
    /**
     * Opened writable rather than readable because each query method ends by dropping its table.
     */
    private SQLiteDatabase db;
    public DeletedOrmliteQueryHelper(Context mContext) {
        helper = new DeletedOrmliteDBHelper(mContext);
        db=helper.getWritableDatabase();
    }
    
    /**
     * Copies each recentmessage row into a GDRecentMessage, reading columns by name so their order
     * in the old table does not matter, then drops the table. A table holding three rows gives a
     * three-element list; an empty table gives null and is not dropped.
     */
    public List<GDRecentMessage> queryRencentMessages() {
        List<GDRecentMessage> songs = null;
        GDRecentMessage song = null;
        Cursor cursor = null;
        try {
            // All-null arguments select every column of every row, with no filter, grouping,
            // ordering or limit.
            cursor = db.query("recentmessage", null, null, null, null, null, null, null);
            if(cursor == null)
                return songs;
            // Returning before moveToFirst matters, because the do-while below reads the first row
            // without checking that it exists.
            if (cursor.getCount() <= 0){
                cursor.close();
                return songs;
            }
            
            songs = new ArrayList<GDRecentMessage>();
            cursor.moveToFirst();
            do {
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                String hdAvatar = cursor.getString(cursor.getColumnIndex("hdAvatar"));
                String body = cursor.getString(cursor.getColumnIndex("body"));
                String nickname = cursor.getString(cursor.getColumnIndex("nickname"));
                String owerId = cursor.getString(cursor.getColumnIndex("owerId"));
                String participantId = cursor.getString(cursor.getColumnIndex("participantId"));
                long sendTime = cursor.getLong(cursor.getColumnIndex("sendTime"));
                int type = cursor.getInt(cursor.getColumnIndex("type"));
                int unReadCount = cursor.getInt(cursor.getColumnIndex("unReadCount"));
                
                song = new GDRecentMessage();
                song.setAvatar(avatar);
                song.setHdAvatar(hdAvatar);
                song.setBody(body);
                song.setNickname(nickname);
                song.setOwerId(owerId);
                song.setParticipantId(participantId);
                song.setSendTime(sendTime);
                song.setType(type);
                song.setUnReadCount(unReadCount);

                songs.add(song);
            } while (cursor.moveToNext());
            
            // Reached only after every row is already in the list, so the drop never discards rows
            // that were not read.
            db.execSQL("DROP TABLE IF EXISTS 'recentmessage'");
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null)
                cursor.close();
            songs = null;
        }
        return songs;
    }

    
    /**
     * Same read-then-drop flow as queryRencentMessages, applied to the postrepliednotification
     * table, with every column read as a string into GDPostRepliedNotification.
     */
    public List<GDPostRepliedNotification> queryPostRepliedNotification() {
        List<GDPostRepliedNotification> songs = null;
        GDPostRepliedNotification song = null;
        Cursor cursor = null;
        try {
            cursor = db.query("postrepliednotification", null, null, null, null, null, null, null);
            if(cursor == null)
                return songs;
            if (cursor.getCount() <= 0){
                cursor.close();
                return songs;
            }
            
            songs = new ArrayList<GDPostRepliedNotification>();
            cursor.moveToFirst();
            do {
                song = new GDPostRepliedNotification();

                String albumLogo = cursor.getString(cursor.getColumnIndex("albumLogo"));
                String bigImg = cursor.getString(cursor.getColumnIndex("bigImg"));
                String channelID = cursor.getString(cursor.getColumnIndex("channelID"));
                String data = cursor.getString(cursor.getColumnIndex("data"));
                String owerId = cursor.getString(cursor.getColumnIndex("owerId"));
				String duration = cursor.getString(cursor.getColumnIndex("duration"));
				String feeling = cursor.getString(cursor.getColumnIndex("feeling"));
				String messageId = cursor.getString(cursor.getColumnIndex("messageId"));
				String newflag = cursor.getString(cursor.getColumnIndex("newflag"));
				owerId = cursor.getString(cursor.getColumnIndex("owerId"));
				String postTime = cursor.getString(cursor.getColumnIndex("postTime"));
				String post_audio = cursor.getString(cursor.getColumnIndex("post_audio"));
				String postid = cursor.getString(cursor.getColumnIndex("postid"));
				String praiseTimes = cursor.getString(cursor.getColumnIndex("praiseTimes"));
                String pstrplyid = cursor.getString(cursor.getColumnIndex("pstrplyid"));
				String replyAvatar = cursor.getString(cursor.getColumnIndex("replyAvatar"));
				// The value passed to setReplySummary comes from the "replySummary" column,
				// whatever this local is called.
				String replyNickname = cursor.getString(cursor.getColumnIndex("replySummary"));
				String replyTime = cursor.getString(cursor.getColumnIndex("replyTime"));
                String replyTimes = cursor.getString(cursor.getColumnIndex("replyTimes"));
				String replyUserID = cursor.getString(cursor.getColumnIndex("replyUserID"));
                String reply_type = cursor.getString(cursor.getColumnIndex("reply_type"));
                String replyid = cursor.getString(cursor.getColumnIndex("replyid"));
                String repolyNickname = cursor.getString(cursor.getColumnIndex("repolyNickname"));
				String singers = cursor.getString(cursor.getColumnIndex("singers"));
                String smallImg = cursor.getString(cursor.getColumnIndex("smallImg"));
                String songid = cursor.getString(cursor.getColumnIndex("songid"));
                String songname = cursor.getString(cursor.getColumnIndex("songname"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
				messageId = cursor.getString(cursor.getColumnIndex("messageId"));

				song.setAlbumLogo(albumLogo);
				song.setBigImg(bigImg);
				song.setChannelID(channelID);
				song.setData(data);
				song.setOwerId(owerId);
				song.setDuration(duration);
				song.setFeeling(feeling);
				song.setMessageId(messageId);
				song.setNewflag(newflag);
				song.setOwerId(owerId);
				song.setPostTime(postTime);
				song.setPost_audio(post_audio);
				song.setPostid(postid);
				song.setPraiseTimes(praiseTimes);
	            song.setPstrplyid(pstrplyid);
				song.setReplyAvatar(replyAvatar);
				song.setReplySummary(replyNickname);
				song.setReplyTime(replyTime);
	            song.setReplyTimes(replyTimes);
				song.setReplyUserID(replyUserID);
	            song.setReply_type(reply_type);
	            song.setReplyid(replyid);
	            song.setRepolyNickname(repolyNickname);
				song.setSingers(singers);
	            song.setSmallImg(smallImg);
	            song.setSongid(songid);
	            song.setSongname(songname);
	            song.setTitle(title);
				song.setMessageId(messageId);

                songs.add(song);
            } while (cursor.moveToNext());
            
            db.execSQL("DROP TABLE IF EXISTS 'postrepliednotification'");
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null)
                cursor.close();
            songs = null;
        }
        return songs;
    }
    
    
}
