package stubserver;

import static stubserver.StubServer.EXPIRED;
import static stubserver.StubServer.FAIL;
import static stubserver.StubServer.api;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in endpoints of the consultation tab, the version check and the about-us pages (data: consult.json). */
public final class ConsultApi {
	private static JSONObject data;

	static void register() throws Exception {
		data = StubServer.load("consult");
		// userId ("-1" when logged out): the official groups, and the user's consultants with their groups.
		api("GetConsoult", r -> {
			JSONArray info = new JSONArray(), groups = new JSONArray(), mine = links(r.get("userId"));
			for (int i = 0; i < mine.length(); i++) {
				JSONObject a = new JSONObject(adviser("adverserId", mine.getString(i)).toString());
				groups.put(a.remove("group"));
				info.put(a);
			}
			return ok(new JSONObject().put("adviserInfo", info).put("adviserGroup", groups)).put("info0", data.getJSONArray("official"));
		});
		// AES {qq, token}: links the consultant with that QQ number.
		api("add_QQ", r -> {
			JSONObject u = r.auth(EXPIRED), a = adviser("qq", r.secret().optString("qq"));
			JSONArray mine = links(u.getString("id"));
			if (a == null || index(mine, a.getString("adverserId")) >= 0) {
				throw fail(FAIL, a == null ? "搜索不到该顾问" : "已添加过该顾问");
			}
			data.getJSONObject("links").put(u.getString("id"), mine.put(a.getString("adverserId")));
			return ok("添加成功");
		});
		// AES {adviseId, token}: unlinks that consultant.
		api("DeleteConsultant", r -> {
			JSONObject u = r.auth(EXPIRED);
			JSONArray mine = links(u.getString("id"));
			int i = index(mine, r.secret().optString("adviseId"));
			if (i < 0) {
				throw fail(FAIL, "没有该顾问");
			}
			mine.remove(i);
			return ok("删除成功");
		});
		// No parameters; a JSON array: [{status}, {info: [{Edition, androidhtml}]}].
		api("getVersionCode", r -> {
			JSONObject v = new JSONObject(data.getJSONObject("version").toString());
			v.put("androidhtml", "http://" + StubServer.HOST + ":" + Integer.getInteger("yinhuatang.http.port", 18080) + "/" + v.getString("androidhtml"));
			return new JSONArray().put(new JSONObject().put("status", StubServer.OK)).put(new JSONObject().put("info", new JSONArray().put(v)));
		});
		// status selects the page: 0 brand, 1 care, 2 usage, or an article page name.
		api("AboutUs", r -> {
			JSONObject page = data.getJSONObject("aboutUs").optJSONObject(r.get("status"));
			if (page == null) {
				throw fail(FAIL, "没有该页面");
			}
			return ok(page);
		});
	}

	/** Test hook: back to the data file's state (a sandbox keeps the server's data from test to test). */
	public static void reset() throws Exception {
		synchronized (StubServer.class) {
			data = StubServer.load("consult");
		}
	}

	/** Test hook: the version the server offers. */
	public static void setVersion(String edition) throws Exception {
		synchronized (StubServer.class) {
			data.getJSONObject("version").put("Edition", edition);
		}
	}

	private static JSONArray links(String userId) throws Exception {
		JSONObject links = data.getJSONObject("links");
		return links.has(userId) ? links.getJSONArray(userId) : new JSONArray();
	}

	private static JSONObject adviser(String key, String value) throws Exception {
		JSONArray all = data.getJSONArray("advisers");
		for (int i = 0; i < all.length(); i++) {
			if (all.getJSONObject(i).getString(key).equals(value)) {
				return all.getJSONObject(i);
			}
		}
		return null;
	}

	private static int index(JSONArray a, String value) throws Exception {
		for (int i = 0; i < a.length(); i++) {
			if (a.getString(i).equals(value)) {
				return i;
			}
		}
		return -1;
	}
}
