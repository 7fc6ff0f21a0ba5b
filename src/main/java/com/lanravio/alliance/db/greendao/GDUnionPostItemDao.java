/*
 * Maps GDUnionPostItem objects to the UNION_POST_ITEM SQLite table for greenDAO's AbstractDao,
 * keyed by the String post_id. createTable and dropTable manage the schema. On writes, AbstractDao
 * calls bindValues to fill a prepared statement from the entity's getters; on reads, it calls
 * readKey and readEntity to rebuild entities from cursor columns starting at a given offset. All
 * of these rely on one column order, the Properties ordinals 0–16, so a column cannot be added or
 * moved in one place only. The key comes from the entity itself, so inserts keep the entity's
 * post_id rather than the SQLite row id.
 */
package com.lanravio.alliance.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table UNION_POST_ITEM.
 */
public class GDUnionPostItemDao extends AbstractDao<GDUnionPostItem, String> {

    /**
     * Table name; the same name appears as a literal in createTable and dropTable, so a rename
     * must touch all three.
     */
    public static final String TABLENAME = "UNION_POST_ITEM";

    /**
     * Properties of entity GDUnionPostItem.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The fourth argument true marks this ordinal-0 column as the primary key. Each ordinal
         * equals the cursor offset readEntity uses and is one less than the index bindValues
         * binds; for example, Post_title is ordinal 1 and is bound at index 2.
         */
        public final static Property Post_id = new Property(0, String.class, "post_id", true, "POST_ID");
        public final static Property Post_title = new Property(1, String.class, "post_title", false, "POST_TITLE");
        public final static Property Post_intro = new Property(2, String.class, "post_intro", false, "POST_INTRO");
        public final static Property Post_reply = new Property(3, String.class, "post_reply", false, "POST_REPLY");
        public final static Property Post_time = new Property(4, String.class, "post_time", false, "POST_TIME");
        public final static Property Post_top = new Property(5, String.class, "post_top", false, "POST_TOP");
        public final static Property Choose_name = new Property(6, String.class, "choose_name", false, "CHOOSE_NAME");
        public final static Property Post_nickname = new Property(7, String.class, "post_nickname", false, "POST_NICKNAME");
        public final static Property Post_user_id = new Property(8, String.class, "post_user_id", false, "POST_USER_ID");
        public final static Property Channel_id = new Property(9, String.class, "channel_id", false, "CHANNEL_ID");
        public final static Property Post_content = new Property(10, String.class, "post_content", false, "POST_CONTENT");
        public final static Property Post_img_b = new Property(11, String.class, "post_img_b", false, "POST_IMG_B");
        public final static Property Post_img_s = new Property(12, String.class, "post_img_s", false, "POST_IMG_S");
        public final static Property Post_user_img = new Property(13, String.class, "post_user_img", false, "POST_USER_IMG");
        /**
         * Is_praise, Is_vip and Post_praise use int.class and map to the INTEGER NOT NULL columns
         * in createTable.
         */
        public final static Property Is_praise = new Property(14, int.class, "is_praise", false, "IS_PRAISE");
        public final static Property Is_vip = new Property(15, int.class, "is_vip", false, "IS_VIP");
        public final static Property Post_praise = new Property(16, int.class, "post_praise", false, "POST_PRAISE");
    };

    public GDUnionPostItemDao(DaoConfig config) {
        super(config);
    }

    /**
     * Passing the DaoSession hands it to AbstractDao along with the table configuration.
     */
    public GDUnionPostItemDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, the statement becomes CREATE TABLE IF NOT EXISTS, which does
        // nothing on an existing table. With false, a second call makes execSQL throw.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here matches the Properties ordinals. Only POST_ID and the three integer
        // columns are NOT NULL, so an insert with a null post_id fails the constraint, while null
        // text fields are stored as NULL.
        db.execSQL("CREATE TABLE " + constraint + "'UNION_POST_ITEM' (" + //
                "'POST_ID' TEXT PRIMARY KEY NOT NULL ," + // 0: post_id
                "'POST_TITLE' TEXT ," + // 1: post_title
                "'POST_INTRO' TEXT ," + // 2: post_intro
                "'POST_REPLY' TEXT ," + // 3: post_reply
                "'POST_TIME' TEXT ," + // 4: post_time
                "'POST_TOP' TEXT ," + // 5: post_top
                "'CHOOSE_NAME' TEXT ," + // 6: choose_name
                "'POST_NICKNAME' TEXT ," + // 7: post_nickname
                "'POST_USER_ID' TEXT ," + // 8: post_user_id
                "'CHANNEL_ID' TEXT ," + // 9: channel_id
                "'POST_CONTENT' TEXT ," + // 10: post_content
                "'POST_IMG_B' TEXT ," + // 11: post_img_b
                "'POST_IMG_S' TEXT ," + // 12: post_img_s
                "'POST_USER_IMG' TEXT ," + // 13: post_user_img
                "'IS_PRAISE' INTEGER NOT NULL ," + // 14: is_praise
                "'IS_VIP' INTEGER NOT NULL ," + // 15: is_vip
                "'POST_PRAISE' INTEGER NOT NULL);"); // 16: post_praise
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist throws; true turns that case
        // into a no-op.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UNION_POST_ITEM'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDUnionPostItem entity) {
        // Clearing is needed because null strings are skipped below. Without it, a reused
        // statement would keep the previous entity's value at that index instead of NULL.
        stmt.clearBindings();

        String post_id = entity.getPost_id();
        if (post_id != null) {
            // Statement indices are 1-based, so ordinal 0 binds at index 1. A null post_id stays
            // unbound (NULL), and the NOT NULL key then rejects the row.
            stmt.bindString(1, post_id);
        }

        String post_title = entity.getPost_title();
        if (post_title != null) {
            stmt.bindString(2, post_title);
        }

        String post_intro = entity.getPost_intro();
        if (post_intro != null) {
            stmt.bindString(3, post_intro);
        }

        String post_reply = entity.getPost_reply();
        if (post_reply != null) {
            stmt.bindString(4, post_reply);
        }

        String post_time = entity.getPost_time();
        if (post_time != null) {
            stmt.bindString(5, post_time);
        }

        String post_top = entity.getPost_top();
        if (post_top != null) {
            stmt.bindString(6, post_top);
        }

        String choose_name = entity.getChoose_name();
        if (choose_name != null) {
            stmt.bindString(7, choose_name);
        }

        String post_nickname = entity.getPost_nickname();
        if (post_nickname != null) {
            stmt.bindString(8, post_nickname);
        }

        String post_user_id = entity.getPost_user_id();
        if (post_user_id != null) {
            stmt.bindString(9, post_user_id);
        }

        String channel_id = entity.getChannel_id();
        if (channel_id != null) {
            stmt.bindString(10, channel_id);
        }

        String post_content = entity.getPost_content();
        if (post_content != null) {
            stmt.bindString(11, post_content);
        }

        String post_img_b = entity.getPost_img_b();
        if (post_img_b != null) {
            stmt.bindString(12, post_img_b);
        }

        String post_img_s = entity.getPost_img_s();
        if (post_img_s != null) {
            stmt.bindString(13, post_img_s);
        }

        String post_user_img = entity.getPost_user_img();
        if (post_user_img != null) {
            stmt.bindString(14, post_user_img);
        }

        // The ints are widened to long for bindLong and bound unconditionally, because primitives
        // cannot be null; indices 15–17 correspond to ordinals 14–16.
        stmt.bindLong(15, entity.getIs_praise());

        stmt.bindLong(16, entity.getIs_vip());

        stmt.bindLong(17, entity.getPost_praise());
    }

    /** @inheritdoc */
    @Override
    public String readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns start in the cursor row. With offset 0 the key is
        // column 0; if five other columns came first, offset would be 5 and the key would be read
        // from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDUnionPostItem readEntity(Cursor cursor, int offset) {
        // String columns map SQL NULL to Java null explicitly. The int columns at offset+14 to
        // offset+16 use getInt without a check, because the schema makes them NOT NULL.
        GDUnionPostItem entity = new GDUnionPostItem( //
            cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0), // post_id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // post_title
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // post_intro
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // post_reply
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // post_time
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // post_top
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // choose_name
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // post_nickname
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // post_user_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // channel_id
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // post_content
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // post_img_b
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // post_img_s
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // post_user_img
            cursor.getInt(offset + 14), // is_praise
            cursor.getInt(offset + 15), // is_vip
            cursor.getInt(offset + 16) // post_praise
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDUnionPostItem entity, int offset) {
        // Overwrites every field of an existing instance from the same offsets as the two-argument
        // readEntity, so both paths yield the same values.
        entity.setPost_id(cursor.isNull(offset + 0) ? null : cursor.getString(offset + 0));
        entity.setPost_title(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setPost_intro(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setPost_reply(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setPost_time(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setPost_top(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setChoose_name(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setPost_nickname(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setPost_user_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setChannel_id(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPost_content(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setPost_img_b(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setPost_img_s(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setPost_user_img(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setIs_praise(cursor.getInt(offset + 14));
        entity.setIs_vip(cursor.getInt(offset + 15));
        entity.setPost_praise(cursor.getInt(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected String updateKeyAfterInsert(GDUnionPostItem entity, long rowId) {
        // The key is the caller-supplied post_id, so rowId is ignored and the entity is left
        // unchanged.
        return entity.getPost_id();
    }
    
    /** @inheritdoc */
    @Override
    public String getKey(GDUnionPostItem entity) {
        // A null entity yields a null key instead of throwing.
        if(entity != null) {
            return entity.getPost_id();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Returns true; every column has a setter, and the in-place readEntity above uses them.
        return true;
    }
    
}
