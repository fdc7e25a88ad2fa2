package stubserver;

import static stubserver.StubServer.EXPIRED;
import static stubserver.StubServer.FAIL;
import static stubserver.StubServer.OK;
import static stubserver.StubServer.api;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.known;
import static stubserver.StubServer.now;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in endpoints of the wallet area (wallet.json, whose users join accounts.json's) on the user's one account
 * "accountmoney" (the balance Get_yue shows, the commission get_yj shows): recharges (paid when Alipay's notice comes),
 * withdrawals; distributors ("role" fx) and agents ("role" dl), each user's upline ("parentId") and team three levels down.
 */
public final class WalletApi {
	private static JSONObject db;

	/** Test hook: the recharges, each {id, userId, rechargemoney, rechargetype, dateTime, paid "0"/"1"}. */
	public static synchronized JSONArray recharges() {
		return db.optJSONArray("recharges");
	}

	static JSONArray withdrawals() throws Exception {
		return db.getJSONArray("withdrawals");
	}

	static BigDecimal money(JSONObject o, String key) {
		return new BigDecimal(o.optString(key, "0").isEmpty() ? "0" : o.optString(key, "0"));
	}

	/** A positive amount, else the reply {FAIL, 金额有误}. */
	static BigDecimal amount(String s) {
		try {
			BigDecimal m = new BigDecimal(s);
			if (m.signum() > 0) {
				return m;
			}
		} catch (NumberFormatException e) {
			// falls through
		}
		throw fail(FAIL, "金额有误");
	}

	/** Where Alipay posts its payment notice (PAY_Url's notify_url). */
	public static String notifyUrl() {
		return url("api/alipay_notify");
	}

	static String url(String path) {
		return path.isEmpty() ? "" : "http://" + StubServer.HOST + ":" + Integer.getInteger("yinhuatang.http.port", 18080) + "/" + path;
	}

	static BigDecimal recharged(String userId) throws Exception {
		BigDecimal sum = BigDecimal.ZERO;
		for (int i = 0; i < recharges().length(); i++) {
			JSONObject c = recharges().getJSONObject(i);
			if (c.getString("userId").equals(userId) && c.getString("paid").equals("1")) {
				sum = sum.add(money(c, "rechargemoney"));
			}
		}
		return sum;
	}

	/** The user as the team lists show one (headImg a full address). */
	static JSONObject member(JSONObject u) throws Exception {
		return new JSONObject().put("id", u.getString("id")).put("userName", u.getString("userName")).put("telephone", u.getString("telephone"))
				.put("headImg", url(u.optString("headImg"))).put("totalRechargebylevel", recharged(u.getString("id")).toPlainString());
	}

	/** The members level (1-3) below userId: level 1 are the users whose parentId is userId. */
	static JSONArray team(String userId, String level) throws Exception {
		JSONArray out = new JSONArray();
		if (!level.matches("[123]")) {
			throw fail(FAIL, "级别有误");
		}
		JSONArray users = StubServer.users();
		for (int i = 0; i < users.length(); i++) {
			JSONObject u = users.getJSONObject(i);
			String up = u.optString("parentId");
			for (int l = Integer.parseInt(level); l > 1 && !up.isEmpty(); l--) {
				JSONObject p = StubServer.user(up);
				up = p == null ? "" : p.optString("parentId");
			}
			if (up.equals(userId)) {
				out.put(member(u));
			}
		}
		return out;
	}

	public static void register() throws Exception {
		db = StubServer.load("wallet");
		for (int i = 0; i < db.getJSONArray("users").length(); i++) {
			StubServer.users().put(db.getJSONArray("users").getJSONObject(i));
		}
		JSONObject set = db.getJSONObject("set");
		for (int i = 0; i < set.names().length(); i++) {
			JSONObject fields = set.getJSONObject(set.names().getString(i));
			for (int k = 0; k < fields.names().length(); k++) {
				known(set.names().getString(i)).put(fields.names().getString(k), fields.getString(fields.names().getString(k)));
			}
		}
		api("GET_CZ_record", r -> {
			String id = known(r.get("userId")).getString("id");
			JSONArray out = new JSONArray();
			for (int i = recharges().length() - 1; i >= 0; i--) {
				JSONObject c = recharges().getJSONObject(i);
				if (c.getString("userId").equals(id) && c.getString("paid").equals("1")) {
					out.put(new JSONObject().put("rechargetype", c.get("rechargetype")).put("rechargemoney", c.get("rechargemoney")).put("dateTime", c.get("dateTime")));
				}
			}
			return ok(r.page(out));
		});
		// A recharge order (AES paramInfo: token, paymentMethod 0 Alipay / 1 WeChat, totalMoney); info = its order number.
		api("CZ", r -> {
			JSONObject u = r.auth(EXPIRED), s = r.secret();
			String method = s.optString("paymentMethod");
			if (!method.matches("[01]")) {
				throw fail(FAIL, "请选择支付方式");
			}
			JSONObject c = new JSONObject().put("id", "CZ" + (recharges().length() + 1)).put("userId", u.getString("id"))
					.put("rechargemoney", amount(s.optString("totalMoney")).toPlainString()).put("rechargetype", method.equals("0") ? "支付宝" : "微信")
					.put("dateTime", now()).put("paid", "0");
			recharges().put(c);
			return ok(c.getString("id"));
		});
		// Alipay's payment notice: a paid recharge of the amount it asked for goes onto the balance, once; else it pays an order.
		api("alipay_notify", r -> {
			for (int i = 0; i < recharges().length(); i++) {
				JSONObject c = recharges().getJSONObject(i);
				if (c.getString("id").equals(r.get("out_trade_no")) && r.get("trade_status").equals("TRADE_SUCCESS") && c.getString("paid").equals("0")
						&& money(c, "rechargemoney").compareTo(amount(r.get("total_fee"))) == 0) {
					JSONObject u = known(c.getString("userId"));
					u.put("accountmoney", money(u, "accountmoney").add(money(c, "rechargemoney")).toPlainString());
					c.put("paid", "1").put("dateTime", now());
					return ok("success");
				}
			}
			if (OrderApi.paid(r)) {
				return ok("success");
			}
			throw fail(FAIL, "订单不存在");
		});
		api("get_yj", r -> ok(new JSONObject().put("accountmoney", money(known(r.get("userId")), "accountmoney").toPlainString())));
		api("GetTX_record", r -> {
			String id = known(r.get("userId")).getString("id");
			JSONArray out = new JSONArray();
			for (int i = withdrawals().length() - 1; i >= 0; i--) {
				JSONObject w = withdrawals().getJSONObject(i);
				if (w.getString("userId").equals(id)) {
					out.put(new JSONObject().put("amount", w.get("amount")).put("status", w.get("status")).put("addDateTime", w.get("addDateTime")));
				}
			}
			return ok(r.page(out));
		});
		// A withdrawal from the commission to a bank card; more than the commission gets 1007.
		api("TX_toCard", r -> {
			JSONObject u = known(r.get("userId"));
			BigDecimal m = amount(r.get("getmoney")), left = money(u, "accountmoney").subtract(m);
			if (r.get("cardFlag").isEmpty() || r.get("cardNo").isEmpty()) {
				throw fail(FAIL, "银行卡信息不全");
			}
			if (left.signum() < 0) {
				throw fail("1007", "佣金不足");
			}
			u.put("accountmoney", left.toPlainString());
			withdrawals().put(new JSONObject().put("userId", u.getString("id")).put("amount", m.toPlainString()).put("status", "审核中")
					.put("addDateTime", now()).put("cardFlag", r.get("cardFlag")).put("cardNo", r.get("cardNo")));
			return ok("提交成功");
		});
		// Where 我要推广 leads: 1003 agent; distributor 1004 (has an upline) / 1006; neither 1005 (has an upline) / 1001.
		api("Apply_DL", r -> {
			JSONObject u = known(r.get("userId"));
			boolean up = !u.optString("parentId").isEmpty();
			String role = u.optString("role");
			return role.equals("dl") ? reply("1003", "代理") : role.equals("fx") ? reply(up ? "1004" : "1006", "分销商") : reply(up ? "1005" : OK, "未加入");
		});
		// Becoming a distributor: 1005 with an upline, 1001 without.
		api("Apply_FX", r -> {
			JSONObject u = known(r.get("userId"));
			if (u.optString("role").isEmpty()) {
				u.put("role", "fx");
			}
			return reply(u.optString("parentId").isEmpty() ? OK : "1005", "申请成功");
		});
		// An agent's team at one level, with the whole team's paid recharges.
		api("get_FX", r -> {
			String id = known(r.get("userId")).getString("id");
			BigDecimal total = BigDecimal.ZERO;
			for (String l : new String[] { "1", "2", "3" }) {
				JSONArray t = team(id, l);
				for (int i = 0; i < t.length(); i++) {
					total = total.add(new BigDecimal(t.getJSONObject(i).getString("totalRechargebylevel")));
				}
			}
			return ok(new JSONObject().put("totalRecharge", total.toPlainString()).put("distributionList", team(id, r.get("distributionLevel"))));
		});
		// A distributor's team with the upline (id "" when there is none).
		api("get_FX2", r -> {
			JSONObject u = known(r.get("userId")), p = StubServer.user(u.optString("parentId"));
			return ok(new JSONObject().put("jsonHighAgent", p == null ? new JSONObject().put("id", "") : member(p))
					.put("distributionList", team(u.getString("id"), r.get("distributionLevel"))));
		});
		api("get_FX3", r -> ok(team(known(r.get("userId")).getString("id"), r.get("distributionLevel"))));
	}
}
