package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The stand-in's catalogue, read from the JSON files under /stubserver/ on the classpath, and the
 * state it keeps in memory while it runs: sessions, collections, follows, comments, likes, search
 * counts, verification codes, paid episodes and who is watching. Everything starts again from the
 * files on each StubServer.start().
 */
final class Store {

	static final String MEDIA = "http://media.example";
	static final String DOWNLOADS = "http://downloads.example";

	final JSONObject config;
	final JSONObject categories;
	final List<JSONObject> videos;
	final List<JSONObject> games;
	final List<JSONObject> live;
	final List<JSONObject> posts;
	final List<JSONObject> users;
	/** Seconds since the epoch when the data was loaded; day offsets in the data count from here. */
	final long startSec = System.currentTimeMillis() / 1000;

	final Map<String, String> tokenUser = new HashMap<String, String>();
	final Map<String, Long> tokenTime = new HashMap<String, Long>();
	/** Comments per mid, oldest first; a comment's index is its position + 1. */
	final Map<String, List<JSONObject>> comments = new HashMap<String, List<JSONObject>>();
	final Map<String, Set<String>> likes = new HashMap<String, Set<String>>();
	/** uid -> "type:sid" -> {sid, name, type}. */
	final Map<String, LinkedHashMap<String, JSONObject>> collections = new HashMap<String, LinkedHashMap<String, JSONObject>>();
	/** uid -> sid -> {sid, name, cur_num}. */
	final Map<String, LinkedHashMap<String, JSONObject>> follows = new HashMap<String, LinkedHashMap<String, JSONObject>>();
	/** "vrld"/"pan" -> word -> count. */
	final Map<String, LinkedHashMap<String, Integer>> hotCounts = new HashMap<String, LinkedHashMap<String, Integer>>();
	/** vkey -> {phone, code, act}. */
	final Map<String, String[]> vcodes = new HashMap<String, String[]>();
	final Map<String, String> lastCode = new HashMap<String, String>();
	/** uid + "|" + mid -> levels paid with score. */
	final Map<String, Set<Integer>> paid = new HashMap<String, Set<Integer>>();
	/** uid + "|" + mid -> levels paid with a share. */
	final Map<String, Set<Integer>> shared = new HashMap<String, Set<Integer>>();
	/** devid -> mid being watched. */
	final Map<String, String> online = new LinkedHashMap<String, String>();
	final Map<String, Integer> statEvents = new HashMap<String, Integer>();
	final List<JSONObject> complaints = new ArrayList<JSONObject>();
	/** Download path -> size in bytes, for every file the catalogue names. */
	final Map<String, Long> files = new LinkedHashMap<String, Long>();

	private final SecureRandom random = new SecureRandom();
	private int adTurn;

	Store() throws Exception {
		config = new JSONObject(read("config.json"));
		categories = new JSONObject(read("categories.json"));
		videos = list(new JSONArray(read("videos.json")));
		games = list(new JSONArray(read("games.json")));
		live = list(new JSONArray(read("live.json")));
		posts = list(new JSONArray(read("posts.json")));
		users = list(new JSONArray(read("users.json")));
		JSONObject c = new JSONObject(read("comments.json"));
		for (java.util.Iterator<String> it = c.keys(); it.hasNext();) {
			String mid = it.next();
			comments.put(mid, list(c.getJSONArray(mid)));
		}
		JSONObject hot = config.getJSONObject("hotwords");
		for (java.util.Iterator<String> it = hot.keys(); it.hasNext();) {
			String kind = it.next();
			LinkedHashMap<String, Integer> m = new LinkedHashMap<String, Integer>();
			for (JSONObject w : list(hot.getJSONArray(kind))) {
				m.put(w.getString("k"), w.getInt("c"));
			}
			hotCounts.put(kind, m);
		}
		for (JSONObject v : videos) {
			files.put(videoPath(v.getString("id")), v.getLong("bsize"));
			for (int n = 2; n <= v.getInt("total_level"); n++) {
				files.put(videoPath(v.getString("id") + "." + n), v.getLong("bsize"));
			}
			for (JSONObject s : list(v.getJSONArray("sources"))) {
				files.put(videoPath(v.getString("id") + "_" + s.getString("key")), v.getLong("bsize"));
			}
		}
		for (JSONObject g : games) {
			files.put("/vr/game/" + g.getString("id") + ".apk", g.getLong("bsize"));
			if (g.optString("l_pack").length() > 0) {
				files.put("/gamelib/" + g.getString("l_pack") + ".apk", 65536L); // the library the game needs
			}
		}
		for (JSONObject p : posts) {
			for (String u : postFiles(p)) {
				files.put(u.substring(MEDIA.length()), p.getLong("fsize"));
			}
		}
		for (JSONObject l : live) {
			files.put("/vr/live/" + l.getString("id") + ".mp4", 65536L);
		}
		files.put(releasePath(), config.getJSONObject("release").getLong("size"));
	}

	private static String read(String name) throws Exception {
		InputStream in = Store.class.getResourceAsStream("/stubserver/" + name);
		if (in == null) {
			throw new IllegalStateException("stub data /stubserver/" + name + " is not on the classpath");
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}

	static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optJSONObject(i));
		}
		return l;
	}

	static List<String> strings(JSONArray a) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; a != null && i < a.length(); i++) {
			l.add(a.optString(i));
		}
		return l;
	}

	// ------------------------------------------------------------ look-ups

	static JSONObject find(List<JSONObject> l, String key, String value) {
		for (JSONObject o : l) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	JSONObject video(String id) {
		return find(videos, "id", id);
	}

	JSONObject game(String id) {
		return find(games, "id", id);
	}

	JSONObject liveItem(String id) {
		return find(live, "id", id);
	}

	JSONObject post(String mid) {
		return find(posts, "mid", mid);
	}

	List<JSONObject> cats(String kind) {
		return list(categories.optJSONArray(kind));
	}

	JSONObject heji(String tid) {
		return find(cats("heji"), "tid", tid);
	}

	static boolean hasTid(JSONObject v, String tid) {
		return strings(v.optJSONArray("tids")).contains(tid);
	}

	List<JSONObject> videosOf(String tid) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (JSONObject v : videos) {
			if (tid.length() == 0 || "0".equals(tid) || hasTid(v, tid)) {
				l.add(v);
			}
		}
		return l;
	}

	List<JSONObject> hejiVideos(JSONObject h) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (String id : strings(h.optJSONArray("videos"))) {
			JSONObject v = video(id);
			if (v != null) {
				l.add(v);
			}
		}
		return l;
	}

	/** Sorts a copy by "new" (added), "hot" (down_num) or "score" (v_score/g_score), highest first; other keys keep the file order. */
	static List<JSONObject> sorted(List<JSONObject> in, final String key) {
		List<JSONObject> l = new ArrayList<JSONObject>(in);
		Comparator<JSONObject> c = null;
		if ("new".equals(key)) {
			c = new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.optLong("added", b.optLong("mtime")), a.optLong("added", a.optLong("mtime")));
				}
			};
		} else if ("hot".equals(key)) {
			c = new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Long.compare(b.optLong("down_num"), a.optLong("down_num"));
				}
			};
		} else if ("score".equals(key)) {
			c = new Comparator<JSONObject>() {
				public int compare(JSONObject a, JSONObject b) {
					return Double.compare(b.optDouble("v_score", b.optDouble("g_score", 0)), a.optDouble("v_score", a.optDouble("g_score", 0)));
				}
			};
		}
		if (c != null) {
			Collections.sort(l, c);
		}
		return l;
	}

	static <T> List<T> page(List<T> l, int index, int size) {
		int from = Math.max(0, index) * size;
		if (from >= l.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(l.subList(from, Math.min(l.size(), from + size)));
	}

	static int pages(int count, int size) {
		return (count + size - 1) / size;
	}

	int pageSize() {
		return config.optInt("page_size", 4);
	}

	// ------------------------------------------------------------ urls of the catalogue

	static String videoPath(String name) {
		return "/vr/va/" + name + ".mp4";
	}

	static String img(String name) {
		return MEDIA + "/img/" + name + ".png";
	}

	String releasePath() throws Exception {
		return "/app/vrclient_" + config.getJSONObject("release").optString("cv") + ".apk";
	}

	static List<String> postFiles(JSONObject p) {
		List<String> l = new ArrayList<String>();
		String mid = p.optString("mid");
		for (int n = 1; n <= p.optInt("files", 1); n++) {
			l.add(MEDIA + "/vr/post/" + mid + (n == 1 ? "" : "." + n) + "." + p.optString("ftype", "mp4"));
		}
		return l;
	}

	// ------------------------------------------------------------ users and sessions

	JSONObject userByPhone(String phone) {
		return find(users, "phone", phone);
	}

	JSONObject userByUid(String uid) {
		return find(users, "uid", uid);
	}

	/** The user whose token this is, or null for a missing, unknown or expired token. */
	JSONObject session(String token) {
		if (token == null || token.length() == 0 || !tokenUser.containsKey(token)) {
			return null;
		}
		long ttl = config.optLong("token_ttl_sec", 86400);
		if (System.currentTimeMillis() / 1000 - tokenTime.get(token) > ttl) {
			tokenUser.remove(token);
			tokenTime.remove(token);
			return null;
		}
		return userByUid(tokenUser.get(token));
	}

	String issueToken(JSONObject user) {
		String token = hex(16);
		tokenUser.put(token, user.optString("uid"));
		tokenTime.put(token, System.currentTimeMillis() / 1000);
		return token;
	}

	/** Stored password hash: md5 of the password the data file names, or the one set later. */
	static String pwdMd5(JSONObject user) {
		return user.has("pwd_md5") ? user.optString("pwd_md5") : md5(user.optString("pwd").getBytes());
	}

	long vipRemaining(JSONObject user) {
		if (user == null) {
			return 0;
		}
		long until = startSec + user.optLong("vip_days") * 86400L;
		return Math.max(0, until - System.currentTimeMillis() / 1000);
	}

	boolean isVip(JSONObject user) {
		return vipRemaining(user) > 0;
	}

	JSONObject vip(JSONObject user) throws Exception {
		JSONObject v = new JSONObject();
		// 200: on now, 1: had a VIP that ran out, 0: never had one
		v.put("flag", isVip(user) ? 200 : user != null && user.optLong("vip_days") > 0 ? 1 : 0);
		v.put("stime", vipRemaining(user));
		return v;
	}

	/** The score block sent as "att" after account calls, or "[]" when nobody is signed in. */
	Object att(JSONObject user) throws Exception {
		if (user == null) {
			return new JSONArray();
		}
		JSONObject a = new JSONObject();
		a.put("zanval", user.optString("zanval", "1"));
		a.put("score", String.valueOf(user.optInt("score")));
		a.put("exp", String.valueOf(user.optInt("exp")));
		a.put("level", user.optString("level"));
		a.put("ltitle", user.optString("ltitle"));
		a.put("extime", startSec + user.optLong("vip_days") * 86400L);
		return a;
	}

	/** info{uid, unick, token, phone, pmkey} and the blocks login and register answer with. */
	JSONObject loginReply(JSONObject user, String token) throws Exception {
		JSONObject info = new JSONObject();
		info.put("uid", user.optString("uid"));
		info.put("unick", user.optString("unick"));
		info.put("token", token);
		info.put("phone", user.optString("phone"));
		info.put("pmkey", md5((user.optString("uid") + token).getBytes()).substring(0, 8));
		JSONObject r = StubServer.ok();
		r.put("info", info);
		r.put("att", att(user));
		r.put("vip", vip(user));
		r.put("goods_list", new JSONArray());
		JSONObject goods = new JSONObject();
		goods.put("give_flag", false);
		r.put("goods", goods);
		return r;
	}

	// ------------------------------------------------------------ misc

	String hex(int bytes) {
		byte[] b = new byte[bytes];
		random.nextBytes(b);
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}

	String digits(int n) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < n; i++) {
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}

	int nextAdTurn() {
		return adTurn++;
	}

	static String md5(byte[] data) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(data);
			StringBuilder sb = new StringBuilder();
			for (byte x : d) {
				sb.append(String.format("%02x", x & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The bytes of a catalogue file: each byte follows from its offset and the path, so any range can be made alone. */
	static byte[] fileBytes(String path, long from, int len) {
		int seed = path.hashCode();
		byte[] b = new byte[len];
		for (int i = 0; i < len; i++) {
			long off = from + i;
			b[i] = (byte) ((off * 31 + (off >> 8) + seed) & 0xff);
		}
		return b;
	}

	static String fileMd5(String path, long size) {
		return md5(fileBytes(path, 0, (int) size));
	}

	static Set<String> set() {
		return new HashSet<String>();
	}
}
