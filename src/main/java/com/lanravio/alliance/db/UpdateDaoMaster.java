/*
 * Upgrades the greenDAO schema in place instead of discarding tables:
 * UpdateDevOpenHelper.onUpgrade calls upgradeTables, which checks eight known tables in turn. An
 * existing table is rebuilt by upgradeTable from the column list that getColumnNames reads and
 * buildColumnsString joins; a missing table is created fresh. createTable and dropTables map each
 * name to its generated DAO, so a new table must be added there and in upgradeTables. Each rebuild
 * runs in its own transaction, so one failed table rolls back alone.
 */
package com.lanravio.alliance.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.lanravio.alliance.db.greendao.DaoMaster;
import com.lanravio.alliance.db.greendao.GDAtMessageDao;
import com.lanravio.alliance.db.greendao.GDPostRepliedNotificationDao;
import com.lanravio.alliance.db.greendao.GDRecentMessageDao;
import com.lanravio.alliance.db.greendao.GDUnionDetailDao;
import com.lanravio.alliance.db.greendao.GDUnionMemberDao;
import com.lanravio.alliance.db.greendao.GDUnionPostItemDao;
import com.lanravio.alliance.db.greendao.GDUserAddressDao;
import com.lanravio.alliance.db.greendao.GDUserUnionsDao;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UpdateDaoMaster extends DaoMaster {

    public UpdateDaoMaster(SQLiteDatabase db) {
        super(db);

    }
    
    /**
     * 创建以及升级 表
     * @param db
     */
    private static void upgradeTables(SQLiteDatabase db){
    	// Each createTable here passes false, so there is no IF NOT EXISTS guard; it runs only
    	// when getColumnNames returned null for that table.
    	try {
            String[] columns_0 = getColumnNames(db, "RECENT_MESSAGE");
            if(columns_0 != null)
                upgradeTable(db, "RECENT_MESSAGE", buildColumnsString(columns_0));
            else
                GDRecentMessageDao.createTable(db, false);

            String[] columns_1 = getColumnNames(db, "POST_REPLIED_NOTIFICATION");
            if(columns_1 != null)
                upgradeTable(db, "POST_REPLIED_NOTIFICATION", buildColumnsString(columns_1));
            else
                GDPostRepliedNotificationDao.createTable(db, false);

            String[] columns_2 = getColumnNames(db, "UNION_POST_ITEM");
            if(columns_2 != null)
                upgradeTable(db, "UNION_POST_ITEM", buildColumnsString(columns_2));
            else
                GDUnionPostItemDao.createTable(db, false);
            
            String[] columns_3 = getColumnNames(db, "AT_MESSAGE");
            if(columns_3 != null)
                upgradeTable(db, "AT_MESSAGE", buildColumnsString(columns_3));
            else
                GDAtMessageDao.createTable(db, false);
            
            String[] columns_4 = getColumnNames(db, "UNION_DETAIL");
            if(columns_4 != null)
                upgradeTable(db, "UNION_DETAIL", buildColumnsString(columns_4));
            else
                GDUnionDetailDao.createTable(db, false);
            
            String[] columns_5 = getColumnNames(db, "USER_ADDRESS");
            if(columns_5 != null)
                upgradeTable(db, "USER_ADDRESS", buildColumnsString(columns_5));
            else
                GDUserAddressDao.createTable(db, false);
            
            String[] columns_6 = getColumnNames(db, "USER_UNIONS");
            if(columns_6 != null)
                upgradeTable(db, "USER_UNIONS", buildColumnsString(columns_6));
            else
                GDUserUnionsDao.createTable(db, false);
            
            String[] columns_7 = getColumnNames(db, "UNION_MEMBER");
            if(columns_7 != null)
                upgradeTable(db, "UNION_MEMBER", buildColumnsString(columns_7));
            else
                GDUnionMemberDao.createTable(db, false);
            
		} catch (SQLException e) {
			// SQLExceptions reaching here come from the createTable calls, since getColumnNames
			// and upgradeTable catch their own; rethrowing sends them on to onUpgrade's caller.
			throw e;
		}
    }

    protected static String[] getColumnNames(SQLiteDatabase db, String tableName) {
        String[] namelist = null;
        Cursor c = null;
        try {
            // The table name is concatenated into the SQL, so it must be a plain identifier; every
            // caller in this class passes one of the fixed names.
            c = db.rawQuery("PRAGMA table_info(" + tableName + ")", null);
            if (null != c) {
                int columnIndex = c.getColumnIndex("name");
                if (-1 == columnIndex || c.getCount() == 0) {
                    return null;
                }

                int index = 0;
                namelist = new String[c.getCount()];
                for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                    namelist[index++] = c.getString(columnIndex);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Errors from close are ignored so they cannot replace the result already built.
            try {
                if (null != c && !c.isClosed()) {
                    c.close();
                }
            } catch (Exception e) {
            }
        }
        return namelist;

    }

    /**
     * Joins with commas and no spaces, e.g. {"_id","BODY","TYPE"} gives "_id,BODY,TYPE".
     * upgradeTable later splits on ",", so the two formats must stay matched.
     */
    private static String buildColumnsString(String[] colums) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < colums.length; i++) {
            builder.append(colums[i]);
            if (i != colums.length - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }
    
    /**
     * Rename, create the current schema, copy the old columns that the new schema still has, then
     * drop the copy, all in one transaction. New columns take their defaults. On any failure
     * setTransactionSuccessful is skipped, so endTransaction rolls back and the original table is
     * left untouched. The error is only printed, never reported to the caller.
     */
    protected static void upgradeTable(SQLiteDatabase db, String tableName, String columns){

        try {
            db.beginTransaction();

            // For example, "RECENT_MESSAGE" is moved aside as "RECENT_MESSAGE_temp".
            String tempName = tableName + "_temp";
            String altersql = "ALTER TABLE " + tableName + " RENAME TO " + tempName;
            
            db.execSQL(altersql);
            
            // The rename has already freed the name, and ifExists true keeps this drop from
            // failing because of that.
            dropTables(db, tableName, true);
            
            // Unknown names create nothing, which makes the copy below fail and roll back.
            createTable(db, tableName, true);
            
            // Columns the current schema dropped are left behind.
            List<String> kept = new ArrayList<String>(Arrays.asList(columns.split(",")));
            // Example: old columns "_id,BODY,OLD" against new columns _id, BODY and NEW leave
            // "_id,BODY". Kept names stay in the old table's order.
            kept.retainAll(Arrays.asList(getColumnNames(db, tableName)));
            columns = TextUtils.join(",", kept);
            
            // Listing the columns on both sides copies by name rather than by position, so
            // reordered columns still land in the right place.
            String sql = "INSERT INTO "
                    + tableName + " (" + columns + ")  SELECT " + columns + " FROM " + tempName;
            
            db.execSQL(sql);

            db.execSQL("DROP TABLE IF EXISTS " + tempName);
            db.setTransactionSuccessful();
        }
        catch (SQLException e) {
            e.printStackTrace();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            db.endTransaction();
        }
    }

    
    /**
     * Dispatches on exact, case-sensitive table names to each DAO's createTable; ifnotext true
     * asks for the IF NOT EXISTS form.
     */
    private static void createTable (SQLiteDatabase db, String tableName, boolean ifnotext) {
        if("RECENT_MESSAGE".equals(tableName)){
            GDRecentMessageDao.createTable(db, ifnotext);
        } else if("POST_REPLIED_NOTIFICATION".equals(tableName)){
            GDPostRepliedNotificationDao.createTable(db, ifnotext);
        } else if("UNION_POST_ITEM".equals(tableName)){
            GDUnionPostItemDao.createTable(db, ifnotext);
        } else if("AT_MESSAGE".equals(tableName)){
            GDAtMessageDao.createTable(db,ifnotext);
        } else if("UNION_DETAIL".equals(tableName)){
            GDUnionDetailDao.createTable(db,ifnotext);
        }else if("USER_ADDRESS".equals(tableName)){
            GDUserAddressDao.createTable(db,ifnotext);
        }else if("USER_UNIONS".equals(tableName)){
            GDUserUnionsDao.createTable(db,ifnotext);
        }else if("UNION_MEMBER".equals(tableName)){
            GDUnionMemberDao.createTable(db,ifnotext);
        }
    }

    /**
     * Uses the same name dispatch as createTable. It is public so other code can drop one table by
     * name; unknown names do nothing.
     */
    public static void dropTables(SQLiteDatabase db, String tableName, boolean ifExists) {
        if("RECENT_MESSAGE".equals(tableName)){
            GDRecentMessageDao.dropTable(db, ifExists);
        } else if("POST_REPLIED_NOTIFICATION".equals(tableName)){
            GDPostRepliedNotificationDao.dropTable(db, ifExists);
        } else if("UNION_POST_ITEM".equals(tableName)){
            GDUnionPostItemDao.dropTable(db, ifExists);
        } else if("AT_MESSAGE".equals(tableName)){
            GDAtMessageDao.dropTable(db,ifExists);
        } else if("UNION_DETAIL".equals(tableName)){
            GDUnionDetailDao.dropTable(db,ifExists);
        }else if("USER_ADDRESS".equals(tableName)){
            GDUserAddressDao.dropTable(db,ifExists);
        }else if("USER_UNIONS".equals(tableName)){
            GDUserUnionsDao.dropTable(db,ifExists);
        }else if("UNION_MEMBER".equals(tableName)){
            GDUnionMemberDao.dropTable(db,ifExists);
        }
    }
    
    public static class UpdateDevOpenHelper extends DaoMaster.DevOpenHelper {

        public UpdateDevOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
            super(context, name, factory);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        	// Versions are not consulted: every upgrade runs the full table check whatever
        	// oldVersion and newVersion are, and the parent's onUpgrade is not called. If
        	// upgradeTables throws, this log line is not reached.
        	UpdateDaoMaster.upgradeTables(db);
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by update tables");
        }
    }
}
