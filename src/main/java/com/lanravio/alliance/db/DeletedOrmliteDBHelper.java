/*
 * Opens the older database file at version 1 with empty callbacks, so opening never changes its
 * schema.
 */
package com.lanravio.alliance.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 打开旧版本(ormlite)的数据库, 只用于读出旧表数据后删除; 不建表也不升级
 */
public class DeletedOrmliteDBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "fans-ormlite.db";

    public DeletedOrmliteDBHelper(Context context) {
        super(context, DB_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Overridden so a file with a higher version still opens, since the base class throws on
     * downgrade.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
