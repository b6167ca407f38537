package stubserver;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * Accounts and what hangs on them (key., tk., act., stat. and s.vrservice.example): login,
 * verification codes, register, password reset, nick change, token check, play tokens, watch
 * reports, collections and follows, complaints and usage stats.
 */
final class AccountApi {

	/** Login missing or expired. */
	static final String LOGIN_EXPIRED = "3033";
	/** Wrong phone or password. */
	static final String BAD_LOGIN = "3031";
	/** Verification code wrong or phone not usable for that act. */
	static final String BAD_CODE = "3038";
	/** Queue: all play slots are taken; ret.sort_pos is the place in line. */
	static final String QUEUE = "3047";
	/** The episode is for VIP members only. */
	static final String VIP_ONLY = "3048";
	/** Not enough score for a paid episode. */
	static final String SCORE_SHORT = "3074";

	private final Store s;

	AccountApi(Store store) {
		this.s = store;
	}

	void register(StubServer server) {
		server.route("/user_login.php", this::login);
		server.route("/getPhoneVcode.php", this::phoneCode);
		server.route("/user_reg.php", this::register);
		server.route("/reset_pwd.php", this::resetPwd);
		server.route("/modify_uinfo_new.php", this::modifyInfo);
		server.route("/checkToken.php", this::checkToken);
		server.route("/get_access_token_new.php", this::accessToken);
		server.route("/user_watch_alive.php", this::watchAlive);
		server.route("/get_my_collect.php", this::myCollect);
		server.route("/user_collect.php", this::collect);
		server.route("stat.vrservice.example", "/report.php", this::stat);
		server.route("key.vrservice.example", "/report.php", this::complaint);
		server.route("/get_user_cost_info.php", this::costInfo);
		server.route("/user_share_act.php", this::shareAct);
	}

	/** The video or post id of a mid "id" or "id.level". */
	static String idOf(String mid) {
		return mid.contains(".") ? mid.substring(0, mid.indexOf('.')) : mid;
	}

	/** The level of a mid "id.level"; 1 when it has none or it is no number. */
	static int levelOf(String mid) {
		try {
			return mid.contains(".") ? Integer.parseInt(mid.substring(mid.indexOf('.') + 1)) : 1;
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	/** vip_index, score_index and score cost of a video or radar post; null for an unknown id. */
	private int[] terms(String id) throws Exception {
		JSONObject v = s.video(id);
		JSONObject p = s.post(id);
		if (v != null) {
			return new int[] {v.optInt("vip_index"), v.optInt("score_index"), v.optInt("cost")};
		} else if (p != null) {
			JSONObject att = p.getJSONObject("att");
			int cost = att.optString("score").matches("[0-9]+") ? Integer.parseInt(att.optString("score")) : 0;
			return new int[] {att.optInt("vip_index"), att.optInt("score_index"), cost};
		}
		return null;
	}

	/** The cost block: score per episode and the episodes paid so far, or [] for media that costs no score. */
	static Object costBlock(int cost, int scoreIndex, Set<Integer> levels) throws Exception {
		if (cost <= 0 || scoreIndex <= 0) {
			return new JSONArray();
		}
		JSONObject c = new JSONObject();
		c.put("score_n", cost);
		c.put("score_t", "1");
		JSONArray sp = new JSONArray();
		for (Integer l : levels) {
			sp.put(String.valueOf(l));
		}
		c.put("score_p", sp);
		return c;
	}

	/** The levels of a video or post this user paid for (with score or a share), kept in the store. */
	private Set<Integer> paidLevels(JSONObject u, Map<String, Set<Integer>> all, String id) {
		String key = u.optString("uid") + "|" + id;
		if (!all.containsKey(key)) {
			all.put(key, new HashSet<Integer>());
		}
		return all.get(key);
	}

	/** login: phone and md5 of the password against users.json (or as changed since); a new token each time. */
	private Object login(Req r) throws Exception {
		JSONObject u = s.userByPhone(r.p("phone"));
		if (u == null || !Store.pwdMd5(u).equalsIgnoreCase(r.p("pwd"))) {
			return StubServer.fail(BAD_LOGIN, "wrong phone or password");
		}
		return s.loginReply(u, s.issueToken(u));
	}

	/** getPhoneVcode: act=reg needs an unknown phone, act=resetpwd a known one; the code is kept under a new vkey. */
	private Object phoneCode(Req r) throws Exception {
		String phone = r.p("phone");
		String act = r.p("act");
		if (!phone.matches("1[0-9]{10}")) {
			return StubServer.fail(BAD_CODE, "bad phone number");
		}
		boolean known = s.userByPhone(phone) != null;
		if ("reg".equals(act) && known) {
			return StubServer.fail(BAD_CODE, "phone already registered");
		}
		if (!"reg".equals(act) && !known) {
			return StubServer.fail(BAD_CODE, "phone not registered");
		}
		String code = s.digits(6);
		String vkey = s.hex(8);
		s.vcodes.put(vkey, new String[] {phone, code, act});
		s.lastCode.put(phone, code);
		JSONObject data = new JSONObject();
		data.put("vkey", vkey);
		JSONObject o = StubServer.ok();
		o.put("data", data);
		return o;
	}

	/** The code sent under vkey to this phone matches; it is used up. */
	private boolean codeOk(Req r) {
		String[] c = s.vcodes.get(r.p("vkey"));
		if (c == null || !c[0].equals(r.p("phone")) || !c[1].equals(r.p("vcode"))) {
			return false;
		}
		s.vcodes.remove(r.p("vkey"));
		return true;
	}

	/** user_reg: phone, pwd (md5), vcode, vkey, unick; signs the new user in. */
	private Object register(Req r) throws Exception {
		if (s.userByPhone(r.p("phone")) != null) {
			return StubServer.fail(BAD_CODE, "phone already registered");
		}
		if (!codeOk(r)) {
			return StubServer.fail(BAD_CODE, "wrong verification code");
		}
		int max = 10000;
		for (JSONObject u : s.users) {
			max = Math.max(max, Integer.parseInt(u.optString("uid")));
		}
		JSONObject u = new JSONObject();
		u.put("uid", String.valueOf(max + 1));
		u.put("phone", r.p("phone"));
		u.put("pwd_md5", r.p("pwd"));
		u.put("unick", r.p("unick").length() > 0 ? r.p("unick") : "user" + (max + 1));
		u.put("vip_days", 0);
		u.put("score", 0);
		u.put("exp", 0);
		u.put("level", "1");
		u.put("ltitle", "Newcomer");
		u.put("zanval", "1");
		s.users.add(u);
		return s.loginReply(u, s.issueToken(u));
	}

	/** reset_pwd: phone, pwd (md5), vcode, vkey. */
	private Object resetPwd(Req r) throws Exception {
		JSONObject u = s.userByPhone(r.p("phone"));
		if (u == null || !codeOk(r)) {
			return StubServer.fail(BAD_CODE, "wrong verification code");
		}
		u.put("pwd_md5", r.p("pwd"));
		return StubServer.fail("200", "password changed");
	}

	/** modify_uinfo_new: data={"unick":"<url-encoded nick>"} for the user of token. */
	private Object modifyInfo(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(LOGIN_EXPIRED, "login expired");
		}
		JSONObject data = new JSONObject(r.p("data"));
		String nick = StubServer.decode(data.optString("unick")).trim();
		if (nick.length() == 0) {
			return StubServer.fail(BAD_CODE, "empty nick");
		}
		u.put("unick", nick);
		JSONObject info = new JSONObject();
		info.put("uid", u.optString("uid"));
		info.put("unick", nick);
		JSONObject o = StubServer.ok();
		o.put("info", info);
		o.put("att", s.att(u));
		return o;
	}

	private Object checkToken(Req r) throws Exception {
		return s.session(r.p("token")) == null ? StubServer.fail(LOGIN_EXPIRED, "login expired") : StubServer.ok();
	}

	/**
	 * get_access_token_new: mid is a video id with an optional ".level", or a radar post mid; act
	 * play or download. Downloads and paid episodes need a login; VIP-only episodes need VIP; a
	 * paid episode takes its score once; plays wait in line when every slot is watched.
	 */
	private Object accessToken(Req r) throws Exception {
		String mid = r.p("mid");
		String id = idOf(mid);
		int level = levelOf(mid);
		int[] terms = terms(id);
		if (terms == null) {
			return StubServer.fail("404", "no media " + mid);
		}
		int vipIndex = terms[0], scoreIndex = terms[1], cost = terms[2];
		String token = r.p("token");
		JSONObject u = s.session(token);
		if (token.length() > 0 && u == null) {
			return StubServer.fail(LOGIN_EXPIRED, "login expired");
		}
		boolean download = "download".equals(r.p("act"));
		boolean paidLevel = scoreIndex > 0 && level >= scoreIndex && cost > 0;
		if (u == null && (download || paidLevel)) {
			return StubServer.fail(LOGIN_EXPIRED, "please log in");
		}
		boolean vip = s.isVip(u);
		if (vipIndex > 0 && level >= vipIndex && !vip) {
			return StubServer.fail(VIP_ONLY, "for VIP members");
		}
		String devid = r.p("devid");
		if (!download && !vip && !s.online.containsKey(devid)) {
			int watching = s.online.size();
			int slots = s.config.optInt("play_slots", 100);
			if (watching >= slots) {
				JSONObject o = StubServer.fail(QUEUE, "all play slots are in use");
				JSONObject ret = new JSONObject();
				ret.put("sort_pos", watching - slots + 1);
				o.put("ret", ret);
				return o;
			}
		}
		boolean charged = false;
		Set<Integer> levels = new HashSet<Integer>();
		if (u != null) {
			levels = paidLevels(u, s.paid, id);
			if (paidLevel && !vip && !levels.contains(level)) {
				if (u.optInt("score") < cost) {
					return StubServer.fail(SCORE_SHORT, "not enough score");
				}
				u.put("score", u.optInt("score") - cost);
				levels.add(level);
				charged = true;
			}
		}
		JSONObject o = StubServer.ok();
		JSONObject ret = new JSONObject();
		ret.put("access_token", s.hex(12));
		ret.put("sort_pos", 0);
		o.put("ret", ret);
		o.put("att", s.att(u));
		o.put("cost", costBlock(cost, scoreIndex, levels));
		if (u != null) {
			o.put("vip", s.vip(u));
		}
		o.put("pt", cost > 0 ? 1 : 0);
		o.put("real_cost", charged);
		return o;
	}

	/** user_watch_alive act=online|offline, devid, mid: who watches what; ret.stime is the VIP time left. */
	private Object watchAlive(Req r) throws Exception {
		String devid = r.p("devid");
		if ("online".equals(r.p("act"))) {
			s.online.put(devid, r.p("mid"));
		} else if ("offline".equals(r.p("act"))) {
			s.online.remove(devid);
		} else {
			return StubServer.fail("404", "unknown act " + r.p("act"));
		}
		JSONObject u = s.session(r.p("token"));
		JSONObject ret = new JSONObject();
		ret.put("stime", String.valueOf(s.vipRemaining(u)));
		ret.put("s_vip_flag", u != null && u.optLong("vip_days") > 0);
		JSONObject o = StubServer.ok();
		o.put("ret", ret);
		return o;
	}

	private LinkedHashMap<String, JSONObject> mine(Map<String, LinkedHashMap<String, JSONObject>> all, JSONObject u) {
		String uid = u.optString("uid");
		if (!all.containsKey(uid)) {
			all.put(uid, new LinkedHashMap<String, JSONObject>());
		}
		return all.get(uid);
	}

	/**
	 * get_my_collect: act=brief gives the ids per type ("[]" when empty); act=detail with type and
	 * p (from 1) a page of the collection; act=zdetail a page of the followed series.
	 */
	private Object myCollect(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(LOGIN_EXPIRED, "login expired");
		}
		String act = r.p("act");
		JSONObject o = StubServer.ok();
		LinkedHashMap<String, JSONObject> col = mine(s.collections, u);
		if ("brief".equals(act)) {
			JSONArray videos = new JSONArray();
			JSONArray games = new JSONArray();
			for (JSONObject c : col.values()) {
				("game".equals(c.optString("type")) ? games : videos).put(c.optString("sid"));
			}
			if (col.isEmpty()) {
				o.put("ret", new JSONArray());
			} else {
				JSONObject ret = new JSONObject();
				ret.put("video", videos);
				ret.put("game", games);
				o.put("ret", ret);
			}
			return o;
		}
		List<JSONObject> items = new ArrayList<JSONObject>();
		if ("detail".equals(act)) {
			List<JSONObject> newest = new ArrayList<JSONObject>(col.values());
			java.util.Collections.reverse(newest);
			for (JSONObject c : newest) {
				if (r.p("type").length() == 0 || r.p("type").equals(c.optString("type"))) {
					items.add(collectItem(c));
				}
			}
		} else if ("zdetail".equals(act)) {
			for (JSONObject f : mine(s.follows, u).values()) {
				JSONObject e = new JSONObject();
				e.put("sid", f.optString("sid"));
				e.put("name", f.optString("name"));
				e.put("cur_num", f.optInt("cur_num"));
				JSONObject att = new JSONObject();
				JSONObject v = s.video(f.optString("sid"));
				att.put("cur_num", v == null ? f.optInt("cur_num") : v.optInt("total_level"));
				e.put("att", att);
				items.add(e);
			}
		} else {
			return StubServer.fail("404", "unknown act " + act);
		}
		int size = s.pageSize();
		JSONArray data = new JSONArray();
		for (JSONObject e : Store.page(items, r.i("p", 1) - 1, size)) {
			data.put(e);
		}
		JSONObject ret = new JSONObject();
		ret.put("count", items.size());
		ret.put("pages", Store.pages(items.size(), size));
		ret.put("data", data);
		o.put("ret", ret);
		return o;
	}

	/** A collected video or game with what the collection pages show of it. */
	private JSONObject collectItem(JSONObject c) throws Exception {
		String sid = c.optString("sid");
		JSONObject e = new JSONObject();
		e.put("sid", sid);
		e.put("type", c.optString("type"));
		e.put("name", c.optString("name"));
		JSONObject g = "game".equals(c.optString("type")) ? s.game(sid) : null;
		JSONObject v = "game".equals(c.optString("type")) ? null : s.video(sid);
		if (g != null) {
			e.put("img", Store.img("g" + sid + "_icon"));
			e.put("size", String.valueOf(g.optLong("bsize")));
			e.put("score", g.optString("g_score"));
			e.put("tag", g.optString("v_tag"));
			e.put("brief", g.optString("sname"));
		} else if (v != null) {
			e.put("img", Store.img("v" + sid + "_h"));
			e.put("size", String.valueOf(v.optLong("bsize")));
			e.put("score", v.optString("v_score"));
			e.put("tag", v.optString("v_tag"));
			e.put("brief", v.optString("sname"));
		}
		return e;
	}

	/**
	 * user_collect, body a JSON array: act=set|del [{sid, name, type}] changes the collection
	 * (3033 when every item was already there); act=add|update|zdel [{sid, cur_num, name}] the
	 * followed series.
	 */
	private Object collect(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(LOGIN_EXPIRED, "login expired");
		}
		String act = r.p("act");
		String body = r.body.trim().length() > 0 ? r.body.trim() : r.p("data");
		JSONArray items = body.startsWith("[") ? new JSONArray(body) : new JSONArray();
		if ("set".equals(act) || "del".equals(act)) {
			LinkedHashMap<String, JSONObject> col = mine(s.collections, u);
			int added = 0;
			for (JSONObject it : Store.list(items)) {
				String type = it.optString("type", "video");
				String key = type + ":" + it.optString("sid");
				if ("del".equals(act)) {
					col.remove(key);
				} else if (!col.containsKey(key)) {
					JSONObject c = new JSONObject();
					c.put("sid", it.optString("sid"));
					c.put("name", it.optString("name"));
					c.put("type", type);
					col.put(key, c);
					added++;
				}
			}
			if ("set".equals(act) && added == 0 && items.length() > 0) {
				return StubServer.fail(LOGIN_EXPIRED, "already collected");
			}
			return StubServer.ok();
		}
		if ("add".equals(act) || "update".equals(act) || "zdel".equals(act)) {
			LinkedHashMap<String, JSONObject> fol = mine(s.follows, u);
			for (JSONObject it : Store.list(items)) {
				String sid = it.optString("sid");
				if ("zdel".equals(act)) {
					fol.remove(sid);
					continue;
				}
				JSONObject f = fol.containsKey(sid) ? fol.get(sid) : new JSONObject();
				f.put("sid", sid);
				if (it.has("name") || !f.has("name")) {
					f.put("name", it.optString("name"));
				}
				f.put("cur_num", it.optInt("cur_num"));
				fol.put(sid, f);
			}
			return StubServer.ok();
		}
		return StubServer.fail("404", "unknown act " + act);
	}

	/** stat.vrservice.example/report.php evt, val: counted per event. */
	private Object stat(Req r) throws Exception {
		String evt = r.p("evt");
		s.statEvents.put(evt, (s.statEvents.containsKey(evt) ? s.statEvents.get(evt) : 0) + 1);
		return StubServer.ok();
	}

	/** key.vrservice.example/report.php txt, mid, token: a complaint, kept. */
	private Object complaint(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(LOGIN_EXPIRED, "login expired");
		}
		if (r.p("txt").trim().length() == 0) {
			return StubServer.fail(BAD_CODE, "empty complaint");
		}
		JSONObject c = new JSONObject();
		c.put("uid", u.optString("uid"));
		c.put("mid", r.p("mid"));
		c.put("txt", r.p("txt"));
		s.complaints.add(c);
		return StubServer.ok();
	}

	/**
	 * get_user_cost_info: mid (a video id with an optional ".level", or a radar post mid), token.
	 * cost_flag: the user paid for this level, share_flag: by a share; cost as get_access_token_new
	 * sends it.
	 */
	private Object costInfo(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(LOGIN_EXPIRED, "login expired");
		}
		String id = idOf(r.p("mid"));
		int level = levelOf(r.p("mid"));
		int[] terms = terms(id);
		if (terms == null) {
			return StubServer.fail("404", "no media " + r.p("mid"));
		}
		Set<Integer> levels = paidLevels(u, s.paid, id);
		JSONObject o = StubServer.ok();
		o.put("cost_flag", levels.contains(level));
		o.put("share_flag", paidLevels(u, s.shared, id).contains(level));
		o.put("cost", costBlock(terms[2], terms[1], levels));
		return o;
	}

	/**
	 * user_share_act: act=shareList, data={"mid": "id" or "id.level"}, token: the user shared the
	 * video, which pays for that level.
	 */
	private Object shareAct(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(LOGIN_EXPIRED, "login expired");
		}
		if (!"shareList".equals(r.p("act"))) {
			return StubServer.fail("404", "unknown act " + r.p("act"));
		}
		String mid = new JSONObject(r.p("data")).optString("mid");
		if (terms(idOf(mid)) == null) {
			return StubServer.fail("404", "no media " + mid);
		}
		paidLevels(u, s.shared, idOf(mid)).add(levelOf(mid));
		paidLevels(u, s.paid, idOf(mid)).add(levelOf(mid));
		return StubServer.fail("200", "shared");
	}
}
