package stubserver;

import static stubserver.StubServer.api;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.known;
import static stubserver.StubServer.nextId;
import static stubserver.StubServer.ok;

import java.math.BigDecimal;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in server, product area (product.json): goods, categories, ads, regions, seeded reviews, and per user the
 * addresses and the cart (kept here: get_cart/add_cart/delete_cart). submit_dd stores orders through OrderApi.create();
 * the balance is the user's "accountmoney", as OrderApi's update_ddzz spends it.
 */
public final class ProductApi {
	private static JSONObject db;

	/** The seeded reviews and those written through OrderApi, each {commodityId, userName, headImg, dateTime, content, img1, img2}. */
	static JSONArray evaluations() throws Exception {
		JSONArray all = new JSONArray(db.getJSONArray("evaluations").toString()), written = OrderApi.evaluations();
		for (int i = 0; i < written.length(); i++) {
			all.put(written.get(i));
		}
		return all;
	}

	public static JSONObject product(String id) throws Exception {
		JSONObject p = byId(db.getJSONArray("products"), "id", id);
		if (p == null) {
			throw fail(StubServer.FAIL, "商品不存在");
		}
		return p;
	}

	static JSONObject byId(JSONArray list, String key, String id) throws Exception {
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).optString(key).equals(id)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	/** The list fields of a product as get_FenLei and goods_search send them. */
	static JSONObject item(JSONObject p) throws Exception {
		JSONObject o = new JSONObject();
		for (String k : new String[] { "id", "commodityImg", "commodityName", "prizeNow", "freeShipping", "freight" }) {
			o.put(k, p.getString(k));
		}
		return o;
	}

	static JSONArray goods(String classifyId, String name) throws Exception {
		JSONArray all = db.getJSONArray("products"), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			JSONObject p = all.getJSONObject(i);
			if ((classifyId.isEmpty() || p.getString("classifyId").equals(classifyId)) && p.getString("commodityName").contains(name)) {
				out.put(item(p));
			}
		}
		return out;
	}

	public static JSONArray cart(String userId) throws Exception {
		JSONObject carts = db.getJSONObject("carts");
		if (!carts.has(userId)) {
			carts.put(userId, new JSONArray());
		}
		return carts.getJSONArray(userId);
	}

	static JSONArray cartItems(String userId) throws Exception {
		JSONArray ids = cart(userId), out = new JSONArray();
		for (int i = 0; i < ids.length(); i++) {
			out.put(item(product(ids.getString(i))));
		}
		return out;
	}

	static void removeFromCart(String userId, String[] ids) throws Exception {
		JSONArray c = cart(userId);
		for (String id : ids) {
			for (int i = c.length() - 1; i >= 0; i--) {
				if (c.getString(i).equals(id)) {
					c.remove(i);
				}
			}
		}
	}

	public static JSONArray addresses(String userId) throws Exception {
		JSONArray all = db.getJSONArray("addresses"), out = new JSONArray();
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString("userId").equals(userId)) {
				out.put(all.getJSONObject(i));
			}
		}
		return out;
	}

	/**
	 * Copies the non-empty address fields of s into a. default "0" makes a the user's only default; "1" leaves it as it
	 * is, since the edit form is never told the current value and sends "1" whenever its box is not ticked.
	 */
	static void saveAddress(JSONObject a, JSONObject s) throws Exception {
		for (String k : new String[] { "name", "phone", "addressInDetail", "area" }) {
			if (!s.optString(k).isEmpty()) {
				a.put(k, s.getString(k));
			}
		}
		if (s.optString("default").equals("0")) {
			JSONArray mine = addresses(a.getString("userId"));
			for (int i = 0; i < mine.length(); i++) {
				mine.getJSONObject(i).put("default", mine.getJSONObject(i) == a ? "0" : "1");
			}
		}
	}

	public static void register() throws Exception {
		db = StubServer.load("product");
		api("get_top_Adviser", r -> {
			JSONArray out = new JSONArray(), ads = db.getJSONArray("ads");
			for (int i = 0; i < ads.length(); i++) {
				JSONObject p = product(ads.getString(i));
				out.put(new JSONObject().put("commodityId", p.getString("id")).put("commodityImg", p.getString("commodityImg")));
			}
			return ok(out);
		});
		api("get_Adviser", r -> {
			JSONArray out = new JSONArray(), rec = db.getJSONArray("recommended");
			for (int i = 0; i < rec.length(); i++) {
				JSONObject p = product(rec.getString(i));
				out.put(new JSONObject().put("id", p.getString("id")).put("commodityImg", p.getString("commodityImg")));
			}
			return ok(out);
		});
		api("GetAllData", r -> ok(db.getJSONArray("categories")));
		api("get_FenLei", r -> ok(goods(r.get("classifyId"), "")));
		api("goods_search", r -> ok(goods(r.get("classifyId"), r.get("name").trim())));
		api("goods_detail", r -> {
			JSONObject p = new JSONObject(product(r.get("commodityId")).toString());
			int n = 0;
			for (int i = 0; i < evaluations().length(); i++) {
				n += evaluations().getJSONObject(i).getString("commodityId").equals(p.getString("id")) ? 1 : 0;
			}
			return ok(p.put("envalutedNum", String.valueOf(n)));
		});
		api("get_all_envaluted_shopping", r -> {
			JSONArray out = new JSONArray();
			for (int i = 0; i < evaluations().length(); i++) {
				if (evaluations().getJSONObject(i).getString("commodityId").equals(r.get("commodityId"))) {
					out.put(evaluations().get(i));
				}
			}
			return ok(out);
		});
		api("add_cart", r -> {
			JSONArray c = cart(known(r.get("userId")).getString("id"));
			product(r.get("commodityId"));
			for (int i = 0; i < c.length(); i++) {
				if (c.getString(i).equals(r.get("commodityId"))) {
					return ok("该商品已在购物车中");
				}
			}
			c.put(r.get("commodityId"));
			return ok("已加入购物车");
		});
		api("get_cart", r -> ok(cartItems(known(r.get("userId")).getString("id"))));
		api("delete_cart", r -> {
			String userId = known(r.get("userId")).getString("id");
			removeFromCart(userId, r.get("ids").split("-"));
			return ok(cartItems(userId));
		});
		api("Get_yue", r -> ok(known(r.get("userId")).optString("accountmoney", "0")));
		api("Selector_URL", r -> {
			JSONArray all = db.getJSONArray("regions"), out = new JSONArray();
			for (int i = 0; i < all.length(); i++) {
				if (all.getJSONObject(i).getString("parent_id").equals(r.get("parent_id"))) {
					out.put(all.getJSONObject(i));
				}
			}
			return ok(out);
		});
		api("findAll_address", r -> ok(addresses(known(r.get("userId")).getString("id"))));
		api("add_address", r -> {
			JSONObject u = r.auth(StubServer.EXPIRED), s = r.secret();
			if (s.optString("name").isEmpty() || s.optString("phone").isEmpty() || s.optString("addressInDetail").isEmpty()) {
				throw fail(StubServer.FAIL, "收货信息不完整");
			}
			JSONObject a = new JSONObject().put("id", nextId(db.getJSONArray("addresses"))).put("userId", u.getString("id")).put("default", "1");
			db.getJSONArray("addresses").put(a);
			saveAddress(a, s);
			return ok("添加成功");
		});
		api("edit_address", r -> {
			JSONObject u = r.auth(StubServer.EXPIRED), s = r.secret();
			JSONObject a = byId(addresses(u.getString("id")), "id", s.optString("id"));
			if (a == null) {
				throw fail(StubServer.FAIL, "地址不存在");
			}
			saveAddress(a, s);
			return ok("修改成功");
		});
		api("delete_address", r -> {
			JSONObject u = r.auth(StubServer.EXPIRED);
			JSONArray all = db.getJSONArray("addresses");
			for (String id : r.secret().optString("ids").split("[-,]")) {
				for (int i = all.length() - 1; i >= 0; i--) {
					if (all.getJSONObject(i).getString("id").equals(id) && all.getJSONObject(i).getString("userId").equals(u.getString("id"))) {
						all.remove(i);
					}
				}
			}
			return ok("删除成功");
		});
		// An unpaid order ("0") of the goods, priced here; paymentMethod 2 pays it from the balance at once ("3").
		api("submit_dd", r -> {
			JSONObject u = r.auth("1004"), s = r.secret();
			String[] ids = s.optString("commodityIds").split("-"), nums = s.optString("commodityNums").split("-");
			if (s.optString("commodityIds").isEmpty() || ids.length != nums.length) {
				throw fail(StubServer.FAIL, "请选择商品");
			}
			BigDecimal total = BigDecimal.ZERO;
			JSONArray items = new JSONArray();
			for (int i = 0; i < ids.length; i++) {
				JSONObject p = product(ids[i]);
				total = total.add(new BigDecimal(p.getString("prizeNow")).multiply(new BigDecimal(nums[i])));
				items.put(item(p).put("commodityId", ids[i]).put("commodityNumber", nums[i]));
			}
			BigDecimal left = new BigDecimal(u.optString("accountmoney", "0")).subtract(total);
			if (s.optInt("paymentMethod") == 2 && left.signum() < 0) {
				throw fail(StubServer.FAIL, "余额不足");
			}
			String id = OrderApi.create(u, s.put("totalMoney", total.toPlainString()), items);
			if (s.optInt("paymentMethod") == 2) {
				u.put("accountmoney", left.toPlainString());
				OrderApi.order(id).put("orderStatus", "3");
			}
			removeFromCart(u.getString("id"), ids);
			return ok(id);
		});
	}
}
