/*
 * Stores downloads in one SQLite table and serves it through two URI forms: the whole table, and a
 * single row by numeric id. Query, update and delete all pass through where, which adds an id
 * condition for row URIs to any caller selection; insert accepts only the table URI. Writes notify
 * observers of the URI they touched, and query results are wrapped in ReadOnlyCursorWrapper and
 * registered for those notifications.
 */
package com.lanravio.alliance.download;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.BaseColumns;

import com.lanravio.alliance.db.provider.ReadOnlyCursorWrapper;
import com.lanravio.alliance.db.provider.SqlSelection;

/**
 * The table of downloads. Every change notifies DownloadTableMetaData.CONTENT_URI (and the row's
 * URI below it).
 */
public class DownloadProvider extends ContentProvider {

    public static final String AUTHORITY = "com.lanravio.alliance.downloads";

    private static final String DB_NAME = "downloads.db";
    private static final int DB_VERSION = 1;

    /**
     * Column names and status codes shared with DownloadManager and DownloadInfo; the _ID column
     * comes from BaseColumns.
     */
    public static class DownloadTableMetaData implements BaseColumns {
        public static final String TABLE_NAME = "downloads";
        public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/" + TABLE_NAME);

        public static final String URI = "uri";
        public static final String TITLE = "title";
        public static final String DESCRIPTION = "description";
        public static final String PACKAGE_NAME = "package_name";
        public static final String MIME_TYPE = "mime_type";
        public static final String DESTINATION = "destination";
        public static final String SOURCE_TYPE = "source_type";
        public static final String SHOW_NOTIFICATION = "show_notification";
        public static final String STATUS = "status";
        public static final String CURRENT_BYTES = "current_bytes";
        public static final String TOTAL_BYTES = "total_bytes";
        public static final String LOCAL_PATH = "local_path";

        public static final int STATUS_PENDING = 190;
        public static final int STATUS_RUNNING = 192;
        public static final int STATUS_PAUSED = 193;
        public static final int STATUS_SUCCESS = 200;
        public static final int STATUS_ERROR = 400;

        public static boolean isStatusSuccess(int status) {
            return status == STATUS_SUCCESS;
        }

        /** waiting to be (re)started: pending or paused */
        public static boolean isStatusPending(int status) {
            // Paused counts as pending, so rows paused after a failed or interrupted transfer are
            // reported as waiting, just like new ones.
            return status == STATUS_PENDING || status == STATUS_PAUSED;
        }
    }

    /**
     * Match codes returned by sUriMatcher; UriMatcher.NO_MATCH means that neither form matched.
     */
    private static final int DOWNLOADS = 1;
    private static final int DOWNLOAD_ID = 2;
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    static {
        sUriMatcher.addURI(AUTHORITY, DownloadTableMetaData.TABLE_NAME, DOWNLOADS);
        // The # wildcard matches only a numeric segment, so ".../downloads/abc" is an unknown URI.
        sUriMatcher.addURI(AUTHORITY, DownloadTableMetaData.TABLE_NAME + "/#", DOWNLOAD_ID);
    }

    private SQLiteOpenHelper mOpenHelper;

    @Override
    public boolean onCreate() {
        // The database file and table are created on the first getReadableDatabase or
        // getWritableDatabase call, not here.
        mOpenHelper = new SQLiteOpenHelper(getContext(), DB_NAME, null, DB_VERSION) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // The defaults mirror DownloadRequest's initial values: pending status, 0 current
                // bytes and a total of -1.
                db.execSQL("CREATE TABLE " + DownloadTableMetaData.TABLE_NAME + " ("
                        + DownloadTableMetaData._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                        + DownloadTableMetaData.URI + " TEXT, "
                        + DownloadTableMetaData.TITLE + " TEXT, "
                        + DownloadTableMetaData.DESCRIPTION + " TEXT, "
                        + DownloadTableMetaData.PACKAGE_NAME + " TEXT, "
                        + DownloadTableMetaData.MIME_TYPE + " TEXT, "
                        + DownloadTableMetaData.DESTINATION + " INTEGER DEFAULT 0, "
                        + DownloadTableMetaData.SOURCE_TYPE + " INTEGER DEFAULT 0, "
                        + DownloadTableMetaData.SHOW_NOTIFICATION + " INTEGER DEFAULT 0, "
                        + DownloadTableMetaData.STATUS + " INTEGER DEFAULT " + DownloadTableMetaData.STATUS_PENDING + ", "
                        + DownloadTableMetaData.CURRENT_BYTES + " INTEGER DEFAULT 0, "
                        + DownloadTableMetaData.TOTAL_BYTES + " INTEGER DEFAULT -1, "
                        + DownloadTableMetaData.LOCAL_PATH + " TEXT)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    /**
     * Throws IllegalArgumentException for unknown URIs; for a row URI the id is bound after the
     * caller's arguments, e.g. ".../downloads/5" with "status = ?" and {"192"} gives "(status = ?)
     * AND (_id = ?)" with {"192", "5"}.
     */
    private SqlSelection where(Uri uri, String selection, String[] selectionArgs) {
        int match = sUriMatcher.match(uri);
        if (match == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        SqlSelection s = new SqlSelection();
        s.appendClause(selection, selectionArgs);
        if (match == DOWNLOAD_ID) {
            s.appendClause(DownloadTableMetaData._ID + " = ?", new String[] { uri.getLastPathSegment() });
        }
        return s;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SqlSelection s = where(uri, selection, selectionArgs);
        // An empty selection becomes an empty where string, which SQLiteDatabase treats as no
        // filter, so the table URI with no selection returns every row.
        Cursor c = mOpenHelper.getReadableDatabase().query(DownloadTableMetaData.TABLE_NAME, projection,
                s.getSelection(), s.getParameters(), null, null, sortOrder);
        if (c != null) {
            c = new ReadOnlyCursorWrapper(c);
            // Registers the cursor for change notifications on the queried URI, which the writes
            // below send.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public String getType(Uri uri) {
        // Any URI that is not a row URI, unknown ones included, reports the directory type.
        return sUriMatcher.match(uri) == DOWNLOAD_ID ? "vnd.android.cursor.item/download" : "vnd.android.cursor.dir/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Inserting through a row URI is rejected, because the table assigns the id.
        if (sUriMatcher.match(uri) != DOWNLOADS) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        long id = mOpenHelper.getWritableDatabase().insert(DownloadTableMetaData.TABLE_NAME, null, values);
        // SQLiteDatabase.insert returns -1 on failure; the null returned here makes
        // DownloadManager.enqueue give -1.
        if (id < 0) {
            return null;
        }
        Uri row = ContentUris.withAppendedId(DownloadTableMetaData.CONTENT_URI, id);
        // Notifies the new row's URI rather than the URI that was passed in.
        getContext().getContentResolver().notifyChange(row, null);
        return row;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SqlSelection s = where(uri, selection, selectionArgs);
        int count = mOpenHelper.getWritableDatabase().update(DownloadTableMetaData.TABLE_NAME, values,
                s.getSelection(), s.getParameters());
        // Nothing is notified when no row matched, so a progress write to a deleted row stays
        // silent.
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Only rows are removed here; DownloadManager.remove deletes the saved file itself.
        SqlSelection s = where(uri, selection, selectionArgs);
        int count = mOpenHelper.getWritableDatabase().delete(DownloadTableMetaData.TABLE_NAME,
                s.getSelection(), s.getParameters());
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }
}
