/*
 * Exposes the roster table of the shared database as a content provider, and converts between
 * contact objects and table rows. Each call matches its URI to either the whole roster or one row
 * by id, builds a where clause from the caller's selection plus, for a single row, an id
 * condition, runs it on the database opened through the helper, and then announces the change to
 * observers. Queries hand back a wrapped cursor that watches the requested URI. The nested builder
 * maps cursor columns to contact fields and back, and one shared instance of it is exposed.
 */
package com.lanravio.alliance.db.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;

public class ContactProvider extends ContentProvider {

    public static final String AUTHORITY = "fans_roster.provider";
    private static final String ROSTER_GROUP_TYPE = "vnd.android.cursor.dir/roster";
    private static final String ROSTER_ENTRY_TYPE = "vnd.android.cursor.item/roster";
    /**
     * Maps URIs under the authority to the two codes below; any other path, such as roster/abc,
     * matches nothing and gives NO_MATCH.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    public static final String DB_TABLE = "roster";

    private static final int ROSTER_GROUP = 1;
    private static final int ROSTER_ENTRY_ID = 2;

    static {
        sUriMatcher.addURI(AUTHORITY, "roster", ROSTER_GROUP);
        // The # wildcard takes one numeric path segment, so roster/42 matches while roster/42/x
        // does not.
        sUriMatcher.addURI(AUTHORITY, "roster/#", ROSTER_ENTRY_ID);
    }

    /**
     * Set in onCreate; the helper opens or creates the database file only on the first
     * getReadableDatabase or getWritableDatabase call below, and that is when tables are created
     * or upgraded.
     */
    private SQLiteOpenHelper mOpenHelper = null;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public String getType(Uri uri) {
        String type = null;
        // Whole-roster URIs report the directory type and single-row URIs the item type; an
        // unmatched URI throws rather than returning null.
        switch (sUriMatcher.match(uri)) {
            case ROSTER_GROUP:
                type = ROSTER_GROUP_TYPE;
                break;
            case ROSTER_ENTRY_ID:
                type = ROSTER_ENTRY_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri result = null;
        // The URI is not matched before inserting, so each insert goes into the roster table; a
        // row repeating an existing userJid and owerId pair makes insert report -1, and the method
        // then returns null without notifying.
        long rowId = mOpenHelper.getWritableDatabase().insert(DB_TABLE, null, values);
        if (rowId != -1) {
            // For the plain roster URI this announces the whole content URI; for roster/7 it
            // announces row 7 of it.
            notifyContentChanged(uri, sUriMatcher.match(uri));
            // The returned URI is the contact content URI with the new row id appended, e.g. row
            // 15 gives that URI followed by /15.
            result = ContentUris.withAppendedId(ContactColumns.CONTENT_URI, rowId);
        }
        return result;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteDatabase database = mOpenHelper.getReadableDatabase();
        int uriMatch = sUriMatcher.match(uri);
        Cursor cursor = null;

        if (uriMatch != UriMatcher.NO_MATCH) {

            // For roster/42 the caller's selection gets an added _id = ? condition bound to "42";
            // for the plain roster URI the caller's selection is used as given.
            SqlSelection sqlSelection = getWhereClause(uri, selection, selectionArgs, uriMatch);
            cursor = database.query(DB_TABLE, projection, sqlSelection.getSelection(),
                    sqlSelection.getParameters(), null, null, sortOrder);

            if (cursor != null) {
                // Callers get the rows through the read-only wrapper rather than the raw database
                // cursor.
                cursor = new ReadOnlyCursorWrapper(cursor);
            }

            if (cursor != null) {
                // Registers the cursor on the request URI, so it is refreshed when a change is
                // announced for that URI.
                cursor.setNotificationUri(getContext().getContentResolver(), uri);
            }

        } else {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase database = mOpenHelper.getWritableDatabase();
        int count = 0;

        int uriMatch = sUriMatcher.match(uri);
        // Both URI forms go through the same where-clause builder, so a single-row URI adds the id
        // condition to whatever selection the caller gave.
        switch (uriMatch) {
            case ROSTER_GROUP:
            case ROSTER_ENTRY_ID:
                SqlSelection sqlSelection = getWhereClause(uri, selection, selectionArgs,
                        uriMatch);

                count = database.update(DB_TABLE, values, sqlSelection.getSelection(),
                        sqlSelection.getParameters());
                // Observers are notified even when no row matched and count is 0.
                notifyContentChanged(uri, uriMatch);
                break;
            default:
                throw new UnsupportedOperationException("Cannot update URI: " + uri);
        }

        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase database = mOpenHelper.getWritableDatabase();
        int count = 0;

        int uriMatch = sUriMatcher.match(uri);
        switch (uriMatch) {
            case ROSTER_GROUP:
            case ROSTER_ENTRY_ID:

                SqlSelection sqlSelection = getWhereClause(uri, selection, selectionArgs,
                        uriMatch);

                count = database.delete(DB_TABLE, sqlSelection.getSelection(),
                        sqlSelection.getParameters());
                // As in update, the notice is sent whatever count comes back.
                notifyContentChanged(uri, uriMatch);
                break;
            default:
                throw new UnsupportedOperationException("Cannot delete URI: " + uri);
        }
        return count;
    }

    /**
     * Builds the where clause and its bound arguments: the caller's selection first, then, for a
     * single-row URI, an id condition whose value comes from the path and is passed as an argument
     * rather than pasted into the SQL.
     */
    private SqlSelection getWhereClause(Uri uri, String selection, String[] selectionArgs,
            int uriMatch) {
        SqlSelection sqlSelection = new SqlSelection();
        sqlSelection.appendClause(selection, selectionArgs);

        switch (uriMatch) {
            case ROSTER_ENTRY_ID:
                sqlSelection.appendClause("_id = ?", new String[] { getRosterIdFromUri(uri) });
                break;
        }
        return sqlSelection;
    }

    private String getRosterIdFromUri(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private void notifyContentChanged(Uri uri, int uriMatch) {

        // Stays null for the whole-roster case and for an unmatched URI, so those announce the
        // plain content URI.
        Long rosterId = null;
        switch (uriMatch) {
            case ROSTER_ENTRY_ID:
                rosterId = Long.parseLong(getRosterIdFromUri(uri));
                break;
        }

        Uri changeUri = ContactColumns.CONTENT_URI;
        if (rosterId != null) {
            changeUri = ContentUris.withAppendedId(changeUri, rosterId);
        }

        // Passing null names no originating observer, so none of the registered observers is
        // skipped.
        getContext().getContentResolver().notifyChange(changeUri, null);
    }

    /**
     * Converts between one roster row and a Contact using the column names of the roster table.
     */
    static class RosterBuilder extends DatabaseBuilder<Contact> {

        @Override
        public Contact build(Cursor c) {
            // Reads the row the cursor is on, so the caller must have moved the cursor to a row,
            // and the projection must include every column named here.
            String userJid = c
                    .getString(c.getColumnIndex("userJid"));
            String nickname = c
                    .getString(c.getColumnIndex("nickName"));
            String avatar = c
                    .getString(c.getColumnIndex("avatar"));
            String hdAvatar = c
                    .getString(c.getColumnIndex("hd_avatar"));
            int attentionType = c
                    .getInt(c.getColumnIndex("attentionType"));
            String itemStatus = c
                    .getString(c.getColumnIndex("itemStatus"));
            // Integer columns declared NOT NULL DEFAULT 0 come back as 0 for rows that never set
            // them.
            int age = c.getInt(c.getColumnIndex("age"));
            int gender = c
                    .getInt(c.getColumnIndex("gender"));
            String signature = c
                    .getString(c.getColumnIndex("signature"));
            int unreadMessagesCount = c
                    .getInt(c.getColumnIndex("unreadMessagesCount"));
            String recentMessage = c
                    .getString(c.getColumnIndex("recentMessage"));
            long lastActiveTime = c
                    .getLong(c.getColumnIndex("lastActiveTime"));
            long updatedTime = c
                    .getLong(c.getColumnIndex("updatedTime"));
            String owerId = c
                    .getString(c.getColumnIndex("owerId"));

            Contact contact = new Contact();
            contact.setUserJid(userJid);
            contact.setNickname(nickname);
            contact.setAvatar(avatar);
            contact.setHdAvatar(hdAvatar);
            contact.setAttentionType(attentionType);
            contact.setItemStatus(itemStatus);
            contact.setAge(age);
            contact.setGender(gender);
            contact.setSignature(signature);
            contact.setUnreadMessagesCount(unreadMessagesCount);
            contact.setRecentMessage(recentMessage);
            contact.setLastActiveTime(lastActiveTime);
            contact.setUpdatedTime(updatedTime);
            contact.setOwerId(owerId);
            return contact;
        }

        @Override
        public ContentValues deconstruct(Contact t) {
            // Puts every field, nulls included, so an update with these values overwrites each
            // column, clearing any the contact leaves null.
            ContentValues value = new ContentValues();
            value.put("userJid", t.getUserJid());
            value.put("nickName", t.getNickname());
            value.put("avatar", t.getAvatar());
            value.put("hd_avatar", t.getHdAvatar());
            value.put("attentionType", t.getAttentionType());
            value.put("itemStatus", t.getItemStatus());
            value.put("age", t.getAge());
            value.put("gender", t.getGender());
            value.put("signature", t.getSignature());
            value.put("unreadMessagesCount", t.getUnreadMessagesCount());
            value.put("recentMessage", t.getRecentMessage());
            value.put("lastActiveTime", t.getLastActiveTime());
            value.put("updatedTime", t.getUpdatedTime());
            value.put("owerId", t.getOwerId());
            return value;
        }
        
        /**
         * Keeps only fields that carry data: null or empty strings and numbers of 0 or less are
         * left out, so an update leaves those columns as they were and an insert falls back to the
         * table defaults. userJid, attentionType and gender are always put.
         */
        public ContentValues deconstructWithOutNull(Contact t) {
            ContentValues value = new ContentValues();
            value.put("userJid", t.getUserJid());
            if (!TextUtils.isEmpty(t.getNickname())) {
                value.put("nickName", t.getNickname());
            }
            if (!TextUtils.isEmpty(t.getAvatar())) {
                value.put("avatar", t.getAvatar());
            }
            if (!TextUtils.isEmpty(t.getHdAvatar())) {
                value.put("hd_avatar", t.getHdAvatar());
            }
            value.put("attentionType", t.getAttentionType());
            if (!TextUtils.isEmpty(t.getItemStatus())) {
                value.put("itemStatus", t.getItemStatus());
            }
            // Example: a contact with age 0 and unread count 3 yields no age key but
            // unreadMessagesCount 3.
            if (t.getAge() > 0) {
                value.put("age", t.getAge());
            }
            value.put("gender", t.getGender());
            if (!TextUtils.isEmpty(t.getSignature())) {
                value.put("signature", t.getSignature());
            }
            if (t.getUnreadMessagesCount() > 0) {
                value.put("unreadMessagesCount", t.getUnreadMessagesCount());
            }
            if (!TextUtils.isEmpty(t.getRecentMessage())) {
                value.put("recentMessage", t.getRecentMessage());
            }
            if (t.getLastActiveTime() > 0) {
                value.put("lastActiveTime", t.getLastActiveTime());
            }
            if (t.getUpdatedTime() > 0) {
                value.put("updatedTime", t.getUpdatedTime());
            }
            if (!TextUtils.isEmpty(t.getOwerId())) {
                value.put("owerId", t.getOwerId());
            }
            return value;
        }

    }

    /**
     * The builder holds no state, so this one instance serves every caller that maps contacts.
     */
    public static final RosterBuilder DEFALUT_BUILDER = new RosterBuilder();

}
