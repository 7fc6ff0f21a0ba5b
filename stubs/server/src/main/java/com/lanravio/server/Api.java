/*
 * Part of the backend stand-in: the dispatcher, one handler per method code. Every answer is
 * computed from the request and the State; a refused or bad request throws Fail (head.code -1).
 * Codes the app does not register a reply type for answer data null.
 */
package com.lanravio.server;

import static com.lanravio.server.State.o;
import static com.lanravio.server.State.page;
import static com.lanravio.server.State.time;
import static com.lanravio.server.State.vip;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lanravio.server.FansServer.Fail;
import com.lanravio.server.FansServer.Req;
import com.lanravio.server.State.Post;
import com.lanravio.server.State.Reply;
import com.lanravio.server.State.Star;
import com.lanravio.server.State.Topic;
import com.lanravio.server.State.Union;
import com.lanravio.server.State.User;
import com.lanravio.server.State.Vote;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

final class Api {
	interface H {
		JsonElement run(Req r);
	}

	private final FansServer server;
	private final State st;
	private final Map<String, H> handlers = new HashMap<String, H>();
	private final Random random = new Random();
	private final JsonObject love, devil;
	private final Map<String, String> cards = new HashMap<String, String>();

	Api(FansServer server, String base) {
		this.server = server;
		this.st = new State(base);
		love = st.seed.getAsJsonObject("love");
		devil = st.seed.getAsJsonObject("devil");
		registerUsers();
		registerUnions();
		registerTopics();
		registerSquare();
		registerTasks();
		registerLove();
		registerDevil();
		registerMall();
		registerIdol();
	}

	JsonElement call(Req r) {
		if (r.code == null || r.code.isEmpty())
			throw new Fail("缺少 fanscode");
		H h = handlers.get(r.code);
		if (h == null)
			throw new Fail("未知的方法 " + r.code);
		synchronized (st) {
			JsonElement data = h.run(r);
			chatCards();
			return data;
		}
	}

	private void on(String code, H h) {
		handlers.put(code, h);
	}

	private User me(Req r) {
		return st.user(r.uid);
	}

	/**
	 * Follows the app makes over the chat server (roster subscriptions, "to" = following, "from" =
	 * follower), read from the chat stand-in's storage: FANS_XMPP_DATA as stubs/xmpp/start.sh sets it.
	 */
	private static Set<String> chatRelations(String userId, boolean following) {
		Set<String> ids = new LinkedHashSet<String>();
		String domain = System.getProperty("fans.xmpp.domain", "ay131227195443435850z");
		String data = System.getenv().getOrDefault("FANS_XMPP_DATA", "/tmp/fans-xmpp");
		java.nio.file.Path file = java.nio.file.Paths.get(data, domain.replace(".", "%2e"), "roster", userId + ".dat");
		try {
			String text = new String(java.nio.file.Files.readAllBytes(file), java.nio.charset.StandardCharsets.UTF_8);
			java.util.regex.Matcher m = java.util.regex.Pattern
					.compile("\\[\"([^\"@]+)@[^\"]*\"\\] = \\{.*?\\[\"subscription\"\\] = \"(\\w+)\"", java.util.regex.Pattern.DOTALL)
					.matcher(text);
			while (m.find())
				if ("both".equals(m.group(2)) || (following ? "to" : "from").equals(m.group(2)))
					ids.add(m.group(1));
		} catch (java.io.IOException e) {
			// no chat follows yet
		}
		return ids;
	}

	/**
	 * What the chat stand-in adds to the packets it passes on, per user: the profile (nick, avatar,
	 * VIP mark, union), the role in each union room, and the reply notice (fs:post attributes as
	 * PostRepliedNotificationProvider reads them) of each of the user's replies. Written to
	 * FANS_XMPP_DATA/fans_backend/<user id>.json whenever it changes.
	 */
	private void chatCards() {
		java.nio.file.Path dir = java.nio.file.Paths.get(System.getenv().getOrDefault("FANS_XMPP_DATA", "/tmp/fans-xmpp"), "fans_backend");
		for (User u : st.users.values()) {
			String card = chatCard(u).toString();
			if (card.equals(cards.get(u.id)))
				continue;
			try {
				java.nio.file.Files.createDirectories(dir);
				java.nio.file.Path tmp = java.nio.file.Files.createTempFile(dir, u.id, ".tmp");
				java.nio.file.Files.write(tmp, card.getBytes(java.nio.charset.StandardCharsets.UTF_8));
				java.nio.file.Files.move(tmp, dir.resolve(u.id + ".json"), java.nio.file.StandardCopyOption.REPLACE_EXISTING,
						java.nio.file.StandardCopyOption.ATOMIC_MOVE);
				cards.put(u.id, card);
			} catch (java.io.IOException e) {
				// no chat data folder: the chat server passes packets on as they come
			}
		}
	}

	private JsonObject chatCard(User u) {
		JsonObject roles = new JsonObject(), notices = new JsonObject();
		for (Union un : st.unionsOf(u))
			roles.addProperty(un.room, String.valueOf(role(un, u)));
		for (Topic t : st.topics.values())
			for (Reply p : t.replies)
				if (p.user.equals(u.id))
					notices.add(p.id, merge(notice(u, p, t.time, t.replies.size(), t.praises.size(), t.content, t.imgB, t.imgS),
							o("title", t.title, "feeling", t.songfeeling, "albumLogo", t.albumlogo, "songid",
									t.kind.equals("music") ? String.valueOf(t.songid) : null, "singers", t.singers, "songname", t.songname)));
		for (Post q : st.posts.values())
			for (Reply p : q.replies)
				if (p.user.equals(u.id))
					notices.add(p.id, merge(notice(u, p, q.time, q.replies.size(), q.praises.size(), q.content, q.imgB, q.imgS),
							o("post_audio", q.audio, "duration", String.valueOf(q.duration), "post_hate", String.valueOf(q.hates.size()))));
		return o("nick", u.nick, "avatar", u.imgS, "is_vip", String.valueOf(vip(u)), "union_id", u.unionId, "roles", roles,
				"replies", notices);
	}

	/** Reply type: 0 text, 1 voice, 2 picture. */
	private static JsonObject notice(User u, Reply p, long postTime, int replies, int praises, String data, String imgB, String imgS) {
		String type = p.audio != null ? "1" : (p.content == null || p.content.isEmpty()) && p.imgB != null ? "2" : "0";
		return o("pstrplyid", p.parent, "replyNickname", u.nick, "replyAvatar", u.imgS, "replyTime", time(p.time), "replySummary",
				p.content, "reply_type", type, "postTime", time(postTime), "replyTimes", String.valueOf(replies), "praiseTimes",
				String.valueOf(praises), "data", data, "bigImg", imgB, "smallImg", imgS);
	}

	/**
	 * The union room's affiliations as the chat stand-in stores them (owner 1, admin with the
	 * subchief flag 2, admin 3, member 4) become the roles of the union's members: one record of roles.
	 * A leader who is no longer chief there gives the lead to the room's owner.
	 */
	private static void chatRoles(Union un) {
		String domain = System.getProperty("fans.xmpp.domain", "ay131227195443435850z");
		String data = System.getenv().getOrDefault("FANS_XMPP_DATA", "/tmp/fans-xmpp");
		StringBuilder room = new StringBuilder(); // prosody's file name: every other character as %xx
		for (char c : un.room.toCharArray())
			room.append(c < 128 && Character.isLetterOrDigit(c) ? String.valueOf(c) : String.format("%%%02x", (int) c));
		java.nio.file.Path file = java.nio.file.Paths.get(data, "conference%2e" + domain.replace(".", "%2e"), "config", room + ".dat");
		try {
			String text = new String(java.nio.file.Files.readAllBytes(file), java.nio.charset.StandardCharsets.UTF_8);
			Set<String> subchiefs = new LinkedHashSet<String>();
			java.util.regex.Matcher m = java.util.regex.Pattern.compile("\\[\"([^\"@]+)@[^\"]*\"\\] = \\{[^}]*\\[\"subchief\"\\] = true").matcher(text);
			while (m.find())
				subchiefs.add(m.group(1));
			m = java.util.regex.Pattern.compile("\\[\"([^\"@]+)@[^\"]*\"\\] = \"(owner|admin|member)\"").matcher(text);
			while (m.find())
				if (un.members.containsKey(m.group(1)))
					un.members.put(m.group(1), m.group(2).equals("owner") ? 1
							: m.group(2).equals("member") ? 4 : subchiefs.contains(m.group(1)) ? 2 : 3);
			// the chief's place passed on in the room: its new owner leads the union
			if (un.members.getOrDefault(un.leader, 0) != 1)
				for (Map.Entry<String, Integer> e : un.members.entrySet())
					if (e.getValue() == 1)
						un.leader = e.getKey();
		} catch (java.io.IOException e) {
			// the room is not stored: the roles stay as they are
		}
	}

	private static <T> List<T> filter(Iterable<T> all, Predicate<T> p) {
		List<T> l = new ArrayList<T>();
		for (T t : all)
			if (p.test(t))
				l.add(t);
		return l;
	}

	private static String str(JsonObject o, String k) {
		return FansServer.str(o, k);
	}

	private static int num(JsonObject o, String k) {
		return State.parseInt(str(o, k));
	}

	private List<JsonObject> seedList(String key) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonElement e : st.seed.getAsJsonArray(key))
			l.add(e.getAsJsonObject());
		return l;
	}

	private JsonObject seedItem(String key, String idKey, String id) {
		for (JsonObject o : seedList(key))
			if (str(o, idKey).equals(id))
				return o;
		throw new Fail("记录不存在: " + id);
	}

	/** Role shown for u: its role in the union, 4 (member) when none. */
	private static int shownRole(Union un, User u) {
		int r = role(un, u);
		return r == 0 ? 4 : r;
	}

	/** Role of u in the union (1 leader .. 4 member), 0 when not a member. */
	private static int role(Union un, User u) {
		return un == null ? 0 : un.members.getOrDefault(u.id, 0);
	}

	private void heat(Union un, long points) {
		if (un != null)
			un.heat.add(new long[] { System.currentTimeMillis(), points });
	}

	/** Medal newly reached by u (mohurl, mohtips), or null. */
	private JsonObject medalGain(User u) {
		for (JsonObject m : seedList("medals")) {
			int lv = medalLv(u, m);
			if (lv > 0 && u.medalsSeen.add(str(m, "id") + ":" + lv))
				return o("mohurl", st.url(str(m, "mohurl")), "mohtips", "恭喜获得勋章「" + str(m, "mohname") + "」" + lv + "级");
		}
		return null;
	}

	private static int medalLv(User u, JsonObject m) {
		int lv = 0, have = u.count(str(m, "metric"));
		for (JsonElement s : m.getAsJsonArray("steps"))
			if (have >= s.getAsInt())
				lv++;
		return lv;
	}

	private static JsonObject merge(JsonObject a, JsonObject b) {
		if (b != null)
			for (Map.Entry<String, JsonElement> e : b.entrySet())
				a.add(e.getKey(), e.getValue());
		return a;
	}

	// ================================================================ users

	private void registerUsers() {
		on("fans020", r -> {
			String id = r.s("user_id") != null && !r.s("user_id").isEmpty() ? r.s("user_id") : r.uid;
			User u = st.user(id);
			User viewer = r.uid == null || r.uid.isEmpty() ? u : st.user(r.uid);
			Union cur = u.unionId == null ? null : st.unions.get(u.unionId);
			int role = role(cur, u);
			List<JsonObject> stars = new ArrayList<JsonObject>(), photos = new ArrayList<JsonObject>(),
					medals = new ArrayList<JsonObject>(), mine = new ArrayList<JsonObject>();
			for (String s : u.stars)
				stars.add(st.starJson(st.stars.get(s), viewer));
			for (String[] p : u.photos)
				photos.add(o("id", p[0], "web_path_b", p[1], "web_path_s", p[2], "status", "1"));
			for (JsonObject m : seedList("medals")) {
				int lv = medalLv(u, m);
				if (lv > 0)
					medals.add(o("mohurl", st.url(str(m, "mohurl")), "mohdescri", str(m, "mohdescri"), "lv", lv));
			}
			for (Union un : st.unionsOf(u))
				mine.add(st.myUnion(un, u));
			int posts = filter(st.topics.values(), t -> t.user.equals(u.id)).size()
					+ filter(st.posts.values(), p -> !p.deleted && p.user.equals(u.id)).size();
			return o("user_id", u.id, "nike_name", u.nick, "user_img_s", u.imgS, "user_img_b", u.imgB, "cover", u.cover,
					"gender", String.valueOf(u.gender), "age", u.age, "area", u.area, "signature", u.signature,
					"star_type", u.stars.isEmpty() ? "0" : "1", "flowers", String.valueOf(u.flowersSent),
					"honor_value", String.valueOf(u.honor(0)), "score", String.valueOf(u.score), "lv", State.lv(u),
					"is_vip", vip(u), "power_value", u.power, "is_up", u.isUp, "postcouts", String.valueOf(posts),
					"followcouts", u.follows.size(), "pursuercouts", st.followers(u),
					"gz_status", viewer.follows.contains(u.id) ? 1 : 0, "union_id", cur == null ? null : cur.id,
					"union_name", cur == null ? null : cur.name, "union_icon_s", cur == null ? null : cur.iconS,
					"union_icon_b", cur == null ? null : cur.iconB, "union_roomname", cur == null ? null : cur.room,
					"role_id", cur == null ? null : String.valueOf(role), "role_name", cur == null ? null : State.ROLE_NAMES[role],
					"rcouns", cur == null ? null : String.valueOf(cur.members.size()), "mystart", stars, "myphoto", photos,
					"mymoh", medals, "myunion", mine, "last_update_time", String.valueOf(System.currentTimeMillis()));
		});
		on("fans020_1", r -> {
			User u = st.known(r.uid);
			return o("user_id", u.id, "nike_name", u.nick, "user_img_s", u.imgS, "user_img_b", u.imgB, "gender", u.gender,
					"age", State.parseInt(u.age), "signature", u.signature, "is_vip", vip(u));
		});
		on("fans025", r -> {
			User u = me(r);
			String type = r.need("type");
			JsonObject up = upload(r);
			if (type.equals("1")) {
				u.imgB = str(up, "web_path_b");
				u.imgS = str(up, "web_path_s");
			} else if (type.equals("2")) {
				if (u.photos.size() >= 20)
					throw new Fail("相册最多20张照片");
				String id = st.newId();
				u.photos.add(new String[] { id, str(up, "web_path_b"), str(up, "web_path_s") });
				up.addProperty("id", id);
			} else if (type.equals("3")) {
				u.cover = str(up, "web_path_b");
			} else
				throw new Fail("未知的图片类型 " + type);
			return up;
		});
		on("fans026", r -> {
			User u = me(r);
			String nick = r.need("nickname");
			if (nick.length() > 20)
				throw new Fail("昵称不能超过20个字");
			String invite = r.s("invite_code");
			if (invite != null && !invite.trim().isEmpty()) {
				User inviter = st.users.get(invite.trim());
				if (inviter == null || inviter == u)
					throw new Fail("邀请码无效");
				if (u.invitedBy == null) {
					u.invitedBy = inviter.id;
					inviter.bump("invite", 1);
				}
			}
			u.nick = nick;
			u.gender = r.i("gender", u.gender);
			if (r.s("age") != null)
				u.age = r.s("age");
			u.mobile = r.s("mobile_code");
			if (u.isUp != 1)
				u.bump("profile", 1);
			u.isUp = 1;
			r.msg = "注册成功";
			return null;
		});
		on("fans026_1", r -> {
			User u = me(r);
			if (r.s("nickname") != null) {
				String n = r.s("nickname").trim();
				if (n.isEmpty() || n.length() > 20)
					throw new Fail("昵称须为1到20个字");
				u.nick = n;
			}
			if (r.s("gender") != null)
				u.gender = r.i("gender", u.gender);
			if (r.s("age") != null)
				u.age = r.s("age");
			if (r.s("area") != null)
				u.area = r.s("area");
			if (r.s("signature") != null)
				u.signature = r.s("signature");
			r.msg = "修改成功";
			return null;
		});
		on("fans0202", r -> {
			User u = me(r);
			String id = r.need("id");
			if (!u.photos.removeIf(p -> p[0].equals(id)))
				throw new Fail("照片不存在");
			return null;
		});
		H follows = r -> {
			User u = me(r);
			String nick = r.s("nick_name");
			List<JsonObject> l = new ArrayList<JsonObject>();
			Set<String> chat = chatRelations(u.id, r.code.equals("fans022"));
			Iterable<User> who = r.code.equals("fans022") ? filter(st.users.values(), x -> u.follows.contains(x.id) || chat.contains(x.id))
					: filter(st.users.values(), x -> x.follows.contains(u.id) || chat.contains(x.id));
			for (User x : who)
				if (nick == null || nick.isEmpty() || x.nick.contains(nick))
					l.add(st.person(x));
			return page(l, r);
		};
		on("fans022", follows);
		on("fans023", follows);
		on("fans021", r -> {
			User u = me(r);
			User other = st.known(r.need("other_id"));
			if (other == u)
				throw new Fail("不能关注自己");
			if ("1".equals(r.s("op")))
				u.follows.remove(other.id);
			else
				u.follows.add(other.id);
			return null;
		});
		on("fans050", r -> {
			User u = me(r);
			st.feedback.add(o("user_id", u.id, "content", r.need("content"), "union_name", r.s("union_name"), "time",
					time(System.currentTimeMillis())));
			r.msg = "提交成功";
			return null;
		});
		on("fans507", r -> o("count", me(r).count("invite")));
		on("fans400", r -> {
			User u = me(r);
			Union un = st.union(r.need("union_id"));
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (String id : un.members.keySet()) {
				User x = st.users.get(id);
				if (!id.equals(u.id) && !u.follows.contains(id) && l.size() < 20)
					l.add(o("user_id", x.id, "nick_name", x.nick, "user_img_s", x.imgS));
			}
			return o("items", l);
		});
		on("fans070", r -> {
			JsonObject v = st.seed.getAsJsonObject("version").deepCopy();
			v.addProperty("url", st.url(str(v, "url")));
			String have = r.s("version");
			if (have != null && compareVersions(have, str(v, "version")) >= 0)
				v.addProperty("force", 0);
			return v;
		});
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int c = Integer.compare(i < x.length ? State.parseInt(x[i]) : 0, i < y.length ? State.parseInt(y[i]) : 0);
			if (c != 0)
				return c;
		}
		return 0;
	}

	/** Stores the request's files and answers UploadResponse (§ uploads of the wire format). */
	private JsonObject upload(Req r) {
		if (r.files.isEmpty())
			throw new Fail("没有上传文件");
		List<String> urls = new ArrayList<String>();
		for (int i = 0; i < r.files.size(); i++) {
			String fn = r.fileNames.get(i);
			String ext = fn != null && fn.contains(".") ? fn.substring(fn.lastIndexOf('.')) : ".bin";
			urls.add(server.storeFile(st.base, st.newId() + ext, r.files.get(i)));
		}
		JsonObject up = o("type", r.s("type"), "web_path", urls.get(0));
		if (r.code.startsWith("fans032_1") || urls.size() > 2 || urls.size() == 1) {
			String all = String.join("@X@", urls);
			up.addProperty("web_path_b", all);
			up.addProperty("web_path_s", all);
		} else { // a big and a small picture, in the order the app sends them
			up.addProperty("web_path_b", urls.get(0));
			up.addProperty("web_path_s", urls.get(1));
		}
		return up;
	}

	// ================================================================ stars and unions

	private List<JsonObject> starsWhere(Req r, Predicate<Star> p) {
		User u = me(r);
		String name = r.s("start_name");
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Star s : st.stars.values())
			if ((name == null || name.isEmpty() || s.name.contains(name)) && p.test(s))
				l.add(st.starJson(s, u));
		return l;
	}

	private List<JsonObject> unionItems(long since) {
		List<Union> l = new ArrayList<Union>(st.unions.values());
		l.sort(Comparator.comparingLong((Union un) -> -st.heat(un, since)));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Union un : l)
			out.add(o("union_id", un.id, "union_name", un.name, "union_icon_s", un.iconS, "union_icon_b", un.iconB, "heat",
					String.valueOf(st.heat(un, 0)), "week_heat", String.valueOf(st.heat(un, State.weekStart())), "rcouns",
					String.valueOf(un.members.size())));
		return out;
	}

	private List<JsonObject> idolRoseRank() {
		List<Union> l = new ArrayList<Union>(st.unions.values());
		l.sort(Comparator.comparingInt((Union un) -> -un.flowers));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Union un : l) {
			Star s = st.starOf(un);
			out.add(o("flowers", String.valueOf(un.flowers), "start_icon", s.icon, "union_id", un.id, "start_name", s.name,
					"union_roomname", un.room));
		}
		return out;
	}

	private void join(User u, Union un, int role) {
		un.members.put(u.id, role);
		if (u.unionId == null || !st.unions.containsKey(u.unionId))
			u.unionId = un.id;
		u.bump("union_join", 1);
		heat(un, 10);
	}

	private void registerUnions() {
		on("fans047", r -> page(starsWhere(r, s -> true), r));
		on("fans060", r -> page(starsWhere(r, s -> true), r));
		on("fans10002_1", r -> page(starsWhere(r, s -> {
			Union un = st.unionOfStar(s);
			return un != null && un.members.containsKey(r.uid);
		}), r));
		on("fans10002_2", r -> page(starsWhere(r, s -> {
			Union un = st.unionOfStar(s);
			return un != null && !un.members.containsKey(r.uid);
		}), r));
		on("fans061", r -> {
			User u = me(r);
			Star s = st.star(r.need("start_id"));
			if ("1".equals(r.s("op")))
				u.stars.remove(s.id);
			else if (u.stars.add(s.id))
				u.bump("star_follow", 1);
			Union un = st.unionOfStar(s);
			return o("id", un == null ? null : un.id, "name", un == null ? s.room : un.room, "nickname",
					un == null ? null : un.name, "status", un == null ? "-1" : "1", "union_id", un == null ? null : un.id);
		});
		on("fans049", r -> {
			me(r);
			Star s = st.star(r.need("start_id"));
			Union un = st.unionOfStar(s);
			if (un != null)
				return o("id", un.id, "name", un.room, "nickname", un.name, "status", "1", "union_id", un.id);
			String status = s.room == null ? "-1" : "0";
			// the chat server keeps its rooms between runs of this in-memory backend: a new union's room
			// gets a name no earlier run has used
			if (s.room == null)
				s.room = "union_" + s.id + "_" + Long.toString(System.currentTimeMillis(), 36);
			return o("name", s.room, "nickname", s.name + "后援会", "status", status);
		});
		on("fans041", r -> {
			User u = me(r);
			Star s = st.star(r.need("start_id"));
			if (st.unionOfStar(s) != null)
				throw new Fail("该明星已有后援会");
			Union un = new Union();
			un.id = st.newId();
			un.star = s.id;
			un.room = r.s("union_id") != null && !r.s("union_id").isEmpty() ? r.s("union_id") : "union_" + s.id;
			s.room = un.room;
			un.name = r.need("union_name");
			un.announcement = r.s("announcement");
			un.iconB = un.iconS = r.s("union_icon");
			un.leader = u.id;
			st.unions.put(un.id, un);
			join(u, un, 1);
			u.unionId = un.id;
			r.msg = "创建成功";
			return o("id", un.id, "name", un.room, "nickname", un.name, "status", "1", "union_id", un.id);
		});
		on("fans041_1", r -> o("url", st.url(st.seed.get("terms_url").getAsString())));
		on("fans048", r -> {
			User u = me(r);
			String type = r.need("type");
			String uid = r.headUnion != null && !r.headUnion.isEmpty() ? r.headUnion : u.unionId;
			Union un = uid == null ? null : st.unions.get(uid);
			if (un != null && (role(un, u) < 1 || role(un, u) > 2))
				throw new Fail("只有团长和副团长可以修改后援会图片");
			JsonObject up = upload(r);
			if (un != null && type.equals("1")) {
				un.iconB = str(up, "web_path_b");
				un.iconS = str(up, "web_path_s");
			} else if (un != null && type.equals("3"))
				un.cover = str(up, "web_path_b");
			return up;
		});
		on("fans040", r -> {
			User u = me(r);
			Union un = st.union(r.need("union_id"));
			if ("0".equals(r.s("op"))) {
				if (role(un, u) == 0)
					throw new Fail("你不是该后援会成员");
				if (role(un, u) == 1)
					throw new Fail("团长不能退出后援会");
				un.members.remove(u.id);
				if (un.id.equals(u.unionId)) {
					List<Union> left = st.unionsOf(u);
					u.unionId = left.isEmpty() ? null : left.get(0).id;
				}
				r.msg = "已退出" + un.name;
			} else {
				if (role(un, u) != 0)
					throw new Fail("你已经是该后援会成员");
				join(u, un, 4);
				r.msg = "成功加入" + un.name;
			}
			return null;
		});
		on("fans043", r -> {
			User u = me(r);
			Union un = st.union(r.need("union_id"));
			chatRoles(un);
			User leader = st.users.get(un.leader);
			List<JsonObject> m = new ArrayList<JsonObject>(), c = new ArrayList<JsonObject>();
			for (Map.Entry<String, Integer> e : sortedMembers(un))
				(e.getValue() <= 3 ? m : c).add(st.member(un, st.users.get(e.getKey())));
			List<JsonObject> rank = unionItems(0), week = unionItems(State.weekStart());
			return o("union_id", un.id, "union_name", un.name, "rcouts", String.valueOf(un.members.size()), "postcount",
					String.valueOf(filter(st.topics.values(), t -> t.union.equals(un.id)).size()), "announcement",
					un.announcement, "nick_name", leader.nick, "user_id", leader.id, "user_img_s", leader.imgS, "user_img_b",
					leader.imgB, "union_cover", un.cover, "union_icon_b", un.iconB, "union_icon_s", un.iconS,
					"union_roomname", un.room, "top", String.valueOf(rankOf(rank, un) + 1), "mg_top",
					String.valueOf(rankOf(week, un) + 1), "mitems", m, "citems", c, "is_member", role(un, u) > 0 ? 1 : 0);
		});
		on("fans044", r -> {
			Union un = st.union(r.need("union_id"));
			chatRoles(un);
			String nick = r.s("nick_name");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Map.Entry<String, Integer> e : sortedMembers(un)) {
				User x = st.users.get(e.getKey());
				if (nick == null || nick.isEmpty() || x.nick.contains(nick))
					l.add(st.member(un, x));
			}
			JsonObject p = page(l, r);
			p.addProperty("couts", un.members.size());
			return p;
		});
		on("fans045", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (int i = 1; i <= 4; i++)
				l.add(o("role_id", i, "role_name", State.ROLE_NAMES[i]));
			return o("items", l);
		});
		on("fans046", r -> {
			User u = me(r);
			Union un = st.union(r.need("union_id"));
			User target = st.known(r.need("union_user_id"));
			int to = r.i("role_id", 0);
			if (role(un, target) == 0)
				throw new Fail("对方不是后援会成员");
			if (to < 2 || to > 4 || role(un, u) != 1 && !(role(un, u) == 2 && to >= 3))
				throw new Fail("没有任命权限");
			if (to <= 3 && role(un, target) > 3 && managers(un) >= maxManagers())
				throw new Fail("护法已满");
			un.members.put(target.id, to);
			return null;
		});
		on("fans0491", r -> {
			Union un = st.union(r.need("union_id"));
			chatRoles(un);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Map.Entry<String, Integer> e : sortedMembers(un))
				if (e.getValue() <= 3)
					l.add(st.member(un, st.users.get(e.getKey())));
			return o("items", l, "max_manager_count", String.valueOf(maxManagers()), "current_manager_count",
					String.valueOf(l.size()));
		});
		on("fans0492", r -> {
			User u = me(r);
			Union un = st.union(r.need("union_id"));
			if (role(un, u) < 1 || role(un, u) > 2)
				throw new Fail("只有团长和副团长可以修改后援会资料");
			String name = r.s("union_name");
			if (name != null && !name.trim().isEmpty())
				un.name = name.trim();
			if (r.s("announcement") != null)
				un.announcement = r.s("announcement");
			r.msg = "修改成功";
			return null;
		});
		on("fans0493", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : seedList("channels")) {
				JsonObject x = c.deepCopy();
				x.addProperty("channel_url", st.url(str(c, "channel_url")));
				l.add(x);
			}
			return o("last_update_time", String.valueOf(System.currentTimeMillis()), "items", l);
		});
		on("fans0494", r -> {
			Union un = st.union(r.need("union_id"));
			int n = 0;
			for (Topic t : st.topics.values())
				if (t.union.equals(un.id))
					n += t.praises.size();
			r.msg = String.valueOf(n);
			return null;
		});
		on("fans039", r -> {
			User u = me(r);
			Union un = st.union(r.need("union_id"));
			User target = st.known(r.need("other_id"));
			int mine = role(un, u), theirs = role(un, target);
			if (theirs == 0)
				throw new Fail("对方不是后援会成员");
			if (mine < 1 || mine > 2 || theirs <= mine)
				throw new Fail("你没有权限禁言该成员");
			if ("0".equals(r.s("op"))) {
				un.muted.remove(target.id);
				r.msg = "已解除禁言";
			} else {
				un.muted.add(target.id);
				r.msg = "已禁言" + target.nick;
			}
			return null;
		});
		on("fans042", r -> page(unionItems(0), r));
		on("fans042_1", r -> page(unionItems(State.weekStart()), r));
		on("fans10001", r -> {
			User u = me(r);
			List<JsonObject> mine = new ArrayList<JsonObject>(), ads = new ArrayList<JsonObject>();
			for (Union un : st.unionsOf(u))
				mine.add(st.myUnion(un, u));
			String official = st.seed.getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsString();
			List<Topic> l = new ArrayList<Topic>(filter(st.topics.values(), t -> t.kind.equals("topic") && t.user.equals(official)));
			l.sort(hot());
			for (Topic t : l.subList(0, Math.min(5, l.size())))
				ads.add(topicJson(t, u));
			return o("bl_top", idolRoseRank(), "my_bl", mine, "a_list", ads);
		});
	}

	private int maxManagers() {
		return st.seed.get("max_managers").getAsInt();
	}

	private static int managers(Union un) {
		int n = 0;
		for (int role : un.members.values())
			if (role <= 3)
				n++;
		return n;
	}

	private static int rankOf(List<JsonObject> items, Union un) {
		for (int i = 0; i < items.size(); i++)
			if (str(items.get(i), "union_id").equals(un.id))
				return i;
		return items.size();
	}

	private static List<Map.Entry<String, Integer>> sortedMembers(Union un) {
		List<Map.Entry<String, Integer>> l = new ArrayList<Map.Entry<String, Integer>>(un.members.entrySet());
		l.sort(Map.Entry.comparingByValue());
		return l;
	}

	// ================================================================ union topics, music, votes

	private Topic topic(String id) {
		Topic t = id == null ? null : st.topics.get(id);
		if (t == null)
			throw new Fail("帖子不存在或已删除");
		return t;
	}

	private static Comparator<Topic> hot() {
		return Comparator.comparing((Topic t) -> !t.top).thenComparingInt(t -> -(t.praises.size() + t.replies.size()))
				.thenComparingLong(t -> -t.time);
	}

	private static Comparator<Topic> newest() {
		return Comparator.comparing((Topic t) -> !t.top).thenComparingLong(t -> -t.time);
	}

	private String labelName(int choose) {
		JsonArray names = st.seed.getAsJsonArray("labels");
		return choose >= 1 && choose <= names.size() ? names.get(choose - 1).getAsString() : null;
	}

	private JsonObject topicJson(Topic t, User viewer) {
		User a = st.users.get(t.user);
		Union un = st.unions.get(t.union);
		Map<Integer, Integer> counts = new HashMap<Integer, Integer>();
		int best = 0;
		for (int c : t.labels.values()) {
			counts.merge(c, 1, Integer::sum);
			if (best == 0 || counts.get(c) > counts.get(best))
				best = c;
		}
		String content = t.content == null ? "" : t.content;
		return o("post_id", t.id, "post_title", t.title, "post_intro", content.length() > 50 ? content.substring(0, 50) : content,
				"post_reply", String.valueOf(t.replies.size()), "post_time", time(t.time), "post_top", t.top ? "1" : "0",
				"choose", best == 0 ? null : String.valueOf(best), "choose_name", labelName(best), "post_nickname", a.nick,
				"post_user_id", a.id, "channel_id", t.channel, "post_content", t.content, "post_img_b", t.imgB, "post_img_s",
				t.imgS, "post_user_img", a.imgS, "is_praise", t.praises.contains(viewer.id) ? 1 : 0, "is_vip", vip(a),
				"post_praise", t.praises.size(), "role_id", String.valueOf(shownRole(un, a)),
				"union_id", t.union, "post_jing", t.top ? "1" : "0");
	}

	private JsonObject musicJson(Topic t, User viewer) {
		User a = st.users.get(t.user);
		return o("post_id", t.id, "union_id", t.union, "channel_id", t.channel, "songid", t.songid, "albumlogo", t.albumlogo,
				"singers", t.singers, "songname", t.songname, "songfeeling", t.songfeeling, "post_user_id", a.id,
				"post_nickname", a.nick, "post_reply", t.replies.size(), "post_praise", t.praises.size(), "post_user_img",
				a.imgS, "is_praise", t.praises.contains(viewer.id) ? 1 : 0, "post_time", time(t.time), "is_vip", vip(a));
	}

	private JsonObject replyJson(Topic t, Reply p) {
		User a = st.users.get(p.user);
		int sub = 0;
		for (Reply x : t.replies)
			if (p.id.equals(x.parent))
				sub++;
		return o("post_id", t.id, "reply_id", p.id, "reply_tid", p.parent, "post_reply_time", time(p.time),
				"post_reply_content", p.content, "post_reply_img", p.imgB, "post_reply_user_id", a.id,
				"post_reply_nickname", a.nick, "reply_user_img", a.imgS, "is_vip", vip(a), "post_reply_count", sub);
	}

	private JsonObject topicList(Req r, Predicate<Topic> p, Comparator<Topic> order) {
		User u = me(r);
		List<Topic> l = filter(st.topics.values(), p);
		l.sort(order);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Topic t : l)
			out.add(t.kind.equals("music") ? musicJson(t, u) : topicJson(t, u));
		return page(out, r);
	}

	private Predicate<Topic> inChannel(Req r) {
		String union = r.need("union_id"), channel = r.s("channel_id");
		return t -> t.kind.equals("topic") && t.union.equals(union) && (channel == null || channel.isEmpty() || channel.equals(t.channel));
	}

	private Union memberUnion(Req r, User u) {
		Union un = st.union(r.need("union_id"));
		if (role(un, u) == 0)
			throw new Fail("请先加入该后援会");
		if (un.muted.contains(u.id))
			throw new Fail("你已被禁言");
		return un;
	}

	private JsonObject createTopic(Req r) {
		User u = me(r);
		Union un = memberUnion(r, u);
		Topic t = new Topic();
		t.id = st.newId();
		t.union = un.id;
		t.channel = r.s("channel_id");
		t.title = r.s("post_title");
		t.content = r.s("post_content");
		t.imgB = r.s("post_img_b");
		t.imgS = r.s("post_img_s");
		if ((t.content == null || t.content.trim().isEmpty()) && (t.imgB == null || t.imgB.isEmpty()) && !"6".equals(t.channel))
			throw new Fail("内容不能为空");
		t.user = u.id;
		t.time = System.currentTimeMillis();
		st.topics.put(t.id, t);
		u.bump("6".equals(t.channel) ? "sign" : "topic", 1);
		u.honor.add(new long[] { t.time, 2 });
		heat(un, 5);
		r.msg = "发帖成功";
		return merge(o("post_id", t.id, "is_vip", vip(u)), medalGain(u));
	}

	private JsonObject reply(Req r, Topic t, String parent) {
		User u = me(r);
		String content = r.s("post_reply_content");
		String img = r.s("post_reply_img_b") != null ? r.s("post_reply_img_b") : r.s("post_reply_img");
		if ((content == null || content.trim().isEmpty()) && img == null && r.s("post_reply_audio") == null)
			throw new Fail("回复内容不能为空");
		Reply p = new Reply();
		p.id = st.newId();
		p.post = t.id;
		p.parent = parent;
		p.user = u.id;
		p.content = content;
		p.imgB = img;
		p.imgS = r.s("post_reply_img_s") != null ? r.s("post_reply_img_s") : img;
		p.audio = r.s("post_reply_audio");
		p.time = System.currentTimeMillis();
		t.replies.add(p);
		u.bump("reply", 1);
		u.honor.add(new long[] { p.time, 1 });
		heat(st.unions.get(t.union), 2);
		r.msg = "回复成功";
		return o("post_id", t.id, "reply_id", p.id, "is_vip", vip(u));
	}

	private JsonObject replies(Req r, Topic t, String parent) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (Reply p : t.replies)
			if (parent == null ? p.parent == null : parent.equals(p.parent))
				l.add(replyJson(t, p));
		return page(l, r);
	}

	private void praiseTopic(Req r, Topic t) {
		User u = me(r);
		if ("0".equals(r.s("op")))
			t.praises.remove(u.id);
		else if (t.praises.add(u.id))
			heat(st.unions.get(t.union), 1);
	}

	private JsonObject voteJson(Vote v, User viewer) {
		User a = st.users.get(v.user);
		List<JsonObject> choices = new ArrayList<JsonObject>();
		for (int i = 0; i < v.choices.size(); i++) {
			int n = i + 1, c = 0;
			for (int b : v.ballots.values())
				if (b == n)
					c++;
			choices.add(o("vote_choice", n, "content", v.choices.get(i), "count", c));
		}
		return o("vote_id", v.id, "vote_title", v.title, "vote_items", choices, "vote_time", time(v.time), "vote_nickname", a.nick,
				"vote_user_id", a.id, "vote_user_img", a.imgS, "vote_sum", v.ballots.size(), "vote_user_choice",
				v.ballots.getOrDefault(viewer.id, 0), "is_vip", vip(a));
	}

	private Vote vote(String id) {
		Vote v = id == null ? null : st.votes.get(id);
		if (v == null)
			throw new Fail("投票不存在或已删除");
		return v;
	}

	private JsonObject voteUser(User x) {
		return o("vote_user_id", x.id, "vote_user_img", x.imgS, "vote_nickname", x.nick, "is_vip", vip(x));
	}

	private void registerTopics() {
		on("fans030", r -> topicList(r, inChannel(r), hot()));
		on("fans035", r -> topicList(r, inChannel(r), newest()));
		on("fans030_1", r -> topicList(r, inChannel(r), r.i("order", 1) == 2 ? hot() : newest()));
		on("fans062", r -> {
			String q = r.need("post_title");
			return topicList(r, t -> t.kind.equals("topic") && (t.title != null && t.title.contains(q)
					|| t.content != null && t.content.contains(q)), newest());
		});
		on("fans0201", r -> {
			String who = r.need("post_user_id");
			return topicList(r, t -> t.kind.equals("topic") && t.user.equals(who), newest());
		});
		on("fans032", this::createTopic);
		on("fans032_3", this::createTopic);
		H up = r -> {
			me(r);
			return upload(r);
		};
		on("fans032_1", up);
		on("fans032_1_1", up);
		on("fans032_2", up);
		on("fans031", r -> replies(r, topic(r.need("post_id")), null));
		on("fans0311", r -> replies(r, topic(r.need("post_id")), r.need("reply_id")));
		on("fans204", r -> replies(r, topic(r.need("post_id")), null));
		on("fans033", r -> {
			if (st.posts.containsKey(r.s("post_id"))) // a reply from a card's notice goes to the card
				return handlers.get("fans083").run(r);
			Topic t = topic(r.need("post_id"));
			String parent = r.s("reply_id");
			if (parent != null && !parent.isEmpty() && t.replies.stream().noneMatch(p -> p.id.equals(parent)))
				throw new Fail("回复不存在");
			return reply(r, t, parent == null || parent.isEmpty() ? null : parent);
		});
		on("fans202", r -> reply(r, topic(r.need("post_id")), null));
		on("fans036", r -> {
			if ("2".equals(r.s("type"))) {
				String id = r.need("post_id");
				seedItem("videos", "id", id);
				Set<String> p = st.videoPraises.computeIfAbsent(id, k -> new LinkedHashSet<String>());
				if ("0".equals(r.s("op")))
					p.remove(me(r).id);
				else
					p.add(me(r).id);
			} else
				praiseTopic(r, topic(r.need("post_id")));
			return null;
		});
		on("fans203", r -> {
			praiseTopic(r, topic(r.need("post_id")));
			return null;
		});
		on("fans037", r -> {
			User u = me(r);
			String id = r.need("post_id");
			String union, author;
			if ("2".equals(r.s("op"))) {
				Vote v = vote(id);
				union = v.union;
				author = v.user;
			} else {
				Topic t = topic(id);
				union = t.union;
				author = t.user;
			}
			int role = role(st.unions.get(union), u);
			if (!author.equals(u.id) && (role < 1 || role > 3))
				throw new Fail("没有删除权限");
			if ("2".equals(r.s("op")))
				st.votes.remove(id);
			else
				st.topics.remove(id);
			r.msg = "删除成功";
			return null;
		});
		on("fans404", r -> {
			Topic t = topic(r.need("post_id"));
			int c = r.i("choose", 0);
			if (labelName(c) == null)
				throw new Fail("标签无效");
			t.labels.put(me(r).id, c);
			return o();
		});
		on("fans405", r -> {
			Topic t = topic(r.need("post_id"));
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (int c = 1; c <= st.seed.getAsJsonArray("labels").size(); c++) {
				int n = 0;
				for (int x : t.labels.values())
					if (x == c)
						n++;
				l.add(o("choose", c, "choose_name", labelName(c), "number_count", n));
			}
			return o("items", l);
		});
		on("fans200", r -> {
			User u = me(r);
			Union un = memberUnion(r, u);
			Topic t = new Topic();
			t.id = st.newId();
			t.kind = "music";
			t.union = un.id;
			t.channel = r.s("channel_id") == null ? "4" : r.s("channel_id");
			t.songid = Long.parseLong(r.need("songid"));
			t.songname = r.need("songname");
			t.singers = r.s("singers");
			t.albumlogo = r.s("albumlogo");
			t.songfeeling = r.s("songfeeling");
			t.content = t.songfeeling;
			t.user = u.id;
			t.time = System.currentTimeMillis();
			st.topics.put(t.id, t);
			u.bump("music", 1);
			heat(un, 5);
			r.msg = "分享成功";
			return o("post_id", t.id, "is_vip", vip(u));
		});
		on("fans201", r -> {
			String union = r.need("union_id");
			return topicList(r, t -> t.kind.equals("music") && t.union.equals(union), newest());
		});
		on("fans0203", r -> {
			String who = r.need("post_user_id");
			return topicList(r, t -> t.kind.equals("music") && t.user.equals(who), newest());
		});
		on("fans091", r -> {
			User u = me(r);
			Union un = memberUnion(r, u);
			Vote v = new Vote();
			v.title = r.need("vote_title");
			JsonArray items = r.b.has("vote_items") && r.b.get("vote_items").isJsonArray() ? r.b.getAsJsonArray("vote_items") : new JsonArray();
			for (JsonElement e : items)
				if (!e.isJsonNull() && !e.getAsString().trim().isEmpty())
					v.choices.add(e.getAsString().trim());
			if (v.choices.size() < 2)
				throw new Fail("至少需要两个选项");
			v.id = st.newId();
			v.union = un.id;
			v.channel = r.s("channel_id") == null ? "12" : r.s("channel_id");
			v.user = u.id;
			v.time = System.currentTimeMillis();
			st.votes.put(v.id, v);
			u.bump("vote", 1);
			heat(un, 5);
			return merge(o("vote_id", v.id), medalGain(u));
		});
		on("fans092", r -> {
			User u = me(r);
			Vote v = vote(r.need("vote_id"));
			int c = r.i("vote_choice", 0);
			if (c < 1 || c > v.choices.size())
				throw new Fail("选项无效");
			if (v.ballots.containsKey(u.id))
				throw new Fail("你已经投过票了");
			v.ballots.put(u.id, c);
			return o("vote_id", v.id);
		});
		on("fans093", r -> {
			User u = me(r);
			String union = r.need("union_id");
			List<Vote> l = filter(st.votes.values(), v -> v.union.equals(union));
			l.sort(Comparator.comparingLong((Vote v) -> -v.time));
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (Vote v : l)
				out.add(voteJson(v, u));
			return page(out, r);
		});
		on("fans0204", r -> {
			User u = me(r);
			String who = r.need("vote_user_id");
			List<Vote> l = filter(st.votes.values(), v -> v.user.equals(who));
			l.sort(Comparator.comparingLong((Vote v) -> -v.time));
			List<JsonObject> out = new ArrayList<JsonObject>();
			for (Vote v : l)
				out.add(voteJson(v, u));
			return page(out, r);
		});
		on("fans094", r -> {
			Vote v = vote(r.need("vote_id"));
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (int i = 0; i < v.choices.size(); i++) {
				List<JsonObject> users = new ArrayList<JsonObject>();
				int n = 0;
				for (Map.Entry<String, Integer> e : v.ballots.entrySet())
					if (e.getValue() == i + 1 && n++ < 6)
						users.add(voteUser(st.users.get(e.getKey())));
				l.add(o("vote_id", v.id, "vote_choice", String.valueOf(i + 1), "content", v.choices.get(i), "count", n, "users", users));
			}
			return o("items", l);
		});
		on("fans095", r -> {
			Vote v = vote(r.need("vote_id"));
			int c = r.i("vote_choice", 0);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (Map.Entry<String, Integer> e : v.ballots.entrySet())
				if (e.getValue() == c)
					l.add(voteUser(st.users.get(e.getKey())));
			return page(l, r);
		});
		on("fans071_1", r -> {
			String union = r.need("union_id");
			List<JsonObject> l = new ArrayList<JsonObject>();
			LocalDate today = LocalDate.now();
			for (JsonObject t : seedList("trends")) {
				if (!str(t, "union").equals(union))
					continue;
				LocalDate begin = today.plusDays(num(t, "begin")), end = today.plusDays(num(t, "end"));
				JsonObject x = t.deepCopy();
				x.remove("union");
				x.addProperty("activity_icon", st.url(str(t, "activity_icon")));
				x.addProperty("begin_time", begin.toString());
				x.addProperty("end_time", end.toString());
				x.addProperty("activity_date", begin + " 至 " + end);
				x.addProperty("status", end.isBefore(today) ? "1" : "0");
				x.addProperty("reply_count", "0");
				l.add(x);
			}
			return page(l, r);
		});
	}

	// ================================================================ square posts

	private Post post(String id) {
		Post p = id == null ? null : st.posts.get(id);
		if (p == null || p.deleted)
			throw new Fail("帖子不存在或已删除");
		return p;
	}

	private JsonObject postJson(Post p, User viewer) {
		User a = st.users.get(p.user);
		Union un = p.union == null ? null : st.unions.get(p.union);
		int role = role(un, a);
		return o("post_id", p.id, "union_id", p.union, "post_user_id", a.id, "post_user_img", a.imgS, "is_vip", vip(a), "lv",
				String.valueOf(State.lv(a)), "role_id", String.valueOf(role == 0 ? 4 : role), "post_time", time(p.time),
				"post_img_b", p.imgB, "post_img_s", p.imgS, "post_content", p.content, "post_reply_count",
				String.valueOf(p.replies.size()), "post_praise", p.praises.size(), "post_audio", p.audio, "post_nickname", a.nick,
				"duration", String.valueOf(p.duration), "is_praise", p.praises.containsKey(viewer.id) ? "1" : "0", "post_hate",
				String.valueOf(p.hates.size()), "gender", a.gender, "channel_id", p.channel);
	}

	private JsonObject postList(Req r, List<Post> l, Comparator<Post> order) {
		User u = me(r);
		l.sort(order);
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (Post p : l)
			out.add(postJson(p, u));
		return page(out, r);
	}

	private static Comparator<Post> byPraise() {
		return Comparator.comparingInt((Post p) -> -p.praises.size()).thenComparingLong(p -> -p.time);
	}

	private List<Post> livePosts() {
		return filter(st.posts.values(), p -> !p.deleted);
	}

	/** user id -> praise count received in the channel (null = all channels), highest first. */
	private List<Map.Entry<String, Integer>> talents(String channel) {
		Map<String, Integer> m = new HashMap<String, Integer>();
		for (Post p : livePosts())
			if (channel == null || channel.equals(p.channel))
				m.merge(p.user, p.praises.size(), Integer::sum);
		List<Map.Entry<String, Integer>> l = new ArrayList<Map.Entry<String, Integer>>(m.entrySet());
		l.sort(Comparator.comparingInt((Map.Entry<String, Integer> e) -> -e.getValue()).thenComparing(Map.Entry::getKey));
		return l;
	}

	private String squareChannelName(String channel) {
		JsonArray names = st.seed.getAsJsonArray("square_channels");
		int c = State.parseInt(channel);
		return c >= 1 && c <= names.size() ? names.get(c - 1).getAsString() : null;
	}

	private void registerSquare() {
		on("fans080", r -> {
			User u = me(r);
			Post p = new Post();
			p.channel = r.s("channel_id") != null ? r.s("channel_id") : r.s("choice_id");
			if (squareChannelName(p.channel) == null)
				throw new Fail("频道无效");
			p.choice = r.s("choice_id");
			p.content = r.s("post_content");
			p.imgB = r.s("post_img_b");
			p.imgS = r.s("post_img_s") != null ? r.s("post_img_s") : p.imgB;
			p.audio = r.s("post_audio");
			p.duration = r.i("duration", 0);
			if ((p.content == null || p.content.trim().isEmpty()) && p.imgB == null && p.audio == null)
				throw new Fail("内容不能为空");
			p.union = r.s("union_id") != null && !r.s("union_id").isEmpty() ? r.s("union_id") : u.unionId;
			p.id = st.newId();
			p.user = u.id;
			p.time = System.currentTimeMillis();
			st.posts.put(p.id, p);
			u.bump("post", 1);
			heat(p.union == null ? null : st.unions.get(p.union), 5);
			r.msg = "发布成功";
			return o("post_id", p.id);
		});
		on("fans081", r -> {
			User u = me(r);
			return postList(r, filter(livePosts(), p -> !p.praises.containsKey(u.id) && !p.hates.containsKey(u.id)),
					Comparator.comparingLong((Post p) -> -p.time));
		});
		on("fans082", r -> {
			Post p = post(r.need("post_id"));
			List<JsonObject> l = new ArrayList<JsonObject>();
			Union un = p.union == null ? null : st.unions.get(p.union);
			for (Reply x : p.replies) {
				User a = st.users.get(x.user);
				int role = role(un, a);
				l.add(o("post_id", p.id, "reply_id", x.id, "post_reply_time", time(x.time), "post_reply_content", x.content,
						"post_reply_img_b", x.imgB, "post_reply_img_s", x.imgS, "post_reply_audio", x.audio, "post_reply_user_id",
						a.id, "post_reply_nickname", a.nick, "is_vip", String.valueOf(vip(a)), "role_id",
						String.valueOf(role == 0 ? 4 : role), "reply_user_img", a.imgS));
			}
			return page(l, r);
		});
		on("fans083", r -> {
			User u = me(r);
			Post p = post(r.need("post_id"));
			String content = r.s("post_reply_content");
			Reply x = new Reply();
			x.imgB = r.s("post_reply_img_b") != null ? r.s("post_reply_img_b") : r.s("post_reply_img");
			x.imgS = r.s("post_reply_img_s") != null ? r.s("post_reply_img_s") : x.imgB;
			x.audio = r.s("post_reply_audio");
			if ((content == null || content.trim().isEmpty()) && x.imgB == null && x.audio == null)
				throw new Fail("回复内容不能为空");
			x.id = st.newId();
			x.post = p.id;
			x.user = u.id;
			x.content = content;
			x.time = System.currentTimeMillis();
			p.replies.add(x);
			u.bump("reply", 1);
			heat(p.union == null ? null : st.unions.get(p.union), 2);
			r.msg = "回复成功";
			return o("post_id", p.id, "reply_id", x.id, "is_vip", vip(u));
		});
		on("fans084", r -> {
			User u = me(r);
			Post p = post(r.need("post_id"));
			long now = System.currentTimeMillis();
			if (r.i("op", 1) == 1) {
				p.hates.remove(u.id);
				if (p.praises.putIfAbsent(u.id, now) == null)
					heat(p.union == null ? null : st.unions.get(p.union), 1);
			} else {
				p.praises.remove(u.id);
				p.hates.putIfAbsent(u.id, now);
			}
			return null;
		});
		on("fans085", r -> {
			User u = me(r);
			Post p = post(r.need("post_id"));
			int role = role(p.union == null ? null : st.unions.get(p.union), u);
			if (!p.user.equals(u.id) && (role < 1 || role > 3))
				throw new Fail("没有删除权限");
			p.deleted = true;
			p.remark = r.s("remark");
			r.msg = "删除成功";
			return null;
		});
		on("fans086", r -> {
			User u = me(r);
			JsonObject res = new JsonObject();
			String[] keys = { "yclist", "shlist", "yylist", "yuylist" };
			for (int c = 1; c <= 4; c++) {
				List<JsonObject> l = new ArrayList<JsonObject>();
				for (Map.Entry<String, Integer> e : talents(String.valueOf(c))) {
					if (l.size() >= 10)
						break;
					User a = st.users.get(e.getKey());
					l.add(o("user_id", a.id, "user_img_s", a.imgS, "praise_count", String.valueOf(e.getValue()), "channel_id",
							String.valueOf(c), "channel_name", squareChannelName(String.valueOf(c))));
				}
				res.add(keys[c - 1], State.arr(l));
			}
			List<Post> hot = livePosts();
			hot.sort(byPraise());
			List<JsonObject> items = new ArrayList<JsonObject>();
			for (Post p : hot.subList(0, Math.min(10, hot.size())))
				items.add(postJson(p, u));
			res.add("hot_items", State.arr(items));
			return res;
		});
		on("fans087", r -> {
			User u = me(r);
			String channel = r.s("channel_id") == null || r.s("channel_id").isEmpty() ? null : r.s("channel_id");
			List<Map.Entry<String, Integer>> l = talents(channel);
			List<JsonObject> out = new ArrayList<JsonObject>();
			int myRank = 0, myPraise = 0;
			for (int i = 0; i < l.size(); i++) {
				User a = st.users.get(l.get(i).getKey());
				if (a == u) {
					myRank = i + 1;
					myPraise = l.get(i).getValue();
				}
				Union un = a.unionId == null ? null : st.unions.get(a.unionId);
				out.add(o("user_id", a.id, "role_id", String.valueOf(shownRole(un, a)), "nick_name",
						a.nick, "user_img_s", a.imgS, "is_vip", String.valueOf(vip(a)), "praise_count",
						String.valueOf(l.get(i).getValue()), "praise_top", String.valueOf(i + 1), "postcount",
						String.valueOf(filter(livePosts(), p -> p.user.equals(a.id) && (channel == null || channel.equals(p.channel))).size())));
			}
			Union mu = u.unionId == null ? null : st.unions.get(u.unionId);
			JsonObject res = page(out, r);
			res.addProperty("my_user_id", u.id);
			res.addProperty("my_nick_name", u.nick);
			State.put(res, "my_user_img_s", u.imgS);
			res.addProperty("my_is_vip", String.valueOf(vip(u)));
			res.addProperty("my_role_id", String.valueOf(role(mu, u) == 0 ? 4 : role(mu, u)));
			res.addProperty("my_post_count", String.valueOf(filter(livePosts(), p -> p.user.equals(u.id)
					&& (channel == null || channel.equals(p.channel))).size()));
			res.addProperty("my_praise_count", String.valueOf(myPraise));
			res.addProperty("my_praise_top", String.valueOf(myRank));
			return res;
		});
		on("fans088", r -> {
			long week = System.currentTimeMillis() - 7L * 24 * 3600 * 1000;
			return postList(r, filter(livePosts(), p -> p.time >= week), byPraise());
		});
		on("fans097", r -> {
			String who = r.s("user_id") != null && !r.s("user_id").isEmpty() ? r.s("user_id") : r.uid;
			return postList(r, filter(livePosts(), p -> p.user.equals(who)), Comparator.comparingLong((Post p) -> -p.time));
		});
		on("fans089", r -> {
			User u = me(r);
			long since = System.currentTimeMillis() - 24L * 3600 * 1000;
			int n = filter(livePosts(), p -> p.user.equals(u.id) && p.time >= since).size();
			if (n >= st.seed.get("daily_post_limit").getAsInt())
				throw new Fail("你今天已经发了" + n + "条帖子，请勿刷屏");
			r.msg = "今天还可以发" + (st.seed.get("daily_post_limit").getAsInt() - n) + "条帖子";
			return null;
		});
		on("fans090", r -> {
			User u = me(r);
			int praise = 0, hate = 0;
			for (Post p : livePosts()) {
				if (!p.user.equals(u.id))
					continue;
				for (long t : p.praises.values())
					if (t > u.statsSince)
						praise++;
				for (long t : p.hates.values())
					if (t > u.statsSince)
						hate++;
			}
			u.statsSince = System.currentTimeMillis();
			return o("praise_count", praise, "hate_count", hate);
		});
		on("fans096", r -> {
			Post p = post(r.need("post_id"));
			Union un = p.union == null ? null : st.unions.get(p.union);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (String id : p.praises.keySet())
				l.add(st.member(un, st.users.get(id)));
			JsonObject res = page(l, r);
			res.addProperty("couts", l.size());
			return res;
		});
	}

	// ================================================================ tasks, medals, ranks, flowers

	private boolean taskDone(User u, JsonObject t) {
		String metric = str(t, "metric");
		int have = t.get("daily").getAsBoolean() ? u.today(metric) : u.count(metric);
		return have >= num(t, "need");
	}

	private String claimKey(JsonObject t) {
		return str(t, "task_id") + (t.get("daily").getAsBoolean() ? "@" + State.today() : "");
	}

	private JsonObject tasks(Req r, boolean daily) {
		User u = me(r);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject t : seedList("tasks")) {
			if (t.get("daily").getAsBoolean() != daily)
				continue;
			l.add(o("task_id", str(t, "task_id"), "task_name", str(t, "task_name"), "task_desc", str(t, "task_desc"),
					"reward_score", str(t, "reward_score"), "reward_power", str(t, "reward_power"), "task_status",
					taskDone(u, t) ? "1" : "0", "reward_status", u.claimed.contains(claimKey(t)) ? "1" : "0"));
		}
		return o("items", l);
	}

	private List<JsonObject> fansRank(Union un, long since) {
		List<User> l = new ArrayList<User>();
		for (String id : un.members.keySet())
			l.add(st.users.get(id));
		l.sort(Comparator.comparingInt((User u) -> -u.honor(since)).thenComparing(u -> u.id));
		long week = State.weekStart();
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (User u : l)
			out.add(o("user_id", u.id, "nick_name", u.nick, "user_img_s", u.imgS, "gender", String.valueOf(u.gender),
					"honor_value", String.valueOf(u.honor(0)), "week_honor_value", String.valueOf(u.honor(week)), "power_value",
					String.valueOf(u.power), "is_vip", vip(u)));
		return out;
	}

	private List<JsonObject> userRoseRank() {
		List<User> l = filter(st.users.values(), u -> u.flowersSent > 0);
		l.sort(Comparator.comparingInt((User u) -> -u.flowersSent));
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (User u : l)
			out.add(o("flowers", String.valueOf(u.flowersSent), "nick_name", u.nick, "user_id", u.id, "user_img_s", u.imgS,
					"is_vip", String.valueOf(vip(u))));
		return out;
	}

	private void registerTasks() {
		on("fans401", r -> tasks(r, false));
		on("fans402", r -> tasks(r, true));
		on("fans403", r -> {
			User u = me(r);
			JsonObject t = seedItem("tasks", "task_id", r.need("task_id"));
			if (!taskDone(u, t))
				throw new Fail("任务还没有完成");
			if (!u.claimed.add(claimKey(t)))
				throw new Fail("奖励已经领取过了");
			u.score += num(t, "reward_score");
			u.power += num(t, "reward_power");
			r.msg = "领取成功：积分+" + num(t, "reward_score") + "，爱能量+" + num(t, "reward_power");
			return o("task_id", str(t, "task_id"));
		});
		on("fans406", r -> {
			User u = me(r);
			int type = r.i("task_type", 0);
			String metric;
			switch (type) {
			case 1:
				metric = "chat_first";
				break;
			case 2:
				for (JsonObject t : seedList("tasks"))
					if (!t.get("daily").getAsBoolean() && !str(t, "metric").equals("newcomer_all") && !taskDone(u, t))
						throw new Fail("新手任务还没有全部完成");
				metric = "newcomer_all";
				break;
			case 3:
				metric = "chat";
				break;
			case 4:
				metric = "share_qzone";
				break;
			case 5:
				metric = "share_weibo";
				break;
			case 6:
				metric = "share_wechat";
				break;
			default:
				throw new Fail("未知的任务类型 " + type);
			}
			if (!(type <= 2 && u.count(metric) > 0))
				u.bump(metric, 1);
			return merge(o("task_type", String.valueOf(type)), medalGain(u));
		});
		on("fans300", r -> {
			User u = me(r);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject m : seedList("medals"))
				l.add(o("mohurl", st.url(str(m, "mohurl")), "mohname", str(m, "mohname"), "mohdescri", str(m, "mohdescri"), "lv",
						medalLv(u, m), "bigmohurl", st.url(str(m, "bigmohurl"))));
			return o("items", l);
		});
		on("fans407", r -> page(fansRank(st.union(r.need("union_id")), 0), r));
		on("fans408", r -> page(fansRank(st.union(r.need("union_id")), State.weekStart()), r));
		on("fans506_1", r -> {
			User u = me(r);
			Union un = st.union(r.need("union_id"));
			int type = r.i("type", 0);
			int[] cost = { 1, 6, 50, 500 }, roses = { 1, 9, 99, 999 };
			if (type < 1 || type > 4)
				throw new Fail("鲜花类型无效");
			if (u.power < cost[type - 1])
				throw new Fail("爱能量不足，需要" + cost[type - 1] + "点");
			int n = roses[type - 1];
			u.power -= cost[type - 1];
			u.flowersSent += n;
			u.honor.add(new long[] { System.currentTimeMillis(), n });
			u.bump("flower", n);
			un.flowers += n;
			heat(un, n);
			Star s = st.starOf(un);
			List<JsonObject> idols = idolRoseRank(), users = userRoseRank();
			int idolTop = 0, userTop = 0;
			for (int i = 0; i < idols.size(); i++)
				if (str(idols.get(i), "union_id").equals(un.id))
					idolTop = i + 1;
			for (int i = 0; i < users.size(); i++)
				if (str(users.get(i), "user_id").equals(u.id))
					userTop = i + 1;
			return o("idol_top", String.valueOf(idolTop), "idol_img", s.icon, "idol_name", s.name, "idol_flowers",
					String.valueOf(un.flowers), "idol_flower_add", String.valueOf(n), "idol_honor_value", String.valueOf(un.flowers),
					"user_top", String.valueOf(userTop), "nick_name", u.nick, "user_img_s", u.imgS, "user_honor_value",
					String.valueOf(u.honor(0)), "user_send_flowers", String.valueOf(u.flowersSent));
		});
		on("fans508", r -> o("idol_list", idolRoseRank(), "user_list", userRoseRank()));
	}

	// ================================================================ love energy

	private int lv(String key) {
		return love.get(key).getAsInt();
	}

	/** Remaining seconds until the tree of u is ripe (0 when ripe or closed). */
	private int remaining(User u) {
		if (!u.tree.open)
			return 0;
		long left = u.tree.started + st.ripeSeconds * 1000L - System.currentTimeMillis();
		return left <= 0 ? 0 : (int) ((left + 999) / 1000);
	}

	private boolean ripe(User u) {
		return u.tree.open && remaining(u) == 0;
	}

	private boolean stealable(User owner, User thief) {
		return owner != thief && ripe(owner) && owner.tree.stolen < lv("steal_max") && !owner.tree.thieves.contains(thief.id);
	}

	private void registerLove() {
		on("fans500", r -> {
			me(r);
			User owner = st.user(r.s("tree_user_id") == null || r.s("tree_user_id").isEmpty() ? r.uid : r.s("tree_user_id"));
			State.Tree t = owner.tree;
			if (t.id == 0)
				t.id = Integer.parseInt(st.newId());
			return o("tree_id", t.id, "power_tree_status", t.open ? 1 : 0, "status", !t.open ? 2 : ripe(owner) ? 1 : 0,
					"ripe_time", st.ripeSeconds, "s_time", remaining(owner), "power_fruit_num", t.open ? t.fruits : 0,
					"allow_steal_max_num", lv("steal_max"), "current_steal_num", t.open ? t.stolen : 0, "power_value", owner.power);
		});
		on("fans501", r -> {
			User u = me(r);
			State.Tree t = u.tree;
			if (t.open)
				throw new Fail(ripe(u) ? "爱能量已经成熟，请先收取" : "爱能量瓶已经打开了");
			if (t.id == 0)
				t.id = Integer.parseInt(st.newId());
			t.open = true;
			t.started = System.currentTimeMillis();
			t.fruits = lv("fruits");
			t.stolen = 0;
			t.thieves.clear();
			return o("ripe_time", st.ripeSeconds, "power_fruit_num", t.fruits);
		});
		on("fans502", r -> {
			User u = me(r);
			State.Tree t = u.tree;
			if (r.i("tree_id", t.id) != t.id)
				throw new Fail("这不是你的爱能量瓶");
			if (!ripe(u))
				throw new Fail(t.open ? "爱能量还没有成熟" : "爱能量瓶还没有打开");
			int got = (t.fruits - t.stolen) * lv("fruit_value");
			int stolen = t.stolen;
			u.power += got;
			t.open = false;
			t.fruits = 0;
			return o("power_value", got, "current_steal_num", stolen);
		});
		on("fans503", r -> {
			User u = me(r);
			int treeId = r.i("tree_id", 0);
			User owner = null;
			for (User x : st.users.values())
				if (x.tree.id == treeId && treeId != 0)
					owner = x;
			if (owner == null)
				throw new Fail("爱能量瓶不存在");
			if (owner == u)
				throw new Fail("不能偷自己的爱能量");
			if (!ripe(owner))
				throw new Fail("爱能量还没有成熟");
			if (owner.tree.thieves.contains(u.id))
				throw new Fail("你已经偷过了");
			if (owner.tree.stolen >= lv("steal_max"))
				throw new Fail("主人的爱能量快被偷光了");
			owner.tree.stolen++;
			owner.tree.thieves.add(u.id);
			owner.stealers.add(new String[] { u.id, time(System.currentTimeMillis()) });
			u.power += lv("fruit_value");
			return o("power_value", lv("fruit_value"), "current_steal_num", owner.tree.stolen);
		});
		on("fans504", r -> {
			User u = me(r);
			Set<String> friends = new LinkedHashSet<String>(u.follows);
			for (User x : st.users.values())
				if (x.follows.contains(u.id))
					friends.add(x.id);
			if (u.unionId != null && st.unions.containsKey(u.unionId))
				friends.addAll(st.unions.get(u.unionId).members.keySet());
			friends.remove(u.id);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (String id : friends) {
				User x = st.users.get(id);
				l.add(o("user_id", x.id, "nick_name", x.nick, "user_img_s", x.imgS, "is_steal", stealable(x, u) ? 1 : 0));
			}
			return page(l, r);
		});
		on("fans505", r -> {
			User u = me(r);
			Set<String> seen = new LinkedHashSet<String>();
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (int i = u.stealers.size() - 1; i >= 0; i--) {
				User x = st.users.get(u.stealers.get(i)[0]);
				if (seen.add(x.id))
					l.add(o("user_id", x.id, "nick_name", x.nick, "user_img_s", x.imgS, "is_steal", stealable(x, u) ? 1 : 0));
			}
			return o("count", l.size(), "items", l);
		});
		on("fans509", r -> {
			String items = r.s("items_id");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject v : seedList("vip"))
				if (items == null || items.equals(str(v, "items_id")))
					l.add(o("detail_id", str(v, "detail_id"), "d_name", str(v, "d_name"), "d_power_value", str(v, "d_power_value"),
							"d_time", str(v, "d_time")));
			return o("items_list", l);
		});
		on("fans510", r -> {
			User u = me(r);
			JsonObject v = seedItem("vip", "detail_id", r.need("detail_id"));
			int price = num(v, "d_power_value");
			if (u.power < price)
				throw new Fail("爱能量不足，需要" + price + "点");
			u.power -= price;
			long now = System.currentTimeMillis();
			u.vipUntil = Math.max(now, u.vipUntil) + num(v, "d_time") * 24L * 3600 * 1000;
			r.msg = "购买成功，VIP有效期至" + time(u.vipUntil);
			return null;
		});
	}

	// ================================================================ devil game and lottery

	private int dv(String key) {
		return devil.get(key).getAsInt();
	}

	private int challengesLeft(User u) {
		return Math.max(0, dv("daily") - u.today("devil"));
	}

	/** One draw per won challenge (the one-key dialog shows its wins as draws). */
	private int drawsLeft(User u) {
		return Math.max(0, u.count("devil_win") - u.count("draw"));
	}

	/** The gift package (gift_type 2) unlocks once the user has beaten the devil wins_needed times. */
	private boolean packageLocked(User u, JsonObject g) {
		return num(g, "gift_type") == 2 && u.count("devil_win") < dv("wins_needed");
	}

	private List<JsonObject> recentWinners() {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (int i = st.winners.size() - 1; i >= 0 && l.size() < 20; i--)
			l.add(o("msg", st.winners.get(i)));
		return l;
	}

	private void registerDevil() {
		on("fans100_1", r -> o("current_challenge_count", challengesLeft(me(r))));
		on("fans100_3", r -> {
			User u = me(r);
			if (challengesLeft(u) == 0)
				throw new Fail("今天的挑战次数已用完");
			u.bump("devil", 1);
			if (r.i("result", 0) == 1)
				u.bump("devil_win", 1);
			return o("current_challenge_count", challengesLeft(u));
		});
		on("fans100_6", r -> {
			User u = me(r);
			int played = challengesLeft(u), won = 0;
			if (played == 0)
				throw new Fail("今天的挑战次数已用完");
			for (int i = 0; i < played; i++) {
				u.bump("devil", 1);
				if (random.nextInt(100) < dv("win_percent")) {
					u.bump("devil_win", 1);
					won++;
				}
			}
			return o("a_key_challenge_count", played, "a_key_challenge_win_count", won);
		});
		on("fans100_2", r -> {
			User u = me(r);
			List<JsonObject> gifts = new ArrayList<JsonObject>();
			for (JsonObject g : seedList("gifts"))
				gifts.add(o("gift_id", num(g, "gift_id"), "gift_name", str(g, "gift_name"), "gift_type", num(g, "gift_type"),
						"lock_status", packageLocked(u, g) ? 1 : 0));
			return o("mw_no", str(devil, "mw_no"), "devil_king_name", str(devil, "name"), "challenge_win_count", dv("wins_needed"),
					"current_challenge_win_count", u.count("devil_win"), "lucky_draw_count", drawsLeft(u),
					"gift_img", st.url(str(devil, "gift_img")), "gift_name", str(devil, "gift_name"), "gift_items", gifts,
					"lucky_draw_items", recentWinners());
		});
		on("fans100_4", r -> {
			User u = me(r);
			if (drawsLeft(u) == 0)
				return o("gift_id", 0);
			List<JsonObject> gifts = filter(seedList("gifts"), g -> !packageLocked(u, g));
			int total = 0;
			for (JsonObject g : gifts)
				total += num(g, "weight");
			int pick = random.nextInt(Math.max(1, total));
			JsonObject won = gifts.get(0);
			for (JsonObject g : gifts) {
				pick -= num(g, "weight");
				if (pick < 0) {
					won = g;
					break;
				}
			}
			u.bump("draw", 1);
			u.power += num(won, "power");
			st.winners.add("恭喜 " + u.nick + " 抽中了 " + str(won, "gift_name"));
			return o("gift_id", num(won, "gift_id"));
		});
		on("fans100_5", r -> o("lucky_draw_items", recentWinners(), "gift_items", new ArrayList<JsonObject>()));
	}

	// ================================================================ mall

	private JsonObject goods(int id) {
		JsonObject g = st.goods.get(String.valueOf(id));
		if (g == null)
			throw new Fail("商品不存在");
		return g;
	}

	private JsonObject order(User u, JsonObject g, boolean paid) {
		JsonObject ord = o("order_id", st.newId(), "user_id", u.id, "pay_status", paid ? 1 : 0, "number", 1, "attribute",
				str(g, "attribute"), "goods_id", num(g, "id"), "goods_name", str(g, "goods_name"), "add_time",
				time(System.currentTimeMillis()), "order_type", str(g, "pay_type"), "goods_price", str(g, "goods_price"),
				"goods_img", str(g, "goods_img"));
		st.orders.add(ord);
		return ord;
	}

	private JsonObject goodsList(Req r, String payType) {
		User u = me(r);
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject g : st.goods.values())
			if (payType.equals(str(g, "pay_type")))
				l.add(g.deepCopy());
		JsonObject res = page(l, r);
		res.addProperty("power_value", String.valueOf(u.power));
		return res;
	}

	private void registerMall() {
		on("fans600", r -> goodsList(r, "0"));
		on("fans600_1", r -> goodsList(r, "1"));
		on("fans600_2", r -> goods(r.i("id", 0)).deepCopy());
		on("fans601", r -> {
			User u = me(r);
			JsonObject g = goods(r.i("id", 0));
			String id = str(g, "id");
			if (!"0".equals(str(g, "pay_type")))
				throw new Fail("该商品须用现金购买");
			if (st.stock.get(id) <= 0)
				throw new Fail("商品已售完");
			int price = num(g, "goods_price");
			if (u.power < price)
				throw new Fail("爱能量不足，需要" + price + "点");
			u.power -= price;
			st.stock.merge(id, -1, Integer::sum);
			g.addProperty("popularity_value", String.valueOf(num(g, "popularity_value") + 1));
			order(u, g, true);
			r.msg = "兑换成功，剩余爱能量" + u.power;
			return null;
		});
		on("fans098", r -> {
			User u = me(r);
			JsonObject g = goods(r.i("id", 0));
			if (!"1".equals(str(g, "pay_type")))
				throw new Fail("该商品须用爱能量兑换");
			if (st.stock.get(str(g, "id")) <= 0)
				throw new Fail("商品已售完");
			JsonObject res = g.deepCopy(), ord = order(u, g, false);
			int number = r.i("number", 1);
			ord.addProperty("number", number);
			// the order's amount: unit price times the count
			ord.addProperty("goods_price", new java.math.BigDecimal(str(g, "goods_price")).multiply(java.math.BigDecimal.valueOf(number)).toPlainString());
			ord.addProperty("attribute", r.s("attribute"));
			res.addProperty("order_id", str(ord, "order_id"));
			return res;
		});
		on("fans099", r -> {
			User u = me(r);
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (int i = st.orders.size() - 1; i >= 0; i--)
				if (str(st.orders.get(i), "user_id").equals(u.id))
					l.add(st.orders.get(i));
			return page(l, r);
		});
		on("fans602", r -> {
			User u = me(r);
			return u.address == null ? null : u.address.deepCopy();
		});
		on("fans603", r -> {
			User u = me(r);
			JsonObject a = o("linkman", r.need("linkman"), "phone_number", r.need("phone_number"), "postcode", r.s("postcode"),
					"address", r.need("address"), "area", r.s("area"), "qq", r.s("qq"));
			if (!str(a, "phone_number").matches("[0-9+\\- ]{5,20}"))
				throw new Fail("手机号码格式不正确");
			u.address = a;
			r.msg = "保存成功";
			return null;
		});
	}

	// ================================================================ idol news

	private void registerIdol() {
		DateTimeFormatter month = DateTimeFormatter.ofPattern("yyyy年MM月");
		String[] weeks = { "周一", "周二", "周三", "周四", "周五", "周六", "周日" };
		on("fans700", r -> {
			String idol = r.need("idol_id");
			LocalDate today = LocalDate.now();
			String m = r.s("i_month") == null || r.s("i_month").isEmpty() ? today.format(month) : r.s("i_month");
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject j : seedList("journey")) {
				LocalDate d = today.plusDays(num(j, "offset"));
				if (!str(j, "union").equals(idol) || !d.format(month).equals(m))
					continue;
				l.add(o("id", str(j, "id"), "i_day", String.format("%02d", d.getDayOfMonth()), "i_month", m, "i_week",
						weeks[d.getDayOfWeek().getValue() - 1], "i_content", str(j, "content"), "i_type", str(j, "type"),
						"i_status", d.isBefore(today) ? "2" : d.isAfter(today) ? "1" : "0"));
			}
			l.sort(Comparator.comparing((JsonObject x) -> str(x, "i_day")));
			return page(l, r);
		});
		on("fans701", r -> {
			String idol = r.need("idol_id");
			User official = st.users.get(st.seed.getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsString());
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : seedList("albums"))
				if (str(a, "union").equals(idol))
					l.add(o("id", str(a, "id"), "title", str(a, "title"), "cover", st.url(str(a, "cover")), "p_counts",
							String.valueOf(a.getAsJsonArray("pictures").size()), "nick_name", official.nick, "user_img",
							official.imgS, "add_time", str(a, "add_time")));
			return page(l, r);
		});
		on("fans702", r -> {
			JsonObject a = seedItem("albums", "id", r.need("p_id"));
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonElement e : a.getAsJsonArray("pictures")) {
				JsonObject p = e.getAsJsonObject();
				l.add(o("p_url_b", st.url(str(p, "p_url_b")), "p_url_s", st.url(str(p, "p_url_s")), "isfee", str(p, "isfee")));
			}
			return page(l, r);
		});
		on("fans704", r -> {
			User u = me(r);
			String idol = r.need("idol_id");
			User official = st.users.get(st.seed.getAsJsonArray("users").get(0).getAsJsonObject().get("id").getAsString());
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject v : seedList("videos")) {
				if (!str(v, "union").equals(idol))
					continue;
				String id = str(v, "id");
				Set<String> praises = st.videoPraises.getOrDefault(id, new LinkedHashSet<String>());
				l.add(o("id", id, "title", str(v, "title"), "add_time", str(v, "add_time"), "nick_name", official.nick, "user_img",
						official.imgS, "cover", st.url(str(v, "cover")), "video_url", st.url(str(v, "video_url")), "r_counts",
						String.valueOf(st.videoComments.getOrDefault(id, new ArrayList<JsonObject>()).size()), "p_counts",
						String.valueOf(praises.size()), "duration", str(v, "duration"), "is_praise", praises.contains(u.id) ? 1 : 0));
			}
			return page(l, r);
		});
		on("fans706", r -> {
			String id = r.need("video_id");
			seedItem("videos", "id", id);
			return page(st.videoComments.getOrDefault(id, new ArrayList<JsonObject>()), r);
		});
		on("fans705", r -> {
			User u = me(r);
			String id = r.need("video_id");
			seedItem("videos", "id", id);
			String content = r.s("content") != null ? r.s("content") : r.s("post_reply_content");
			if (content == null || content.trim().isEmpty())
				throw new Fail("评论内容不能为空");
			String cid = st.newId();
			JsonObject c = o("id", id, "reply_id", cid, "user_id", u.id, "nick_name", u.nick, "user_img", u.imgS, "add_time",
					time(System.currentTimeMillis()), "content", content, "is_vip", vip(u));
			st.videoComments.computeIfAbsent(id, k -> new ArrayList<JsonObject>()).add(c);
			r.msg = "评论成功";
			return c;
		});
		on("fans511", r -> {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject a : seedList("alarms"))
				l.add(o("id", num(a, "id"), "alarm_img", st.url(str(a, "alarm_img")), "alarm_name", str(a, "alarm_name"),
						"alarm_sound", st.url(str(a, "alarm_sound")), "bg_img", st.url(str(a, "bg_img"))));
			return page(l, r);
		});
	}
}
