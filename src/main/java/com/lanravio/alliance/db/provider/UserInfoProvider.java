/*
 * Exposes the single SQLite table userinfo through a ContentProvider that accepts two URI shapes:
 * the whole table, and one row addressed by a numeric id appended to the table path. query, update
 * and delete all build their selection through getWhereClause, which adds an _id filter only for
 * the single-row shape. insert (when it succeeds), update and delete then call
 * notifyContentChanged so observers of the user content URI hear of the change. RosterBuilder
 * converts a cursor row into a User and a User into ContentValues, using the table's column names.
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

import com.lanravio.alliance.User;

public class UserInfoProvider extends ContentProvider {
    public static final String AUTHORITY = "fans_userinfo.provider";
    private static final int USERINFO_GROUP = 1;
    private static final int USERINFO_ENTRY_ID = 2;
    /**
     * Maps incoming URIs to USERINFO_GROUP or USERINFO_ENTRY_ID; any other URI yields
     * UriMatcher.NO_MATCH.
     */
    private static final UriMatcher sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    public static final String DB_TABLE = "userinfo";
    /**
     * Shared RosterBuilder instance for converting User objects to and from rows of this table.
     */
    public static final RosterBuilder DEFALUT_BUILDER = new RosterBuilder();

    private static final String ROSTER_GROUP_TYPE = "vnd.android.cursor.dir/userinfo";

    private static final String ROSTER_ENTRY_TYPE = "vnd.android.cursor.item/userinfo";

    static {
        sUriMatcher.addURI(AUTHORITY, DB_TABLE, USERINFO_GROUP);
        // The # wildcard matches only a numeric segment, so userinfo/42 maps to USERINFO_ENTRY_ID
        // while userinfo/abc matches nothing.
        sUriMatcher.addURI(AUTHORITY, DB_TABLE + "/#", USERINFO_ENTRY_ID);
    }

    /**
     * Created in onCreate; every query and write gets its database from this helper, so none of
     * them may run before onCreate.
     */
    private SQLiteOpenHelper mOpenHelper = null;

    @Override
    public boolean onCreate() {
        mOpenHelper = new DatabaseHelper(getContext());
        return false;
    }

    @Override
    public String getType(Uri uri) {

        String contentType;
        // Returns the directory MIME type for the table URI and the item type for a single-row
        // URI; unknown URIs throw rather than returning null.
        switch (sUriMatcher.match(uri)) {
            case USERINFO_GROUP:
                contentType = ROSTER_GROUP_TYPE;
                break;

            case USERINFO_ENTRY_ID:
                contentType = ROSTER_ENTRY_TYPE;
                break;
            default:
                throw new IllegalArgumentException("Unknown URI: " + uri);
        }
        return contentType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri ret = null;
        SQLiteDatabase database = mOpenHelper.getWritableDatabase();
        long id = database.insert(DB_TABLE, null, values);
        // SQLiteDatabase.insert returns -1 on failure, in which case nothing is notified and null
        // is returned.
        if (id != -1) {
            notifyContentChanged(uri, sUriMatcher.match(uri));
            // The row URI is built on User.UserColumns.CONTENT_URI plus the new id, not on the URI
            // passed in; insert does not check the match first, so an unmatched URI still inserts
            // into the table.
            ret = ContentUris.withAppendedId(User.UserColumns.CONTENT_URI, id);
        }
        return ret;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        SQLiteDatabase database = mOpenHelper.getReadableDatabase();
        int uriMatch = sUriMatcher.match(uri);
        if (uriMatch == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI: " + uri);
        }

        // For a single-row URI the id from the path is appended as a further clause after the
        // caller's selection, so userinfo/7 with selection gender = ? filters on both.
        SqlSelection whereClause = getWhereClause(uri, selection, selectionArgs, uriMatch);

        Cursor c = database.query(DB_TABLE,
                projection, whereClause.getSelection(), whereClause.getParameters(),
                null, null, sortOrder);

        if (c != null) {
            // Results are handed out through ReadOnlyCursorWrapper instead of the raw database
            // cursor.
            c = new ReadOnlyCursorWrapper(c);
        }

        if (c != null) {
            // Registers the request URI on the cursor so a notifyChange on that URI tells the
            // cursor's observers to reload.
            c.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return c;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        SQLiteDatabase database = mOpenHelper.getWritableDatabase();
        int updateCount = 0;
        int uriMatch = sUriMatcher.match(uri);
        switch (uriMatch) {
            case USERINFO_GROUP:
            case USERINFO_ENTRY_ID:
                SqlSelection whereClause = getWhereClause(uri, where, whereArgs, uriMatch);
                updateCount = database.update(DB_TABLE, values, whereClause.getSelection(),
                        whereClause.getParameters());
                // Observers are notified even when no row matched and updateCount is 0.
                notifyContentChanged(uri, uriMatch);
                break;

            default:
                throw new UnsupportedOperationException("Cannot update URI: " + uri);
        }

        return updateCount;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        SQLiteDatabase database = mOpenHelper.getWritableDatabase();
        int deleteCount = 0;
        int uriMatch = sUriMatcher.match(uri);
        switch (uriMatch) {
            case USERINFO_GROUP:
            case USERINFO_ENTRY_ID:
                SqlSelection selection = getWhereClause(uri, where, whereArgs, uriMatch);
                deleteCount = database.delete(DB_TABLE, selection.getSelection(), selection.getParameters());
                notifyContentChanged(uri, uriMatch);
                break;

            default:
                throw new UnsupportedOperationException("Cannot delete URI: " + uri);
        }

        return deleteCount;
    }

    private SqlSelection getWhereClause(Uri uri, String additionalWhere, String[] parameters,
                                        int uriMatch) {
        SqlSelection clause = new SqlSelection();
        clause.appendClause(additionalWhere, parameters);
        if (uriMatch == USERINFO_ENTRY_ID) {
            // The row id comes from the second path segment and is bound as a parameter rather
            // than concatenated into the SQL.
            clause.appendClause("_id = ?", new String[]{getRosterIdFromUri(uri)});
        }
        return clause;
    }

    private String getRosterIdFromUri(Uri uri) {
        return uri.getPathSegments().get(1);
    }

    private void notifyContentChanged(Uri uri, int uriMatch) {
        Long rosterId = null;
        // A table-level change notifies User.UserColumns.CONTENT_URI itself; a change through
        // userinfo/42 notifies that content URI with 42 appended, so only observers of that row or
        // its parent are triggered.
        if (uriMatch == USERINFO_ENTRY_ID) {
            rosterId = Long.parseLong(getRosterIdFromUri(uri));
        }
        Uri notifyUri = User.UserColumns.CONTENT_URI;
        if (rosterId != null) {
            notifyUri = ContentUris.withAppendedId(notifyUri, rosterId);
        }
        getContext().getContentResolver()
                .notifyChange(notifyUri, null /* no local observer */);
    }
    
    /**
     * Maps between User and this table's columns: build reads the cursor's current row,
     * deconstruct produces the values to write.
     */
    static class RosterBuilder extends DatabaseBuilder<User> {

		@Override
		public User build(Cursor c) {
			// Each value is looked up by column name on the current row, so the cursor must be
			// positioned on a row and its projection must include every column read below.
			String userId = c.getString(c.getColumnIndex("user_id"));

			String nickName = c.getString(c.getColumnIndex("nike_name"));

			String userImgS = c.getString(c.getColumnIndex("user_img_s"));

			String userImgB = c.getString(c.getColumnIndex("user_img_b"));
			
			String cover = c.getString(c.getColumnIndex("cover"));

			String gender = c.getString(c.getColumnIndex("gender"));

			String birthday = c.getString(c.getColumnIndex("birthday"));

			String area = c.getString(c.getColumnIndex("area"));

			String signature = c.getString(c.getColumnIndex("signature"));

			int postcouts = c.getInt(c.getColumnIndex("postcouts"));

			int followcouts = c.getInt(c.getColumnIndex("followcouts"));

			int pursurecouts = c.getInt(c.getColumnIndex("pursurecouts"));

			int friends = c.getInt(c.getColumnIndex("friends"));

			int favour = c.getInt(c.getColumnIndex("favour"));

			String unionid = c.getString(c.getColumnIndex("unionid"));

			String unionname = c.getString(c.getColumnIndex("unionname"));

			String unionIcon = c.getString(c.getColumnIndex("unionicon"));

			String roleName = c.getString(c.getColumnIndex("rolename"));

			// Several columns feed fields of other names: rcouns becomes the union membership
			// count, isperfectinfo the perfect-info flag, and score the score string.
			int membership = c.getInt(c.getColumnIndex("rcouns"));

			int roleid = c.getInt(c.getColumnIndex("roleid"));

			int sorce = c.getInt(c.getColumnIndex("isperfectinfo"));

			String users = c.getString(c.getColumnIndex("score"));

			// The unionroomname column supplies the value stored as the union room id.
			String unionRoomId = c.getString(c.getColumnIndex("unionroomname"));

			int lv = c.getInt(c.getColumnIndex("lv"));

			long lastupdate = c.getLong(c.getColumnIndex("last_update_time"));

			int power_value = c.getInt(c.getColumnIndex("power_value"));

			int is_vip = c.getInt(c.getColumnIndex("is_vip"));

			String honor_value = c.getString(c.getColumnIndex("honor_value"));

			String flowers = c.getString(c.getColumnIndex("flowers"));
			
			User user = new User();

			user.setId(userId);
			user.setNickname(nickName);
			user.setHdAvatar(userImgB);
			user.setAvatar(userImgS);
			user.setArea(area);
			user.setCover(cover);
			user.setGender(gender);
			user.setBirthday(birthday);
			user.setArea(area);
			user.setSignature(signature);
			user.setPostcouts(postcouts);
			user.setFollowcouts(followcouts);
			user.setPursuercouts(pursurecouts);
			user.setFriends(friends);
			user.setFavour(favour);
			user.setUnionId(unionid);
			user.setUnionName(unionname);
			user.setUnionHdAvatar(unionIcon);
			user.setRoleName(roleName);  
			user.setUnionMembership(membership);
			user.setRoleId(roleid);
			user.setIsPerfectInfo(sorce);
			user.setScore(users);
			user.setLv(lv);
			user.setLastTime(lastupdate);
			user.setUnionRoomId(unionRoomId);

			user.setPower_value(power_value);
			user.setIs_vip(is_vip);
			user.setHonor_value(honor_value);
			user.setFlowers(flowers);
			return user;
		}

		@Override
		public ContentValues deconstruct(User t) {
			ContentValues value = new ContentValues();
			// user_id is always put, even when the id is null; every other field is written only
			// when set, so an update with this result leaves the columns of unset fields
			// unchanged.
			value.put("user_id", t.getId());
			if (t.getNickname() != null) {
				value.put("nike_name", t.getNickname());
			}
			if (t.getAvatar() != null) {
				value.put("user_img_s", t.getAvatar());
			}
			if (t.getHdAvatar() != null) {
				value.put("user_img_b", t.getHdAvatar());
			}
			if (t.getCover() != null) {
				value.put("cover", t.getCover());
			}
			if (t.getBirthday() != null) {
				value.put("birthday", t.getBirthday());
			}
			if (t.getArea() != null) {
				value.put("area", t.getArea());
			}
			if (t.getSignature() != null) {
				value.put("signature", t.getSignature());
			}
			if (t.getUnionId() != null) {
				value.put("unionid", t.getUnionId());
			}
			if (t.getUnionName() != null) {
				value.put("unionname", t.getUnionName());
			}
			if (t.getUnionAvatar() != null) {
				value.put("unionicon", t.getUnionAvatar());
			}
			if (t.getRoleName() != null) {
				value.put("rolename", t.getRoleName());
			}
			if (t.getScore() != null) {
				value.put("score", t.getScore());
			}
			if (t.getGender() != null) {
				value.put("gender", t.getGender());
			}
			if (t.getUnionRoomId() != null) {
				value.put("unionroomname", t.getUnionRoomId());
			}

			// For numeric fields zero means unset: a user whose postcouts is 0 yields no postcouts
			// entry, so this method can never reset a stored count to 0.
			if (t.getLastTime() != 0) {
				value.put("last_update_time", t.getLastTime());
			}

			if (t.getUnionMembership() != 0) {
				value.put("rcouns", t.getUnionMembership());
			}
			// 帖子数
			if (t.getPostcouts() != 0) {
				value.put("postcouts", t.getPostcouts());
			}
			// 粉丝数
			if (t.getFollowcouts() != 0) {
				value.put("followcouts", t.getFollowcouts());
			}
			// 追随者数
			if (t.getPursuercouts() != 0) {
				value.put("pursurecouts", t.getPursuercouts());
			}
			// 好友数
			if (t.getFriends() != 0) {
				value.put("friends", t.getFriends());
			}
			// 获取赞
			if (t.getFavour() != 0) {
				value.put("favour", t.getFavour());
			}
			// 角色系统 --roleid
			if (t.getRoleId() != 0) {
				value.put("roleid", t.getRoleId());
			}
			// 是否完善资料
			if (t.getIsPerfectInfo() != 0) {
				value.put("isperfectinfo", t.getIsPerfectInfo());
			}
			// 等级
			if (t.getLv() != 0) {
				value.put("lv", t.getLv());
			}
		
			if (t.getPower_value() !=0) {
				value.put("power_value",t.getPower_value());
			}
			
			// is_vip uses -1 rather than 0 as its unset marker, so an is_vip of 0 is written as a
			// real value.
			if (t.getIs_vip() != -1) {
				value.put("is_vip", t.getIs_vip());
			}
			if (t.getHonor_value() != null) {
				value.put("honor_value",t.getHonor_value());
			}
			
			if (t.getFlowers() != null) {
				value.put("flowers",t.getFlowers());
			}
			return value;

		}
    }
}
