package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in endpoints of the skin test area: test records (postTestInfo, getTestRecord), the analysis texts
 * (GET_TEST_SUGGEST, chosen from skintest.json by the readings) and whose records a user may view (TestData).
 */
final class TestApi {
	private static JSONObject data;

	static void register() throws Exception {
		data = load("skintest");
		// TestResultDialogActivity: AES {waterContent, skinOil, skinElasticity, skinAge, skinPosition, nursingStatus, token}.
		api("postTestInfo", r -> {
			JSONObject u = r.auth("1004"), s = r.secret();
			JSONArray records = data.getJSONArray("records");
			String id = nextId(records);
			JSONObject rec = new JSONObject().put("id", id).put("userId", u.getString("id")).put("addDateTime", now());
			for (String k : new String[] { "waterContent", "skinOil", "skinElasticity", "skinAge", "skinPosition", "nursingStatus" }) {
				rec.put(k, s.getString(k));
			}
			records.put(rec);
			return ok(id);
		});
		// Records of userId, oldest first, filtered by skinPosition, nursingStatus and dateTime / yearMonth / year when sent.
		api("getTestRecord", r -> {
			String user = known(r.get("userId")).getString("id");
			String when = r.has("dateTime") ? r.get("dateTime") : r.has("yearMonth") ? r.get("yearMonth") : r.get("year");
			List<JSONObject> out = new ArrayList<JSONObject>();
			JSONArray records = data.getJSONArray("records");
			for (int i = 0; i < records.length(); i++) {
				JSONObject rec = records.getJSONObject(i);
				if (rec.getString("userId").equals(user) && rec.getString("addDateTime").startsWith(when)
						&& (!r.has("skinPosition") || rec.getString("skinPosition").equals(r.get("skinPosition")))
						&& (!r.has("nursingStatus") || rec.getString("nursingStatus").equals(r.get("nursingStatus")))) {
					out.add(rec);
				}
			}
			out.sort((a, b) -> a.optString("addDateTime").compareTo(b.optString("addDateTime")));
			return ok(new JSONArray(out));
		});
		// AES payload = the raw token. One text per reading from the first band whose max exceeds the value.
		api("GET_TEST_SUGGEST", r -> {
			r.auth(EXPIRED);
			StringBuilder analysis = new StringBuilder(r.get("skinPosition") + "："), suggest = new StringBuilder();
			JSONObject bands = data.getJSONObject("texts");
			for (String k : new String[] { "waterContent", "skinOil", "skinElasticity" }) {
				double v = Double.parseDouble(r.get(k));
				JSONArray band = bands.getJSONArray(k);
				for (int i = 0; i < band.length(); i++) {
					if (v < band.getJSONObject(i).getDouble("max")) {
						analysis.append(band.getJSONObject(i).getString("analysis"));
						suggest.append(band.getJSONObject(i).getString("suggest"));
						break;
					}
				}
			}
			return ok("").put("analysis", analysis).put("suggest", suggest);
		});
		// The users who share their records with userId (skintest.json "shares").
		api("TestData", r -> {
			JSONArray ids = data.getJSONObject("shares").optJSONArray(known(r.get("userId")).getString("id")), out = new JSONArray();
			for (int i = 0; ids != null && i < ids.length(); i++) {
				JSONObject u = known(ids.getString(i));
				out.put(new JSONObject().put("userId", u.getString("id")).put("userName", u.getString("userName")).put("headImg", u.getString("headImg")));
			}
			return ok(out);
		});
	}
}
