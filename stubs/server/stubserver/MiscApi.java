package stubserver;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * Vouchers on key.vrservice.example (get_my_goods.php): each user's vouchers from vouchers.json
 * (uid -> list), which expire expire_days after the data was loaded; give_user_goods.php shows and
 * hands out the vouchers that vouchers.json's "give" lists per scope (reg, share). Game key maps on
 * api.vrservice.example (ctrl_script.php): the gamepad key map per game package from keymaps.json.
 */
final class MiscApi {

	/** No voucher can be used for the package asked about. */
	static final String NO_VOUCHER = "3088";
	/** The vouchers of this scope were already received. */
	static final String ALREADY_RECEIVED = "3091";

	private final Store s;
	private final JSONObject vouchers;
	private final JSONObject keymaps;

	MiscApi(Store store) throws Exception {
		this.s = store;
		vouchers = new JSONObject(read("vouchers.json"));
		keymaps = new JSONObject(read("keymaps.json"));
	}

	static String read(String name) throws Exception {
		InputStream in = MiscApi.class.getResourceAsStream("/stubserver/" + name);
		if (in == null) {
			throw new IllegalStateException("stub data /stubserver/" + name + " is not on the classpath");
		}
		try {
			return new String(StubServer.readAll(in), "UTF-8");
		} finally {
			in.close();
		}
	}

	void register(StubServer server) {
		server.route("/get_my_goods.php", this::myGoods);
		server.route("/give_user_goods.php", this::giveGoods);
		server.route("/ctrl_script.php", this::keyMap);
	}

	private static JSONObject voucherCard(JSONObject v, long etime) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : new String[] {"rid", "gid", "name", "content", "con", "cval", "cmin", "cmax"}) {
			o.put(k, v.optString(k));
		}
		o.put("etime", etime);
		return o;
	}

	/**
	 * get_my_goods: token, optional pid. ret.goods_list holds the session user's vouchers not yet
	 * expired; with pid only those whose cval the package's price reaches, with ret.use {usable,
	 * best} (best: the largest face value), or 3088 when there is none.
	 */
	private Object myGoods(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		double price = Double.MAX_VALUE;
		if (r.p("pid").length() > 0) {
			JSONObject pack = Store.find(Store.list(s.config.optJSONArray("vip_packages")), "id", r.p("pid"));
			if (pack == null) {
				return StubServer.fail("404", "no package " + r.p("pid"));
			}
			price = Double.parseDouble(pack.optString("price"));
		}
		List<JSONObject> mine = new ArrayList<JSONObject>();
		JSONObject best = null;
		for (JSONObject v : Store.list(vouchers.optJSONArray(u.optString("uid")))) {
			if (!usable(s, v, price)) {
				continue;
			}
			JSONObject card = voucherCard(v, s.startSec + v.optLong("expire_days") * 86400L);
			mine.add(card);
			if (best == null || Double.parseDouble(card.optString("content")) > Double.parseDouble(best.optString("content"))) {
				best = card;
			}
		}
		JSONObject ret = new JSONObject();
		ret.put("goods_list", new JSONArray(mine).toString());
		if (r.p("pid").length() > 0) {
			if (best == null) {
				return StubServer.fail(NO_VOUCHER, "no voucher for this package");
			}
			JSONObject use = new JSONObject();
			use.put("usable", String.valueOf(mine.size()));
			use.put("best", best.toString());
			ret.put("use", use.toString());
		}
		JSONObject o = StubServer.ok();
		o.put("ret", ret.toString());
		return o;
	}

	/**
	 * give_user_goods: act, scope (reg or share), token. act=give shows the scope's vouchers to
	 * anyone; act=recv adds them to the session user's vouchers, or answers 3091 when that user
	 * already holds them. ret lists the vouchers.
	 */
	private Object giveGoods(Req r) throws Exception {
		JSONArray gifts = vouchers.getJSONObject("give").optJSONArray(r.p("scope"));
		if (gifts == null) {
			return StubServer.fail("404", "no vouchers for scope " + r.p("scope"));
		}
		JSONObject u = s.session(r.p("token"));
		if ("recv".equals(r.p("act"))) {
			if (u == null) {
				return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
			}
			if (!vouchers.has(u.optString("uid"))) {
				vouchers.put(u.optString("uid"), new JSONArray());
			}
			JSONArray mine = vouchers.getJSONArray(u.optString("uid"));
			for (JSONObject v : Store.list(gifts)) {
				if (Store.find(Store.list(mine), "rid", v.optString("rid")) != null) {
					return StubServer.fail(ALREADY_RECEIVED, "already received");
				}
			}
			for (JSONObject v : Store.list(gifts)) {
				mine.put(v);
			}
		} else if (!"give".equals(r.p("act"))) {
			return StubServer.fail("404", "unknown act " + r.p("act"));
		}
		JSONArray ret = new JSONArray();
		for (JSONObject v : Store.list(gifts)) {
			ret.put(voucherCard(v, s.startSec + v.optLong("expire_days") * 86400L));
		}
		JSONObject o = StubServer.ok();
		o.put("ret", ret);
		return o;
	}

	/** Whether the voucher v has not expired and a package of price reaches its cval. */
	static boolean usable(Store s, JSONObject v, double price) {
		long etime = s.startSec + v.optLong("expire_days") * 86400L;
		return etime >= System.currentTimeMillis() / 1000 && Double.parseDouble(v.optString("cval", "0")) <= price;
	}

	/** ctrl_script: pname (and plat, appver, gver): data is the game's key map as JSON text, "[]" when it has none. */
	private Object keyMap(Req r) throws Exception {
		JSONObject map = keymaps.optJSONObject(r.p("pname"));
		JSONObject o = StubServer.ok();
		o.put("data", map == null ? "[]" : map.toString());
		return o;
	}
}
