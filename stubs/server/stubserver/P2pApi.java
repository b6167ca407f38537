package stubserver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * ldi/ld.vrservice.example, the file sharing between users: the users who share files (page by
 * page), one user's shared files, a download address for one of them (which counts a download),
 * the ranking kinds (list.vrservice.example) and the most downloaded files of a kind, or for TV
 * series the series names, and taking back one's own shares, on s.vrservice.example; sharing
 * files (ld.vrservice.example). The shares start as
 * p2p.json gives them; each shared file is served at /p2p/UID/SIGN.EXT with the size it has, so
 * a download of it runs to the end. Must be registered before FileApi, which serves s.files.
 */
final class P2pApi {

	/** Bytes an upload task asks for in one slice. */
	private static final long UPLOAD_SLICE = 64 * 1024;

	private final Store s;
	private final JSONObject data;
	/** uid -> that user's shared files, in the reply's shape, keyed by sign. */
	private final Map<String, LinkedHashMap<String, JSONObject>> shares = new LinkedHashMap<String, LinkedHashMap<String, JSONObject>>();
	/** sign -> downloads so far (p2p.json's down_nums, plus one per download address given). */
	private final Map<String, Integer> downloads = new HashMap<String, Integer>();
	/** sign -> the TV series a file belongs to. */
	private final Map<String, String> series = new HashMap<String, String>();
	/** uid -> sign -> a file asked for and not yet uploaded by its owner: the file and uslice, max_blocks. */
	private final Map<String, LinkedHashMap<String, JSONObject>> uploadTasks = new HashMap<String, LinkedHashMap<String, JSONObject>>();
	/** Download path -> the slices of an upload so far. */
	private final Map<String, ByteArrayOutputStream> partial = new HashMap<String, ByteArrayOutputStream>();
	/** Download path -> a file its owner uploaded whole. */
	private final Map<String, byte[]> uploads = new HashMap<String, byte[]>();

	P2pApi(Store store) throws Exception {
		this.s = store;
		this.data = new JSONObject(new String(StubServer.readAll(P2pApi.class.getResourceAsStream("/stubserver/p2p.json")), "UTF-8"));
		for (JSONObject u : Store.list(data.getJSONArray("shares"))) {
			LinkedHashMap<String, JSONObject> files = new LinkedHashMap<String, JSONObject>();
			for (JSONObject f : Store.list(u.getJSONArray("files"))) {
				JSONObject e = new JSONObject();
				for (String k : new String[] {"fname", "type", "path", "vtype"}) {
					e.put(k, f.optString(k));
				}
				e.put("fsize", f.getLong("fsize"));
				e.put("modifytime", f.getLong("modifytime"));
				e.put("sign", Store.md5((u.getString("uid") + "|" + f.getString("path")).getBytes("UTF-8")));
				JSONArray imgs = new JSONArray();
				if (f.optString("img").length() > 0) {
					imgs.put(Store.img(f.getString("img")));
				}
				e.put("imgs", imgs.toString());
				files.put(e.getString("sign"), e);
				downloads.put(e.getString("sign"), f.optInt("down_nums"));
				series.put(e.getString("sign"), f.optString("series"));
				s.files.put(filePath(u.getString("uid"), e), e.getLong("fsize"));
			}
			shares.put(u.getString("uid"), files);
		}
	}

	void register(StubServer server) {
		server.route("/cityuser.php", this::users);
		server.route("/get_share_list.php", this::shareList);
		server.route("/add_upload_task.php", this::addUploadTask);
		server.route("/api/vr_p2p_ftype.php", this::types);
		server.route("/del_user_share_file.php", this::deleteShares);
		server.route("/share_file.php", this::shareFiles);
		server.route("/get_admin_upload_rank_file.php", this::rank);
		server.route("/get_admin_upload_file_by_fname.php", this::seriesFiles);
		server.route("/get_my_upload_task.php", this::myUploadTasks);
		server.route("/user_upload_file.php", this::uploadSlice);
		for (JSONObject u : s.users) {
			server.route("/p2p/" + u.optString("uid"), this::uploaded);
		}
	}

	private static String filePath(String uid, JSONObject file) throws Exception {
		String ext = file.optString("type");
		return "/p2p/" + uid + "/" + file.getString("sign") + (ext.length() > 0 ? "." + ext : "");
	}

	private String nick(String uid) {
		JSONObject u = Store.find(s.users, "uid", uid);
		return u == null ? "" : u.optString("unick");
	}

	private static JSONObject withRet(JSONObject ret) throws Exception {
		JSONObject o = StubServer.ok();
		o.put("ret", ret);
		return o;
	}

	/**
	 * cityuser.php page (from 1): ret{count, pages, data[{uid, unick, fname, flist}]}, the users
	 * with shared files; fname is the name of the user's latest shared file.
	 */
	private Object users(Req r) throws Exception {
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (Map.Entry<String, LinkedHashMap<String, JSONObject>> e : shares.entrySet()) {
			if (e.getValue().isEmpty()) {
				continue;
			}
			JSONObject u = new JSONObject();
			u.put("uid", e.getKey());
			u.put("unick", nick(e.getKey()));
			JSONObject latest = null;
			for (JSONObject f : e.getValue().values()) {
				if (latest == null || f.getLong("modifytime") > latest.getLong("modifytime")) {
					latest = f;
				}
			}
			u.put("fname", latest.getString("fname"));
			u.put("flist", new JSONArray(e.getValue().values()));
			all.add(u);
		}
		int size = data.optInt("user_page_size", 10);
		JSONObject ret = new JSONObject();
		ret.put("count", all.size());
		ret.put("pages", Store.pages(all.size(), size));
		ret.put("data", new JSONArray(Store.page(all, Math.max(1, r.i("page", 1)) - 1, size)));
		return withRet(ret);
	}

	/** get_share_list.php uid, token: ret{data[files]}; 3033 without a session. */
	private Object shareList(Req r) throws Exception {
		if (s.session(r.p("token")) == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		LinkedHashMap<String, JSONObject> files = shares.get(r.p("uid"));
		JSONObject ret = new JSONObject();
		ret.put("data", new JSONArray(files == null ? new ArrayList<JSONObject>() : files.values()));
		return withRet(ret);
	}

	/**
	 * add_upload_task.php uid, token, body {fname, fsize, type, sign, vtype, path}: ret{url}, where
	 * the owner's copy of the file with that sign can be fetched; 404 when uid shares no such file.
	 * A file that is not there yet becomes an upload task of its owner.
	 */
	private Object addUploadTask(Req r) throws Exception {
		if (s.session(r.p("token")) == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		JSONObject asked = new JSONObject(r.body);
		LinkedHashMap<String, JSONObject> files = shares.get(r.p("uid"));
		JSONObject file = files == null ? null : files.get(asked.optString("sign"));
		if (file == null) {
			return StubServer.fail("404", "no shared file " + asked.optString("sign"));
		}
		downloads.put(file.getString("sign"), downloads.get(file.getString("sign")) + 1);
		String path = filePath(r.p("uid"), file);
		if (!s.files.containsKey(path) && !uploads.containsKey(path)) {
			if (!uploadTasks.containsKey(r.p("uid"))) {
				uploadTasks.put(r.p("uid"), new LinkedHashMap<String, JSONObject>());
			}
			JSONObject task = new JSONObject(file.toString());
			task.put("uslice", 0);
			task.put("max_blocks", Math.max(1, (file.getLong("fsize") + UPLOAD_SLICE - 1) / UPLOAD_SLICE));
			uploadTasks.get(r.p("uid")).put(file.getString("sign"), task);
		}
		JSONObject ret = new JSONObject();
		ret.put("url", Store.MEDIA + filePath(r.p("uid"), file));
		return withRet(ret);
	}

	/**
	 * del_user_share_file.php token, body ["URL-encoded path", ...]: the session user's shares with
	 * those paths are taken back; 3033 without a session.
	 */
	private Object deleteShares(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		JSONArray paths = new JSONArray(r.body);
		LinkedHashMap<String, JSONObject> files = shares.get(u.optString("uid"));
		for (int i = 0; files != null && i < paths.length(); i++) {
			String path = StubServer.decode(paths.getString(i));
			for (java.util.Iterator<JSONObject> it = files.values().iterator(); it.hasNext();) {
				if (it.next().optString("path").equals(path)) {
					it.remove();
				}
			}
		}
		return StubServer.ok();
	}

	/**
	 * share_file.php token, mode=write, body [{fname, fsize, modifytime, type, path, vtype, imgs,
	 * sign}] with fname and path URL-encoded: the files join the session user's shares (one per
	 * sign) and are served for download; 3033 without a session.
	 */
	private Object shareFiles(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		if (!"write".equals(r.p("mode"))) {
			return StubServer.fail("400", "unknown mode " + r.p("mode"));
		}
		String uid = u.optString("uid");
		if (!shares.containsKey(uid)) {
			shares.put(uid, new LinkedHashMap<String, JSONObject>());
		}
		JSONArray posted = new JSONArray(r.body);
		for (int i = 0; i < posted.length(); i++) {
			JSONObject f = posted.getJSONObject(i);
			JSONObject e = new JSONObject();
			e.put("fname", StubServer.decode(f.optString("fname")));
			e.put("path", StubServer.decode(f.optString("path")));
			e.put("type", f.optString("type"));
			e.put("vtype", f.optString("vtype"));
			e.put("fsize", f.optLong("fsize"));
			e.put("modifytime", f.optLong("modifytime"));
			e.put("sign", f.getString("sign"));
			JSONArray imgs = f.optJSONArray("imgs");
			e.put("imgs", (imgs == null ? new JSONArray() : imgs).toString());
			shares.get(uid).put(e.getString("sign"), e);
			if (!downloads.containsKey(e.getString("sign"))) {
				downloads.put(e.getString("sign"), 0);
				series.put(e.getString("sign"), "");
			}
		}
		return StubServer.ok();
	}

	/** vr_p2p_ftype.php: data[{id, name, order_num}], the kinds of the ranking, by order_num. */
	private Object types(Req r) throws Exception {
		List<JSONObject> types = Store.list(data.getJSONArray("types"));
		Collections.sort(types, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return a.optInt("order_num") - b.optInt("order_num");
			}
		});
		JSONObject o = StubServer.ok();
		o.put("data", new JSONArray(types));
		return o;
	}

	/**
	 * get_admin_upload_rank_file.php vtype, page (from 1): ret{count, pages, data}, the shared
	 * files of that kind, most downloaded first, as {mid, uid, fname, fsize, down_nums, path}; for
	 * TV series (vtype 2) the series names, the most downloaded series first.
	 */
	private Object rank(Req r) throws Exception {
		final String vtype = r.p("vtype");
		List<JSONObject> files = new ArrayList<JSONObject>();
		Map<String, Integer> seriesDownloads = new LinkedHashMap<String, Integer>();
		for (Map.Entry<String, LinkedHashMap<String, JSONObject>> u : shares.entrySet()) {
			for (JSONObject f : u.getValue().values()) {
				if (!vtype.equals(f.optString("vtype"))) {
					continue;
				}
				String sign = f.getString("sign");
				JSONObject e = new JSONObject();
				e.put("mid", sign);
				e.put("uid", u.getKey());
				e.put("fname", f.getString("fname"));
				e.put("fsize", f.getLong("fsize"));
				e.put("down_nums", String.valueOf(downloads.get(sign)));
				e.put("path", f.getString("path"));
				files.add(e);
				String name = series.get(sign);
				if (name.length() > 0) {
					seriesDownloads.put(name, (seriesDownloads.containsKey(name) ? seriesDownloads.get(name) : 0) + downloads.get(sign));
				}
			}
		}
		Collections.sort(files, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return Integer.parseInt(b.optString("down_nums")) - Integer.parseInt(a.optString("down_nums"));
			}
		});
		List<Object> rows = new ArrayList<Object>();
		if ("2".equals(vtype)) {
			List<Map.Entry<String, Integer>> e = new ArrayList<Map.Entry<String, Integer>>(seriesDownloads.entrySet());
			Collections.sort(e, new Comparator<Map.Entry<String, Integer>>() {
				public int compare(Map.Entry<String, Integer> a, Map.Entry<String, Integer> b) {
					return b.getValue() - a.getValue();
				}
			});
			for (Map.Entry<String, Integer> n : e) {
				rows.add(n.getKey());
			}
		} else {
			rows.addAll(files);
		}
		int size = data.optInt("rank_page_size", 10);
		JSONObject ret = new JSONObject();
		ret.put("count", rows.size());
		ret.put("pages", Store.pages(rows.size(), size));
		ret.put("data", new JSONArray(Store.page(rows, Math.max(1, r.i("page", 1)) - 1, size)));
		return withRet(ret);
	}

	/**
	 * get_admin_upload_file_by_fname.php fname (a TV series name): ret[{mid, uid, fname, fsize,
	 * path}], the shared files of that series, mid being the file's sign and its place in the
	 * series ("SIGN.N", in the order they were shared).
	 */
	private Object seriesFiles(Req r) throws Exception {
		JSONArray ret = new JSONArray();
		for (Map.Entry<String, LinkedHashMap<String, JSONObject>> u : shares.entrySet()) {
			for (JSONObject f : u.getValue().values()) {
				String sign = f.getString("sign");
				if (r.p("fname").equals(series.get(sign))) {
					JSONObject e = new JSONObject();
					e.put("mid", sign + "." + (ret.length() + 1));
					e.put("uid", u.getKey());
					e.put("fname", f.getString("fname"));
					e.put("fsize", f.getLong("fsize"));
					e.put("path", f.getString("path"));
					ret.put(e);
				}
			}
		}
		JSONObject o = StubServer.ok();
		o.put("ret", ret);
		return o;
	}

	/** get_my_upload_task.php token: ret[{fname, type, sign, fsize, path, uslice, max_blocks}], the files others asked of this user; 3033 without a session. */
	private Object myUploadTasks(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		LinkedHashMap<String, JSONObject> tasks = uploadTasks.get(u.optString("uid"));
		JSONObject o = StubServer.ok();
		o.put("ret", new JSONArray(tasks == null ? new ArrayList<JSONObject>() : tasks.values()));
		return o;
	}

	/**
	 * user_upload_file.php token, sign, slice (from 0), body the slice's bytes: appends the next
	 * slice of an upload task; after the last one the file is served where add_upload_task.php
	 * said and the task is done. 400 for a slice out of turn, 404 for no such task.
	 */
	private Object uploadSlice(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		LinkedHashMap<String, JSONObject> tasks = uploadTasks.get(u.optString("uid"));
		JSONObject task = tasks == null ? null : tasks.get(r.p("sign"));
		if (task == null) {
			return StubServer.fail("404", "no upload task " + r.p("sign"));
		}
		if (r.i("slice", -1) != task.getInt("uslice")) {
			return StubServer.fail("400", "expected slice " + task.getInt("uslice"));
		}
		String path = filePath(u.optString("uid"), task);
		if (task.getInt("uslice") == 0) {
			partial.put(path, new ByteArrayOutputStream());
		}
		partial.get(path).write(r.raw);
		task.put("uslice", task.getInt("uslice") + 1);
		if (task.getInt("uslice") >= task.getInt("max_blocks")) {
			uploads.put(path, partial.remove(path).toByteArray());
			tasks.remove(r.p("sign"));
		}
		return StubServer.ok();
	}

	/** /p2p/UID/SIGN.EXT of a file its owner uploaded. */
	private Object uploaded(Req r) throws Exception {
		byte[] b = uploads.get(r.path);
		return b == null ? new StubServer.Reply(404, "text/plain", ("not uploaded " + r.path).getBytes("UTF-8"))
				: new StubServer.Reply(200, "application/octet-stream", b);
	}
}
