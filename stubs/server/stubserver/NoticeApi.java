package stubserver;

import java.io.InputStream;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * System notices on api.vrservice.example (system_new_msg.php), from notices.json. A notice runs
 * from the start of the day start_days after the data was loaded to the end of the day end_days
 * after it (local time).
 */
final class NoticeApi {

	private final Store s;
	private final List<JSONObject> notices;

	NoticeApi(Store store) throws Exception {
		this.s = store;
		InputStream in = NoticeApi.class.getResourceAsStream("/stubserver/notices.json");
		if (in == null) {
			throw new IllegalStateException("stub data /stubserver/notices.json is not on the classpath");
		}
		try {
			notices = Store.list(new JSONArray(new String(StubServer.readAll(in), "UTF-8")));
		} finally {
			in.close();
		}
	}

	void register(StubServer server) {
		server.route("/system_new_msg.php", this::newMessages);
	}

	/** Seconds since the epoch at local midnight, days after the day the data was loaded. */
	private long dayStart(int days) {
		ZoneId zone = ZoneId.systemDefault();
		LocalDate day = java.time.Instant.ofEpochSecond(s.startSec).atZone(zone).toLocalDate().plusDays(days);
		return day.atStartOfDay(zone).toEpochSecond();
	}

	/**
	 * system_new_msg: msgid (the newest id the client has, 0 for all): ret [{id, title, content,
	 * stime, etime}] of the notices on air now with a larger id, newest first.
	 */
	private Object newMessages(Req r) throws Exception {
		long now = System.currentTimeMillis() / 1000;
		int after = r.i("msgid", 0);
		List<JSONObject> onAir = new ArrayList<JSONObject>();
		for (JSONObject n : notices) {
			long stime = dayStart(n.optInt("start_days"));
			long etime = dayStart(n.optInt("end_days")) + 86399;
			if (n.optInt("id") > after && stime <= now && now <= etime) {
				JSONObject e = new JSONObject();
				e.put("id", n.optInt("id"));
				e.put("title", n.optString("title"));
				e.put("content", n.optString("content"));
				e.put("stime", stime);
				e.put("etime", etime);
				onAir.add(e);
			}
		}
		Collections.sort(onAir, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				int c = Long.compare(b.optLong("stime"), a.optLong("stime"));
				return c != 0 ? c : Integer.compare(b.optInt("id"), a.optInt("id"));
			}
		});
		JSONObject o = StubServer.ok();
		o.put("ret", new JSONArray(onAir));
		return o;
	}
}
