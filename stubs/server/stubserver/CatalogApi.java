package stubserver;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * The catalogue on api.vrservice.example: home pages (recom_list*), lists (mlist/hlist), type
 * lists (tlist), details (minfo), rankings (source_hot), collections by kind (heji_type),
 * suggestions, the version check, the splash ad and the menu configuration.
 */
final class CatalogApi {

	private final Store s;

	CatalogApi(Store store) {
		this.s = store;
	}

	void register(StubServer server) {
		server.route("/recom_list.php", this::home);
		server.route("/recom_list_new.php", this::home);
		server.route("/mlist.php", this::list);
		server.route("/hlist.php", this::list);
		server.route("/tlist.php", this::types);
		server.route("/minfo.php", this::info);
		server.route("/source_hot.php", this::ranking);
		server.route("/heji_type.php", this::hejiTypes);
		server.route("/suggest.php", this::suggest);
		server.route("/version_check.php", this::version);
		server.route("/ad_splash.php", this::splashAd);
		server.route("/menu_conf.php", this::menus);
	}

	// ------------------------------------------------------------ cards

	static JSONObject videoAtt(JSONObject v) throws Exception {
		JSONObject a = new JSONObject();
		a.put("score", String.valueOf(v.optInt("cost")));
		a.put("level", v.optInt("vip_index") > 0 ? "1" : "0");
		return a;
	}

	static JSONObject videoCard(JSONObject v) throws Exception {
		String id = v.getString("id");
		JSONObject o = new JSONObject();
		o.put("id", id);
		o.put("v_id", id);
		for (String k : new String[] {"name", "sname", "v_score", "v_3d", "v_px", "be_fp", "be_qj", "img_desc", "img_desc2"}) {
			o.put(k, v.optString(k));
		}
		o.put("h_img", Store.img("v" + id + "_h"));
		o.put("v_img", Store.img("v" + id + "_v"));
		o.put("att", videoAtt(v));
		return o;
	}

	static JSONObject gameCard(JSONObject g) throws Exception {
		String id = g.getString("id");
		JSONObject o = new JSONObject();
		o.put("id", id);
		for (String k : new String[] {"name", "sname", "des", "v_tag", "g_score", "is_handle", "l_pack"}) {
			o.put(k, g.optString(k));
		}
		o.put("icon", Store.img("g" + id + "_icon"));
		o.put("down_url", Store.MEDIA + "/vr/game/" + id + ".apk");
		o.put("bsize", String.valueOf(g.optLong("bsize")));
		o.put("down_num", String.valueOf(g.optLong("down_num")));
		o.put("is_sj", g.optInt("is_sj"));
		return o;
	}

	/** A category, sub-type or collection in the shape CategoryItem reads; vnum is counted. */
	static JSONObject catCard(JSONObject c, int count) throws Exception {
		String tid = c.getString("tid");
		JSONObject o = new JSONObject();
		o.put("tid", tid);
		o.put("val", tid);
		o.put("name", c.optString("name"));
		o.put("img", Store.img("cat" + tid));
		o.put("icon", Store.img("cat" + tid + "_icon"));
		o.put("note", c.optString("note"));
		o.put("vnum", String.valueOf(count));
		o.put("detail_des", c.optString("detail_des"));
		return o;
	}

	/** Seconds to go before a live item starts: 0 while on air, -1 once over (replay), else until its start time. */
	static String liveTime(JSONObject l) {
		String stat = l.optString("stat");
		if ("1".equals(stat)) {
			return "0";
		}
		if ("2".equals(stat)) {
			return "-1";
		}
		int start = LocalTime.parse(l.optString("start", "00:00")).toSecondOfDay();
		int now = LocalTime.now().toSecondOfDay();
		return String.valueOf(start > now ? start - now : start + 86400 - now);
	}

	static JSONObject liveCard(JSONObject l) throws Exception {
		String id = l.getString("id");
		JSONObject o = new JSONObject();
		for (String k : new String[] {"id", "name", "des", "tid", "srctype", "stat", "nick", "person", "be_qj", "be_fp"}) {
			o.put(k, l.optString(k));
		}
		o.put("v_url", Store.MEDIA + "/live/" + id + ".m3u8");
		o.put("d_url", Store.MEDIA + "/vr/live/" + id + ".mp4");
		o.put("rest_image_url", Store.img("l" + id + "_rest"));
		o.put("z_image_url", Store.img("l" + id + "_z"));
		o.put("p_image_url", Store.img("l" + id + "_p"));
		o.put("p_image_url_and", Store.img("l" + id + "_pa"));
		o.put("time", liveTime(l));
		return o;
	}

	/** A banner: the entry in config.banners names a video, game, collection, live item, live category (z_heji) or link; the rest comes from it. */
	private JSONObject slider(JSONObject b, int index) throws Exception {
		String type = b.optString("stype");
		String ref = b.optString("ref");
		JSONObject o = new JSONObject();
		String id = ref;
		String name = "";
		String sname = "";
		String des = "";
		String img = Store.img("banner" + index);
		String link = "";
		JSONObject att = new JSONObject();
		String v3d = "0", px = "", qj = "0", kind = type;
		if ("v_detail".equals(type) && s.video(ref) != null) {
			JSONObject v = s.video(ref);
			name = v.optString("name");
			sname = v.optString("sname");
			des = v.optString("des");
			img = Store.img("v" + ref + "_h");
			v3d = v.optString("v_3d");
			px = v.optString("v_px");
			qj = v.optString("be_qj");
			att = videoAtt(v);
		} else if ("v_heji".equals(type) && s.heji(ref) != null) {
			name = s.heji(ref).optString("name");
			sname = name;
			des = s.heji(ref).optString("detail_des");
			img = Store.img("cat" + ref);
		} else if ("g_detail".equals(type) && s.game(ref) != null) {
			name = s.game(ref).optString("name");
			sname = s.game(ref).optString("sname");
			des = s.game(ref).optString("des");
			img = Store.img("g" + ref + "_banner");
			att.put("score", s.game(ref).optString("g_score"));
			att.put("level", "0");
		} else if ("zhibo".equals(type) && s.liveItem(ref) != null) {
			JSONObject l = s.liveItem(ref);
			name = l.optString("name");
			sname = l.optString("nick");
			des = l.optString("des");
			img = Store.img("l" + ref + "_p");
			qj = l.optString("be_qj");
			kind = l.optString("srctype");
		} else if ("z_heji".equals(type) && Store.find(s.cats("zhibo"), "tid", ref) != null) {
			name = Store.find(s.cats("zhibo"), "tid", ref).optString("name");
			sname = Store.find(s.cats("zhibo"), "tid", ref).optString("note");
			img = Store.img("cat" + ref);
			kind = "heji";
		} else {
			id = "";
			link = ref;
		}
		o.put("id", id);
		o.put("type", kind);
		o.put("stype", type);
		o.put("name", name);
		o.put("sname", sname);
		o.put("stitle", b.optString("stitle"));
		o.put("img", img);
		o.put("img_url", img);
		o.put("slink_url", link);
		o.put("detail_des", des);
		o.put("v_3d", v3d);
		o.put("v_px", px);
		o.put("be_qj", qj);
		o.put("att", att);
		return o;
	}

	private JSONArray sliders(String section) throws Exception {
		JSONArray a = new JSONArray();
		List<JSONObject> banners = Store.list(s.config.optJSONArray("banners"));
		for (int i = 0; i < banners.size(); i++) {
			if (section.equals(banners.get(i).optString("section"))) {
				a.put(slider(banners.get(i), i));
			}
		}
		return a;
	}

	private int hejiCount(String tid) {
		return s.heji(tid) == null ? 0 : s.hejiVideos(s.heji(tid)).size();
	}

	// ------------------------------------------------------------ endpoints

	/** recom_list(_new).php act=video|game|zhibo: the home page of a tab. */
	private Object home(Req r) throws Exception {
		String act = r.p("act");
		JSONObject data = new JSONObject();
		if ("video".equals(act)) {
			data.put("slider", sliders("video"));
			JSONArray navi = new JSONArray();
			for (JSONObject c : s.cats("video")) {
				navi.put(catCard(c, s.videosOf(c.getString("tid")).size()));
			}
			data.put("navi", navi);
			JSONArray heji = new JSONArray();
			for (JSONObject h : s.cats("heji")) {
				heji.put(catCard(h, hejiCount(h.getString("tid"))));
			}
			data.put("heji", heji);
			JSONArray bottom = new JSONArray();
			for (JSONObject sec : Store.list(s.config.optJSONArray("sections"))) {
				JSONObject b = new JSONObject();
				b.put("val", sec.optString("val"));
				b.put("name", sec.optString("name"));
				JSONArray vs = new JSONArray();
				List<JSONObject> l = Store.sorted(s.videosOf(sec.optString("val")), sec.optString("sort"));
				for (JSONObject v : Store.page(l, 0, sec.optInt("limit", 4))) {
					vs.put(videoCard(v));
				}
				b.put("data", vs);
				bottom.put(b);
			}
			data.put("buttom", bottom);
		} else if ("game".equals(act)) {
			data.put("slider", sliders("game"));
			JSONArray recom = new JSONArray();
			for (JSONObject c : s.cats("game")) {
				JSONObject o = catCard(c, 0);
				JSONArray gs = new JSONArray();
				for (JSONObject g : s.games) {
					if (g.optString("tid").equals(c.getString("tid"))) {
						gs.put(gameCard(g));
					}
				}
				o.put("vnum", String.valueOf(gs.length()));
				o.put("recom", gs);
				recom.put(o);
			}
			data.put("recom", recom);
		} else if ("zhibo".equals(act)) {
			data.put("slider", sliders("zhibo"));
			JSONArray recom = new JSONArray();
			for (JSONObject c : s.cats("zhibo")) {
				JSONObject o = catCard(c, 0);
				JSONArray ls = new JSONArray();
				for (JSONObject l : s.live) {
					if (l.optString("tid").equals(c.getString("tid"))) {
						ls.put(liveCard(l));
					}
				}
				o.put("vnum", String.valueOf(ls.length()));
				o.put("recom", ls);
				recom.put(o);
			}
			data.put("recom", recom);
		} else {
			return StubServer.fail("404", "unknown act " + act);
		}
		JSONObject o = StubServer.ok();
		o.put("data", data);
		return o;
	}

	/** True when the video passes every group of the filter ({"area":"us|cn","year":"0"}); "0", "" and "all" pass all. */
	private static boolean matches(JSONObject v, JSONObject filter) {
		if (filter == null) {
			return true;
		}
		JSONObject attrs = v.optJSONObject("attrs");
		for (Iterator<String> it = filter.keys(); it.hasNext();) {
			String key = it.next();
			String want = filter.optString(key);
			if (want.length() == 0 || "0".equals(want) || "all".equals(want)) {
				continue;
			}
			String have = attrs == null ? "" : attrs.optString(key);
			boolean any = false;
			for (String w : want.split("\\|")) {
				any |= w.equals(have) || "0".equals(w);
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}

	/** mlist.php / hlist.php act=video|game|heji|zhibo, tid, p (from 0), filter, sort: data{page = page count, recom}. */
	private Object list(Req r) throws Exception {
		String act = r.p("act");
		String tid = r.p("tid");
		int p = Math.max(0, r.i("p", 0));
		int size = s.pageSize();
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONObject data = new JSONObject();
		if ("game".equals(act)) {
			for (JSONObject g : s.games) {
				if (tid.length() == 0 || "0".equals(tid) || g.optString("tid").equals(tid)) {
					items.add(gameCard(g));
				}
			}
		} else if ("video".equals(act)) {
			JSONObject filter = r.p("filter").startsWith("{") ? new JSONObject(r.p("filter")) : null;
			List<JSONObject> l = new ArrayList<JSONObject>();
			for (JSONObject v : s.videosOf(tid)) {
				if (matches(v, filter)) {
					l.add(v);
				}
			}
			for (JSONObject v : Store.sorted(l, r.p("sort"))) {
				items.add(videoCard(v));
			}
			JSONObject cat = Store.find(s.cats("video"), "tid", tid);
			if (p == 0 && cat != null) {
				addCategoryExtras(data, cat);
			}
		} else if ("heji".equals(act)) {
			JSONObject h = s.heji(tid);
			if (h == null) {
				return StubServer.fail("404", "no collection " + tid);
			}
			for (JSONObject v : s.hejiVideos(h)) {
				items.add(videoCard(v));
			}
		} else if ("zhibo".equals(act)) {
			for (JSONObject l : s.live) {
				if (tid.length() == 0 || "0".equals(tid) || l.optString("tid").equals(tid)) {
					items.add(liveCard(l));
				}
			}
		} else {
			return StubServer.fail("404", "unknown act " + act);
		}
		JSONArray recom = new JSONArray();
		for (JSONObject o : Store.page(items, p, size)) {
			recom.put(o);
		}
		data.put("page", Store.pages(items.size(), size));
		data.put("recom", recom);
		JSONObject o = StubServer.ok();
		o.put("data", data);
		return o;
	}

	/** First page of a video category: its banners, head entries (config.head_entries; collections only where it has some), most played and collections. */
	private void addCategoryExtras(JSONObject data, JSONObject cat) throws Exception {
		String tid = cat.getString("tid");
		data.put("slider", sliders(tid));
		JSONArray hejis = new JSONArray();
		for (JSONObject h : s.cats("heji")) {
			for (JSONObject v : s.hejiVideos(h)) {
				if (Store.hasTid(v, tid)) {
					hejis.put(catCard(h, hejiCount(h.getString("tid"))));
					break;
				}
			}
		}
		JSONArray snavi = new JSONArray();
		for (JSONObject e : Store.list(s.config.optJSONArray("head_entries"))) {
			if ("tvheji".equals(e.optString("key")) && hejis.length() == 0) {
				continue;
			}
			JSONObject n = new JSONObject();
			n.put("img", Store.img("cat" + tid + "_" + e.optString("key")));
			n.put("name", e.optString("name"));
			n.put("val", tid);
			n.put("key", e.optString("key"));
			snavi.put(n);
		}
		data.put("snavi", snavi);
		JSONObject stype = new JSONObject();
		stype.put("val", tid);
		stype.put("name", "Most played");
		JSONArray top = new JSONArray();
		for (JSONObject v : Store.page(Store.sorted(s.videosOf(tid), "hot"), 0, 3)) {
			top.put(videoCard(v));
		}
		stype.put("data", top);
		data.put("stype", stype);
		JSONObject stype2 = new JSONObject();
		stype2.put("val", tid);
		stype2.put("name", "Collections");
		stype2.put("data", hejis);
		data.put("stype2", stype2);
	}

	/** tlist.php act=video|game|zhibo: the categories with their counts (and, for video, filters, sorts and sub-types). */
	private Object types(Req r) throws Exception {
		String act = r.p("act");
		if (!"video".equals(act) && !"game".equals(act) && !"zhibo".equals(act)) {
			return StubServer.fail("404", "unknown act " + act);
		}
		JSONArray data = new JSONArray();
		for (JSONObject c : s.cats(act)) {
			String tid = c.getString("tid");
			int count = 0;
			if ("video".equals(act)) {
				count = s.videosOf(tid).size();
			} else {
				for (JSONObject x : "game".equals(act) ? s.games : s.live) {
					count += x.optString("tid").equals(tid) ? 1 : 0;
				}
			}
			JSONObject o = catCard(c, count);
			if ("video".equals(act)) {
				o.put("filter", c.optJSONObject("filter") == null ? new JSONObject() : c.optJSONObject("filter"));
				o.put("sort", c.optJSONArray("sort") == null ? new JSONArray() : c.optJSONArray("sort"));
				o.put("stype", c.optJSONArray("subtypes") == null ? new JSONArray() : c.optJSONArray("subtypes"));
			}
			data.put(o);
		}
		JSONObject o = StubServer.ok();
		o.put("data", data);
		return o;
	}

	/** minfo.php act=video|game|zhibo, id: one detail with its recommendations. */
	private Object info(Req r) throws Exception {
		String act = r.p("act");
		String id = r.p("id");
		JSONObject data;
		if ("video".equals(act) && s.video(id) != null) {
			data = videoDetail(s.video(id));
		} else if ("game".equals(act) && s.game(id) != null) {
			JSONObject g = s.game(id);
			data = gameCard(g);
			data.put("des_url", "http://appsite.example/m/game.html?id=" + id);
			data.put("is_h", g.optInt("is_h"));
			data.put("is_tc", g.optInt("is_tc"));
			data.put("platform", g.optInt("platform"));
			JSONArray imgs = new JSONArray();
			for (int i = 1; i <= g.optInt("imgs"); i++) {
				imgs.put(Store.img("g" + id + "_shot" + i));
			}
			data.put("imgs", imgs);
			JSONArray recom = new JSONArray();
			for (JSONObject o : s.games) {
				if (!o.optString("id").equals(id) && o.optString("tid").equals(g.optString("tid"))) {
					recom.put(gameCard(o));
				}
			}
			data.put("recom", recom);
		} else if ("zhibo".equals(act) && s.liveItem(id) != null) {
			data = liveCard(s.liveItem(id));
		} else {
			return StubServer.fail("404", "no " + act + " " + id);
		}
		JSONObject o = StubServer.ok();
		o.put("data", data);
		return o;
	}

	private JSONObject videoDetail(JSONObject v) throws Exception {
		String id = v.getString("id");
		JSONObject d = videoCard(v);
		for (String k : new String[] {"des", "v_pc", "v_dq", "v_zy", "v_tag", "v_from", "is_sequel"}) {
			d.put(k, v.optString(k));
		}
		d.put("down_url", Store.MEDIA + Store.videoPath(id));
		d.put("down_num", String.valueOf(v.optLong("down_num")));
		d.put("bsize", String.valueOf(v.optLong("bsize")));
		d.put("v_ld", "");
		d.put("total_level", v.optInt("total_level"));
		d.put("all_level", v.optInt("all_level"));
		d.put("new_start", v.optInt("is_sequel") == 1 ? v.optInt("total_level") : 0);
		d.put("des_url", "");
		d.put("pro_url", "");
		d.put("is_barrage", v.optInt("is_barrage"));
		JSONObject att = new JSONObject();
		att.put("pt", v.optInt("cost") > 0 ? 1 : 0);
		att.put("score", String.valueOf(v.optInt("cost")));
		att.put("level", v.optInt("vip_index") > 0 ? "1" : "0");
		att.put("vip_index", v.optInt("vip_index"));
		att.put("score_index", v.optInt("score_index"));
		att.put("tvshow", 0);
		att.put("ud", v.optInt("all_level") > v.optInt("total_level") ? "1" : "");
		d.put("att", att);
		JSONArray recom = new JSONArray();
		String tid = Store.strings(v.optJSONArray("tids")).get(0);
		for (JSONObject o : Store.sorted(s.videosOf(tid), "hot")) {
			if (!o.optString("id").equals(id) && recom.length() < 4) {
				recom.put(videoCard(o));
			}
		}
		d.put("recom", recom);
		JSONArray src = new JSONArray();
		for (JSONObject so : Store.list(v.optJSONArray("sources"))) {
			JSONObject e = new JSONObject();
			e.put("key", so.optString("key"));
			e.put("name", so.optString("name"));
			e.put("url", Store.MEDIA + Store.videoPath(id + "_" + so.optString("key")));
			e.put("img_url", Store.img("src_" + so.optString("key")));
			src.put(e);
		}
		d.put("play_src", src);
		d.put("ext_url", new JSONArray());
		JSONArray seasons = new JSONArray();
		for (JSONObject se : Store.list(v.optJSONArray("seasons"))) {
			seasons.put(se);
		}
		d.put("quarter_detail", seasons);
		return d;
	}

	/** source_hot.php: without id the list of rankings (navi), with id that ranking's videos. */
	private Object ranking(Req r) throws Exception {
		List<JSONObject> rankings = Store.list(s.config.optJSONArray("rankings"));
		JSONObject data = new JSONObject();
		if (r.p("id").length() == 0) {
			JSONArray navi = new JSONArray();
			for (JSONObject k : rankings) {
				JSONObject n = new JSONObject();
				n.put("key", k.optString("key"));
				n.put("val", k.optString("val"));
				navi.put(n);
			}
			data.put("navi", navi);
		} else {
			JSONObject k = Store.find(rankings, "key", r.p("id"));
			if (k == null) {
				return StubServer.fail("404", "no ranking " + r.p("id"));
			}
			JSONArray list = new JSONArray();
			for (JSONObject v : Store.page(Store.sorted(s.videos, k.optString("sort")), 0, 10)) {
				JSONObject e = new JSONObject();
				e.put("id", v.optString("id"));
				e.put("name", v.optString("name"));
				e.put("img", Store.img("v" + v.optString("id") + "_v"));
				e.put("all_level", v.optInt("all_level"));
				e.put("total_level", v.optInt("total_level"));
				e.put("des", v.optString("des"));
				list.put(e);
			}
			data.put("data", list);
		}
		JSONObject o = StubServer.ok();
		o.put("data", data);
		return o;
	}

	/** heji_type.php type=1 (films) | 2 (series): the collections of that kind. */
	private Object hejiTypes(Req r) throws Exception {
		JSONArray data = new JSONArray();
		for (JSONObject h : s.cats("heji")) {
			if (r.p("type").length() == 0 || r.p("type").equals(h.optString("type"))) {
				data.put(catCard(h, hejiCount(h.getString("tid"))));
			}
		}
		JSONObject o = StubServer.ok();
		o.put("data", data);
		return o;
	}

	/** suggest.php?kw=: titles of videos and games that contain the word, at most 10. */
	private Object suggest(Req r) throws Exception {
		String kw = r.p("kw").trim().toLowerCase();
		JSONArray a = new JSONArray();
		if (kw.length() == 0) {
			return a;
		}
		List<JSONObject> all = new ArrayList<JSONObject>(s.videos);
		all.addAll(s.games);
		for (JSONObject x : all) {
			if (x.optString("name").toLowerCase().contains(kw) && a.length() < 10) {
				a.put(x.optString("name"));
			}
		}
		return a;
	}

	/** version_check.php act=check: the current release, its download address and the md5 of that file. */
	private Object version(Req r) throws Exception {
		JSONObject rel = s.config.getJSONObject("release");
		JSONObject o = StubServer.ok();
		for (Iterator<String> it = rel.keys(); it.hasNext();) {
			String k = it.next();
			if (!"size".equals(k)) {
				o.put(k, rel.get(k));
			}
		}
		o.put("u", Store.DOWNLOADS + s.releasePath());
		o.put("md5", Store.fileMd5(s.releasePath(), rel.getLong("size")));
		return o;
	}

	/** ad_splash.php: the splash ads on air now take turns; data is "[]" when none is. */
	private Object splashAd(Req r) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		List<JSONObject> onAir = new ArrayList<JSONObject>();
		for (JSONObject a : Store.list(s.config.optJSONArray("ads"))) {
			long from = s.startSec + a.optLong("start_days") * 86400L;
			long to = s.startSec + a.optLong("end_days") * 86400L;
			if ("splash".equals(a.optString("position")) && from <= now && now <= to) {
				onAir.add(a);
			}
		}
		JSONObject o = StubServer.ok();
		if (onAir.isEmpty()) {
			o.put("data", new JSONArray());
			return o;
		}
		o.put("data", adCard(onAir.get(s.nextAdTurn() % onAir.size())));
		return o;
	}

	/** An ad as the splash and the lists read it: id, name, img, stype (0 video, 1 game, 3 link, 4 download), url, cate. */
	static JSONObject adCard(JSONObject a) throws Exception {
		JSONObject d = new JSONObject();
		d.put("id", a.optString("id"));
		d.put("name", a.optString("name"));
		d.put("img", Store.img(a.optString("img")));
		d.put("stype", a.optInt("stype"));
		d.put("type", a.optString("type"));
		d.put("url", a.optString("url"));
		d.put("cate", a.optString("cate"));
		JSONObject att = new JSONObject();
		att.put("is_show", "1");
		att.put("is_full", "0");
		d.put("att", att);
		return d;
	}

	/** menu_conf.php spid: for m1..m5 the entry made for this partner, else the general one. */
	private Object menus(Req r) throws Exception {
		List<JSONObject> menus = Store.list(s.config.optJSONArray("menus"));
		JSONArray data = new JSONArray();
		for (int i = 1; i <= 5; i++) {
			JSONObject pick = null;
			for (JSONObject m : menus) {
				if (!m.optString("id").equals("m" + i)) {
					continue;
				}
				if (m.has("spid") ? m.optString("spid").equals(r.p("spid")) : pick == null) {
					pick = m;
				}
			}
			if (pick != null) {
				JSONObject e = new JSONObject();
				for (String k : new String[] {"id", "name", "desc", "icon", "url", "type"}) {
					e.put(k, pick.optString(k));
				}
				data.put(e);
			}
		}
		JSONObject o = StubServer.ok();
		o.put("data", data);
		return o;
	}
}
