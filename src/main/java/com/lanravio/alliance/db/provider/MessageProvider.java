/*
 * Exposes the single message table through a ContentProvider. A URI is matched either as the whole
 * table ("message") or as one item ("message/<number>"), and for an item the number is added as a
 * messageId condition on top of the caller's selection. Insert, update and delete each notify
 * observers through notifyContentChanged, and query registers its cursor for those notifications
 * so open cursors learn of changes. The nested MessageBuilder maps ChatMessage objects to column
 * values and back using the same column names, and the package's helpers share its DEFALUT_BUILDER
 * instance.
 */
package com.lanravio.alliance.db.provider;

import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class MessageProvider extends ContentProvider{
	
	private static final int MESSAGE_LIST = 0x01;
	private static final int MESSAGE_ID = 0x02;
	
	public static final String AUTHORITY = "fans_message.provider";
    /**
     * MIME types returned by getType: the item type for message/<number>, the directory type for
     * the table.
     */
    private static final String MESSAGE_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/message";
    private static final String MESSAGE_LIST_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/message";
    public static final String DB_TABLE = "message";

    private static final UriMatcher sUriMatcher;

    static {
        sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        sUriMatcher.addURI(AUTHORITY, "message", MESSAGE_LIST);
        // # matches only numeric segments, so getRosterIdFromUri and notifyContentChanged see
        // digits for this code.
        sUriMatcher.addURI(AUTHORITY, "message/#", MESSAGE_ID);
    }
    
    public static final MessageBuilder DEFALUT_BUILDER = new MessageBuilder();
    
	private SQLiteOpenHelper mOpenHelper = null;
	@Override
	public boolean onCreate() {
		// SQLiteOpenHelper opens the database lazily, on the first getReadableDatabase or
		// getWritableDatabase call.
		mOpenHelper = new DatabaseHelper(getContext());
		return false;
	}

	@Override
	public String getType(Uri uri) {
        switch (sUriMatcher.match(uri)) {
        case MESSAGE_LIST:
            return MESSAGE_LIST_TYPE;
        case MESSAGE_ID:
            return MESSAGE_TYPE;
        default:
            throw new IllegalArgumentException("Unknown URI: " + uri);
    }
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
		
        // "_id" is the null-column hack: with empty values SQLite still gets a valid INSERT by
        // writing null into _id. A return of -1 means the insert failed.
        long rowID = db.insert(DB_TABLE, "_id", values);

        final Uri newItem;
        if (rowID == -1) {
            newItem = null;
        } else {
            // notify all listeners of the change and return the new row's URI
        	final int matchUri = sUriMatcher.match(uri);
        	notifyContentChanged(uri, matchUri);
        	
            newItem = ContentUris.withAppendedId(MessageColumns.CONTENT_URI, rowID);
        }
		return newItem;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		 	SQLiteDatabase db = mOpenHelper.getReadableDatabase();
	        
	        final int matchUri = sUriMatcher.match(uri);
	        // An unknown URI fails here rather than falling through to an unfiltered table query.
	        if (matchUri == UriMatcher.NO_MATCH) {
	            throw new IllegalArgumentException("Unknown URI: " + uri);
	        }
	        SqlSelection whereClause = getWhereClause(uri, selection, selectionArgs,
	                matchUri);
	        
	        Cursor ret = db.query(DB_TABLE, projection, whereClause.getSelection(),
	                whereClause.getParameters(), null, null, sortOrder);
	        
	        if (ret != null){
	            // Registers the cursor on the request URI so the notifications sent by insert,
	            // update and delete reach it.
	            ret.setNotificationUri(getContext().getContentResolver(), uri);
	        }
        return ret;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		 SQLiteDatabase db = mOpenHelper.getWritableDatabase();
	        int count;
	        final int matchUri = sUriMatcher.match(uri);
	        switch (matchUri) {
	            case MESSAGE_LIST:
	            case MESSAGE_ID:
	            	// An item URI narrows the caller's selection further by messageId; a table URI
	            	// uses the selection as given.
	            	SqlSelection whereClause = getWhereClause(uri, selection, selectionArgs, matchUri);
	            	count = db.update(DB_TABLE, values, whereClause.getSelection(), whereClause.getParameters());
	            	// Observers are notified even when count is zero.
	            	notifyContentChanged(uri, matchUri);
	                break;
	            default:
	                throw new UnsupportedOperationException("Cannot update URI: " + uri);
	        }
        return count;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = mOpenHelper.getWritableDatabase();
        int count;
        final int matchUri = sUriMatcher.match(uri);
        switch (matchUri) {
            case MESSAGE_LIST:
            case MESSAGE_ID:
            	SqlSelection whereClause = getWhereClause(uri, selection, selectionArgs, matchUri);
            	count = db.delete(DB_TABLE, whereClause.getSelection(), whereClause.getParameters());
            	notifyContentChanged(uri, matchUri);
                break;
            default:
                throw new UnsupportedOperationException("Cannot delete URI: " + uri);
        }
        return count;
	}
	
	private SqlSelection getWhereClause(Uri uri, String selection,
            String[] selectionArgs, int matchUri) {
		SqlSelection sqlSelection = new SqlSelection();
		// The caller's selection goes in first. For message/<number>, a messageId condition is
		// appended with the path number as its argument; for example, message/42 adds "messageId =
		// ?" with "42".
		sqlSelection.appendClause(selection, selectionArgs);
        switch (matchUri) {
            case MESSAGE_LIST:
                break;
            case MESSAGE_ID:
            	sqlSelection.appendClause("messageId = ?", new String[] { getRosterIdFromUri(uri) });
                break;
                
        }
		return sqlSelection;
	}
	
	private String getRosterIdFromUri(Uri uri) {
        // Segment 0 is "message" and segment 1 is the number matched by #.
        return uri.getPathSegments().get(1);
    }
	
	private void notifyContentChanged(Uri uri, int match) {
        Long rowId = null;
        switch (match) {
            case MESSAGE_ID:
                // For an item URI the change is announced on CONTENT_URI plus that number;
                // otherwise it is announced on CONTENT_URI itself.
                rowId = Long.parseLong(getRosterIdFromUri(uri));
                break;
        }
        Uri itemUri = MessageColumns.CONTENT_URI;
        if (rowId != null) {
            itemUri = ContentUris.withAppendedId(itemUri, rowId);
        }
        getContext().getContentResolver().notifyChange(itemUri, null);
    }
	
	/**
	 * Converts between a cursor row and a ChatMessage. build expects the cursor already positioned
	 * on a row, and columns are looked up by name, so projection order does not matter.
	 */
	static class MessageBuilder extends DatabaseBuilder<ChatMessage>{

		@Override
		public ChatMessage build(Cursor c) {
			String id = c.getString(c.getColumnIndex("messageId"));
			String participantId = c.getString(c.getColumnIndex("participantId"));
			String roomId = c.getString(c.getColumnIndex("roomId"));
			int contentType = c.getInt(c.getColumnIndex("contentType"));
			int direction = c.getInt(c.getColumnIndex("direction"));
			String subject = c.getString(c.getColumnIndex("subject"));
			String body = c.getString(c.getColumnIndex("body"));
			String localPath = c.getString(c.getColumnIndex("localPath"));
			int length = c.getInt(c.getColumnIndex("length"));
			int status = c.getInt(c.getColumnIndex("status"));
			long sendTime = c.getLong(c.getColumnIndex("sendTime"));
			String owerId = c.getString(c.getColumnIndex("owerId"));
			
			ChatMessage messageVo = new ChatMessage();
			messageVo.setId(id);
			messageVo.setParticipantId(participantId);
			messageVo.setRoomId(roomId);
			messageVo.setContentType(contentType);
			messageVo.setDirection(direction);
			messageVo.setSubject(subject);
			messageVo.setBody(body);
			messageVo.setStatus(status);
			messageVo.setSendTime(sendTime);
			messageVo.setLocalPath(localPath);
			messageVo.setLength(length);
			messageVo.setOwerId(owerId);
			return messageVo;
		}

		@Override
		public ContentValues deconstruct(ChatMessage t) {
			ContentValues value = new ContentValues();
			value.put("messageId", t.getId());
			value.put("participantId", t.getParticipantId());
			// roomId and subject are left out when empty, so an update keeps whatever those
			// columns already hold instead of overwriting them.
			if(!TextUtils.isEmpty(t.getRoomId()))
				value.put("roomId", t.getRoomId());
			value.put("contentType", t.getContentType());
			value.put("direction", t.getDirection());
			if(!TextUtils.isEmpty(t.getSubject()))
				value.put("subject", t.getSubject());
			value.put("body", t.getBody());
			value.put("status", t.getStatus());
			long sendTime = t.getSendTime();
			// A sendTime of 0 is treated as unset and stamped with the current time, so rows
			// written through here get a time to sort by; the ChatMessage object itself keeps 0.
			if(sendTime == 0)
				sendTime = System.currentTimeMillis();
			value.put("sendTime", sendTime);
			value.put("localPath", t.getLocalPath());
			value.put("length", t.getLength());
			value.put("owerId", t.getOwerId());
			return value;
		}
	}
}
