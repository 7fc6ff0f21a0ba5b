/*
 * Maps GDAtMessage objects to the AT_MESSAGE table for greenDAO, keyed by the message's string id.
 * Properties gives each column an ordinal, bindValues writes fields to statement slots at ordinal
 * plus one, and both readEntity methods read cursor columns at offset plus ordinal. createTable
 * and dropTable are static, so they run on a raw database without a DAO instance.
 */
package com.lanravio.alliance.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table AT_MESSAGE.
 */
public class GDAtMessageDao extends AbstractDao<GDAtMessage, String> {

    public static final String TABLENAME = "AT_MESSAGE";

    /**
     * Properties of entity GDAtMessage.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The only property flagged as primary key; its ordinal 0 is the column readKey reads.
         */
        public final static Property Id = new Property(0, String.class, "id", true, "ID");
        public final static Property SenderId = new Property(1, String.class, "senderId", false, "SENDER_ID");
        public final static Property Nickname = new Property(2, String.class, "nickname", false, "NICKNAME");
        public final static Property SendTime = new Property(3, long.class, "sendTime", false, "SEND_TIME");
        public final static Property Body = new Property(4, String.class, "body", false, "BODY");
        public final static Property Avatar = new Property(5, String.class, "avatar", false, "AVATAR");
        public final static Property IsRead = new Property(6, Boolean.class, "isRead", false, "IS_READ");
        public final static Property OwerId = new Property(7, String.class, "owerId", false, "OWER_ID");
    };

    public GDAtMessageDao(DaoConfig config) {
        super(config);
    }

    public GDAtMessageDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here must stay in step with the Properties ordinals, bindValues slots and
        // readEntity offsets; moving one column without the others shifts every value after it.
        db.execSQL("CREATE TABLE " + constraint + "'AT_MESSAGE' (" + //
                "'ID' TEXT PRIMARY KEY NOT NULL ," + // 0: id
                "'SENDER_ID' TEXT ," + // 1: senderId
                "'NICKNAME' TEXT ," + // 2: nickname
                "'SEND_TIME' INTEGER NOT NULL ," + // 3: sendTime
                "'BODY' TEXT ," + // 4: body
                "'AVATAR' TEXT ," + // 5: avatar
                "'IS_READ' INTEGER ," + // 6: isRead
                "'OWER_ID' TEXT);"); // 7: owerId
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'AT_MESSAGE'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDAtMessage entity) {
        // Clearing first makes every slot left unbound below NULL, so a null field never keeps a
        // value bound for an earlier entity.
        stmt.clearBindings();

        String id = entity.getId();
        // A null id leaves slot 1 NULL, which the NOT NULL primary key rejects on insert.
        if (id != null) {
            stmt.bindString(1, id);
        }

        String senderId = entity.getSenderId();
        if (senderId != null) {
            stmt.bindString(2, senderId);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(3, nickname);
        }

        stmt.bindLong(4, entity.getSendTime());

        String body = entity.getBody();
        if (body != null) {
            stmt.bindString(5, body);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(6, avatar);
        }

        Boolean isRead = entity.getIsRead();
        if (isRead != null) {
            // Example: true binds 1 and false binds 0; readEntity turns any nonzero value back
            // into true.
            stmt.bindLong(7, isRead ? 1l: 0l);
        }

        String owerId = entity.getOwerId();
        if (owerId != null) {
            stmt.bindString(8, owerId);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor; for a cursor holding only
        // this table it is 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDAtMessage readEntity(Cursor cursor, int offset) {
        // Each nullable column is tested with isNull first so NULL stays null instead of becoming
        // a default such as 0 for isRead; sendTime is read directly because its column is NOT
        // NULL.
        GDAtMessage entity = new GDAtMessage( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // senderId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // nickname
            cursor.getLong(offset + 3), // sendTime
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // body
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // avatar
            cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0, // isRead
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7) // owerId
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDAtMessage entity, int offset) {
        // Refills an existing entity in place with the same offsets as the constructor path above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setSenderId(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setNickname(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setSendTime(cursor.getLong(offset + 3));
        entity.setBody(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setAvatar(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setIsRead(cursor.isNull(offset + 6) ? null : cursor.getShort(offset + 6) != 0);
        entity.setOwerId(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GDAtMessage entity, long rowId) {
        // The key is the text id itself, so the SQLite rowId from the insert is ignored.
        return entity.getId();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDAtMessage entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows update and refresh calls on these entities, which rely on getKey
        // and the in-place readEntity.
        return true;
    }
    
}
