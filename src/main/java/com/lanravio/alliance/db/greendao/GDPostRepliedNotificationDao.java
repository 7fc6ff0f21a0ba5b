/*
 * Maps GDPostRepliedNotification objects to the POST_REPLIED_NOTIFICATION table for greenDAO,
 * keyed by a string message id. All twenty-eight columns are TEXT, so every value, times and
 * counts included, is written and read as a string. Properties assigns ordinals 0 to 27;
 * bindValues writes each non-null field to the statement slot at ordinal plus one, and both
 * readEntity methods read column offset plus ordinal, turning SQL NULL into Java null. The static
 * createTable and dropTable work on a raw database, and the remaining overrides tell greenDAO how
 * to obtain the key.
 */
package com.lanravio.alliance.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table POST_REPLIED_NOTIFICATION.
 */
public class GDPostRepliedNotificationDao extends AbstractDao<GDPostRepliedNotification, String> {

    /**
     * Same name that createTable and dropTable spell out in their SQL; renaming one without the
     * others leaves them pointing at different tables.
     */
    public static final String TABLENAME = "POST_REPLIED_NOTIFICATION";

    /**
     * Properties of entity GDPostRepliedNotification.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property marked as primary key; ordinal 0 is the column readKey reads and slot
         * 1 is where bindValues puts it.
         */
        public final static Property MessageId = new Property(0, String.class, "messageId", true, "MESSAGE_ID");
        /**
         * Each Property pairs the Java field name with the upper-case column name, which query
         * builders place in the generated SQL.
         */
        public final static Property Postid = new Property(1, String.class, "postid", false, "POSTID");
        public final static Property Replyid = new Property(2, String.class, "replyid", false, "REPLYID");
        public final static Property Pstrplyid = new Property(3, String.class, "pstrplyid", false, "PSTRPLYID");
        public final static Property ReplyUserID = new Property(4, String.class, "replyUserID", false, "REPLY_USER_ID");
        public final static Property RepolyNickname = new Property(5, String.class, "repolyNickname", false, "REPOLY_NICKNAME");
        public final static Property ReplyAvatar = new Property(6, String.class, "replyAvatar", false, "REPLY_AVATAR");
        /**
         * Stored as TEXT, so ordering or comparing on REPLY_TIME in a query follows string order:
         * with digit strings of different lengths, "9" sorts after "10".
         */
        public final static Property ReplyTime = new Property(7, String.class, "replyTime", false, "REPLY_TIME");
        public final static Property ReplySummary = new Property(8, String.class, "replySummary", false, "REPLY_SUMMARY");
        public final static Property ChannelID = new Property(9, String.class, "channelID", false, "CHANNEL_ID");
        public final static Property PostTime = new Property(10, String.class, "postTime", false, "POST_TIME");
        /**
         * Counts such as this and PRAISE_TIMES are strings too; comparing or summing them as
         * numbers needs a conversion by the caller or a CAST in SQL.
         */
        public final static Property ReplyTimes = new Property(11, String.class, "replyTimes", false, "REPLY_TIMES");
        public final static Property PraiseTimes = new Property(12, String.class, "praiseTimes", false, "PRAISE_TIMES");
        public final static Property Title = new Property(13, String.class, "title", false, "TITLE");
        public final static Property Data = new Property(14, String.class, "data", false, "DATA");
        public final static Property BigImg = new Property(15, String.class, "bigImg", false, "BIG_IMG");
        public final static Property SmallImg = new Property(16, String.class, "smallImg", false, "SMALL_IMG");
        public final static Property Feeling = new Property(17, String.class, "feeling", false, "FEELING");
        public final static Property AlbumLogo = new Property(18, String.class, "albumLogo", false, "ALBUM_LOGO");
        public final static Property Singers = new Property(19, String.class, "singers", false, "SINGERS");
        public final static Property Songname = new Property(20, String.class, "songname", false, "SONGNAME");
        public final static Property Songid = new Property(21, String.class, "songid", false, "SONGID");
        public final static Property Newflag = new Property(22, String.class, "newflag", false, "NEWFLAG");
        public final static Property Post_audio = new Property(23, String.class, "post_audio", false, "POST_AUDIO");
        public final static Property Duration = new Property(24, String.class, "duration", false, "DURATION");
        /**
         * Ordinal 25 maps to slot 26 in bindValues and to offset plus 25 when reading.
         */
        public final static Property OwerId = new Property(25, String.class, "owerId", false, "OWER_ID");
        public final static Property Reply_type = new Property(26, String.class, "reply_type", false, "REPLY_TYPE");
        /**
         * The last ordinal is 27, giving 28 columns; a new property would take ordinal 28, slot 29
         * and a matching column at the end of createTable.
         */
        public final static Property Post_hate = new Property(27, String.class, "post_hate", false, "POST_HATE");
    };

    public GDPostRepliedNotificationDao(DaoConfig config) {
        super(config);
    }

    public GDPostRepliedNotificationDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement does nothing on an existing table; with false,
        // creating a table that already exists throws an SQL exception.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must match the Properties ordinals; readEntity reads by position, so
        // inserting a column in the middle shifts every later value into the wrong field.
        db.execSQL("CREATE TABLE " + constraint + "'POST_REPLIED_NOTIFICATION' (" + //
                "'MESSAGE_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: messageId
                "'POSTID' TEXT ," + // 1: postid
                "'REPLYID' TEXT ," + // 2: replyid
                "'PSTRPLYID' TEXT ," + // 3: pstrplyid
                "'REPLY_USER_ID' TEXT ," + // 4: replyUserID
                "'REPOLY_NICKNAME' TEXT ," + // 5: repolyNickname
                "'REPLY_AVATAR' TEXT ," + // 6: replyAvatar
                "'REPLY_TIME' TEXT ," + // 7: replyTime
                "'REPLY_SUMMARY' TEXT ," + // 8: replySummary
                "'CHANNEL_ID' TEXT ," + // 9: channelID
                "'POST_TIME' TEXT ," + // 10: postTime
                "'REPLY_TIMES' TEXT ," + // 11: replyTimes
                "'PRAISE_TIMES' TEXT ," + // 12: praiseTimes
                "'TITLE' TEXT ," + // 13: title
                "'DATA' TEXT ," + // 14: data
                "'BIG_IMG' TEXT ," + // 15: bigImg
                "'SMALL_IMG' TEXT ," + // 16: smallImg
                "'FEELING' TEXT ," + // 17: feeling
                "'ALBUM_LOGO' TEXT ," + // 18: albumLogo
                "'SINGERS' TEXT ," + // 19: singers
                "'SONGNAME' TEXT ," + // 20: songname
                "'SONGID' TEXT ," + // 21: songid
                "'NEWFLAG' TEXT ," + // 22: newflag
                "'POST_AUDIO' TEXT ," + // 23: post_audio
                "'DURATION' TEXT ," + // 24: duration
                "'OWER_ID' TEXT ," + // 25: owerId
                "'REPLY_TYPE' TEXT ," + // 26: reply_type
                "'POST_HATE' TEXT);"); // 27: post_hate
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there throws; with true it does
        // nothing.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'POST_REPLIED_NOTIFICATION'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDPostRepliedNotification entity) {
        // Clearing all 28 slots first means a field skipped below because it is null is written as
        // NULL rather than as a value still bound from an earlier use of the statement.
        stmt.clearBindings();

        String messageId = entity.getMessageId();
        // A null messageId leaves slot 1 NULL, and the NOT NULL primary key then rejects the
        // insert.
        if (messageId != null) {
            stmt.bindString(1, messageId);
        }

        String postid = entity.getPostid();
        if (postid != null) {
            // Each slot number is the property ordinal plus one, because SQLite statement
            // parameters start at 1; postid has ordinal 1 and goes to slot 2.
            stmt.bindString(2, postid);
        }

        String replyid = entity.getReplyid();
        if (replyid != null) {
            stmt.bindString(3, replyid);
        }

        String pstrplyid = entity.getPstrplyid();
        if (pstrplyid != null) {
            stmt.bindString(4, pstrplyid);
        }

        String replyUserID = entity.getReplyUserID();
        if (replyUserID != null) {
            stmt.bindString(5, replyUserID);
        }

        String repolyNickname = entity.getRepolyNickname();
        if (repolyNickname != null) {
            stmt.bindString(6, repolyNickname);
        }

        String replyAvatar = entity.getReplyAvatar();
        if (replyAvatar != null) {
            stmt.bindString(7, replyAvatar);
        }

        String replyTime = entity.getReplyTime();
        if (replyTime != null) {
            // replyTime is passed through exactly as held; no date parsing or formatting happens
            // on the way to the database.
            stmt.bindString(8, replyTime);
        }

        String replySummary = entity.getReplySummary();
        if (replySummary != null) {
            stmt.bindString(9, replySummary);
        }

        String channelID = entity.getChannelID();
        if (channelID != null) {
            stmt.bindString(10, channelID);
        }

        String postTime = entity.getPostTime();
        if (postTime != null) {
            // postTime, like replyTime, is an opaque string here; an unset value stays NULL in the
            // column.
            stmt.bindString(11, postTime);
        }

        String replyTimes = entity.getReplyTimes();
        if (replyTimes != null) {
            // Counts are bound as text, so a value such as "12" is stored as the string "12", not
            // the integer 12.
            stmt.bindString(12, replyTimes);
        }

        String praiseTimes = entity.getPraiseTimes();
        if (praiseTimes != null) {
            stmt.bindString(13, praiseTimes);
        }

        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(14, title);
        }

        String data = entity.getData();
        if (data != null) {
            stmt.bindString(15, data);
        }

        String bigImg = entity.getBigImg();
        if (bigImg != null) {
            stmt.bindString(16, bigImg);
        }

        String smallImg = entity.getSmallImg();
        if (smallImg != null) {
            stmt.bindString(17, smallImg);
        }

        String feeling = entity.getFeeling();
        if (feeling != null) {
            stmt.bindString(18, feeling);
        }

        String albumLogo = entity.getAlbumLogo();
        if (albumLogo != null) {
            stmt.bindString(19, albumLogo);
        }

        String singers = entity.getSingers();
        if (singers != null) {
            stmt.bindString(20, singers);
        }

        String songname = entity.getSongname();
        if (songname != null) {
            stmt.bindString(21, songname);
        }

        String songid = entity.getSongid();
        if (songid != null) {
            stmt.bindString(22, songid);
        }

        String newflag = entity.getNewflag();
        if (newflag != null) {
            // newflag is stored as given; nothing here interprets its value.
            stmt.bindString(23, newflag);
        }

        String post_audio = entity.getPost_audio();
        if (post_audio != null) {
            stmt.bindString(24, post_audio);
        }

        String duration = entity.getDuration();
        if (duration != null) {
            stmt.bindString(25, duration);
        }

        String owerId = entity.getOwerId();
        if (owerId != null) {
            // Slot 26 is owerId, matching ordinal 25 and the 26th column in createTable.
            stmt.bindString(26, owerId);
        }

        String reply_type = entity.getReply_type();
        if (reply_type != null) {
            stmt.bindString(27, reply_type);
        }

        String post_hate = entity.getPost_hate();
        if (post_hate != null) {
            // Slot 28 is the last column, post_hate at ordinal 27, so every property has now had
            // the chance to be bound.
            stmt.bindString(28, post_hate);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is the index of this table's first column in the cursor; it is 0 when the cursor
        // holds only this table's columns and larger when they follow columns of another table.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDPostRepliedNotification readEntity(Cursor cursor, int offset) {
        // Arguments follow the entity constructor's parameter order, which must line up with
        // column positions; for offset 0, column 14 becomes data and column 27 becomes post_hate.
        GDPostRepliedNotification entity = new GDPostRepliedNotification( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // messageId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // postid
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // replyid
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // pstrplyid
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // replyUserID
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // repolyNickname
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // replyAvatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // replyTime
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // replySummary
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // channelID
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // postTime
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // replyTimes
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // praiseTimes
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // title
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // data
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // bigImg
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // smallImg
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // feeling
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // albumLogo
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // singers
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // songname
            cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21), // songid
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // newflag
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // post_audio
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // duration
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // owerId
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // reply_type
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27) // post_hate
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDPostRepliedNotification entity, int offset) {
        // Refills an existing object in place with the same offset arithmetic as the constructor
        // path above, so both must change together when a column is added.
        entity.setMessageId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPostid(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setReplyid(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPstrplyid(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setReplyUserID(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setRepolyNickname(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setReplyAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setReplyTime(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setReplySummary(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        // Example: with offset 5, channelID is read from cursor column 14, that is 5 plus ordinal
        // 9.
        entity.setChannelID(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPostTime(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setReplyTimes(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPraiseTimes(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTitle(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        // data at ordinal 14 is a plain string column; whatever format its content has is left to
        // the caller.
        entity.setData(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setBigImg(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setSmallImg(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setFeeling(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setAlbumLogo(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setSingers(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setSongname(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setSongid(cursor.isNull(offset + 21) ? null : cursor.getString(offset + 21));
        entity.setNewflag(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setPost_audio(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setDuration(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setOwerId(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setReply_type(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        // Every field is overwritten, with null where the column is NULL, so no value from the
        // object's earlier state survives a refill.
        entity.setPost_hate(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GDPostRepliedNotification entity, long rowId) {
        // The key is the text messageId already on the entity, so the SQLite rowId produced by the
        // insert is not used.
        return entity.getMessageId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDPostRepliedNotification entity) {
        // Returns null for a null entity instead of throwing; for a non-null one it reads
        // messageId from the object without touching the database.
        if(entity != null) {
            return entity.getMessageId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true tells greenDAO that entities of this type may be updated and refreshed,
        // using getKey to find the row and the in-place readEntity to reload it.
        return true;
    }
    
}
