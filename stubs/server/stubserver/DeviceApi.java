package stubserver;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * The user's devices on api.vrservice.example: device_info.php lists the glasses or handles of
 * devices.json (act=glasses|handle) with their icon; save_device.php records the product a device
 * (user_id) chose for a product_type, kept in memory while the server runs.
 */
final class DeviceApi {

	private final JSONObject devices;
	/** user_id + "|" + product_type -> product id. */
	final Map<String, String> saved = new HashMap<String, String>();

	DeviceApi(Store store) throws Exception {
		InputStream in = DeviceApi.class.getResourceAsStream("/stubserver/devices.json");
		if (in == null) {
			throw new IllegalStateException("stub data /stubserver/devices.json is not on the classpath");
		}
		try {
			devices = new JSONObject(new String(StubServer.readAll(in), "UTF-8"));
		} finally {
			in.close();
		}
	}

	void register(StubServer server) {
		server.route("/device_info.php", this::deviceInfo);
		server.route("/save_device.php", this::saveDevice);
	}

	/** device_info: act. data {icon, all: [{id, name}]}, 404 for a kind there is none of. */
	private Object deviceInfo(Req r) throws Exception {
		JSONObject kind = devices.optJSONObject(r.p("act"));
		if (kind == null) {
			return StubServer.fail("404", "no devices of kind " + r.p("act"));
		}
		JSONObject data = new JSONObject();
		data.put("icon", kind.optString("icon"));
		data.put("all", new JSONArray(kind.optJSONArray("all").toString()));
		JSONObject o = StubServer.ok();
		o.put("data", data);
		return o;
	}

	/** save_device: product_type, product_id, user_id. 404 when the product is not of that type. */
	private Object saveDevice(Req r) throws Exception {
		JSONObject kind = devices.optJSONObject(r.p("product_type"));
		if (kind == null || Store.find(Store.list(kind.optJSONArray("all")), "id", r.p("product_id")) == null) {
			return StubServer.fail("404", "no " + r.p("product_type") + " product " + r.p("product_id"));
		}
		if (r.p("user_id").length() == 0) {
			return StubServer.fail("400", "user_id missing");
		}
		saved.put(r.p("user_id") + "|" + r.p("product_type"), r.p("product_id"));
		return StubServer.ok();
	}
}
