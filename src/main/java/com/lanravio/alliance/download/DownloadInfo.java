/*
 * Copies one download row out of a cursor so that DownloadManager can drive a transfer and report
 * progress; the fields are public and do not follow later changes to the row.
 */
package com.lanravio.alliance.download;

import android.database.Cursor;

/**
 * One row of the download table.
 */
public class DownloadInfo {

    public long mId;
    public String mUri;
    public String mTitle;
    public String mDescription;
    public String mPackageName;
    public String mMimeType;
    public int mDestination;
    public int mSourceType;
    public int mStatus;
    public long mCurrentBytes;
    /**
     * Holds -1 while the size is unknown, as written by a new request and by a transfer whose
     * response carries no length.
     */
    public long mTotalBytes;
    /**
     * Stays null until a transfer has started and written the save path into the row.
     */
    public String mLocalPath;

    /**
     * The cursor must already be on a row and must include every column read here, because
     * getColumnIndexOrThrow throws IllegalArgumentException for a missing column;
     * DownloadManager's queries pass a null projection for this reason.
     */
    static DownloadInfo fromCursor(Cursor c) {
        DownloadInfo info = new DownloadInfo();
        info.mId = c.getLong(c.getColumnIndexOrThrow(DownloadProvider.DownloadTableMetaData._ID));
        info.mUri = c.getString(c.getColumnIndexOrThrow(DownloadProvider.DownloadTableMetaData.URI));
        info.mTitle = c.getString(c.getColumnIndexOrThrow(DownloadProvider.DownloadTableMetaData.TITLE));
        info.mDescription = c.getString(c.getColumnIndexOrThrow(DownloadProvider.DownloadTableMetaData.DESCRIPTION));
        info.mPackageName = c.getString(c.getColumnIndexOrThrow(DownloadProvider.DownloadTableMetaData.PACKAGE_NAME));
        info.mMimeType = c.getString(c.getColumnIndexOrThrow(DownloadProvider.DownloadTableMetaData.MIME_TYPE));
        info.mDestination = c.getInt(c.getColumnIndexOrThrow(DownloadProvider.DownloadTableMetaData.DESTINATION));
        info.mSourceType = c.getInt(c.getColumnIndexOrThrow(DownloadProvider.DownloadTableMetaData.SOURCE_TYPE));
        info.mStatus = c.getInt(c.getColumnIndexOrThrow(DownloadProvider.DownloadTableMetaData.STATUS));
        info.mCurrentBytes = c.getLong(c.getColumnIndexOrThrow(DownloadProvider.DownloadTableMetaData.CURRENT_BYTES));
        info.mTotalBytes = c.getLong(c.getColumnIndexOrThrow(DownloadProvider.DownloadTableMetaData.TOTAL_BYTES));
        info.mLocalPath = c.getString(c.getColumnIndexOrThrow(DownloadProvider.DownloadTableMetaData.LOCAL_PATH));
        return info;
    }

    /**
     * Percent downloaded, 0 while the total is unknown (0 or less). The float cast comes before the
     * division, so 512 of 2048 bytes gives 25 rather than 0.
     */
    public int percent() {
        return mTotalBytes > 0 ? (int) ((float) mCurrentBytes / mTotalBytes * 100) : 0;
    }
}
