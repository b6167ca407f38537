package stubserver;

import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * VIP membership on key.vrservice.example: the packages on sale (config.vip_packages) and orders
 * for them. An order is only a number to pay under: the payment itself goes through the payment
 * SDK's servers, which are not stood in for, so no order is ever paid here.
 */
final class VipApi {

	private final Store s;

	VipApi(Store store) {
		this.s = store;
	}

	void register(StubServer server) {
		server.route("/get_available_package.php", this::packages);
		server.route("/get_order.php", this::order);
	}

	/** get_available_package: package_desc "{des}" and data "[{id,name,price,utime,des,state,is_once,attr[]}]", both as JSON text. */
	private Object packages(Req r) throws Exception {
		JSONObject desc = new JSONObject();
		desc.put("des", s.config.optString("vip_tips"));
		JSONObject o = StubServer.ok();
		o.put("package_desc", desc.toString());
		o.put("data", s.config.optJSONArray("vip_packages").toString());
		return o;
	}

	/** get_order: token, pid: a new unpaid order for the session's user; data.cash_pay is the price in cents. */
	private Object order(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		JSONObject pack = Store.find(Store.list(s.config.optJSONArray("vip_packages")), "id", r.p("pid"));
		if (pack == null) {
			return StubServer.fail("404", "no package " + r.p("pid"));
		}
		long cents = Math.round(Double.parseDouble(pack.optString("price")) * 100);
		JSONObject data = new JSONObject();
		data.put("id", "vo" + s.hex(8));
		data.put("cash_pay", String.valueOf(cents));
		data.put("gmoney", "0");
		JSONObject o = StubServer.ok();
		o.put("data", data);
		return o;
	}
}
