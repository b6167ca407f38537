package stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * The points mall on api.vrservice.example: the score ads of score_ads.json, apps that earn their
 * score once installed, listed by user_mall_list.php with their packages under
 * media.example/vr/ad/; user_mall_get.php gives the session's user an ad's score, once.
 */
final class MallApi {

	/** The user already got this ad's score. */
	static final String ALREADY_GOT = "3089";

	private final Store s;
	private final List<JSONObject> ads;
	/** uid -> ids of the ads whose score the user got. */
	private final Map<String, Set<String>> got = new HashMap<String, Set<String>>();

	/** Made before FileApi registers, so the ads' packages are among the files it serves. */
	MallApi(Store store) throws Exception {
		this.s = store;
		ads = Store.list(new JSONArray(MiscApi.read("score_ads.json")));
		for (JSONObject a : ads) {
			s.files.put(apkPath(a), a.getLong("fsize"));
		}
	}

	void register(StubServer server) {
		server.route("/user_mall_list.php", this::list);
		server.route("/user_mall_get.php", this::get);
	}

	private static String apkPath(JSONObject ad) {
		return "/vr/ad/" + ad.optString("id") + ".apk";
	}

	private Set<String> got(JSONObject user) {
		Set<String> ids = got.get(user.optString("uid"));
		if (ids == null) {
			ids = new HashSet<String>();
			got.put(user.optString("uid"), ids);
		}
		return ids;
	}

	/** user_mall_list: data [{id,name,brief,fsize,img,down_url,pname,att{score}}]; a signed-in user's claimed ads are left out. */
	private Object list(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		JSONArray data = new JSONArray();
		for (JSONObject a : ads) {
			if (u != null && got(u).contains(a.optString("id"))) {
				continue;
			}
			JSONObject o = new JSONObject();
			for (String k : new String[] {"id", "name", "brief", "fsize", "pname"}) {
				o.put(k, a.optString(k));
			}
			o.put("img", Store.img(a.optString("id")));
			o.put("down_url", Store.MEDIA + apkPath(a));
			JSONObject att = new JSONObject();
			att.put("score", String.valueOf(a.optInt("score")));
			o.put("att", att);
			data.put(o);
		}
		JSONObject o = StubServer.ok();
		o.put("data", data);
		return o;
	}

	/** user_mall_get: token, id: adds the ad's score to the user's; ret.add.score and ret.cur.score (the new total). */
	private Object get(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		JSONObject ad = Store.find(ads, "id", r.p("id"));
		if (ad == null) {
			return StubServer.fail("404", "no ad " + r.p("id"));
		}
		if (!got(u).add(ad.optString("id"))) {
			return StubServer.fail(ALREADY_GOT, "score already earned for " + ad.optString("name"));
		}
		u.put("score", u.optInt("score") + ad.optInt("score"));
		JSONObject add = new JSONObject();
		add.put("score", String.valueOf(ad.optInt("score")));
		JSONObject cur = new JSONObject();
		cur.put("score", String.valueOf(u.optInt("score")));
		JSONObject ret = new JSONObject();
		ret.put("add", add);
		ret.put("cur", cur);
		JSONObject o = StubServer.ok();
		o.put("ret", ret);
		return o;
	}
}
