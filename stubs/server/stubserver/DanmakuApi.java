package stubserver;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * Danmaku (bullet comments) on s.vrservice.example, kept in memory per video while the server runs:
 * save_barrage.php takes a signed-in user's comments, get_barrage.php gives a video's comments in a
 * window of play time to every viewer.
 */
final class DanmakuApi {

	private final Store s;
	/** mid -> [{time (s), text (as sent)}] */
	private final Map<String, List<JSONObject>> danmaku = new HashMap<String, List<JSONObject>>();

	DanmakuApi(Store store) {
		this.s = store;
	}

	void register(StubServer server) {
		server.route("/save_barrage.php", this::save);
		server.route("/get_barrage.php", this::get);
	}

	/**
	 * save_barrage: token; the body is a JSON array of {mid, time (s, as text), txt}. Entries of
	 * videos that do not exist or with no text are skipped.
	 */
	private Object save(Req r) throws Exception {
		if (s.session(r.p("token")) == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		JSONArray sent = new JSONArray(r.body);
		for (int i = 0; i < sent.length(); i++) {
			JSONObject d = sent.getJSONObject(i);
			String mid = d.optString("mid");
			if (s.video(mid) == null || d.optString("txt").length() == 0) {
				continue;
			}
			if (!danmaku.containsKey(mid)) {
				danmaku.put(mid, new ArrayList<JSONObject>());
			}
			JSONObject e = new JSONObject();
			e.put("time", d.optInt("time"));
			e.put("text", d.optString("txt"));
			danmaku.get(mid).add(e);
		}
		return StubServer.ok();
	}

	/** get_barrage: mid, begin and duration (s): data [{time, text}] from begin to begin + duration, by time. */
	private Object get(Req r) throws Exception {
		int begin = r.i("begin", 0);
		int end = begin + r.i("duration", 0);
		List<JSONObject> window = new ArrayList<JSONObject>();
		List<JSONObject> all = danmaku.get(r.p("mid"));
		if (all != null) {
			for (JSONObject d : all) {
				if (d.optInt("time") >= begin && d.optInt("time") < end) {
					window.add(d);
				}
			}
		}
		Collections.sort(window, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Integer.compare(a.optInt("time"), b.optInt("time"));
			}
		});
		JSONObject o = StubServer.ok();
		o.put("data", new JSONArray(window));
		return o;
	}
}
