/*
 * Wraps the private "FANS_MANAGER_COLLECTOR" SharedPreferences file with typed put, get and remove
 * calls keyed by the public constants below. Every write commits at once. When the constructor
 * gets a null context, every write is ignored and every read returns its fallback.
 */
package com.lanravio.alliance.db;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储用户点击习惯
 */
public class FansUserHabitsStorage {
    
    // default Constance
    private static final String COLLECTOR_NAME = "FANS_MANAGER_COLLECTOR";
    public static final String SIGN_TIME="sign_time";//最后一次签到时间
    public static final String SIGN_TIMES="sign_times"; 
    public static final String UNIONSOMEPRIASE="unionsomepriase";
    /**
     * 2 × 60 × 60 × 1000 = 7,200,000 milliseconds.
     */
    public static final long  SIGN_IN_TIME_LIMITE= 2*60*60*1000;//2小时的毫秒数
    public static final String RECEIVE__MESSAGE_VIBER="receiversms_viber";
    public static final String RECEIVE__MESSAGE_VOICE="receiversms_voice";
    
    private SharedPreferences share;
    
    public FansUserHabitsStorage(Context context) {
        if(context != null){
            share = context.getSharedPreferences(COLLECTOR_NAME, Context.MODE_PRIVATE);
        }
    }
    
    /**
     * Each put and remove uses commit, which writes before returning; its boolean result is not
     * checked.
     */
    public void put(String key, String value) {
        if (share != null) {
            SharedPreferences.Editor editor = share.edit();
            editor.putString(key, value);
            editor.commit();
        }
    }
    
    public void put(String key, long value) {
        if (share != null) {
            SharedPreferences.Editor editor = share.edit();
            editor.putLong(key, value);
            editor.commit();
        }
    }
    
    public void put(String key, int value) {
        if (share != null) {
            SharedPreferences.Editor editor = share.edit();
            editor.putInt(key, value);
            editor.commit();
        }
    }
    
    public void put(String key, boolean value) {
        if (share != null) {
            SharedPreferences.Editor editor = share.edit();
            editor.putBoolean(key, value);
            editor.commit();
        }
    }

    /**
     * Returns -1 both for a missing key and when no preferences file was opened, so callers cannot
     * tell either case from a stored -1.
     */
    public int getInt(String key) {
        int i = -1;
        if (share != null) {
            return share.getInt(key, i);
        }
        return i;
    }
    
    /**
     * A missing key reads as true, so flags stored here count as on until explicitly set false.
     */
    public boolean getTrueBoolean(String key) {
        boolean i = true;
        if (share != null) {
            return share.getBoolean(key, i);
        }
        return i;
    }
    
    public String getString(String key) {
        if (share != null) {
            return share.getString(key, null);
        }
        return null;
    }
    
    /**
     * A missing key gives -1, but a null context gives 0, so the two absent cases return different
     * values.
     */
    public long getLong(String key) {
        long i = -1;
        if (share != null) {
            return share.getLong(key, i);
        }
        return 0;
    }
    
    public void remove(String key){
        if (share != null) {
            SharedPreferences.Editor editor = share.edit();
            editor.remove(key);
            editor.commit();
        }
    }
}
