/*
 * Part of the backend stand-in: the state one server instance keeps in memory (users, stars,
 * unions, posts, votes, orders, ...), loaded fresh from seed.json for every instance, and the
 * JSON views of it shared by the handlers in Api.
 */
package com.lanravio.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lanravio.server.FansServer.Fail;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

final class State {
	static final String[] ROLE_NAMES = { "", "团长", "副团长", "护法", "成员" };
	static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneId.systemDefault());

	final String base;
	final JsonObject seed;
	final Map<String, User> users = new LinkedHashMap<String, User>();
	final Map<String, Star> stars = new LinkedHashMap<String, Star>();
	final Map<String, Union> unions = new LinkedHashMap<String, Union>();
	final Map<String, Topic> topics = new LinkedHashMap<String, Topic>();
	final Map<String, Post> posts = new LinkedHashMap<String, Post>();
	final Map<String, Vote> votes = new LinkedHashMap<String, Vote>();
	final Map<String, JsonObject> goods = new LinkedHashMap<String, JsonObject>();
	final Map<String, Integer> stock = new HashMap<String, Integer>();
	final List<JsonObject> orders = new ArrayList<JsonObject>();
	final List<JsonObject> feedback = new ArrayList<JsonObject>();
	final List<String> winners = new ArrayList<String>();
	final Map<String, List<JsonObject>> videoComments = new HashMap<String, List<JsonObject>>();
	final Map<String, Set<String>> videoPraises = new HashMap<String, Set<String>>();
	final int ripeSeconds;
	private long nextId = 1000;

	State(String base) {
		this.base = base;
		try (InputStream in = State.class.getResourceAsStream("/seed.json")) {
			if (in == null)
				throw new IllegalStateException("seed.json is not on the class path");
			seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
		} catch (java.io.IOException e) {
			throw new IllegalStateException(e);
		}
		ripeSeconds = Integer.getInteger("fans.server.ripeSeconds", seed.get("ripe_seconds").getAsInt());
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject o = e.getAsJsonObject();
			User u = user(o.get("id").getAsString());
			u.nick = o.get("nick").getAsString();
			u.gender = o.get("gender").getAsInt();
			u.imgS = u.imgB = url(o.get("img").getAsString());
			u.isUp = 1;
		}
		for (JsonElement e : seed.getAsJsonArray("stars")) {
			JsonObject o = e.getAsJsonObject();
			Star s = new Star();
			s.id = o.get("id").getAsString();
			s.name = o.get("name").getAsString();
			s.nationality = o.get("nationality").getAsString();
			s.icon = url(o.get("icon").getAsString());
			s.baseFans = o.get("fans").getAsInt();
			stars.put(s.id, s);
		}
		for (JsonElement e : seed.getAsJsonArray("unions")) {
			JsonObject o = e.getAsJsonObject();
			Union un = new Union();
			un.id = o.get("id").getAsString();
			un.star = o.get("star").getAsString();
			un.room = o.get("room").getAsString();
			un.name = o.get("name").getAsString();
			un.announcement = o.get("announcement").getAsString();
			un.iconB = un.iconS = url(o.get("icon").getAsString());
			un.cover = url(o.get("cover").getAsString());
			un.leader = o.get("leader").getAsString();
			un.flowers = o.get("flowers").getAsInt();
			un.members.put(un.leader, 1);
			un.heat.add(new long[] { 0, o.get("heat").getAsLong() });
			unions.put(un.id, un);
			stars.get(un.star).room = un.room;
			users.get(un.leader).unionId = un.id;
		}
		for (JsonElement e : seed.getAsJsonArray("goods")) {
			JsonObject o = e.getAsJsonObject().deepCopy();
			String id = o.get("id").getAsString();
			stock.put(id, o.remove("stock").getAsInt());
			o.addProperty("goods_img", urls(o.get("goods_img").getAsString()));
			goods.put(id, o);
		}
		for (JsonElement e : seed.getAsJsonArray("topics")) {
			JsonObject o = e.getAsJsonObject();
			Topic t = new Topic();
			t.id = o.get("id").getAsString();
			t.union = o.get("union").getAsString();
			t.channel = o.get("channel").getAsString();
			t.user = o.get("user").getAsString();
			t.title = o.get("title").getAsString();
			t.content = o.get("content").getAsString();
			t.imgB = url(o.get("img_b").getAsString());
			t.imgS = url(o.get("img_s").getAsString());
			t.time = System.currentTimeMillis();
			topics.put(t.id, t);
		}
	}

	synchronized String newId() {
		return String.valueOf(++nextId);
	}

	/** A seed media path ("/files/...") as a full URL; '@X@'-joined lists too. */
	String url(String path) {
		return path == null || path.isEmpty() || path.startsWith("http") ? path : base + path;
	}

	String urls(String paths) {
		StringBuilder b = new StringBuilder();
		for (String p : paths.split("@X@"))
			b.append(b.length() > 0 ? "@X@" : "").append(url(p));
		return b.toString();
	}

	/** The user with that id, created on first sight (ids come from the chat server). */
	User user(String id) {
		if (id == null || id.trim().isEmpty())
			throw new Fail("缺少用户 id");
		User u = users.get(id);
		if (u == null) {
			u = new User();
			u.id = id;
			u.nick = id;
			u.created = System.currentTimeMillis();
			users.put(id, u);
		}
		return u;
	}

	User known(String id) {
		User u = id == null ? null : users.get(id);
		if (u == null)
			throw new Fail("用户不存在");
		return u;
	}

	Union union(String id) {
		Union u = id == null ? null : unions.get(id);
		if (u == null)
			throw new Fail("后援会不存在");
		return u;
	}

	Star star(String id) {
		Star s = id == null ? null : stars.get(id);
		if (s == null)
			throw new Fail("明星不存在");
		return s;
	}

	Star starOf(Union u) {
		return stars.get(u.star);
	}

	Union unionOfStar(Star s) {
		for (Union u : unions.values())
			if (u.star.equals(s.id))
				return u;
		return null;
	}

	List<Union> unionsOf(User u) {
		List<Union> l = new ArrayList<Union>();
		for (Union un : unions.values())
			if (un.members.containsKey(u.id))
				l.add(un);
		return l;
	}

	int followers(User u) {
		int n = 0;
		for (User o : users.values())
			if (o.follows.contains(u.id))
				n++;
		return n;
	}

	int fansOf(Star s) {
		int n = s.baseFans;
		for (User o : users.values())
			if (o.stars.contains(s.id))
				n++;
		return n;
	}

	static String today() {
		return LocalDate.now().toString();
	}

	static long weekStart() {
		LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY);
		return monday.atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli();
	}

	static String time(long ms) {
		return TIME.format(Instant.ofEpochMilli(ms));
	}

	static int vip(User u) {
		return u.vipUntil > System.currentTimeMillis() ? 1 : 0;
	}

	/** Level from score: 1 + one level per 100 points. */
	static int lv(User u) {
		return 1 + u.score / 100;
	}

	// ---------------------------------------------------------------- shared JSON views

	static JsonObject o(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			put(o, (String) kv[i], kv[i + 1]);
		return o;
	}

	static void put(JsonObject o, String k, Object v) {
		if (v == null)
			return;
		if (v instanceof JsonElement)
			o.add(k, (JsonElement) v);
		else if (v instanceof Number)
			o.addProperty(k, (Number) v);
		else if (v instanceof Boolean)
			o.addProperty(k, (Boolean) v);
		else if (v instanceof Collection)
			o.add(k, arr((Collection<?>) v));
		else
			o.addProperty(k, v.toString());
	}

	static JsonArray arr(Collection<?> c) {
		JsonArray a = new JsonArray();
		for (Object x : c) {
			if (x instanceof JsonElement)
				a.add((JsonElement) x);
			else if (x instanceof Number)
				a.add((Number) x);
			else
				a.add(String.valueOf(x));
		}
		return a;
	}

	/** A page of items as {count, items}. */
	static JsonObject page(List<? extends JsonElement> all, FansServer.Req r) {
		int from = (int) Math.min((long) (r.page() - 1) * r.size(), all.size());
		int to = (int) Math.min((long) from + r.size(), all.size());
		return o("count", all.size(), "items", new ArrayList<JsonElement>(all.subList(from, to)));
	}

	JsonObject member(Union un, User u) {
		Integer role = un == null ? null : un.members.get(u.id);
		return o("user_id", u.id, "nick_name", u.nick, "user_img_s", u.imgS, "gender", String.valueOf(u.gender),
				"lv", String.valueOf(lv(u)), "role_id", role == null ? 4 : role,
				"role_name", ROLE_NAMES[role == null ? 4 : role], "is_vip", vip(u));
	}

	JsonObject person(User u) {
		return o("user_id", u.id, "nick_name", u.nick, "user_img_s", u.imgS, "user_img_b", u.imgB, "gender", u.gender,
				"age", parseInt(u.age), "signature", u.signature);
	}

	JsonObject starJson(Star s, User viewer) {
		Union un = unionOfStar(s);
		return o("start_id", s.id, "start_name", s.name, "nationality", s.nationality, "fanscount",
				String.valueOf(fansOf(s)), "isnuion", un == null ? "0" : "1", "isattention",
				viewer != null && viewer.stars.contains(s.id) ? "1" : "0", "start_icon", s.icon,
				"hot", String.valueOf(un == null ? 0 : heat(un, 0)), "union_id", un == null ? null : un.id,
				"union_roomname", un == null ? s.room : un.room, "union_name", un == null ? null : un.name,
				"union_icon_b", un == null ? null : un.iconB, "isJoined", un != null && viewer != null && un.members.containsKey(viewer.id));
	}

	JsonObject myUnion(Union un, User u) {
		int role = un.members.getOrDefault(u.id, 4);
		return o("union_id", un.id, "union_name", un.name, "rcouns", String.valueOf(un.members.size()), "union_icon_b",
				un.iconB, "union_roomname", un.room, "role_name", ROLE_NAMES[role], "role_id", role);
	}

	long heat(Union un, long since) {
		long h = 0;
		for (long[] e : un.heat)
			if (e[0] >= since)
				h += e[1];
		return h + (since == 0 ? un.members.size() * 10L : 0);
	}

	static int parseInt(String s) {
		try {
			return s == null ? 0 : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	// ---------------------------------------------------------------- records

	static final class User {
		String id, nick, imgS, imgB, cover, area, signature, age, invitedBy, unionId, mobile;
		int gender, isUp, score, power = 20, flowersSent;
		long vipUntil, statsSince, created;
		final List<String[]> photos = new ArrayList<String[]>(); // id, big, small
		final Set<String> follows = new LinkedHashSet<String>(), stars = new LinkedHashSet<String>();
		final Set<String> claimed = new LinkedHashSet<String>(), medalsSeen = new LinkedHashSet<String>();
		final Map<String, Integer> total = new HashMap<String, Integer>(), day = new HashMap<String, Integer>();
		final List<long[]> honor = new ArrayList<long[]>(); // time, amount
		final List<String[]> stealers = new ArrayList<String[]>(); // user id, time
		JsonObject address;
		String dayKey = "";
		final Tree tree = new Tree();

		int count(String k) {
			return total.getOrDefault(k, 0);
		}

		int today(String k) {
			return State.today().equals(dayKey) ? day.getOrDefault(k, 0) : 0;
		}

		void bump(String k, int n) {
			if (!State.today().equals(dayKey)) {
				day.clear();
				dayKey = State.today();
			}
			total.merge(k, n, Integer::sum);
			day.merge(k, n, Integer::sum);
		}

		int honor(long since) {
			int h = 0;
			for (long[] e : honor)
				if (e[0] >= since)
					h += e[1];
			return h;
		}
	}

	static final class Tree {
		int id;
		boolean open;
		long started;
		int fruits, stolen;
		final Set<String> thieves = new LinkedHashSet<String>();
	}

	static final class Star {
		String id, name, nationality, icon, room;
		int baseFans;
	}

	static final class Union {
		String id, star, room, name, announcement, iconB, iconS, cover, leader;
		int flowers;
		final Map<String, Integer> members = new LinkedHashMap<String, Integer>();
		final Set<String> muted = new LinkedHashSet<String>();
		final List<long[]> heat = new ArrayList<long[]>(); // time, points
	}

	/** A union post ("topic"); music posts are topics of kind "music". */
	static final class Topic {
		String id, union, channel, title, content, imgB, imgS, user, kind = "topic";
		String songname, singers, albumlogo, songfeeling;
		long songid, time;
		boolean top;
		final Set<String> praises = new LinkedHashSet<String>();
		final List<Reply> replies = new ArrayList<Reply>();
		final Map<String, Integer> labels = new LinkedHashMap<String, Integer>();
	}

	static final class Reply {
		String id, post, parent, user, content, imgB, imgS, audio;
		long time;
	}

	/** A square post (fans080 family). */
	static final class Post {
		String id, union, channel, choice, content, imgB, imgS, audio, user, remark;
		int duration;
		long time;
		boolean deleted;
		final Map<String, Long> praises = new LinkedHashMap<String, Long>(), hates = new LinkedHashMap<String, Long>();
		final List<Reply> replies = new ArrayList<Reply>();
	}

	static final class Vote {
		String id, union, channel, title, user;
		long time;
		final List<String> choices = new ArrayList<String>();
		final Map<String, Integer> ballots = new LinkedHashMap<String, Integer>();
	}
}
