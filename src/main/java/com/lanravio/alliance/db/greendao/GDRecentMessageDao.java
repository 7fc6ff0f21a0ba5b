/*
 * Maps GDRecentMessage objects to the ten-column RECENT_MESSAGE SQLite table through greenDAO's
 * AbstractDao, keyed by an autoincrement Long. createTable and dropTable manage the schema.
 * bindValues writes an entity's fields into a prepared statement, and the two readEntity methods
 * read a cursor row back; both use the column order given by Properties. After an insert,
 * updateKeyAfterInsert copies the new row id into the entity, and getKey then returns it for later
 * updates and deletes.
 */
package com.lanravio.alliance.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table RECENT_MESSAGE.
 */
public class GDRecentMessageDao extends AbstractDao<GDRecentMessage, Long> {

    public static final String TABLENAME = "RECENT_MESSAGE";

    /**
     * Properties of entity GDRecentMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 9 give each column's position in the rows read by readEntity and are one
         * less than the parameter index used in bindValues. The last argument is the column name
         * used in queries.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property ParticipantId = new Property(1, String.class, "participantId", false, "PARTICIPANT_ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property Body = new Property(3, String.class, "body", false, "BODY");
        public final static Property Type = new Property(4, int.class, "type", false, "TYPE");
        public final static Property SendTime = new Property(5, long.class, "sendTime", false, "SEND_TIME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property HdAvatar = new Property(7, String.class, "hdAvatar", false, "HD_AVATAR");
        public final static Property UnReadCount = new Property(8, int.class, "unReadCount", false, "UN_READ_COUNT");
        public final static Property OwerId = new Property(9, String.class, "owerId", false, "OWER_ID");
    };

    public GDRecentMessageDao(DaoConfig config) {
        super(config);
    }

    public GDRecentMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true the statement becomes CREATE TABLE IF NOT EXISTS and does nothing
        // when the table already exists. With false, it fails in that case.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE, SEND_TIME and UN_READ_COUNT are NOT NULL because their fields are primitives that
        // always hold a value. The text columns accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "'RECENT_MESSAGE' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'PARTICIPANT_ID' TEXT ," + // 1: participantId
                "'NICKNAME' TEXT ," + // 2: nickname
                "'BODY' TEXT ," + // 3: body
                "'TYPE' INTEGER NOT NULL ," + // 4: type
                "'SEND_TIME' INTEGER NOT NULL ," + // 5: sendTime
                "'AVATAR' TEXT ," + // 6: avatar
                "'HD_AVATAR' TEXT ," + // 7: hdAvatar
                "'UN_READ_COUNT' INTEGER NOT NULL ," + // 8: unReadCount
                "'OWER_ID' TEXT);"); // 9: owerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that is not there raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'RECENT_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDRecentMessage entity) {
        // Removes values left by the previous entity bound to this reused statement, so a null
        // field below is written as NULL instead of keeping an older value.
        stmt.clearBindings();

        // A null id is left unbound, so on insert SQLite picks the next autoincrement value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String participantId = entity.getParticipantId();
        if (participantId != null) {
            stmt.bindString(2, participantId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(4, body);
        }

        // Primitive fields are bound without a null check, so an unset type, time or count is
        // written as 0.
        stmt.bindLong(5, entity.getType());

        stmt.bindLong(6, entity.getSendTime());

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }

        String hdAvatar = entity.getHdAvatar();
        if (hdAvatar != null) {
            stmt.bindString(8, hdAvatar);
        }

        stmt.bindLong(9, entity.getUnReadCount());

        String owerId = entity.getOwerId();
        if (owerId != null) {
            stmt.bindString(10, owerId);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset in the cursor row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDRecentMessage readEntity(Cursor cursor, int offset) {
        // offset lets this entity's columns start partway through a wider row. With offset 0, TYPE
        // is column 4 and OWER_ID is column 9.
        GDRecentMessage entity = new GDRecentMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // participantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // body
            cursor.getInt(offset + 4), // type
            cursor.getLong(offset + 5), // sendTime
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // hdAvatar
            cursor.getInt(offset + 8), // unReadCount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // owerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDRecentMessage entity, int offset) {
        // Overwrites every field of an existing object instead of creating a new one, so none of
        // its earlier values survive.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setParticipantId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setBody(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setType(cursor.getInt(offset + 4));
        entity.setSendTime(cursor.getLong(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setHdAvatar(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUnReadCount(cursor.getInt(offset + 8));
        entity.setOwerId(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GDRecentMessage entity, long rowId) {
        // Because _id is declared INTEGER PRIMARY KEY, the rowid SQLite returns from the insert is
        // the same value as _id, so it can be stored directly into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDRecentMessage entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true lets AbstractDao update existing rows of this table.
        return true;
    }
    
}
