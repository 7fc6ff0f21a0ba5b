/*
 * Maps GDUserAddress objects to the USER_ADDRESS SQLite table through greenDAO's AbstractDao,
 * keyed by the String user_id. createTable and dropTable handle the schema. bindValues copies the
 * getters into a prepared statement for writes, and readKey and readEntity rebuild entities from
 * cursor columns at a given offset for reads. Column order 0–6 must stay the same in Properties,
 * createTable, bindValues and readEntity, since values are matched by position. Because the key
 * comes from the entity itself, inserts keep user_id and do not use the SQLite row id.
 */
package com.lanravio.alliance.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER_ADDRESS.
 */
public class GDUserAddressDao extends AbstractDao<GDUserAddress, String> {

    public static final String TABLENAME = "USER_ADDRESS";

    /**
     * Properties of entity GDUserAddress.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the key. Each ordinal is the cursor offset in readEntity and one below the
         * bind index; for example, Area is ordinal 3 and is bound at index 4.
         */
        public final static Property User_id = new Property(0, String.class, "user_id", true, "USER_ID");
        public final static Property Nickname = new Property(1, String.class, "nickname", false, "NICKNAME");
        public final static Property Detail_address = new Property(2, String.class, "detail_address", false, "DETAIL_ADDRESS");
        public final static Property Area = new Property(3, String.class, "area", false, "AREA");
        /**
         * The three long properties back INTEGER NOT NULL columns, which readEntity reads with
         * getLong.
         */
        public final static Property Tel_num = new Property(4, long.class, "tel_num", false, "TEL_NUM");
        public final static Property Post_code = new Property(5, long.class, "post_code", false, "POST_CODE");
        public final static Property Qq_num = new Property(6, long.class, "qq_num", false, "QQ_NUM");
    };

    public GDUserAddressDao(DaoConfig config) {
        super(config);
    }

    public GDUserAddressDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS lets a repeated call on an existing table do nothing instead of throwing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Only USER_ID and the three number columns are NOT NULL. A missing user_id makes the
        // insert fail, while missing text fields are stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'USER_ADDRESS' (" + //
                "'USER_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: user_id
                "'NICKNAME' TEXT ," + // 1: nickname
                "'DETAIL_ADDRESS' TEXT ," + // 2: detail_address
                "'AREA' TEXT ," + // 3: area
                "'TEL_NUM' INTEGER NOT NULL ," + // 4: tel_num
                "'POST_CODE' INTEGER NOT NULL ," + // 5: post_code
                "'QQ_NUM' INTEGER NOT NULL);"); // 6: qq_num
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, the drop throws when the table is absent.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_ADDRESS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDUserAddress entity) {
        // Needed because null strings are skipped below; otherwise a reused statement would keep
        // the last entity's value at that index.
        stmt.clearBindings();

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(1, user_id);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(2, nickname);
        }

        String detail_address = entity.getDetail_address();
        if (detail_address != null) {
            stmt.bindString(3, detail_address);
        }

        String area = entity.getArea();
        if (area != null) {
            stmt.bindString(4, area);
        }

        // The longs bind unconditionally at indices 5–7 (ordinals 4–6); 0 is stored when a field
        // was never set.
        stmt.bindLong(5, entity.getTel_num());

        stmt.bindLong(6, entity.getPost_code());

        stmt.bindLong(7, entity.getQq_num());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, found at offset; with offset 0 it is
        // column 0.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDUserAddress readEntity(Cursor cursor, int offset) {
        // Only the string columns map SQL NULL to null. The long columns use getLong directly,
        // because the schema forbids NULL there.
        GDUserAddress entity = new GDUserAddress( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // user_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // nickname
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // detail_address
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // area
            cursor.getLong(offset + 4), // tel_num
            cursor.getLong(offset + 5), // post_code
            cursor.getLong(offset + 6) // qq_num
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDUserAddress entity, int offset) {
        // Refreshes an existing instance in place from the same offsets the constructor path uses.
        entity.setUser_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setNickname(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setDetail_address(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setArea(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setTel_num(cursor.getLong(offset + 4));
        entity.setPost_code(cursor.getLong(offset + 5));
        entity.setQq_num(cursor.getLong(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GDUserAddress entity, long rowId) {
        // Returns the caller-set user_id; rowId is not used and the entity is unchanged.
        return entity.getUser_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDUserAddress entity) {
        // A null entity gives a null key instead of an exception.
        if(entity != null) {
            return entity.getUser_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True, since every column has a setter for the in-place readEntity.
        return true;
    }
    
}
