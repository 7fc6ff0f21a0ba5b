/*
 * Sets up the greenDAO schema, version 1006, for eight entity tables. The static helpers create or
 * drop every table through its DAO, and the OpenHelper classes wire those helpers into
 * SQLiteOpenHelper's create and upgrade callbacks. A DaoMaster instance registers each DAO class
 * so that newSession can hand the resulting configuration map to a DaoSession. A database opened
 * through an OpenHelper has to be passed to the constructor before any session is made.
 */
package com.lanravio.alliance.db.greendao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import de.greenrobot.dao.AbstractDaoMaster;
import de.greenrobot.dao.identityscope.IdentityScopeType;

/**
 * Master of DAO (schema version 1006):
 * knows all DAOs.
 */
public class DaoMaster extends AbstractDaoMaster {
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file, and raising it
     * triggers onUpgrade on the next open.
     */
    public static final int SCHEMA_VERSION = 1006;

    /** Creates underlying database table using DAOs. */
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists) {
        // Passing true lets this run against a database that already holds some of the tables.
        // onCreate passes false because the file is new.
        GDRecentMessageDao.createTable(db, ifNotExists);
        GDPostRepliedNotificationDao.createTable(db, ifNotExists);
        GDUnionPostItemDao.createTable(db, ifNotExists);
        GDAtMessageDao.createTable(db, ifNotExists);
        GDUnionDetailDao.createTable(db, ifNotExists);
        GDUserAddressDao.createTable(db, ifNotExists);
        GDUserUnionsDao.createTable(db, ifNotExists);
        GDUnionMemberDao.createTable(db, ifNotExists);
    }

    /** Drops underlying database table using DAOs. */
    public static void dropAllTables(SQLiteDatabase db, boolean ifExists) {
        // Passing true keeps the drop from failing when a table is absent, which onUpgrade relies
        // on.
        GDRecentMessageDao.dropTable(db, ifExists);
        GDPostRepliedNotificationDao.dropTable(db, ifExists);
        GDUnionPostItemDao.dropTable(db, ifExists);
        GDAtMessageDao.dropTable(db, ifExists);
        GDUnionDetailDao.dropTable(db, ifExists);
        GDUserAddressDao.dropTable(db, ifExists);
        GDUserUnionsDao.dropTable(db, ifExists);
        GDUnionMemberDao.dropTable(db, ifExists);
    }
    
    /**
     * Left abstract because onUpgrade is not implemented here. Every subclass opens with
     * SCHEMA_VERSION as the target version.
     */
    public static abstract class OpenHelper extends SQLiteOpenHelper {

        public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db, false);
        }
    }
    
    /** Drops all tables on upgrade. */
    public static class DevOpenHelper extends OpenHelper {
        public DevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {  
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade keeps no data: all eight tables are dropped and then recreated empty, so
            // going from 1005 to 1006 loses every stored row.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db, true);
            onCreate(db);
        }
    }

    public DaoMaster(SQLiteDatabase db) {
        super(db, SCHEMA_VERSION);
        // Each call builds a DaoConfig for that DAO and stores it in daoConfigMap under its class.
        // DaoSession looks up all eight by these keys, so a DAO left out here makes its get return
        // null there.
        registerDaoClass(GDRecentMessageDao.class);
        registerDaoClass(GDPostRepliedNotificationDao.class);
        registerDaoClass(GDUnionPostItemDao.class);
        registerDaoClass(GDAtMessageDao.class);
        registerDaoClass(GDUnionDetailDao.class);
        registerDaoClass(GDUserAddressDao.class);
        registerDaoClass(GDUserUnionsDao.class);
        registerDaoClass(GDUnionMemberDao.class);
    }
    
    public DaoSession newSession() {
        // The default session scope lets an entity loaded twice by the same key come back as the
        // same object within one session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }
    
    public DaoSession newSession(IdentityScopeType type) {
        return new DaoSession(db, type, daoConfigMap);
    }
    
}
