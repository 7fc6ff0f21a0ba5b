/*
 * Maps GDUnionDetail objects to the fifteen-column UNION_DETAIL SQLite table through greenDAO's
 * AbstractDao. The key is the text union_id, not a generated number. Every column is TEXT, so
 * fields such as postcount, top and mg_top are stored and read as strings. bindValues writes the
 * fields in column order and the readEntity methods read them back in the same order. Because the
 * key lives in the entity itself, an insert leaves the entity unchanged, and later updates and
 * deletes find the row by union_id.
 */
package com.lanravio.alliance.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table UNION_DETAIL.
 */
public class GDUnionDetailDao extends AbstractDao<GDUnionDetail, String> {

    /**
     * Table name, matching the one spelled out in the createTable and dropTable statements below.
     */
    public static final String TABLENAME = "UNION_DETAIL";

    /**
     * Properties of entity GDUnionDetail.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Union_id is the only property marked as primary key, matching the TEXT PRIMARY KEY
         * column. Ordinals 0 to 14 follow the column order in createTable.
         */
        public final static Property Union_id = new Property(0, String.class, "union_id", true, "UNION_ID");
        public final static Property Union_name = new Property(1, String.class, "union_name", false, "UNION_NAME");
        public final static Property Rcouts = new Property(2, String.class, "rcouts", false, "RCOUTS");
        public final static Property Postcount = new Property(3, String.class, "postcount", false, "POSTCOUNT");
        public final static Property Announcement = new Property(4, String.class, "announcement", false, "ANNOUNCEMENT");
        public final static Property Nick_name = new Property(5, String.class, "nick_name", false, "NICK_NAME");
        public final static Property User_id = new Property(6, String.class, "user_id", false, "USER_ID");
        public final static Property User_img_s = new Property(7, String.class, "user_img_s", false, "USER_IMG_S");
        public final static Property User_img_b = new Property(8, String.class, "user_img_b", false, "USER_IMG_B");
        public final static Property Union_cover = new Property(9, String.class, "union_cover", false, "UNION_COVER");
        public final static Property Union_icon_b = new Property(10, String.class, "union_icon_b", false, "UNION_ICON_B");
        public final static Property Union_icon_s = new Property(11, String.class, "union_icon_s", false, "UNION_ICON_S");
        public final static Property Union_roomname = new Property(12, String.class, "union_roomname", false, "UNION_ROOMNAME");
        public final static Property Top = new Property(13, String.class, "top", false, "TOP");
        public final static Property Mg_top = new Property(14, String.class, "mg_top", false, "MG_TOP");
    };

    public GDUnionDetailDao(DaoConfig config) {
        super(config);
    }

    public GDUnionDetailDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing; with false, it
        // raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // UNION_ID is TEXT PRIMARY KEY NOT NULL, so each union has at most one row, and a plain
        // insert of a union_id that is already stored violates the key.
        db.execSQL("CREATE TABLE " + constraint + "'UNION_DETAIL' (" + //
                "'UNION_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: union_id
                "'UNION_NAME' TEXT ," + // 1: union_name
                "'RCOUTS' TEXT ," + // 2: rcouts
                "'POSTCOUNT' TEXT ," + // 3: postcount
                "'ANNOUNCEMENT' TEXT ," + // 4: announcement
                "'NICK_NAME' TEXT ," + // 5: nick_name
                "'USER_ID' TEXT ," + // 6: user_id
                "'USER_IMG_S' TEXT ," + // 7: user_img_s
                "'USER_IMG_B' TEXT ," + // 8: user_img_b
                "'UNION_COVER' TEXT ," + // 9: union_cover
                "'UNION_ICON_B' TEXT ," + // 10: union_icon_b
                "'UNION_ICON_S' TEXT ," + // 11: union_icon_s
                "'UNION_ROOMNAME' TEXT ," + // 12: union_roomname
                "'TOP' TEXT ," + // 13: top
                "'MG_TOP' TEXT);"); // 14: mg_top
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UNION_DETAIL'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDUnionDetail entity) {
        // Removes values left by the previous entity on this reused statement; without it, a null
        // field here would keep another union's value.
        stmt.clearBindings();

        // A null union_id is left unbound and becomes NULL, which the NOT NULL key column rejects.
        // An entity therefore needs a union_id before it is inserted.
        String union_id = entity.getUnion_id();
        if (union_id != null) {
            stmt.bindString(1, union_id);
        }

        // The other fourteen fields are optional text: each null one is skipped and stored as
        // NULL. Parameter indices are one above the Property ordinals; for example, union_name has
        // ordinal 1 and binds at index 2.
        String union_name = entity.getUnion_name();
        if (union_name != null) {
            stmt.bindString(2, union_name);
        }

        String rcouts = entity.getRcouts();
        if (rcouts != null) {
            stmt.bindString(3, rcouts);
        }

        String postcount = entity.getPostcount();
        if (postcount != null) {
            stmt.bindString(4, postcount);
        }

        String announcement = entity.getAnnouncement();
        if (announcement != null) {
            stmt.bindString(5, announcement);
        }

        String nick_name = entity.getNick_name();
        if (nick_name != null) {
            stmt.bindString(6, nick_name);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(7, user_id);
        }

        String user_img_s = entity.getUser_img_s();
        if (user_img_s != null) {
            stmt.bindString(8, user_img_s);
        }

        String user_img_b = entity.getUser_img_b();
        if (user_img_b != null) {
            stmt.bindString(9, user_img_b);
        }

        String union_cover = entity.getUnion_cover();
        if (union_cover != null) {
            stmt.bindString(10, union_cover);
        }

        String union_icon_b = entity.getUnion_icon_b();
        if (union_icon_b != null) {
            stmt.bindString(11, union_icon_b);
        }

        String union_icon_s = entity.getUnion_icon_s();
        if (union_icon_s != null) {
            stmt.bindString(12, union_icon_s);
        }

        String union_roomname = entity.getUnion_roomname();
        if (union_roomname != null) {
            stmt.bindString(13, union_roomname);
        }

        String top = entity.getTop();
        if (top != null) {
            stmt.bindString(14, top);
        }

        // mg_top is the last field and binds at index 15, matching the fifteenth column of the
        // table.
        String mg_top = entity.getMg_top();
        if (mg_top != null) {
            stmt.bindString(15, mg_top);
        }
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // Reads the key as a string and returns null if the column is NULL.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDUnionDetail readEntity(Cursor cursor, int offset) {
        // Every column goes through an isNull check because all fifteen are nullable text apart
        // from the key. With offset 0, union_id is column 0 and mg_top is column 14.
        GDUnionDetail entity = new GDUnionDetail( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // union_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // union_name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // rcouts
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // postcount
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // announcement
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // nick_name
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // user_id
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // user_img_s
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // user_img_b
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // union_cover
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // union_icon_b
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // union_icon_s
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // union_roomname
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // top
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14) // mg_top
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDUnionDetail entity, int offset) {
        // Refreshes an existing object from the row, overwriting all fifteen fields including the
        // key.
        entity.setUnion_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setUnion_name(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setRcouts(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPostcount(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAnnouncement(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setNick_name(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUser_id(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setUser_img_s(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUser_img_b(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setUnion_cover(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setUnion_icon_b(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setUnion_icon_s(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setUnion_roomname(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setTop(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setMg_top(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GDUnionDetail entity, long rowId) {
        // The rowId from SQLite is ignored because the key is the text union_id the entity already
        // holds, not the numeric rowid. The entity is not changed.
        return entity.getUnion_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDUnionDetail entity) {
        // Returns null for a null entity rather than throwing.
        if(entity != null) {
            return entity.getUnion_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returning true allows updates. These look up the row by the key from getKey, which here
        // is union_id, so changing union_id on a loaded entity points the update at a different
        // row.
        return true;
    }
    
}
