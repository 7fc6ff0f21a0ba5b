/*
 * Declares the two-way mapping between a database Cursor row and ContentValues for one type.
 */
package com.lanravio.alliance.db.media;

import android.content.ContentValues;
import android.database.Cursor;

public abstract class DatabaseBuilder<T>
{
	public abstract T build(Cursor cursor);
	public abstract ContentValues deconstruct(T item);
}
