/*
 * Declares the two conversions a table mapper supplies: cursor row to object, object to values.
 */
package com.lanravio.alliance.db.provider;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * 构建builder类
 * 
 */
public abstract class DatabaseBuilder<T> {

    public abstract T build(Cursor c);
    
    public abstract ContentValues deconstruct(T t);

}
