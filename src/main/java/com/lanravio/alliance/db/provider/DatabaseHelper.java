/*
 * Creates and upgrades the app's SQLite file, fans.db, holding the userinfo, message and roster
 * tables. On first open each table is built by its create method; when the stored version is older
 * than DB_VERSION, each table is rebuilt in turn by renaming it, creating it again from the
 * current schema and copying back the columns both schemas share. A create method drops any table
 * of that name first, so it must only run where the rows are already kept elsewhere, as
 * upgradeTable ensures by renaming before it creates.
 */
package com.lanravio.alliance.db.provider;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *  数据库操作
 */
public class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * 数据库名称
     */
    private static final String DB_NAME = "fans.db";
    /**
     * 数据库版本 每次数据库发生变化要更新
     */
    private static final int DB_VERSION = 128;

    public DatabaseHelper(Context context) {
        // Opening is lazy: nothing touches the file until a database is first requested.
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createContactDB(db);
        createMessageDB(db);
        createUserDB(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Ignores the version numbers: an upgrade from any older version rebuilds all three tables
        // against the current schema.
        upgradeTables(db);
    }

    /**
     * 升级数据库
     * 
     * @param db
     */
    private void upgradeTables(SQLiteDatabase db) {
        // Each table is rebuilt in its own transaction; a failed rebuild is rolled back and
        // printed inside upgradeTable, and the next table is still rebuilt. A table that did not
        // exist yields an empty column list, so upgradeTable just creates it.
        try {
            // 获取user表现有的所有列
            String[] userTableColumns = getColumnNames(db,
                    "userinfo");
            // 升级用户表
            upgradeTable(db, "userinfo",
                    buildColumnsString(userTableColumns));
            // 获取消息表格现有的列
            String[] messageColumns = getColumnNames(db,
                    "message");
            // 升级消息表
            upgradeTable(db, "message",
                    buildColumnsString(messageColumns));
            // 获取联系人表格现有的所有列
            String[] contactColumns = getColumnNames(db,
                    "roster");
            // 升级联系人表格
            upgradeTable(db, "roster",
                    buildColumnsString(contactColumns));
        } catch (SQLException e) {
            throw e;
        }
    }

    /**
     * 将字符串合并为column string
     * 
     * @param colums
     * @return
     */
    private String buildColumnsString(String[] colums) {
        StringBuilder buffer = new StringBuilder();
        // Example: ["_id","userJid","age"] becomes "_id,userJid,age"; an empty array gives an
        // empty string, which upgradeTable reads as a missing table.
        for (int i = 0; i < colums.length; i++) {
            buffer.append(colums[i]);
            if (i != colums.length - 1) {
                // 不是最后一个的话，添加一个符号
                buffer.append(",");
            }
        }
        return buffer.toString();
    }

    /**
     * 创建用户数据库
     * 
     * @param db
     */
    private void createUserDB(SQLiteDatabase db) {
        // Any existing userinfo rows are discarded here; upgradeTable keeps them by renaming the
        // table before calling this.
        db.execSQL("DROP TABLE IF EXISTS userinfo");
        String sql = "CREATE TABLE userinfo"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_id"
                + " TEXT NOT NULL UNIQUE,password"
                + " TEXT,loginType"
                + "INTEGER NOT　NULL DEFAULT 0,nike_name"
                + " TEXT, user_img_s TEXT, "
                + "user_img_b TEXT,"
                + "cover TEXT,"
                + "gender TEXT,"
                + "birthday TEXT,"
                + "area TEXT,"
                + "signature TEXT,"
                + "postcouts INTEGER NOT NULL DEFAULT 0,"
                + "followcouts INTEGER NOT NULL DEFAULT 0,"
                + "pursurecouts INTEGER NOT NULL DEFAULT 0,"
                + "friends INTEGER NOT NULL DEFAULT 0,"
                + "favour INTEGER NOT NULL DEFAULT 0,"
                + "unionid TEXT ,"
                + "unionname TEXT,"
                + "unionicon TEXT,"
                + "rolename TEXT,"
                + "rcouns INTEGER NOT NULL DEFAULT 0,"
                + "roleid INTEGER NOT NULL DEFAULT 0,"
                + "isperfectinfo TEXT,"
                + "lv INTEGER NOT NULL DEFAULT 0,"
                + "last_update_time long,"
                + "unionroomname TEXT,"
                + "score TEXT,"
                + "power_value TEXT,"
                + "is_vip INTEGER NOT NULL DEFAULT 0,"
                + "honor_value TEXT,"
                + "flowers TEXT);";
        db.execSQL(sql);
    }

    /**
     * 建立消息表
     * 
     * @param db
     */
    private void createMessageDB(SQLiteDatabase db) {
        // drop old table
        db.execSQL("DROP TABLE IF EXISTS message");

        // create new table
        String sql = "CREATE TABLE message"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,messageId TEXT NOT NULL UNIQUE,"
                + "participantId TEXT NOT NULL, " + "roomId TEXT, "
                + "subject TEXT," + "body TEXT,"
                + "contentType INTEGER NOT NULL DEFAULT 0,"
                + "direction INTEGER NOT NULL DEFAULT 0," + "sendTime INTEGER "
                + " NOT NULL, " + "localPath TEXT,"
                + "length INTEGER NOT NULL DEFAULT 0,"
                + "status INTEGER NOT NULL DEFAULT 0," + "owerId TEXT);";

        db.execSQL(sql);
    }

    /**
     * 创建联系人数据库
     * 
     * @param db
     */
    private void createContactDB(SQLiteDatabase db) {
        // drop old table
        db.execSQL("DROP TABLE IF EXISTS roster");

        // create new table
        String sql = "CREATE TABLE roster"
                + "(_id INTEGER PRIMARY KEY AUTOINCREMENT,userJid TEXT ,"
                + "nickName TEXT, avatar TEXT, hd_avatar TEXT,signature TEXT,"
                + "itemStatus TEXT,gender INTEGER NOT NULL DEFAULT 0,"
                + "age INTEGER NOT NULL DEFAULT 0,"
                + "unreadMessagesCount INTEGER NOT NULL DEFAULT 0,"
                + "recentMessage TEXT,lastActiveTime INTEGER NOT NULL DEFAULT 0,"
                + "updatedTime INTEGER NOT NULL DEFAULT 0,"
                + "attentionType INTEGER NOT NULL DEFAULT 0,"
                + "owerId TEXT,"
                + "CONSTRAINT uq_userJid_owerId UNIQUE(userJid,owerId));";
        // The unique pair lets one userJid appear once per owerId, so the same contact can exist
        // for several owners, while an insert repeating a pair fails.
        db.execSQL(sql);
    }

    /**
     * 做表格 备份
     * 
     * @param db
     * @param tableName
     *            表格的名称
     * @param columns
     *            表格的数据列
     */
    protected void upgradeTable(SQLiteDatabase db, String tableName,
            String columns) {
        // Everything from rename to drop runs in one transaction; any exception is printed instead
        // of thrown, and endTransaction without the success mark then rolls back, leaving the old
        // table as it was.
        try {
            // 开启数据库事务
            db.beginTransaction();
            // A table the old version did not have is only created.
            if (columns.length() == 0) {
                createTable(db, tableName);
                db.setTransactionSuccessful();
                return;
            }
            // 表格临时名称
            String tempTableName = tableName + "_temp";
            // TABLE_NAME 重命名
            String sql = "ALTER TABLE " + tableName + " RENAME TO "
                    + tempTableName;
            // Renaming moves the old rows out of reach of the DROP at the top of each create
            // method.
            db.execSQL(sql);

            // 根据dbTablename 建立新表格
            createTable(db, tableName);

            // Columns the new schema dropped are left behind.
            List<String> kept = new ArrayList<String>(Arrays.asList(columns.split(",")));
            // Keeps only old columns the recreated table still has, in the old order; e.g. old
            // _id,userJid,nick against a new table without nick leaves _id,userJid, and copying
            // _id keeps row ids.
            kept.retainAll(Arrays.asList(getColumnNames(db, tableName)));
            columns = TextUtils.join(",", kept);
            // 备份内容
            sql = "INSERT INTO " + tableName + " (" + columns + ") "
                    + " SELECT " + columns + " FROM " + tempTableName;
            // Copies the old columns that the new schema still has. Newly added columns take their
            // defaults, so a new NOT NULL column needs a DEFAULT.
            db.execSQL(sql);
            // 删除临时表格
            sql = "DROP TABLE IF EXISTS " + tempTableName;
            // The renamed copy is dropped only after the copy succeeded; if the insert throws, the
            // rollback restores the original table name.
            db.execSQL(sql);
            // 设置事务已经被提交
            db.setTransactionSuccessful();
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // 结束事务
            db.endTransaction();
        }
    }

    /**
     * Only the three shown table names create anything; any other name does nothing.
     */
    private void createTable(SQLiteDatabase db, String tableName) {
        // 联系人表格
        if ("roster".equals(tableName)) {
            createContactDB(db);
        }
        // 消息表格
        else if ("message".equals(tableName)) {
            createMessageDB(db);
        } else if ("userinfo".equals(tableName)) {
            createUserDB(db);
        }
    }

    /**
     * 获取某一表格所有列
     * 
     * @param db
     * @param tableName
     * @return
     */
    protected String[] getColumnNames(SQLiteDatabase db, String tableName) {
        String[] columnNames = null;
        Cursor cs = null;
        try {
            // 使用SQL语句获取
            cs = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (cs != null) {
                // 获取表格中列名
                int columnIndex = cs.getColumnIndex("name");
                if (-1 != columnIndex) {
                    // Sized from the row count, so the array holds exactly one entry per column.
                    columnNames = new String[cs.getCount()];
                    int i = 0;
                    for (cs.moveToFirst(); !cs.isAfterLast(); cs.moveToNext()) {
                        columnNames[i] = cs.getString(columnIndex);
                        i++;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                if (null != cs && !cs.isClosed()) {
                    cs.close();
                }
            } catch (Exception ex) {

            }
        }
        // Null comes back only if the query threw or had no name column.
        return columnNames;
    }
}
