package com.lanravio.alliance.db.provider;

import android.database.Cursor;
import android.database.CursorWrapper;

/**
 * Cursor returned by the providers' query: callers may read it but not change its rows.
 */
public class ReadOnlyCursorWrapper extends CursorWrapper {

    public ReadOnlyCursorWrapper(Cursor cursor) {
        super(cursor);
    }
}
