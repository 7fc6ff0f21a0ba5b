/*
 * Keeps a local SQLite copy of album photos, one row per photo, each tagged with the current
 * user's id so rows of different accounts stay apart in the one file. Reads return the current
 * user's rows in insertion order, marked as already added. insertOrDelect applies a mixed list
 * inside one transaction by routing each item to the single-photo insert or delete method. The
 * helper must be released through closeDatabase.
 */
package com.lanravio.alliance.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.User;
import com.lanravio.alliance.api.response.PhotoDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * 当前用户相册图片的本地副本
 */
public class DBPersistentHelper {

    private static final String DB_NAME = "fans-albums.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "albums";

    /**
     * Built with the application context, so holding this helper does not keep the passed Context
     * alive.
     */
    private final SQLiteOpenHelper openHelper;

    public DBPersistentHelper(Context context) {
        openHelper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Runs only when the file is first created; AUTOINCREMENT gives rows rising _id
                // values, which queryAlbumsImages uses for ordering.
                db.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " user_id TEXT, photo_id TEXT, web_path_b TEXT, web_path_s TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Falls back to the empty string when there is no user or the user has no id, so selection
     * arguments are never null; rows written then are filed under that empty id.
     */
    private String userId() {
        User user = FansApplaction.getInstance().getUser_2();
        String id = user == null ? null : user.getId();
        return id == null ? "" : id;
    }

    public List<PhotoDetail> queryAlbumsImages() {
        List<PhotoDetail> photos = new ArrayList<PhotoDetail>();
        Cursor c = openHelper.getReadableDatabase().query(TABLE, new String[] { "photo_id", "web_path_b", "web_path_s" },
                "user_id = ?", new String[] { userId() }, null, null, "_id ASC");
        try {
            while (c.moveToNext()) {
                PhotoDetail detail = new PhotoDetail();
                detail.setId(c.getString(0));
                detail.setWeb_path_b(c.getString(1));
                detail.setWeb_path_s(c.getString(2));
                detail.setStatus(PhotoDetail.photoType.ISADD);
                photos.add(detail);
            }
        } finally {
            c.close();
        }
        return photos;
    }

    /** status "1" adds the photo, "2" removes it */
    public void insertOrDelect(List<PhotoDetail> photos) {
        if (photos == null) return;
        SQLiteDatabase db = openHelper.getWritableDatabase();
        // The insert and delete methods call getWritableDatabase on the same helper, which returns
        // this same open connection, so their writes join this transaction and are committed
        // together or not at all.
        db.beginTransaction();
        try {
            for (PhotoDetail photo : photos) {
                // Any status other than ISDELECT, including null, leads to an insert.
                if (PhotoDetail.photoType.ISDELECT.equals(photo.getStatus())) {
                    delectAlbumsImagePath(photo.getId());
                } else {
                    insertAlbumsPath(photo);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void insertAlbumsPath(PhotoDetail photo) {
        SQLiteDatabase db = openHelper.getWritableDatabase();
        String user = userId();
        // The duplicate check runs only for a non-null photo id; a photo with a null id is
        // inserted on every call.
        if (photo.getId() != null) {
            Cursor c = db.query(TABLE, new String[] { "_id" }, "user_id = ? AND photo_id = ?",
                    new String[] { user, photo.getId() }, null, null, null);
            boolean exists = c.moveToFirst();
            c.close();
            if (exists) return;
        }
        ContentValues values = new ContentValues();
        values.put("user_id", user);
        values.put("photo_id", photo.getId());
        values.put("web_path_b", photo.getWeb_path_b());
        values.put("web_path_s", photo.getWeb_path_s());
        db.insert(TABLE, null, values);
    }

    public void delectAlbumsImagePath(String id) {
        if (id == null) return;
        openHelper.getWritableDatabase().delete(TABLE, "user_id = ? AND photo_id = ?", new String[] { userId(), id });
    }

    public void closeDatabase() {
        openHelper.close();
    }
}
