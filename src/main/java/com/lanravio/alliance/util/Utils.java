/*
 * Holds app-wide helpers and the local greenDAO persistence layer. The helpers resolve cache
 * directories, lazily build one shared HTTP executor whose requests are encoded by
 * JsonParamsBuilder, turn picked-image Uris into file paths, complete user ids into chat JIDs,
 * derive a zodiac sign and an age from a birthday, log the user out, and locate or queue chat
 * images, voice records and downloaded songs. The database half works through the shared
 * DaoSession: an upsert first looks up an existing row by its natural key and reuses that row's
 * id, then calls insertOrReplace. Each write ends with a DaoFactory change notification that
 * carries the entity class, an action constant and the affected rows. Contact converters map
 * profile responses into Contact objects whose JIDs come from complateUserJid.
 */
package com.lanravio.alliance.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.lanravio.alliance.FansApplaction;
import com.lanravio.alliance.FansConstasts;
import com.lanravio.alliance.Session;
import com.lanravio.alliance.activity.LoginActivity;
import com.lanravio.alliance.api.JsonParamsBuilder;
import com.lanravio.alliance.api.response.DeliveryAddressResponse;
import com.lanravio.alliance.api.response.Follower;
import com.lanravio.alliance.api.response.MemberInfo;
import com.lanravio.alliance.api.response.MyUnions;
import com.lanravio.alliance.api.response.UnionDetail;
import com.lanravio.alliance.api.response.UnionMember;
import com.lanravio.alliance.api.response.UserHomepage;
import com.lanravio.alliance.db.DaoFactory;
import com.lanravio.alliance.db.entity.AtMessage;
import com.lanravio.alliance.db.entity.RecentMessage;
import com.lanravio.alliance.db.greendao.DaoSession;
import com.lanravio.alliance.db.greendao.GDAtMessage;
import com.lanravio.alliance.db.greendao.GDPostRepliedNotification;
import com.lanravio.alliance.db.greendao.GDRecentMessage;
import com.lanravio.alliance.db.greendao.GDRecentMessageDao;
import com.lanravio.alliance.db.greendao.GDUnionDetail;
import com.lanravio.alliance.db.greendao.GDUnionMember;
import com.lanravio.alliance.db.greendao.GDUnionMemberDao;
import com.lanravio.alliance.db.greendao.GDUnionPostItem;
import com.lanravio.alliance.db.greendao.GDUnionPostItemDao;
import com.lanravio.alliance.db.greendao.GDUserAddress;
import com.lanravio.alliance.db.greendao.GDUserUnions;
import com.lanravio.alliance.db.greendao.GDUserUnionsDao;
import com.lanravio.alliance.db.provider.ChatMessage;
import com.lanravio.alliance.db.provider.Contact;
import com.lanravio.alliance.db.provider.ContactDbHelper;
import com.lanravio.alliance.download.DownloadInfo;
import com.lanravio.alliance.download.DownloadManager;
import com.lanravio.alliance.download.DownloadProvider;
import com.lanravio.alliance.download.Helper;
import com.lanravio.alliance.xmpp.XmppClient;
import com.xiami.sdk.BaseSong;
import com.xiami.sdk.LocalSong;

import de.greenrobot.dao.Property;
import de.greenrobot.dao.query.WhereCondition;

import org.fans.http.frame.ParamsBuilder;
import org.fans.http.frame.packet.ApiRequest;
import org.fans.http.frame.toolbox.HttpTaskExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 杂项工具，以及本地 greenDAO 数据（联盟、成员、地址、最近消息、@消息、回复通知）的读写。
 * 读写都限定当前用户，写入后通知 DaoFactory 的监听者。
 */
public class Utils {

	/**
	 * Created lazily by getDefaultExecutor and then kept for the life of the process; it is only
	 * assigned inside that synchronized method.
	 */
	private static HttpTaskExecutor defaultExecutor;

	static {
		// 尽早建立共享的网络执行器：列表填充器只拿到 Context，使用的是默认执行器
		try {
			// If construction throws a RuntimeException, the field stays null and the next
			// getDefaultExecutor call tries again, so loading Utils itself never fails on it.
			getDefaultExecutor();
		} catch (RuntimeException e) {
			Logger.e(Utils.class, "executor not ready: " + e);
		}
	}

	/* ==================== 杂项 ==================== */

	/** 应用外部缓存（无则内部缓存）下的目录 */
	public static File getDiskCachePath(String dirName) {
		Context context = FansApplaction.getInstance();
		File base = null;
		// The SD-card check can pass while getExternalCacheDir still returns null, so the null
		// test below falls back to the internal cache either way; the returned directory is not
		// created here.
		if (FileDiskAllocator.checkSdCardAvailable()) {
			base = context.getExternalCacheDir();
		}
		if (base == null) {
			base = context.getCacheDir();
		}
		return new File(base, dirName);
	}

	/** 全应用共用的网络请求执行器 */
	public static synchronized HttpTaskExecutor getDefaultExecutor() {
		// The class lock makes the null check and the assignment one step, so concurrent first
		// callers all get the same executor.
		if (defaultExecutor == null) {
			defaultExecutor = new HttpTaskExecutor(FansConstasts.URL, FansConstasts.UPLOAD_URL,
					new HttpTaskExecutor.ParamsFactory() {
						@Override
						public ParamsBuilder create(String url, ApiRequest request) {
							// Each request sent through this executor has its parameters built by
							// a JsonParamsBuilder for the target url.
							return new JsonParamsBuilder(url, request);
						}
					});
		}
		return defaultExecutor;
	}

	/** 相册/拍照返回的 Uri 转成文件路径；取不到路径时把内容复制到上传缓存目录 */
	public static String getPathFromUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// A file Uri already carries the path; every other scheme goes through the content
		// resolver.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		Cursor cursor = null;
		try {
			// The DATA path is accepted only if it is non-null and the file exists, because a
			// provider may report a missing or stale path; otherwise the code falls through to
			// copying the content.
			cursor = context.getContentResolver().query(uri,
					new String[] { MediaStore.MediaColumns.DATA }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String path = cursor.getString(0);
				if (path != null && new File(path).exists()) {
					return path;
				}
			}
		} catch (RuntimeException e) {
			// 没有 DATA 列时改为复制内容
		} finally {
			if (cursor != null) cursor.close();
		}
		// Fallback: the content stream is copied into the upload cache directory and the copy's
		// path is returned, so the caller always gets a readable local file or null.
		InputStream in = null;
		OutputStream out = null;
		try {
			in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			File dir = FansApplaction.getInstance().getUploadCacheDir();
			dir.mkdirs();
			// The name comes from the current time in milliseconds and always ends in .jpg,
			// whatever the content type is.
			File dest = new File(dir, "picked_" + System.currentTimeMillis() + ".jpg");
			out = new FileOutputStream(dest);
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			return dest.getAbsolutePath();
		} catch (Exception e) {
			Logger.e(Utils.class, "cannot read " + uri + ": " + e);
			return null;
		} finally {
			IoUtil.closeQuietly(in);
			IoUtil.closeQuietly(out);
		}
	}

	/** 聊天服务的域名：已连接时取连接的服务名，否则取设置 fans.xmpp.domain，默认官方帐号所在的域 */
	private static String xmppService() {
		FansApplaction app = FansApplaction.getInstance();
		XmppClient client = app == null ? null : app.getXmppClient();
		// The live connection's service name is used only when the connection object exists,
		// reports connected and gives a non-empty name.
		if (client != null && client.getConnection() != null && client.isConnected()) {
			String service = client.getServiceName();
			if (!TextUtils.isEmpty(service)) {
				return service;
			}
		}
		String server = RecentMessage.SERVER_ADDRESS;
		// Fallback: the system property fans.xmpp.domain, else the text after the first '@' in
		// RecentMessage.SERVER_ADDRESS; with no '@', indexOf gives -1 and substring(0) returns the
		// whole address.
		return System.getProperty("fans.xmpp.domain", server.substring(server.indexOf('@') + 1));
	}

	/** 用户 id 补全为纯 JID（id@服务名）；已含 @ 的原样返回 */
	public static String complateUserJid(String id, boolean bare) {
		// Null passes through, and any id already containing '@' is treated as complete; for
		// example "1001" becomes "1001@" plus the domain from xmppService.
		if (id == null || id.indexOf('@') >= 0) {
			return id;
		}
		return id + "@" + xmppService();
	}

	/**
	 * Holds 13 entries: index 12 repeats the first sign, so late-December days map to it as
	 * STARS[12] without wrapping the index.
	 */
	private static final String[] STARS = { "摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
			"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座" };
	/** 每月中进入下一个星座的日子 */
	private static final int[] STAR_EDGE = { 20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22 };

	/** 由生日的月、日得到星座 */
	public static String star(int month, int day, Context context) {
		if (month < 1 || month > 12) {
			return "";
		}
		// Example: month 3, day 21 gives edge 21; 21 is not below it, so the result is STARS[3],
		// 白羊座. Day 20 gives STARS[2], 双鱼座. A month outside 1 to 12 returns an empty string, and
		// the day is not range-checked.
		return day < STAR_EDGE[month - 1] ? STARS[month - 1] : STARS[month];
	}

	/** 由 yyyy-MM-dd 的生日计算周岁，无法解析时为 0 */
	public static int calculateAge(String birthday) {
		try {
			// Any exception, including a null date making setTime throw, is caught below and the
			// age becomes 0.
			Date date = DateUtil.getDateFromString(birthday, "yyyy-MM-dd");
			Calendar birth = Calendar.getInstance();
			birth.setTime(date);
			Calendar now = Calendar.getInstance();
			int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
			// One year is subtracted while this year's birthday is still ahead. Example: born
			// month 8 day 15, and now month 8 day 14 of a year 24 later, gives 24 - 1 = 23.
			if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
					|| (now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
					&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH))) {
				age--;
			}
			// A birthday in the future would give a negative age, which is clamped to 0.
			return Math.max(age, 0);
		} catch (Exception e) {
			return 0;
		}
	}

	/** 退出登录：清除用户、断开聊天连接、打开登录页 */
	public static void reLogin(Context context) {
		FansApplaction app = FansApplaction.getInstance();
		// User data and the quick cache are cleared before the login page opens, so it starts with
		// no session.
		app.clearUser();
		app.clearQuickCache();
		final XmppClient client = app.getXmppClient();
		if (client != null && client.getConnection() != null) {
			// Disconnecting involves network I/O, so it runs on its own thread and the login page
			// opens without waiting for it; a failure is only logged.
			new Thread("xmpp-logout") {
				@Override
				public void run() {
					try {
						client.getConnection().disconnect();
					} catch (RuntimeException e) {
						Logger.e(Utils.class, "logout: " + e);
					}
				}
			}.start();
		}
		Intent intent = new Intent(context, LoginActivity.class);
		// NEW_TASK lets a non-Activity context start the page, and CLEAR_TASK removes the existing
		// activities so Back cannot return to logged-in screens.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
	}

	/** 聊天图片：本地文件存在时用本地文件，否则用网络地址 */
	public static String getImageUri(ChatMessage message) {
		String local = message.getLocalPath();
		// A file Uri is returned only when a non-empty local path points to an existing file;
		// otherwise the message body is returned as the image address.
		if (!TextUtils.isEmpty(local) && new File(local).exists()) {
			return Uri.fromFile(new File(local)).toString();
		}
		return message.getBody();
	}

	/**
	 * 语音消息：已下载时返回本地路径；否则交给下载管理器下载（完成后由观察者处理）并返回 null。
	 */
	public static String downloadRecord(ChatMessage message) {
		String url = message.getBody();
		if (TextUtils.isEmpty(url)) {
			return null;
		}
		String path;
		try {
			// The save path is derived from the message id, and the existence of a file there is
			// the only test for "already downloaded".
			path = Helper.generateSaveFile(message.getId() + ".amr", "audio/ogg", 0, 0, 0);
		} catch (Helper.GenerateSaveFileError e) {
			Logger.e(Utils.class, "no place for record: " + e.getMessage());
			return null;
		}
		if (new File(path).exists()) {
			return path;
		}
		// Tags this message's download among recording downloads; for example, id 42 gives
		// "record_42.amr".
		String packageName = "record_" + message.getId() + ".amr";
		DownloadManager manager = Session.getInstance().getDownloadManager();
		for (DownloadInfo info : manager.getDownloadingRecording().values()) {
			if (packageName.equals(info.mPackageName)) {
				// An unfinished download with this tag is resumed instead of queueing a second
				// one.
				if (!DownloadProvider.DownloadTableMetaData.isStatusSuccess(info.mStatus)) {
					manager.resumeDownload(info.mId);
					return null;
				}
				manager.remove(info.mId); // 记录成功但文件已不在，重新下载
			}
		}
		DownloadManager.DownloadRequest request = new DownloadManager.DownloadRequest(Uri.parse(url));
		request.setPackageName(packageName);
		request.setTitle(message.getId() + ".amr");
		request.setMimeType("audio/ogg");
		// The packageName set above is the tag the loop compares against; the request is marked as
		// a recording and shows no running notification.
		request.setDestination(0);
		request.setSourceType(DownloadManager.SOURCE_TYPE_RECORDING);
		request.setShowRunningNotification(false);
		manager.enqueue(request);
		return null;
	}

	/** 已下载完成的歌曲 */
	public static List<BaseSong> getLocalSongs() {
		List<BaseSong> songs = new ArrayList<BaseSong>();
		try {
			for (DownloadInfo info : Session.getInstance().getDownloadManager().getDownloadingAudio().values()) {
				// Only entries whose title ends in .mp3 and whose status is success are
				// considered.
				if (info.mTitle == null || !info.mTitle.endsWith(".mp3")
						|| !DownloadProvider.DownloadTableMetaData.isStatusSuccess(info.mStatus)) {
					continue;
				}
				String file = Helper.generateSaveFile(info.mTitle, info.mMimeType, 0, 0, 1);
				if (!new File(file).exists()) {
					continue;
				}
				// 描述为 "歌手,专辑,歌名"
				String[] parts = info.mDescription == null ? new String[0] : info.mDescription.split(",", 3);
				String artist = parts.length > 0 ? parts[0] : null;
				String name = parts.length > 2 ? parts[2] : info.mTitle;
				String logo = Helper.generateSaveFile(info.mTitle.replace(".mp3", ".jpg"), "image/*", 0, 0, 1);
				// The cover path is passed only if that image file exists; otherwise it is null.
				songs.add(new LocalSong(file, name, artist, new File(logo).exists() ? logo : null));
			}
		} catch (Exception e) {
			Logger.e(Utils.class, "local songs: " + e);
		}
		return songs;
	}

	/* ==================== 数据库 ==================== */

	private static DaoSession session() {
		return DaoFactory.sharedSessions();
	}

	/**
	 * Scopes recent messages and reply notifications to the logged-in account, so getUser_2 must
	 * be non-null when these methods run.
	 */
	private static String currentUserId() {
		return FansApplaction.getInstance().getUser_2().getId();
	}

	/**
	 * Every write below ends here, so listeners learn the entity class, the action constant and
	 * the affected rows, or null for CLEAR.
	 */
	private static void notifyChanged(Class<?> entity, int what, List<?> data) {
		DaoFactory.notifyDataChanged(entity, what, data);
	}

	/** 值为 null 时按 IS NULL 查询（SQLite 不接受 null 参数） */
	private static WhereCondition eq(Property property, Object value) {
		return value == null ? property.isNull() : property.eq(value);
	}

	/**
	 * Returns the first row or null; duplicates beyond the first are ignored by the callers.
	 */
	private static <T> T first(List<T> list) {
		return list == null || list.isEmpty() ? null : list.get(0);
	}

	// ---- 联盟 ----

	public static List<GDUserUnions> queryUserUnions(String userId) {
		// A null user gives null, unlike a user with no unions, who gets an empty list.
		if (userId == null) return null;
		// An empty list, not null: MessageFragment keeps its union header (list position 0) for it.
		return session().getGDUserUnionsDao().queryBuilder()
				.where(eq(GDUserUnionsDao.Properties.User_id, userId)).list();
	}

	public static GDUserUnions queryUserUnion(String userId, String unionId) {
		if (userId == null || unionId == null) return null;
		// The natural key is the pair of user id and union id.
		return first(session().getGDUserUnionsDao().queryBuilder()
				.where(eq(GDUserUnionsDao.Properties.User_id, userId),
						eq(GDUserUnionsDao.Properties.Union_id, unionId)).list());
	}

	public static void insertOrUpdateUserUnions(GDUserUnions union) {
		if (union == null) return;
		// Upsert: an object without an id takes the id of the row with the same user and union, so
		// insertOrReplace overwrites that row instead of adding a duplicate. The caller's object
		// is changed in place.
		if (union.getId() == null) {
			GDUserUnions old = queryUserUnion(union.getUser_id(), union.getUnion_id());
			if (old != null) union.setId(old.getId());
		}
		session().getGDUserUnionsDao().insertOrReplace(union);
		notifyChanged(GDUserUnions.class, DaoFactory.UPDATE, Arrays.asList(union));
	}

	/**
	 * Each item is upserted and notified on its own, not in one transaction.
	 */
	public static void insertAllUserUnions(List<MyUnions> unions, String userId) {
		if (unions == null) return;
		for (MyUnions u : unions) {
			insertOrUpdateUserUnions(u.covertToGDUserUnions(userId));
		}
	}

	public static void deleteAllUserUnions(List<GDUserUnions> unions) {
		if (unions == null || unions.isEmpty()) return;
		// All rows are deleted by their keys in one transaction, followed by one DELETE
		// notification for the list.
		session().getGDUserUnionsDao().deleteInTx(unions);
		notifyChanged(GDUserUnions.class, DaoFactory.DELETE, unions);
	}

	public static void deleteMyUnion(GDUserUnions union) {
		if (union == null) return;
		deleteAllUserUnions(Arrays.asList(union));
	}

	/**
	 * Returns an empty list rather than null for null input.
	 */
	public static List<MyUnions> convertToMyUnions(List<GDUserUnions> unions) {
		List<MyUnions> result = new ArrayList<MyUnions>();
		if (unions == null) return result;
		for (GDUserUnions u : unions) {
			result.add(new MyUnions(u));
		}
		return result;
	}

	public static GDUnionDetail queryUnionDetail(String unionId) {
		if (unionId == null) return null;
		// Loaded by its primary key, the union id.
		return session().getGDUnionDetailDao().load(unionId);
	}

	public static void insertOrUpdateUnionDetail(GDUnionDetail detail) {
		// Rows without the union id key are skipped, since insertOrReplace and load both rely on
		// it.
		if (detail == null || detail.getUnion_id() == null) return;
		// 只存表中的列：复制为纯实体，避免把成员列表等挂进缓存
		GDUnionDetail row = detail instanceof UnionDetail ? new GDUnionDetail(detail.getUnion_id(),
				detail.getUnion_name(), detail.getRcouts(), detail.getPostcount(), detail.getAnnouncement(),
				detail.getNick_name(), detail.getUser_id(), detail.getUser_img_s(), detail.getUser_img_b(),
				detail.getUnion_cover(), detail.getUnion_icon_b(), detail.getUnion_icon_s(),
				detail.getUnion_roomname(), detail.getTop(), detail.getMg_top()) : detail;
		// The whole row for this union id is replaced, and listeners receive the stored row, which
		// is a copy when a UnionDetail was passed.
		session().getGDUnionDetailDao().insertOrReplace(row);
		notifyChanged(GDUnionDetail.class, DaoFactory.UPDATE, Arrays.asList(row));
	}

	/** @param type 0 普通成员，1 管理者 */
	public static List<GDUnionMember> queryUnionMembers(String unionId, int type) {
		// Returns null both for a null union and when no rows match, unlike queryUserUnions, which
		// returns an empty list.
		if (unionId == null) return null;
		List<GDUnionMember> list = session().getGDUnionMemberDao().queryBuilder()
				.where(eq(GDUnionMemberDao.Properties.Union_id, unionId),
						eq(GDUnionMemberDao.Properties.Type, type)).list();
		return list.isEmpty() ? null : list;
	}

	public static void insertOrUpdateUnionMembers(List<GDUnionMember> members) {
		if (members == null || members.isEmpty()) return;
		GDUnionMemberDao dao = session().getGDUnionMemberDao();
		// The upsert key is union, type and user, so the same user can have one row as an ordinary
		// member and another as a manager.
		for (GDUnionMember m : members) {
			if (m.getId() == null) {
				GDUnionMember old = first(dao.queryBuilder()
						.where(eq(GDUnionMemberDao.Properties.Union_id, m.getUnion_id()),
								eq(GDUnionMemberDao.Properties.Type, m.getType()),
								eq(GDUnionMemberDao.Properties.User_id, m.getUser_id())).list());
				if (old != null) m.setId(old.getId());
			}
		}
		// All rows are written in one transaction once their ids are resolved; the lookups above
		// run outside it.
		dao.insertOrReplaceInTx(members);
		notifyChanged(GDUnionMember.class, DaoFactory.UPDATE, members);
	}

	public static void deleteUnionMembers(List<GDUnionMember> members) {
		if (members == null || members.isEmpty()) return;
		session().getGDUnionMemberDao().deleteInTx(members);
		notifyChanged(GDUnionMember.class, DaoFactory.DELETE, members);
	}

	public static List<UnionMember> convertToUnionMembers(List<GDUnionMember> members) {
		List<UnionMember> result = new ArrayList<UnionMember>();
		if (members == null) return result;
		// Only these nine fields are copied into each UnionMember.
		for (GDUnionMember gd : members) {
			UnionMember m = new UnionMember();
			m.setUserId(gd.getUser_id());
			m.setNickname(gd.getNickname());
			m.setUsername(gd.getUsername());
			m.setAvatar(gd.getAvatar());
			m.setGender(gd.getGender());
			m.setLv(gd.getLv());
			m.setRole_name(gd.getRole_name());
			m.setRole_id(gd.getRole_id());
			m.setIs_vip(gd.getIs_vip());
			result.add(m);
		}
		return result;
	}

	/** 缓存的联盟帖子首页：替换同一频道的旧记录 */
	public static void updateUnionPostItemList(List<GDUnionPostItem> items) {
		if (items == null || items.isEmpty()) return;
		GDUnionPostItemDao dao = session().getGDUnionPostItemDao();
		// Distinct channels are collected first so each channel's old rows are queried and deleted
		// once; for example, 20 items in 2 channels give 2 queries.
		Set<String> channels = new HashSet<String>();
		for (GDUnionPostItem item : items) {
			channels.add(item.getChannel_id());
		}
		for (String channel : channels) {
			List<GDUnionPostItem> old = dao.queryBuilder()
					.where(eq(GDUnionPostItemDao.Properties.Channel_id, channel)).list();
			// The whole cache of each incoming channel is replaced, so items the new list lacks
			// disappear, while channels absent from the input stay untouched. The delete and the
			// insert run in separate transactions.
			dao.deleteInTx(old);
		}
		dao.insertOrReplaceInTx(items);
		notifyChanged(GDUnionPostItem.class, DaoFactory.UPDATE, items);
	}

	/** 退出联盟后清除本地缓存的联盟数据（帖子、详情、成员） */
	public static void clearOrmliteData(Context context) {
		// Empties these three tables for all accounts; unions and addresses are kept. Listeners
		// get CLEAR with null data for each table.
		DaoSession s = session();
		s.getGDUnionPostItemDao().deleteAll();
		s.getGDUnionDetailDao().deleteAll();
		s.getGDUnionMemberDao().deleteAll();
		notifyChanged(GDUnionPostItem.class, DaoFactory.CLEAR, null);
		notifyChanged(GDUnionDetail.class, DaoFactory.CLEAR, null);
		notifyChanged(GDUnionMember.class, DaoFactory.CLEAR, null);
	}

	// ---- 收货地址 ----

	public static GDUserAddress queryUserAdress(String userId) {
		if (userId == null) return null;
		// The address is keyed by user id, one per user.
		return session().getGDUserAddressDao().load(userId);
	}

	public static void insertOrUpdateUserAddress(GDUserAddress address) {
		if (address == null || address.getUser_id() == null) return;
		// The whole stored address for this user is replaced.
		session().getGDUserAddressDao().insertOrReplace(address);
		notifyChanged(GDUserAddress.class, DaoFactory.UPDATE, Arrays.asList(address));
	}

	public static DeliveryAddressResponse convertToDeliveryAddressResponse(GDUserAddress address) {
		if (address == null) return null;
		DeliveryAddressResponse response = new DeliveryAddressResponse();
		response.toBeNewOne(address);
		return response;
	}

	// ---- 最近消息 / @消息 / 回复通知 ----

	public static GDRecentMessage queryRencentMessage(String participantId) {
		if (participantId == null) return null;
		// One row per participant and owner, so the same participant seen under another account is
		// a separate row.
		return first(session().getGDRecentMessageDao().queryBuilder()
				.where(eq(GDRecentMessageDao.Properties.ParticipantId, participantId),
						eq(GDRecentMessageDao.Properties.OwerId, currentUserId())).list());
	}

	public static List<GDRecentMessage> queryGDRecentMessages() {
		// All rows of the current owner, in database order, since no ordering is applied.
		return session().getGDRecentMessageDao().queryBuilder()
				.where(eq(GDRecentMessageDao.Properties.OwerId, currentUserId())).list();
	}

	public static void insertOrUpdateRecentMessage(GDRecentMessage message) {
		if (message == null) return;
		// The owner defaults to the logged-in user before the lookup, so the key below includes
		// it.
		if (message.getOwerId() == null) message.setOwerId(currentUserId());
		// The id of the existing row for this participant and owner is reused, so insertOrReplace
		// overwrites it.
		if (message.getId() == null) {
			GDRecentMessage old = first(session().getGDRecentMessageDao().queryBuilder()
					.where(eq(GDRecentMessageDao.Properties.ParticipantId, message.getParticipantId()),
							eq(GDRecentMessageDao.Properties.OwerId, message.getOwerId())).list());
			if (old != null) message.setId(old.getId());
		}
		session().getGDRecentMessageDao().insertOrReplace(message);
		// The notification is INSERT even when an existing row was overwritten; update() is the
		// path that sends UPDATE.
		notifyChanged(GDRecentMessage.class, DaoFactory.INSERT, Arrays.asList(message));
	}

	public static void update(GDRecentMessage message) {
		if (message == null) return;
		// Without an id there is no row to update, so this delegates to the upsert, which notifies
		// INSERT.
		if (message.getId() == null) {
			insertOrUpdateRecentMessage(message);
			return;
		}
		session().getGDRecentMessageDao().update(message);
		notifyChanged(GDRecentMessage.class, DaoFactory.UPDATE, Arrays.asList(message));
	}

	public static List<RecentMessage> convertToRecentMessages(List<GDRecentMessage> messages) {
		// Null input gives null here, unlike the other converters, which return an empty list.
		if (messages == null) return null;
		List<RecentMessage> result = new ArrayList<RecentMessage>();
		for (GDRecentMessage m : messages) {
			result.add(new RecentMessage(m));
		}
		return result;
	}

	public static void insertOrUpdateAtMessage(GDAtMessage message) {
		// @ messages must already carry their own id as the key, and no owner is filled in, unlike
		// notifications.
		if (message == null || message.getId() == null) return;
		session().getGDAtMessageDao().insertOrReplace(message);
		notifyChanged(GDAtMessage.class, DaoFactory.INSERT, Arrays.asList(message));
	}

	public static List<AtMessage> convertToAtMessages(List<GDAtMessage> messages) {
		List<AtMessage> result = new ArrayList<AtMessage>();
		if (messages == null) return result;
		for (GDAtMessage m : messages) {
			result.add(new AtMessage(m));
		}
		return result;
	}

	public static void insertOrUpdateNotification(GDPostRepliedNotification notification) {
		// The message id is the key; deleteNotification below removes rows by it.
		if (notification == null || notification.getMessageId() == null) return;
		if (notification.getOwerId() == null) notification.setOwerId(currentUserId());
		session().getGDPostRepliedNotificationDao().insertOrReplace(notification);
		notifyChanged(GDPostRepliedNotification.class, DaoFactory.INSERT, Arrays.asList(notification));
	}

	public static void deleteNotification(GDPostRepliedNotification notification) {
		if (notification == null || notification.getMessageId() == null) return;
		// Deletes by message id alone, whatever the stored owner is.
		session().getGDPostRepliedNotificationDao().deleteByKey(notification.getMessageId());
		notifyChanged(GDPostRepliedNotification.class, DaoFactory.DELETE, Arrays.asList(notification));
	}

	// ---- 联系人转换 ----

	private static int toInt(String s) {
		try {
			// Surrounding spaces are trimmed; null or non-numeric text gives 0. For example, " 25
			// " gives 25, and "25岁" gives 0.
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** 用户主页转成联系人；gz_status 1 表示我已关注对方 */
	public static Contact convertTo(UserHomepage homepage) {
		Contact contact = new Contact();
		contact.setUserJid(complateUserJid(homepage.getUserId(), true));
		contact.setNickname(homepage.getNike_name());
		contact.setAvatar(homepage.getUser_img_s());
		contact.setHdAvatar(homepage.getUser_img_b());
		contact.setGender(toInt(homepage.getGender()));
		contact.setAge(toInt(homepage.getAge()));
		contact.setSignature(homepage.getSignature());
		// Any gz_status other than 1 maps to NONE.
		contact.setAttentionType(homepage.getGz_status() == 1 ? Contact.AttentionTypy.TO
				: Contact.AttentionTypy.NONE);
		return contact;
	}

	/**
	 * 关注列表的一项转成联系人：在“关注我的”列表中为 FROM，否则为 TO；本地记录已有另一方向时为 BOTH。
	 */
	public static Contact convertTo(Follower follower, boolean inFollowerList) {
		Contact contact = new Contact();
		String jid = complateUserJid(follower.getUser_id(), true);
		contact.setUserJid(jid);
		contact.setNickname(follower.getNick_name());
		contact.setAvatar(follower.getUser_img_s());
		contact.setHdAvatar(follower.getUser_img_b());
		contact.setGender(follower.getGender());
		contact.setAge(follower.getAge());
		contact.setSignature(follower.getSignature());
		// The direction comes from the list the entry was taken from, before merging with the
		// stored contact.
		int type = inFollowerList ? Contact.AttentionTypy.FROM : Contact.AttentionTypy.TO;
		Contact local = jid == null ? null : ContactDbHelper.DEFAULT_HELPER.query(jid);
		if (local != null) {
			int old = local.getAttentionType();
			// Only a stored TO, FROM or BOTH is merged; for example, stored TO plus the follower
			// list's FROM gives BOTH. Other stored values are ignored.
			if (old == Contact.AttentionTypy.TO || old == Contact.AttentionTypy.FROM
					|| old == Contact.AttentionTypy.BOTH) {
				type |= old; // TO(1) | FROM(2) = BOTH(3)
			}
		}
		contact.setAttentionType(type);
		return contact;
	}

	/** 陌生发信人的资料转成联系人 */
	public static Contact convertTo(String jid, MemberInfo info) {
		Contact contact = new Contact();
		contact.setUserJid(jid);
		// With null info the contact carries only its JID.
		if (info != null) {
			contact.setNickname(info.getNike_name());
			contact.setAvatar(info.getUser_img_s());
			contact.setHdAvatar(info.getUser_img_b());
			contact.setGender(info.getGender());
			contact.setAge(info.getAge());
			contact.setSignature(info.getSignature());
		}
		return contact;
	}
}
