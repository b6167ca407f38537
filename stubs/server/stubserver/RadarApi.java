package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * s.vrservice.example: search (catalogue and radar posts), hot words, the nearby post list, one
 * post, likes, and comments on any mid (video, game or post), read in pages and appended.
 */
final class RadarApi {

	private static final Pattern TID = Pattern.compile("tid:(\\d+)");

	private final Store s;
	/** Path under /pic -> the bytes of a picture that came with a new post. */
	private final Map<String, byte[]> pictures = new HashMap<String, byte[]>();

	RadarApi(Store store) {
		this.s = store;
	}

	void register(StubServer server) {
		server.route("/search_v2.php", this::search);
		server.route("/search_share.php", this::searchShare);
		server.route("/get_hot_v2.php", r -> hot("vrld"));
		server.route("/get_hot_p2p.php", r -> hot("pan"));
		server.route("/citysearch_new.php", this::nearby);
		server.route("/get_share.php", this::share);
		server.route("/zan_v2.php", this::zan);
		server.route("/refresh_new.php", this::comments);
		server.route("/pinglun_new.php", this::addComment);
		server.route("/share.php", this::post);
		server.route("/pic", this::picture);
	}

	// ------------------------------------------------------------ docs

	private int zanNum(String mid) {
		JSONObject p = s.post(mid);
		int base = p == null ? 0 : p.optInt("zan_num");
		return base + (s.likes.containsKey(mid) ? s.likes.get(mid).size() : 0);
	}

	private int commentCount(String mid) {
		return s.comments.containsKey(mid) ? s.comments.get(mid).size() : 0;
	}

	/** A radar post as the nearby list, the radar search and the post page read it. */
	private JSONObject postDoc(JSONObject p) throws Exception {
		String mid = p.getString("mid");
		JSONObject d = new JSONObject();
		d.put("percent", "100");
		for (String k : new String[] {"mid", "fname", "title", "authorid", "author", "tid", "ftype", "flag", "des", "vfrom"}) {
			d.put(k, p.optString(k));
		}
		d.put("mtime", String.valueOf(p.optLong("mtime")));
		d.put("fsize", String.valueOf(p.optLong("fsize")));
		d.put("zan_num", String.valueOf(zanNum(mid)));
		d.put("pl_num", String.valueOf(commentCount(mid)));
		d.put("tag", p.optString("src"));
		JSONArray imgs = p.optJSONArray("imgs");
		if (imgs == null) {
			imgs = new JSONArray();
			imgs.put(Store.img("p" + mid + "_1"));
			imgs.put(Store.img("p" + mid + "_2"));
		}
		d.put("img_url", imgs);
		JSONArray downs = p.optJSONArray("down_url");
		if (downs == null) {
			downs = new JSONArray();
			for (String u : Store.postFiles(p)) {
				downs.put(u);
			}
		}
		d.put("down_urls", downs);
		JSONObject att = new JSONObject();
		JSONObject pa = p.getJSONObject("att");
		for (String k : new String[] {"be_fp", "be_qj", "ud", "cor", "score"}) {
			att.put(k, pa.optString(k));
		}
		att.put("new_start", pa.optInt("new_start"));
		d.put("att", att);
		return d;
	}

	/** A catalogue hit as the all-search list reads it: tid 1 video (goto vrld for a post), tid 3 game with mid 500000 + id. */
	private JSONObject catalogDoc(JSONObject x, String kind) throws Exception {
		JSONObject d = new JSONObject();
		JSONObject att = new JSONObject();
		if ("game".equals(kind)) {
			d.put("mid", String.valueOf(500000 + Long.parseLong(x.getString("id"))));
			d.put("title", x.optString("name"));
			d.put("tid", "3");
			d.put("fsize", String.valueOf(x.optLong("bsize")));
			d.put("down_url", Store.MEDIA + "/vr/game/" + x.getString("id") + ".apk");
			d.put("des", x.optString("des"));
			d.put("vfrom", "");
			d.put("img_url", new JSONArray().put(Store.img("g" + x.getString("id") + "_icon")));
			att.put("score", "");
			att.put("level", "");
			att.put("goto", "");
		} else if ("video".equals(kind)) {
			d.put("mid", x.getString("id"));
			d.put("title", x.optString("name"));
			d.put("tid", "1");
			d.put("fsize", String.valueOf(x.optLong("bsize")));
			d.put("down_url", Store.MEDIA + Store.videoPath(x.getString("id")));
			d.put("des", x.optString("des"));
			d.put("vfrom", x.optString("v_from"));
			d.put("img_url", new JSONArray().put(Store.img("v" + x.getString("id") + "_h")));
			att.put("score", x.optInt("cost") > 0 ? String.valueOf(x.optInt("cost")) : "");
			att.put("level", x.optInt("vip_index") > 0 ? "1" : "");
			att.put("goto", "");
		} else {
			d = postDoc(x);
			d.put("down_url", Store.postFiles(x).get(0));
			att = d.getJSONObject("att");
			att.put("level", "");
			att.put("goto", "vrld");
		}
		d.put("att", att);
		return d;
	}

	private static boolean hit(JSONObject x, String kw, String... keys) {
		if (kw.length() == 0) {
			return true;
		}
		for (String k : keys) {
			if (x.optString(k).toLowerCase().contains(kw)) {
				return true;
			}
		}
		return false;
	}

	private void count(String kind, String kw) {
		if (kw.length() == 0) {
			return;
		}
		Map<String, Integer> m = s.hotCounts.get(kind);
		m.put(kw, (m.containsKey(kw) ? m.get(kw) : 0) + 1);
	}

	private JSONObject pageReply(List<JSONObject> docs, int pageFrom1, int size, boolean withAds) throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject d : Store.page(docs, pageFrom1 - 1, size)) {
			a.put(d);
		}
		JSONObject o = StubServer.ok();
		o.put("count", docs.size());
		o.put("pages", Store.pages(docs.size(), size));
		o.put("docs", a);
		o.put("adver_pos", withAds ? s.config.optInt("adver_pos", -1) : -1);
		o.put("adver", withAds ? listAds() : new JSONArray());
		return o;
	}

	private JSONArray listAds() throws Exception {
		JSONArray a = new JSONArray();
		for (JSONObject ad : Store.list(s.config.optJSONArray("ads"))) {
			if ("list".equals(ad.optString("position"))) {
				a.put(CatalogApi.adCard(ad));
			}
		}
		return a;
	}

	// ------------------------------------------------------------ endpoints

	/**
	 * search_v2.php q, t (vrld|pan|all), p (from 1), n. A q with tid:N terms ("(tid:3 OR tid:1)
	 * AND kw") searches the catalogue: tid 1 videos and posts, tid 3 games; otherwise the radar
	 * posts of kind t. Titles (and for posts the text) are searched; each keyword is counted for
	 * the hot words.
	 */
	private Object search(Req r) throws Exception {
		String q = r.p("q");
		List<String> tids = new ArrayList<String>();
		Matcher m = TID.matcher(q);
		while (m.find()) {
			tids.add(m.group(1));
		}
		String kw = TID.matcher(q).replaceAll(" ").replaceAll("[()]", " ").replaceAll("\\b(AND|OR)\\b", " ").trim().replaceAll("\\s+", " ").toLowerCase();
		String t = r.p("t").length() == 0 ? "vrld" : r.p("t");
		int size = r.i("n", s.config.optInt("search_page_size", 10));
		List<JSONObject> docs = new ArrayList<JSONObject>();
		if (!tids.isEmpty()) {
			if (tids.contains("1")) {
				for (JSONObject v : s.videos) {
					if (hit(v, kw, "name", "sname")) {
						docs.add(catalogDoc(v, "video"));
					}
				}
				for (JSONObject p : s.posts) {
					if ("vrld".equals(p.optString("src")) && hit(p, kw, "title")) {
						docs.add(catalogDoc(p, "post"));
					}
				}
			}
			if (tids.contains("3")) {
				for (JSONObject g : s.games) {
					if (hit(g, kw, "name", "sname")) {
						docs.add(catalogDoc(g, "game"));
					}
				}
			}
			count("vrld", kw);
		} else {
			for (JSONObject p : s.posts) {
				if (("all".equals(t) || t.equals(p.optString("src"))) && hit(p, kw, "title", "des", "fname")) {
					docs.add(postDoc(p));
				}
			}
			count("pan".equals(t) ? "pan" : "vrld", kw);
		}
		return pageReply(docs, Math.max(1, r.i("p", 1)), size, false);
	}

	/** search_share.php q, p (from 1): shared files (posts of kind pan) whose title, text or file name has the word. */
	private Object searchShare(Req r) throws Exception {
		String kw = r.p("q").trim().toLowerCase();
		List<JSONObject> docs = new ArrayList<JSONObject>();
		for (JSONObject p : s.posts) {
			if ("pan".equals(p.optString("src")) && hit(p, kw, "title", "des", "fname")) {
				docs.add(postDoc(p));
			}
		}
		count("pan", kw);
		return pageReply(docs, Math.max(1, r.i("p", 1)), s.config.optInt("search_page_size", 10), false);
	}

	/** get_hot_v2.php / get_hot_p2p.php: top = the 10 most searched words with counts, hot = the words. */
	private Object hot(String kind) throws Exception {
		List<Map.Entry<String, Integer>> e = new ArrayList<Map.Entry<String, Integer>>(s.hotCounts.get(kind).entrySet());
		Collections.sort(e, new Comparator<Map.Entry<String, Integer>>() {
			public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
				return b.getValue() - a.getValue();
			}
		});
		JSONArray top = new JSONArray();
		JSONArray hot = new JSONArray();
		for (Map.Entry<String, Integer> w : e.subList(0, Math.min(10, e.size()))) {
			JSONObject k = new JSONObject();
			k.put("k", w.getKey());
			k.put("c", String.valueOf(w.getValue()));
			top.put(k);
			hot.put(w.getKey());
		}
		JSONObject o = StubServer.ok();
		o.put("top", top);
		o.put("hot", hot);
		return o;
	}

	/** citysearch_new.php p (from 1): the posts, newest first, with the list ad on page 1. */
	private Object nearby(Req r) throws Exception {
		List<JSONObject> docs = new ArrayList<JSONObject>();
		for (JSONObject p : Store.sorted(s.posts, "new")) {
			docs.add(postDoc(p));
		}
		int p = Math.max(1, r.i("p", 1));
		return pageReply(docs, p, s.pageSize(), p == 1);
	}

	/** get_share.php mid (token): one post with its price; score_p lists the parts this user has paid for. */
	private Object share(Req r) throws Exception {
		JSONObject p = s.post(r.p("mid"));
		if (p == null) {
			return StubServer.fail("404", "no post " + r.p("mid"));
		}
		JSONObject doc = postDoc(p);
		JSONObject pa = p.getJSONObject("att");
		JSONObject att = doc.getJSONObject("att");
		att.put("level", pa.optString("level"));
		att.put("vip_index", pa.optInt("vip_index"));
		att.put("score_index", pa.optInt("score_index"));
		att.put("pt", pa.optInt("pt"));
		if (pa.optInt("score_index") > 0) {
			JSONObject cost = new JSONObject();
			cost.put("score_n", pa.optString("score"));
			cost.put("score_t", "1");
			JSONArray sp = new JSONArray();
			JSONObject u = s.session(r.p("token"));
			String key = (u == null ? "" : u.optString("uid")) + "|" + p.getString("mid");
			if (u != null && s.paid.containsKey(key)) {
				for (Integer l : s.paid.get(key)) {
					sp.put(String.valueOf(l));
				}
			}
			cost.put("score_p", sp);
			doc.put("cost", cost);
		} else {
			doc.put("cost", new JSONArray());
		}
		JSONObject ret = new JSONObject();
		ret.put("doc", doc);
		JSONObject o = StubServer.ok();
		o.put("ret", ret);
		return o;
	}

	/** zan_v2.php mid, val (1 likes, -1 takes the like back, 0 only reads), token: ret{mid, zan_num, hzan}. */
	private Object zan(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		String val = r.p("val");
		boolean change = "1".equals(val) || "-1".equals(val);
		if (u == null && change) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		String mid = r.p("mid");
		if (s.post(mid) == null && s.video(mid) == null && s.game(mid) == null) {
			return StubServer.fail("404", "no item " + mid);
		}
		if (!s.likes.containsKey(mid)) {
			s.likes.put(mid, Store.set());
		}
		String uid = u == null ? "" : u.optString("uid");
		if ("1".equals(val)) {
			s.likes.get(mid).add(uid);
		} else if ("-1".equals(val)) {
			s.likes.get(mid).remove(uid);
		}
		JSONObject ret = new JSONObject();
		ret.put("mid", mid);
		ret.put("zan_num", String.valueOf(zanNum(mid)));
		ret.put("hzan", s.likes.get(mid).contains(uid) ? 1 : 0);
		JSONObject o = StubServer.ok();
		o.put("ret", ret);
		o.put("att", s.att(u));
		return o;
	}

	/**
	 * refresh_new.php mid, pindex, dir. Comments are numbered from 1 (oldest). dir=1 gives the
	 * page older than pindex; dir=0 the newest page, or with pindex &gt; 0 those newer than it.
	 * Newest first; hindex/lindex are the first and last numbers, -1 when the page is empty.
	 */
	private Object comments(Req r) throws Exception {
		JSONObject o = StubServer.ok();
		o.put("ret", commentPage(r.p("mid"), r.i("pindex", 0), r.p("dir")));
		return o;
	}

	private JSONObject commentPage(String mid, int pindex, String dir) throws Exception {
		List<JSONObject> all = s.comments.containsKey(mid) ? s.comments.get(mid) : new ArrayList<JSONObject>();
		int size = s.config.optInt("comment_page_size", 5);
		int hi;
		int lo;
		if ("1".equals(dir) && pindex > 0) {
			hi = Math.min(all.size(), pindex - 1);
			lo = Math.max(1, hi - size + 1);
		} else {
			hi = all.size();
			lo = Math.max(pindex > 0 ? pindex + 1 : 1, hi - size + 1);
		}
		JSONArray list = new JSONArray();
		for (int i = hi; i >= lo; i--) {
			JSONObject c = all.get(i - 1);
			JSONObject e = new JSONObject();
			e.put("uid", c.optString("uid"));
			e.put("nick", c.optString("nick"));
			e.put("txt", c.optString("txt"));
			e.put("time", String.valueOf(c.optLong("time")));
			e.put("vip", c.optInt("vip"));
			e.put("reply_id", c.optString("reply_id"));
			e.put("reply_nick", c.optString("reply_nick"));
			e.put("plat", c.optString("plat"));
			list.put(e);
		}
		boolean head = !"1".equals(dir) && pindex <= 0;
		JSONObject ret = new JSONObject();
		ret.put("count", all.size());
		ret.put("hindex", list.length() == 0 ? -1 : hi);
		ret.put("lindex", list.length() == 0 ? -1 : lo);
		ret.put("list", list);
		ret.put("adver_pos", head ? s.config.optInt("adver_pos", -1) : -1);
		ret.put("adver", head ? listAds() : new JSONArray());
		return ret;
	}

	/** pinglun_new.php mid, txt, token (reply_id, reply_nick, plat): appends a comment and answers the newest page. */
	private Object addComment(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		String mid = r.p("mid");
		String txt = r.p("txt").trim();
		if (txt.length() == 0) {
			return StubServer.fail(AccountApi.BAD_CODE, "empty comment");
		}
		if (s.post(mid) == null && s.video(mid) == null && s.game(mid) == null) {
			return StubServer.fail("404", "no item " + mid);
		}
		if (!s.comments.containsKey(mid)) {
			s.comments.put(mid, new ArrayList<JSONObject>());
		}
		JSONObject c = new JSONObject();
		c.put("uid", u.optString("uid"));
		c.put("nick", u.optString("unick"));
		c.put("txt", txt);
		c.put("time", System.currentTimeMillis() / 1000);
		c.put("vip", s.isVip(u) ? 1 : 0);
		c.put("reply_id", r.p("reply_id"));
		c.put("reply_nick", r.p("reply_nick"));
		c.put("plat", r.p("plat"));
		s.comments.get(mid).add(c);
		JSONObject o = StubServer.ok();
		o.put("ret", commentPage(mid, 0, "0"));
		o.put("att", s.att(u));
		return o;
	}

	/**
	 * share.php token, body {title, des, imgs[Base64 JPEG], down_url[], att{be_fp, be_qj, score}}
	 * with the texts URL-encoded: the session user's new post, newest of all, so it heads the
	 * nearby list; its pictures are served under /pic. Answers ret{mid, stat}; 3033 without a
	 * session.
	 */
	private Object post(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		JSONObject body = new JSONObject(r.body);
		long mid = 9000;
		for (JSONObject p : s.posts) {
			mid = Math.max(mid, Long.parseLong(p.getString("mid")));
		}
		String id = String.valueOf(mid + 1);
		JSONArray imgs = new JSONArray();
		JSONArray given = body.optJSONArray("imgs");
		for (int i = 0; given != null && i < given.length(); i++) {
			String data = given.optString(i);
			if (data.length() > 0 && !"null".equals(data)) {
				String path = "/pic/" + id + "_" + (imgs.length() + 1) + ".jpg";
				pictures.put(path, Base64.getMimeDecoder().decode(data));
				imgs.put(Store.MEDIA + path);
			}
		}
		JSONArray downs = new JSONArray();
		JSONArray urls = body.optJSONArray("down_url");
		for (int i = 0; urls != null && i < urls.length(); i++) {
			downs.put(StubServer.decode(urls.optString(i)));
		}
		JSONObject a = body.optJSONObject("att");
		JSONObject att = new JSONObject();
		att.put("be_fp", a == null ? "0" : a.optString("be_fp", "0"));
		att.put("be_qj", a == null ? "0" : a.optString("be_qj", "0"));
		att.put("score", a == null || "0".equals(a.optString("score")) ? "" : a.optString("score"));
		att.put("new_start", 0);
		JSONObject p = new JSONObject();
		p.put("mid", id);
		p.put("title", StubServer.decode(body.optString("title")));
		p.put("des", StubServer.decode(body.optString("des")));
		p.put("authorid", u.optString("uid"));
		p.put("author", u.optString("unick"));
		p.put("tid", "1");
		p.put("src", "vrld");
		p.put("flag", "0");
		p.put("mtime", System.currentTimeMillis() / 1000);
		p.put("imgs", imgs);
		p.put("down_url", downs);
		p.put("att", att);
		s.posts.add(p);
		JSONObject ret = new JSONObject();
		ret.put("mid", id);
		ret.put("stat", "1");
		JSONObject o = StubServer.ok();
		o.put("ret", ret);
		o.put("att", s.att(u));
		return o;
	}

	/** /pic/MID_N.jpg: a picture that came with a post. */
	private Object picture(Req r) throws Exception {
		byte[] b = pictures.get(r.path);
		return b == null ? new StubServer.Reply(404, "text/plain", ("no picture " + r.path).getBytes("UTF-8"))
				: new StubServer.Reply(200, "image/jpeg", b);
	}
}
