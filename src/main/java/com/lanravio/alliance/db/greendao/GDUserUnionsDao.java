/*
 * Maps GDUserUnions objects to the USER_UNIONS SQLite table through greenDAO's AbstractDao, keyed
 * by a Long stored in the _id column. createTable and dropTable handle the schema, bindValues
 * fills a prepared statement from the getters for writes, and readKey and readEntity rebuild
 * entities from cursor columns at an offset. SQLite assigns the key: an entity inserted with a
 * null id gets the new row id written back by updateKeyAfterInsert, after which getKey returns it
 * for later updates and deletes. Columns 0–8 are matched by position, so Properties, createTable,
 * bindValues and readEntity must keep the same order.
 */
package com.lanravio.alliance.db.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/**
 * DAO for table USER_UNIONS.
 */
public class GDUserUnionsDao extends AbstractDao<GDUserUnions, Long> {

    public static final String TABLENAME = "USER_UNIONS";

    /**
     * Properties of entity GDUserUnions.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The key column is named _id rather than ID, and its type is Long, so null can mean the
         * row is not yet inserted.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property User_id = new Property(1, String.class, "user_id", false, "USER_ID");
        public final static Property Union_id = new Property(2, String.class, "union_id", false, "UNION_ID");
        public final static Property Union_name = new Property(3, String.class, "union_name", false, "UNION_NAME");
        public final static Property Rcouns = new Property(4, String.class, "rcouns", false, "RCOUNS");
        public final static Property Union_icon_b = new Property(5, String.class, "union_icon_b", false, "UNION_ICON_B");
        public final static Property Union_roomname = new Property(6, String.class, "union_roomname", false, "UNION_ROOMNAME");
        public final static Property Role_name = new Property(7, String.class, "role_name", false, "ROLE_NAME");
        /**
         * Role_id is the only NOT NULL column; readEntity reads it with getInt.
         */
        public final static Property Role_id = new Property(8, int.class, "role_id", false, "ROLE_ID");
    };

    public GDUserUnionsDao(DaoConfig config) {
        super(config);
    }

    public GDUserUnionsDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // IF NOT EXISTS makes a repeated call on an existing table a no-op instead of an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // INTEGER PRIMARY KEY makes _id the SQLite rowid. AUTOINCREMENT keeps each new id above
        // any id used before, so a deleted row's id is not handed out again.
        db.execSQL("CREATE TABLE " + constraint + "'USER_UNIONS' (" + //
                "'_id' INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "'USER_ID' TEXT ," + // 1: user_id
                "'UNION_ID' TEXT ," + // 2: union_id
                "'UNION_NAME' TEXT ," + // 3: union_name
                "'RCOUNS' TEXT ," + // 4: rcouns
                "'UNION_ICON_B' TEXT ," + // 5: union_icon_b
                "'UNION_ROOMNAME' TEXT ," + // 6: union_roomname
                "'ROLE_NAME' TEXT ," + // 7: role_name
                "'ROLE_ID' INTEGER NOT NULL);"); // 8: role_id
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // With ifExists false, dropping a missing table throws.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "'USER_UNIONS'";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GDUserUnions entity) {
        // Needed because null values are skipped below; a reused statement would otherwise keep
        // the previous entity's bindings.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // A null id stays unbound, so SQLite picks the next id on insert; for example, if the
            // largest id used so far is 6, the row gets 7. A non-null id is inserted as given, and
            // with a plain insert a clash with an existing row fails.
            stmt.bindLong(1, id);
        }

        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(2, user_id);
        }

        String union_id = entity.getUnion_id();
        if (union_id != null) {
            stmt.bindString(3, union_id);
        }

        String union_name = entity.getUnion_name();
        if (union_name != null) {
            stmt.bindString(4, union_name);
        }

        String rcouns = entity.getRcouns();
        if (rcouns != null) {
            stmt.bindString(5, rcouns);
        }

        String union_icon_b = entity.getUnion_icon_b();
        if (union_icon_b != null) {
            stmt.bindString(6, union_icon_b);
        }

        String union_roomname = entity.getUnion_roomname();
        if (union_roomname != null) {
            stmt.bindString(7, union_roomname);
        }

        String role_name = entity.getRole_name();
        if (role_name != null) {
            stmt.bindString(8, role_name);
        }

        // role_id binds unconditionally at index 9; an unset value is stored as 0.
        stmt.bindLong(9, entity.getRole_id());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // The key is read with getLong at offset; SQL NULL gives null rather than 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GDUserUnions readEntity(Cursor cursor, int offset) {
        // Strings map NULL to null; role_id uses getInt directly, since its column is NOT NULL.
        GDUserUnions entity = new GDUserUnions( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // user_id
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // union_id
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // union_name
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // rcouns
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // union_icon_b
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // union_roomname
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // role_name
            cursor.getInt(offset + 8) // role_id
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GDUserUnions entity, int offset) {
        // Refreshes an existing instance in place from the same offsets as the constructor path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setUser_id(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setUnion_id(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setUnion_name(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setRcouns(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUnion_icon_b(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setUnion_roomname(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setRole_name(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setRole_id(cursor.getInt(offset + 8));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GDUserUnions entity, long rowId) {
        // Writes the new row id into the entity so it can later be updated or deleted by key; for
        // example, when the insert yields rowId 7, getId() then returns 7.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GDUserUnions entity) {
        // A null entity gives a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // True; every column has a setter, which the in-place readEntity uses.
        return true;
    }
    
}
