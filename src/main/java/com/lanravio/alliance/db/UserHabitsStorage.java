/*
 * Wraps the private "FansStorage" SharedPreferences file with typed getters and setters keyed by
 * the constants below. It also decides from a stored timestamp whether a daily task is still open.
 * Each write commits before returning.
 */
package com.lanravio.alliance.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.lanravio.alliance.util.DateUtil;

/**
 * 存储用户点击习惯
 */
public class UserHabitsStorage {

	// default Constance
	private static final String COLLECTOR_NAME = "FansStorage";
	public static final String FIRST_START = "first_start";
	public static final String FIRST_IN_MENU = "first_in_ment";
	public static final String FIRST_IN_UNION_HOME = "first_in_union";
	public static final String DAILY_UNIONCHAT = "daily_unionchat";
	public static final String FIRST_UNIONCHAT = "first_unionchat";
	public static final String DAILY_SHARE_QQZONE = "daily_share_QQzone";
	public static final String DAILY_SHARE_WEIBO = "daily_share_weibo";

	private SharedPreferences share;

	public UserHabitsStorage(Context context) {
		if (context != null) {
			share = context.getSharedPreferences(COLLECTOR_NAME,
					Context.MODE_PRIVATE);
		}
	}

	public void put(String key, boolean value) {
		SharedPreferences.Editor editor = share.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}

	public void putImagePath(String key, String path) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key, path);
		editor.commit();
	}

	public void putCacheIntData(String key, int data) {
		SharedPreferences.Editor editor = share.edit();
		editor.putInt(key, data);
		editor.commit();
	}

	public void putCacheLongData(String key, long data) {
		SharedPreferences.Editor editor = share.edit();
		editor.putLong(key, data);
		editor.commit();
	}

	public String getImagePath(String key) {

		return share.getString(key, null);

	}

	public boolean getTrueBoolean(String key) {

		return share.getBoolean(key, true);

	}

	public int getCachIntData(String key) {

		return share.getInt(key, 0);

	}

	public long getCachLongData(String key) {

		// A missing key reads as 0, which getDailyTaskState treats as a task never done.
		return share.getLong(key, 0);

	}

	/**
	 * Reads the last-done time stored under the given key and returns true when the task is still
	 * open. A value of 0 (never done) gives true. A time that DateUtil.isSameDay accepts gives
	 * false. Any other time gives true only if it is in the past, so a time on another day but
	 * later than now gives false.
	 */
	public boolean getDailyTaskState(String dailyTask) {
		
		// This local shadows the preferences field of the same name for the rest of the method.
		long share = getCachLongData(dailyTask);
		
		if(share == 0){//从未参与该日常任务
			
			return true;
		
		}else{//已经进行过该任务
			
			if(DateUtil.isSameDay(share)){
				//说明此刻时间与最后一次操作时间为同一天
				
				return false;
			
			}else{
				
				if(System.currentTimeMillis() > share){
					//说明不是同一天，但此刻时间已超出share
					
					return  true;
					
				}else{
					
					return false;
					
				}
			}
		}
	}
}
