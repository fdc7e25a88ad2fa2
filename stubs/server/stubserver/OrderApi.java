package stubserver;

import static stubserver.StubServer.*;

import java.math.BigDecimal;
import java.math.RoundingMode;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, orders: the order store (checkout's submit_dd adds to it through create()), the order lists by
 * state, paying (address, balance, Alipay/WeChat order strings), logistics, receipt, deleting, and item reviews.
 * States as the app compares them: "0" unpaid, "3" paid and waiting to ship, "1" shipped, "2" to review, "4" done.
 * Shipping (3 -> 1) and logistics lines have no screen: orders.json seeds them.
 */
public final class OrderApi {
	private static JSONObject db;

	/** The orders, each {id, userId, orderStatus, totalMoney, sendee, phoneNumber, address, paymentMethod, dateTime,
	 * commodityInfo: [{commodityId, commodityImg, prizeNow, commodityNumber, commodityName, freight, status}], SFInfo}. */
	public static synchronized JSONArray orders() throws Exception {
		return db.getJSONArray("orders");
	}

	/** Test hook: the orders and reviews as orders.json has them (the server's data outlives a test class). */
	public static synchronized void reset() throws Exception {
		db = load("orders");
	}

	/** The item reviews, each {commodityId, orderId, userId, userName, headImg, dateTime, content, img1, img2}. */
	public static synchronized JSONArray evaluations() throws Exception {
		return db.getJSONArray("evaluations");
	}

	/** Stores a new unpaid order of user u: s holds sendee, phoneNumber, address, totalMoney, paymentMethod; items as
	 * in commodityInfo (status is set here). Returns the new order's id. */
	public static synchronized String create(JSONObject u, JSONObject s, JSONArray items) throws Exception {
		String id = nextId(orders());
		for (int i = 0; i < items.length(); i++) {
			items.getJSONObject(i).put("status", "0");
		}
		orders().put(new JSONObject().put("id", id).put("userId", u.getString("id")).put("orderStatus", "0")
				.put("totalMoney", s.optString("totalMoney")).put("sendee", s.optString("sendee"))
				.put("phoneNumber", s.optString("phoneNumber")).put("address", s.optString("address"))
				.put("paymentMethod", s.optString("paymentMethod")).put("dateTime", now())
				.put("commodityInfo", items).put("SFInfo", new JSONArray()));
		return id;
	}

	/** Alipay's notice (WalletApi's alipay_notify) for an unpaid order of that id and amount (the app asks integer yuan): paid. */
	static synchronized boolean paid(StubServer.Req r) throws Exception {
		for (int i = 0; i < orders().length(); i++) {
			JSONObject o = orders().getJSONObject(i);
			if (o.getString("id").equals(r.get("out_trade_no")) && o.getString("orderStatus").equals("0") && r.get("trade_status").equals("TRADE_SUCCESS")
					&& new BigDecimal(o.getString("totalMoney")).setScale(0, RoundingMode.DOWN).compareTo(new BigDecimal(r.get("total_fee"))) == 0) {
				o.put("orderStatus", "3");
				return true;
			}
		}
		return false;
	}

	static JSONObject order(String id) throws Exception {
		for (int i = 0; i < orders().length(); i++) {
			if (orders().getJSONObject(i).getString("id").equals(id)) {
				return orders().getJSONObject(i);
			}
		}
		throw fail(FAIL, "订单不存在");
	}

	/** u's order id, which must be in state. */
	static JSONObject own(JSONObject u, String id, String state) throws Exception {
		JSONObject o = order(id);
		if (!o.getString("userId").equals(u.getString("id"))) {
			throw fail(FAIL, "订单不存在");
		}
		if (!state.contains(o.getString("orderStatus"))) {
			throw fail(FAIL, "订单状态已改变");
		}
		return o;
	}

	static void register() throws Exception {
		reset();
		// The user's orders, newest first, all or those in state status.
		api("getOrder", r -> {
			String userId = known(r.get("userId")).getString("id");
			JSONArray out = new JSONArray();
			for (int i = orders().length() - 1; i >= 0; i--) {
				JSONObject o = orders().getJSONObject(i);
				if (o.getString("userId").equals(userId) && (!r.has("status") || o.getString("orderStatus").equals(r.get("status")))) {
					out.put(new JSONObject(o.toString()));
				}
			}
			return ok(out);
		});
		api("DeleteOrder", r -> {
			JSONObject o = own(r.auth("1004"), r.secret().optString("orderId"), "024");
			orders().remove(indexOf(o));
			return ok("删除成功");
		});
		api("Order_detail", r -> ok(new JSONObject().put("SFInfo", order(r.get("orderId")).getJSONArray("SFInfo"))));
		api("ConfirmReceipt", r -> {
			own(r.auth("1004"), r.secret().optString("orderId"), "1").put("orderStatus", "2");
			return ok("提交成功");
		});
		// Address and pay method (status: 0 Alipay, 1 WeChat, 2 balance); the balance pays here and now.
		api("update_ddzz", r -> {
			JSONObject u = r.auth("1004"), s = r.secret(), o = own(u, r.get("orderId"), "0");
			if (s.optInt("status") == 2) {
				BigDecimal left = new BigDecimal(u.optString("accountmoney", "0")).subtract(new BigDecimal(o.getString("totalMoney")));
				if (left.signum() < 0) {
					throw fail(FAIL, "余额不足");
				}
				u.put("accountmoney", left.toPlainString());
				o.put("orderStatus", "3");
			}
			o.put("sendee", s.optString("name")).put("phoneNumber", s.optString("telephone")).put("address", s.optString("address"))
					.put("paymentMethod", s.optString("status"));
			return ok("修改成功");
		});
		// Alipay's order string for PayTask.pay, AES-encrypted; paying happens at Alipay, which posts its notice to notify_url.
		api("PAY_Url", r -> ok(encrypt("out_trade_no=\"" + r.get("orderNumber") + "\"&subject=\"" + r.get("subject") + "\"&body=\""
				+ r.get("body") + "\"&total_fee=\"" + r.get("total_fee") + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"&notify_url=\"" + WalletApi.notifyUrl() + "\"", r)));
		// WeChat's prepay order for PayReq, AES-encrypted.
		api("WeChatPay", r -> ok(encrypt(new JSONObject().put("appid", "wxstubserver").put("mch_id", "1900000109")
				.put("prepay_id", "wx" + r.get("out_trade_no") + "_" + r.get("total_fee")).put("appkey", "stubserverwechatappkey").toString(), r)));
		// A review of one item of an order to review; when every item has one, the order is done.
		api("fabiao_envaluted_shopping", r -> {
			JSONObject u = r.auth("1004"), s = r.secret(), o = own(u, s.optString("orderId"), "2"), item = null;
			JSONArray items = o.getJSONArray("commodityInfo");
			boolean done = true;
			for (int i = 0; i < items.length(); i++) {
				if (items.getJSONObject(i).getString("commodityId").equals(s.optString("commodityId"))) {
					item = items.getJSONObject(i);
				} else {
					done &= items.getJSONObject(i).getString("status").equals("1");
				}
			}
			if (item == null || item.getString("status").equals("1") || s.optString("content").trim().isEmpty()) {
				throw fail(FAIL, item == null ? "订单中没有该商品" : item.getString("status").equals("1") ? "该商品不能追加评论!" : "请输入评价内容");
			}
			evaluations().put(new JSONObject().put("commodityId", item.getString("commodityId")).put("orderId", o.getString("id"))
					.put("userId", u.getString("id")).put("userName", u.getString("userName")).put("headImg", u.optString("headImg"))
					.put("dateTime", now()).put("content", s.getString("content"))
					.put("img1", r.files.containsKey("img1") ? r.files.get("img1") : "").put("img2", r.files.containsKey("img2") ? r.files.get("img2") : ""));
			item.put("status", "1");
			if (done) {
				o.put("orderStatus", "4");
			}
			return ok("评价成功");
		});
		// My comments: the user's comments on community posts (SheQuApi), newest first.
		api("get_myEnvaluted", r -> {
			JSONObject u = known(r.get("userId"));
			JSONArray out = new JSONArray();
			for (int i = SheQuApi.posts().length() - 1; i >= 0; i--) {
				JSONArray c = SheQuApi.posts().getJSONObject(i).getJSONArray("comments");
				for (int j = c.length() - 1; j >= 0; j--) {
					if (c.getJSONObject(j).getString("userId").equals(u.getString("id"))) {
						out.put(new JSONObject(c.getJSONObject(j).toString()).put("communityId", SheQuApi.posts().getJSONObject(i).getString("id"))
								.put("userName", u.getString("userName")).put("headImg", u.optString("headImg")));
					}
				}
			}
			return ok(out);
		});
	}

	static int indexOf(JSONObject o) throws Exception {
		for (int i = 0;; i++) {
			if (orders().get(i) == o) {
				return i;
			}
		}
	}
}
