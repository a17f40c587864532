// Stands in for the microblog API server's data: the state in memory (seeded from seed.json) and every JSON answer, computed from it.
package mblogserver;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

class Store {

	/** A refusal: HTTP 200 with {"fail":...} for rule refusals, else the HTTP status. */
	static class Fail extends RuntimeException {
		final int http;

		Fail(int http, String msg) {
			super(msg);
			this.http = http;
		}
	}

	static class U {
		String id, nick, password, email, desc = "", sex = "1", loc = "", icon, vType = "0", viptitle = "", pinyin, qq;
		boolean v;
		long ct;
	}

	static class S {
		String id, uid, text, from = FROM, transId, voteid, lon, lat;
		List<String> pics = new ArrayList<>();
		JsonArray videos;
		boolean deleted;
		long ct, ago;
	}

	static class C {
		String id, sid, uid, replyUid, text;
		long ct, ago;
	}

	static class M {
		String id, from, to, text;
		boolean read;
		long ct, ago;
	}

	static class G {
		String id, owner, name;
		Set<String> members = new LinkedHashSet<>();
	}

	static class V {
		String id;
		int optionNum = 1;
		boolean showPer;
		long ctime, etime, days = 30;
		List<String> options;
		Map<String, List<String>> ballots = new LinkedHashMap<>();
	}

	static final String FROM = "Android客户端";
	static final long DAY = 86400000L;
	static final Pattern AT = Pattern.compile("@([0-9a-zA-Z\\u4e00-\\u9fa5]+)");

	final String base;
	final JsonObject seed;
	final Map<String, int[]> placeholders = new HashMap<>();
	final Map<String, byte[]> pics = new HashMap<>();
	final Map<String, U> users = new LinkedHashMap<>();
	final Map<String, S> statuses = new LinkedHashMap<>();
	final List<C> comments = new ArrayList<>();
	final List<M> mails = new ArrayList<>();
	final List<G> groups = new ArrayList<>();
	final Map<String, V> votes = new LinkedHashMap<>();
	/** uid -> (other id -> time): whom the user follows, blocks, which statuses he favours, when he last read each list. */
	final Map<String, Map<String, Long>> follows = new HashMap<>(), blocks = new HashMap<>(), favs = new HashMap<>(), read = new HashMap<>();
	/** token -> {uid, secret} */
	final Map<String, String[]> tokens = new HashMap<>();
	final Set<String> qqCodes = new HashSet<>();
	final List<String> errorLogs = new ArrayList<>(), subscriptions = new ArrayList<>(), shares = new ArrayList<>();
	/** The operators' push messages ({ct, title, content, intent, params}), sent to the clients that poll after ct. */
	final List<JsonObject> pushes = new java.util.concurrent.CopyOnWriteArrayList<>();
	final long start = System.currentTimeMillis();
	long seq = 90000, clock;

	Store(String base, String seedJson) {
		this.base = base;
		seed = resolve(JsonParser.parseString(seedJson)).getAsJsonObject();
		Gson g = new Gson();
		for (U u : g.fromJson(seed.get("users"), U[].class)) {
			u.ct = start - 300 * DAY;
			if (u.icon == null)
				u.icon = pic("icon_" + u.id + ".png", 120, 120);
			users.put(u.id, u);
		}
		for (S s : g.fromJson(seed.get("statuses"), S[].class)) {
			s.ct = start - s.ago * 60000;
			statuses.put(s.id, s);
		}
		for (C c : g.fromJson(seed.get("comments"), C[].class)) {
			c.ct = start - c.ago * 60000;
			comments.add(c);
		}
		for (M m : g.fromJson(seed.get("mails"), M[].class)) {
			m.ct = start - m.ago * 60000;
			mails.add(m);
		}
		groups.addAll(Arrays.asList(g.fromJson(seed.get("groups"), G[].class)));
		for (V v : g.fromJson(seed.get("votes"), V[].class)) {
			v.ctime = start - DAY;
			v.etime = start + v.days * DAY;
			votes.put(v.id, v);
		}
		for (String k : new String[] { "follows", "blocks", "favs" })
			for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject(k).entrySet())
				for (JsonElement x : e.getValue().getAsJsonArray())
					rel(k.equals("follows") ? follows : k.equals("blocks") ? blocks : favs, e.getKey()).put(x.getAsString(), start - DAY);
		for (JsonElement gr : seed.getAsJsonObject("emotions").getAsJsonArray("groups"))
			for (JsonElement m : gr.getAsJsonObject().getAsJsonArray("marks"))
				placeholders.put(m.getAsJsonObject().get("ser").getAsString() + "-" + m.getAsJsonObject().get("ver").getAsString() + ".png", new int[] { 40, 40 });
	}

	/** Seed strings that start with "/" become addresses on this server; "/pic/x" also names a placeholder picture. */
	private JsonElement resolve(JsonElement e) {
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			e.getAsJsonArray().forEach(x -> a.add(resolve(x)));
			return a;
		}
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			e.getAsJsonObject().entrySet().forEach(x -> o.add(x.getKey(), resolve(x.getValue())));
			return o;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().startsWith("/")) {
			String s = e.getAsString();
			return new JsonPrimitive(s.startsWith("/pic/") ? pic(s.substring(5), 480, 360) : base + s);
		}
		return e;
	}

	private String pic(String name, int w, int h) {
		placeholders.put(name, new int[] { w, h });
		return base + "/pic/" + name;
	}

	/** A stored picture; a placeholder is drawn in its own solid colour the first time it is asked. */
	byte[] picture(String name) throws IOException {
		byte[] b = pics.get(name);
		int[] size = placeholders.get(name);
		if (b == null && size != null) {
			BufferedImage img = new BufferedImage(size[0], size[1], BufferedImage.TYPE_INT_RGB);
			Graphics2D g = img.createGraphics();
			g.setColor(Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.55f, 0.85f));
			g.fillRect(0, 0, size[0], size[1]);
			g.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			ImageIO.write(img, name.endsWith(".png") ? "png" : name.endsWith(".gif") ? "gif" : "jpg", out);
			pics.put(name, b = out.toByteArray());
		}
		if (b == null)
			throw new Fail(404, "图片不存在");
		return b;
	}

	String upload(byte[] data) {
		if (data == null)
			throw new Fail(200, "请选择图片");
		String name = "u" + next() + (data.length > 3 && data[0] == 'G' && data[1] == 'I' ? ".gif" : data.length > 3 && data[1] == 'P' ? ".png" : ".jpg");
		pics.put(name, data);
		return base + "/pic/" + name;
	}

	// ---------------------------------------------------------------- helpers

	String next() {
		return String.valueOf(++seq);
	}

	synchronized long now() {
		return clock = Math.max(clock + 1, System.currentTimeMillis());
	}

	static Map<String, Long> rel(Map<String, Map<String, Long>> m, String uid) {
		return m.computeIfAbsent(uid, k -> new LinkedHashMap<>());
	}

	/** Keys newest first. */
	static List<String> newest(Map<String, Long> m) {
		return m.entrySet().stream().sorted(Map.Entry.<String, Long>comparingByValue().reversed()).map(Map.Entry::getKey).collect(Collectors.toList());
	}

	long readAt(String me, String list) {
		return rel(read, me).getOrDefault(list, Math.max(start, users.get(me).ct));
	}

	static JsonObject obj(Object... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2) {
			Object v = kv[i + 1];
			if (v != null && !(v instanceof JsonNull))
				o.add((String) kv[i], v instanceof JsonElement ? (JsonElement) v : v instanceof Boolean ? new JsonPrimitive((Boolean) v)
						: v instanceof Number ? new JsonPrimitive((Number) v) : new JsonPrimitive(v.toString()));
		}
		return o;
	}

	static <T> JsonArray arr(List<T> items, Function<T, JsonElement> f) {
		JsonArray a = new JsonArray();
		items.forEach(x -> a.add(f.apply(x)));
		return a;
	}

	/** The items after the one whose id is the cursor ("-1" or none = from the start). */
	static <T> List<T> after(List<T> l, Function<T, String> id, String cursor, int count) {
		int from = 0;
		if (cursor != null && !cursor.isEmpty() && !cursor.equals("-1")) {
			from = l.size();
			for (int i = 0; i < l.size(); i++)
				if (id.apply(l.get(i)).equals(cursor))
					from = i + 1;
		}
		return l.subList(from, Math.min(from + count, l.size()));
	}

	static <T> List<T> page(List<T> l, int page, int count) {
		int from = Math.min(Math.max(0, (page - 1) * count), l.size());
		return l.subList(from, Math.min(from + count, l.size()));
	}

	/** {"key":[...],"cursor_id":id of the last item}; {} when nothing more (the app's "no more items"). */
	static <T> JsonObject cursorList(String key, List<T> l, Function<T, String> id, Function<T, JsonElement> f, String cursor, int count) {
		List<T> p = after(l, id, cursor, count);
		return p.isEmpty() ? new JsonObject() : obj(key, arr(p, f), "cursor_id", id.apply(p.get(p.size() - 1)));
	}

	static Map<String, String> form(String s) {
		Map<String, String> m = new LinkedHashMap<>();
		if (s != null)
			for (String kv : s.split("&")) {
				int e = kv.indexOf('=');
				if (e > 0)
					m.put(decode(kv.substring(0, e)), decode(kv.substring(e + 1)));
			}
		return m;
	}

	static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	static int num(String s, int def) {
		try {
			return Integer.parseInt(s);
		} catch (Exception e) {
			return def;
		}
	}

	static boolean yes(String s) {
		return "1".equals(s) || "true".equals(s);
	}

	U user(String id) {
		U u = id == null ? null : users.get(id);
		if (u == null)
			throw new Fail(200, "该用户不存在");
		return u;
	}

	U byNick(String nick) {
		return users.values().stream().filter(u -> u.nick.equals(nick)).findFirst().orElse(null);
	}

	S status(String id) {
		S s = statuses.get(id);
		if (s == null || s.deleted)
			throw new Fail(200, "该微博不存在或已被删除");
		return s;
	}

	List<S> live(Predicate<S> p) {
		return statuses.values().stream().filter(s -> !s.deleted && p.test(s))
				.sorted(Comparator.comparingLong((S s) -> s.ct).thenComparingLong(s -> Long.parseLong(s.id)).reversed()).collect(Collectors.toList());
	}

	List<String> fans(String uid) {
		return users.keySet().stream().filter(x -> rel(follows, x).containsKey(uid))
				.sorted(Comparator.comparingLong((String x) -> rel(follows, x).get(uid)).reversed()).collect(Collectors.toList());
	}

	long commnum(S s) {
		return comments.stream().filter(c -> c.sid.equals(s.id)).count();
	}

	long transnum(S s) {
		return live(x -> s.id.equals(x.transId)).size();
	}

	Set<String> mentioned(String text) {
		Set<String> s = new HashSet<>();
		for (Matcher m = AT.matcher(text == null ? "" : text); m.find();)
			s.add(m.group(1));
		return s;
	}

	List<S> mentions(String me) {
		return live(s -> !s.uid.equals(me) && mentioned(s.text).contains(users.get(me).nick));
	}

	List<C> commentsToMe(String me) {
		List<C> l = comments.stream().filter(c -> !c.uid.equals(me) && (me.equals(c.replyUid) || statuses.get(c.sid).uid.equals(me))).collect(Collectors.toList());
		Collections.reverse(l);
		return l;
	}

	List<S> selected(String pushIds) {
		List<String> ids = new ArrayList<>(Arrays.asList(pushIds == null ? new String[0] : pushIds.split(",")));
		seed.getAsJsonArray("selected").forEach(x -> ids.add(x.getAsString()));
		return ids.stream().distinct().map(statuses::get).filter(s -> s != null && !s.deleted).collect(Collectors.toList());
	}

	String[] issue(String uid) {
		String[] t = { UUID.randomUUID().toString().replace("-", ""), UUID.randomUUID().toString().replace("-", "") };
		tokens.put(t[0], new String[] { uid, t[1] });
		return t;
	}

	U newUser(String nick) {
		U u = new U();
		u.id = next();
		u.nick = nick != null && nick.matches("[0-9a-zA-Z\\u4e00-\\u9fa5]{2,12}") && byNick(nick) == null ? nick : "用户" + u.id;
		u.email = "mb" + u.id + "@example.com";
		u.icon = pic("icon_" + u.id + ".png", 120, 120);
		u.ct = now();
		users.put(u.id, u);
		return u;
	}

	S post(String me, String text, List<String> picUrls, String transId, String lon, String lat) {
		S s = new S();
		s.id = next();
		s.uid = me;
		s.text = text;
		s.pics = picUrls;
		s.transId = transId;
		s.lon = lon;
		s.lat = lat;
		s.ct = now();
		statuses.put(s.id, s);
		return s;
	}

	/** A repost of a repost reposts the original and keeps the chain in the text ("//@nick:text"). */
	S repost(String me, String id, String text) {
		S o = status(id);
		if (o.transId != null) {
			text = text + "//@" + users.get(o.uid).nick + ":" + o.text;
			o = status(o.transId);
		}
		return post(me, text, new ArrayList<>(), o.id, null, null);
	}

	C comment(String me, String sid, String text, String replyUid, boolean rebroadcast) {
		status(sid);
		C c = new C();
		c.id = next();
		c.sid = sid;
		c.uid = me;
		c.replyUid = replyUid;
		c.text = replyUid == null ? text : "回复@" + user(replyUid).nick + ":" + text;
		c.ct = now();
		comments.add(c);
		if (rebroadcast)
			repost(me, sid, c.text);
		return c;
	}

	G group(String me, String id) {
		return groups.stream().filter(g -> g.owner.equals(me) && g.id.equals(id)).findFirst().orElseThrow(() -> new Fail(200, "分组不存在"));
	}

	List<G> groupsOf(String me) {
		return groups.stream().filter(g -> g.owner.equals(me)).collect(Collectors.toList());
	}

	String checkGroupName(String me, String name, String id) {
		name = name == null ? "" : name.trim();
		if (name.isEmpty())
			throw new Fail(200, "组名不能为空");
		if (name.getBytes(Charset.forName("GBK")).length > 12)
			throw new Fail(200, "组名太长啦");
		for (G g : groupsOf(me))
			if (g.name.equals(name) && !g.id.equals(id))
				throw new Fail(200, "组名已存在");
		return name;
	}

	static String conv(String a, String b) {
		return a.compareTo(b) < 0 ? a + "_" + b : b + "_" + a;
	}

	static String md5(String s) {
		try {
			return String.format("%032x", new java.math.BigInteger(1, java.security.MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	// ---------------------------------------------------------------- JSON of the state, as the app reads it

	JsonObject user(U u, String me) {
		JsonObject o = obj("id", u.id, "nick", u.nick, "desc", u.desc, "sex", u.sex, "loc", u.loc, "icon", u.icon, "bicon", u.icon, "v", u.v, "vType", u.vType,
				"viptitle", u.viptitle, "ct", u.ct, "fans", "" + fans(u.id).size(), "friends", "" + rel(follows, u.id).size(), "favs", "" + rel(favs, u.id).size(),
				"snum", "" + live(s -> s.uid.equals(u.id)).size());
		if (me != null) {
			o.addProperty("following", rel(follows, me).containsKey(u.id));
			o.addProperty("followed", rel(follows, u.id).containsKey(me));
			o.addProperty("isblack", rel(blocks, me).containsKey(u.id));
		}
		if (u.id.equals(me)) {
			o.addProperty("email", u.email);
			o.addProperty("blacks", "" + rel(blocks, me).size());
		}
		return o;
	}

	/** A repost carries the original flat (trans_*, its pictures) and nested (rets). */
	JsonObject status(S s, String me) {
		S o = s.transId == null ? null : statuses.get(s.transId), media = o != null ? o : s;
		// a video is listed by its covers; its address is asked for with /statuses/video.json
		JsonArray videos = media.videos == null ? null : media.videos.deepCopy();
		if (videos != null)
			videos.forEach(v -> v.getAsJsonObject().remove("url"));
		JsonObject j = obj("id", s.id, "user", user(users.get(s.uid), me), "ct", s.ct, "text", s.text, "from", s.from,
				"fav", me != null && rel(favs, me).containsKey(s.id), "deleted", s.deleted,
				"transnum", "" + transnum(s), "commnum", "" + commnum(s),
				"isVote", s.voteid != null, "voteid", s.voteid == null ? "0" : s.voteid, "long", s.lon, "lat", s.lat, "videos", videos);
		if (!media.pics.isEmpty()) {
			String first = media.pics.get(0);
			j.add("spic", new JsonPrimitive(first));
			j.add("mpic", new JsonPrimitive(first));
			j.add("opic", new JsonPrimitive(first));
			j.addProperty("picCount", "" + media.pics.size());
			if (media.pics.size() > 1)
				j.add("pics", arr(media.pics, p -> obj("remark", "", "smallPic", p, "middlePic", p, "sourcePic", p)));
		}
		if (o != null) {
			U ou = users.get(o.uid);
			j = merge(j, obj("trans_sid", o.id, "trans_uid", ou.id, "trans_nick", ou.nick, "trans_text", o.deleted ? "此微博已被删除" : o.text,
					"trans_user_v", ou.v, "trans_user_vType", ou.vType, "rets", status(o, me)));
		}
		return j;
	}

	static JsonObject merge(JsonObject a, JsonObject b) {
		b.entrySet().forEach(e -> a.add(e.getKey(), e.getValue()));
		return a;
	}

	JsonObject comment(C c, String me) {
		S s = statuses.get(c.sid);
		return obj("id", c.id, "user", user(users.get(c.uid), me), "ct", c.ct, "text", c.text, "from", FROM, "trans_sid", s.id, "trans_uid", s.uid,
				"trans_nick", users.get(s.uid).nick, "trans_text", s.text);
	}

	JsonObject mail(M m, String me) {
		return obj("mailid", m.id, "conversationid", conv(m.from, m.to), "content", m.text, "ct", "" + m.ct, "sender", user(users.get(m.from), me),
				"receiver", user(users.get(m.to), me));
	}

	static JsonObject group(G g, boolean check) {
		return obj("groupId", g.id, "groupName", g.name, "check", check);
	}

	JsonObject vote(V v, String me) {
		JsonArray items = new JsonArray();
		for (int i = 0; i < v.options.size(); i++) {
			String id = "" + (i + 1);
			long n = v.ballots.values().stream().filter(b -> b.contains(id)).count();
			items.add(obj("id", id, "text", v.options.get(i), "per", (v.ballots.isEmpty() ? 0 : n * 100 / v.ballots.size()) + "%", "selected",
					me != null && v.ballots.getOrDefault(me, List.of()).contains(id)));
		}
		return obj("id", v.id, "count", v.ballots.size(), "optionNum", v.optionNum, "ctime", v.ctime, "etime", v.etime, "sended",
				me != null && v.ballots.containsKey(me), "status", now() > v.etime ? -1 : 0, "isShowPer", v.showPer, "list", items);
	}

	JsonArray statusArray(List<S> l, String me) {
		return arr(l, s -> status(s, me));
	}

	JsonObject statusList(List<S> l, String me, String cursor, int count) {
		return cursorList("statuses", l, s -> s.id, s -> status(s, me), cursor, count);
	}

	JsonObject userList(List<String> ids, String me, String cursor, int count) {
		return cursorList("users", ids, x -> x, x -> user(users.get(x), me), cursor, count);
	}

	JsonArray users(List<U> l, String me) {
		return arr(l, u -> user(u, me));
	}

	/** Marks a list read when it is asked from its start. */
	void markRead(String me, String list, String cursor) {
		if (cursor == null || cursor.isEmpty() || cursor.equals("-1"))
			rel(read, me).put(list, now());
	}

	JsonObject channel(JsonElement c) {
		JsonObject o = c.getAsJsonObject();
		return obj("id", o.get("id"), "name", o.get("name"), "displayMode", o.get("displayMode"), "covers", o.get("covers"));
	}

	JsonElement seedItem(String list, String key, String value) {
		for (JsonElement e : seed.getAsJsonArray(list))
			if (e.getAsJsonObject().get(key).getAsString().equals(value))
				return e;
		throw new Fail(200, "暂无数据");
	}

	List<String> idsOf(JsonElement e) {
		List<String> l = new ArrayList<>();
		e.getAsJsonObject().getAsJsonArray("users").forEach(x -> l.add(x.getAsString()));
		return l;
	}

	// ---------------------------------------------------------------- the API (paths and parameters as API.md gives them)

	Object call(String path, Map<String, String> q, String me, byte[] file) {
		U mu = me == null ? null : users.get(me);
		String id = q.getOrDefault("id", ""), cursor = q.get("cursor_id"), text = q.getOrDefault("status", "");
		int count = num(q.get("count"), 20), page = num(q.get("page"), 1);
		switch (path) {
		case "/oauth/access_token": {
			U u = users.values().stream().filter(x -> x.email != null && x.email.equalsIgnoreCase(q.getOrDefault("x_auth_username", ""))).findFirst().orElse(null);
			if (u == null || u.password == null || !u.password.equals(q.get("x_auth_password")))
				throw new Fail(200, "用户名或密码错误");
			String[] t = issue(u.id);
			return "oauth_token=" + t[0] + "&oauth_token_secret=" + t[1] + "&user_id=" + u.id;
		}
		case "/account/verify_credentials.json":
			return user(mu, me);
		case "/account/register.json": {
			U u = newUser(null);
			u.password = UUID.randomUUID().toString().substring(0, 8);
			String[] t = issue(u.id);
			return merge(user(u, u.id), obj("passport", u.email, "password", u.password, "oauth_token", t[0], "oauth_token_secret", t[1]));
		}
		case "/account/qq_login.json": {
			String url = q.getOrDefault("url", "");
			Map<String, String> cb = form(url.contains("?") ? url.substring(url.indexOf('?') + 1) : "");
			if (!qqCodes.remove(cb.get("code")))
				throw new Fail(200, "授权已失效，请重新登录");
			String acc = cb.getOrDefault("account", "");
			U u = users.values().stream().filter(x -> acc.equals(x.qq)).findFirst().orElse(null);
			if (u == null)
				(u = newUser(acc)).qq = acc;
			String[] t = issue(u.id);
			return obj("token", t[0], "secret", t[1]);
		}
		case "/account/update_password.json": {
			if (mu.password == null || !mu.password.equals(q.get("old_password")))
				throw new Fail(200, "原密码错误");
			mu.password = q.get("new_password");
			if (!q.getOrDefault("email", "").isEmpty())
				mu.email = q.get("email");
			if (!yes(q.get("new_oauth")))
				return obj("url", "");
			tokens.values().removeIf(t -> t[0].equals(me));
			String[] t = issue(me);
			return obj("token", t[0], "secret", t[1]);
		}
		case "/account/update_profile.json": {
			String nick = q.getOrDefault("nick", ""), sex = q.getOrDefault("sex", ""), desc = q.getOrDefault("desc", "");
			if (!nick.isEmpty() && !nick.equals(mu.nick)) {
				if (byNick(nick) != null)
					throw new Fail(200, "该昵称已被使用");
				mu.nick = nick;
				mu.pinyin = null;
			}
			if (!sex.isEmpty())
				mu.sex = sex;
			if (!desc.isEmpty())
				mu.desc = desc.equals("#$?$#") ? "" : desc;
			return user(mu, me);
		}
		case "/account/update_profile_image.json":
			mu.icon = upload(file);
			return user(mu, me);
		case "/users/show.json": {
			U u = q.containsKey("nick") ? byNick(q.get("nick")) : users.get(id);
			return user(user(u == null ? null : u.id), me);
		}
		case "/statuses/friends.json":
			return userList(newest(rel(follows, user(id).id)), me, cursor, count);
		case "/statuses/followers.json":
			if (id.equals(me))
				markRead(me, "fans", cursor);
			return userList(fans(user(id).id), me, cursor, count);
		case "/blocks/blocking.json":
			return userList(newest(rel(blocks, me)), me, cursor, count);
		case "/friendships/create.json": {
			U u = user(id);
			if (u.id.equals(me))
				throw new Fail(200, "不能关注自己");
			if (rel(blocks, u.id).containsKey(me))
				throw new Fail(200, "由于对方的设置，你不能关注");
			rel(follows, me).put(u.id, now());
			return user(u, me);
		}
		case "/friendships/destroy.json":
			rel(follows, me).remove(user(id).id);
			return user(users.get(id), me);
		case "/blocks/create.json":
			rel(blocks, me).put(user(id).id, now());
			rel(follows, me).remove(id);
			rel(follows, id).remove(me);
			return user(users.get(id), me);
		case "/blocks/destroy.json":
			rel(blocks, me).remove(user(id).id);
			return user(users.get(id), me);
		case "/search/users.json": {
			String k = q.getOrDefault("q", "").toLowerCase();
			return users(page(users.values().stream().filter(u -> u.nick.toLowerCase().contains(k)).collect(Collectors.toList()), page, count), me);
		}
		case "/users/suggestions.json":
			return users(page(idsOf(seedItem("famousGroups", "id", q.getOrDefault("group_id", ""))).stream().map(users::get).collect(Collectors.toList()), page, count), me);
		case "/users/ranking.json":
			return arr(page(users.values().stream().sorted(Comparator.comparingInt((U u) -> fans(u.id).size()).reversed()).collect(Collectors.toList()), page, count),
					u -> obj("user", user(u, me)));
		case "/friendships/at_list.json":
			return arr(newest(rel(follows, me)), x -> {
				U u = users.get(x);
				String py = u.pinyin != null ? u.pinyin : u.nick.toLowerCase();
				return obj("id", u.id, "nick", u.nick, "icon", u.icon, "pingyin", py, "toppy", py.substring(0, 1), "v", u.v, "vType", u.vType);
			});
		case "/users/suggestion_groups.json":
			return arr(seed.getAsJsonArray("famousGroups").asList(), g -> obj("id", g.getAsJsonObject().get("id"), "name", g.getAsJsonObject().get("name")));
		case "/statuses/friends_timeline.json":
			markRead(me, "home", cursor);
			return statusList(live(s -> s.uid.equals(me) || rel(follows, me).containsKey(s.uid)), me, cursor, count);
		case "/statuses/group_timeline.json": {
			G g = group(me, q.getOrDefault("group_id", ""));
			return statusList(live(s -> g.members.contains(s.uid)), me, cursor, count);
		}
		case "/statuses/channel_timeline.json": {
			List<String> ids = idsOf(seedItem("channels", "id", q.getOrDefault("channel_id", "")));
			return statusList(live(s -> ids.contains(s.uid)), me, cursor, count);
		}
		case "/statuses/selected.json":
			if (me != null)
				markRead(me, "selected", cursor);
			return statusList(selected(q.get("push_ids")), me, cursor, count);
		case "/statuses/hot.json":
			return statusArray(page(live(s -> true).stream().sorted(Comparator.comparingLong((S s) -> -commnum(s) - transnum(s))).collect(Collectors.toList()), page, count), me);
		case "/search/statuses.json": {
			String k = q.getOrDefault("q", "").toLowerCase();
			return obj("statuses", statusArray(page(live(s -> s.text.toLowerCase().contains(k)), page, count), me));
		}
		case "/statuses/user_timeline.json":
			return statusList(live(s -> s.uid.equals(user(id).id)), me, cursor, count);
		case "/statuses/show.json":
			return status(status(id), me);
		case "/statuses/mentions.json":
			markRead(me, "at", cursor);
			return statusList(mentions(me), me, cursor, count);
		case "/comments/to_me.json":
			markRead(me, "comm", cursor);
			return cursorList("comments", commentsToMe(me), c -> c.id, c -> comment(c, me), cursor, count);
		case "/direct_messages/conversations.json": {
			Map<String, List<M>> convs = new LinkedHashMap<>();
			for (int i = mails.size() - 1; i >= 0; i--) {
				M m = mails.get(i);
				if (m.from.equals(me) || m.to.equals(me))
					convs.computeIfAbsent(conv(m.from, m.to), k -> new ArrayList<>()).add(m);
			}
			return arr(after(new ArrayList<>(convs.values()), l -> conv(l.get(0).from, l.get(0).to), cursor, count), l -> obj("sender", user(users.get(l.get(0).from), me),
					"receiver", user(users.get(l.get(0).to), me), "totalcount", l.size(), "newcount", l.stream().filter(m -> m.to.equals(me) && !m.read).count(), "mail", mail(l.get(0), me)));
		}
		case "/favorites.json":
			return statusArray(page(newest(rel(favs, me)).stream().map(statuses::get).filter(s -> !s.deleted).collect(Collectors.toList()), page, count), me);
		case "/favorites/create.json":
			rel(favs, me).put(status(id).id, now());
			return status(statuses.get(id), me);
		case "/favorites/destroy.json":
			rel(favs, me).remove(id);
			return obj("id", id);
		case "/statuses/destroy.json": {
			S s = status(id);
			if (!s.uid.equals(me))
				throw new Fail(200, "只能删除自己的微博");
			JsonObject j = status(s, me);
			s.deleted = true;
			return j;
		}
		case "/statuses/video.json": {
			S s = status(id);
			return s.videos != null ? s.videos : new JsonArray();
		}
		case "/statuses/comments.json": {
			List<C> l = comments.stream().filter(c -> c.sid.equals(status(id).id)).collect(Collectors.toList());
			Collections.reverse(l);
			return cursorList("comments", l, c -> c.id, c -> comment(c, me), cursor, count);
		}
		case "/trends/hot.json":
			return seed.get("topics");
		case "/talks/list.json": {
			SimpleDateFormat f = new SimpleDateFormat("MM月dd日 HH:mm");
			long now = now();
			return arr(seed.getAsJsonArray("talks").asList().stream().map(e -> {
				JsonObject t = e.getAsJsonObject();
				long from = start + t.get("startHours").getAsLong() * 3600000, to = from + t.get("hours").getAsLong() * 3600000;
				int st = now < from ? 0 : now < to ? 1 : 2;
				return obj("id", t.get("id"), "name", t.get("name"), "guests", t.get("guests"), "url", t.get("url"), "time", f.format(new Date(from)) + " - " + f.format(new Date(to)),
						"status", st, "titleSort", st == 1 ? 0 : st == 0 ? 1 : 2, "title", false);
			}).sorted(Comparator.comparingInt(o -> o.get("titleSort").getAsInt())).limit(count).collect(Collectors.toList()), x -> x);
		}
		case "/channels/square.json": {
			JsonArray a = arr(seed.getAsJsonArray("channels").asList(), this::channel);
			seed.getAsJsonArray("squareChannels").forEach(c -> a.add(channel(c)));
			return a;
		}
		case "/channels/home.json":
			return arr(seed.getAsJsonArray("channels").asList(), c -> obj("id", c.getAsJsonObject().get("id"), "name", c.getAsJsonObject().get("name")));
		case "/statuses/update.json":
			return status(post(me, text, new ArrayList<>(), null, q.get("long"), q.get("lat")), me);
		case "/statuses/upload_pic.json":
			return obj("url", upload(file));
		case "/statuses/upload_url_text.json": {
			List<String> urls = new ArrayList<>();
			for (String u : q.getOrDefault("url", "").split(","))
				if (!u.isEmpty())
					urls.add(u);
			return status(post(me, text, urls, null, q.get("long"), q.get("lat")), me);
		}
		case "/statuses/repost.json":
			return status(repost(me, id, text), me);
		case "/comments/create.json":
			return comment(comment(me, id, q.getOrDefault("comment", ""), null, yes(q.get("rebroadcast"))), me);
		case "/comments/reply.json": {
			C r = comments.stream().filter(c -> c.id.equals(q.get("reply_id"))).findFirst().orElseThrow(() -> new Fail(200, "该评论不存在"));
			String sid = statuses.containsKey(q.get("cid")) ? q.get("cid") : r.sid;
			return comment(comment(me, sid, q.getOrDefault("comment", ""), q.getOrDefault("reply_user_id", r.uid), yes(q.get("rebroadcast"))), me);
		}
		case "/direct_messages/conversation.json": {
			String other = user(q.get("user_id")).id;
			List<M> l = new ArrayList<>();
			for (int i = mails.size() - 1; i >= 0; i--)
				if (conv(mails.get(i).from, mails.get(i).to).equals(conv(me, other)))
					l.add(mails.get(i));
			l.forEach(m -> m.read |= m.to.equals(me));
			return arr(page(l, page, count), m -> mail(m, me));
		}
		case "/direct_messages/new.json": {
			M m = new M();
			m.id = next();
			m.from = me;
			m.to = user(q.get("user_id")).id;
			m.text = q.getOrDefault("text", "");
			m.ct = now();
			if (rel(blocks, m.to).containsKey(me))
				throw new Fail(200, "由于对方的设置，你不能发送私信");
			mails.add(m);
			return mail(m, me);
		}
		case "/direct_messages/destroy.json":
			mails.removeIf(m -> m.id.equals(id) && (m.from.equals(me) || m.to.equals(me)));
			return obj("id", id);
		case "/groups/create.json": {
			if (groupsOf(me).size() >= 20)
				throw new Fail(200, "分组已达上限");
			G g = new G();
			g.name = checkGroupName(me, q.get("name"), null);
			g.id = next();
			g.owner = me;
			groups.add(g);
			return group(g, false);
		}
		case "/groups/update.json": {
			G g = group(me, id);
			g.name = checkGroupName(me, q.get("name"), id);
			return group(g, false);
		}
		case "/groups/destroy.json": {
			G g = group(me, id);
			groups.remove(g);
			return group(g, false);
		}
		case "/groups/belong.json":
		case "/groups/members/update.json": {
			String uid = user(q.get("user_id")).id;
			if (path.endsWith("update.json")) {
				List<String> ids = Arrays.asList(q.getOrDefault("group_ids", "").split(","));
				groupsOf(me).forEach(g -> {
					if (ids.contains(g.id))
						g.members.add(uid);
					else
						g.members.remove(uid);
				});
			}
			// the groups he is in (the app checks each group that the answer names)
			return arr(groupsOf(me).stream().filter(g -> g.members.contains(uid)).collect(Collectors.toList()), g -> group(g, true));
		}
		case "/votes/show.json":
		case "/votes/vote.json": {
			V v = votes.get(id);
			if (v == null)
				throw new Fail(200, "该投票不存在");
			if (path.endsWith("vote.json")) {
				List<String> ids = Arrays.asList(q.getOrDefault("option_ids", "").split(","));
				if (v.ballots.containsKey(me))
					throw new Fail(200, "您已经投过票了");
				if (now() > v.etime)
					throw new Fail(200, "投票已结束");
				if (ids.size() > v.optionNum)
					throw new Fail(200, "最多只能选" + v.optionNum + "项");
				v.ballots.put(me, ids);
				if (yes(q.get("forward")))
					repost(me, q.get("status_id"), "我投给了：" + ids.stream().map(o -> v.options.get(num(o, 1) - 1)).collect(Collectors.joining("、")));
			}
			return vote(v, me);
		}
		case "/remind/unread.json": {
			Map<String, Long> r = rel(follows, me);
			return obj("msgnum", live(s -> r.containsKey(s.uid) && s.ct > readAt(me, "home")).size(),
					"atnum", mentions(me).stream().filter(s -> s.ct > readAt(me, "at")).count(),
					"commnum", commentsToMe(me).stream().filter(c -> c.ct > readAt(me, "comm")).count(),
					"fans", fans(me).stream().filter(x -> rel(follows, x).get(me) > readAt(me, "fans")).count(),
					"mailnum", mails.stream().filter(m -> m.to.equals(me) && !m.read).count(),
					"selectednum", selected(null).stream().filter(s -> s.ct > readAt(me, "selected")).count());
		}
		case "/client/init.json": {
			JsonObject tips = seed.getAsJsonObject("tips").deepCopy();
			tips.addProperty("token", me == null ? "" : md5("smu" + me));
			JsonObject o = obj("version", seed.get("version"), "tips", tips, "expression", obj("version", seed.getAsJsonObject("emotions").get("version")));
			if (me != null)
				o.add("groups", arr(groupsOf(me), g -> group(g, false)));
			return o;
		}
		case "/client/loading_img.json": {
			JsonObject l = seed.getAsJsonObject("loading");
			return obj("flag", l.get("flag"), "timestamp", l.get("timestamp"), "pic", l.getAsJsonArray("pics").get("0".equals(q.get("size")) ? 0 : 1));
		}
		case "/client/version.json":
			return seed.get("version");
		case "/emotions/list.json":
			return merge(seed.getAsJsonObject("emotions").deepCopy(), obj("prefix", base + "/emotions/", "suffix", "png"));
		case "/client/covers.json":
			return seed.get("covers");
		case "/newspaper/show.json": {
			String term = q.getOrDefault("term_id", "1");
			return term.equals("1") ? seed.getAsJsonArray("newspapers").get(0) : seedItem("newspapers", "termId", term);
		}
		case "/newspaper/list.json":
			return arr(seed.getAsJsonArray("newspapers").asList(), p -> obj("termId", p.getAsJsonObject().get("termId"), "title", p.getAsJsonObject().get("termName")));
		case "/push/pull.json": {
			long since = Long.parseLong(q.getOrDefault("timestamp", "0"));
			JsonArray list = arr(seed.getAsJsonArray("newspapers").asList().stream()
					.filter(p -> start - p.getAsJsonObject().get("ago").getAsLong() * 60000 > since).collect(Collectors.toList()),
					p -> obj("title", "微头条", "content", p.getAsJsonObject().get("termName"), "intent", "NewHomeActivity", "params", "term_id=" + p.getAsJsonObject().get("termId").getAsString()));
			pushes.stream().filter(p -> p.get("ct").getAsLong() > since).forEach(list::add);
			return obj("timespan", seed.get("pushTimespan"), "timestamp", now(), "list", list);
		}
		case "/client/error_log.json":
			errorLogs.add(q.getOrDefault("log", ""));
			return new JsonObject();
		case "/client/subscribe_stat.json":
			subscriptions.add(q.getOrDefault("ids", ""));
			return new JsonObject();
		case "/client/weixin_share.json":
			shares.add(q.getOrDefault("type", "") + ":" + id);
			return new JsonObject();
		default:
			throw new Fail(404, "接口不存在");
		}
	}
}
