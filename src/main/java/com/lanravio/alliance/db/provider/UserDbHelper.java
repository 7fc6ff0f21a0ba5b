/*
 * Reads and writes the stored user record through the User content URI, using UserInfoProvider's
 * builder for conversion. updateOrAdd tries an update keyed on user_id and inserts only when no
 * row changed. query returns the first stored row, or an empty User rather than null.
 */
package com.lanravio.alliance.db.provider;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.User;

public class UserDbHelper {
	public static final UserDbHelper DEFAULT_HELPER = new UserDbHelper(FansApplaction.getInstance().getContentResolver());
	private ContentResolver resolver;
	public UserDbHelper(ContentResolver resolver){
		this.resolver = resolver;
	}
	
	public void insert(User user){
		ContentValues values = UserInfoProvider.DEFALUT_BUILDER.deconstruct(user);
		resolver.insert(User.UserColumns.CONTENT_URI, values);
	}
	
	public int update(User user){
		ContentValues values = UserInfoProvider.DEFALUT_BUILDER.deconstruct(user);
		return resolver.update(User.UserColumns.CONTENT_URI, values,"user_id=?", new String[]{user.getId()});
	}
	
	/**
	 * No selection, so every stored user row is removed.
	 */
	public int delete(){
		return resolver.delete(User.UserColumns.CONTENT_URI, null,null);
	}
	public User query(){
		Cursor query = resolver.query(User.UserColumns.CONTENT_URI,null, null, null, null);
		User user=null;
		if(query != null){
			query.moveToFirst();
			if(!query.isAfterLast()){
				user =  UserInfoProvider.DEFALUT_BUILDER.build(query);
			}
			query.close();
		}
		// Callers get a blank User instead of null when nothing is stored.
		if(user == null)
			user = new User();
		return user;
		
	}
	public void updateOrAdd(User user) {
		int row = update(user);
		if(row <=0){
			insert(user);
		}
	}
	
}
