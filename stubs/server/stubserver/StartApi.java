package stubserver;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in endpoints of the start-up screen: the splash ads (GET_PIC). Data: start.json. */
final class StartApi {
	static JSONObject db;

	static void register() throws Exception {
		db = StubServer.load("start");
		StubServer.api("GET_PIC", r -> {
			JSONArray ads = db.getJSONArray("ads"), out = new JSONArray();
			for (int i = 0; i < ads.length(); i++) {
				JSONObject ad = new JSONObject(ads.getJSONObject(i).toString());
				ad.put("redirectUrl", "http://" + StubServer.HOST + ":" + Integer.getInteger("yinhuatang.http.port", 18080) + "/" + ad.getString("redirectUrl"));
				out.put(ad);
			}
			return StubServer.ok(out);
		});
	}
}
