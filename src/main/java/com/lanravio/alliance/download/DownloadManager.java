/*
 * Keeps download requests as rows in the provider's table and runs each transfer on a two-thread
 * pool, resuming from the bytes already on disk with an HTTP Range request. enqueue inserts a row
 * and starts it, resumeDownload restarts an existing id, and remove drops the id from the active
 * set so its worker stops mid-copy. mActive is shared between callers and workers: an id stays in
 * it from start until its transfer returns, which keeps one id from running twice. Rows are read
 * back through query and written through update, so every progress step goes through the provider.
 */
package com.lanravio.alliance.download;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.lanravio.alliance.download.DownloadProvider.DownloadTableMetaData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Queues downloads in DownloadProvider's table and transfers them on worker threads into the
 * download cache directory (Helper.generateSaveFile of the request's title), updating the row's
 * status and progress as it goes. Source type 0 = chat voice records, 1 = songs (and their
 * covers).
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";
    public static final int SOURCE_TYPE_RECORDING = 0;
    public static final int SOURCE_TYPE_AUDIO = 1;

    /**
     * Builder for a new row; each setter returns this for chaining, and fields left unset stay
     * null, 0 or false.
     */
    public static class DownloadRequest {
        private final Uri uri;
        private String packageName;
        private String title;
        private String description;
        private String mimeType;
        private int destination;
        private int sourceType;
        private boolean showRunningNotification;

        public DownloadRequest(Uri uri) {
            this.uri = uri;
        }

        public DownloadRequest setPackageName(String packageName) {
            this.packageName = packageName;
            return this;
        }

        public DownloadRequest setTitle(String title) {
            this.title = title;
            return this;
        }

        public DownloadRequest setDescription(String description) {
            this.description = description;
            return this;
        }

        public DownloadRequest setMimeType(String mimeType) {
            this.mimeType = mimeType;
            return this;
        }

        public DownloadRequest setDestination(int destination) {
            this.destination = destination;
            return this;
        }

        public DownloadRequest setSourceType(int sourceType) {
            this.sourceType = sourceType;
            return this;
        }

        public DownloadRequest setShowRunningNotification(boolean show) {
            this.showRunningNotification = show;
            return this;
        }

        /**
         * When no title is set, the URI's last path segment is used, and this also becomes the
         * saved file's name; progress starts at 0 of -1 (unknown) with pending status.
         */
        ContentValues toContentValues() {
            ContentValues v = new ContentValues();
            v.put(DownloadTableMetaData.URI, uri == null ? null : uri.toString());
            v.put(DownloadTableMetaData.PACKAGE_NAME, packageName);
            v.put(DownloadTableMetaData.TITLE, title != null ? title : (uri == null ? null : uri.getLastPathSegment()));
            v.put(DownloadTableMetaData.DESCRIPTION, description);
            v.put(DownloadTableMetaData.MIME_TYPE, mimeType);
            v.put(DownloadTableMetaData.DESTINATION, destination);
            v.put(DownloadTableMetaData.SOURCE_TYPE, sourceType);
            v.put(DownloadTableMetaData.SHOW_NOTIFICATION, showRunningNotification ? 1 : 0);
            v.put(DownloadTableMetaData.STATUS, DownloadTableMetaData.STATUS_PENDING);
            v.put(DownloadTableMetaData.CURRENT_BYTES, 0);
            v.put(DownloadTableMetaData.TOTAL_BYTES, -1);
            return v;
        }
    }

    private final ContentResolver mResolver;
    /**
     * At most two transfers run at once, and further starts wait in the executor's queue.
     */
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    /** ids being transferred now; removed ids are dropped so their worker stops */
    private final Set<Long> mActive = Collections.synchronizedSet(new HashSet<Long>());

    public DownloadManager(Context context) {
        mResolver = context.getContentResolver();
        // transfers cut off by the end of the last process wait to be resumed
        ContentValues v = new ContentValues();
        v.put(DownloadTableMetaData.STATUS, DownloadTableMetaData.STATUS_PAUSED);
        mResolver.update(DownloadTableMetaData.CONTENT_URI, v, DownloadTableMetaData.STATUS + " = ?",
                new String[] { String.valueOf(DownloadTableMetaData.STATUS_RUNNING) });
    }

    /**
     * Returns the new row id, or -1 when the provider's insert gave back no URI; the transfer
     * starts right away.
     */
    public long enqueue(DownloadRequest request) {
        Uri row = mResolver.insert(DownloadTableMetaData.CONTENT_URI, request.toContentValues());
        if (row == null) {
            return -1;
        }
        long id = ContentUris.parseId(row);
        start(id);
        return id;
    }

    /**
     * Nothing happens while the id is already running, and transfer leaves alone a row that has
     * already succeeded.
     */
    public void resumeDownload(long id) {
        start(id);
    }

    /** removes the row and its file */
    public void remove(long id) {
        // The id is dropped first so that a running worker notices on its next read and deletes
        // its partial file; the row is read before the delete so that its path is still known.
        mActive.remove(id);
        DownloadInfo info = query(id);
        mResolver.delete(ContentUris.withAppendedId(DownloadTableMetaData.CONTENT_URI, id), null, null);
        if (info != null && info.mLocalPath != null) {
            new File(info.mLocalPath).delete();
        }
    }

    /** all song downloads (source type 1), by title */
    public HashMap<String, DownloadInfo> getDownloadingAudio() {
        return queryBySourceType(SOURCE_TYPE_AUDIO);
    }

    /** all chat voice record downloads (source type 0), by title */
    public HashMap<String, DownloadInfo> getDownloadingRecording() {
        return queryBySourceType(SOURCE_TYPE_RECORDING);
    }

    /**
     * Titles are the map keys, so when two rows share a title, the one with the higher id wins
     * because it is read last in ascending order; a null cursor gives an empty map.
     */
    private HashMap<String, DownloadInfo> queryBySourceType(int sourceType) {
        HashMap<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();
        Cursor c = mResolver.query(DownloadTableMetaData.CONTENT_URI, null, DownloadTableMetaData.SOURCE_TYPE + " = ?",
                new String[] { String.valueOf(sourceType) }, DownloadTableMetaData._ID + " ASC");
        if (c == null) {
            return map;
        }
        try {
            while (c.moveToNext()) {
                DownloadInfo info = DownloadInfo.fromCursor(c);
                map.put(info.mTitle, info);
            }
        } finally {
            c.close();
        }
        return map;
    }

    /**
     * Returns null when the row is gone or no cursor could be obtained.
     */
    private DownloadInfo query(long id) {
        Cursor c = mResolver.query(ContentUris.withAppendedId(DownloadTableMetaData.CONTENT_URI, id), null, null, null, null);
        if (c == null) {
            return null;
        }
        try {
            return c.moveToFirst() ? DownloadInfo.fromCursor(c) : null;
        } finally {
            c.close();
        }
    }

    private void start(final long id) {
        // add returns false when the id is already present, so a second start for a running
        // download does nothing.
        if (!mActive.add(id)) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    transfer(id);
                } finally {
                    // Removing the id in finally frees it even when transfer throws, so a later
                    // resumeDownload can start it again.
                    mActive.remove(id);
                }
            }
        });
    }

    private void update(long id, ContentValues v) {
        mResolver.update(ContentUris.withAppendedId(DownloadTableMetaData.CONTENT_URI, id), v, null, null);
    }

    private void setStatus(long id, int status) {
        ContentValues v = new ContentValues();
        v.put(DownloadTableMetaData.STATUS, status);
        update(id, v);
    }

    /**
     * Reads the row, prepares the file, requests the remaining bytes and copies them while writing
     * progress; how the transfer ends decides the final status.
     */
    private void transfer(long id) {
        DownloadInfo info = query(id);
        if (info == null || DownloadTableMetaData.isStatusSuccess(info.mStatus)) {
            return;
        }
        HttpURLConnection conn = null;
        try {
            String path = Helper.generateSaveFile(info.mTitle, info.mMimeType, info.mDestination, 0, info.mSourceType);
            File file = new File(path);
            // Resumes only from bytes that are both on disk and recorded: a 3000-byte file with
            // 2048 recorded gives have = 2048, while a missing file or 0 recorded gives 0.
            long have = file.exists() && info.mCurrentBytes > 0 ? Math.min(file.length(), info.mCurrentBytes) : 0;

            ContentValues v = new ContentValues();
            v.put(DownloadTableMetaData.STATUS, DownloadTableMetaData.STATUS_RUNNING);
            v.put(DownloadTableMetaData.LOCAL_PATH, path);
            // The path is stored before the connection opens, so remove can find the file even if
            // the transfer then fails.
            update(id, v);

            conn = (HttpURLConnection) new URL(info.mUri).openConnection();
            conn.setConnectTimeout(20000);
            conn.setReadTimeout(20000);
            if (have > 0) {
                conn.setRequestProperty("Range", "bytes=" + have + "-");
            }
            int code = conn.getResponseCode();
            // A 206 answer to a Range request means the server honoured it; a 200 means the whole
            // body is coming, so the copy restarts from byte 0 and overwrites the file.
            boolean append = have > 0 && code == HttpURLConnection.HTTP_PARTIAL;
            if (code != HttpURLConnection.HTTP_OK && !append) {
                throw new IOException("HTTP " + code + " for " + info.mUri);
            }
            if (!append) {
                have = 0;
            }
            long length = conn.getContentLength();
            // The total is what is kept plus what is coming: have = 2048 and a 1000-byte body give
            // 3048, and a missing Content-Length gives -1.
            long total = length < 0 ? -1 : have + length;
            // Called again with the body length to check the directory and its free space; the
            // path it returns equals path.
            Helper.generateSaveFile(info.mTitle, info.mMimeType, info.mDestination, Math.max(length, 0), info.mSourceType);

            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(file, append);
            long current = have;
            long lastUpdate = 0;
            try {
                if (append) {
                    // Cuts off any bytes written past the recorded count, so the appended body
                    // lines up with the Range offset.
                    out.getChannel().truncate(have);
                }
                byte[] buf = new byte[16 * 1024];
                int n;
                while ((n = in.read(buf)) != -1) {
                    // Checked before each write, so a removed download stops within one read and
                    // leaves no file behind.
                    if (!mActive.contains(id)) {
                        // removed meanwhile
                        out.close();
                        file.delete();
                        return;
                    }
                    out.write(buf, 0, n);
                    current += n;
                    long now = System.currentTimeMillis();
                    // Progress is written at most about twice a second, which limits provider
                    // updates and change notifications.
                    if (now - lastUpdate > 500) {
                        lastUpdate = now;
                        ContentValues p = new ContentValues();
                        p.put(DownloadTableMetaData.CURRENT_BYTES, current);
                        p.put(DownloadTableMetaData.TOTAL_BYTES, total);
                        update(id, p);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            ContentValues done = new ContentValues();
            done.put(DownloadTableMetaData.CURRENT_BYTES, current);
            // The total is set to the bytes actually received, which also fills it in when the
            // length was unknown.
            done.put(DownloadTableMetaData.TOTAL_BYTES, current);
            done.put(DownloadTableMetaData.STATUS, DownloadTableMetaData.STATUS_SUCCESS);
            update(id, done);
        } catch (Helper.GenerateSaveFileError e) {
            // Problems with the name, the directory or free space mark the row as an error rather
            // than as paused.
            Log.e(TAG, "download " + id + " failed", e);
            setStatus(id, DownloadTableMetaData.STATUS_ERROR);
        } catch (IOException e) {
            Log.e(TAG, "download " + id + " failed", e);
            // kept for resumeDownload
            setStatus(id, DownloadTableMetaData.STATUS_PAUSED);
        } catch (RuntimeException e) {
            // Other runtime failures, such as a connection that fails the HttpURLConnection cast,
            // also end in error.
            Log.e(TAG, "download " + id + " failed", e);
            setStatus(id, DownloadTableMetaData.STATUS_ERROR);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
