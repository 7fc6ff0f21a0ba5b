/*
 * Maps GDUnionMember objects to the twelve-column UNION_MEMBER SQLite table through greenDAO's
 * AbstractDao, keyed by an autoincrement Long. Nothing in the schema makes union_id, type or
 * user_id unique, so inserting the same member twice creates two rows. bindValues writes fields in
 * column order and the two readEntity methods read them back in that order. After an insert,
 * updateKeyAfterInsert stores the new row id in the entity, and getKey returns it for later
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
 * DAO for table UNION_MEMBER.
 */
public class GDUnionMemberDao extends AbstractDao<GDUnionMember, Long> {

    public static final String TABLENAME = "UNION_MEMBER";

    /**
     * Properties of entity GDUnionMember.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 11 match the column order in createTable and the cursor positions used in
         * readEntity. bindValues uses each ordinal plus one as its parameter index.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Union_id = new Property(1, String.class, "union_id", false, "UNION_ID");
        public final static Property Type = new Property(2, int.class, "type", false, "TYPE");
        public final static Property User_id = new Property(3, String.class, "user_id", false, "USER_ID");
        public final static Property Nickname = new Property(4, String.class, "nickname", false, "NICKNAME");
        public final static Property Username = new Property(5, String.class, "username", false, "USERNAME");
        public final static Property Avatar = new Property(6, String.class, "avatar", false, "AVATAR");
        public final static Property Gender = new Property(7, String.class, "gender", false, "GENDER");
        public final static Property Lv = new Property(8, String.class, "lv", false, "LV");
        public final static Property Role_name = new Property(9, String.class, "role_name", false, "ROLE_NAME");
        public final static Property Role_id = new Property(10, int.class, "role_id", false, "ROLE_ID");
        public final static Property Is_vip = new Property(11, int.class, "is_vip", false, "IS_VIP");
    };

    public GDUnionMemberDao(DaoConfig config) {
        super(config);
    }

    public GDUnionMemberDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // With ifNotExists true, creating a table that already exists does nothing; with false, it
        // raises an SQL error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // TYPE, ROLE_ID and IS_VIP are NOT NULL to match their int fields. AUTOINCREMENT on _id
        // keeps SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "'UNION_MEMBER' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'UNION_ID' TEXT ," + // 1: union_id
                "'TYPE' INTEGER NOT NULL ," + // 2: type
                "'USER_ID' TEXT ," + // 3: user_id
                "'NICKNAME' TEXT ," + // 4: nickname
                "'USERNAME' TEXT ," + // 5: username
                "'AVATAR' TEXT ," + // 6: avatar
                "'GENDER' TEXT ," + // 7: gender
                "'LV' TEXT ," + // 8: lv
                "'ROLE_NAME' TEXT ," + // 9: role_name
                "'ROLE_ID' INTEGER NOT NULL ," + // 10: role_id
                "'IS_VIP' INTEGER NOT NULL);"); // 11: is_vip
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a table that does not exist raises an SQL error.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'UNION_MEMBER'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDUnionMember entity) {
        // Removes values left by the previous member on this reused statement, so a skipped null
        // field is written as NULL.
        stmt.clearBindings();

        // A null id is left unbound, so on insert SQLite assigns the next autoincrement value.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String union_id = entity.getUnion_id();
        if (union_id != null) {
            stmt.bindString(2, union_id);
        }

        // type binds at index 3, between the text fields union_id and user_id. The order of these
        // binds has to follow the column order, not the field types.
        stmt.bindLong(3, entity.getType());

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(4, user_id);
        }

        String nickname = entity.getNickname();
        if (nickname != null) {
            stmt.bindString(5, nickname);
        }

        String username = entity.getUsername();
        if (username != null) {
            stmt.bindString(6, username);
        }

        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(7, avatar);
        }

        String gender = entity.getGender();
        if (gender != null) {
            stmt.bindString(8, gender);
        }

        String lv = entity.getLv();
        if (lv != null) {
            stmt.bindString(9, lv);
        }

        String role_name = entity.getRole_name();
        if (role_name != null) {
            stmt.bindString(10, role_name);
        }

        // role_id and is_vip are primitives and are always bound, so 0 is stored when they are
        // unset.
        stmt.bindLong(11, entity.getRole_id());

        stmt.bindLong(12, entity.getIs_vip());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is the first of this entity's columns, which start at offset in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDUnionMember readEntity(Cursor cursor, int offset) {
        // With offset 0, the ints come from columns 2, 10 and 11 through getInt without a null
        // check, because those columns are NOT NULL.
        GDUnionMember entity = new GDUnionMember( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // union_id
            cursor.getInt(offset + 2), // type
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // user_id
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // nickname
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // username
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // avatar
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // gender
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // lv
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // role_name
            cursor.getInt(offset + 10), // role_id
            cursor.getInt(offset + 11) // is_vip
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDUnionMember entity, int offset) {
        // Overwrites all twelve fields of an existing object, including its id, from the row at
        // offset.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUnion_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setType(cursor.getInt(offset + 2));
        entity.setUser_id(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setNickname(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUsername(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setAvatar(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setGender(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setLv(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setRole_name(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setRole_id(cursor.getInt(offset + 10));
        entity.setIs_vip(cursor.getInt(offset + 11));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GDUnionMember entity, long rowId) {
        // _id is INTEGER PRIMARY KEY, so the rowid returned by the insert equals _id and is
        // written straight into the entity.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDUnionMember entity) {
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
        // Returning true lets AbstractDao update existing member rows by their id.
        return true;
    }
    
}
