package stubserver;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

import stubserver.StubServer.Req;

/**
 * VIP membership on key.vrservice.example: the packages on sale (config.vip_packages) and orders
 * for them, with a voucher of vouchers.json taken off the price. The payment SDK's order numbers
 * (api.sdkhost.example/GetOrder.php) and its order poll (api.gamesdk.example/QuerySyncOrder.php)
 * stand in for a billing service: no order is ever paid here, so every poll answers unpaid.
 */
final class VipApi {

	/** The order exists but has not been paid. */
	static final String NOT_PAID = "3100";

	private final Store s;
	private final JSONObject vouchers;
	/** The app's order ids and the uid each was made for. */
	private final Map<String, String> orders = new HashMap<String, String>();
	/** The order numbers the payment SDK was given. */
	private final Set<String> sdkOrders = new HashSet<String>();

	VipApi(Store store) throws Exception {
		this.s = store;
		vouchers = new JSONObject(MiscApi.read("vouchers.json"));
	}

	void register(StubServer server) {
		server.route("/get_available_package.php", this::packages);
		server.route("/get_order.php", this::order);
		server.route("/query_order.php", this::queryOrder);
		server.route("api.sdkhost.example", "/GetOrder.php", this::sdkOrder);
		server.route("api.gamesdk.example", "/QuerySyncOrder.php", this::sdkQuery);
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

	/**
	 * get_order: token, pid, optional rid and gid of the user's voucher: a new unpaid order for the
	 * session's user; data.cash_pay is the price less the voucher in cents, gmoney the voucher's.
	 */
	private Object order(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		JSONObject pack = Store.find(Store.list(s.config.optJSONArray("vip_packages")), "id", r.p("pid"));
		if (pack == null) {
			return StubServer.fail("404", "no package " + r.p("pid"));
		}
		double price = Double.parseDouble(pack.optString("price"));
		double off = 0;
		if (r.p("rid").length() > 0) {
			JSONObject v = Store.find(Store.list(vouchers.optJSONArray(u.optString("uid"))), "rid", r.p("rid"));
			if (v == null || !v.optString("gid").equals(r.p("gid")) || !MiscApi.usable(s, v, price)) {
				return StubServer.fail(MiscApi.NO_VOUCHER, "voucher " + r.p("rid") + " cannot be used");
			}
			off = Double.parseDouble(v.optString("content"));
		}
		JSONObject data = new JSONObject();
		data.put("id", "vo" + s.hex(8));
		data.put("cash_pay", String.valueOf(Math.round((price - off) * 100)));
		data.put("gmoney", String.valueOf(Math.round(off * 100)));
		orders.put(data.getString("id"), u.optString("uid"));
		JSONObject o = StubServer.ok();
		o.put("data", data);
		return o;
	}

	/** query_order: token, id: the session user's order, which is never paid. */
	private Object queryOrder(Req r) throws Exception {
		JSONObject u = s.session(r.p("token"));
		if (u == null) {
			return StubServer.fail(AccountApi.LOGIN_EXPIRED, "login expired");
		}
		if (!u.optString("uid").equals(orders.get(r.p("id")))) {
			return StubServer.fail("404", "no order " + r.p("id"));
		}
		return StubServer.fail(NOT_PAID, "order " + r.p("id") + " not paid");
	}

	/**
	 * GetOrder.php: pay_type, amount (cents), product_name: err_code "1" with the SDK's order
	 * number oid and what the pay type needs to pay: qrcode (a picture, in hex) for the QR code
	 * payments, wxpdata (the WeChat app's fields, or the Alipay app's order text).
	 */
	private Object sdkOrder(Req r) throws Exception {
		String oid = "so" + s.hex(8);
		sdkOrders.add(oid);
		JSONObject o = new JSONObject();
		o.put("err_code", "1");
		o.put("err_msg", "");
		o.put("oid", oid);
		StringBuilder qr = new StringBuilder();
		for (byte b : FileApi.png(oid.hashCode() & 0xffffff)) {
			qr.append(String.format("%02X", b & 0xff));
		}
		o.put("qrcode", qr.toString());
		if ("103".equals(r.p("pay_type"))) {
			JSONObject wx = new JSONObject();
			wx.put("appid", r.p("cp_appkey"));
			wx.put("partnerid", r.p("cp_svrid"));
			wx.put("prepayid", oid);
			wx.put("noncestr", s.hex(8));
			wx.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
			wx.put("package", "Sign=WXPay");
			wx.put("sign", Store.md5((oid + r.p("amount")).getBytes("UTF-8")));
			o.put("wxpdata", wx.toString());
		} else {
			o.put("wxpdata", "out_trade_no=" + oid + "&subject=" + r.p("product_name") + "&total_amount="
					+ r.i("amount", 0) / 100.0);
		}
		return o;
	}

	/** QuerySyncOrder.php: order_id: trad_state NOTPAY for an order number GetOrder.php gave. */
	private Object sdkQuery(Req r) throws Exception {
		JSONObject o = new JSONObject();
		if (!sdkOrders.contains(r.p("order_id"))) {
			o.put("err_code", "0");
			o.put("err_msg", "no order " + r.p("order_id"));
			return o;
		}
		o.put("err_code", "1");
		o.put("err_msg", "");
		o.put("trad_state", "NOTPAY");
		return o;
	}
}
