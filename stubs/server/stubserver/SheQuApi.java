package stubserver;

import static stubserver.StubServer.*;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stand-in server part for the community tab: posts (shequ.json), their likes and comments, and publishing a post. */
final class SheQuApi {
	private static JSONObject data;

	static void register() throws Exception {
		data = load("shequ");
		// get_shequ_pl: status 0 newest, 1 most liked, 2 nearest to latitude/longitude (posts with a location only).
		api("get_shequ_pl", r -> {
			String status = r.get("status");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (int i = 0; i < posts().length(); i++) {
				JSONObject p = posts().getJSONObject(i), row = row(p, r.get("userId"));
				if (status.equals("2")) {
					if (r.get("latitude").isEmpty() || r.get("longitude").isEmpty()) {
						throw fail(FAIL, "定位失败");
					}
					if (p.optString("latitude").isEmpty()) {
						continue;
					}
					row.put("distance", String.format("%.2f", km(p, r.get("latitude"), r.get("longitude"))));
				}
				list.add(row);
			}
			Comparator<JSONObject> newest = Comparator.comparing((JSONObject o) -> o.optString("dateTime")).thenComparing(o -> Long.parseLong(o.optString("id")));
			list.sort(status.equals("2") ? Comparator.comparing(o -> Double.parseDouble(o.optString("distance")))
					: status.equals("1") ? Comparator.comparing((JSONObject o) -> Integer.parseInt(o.optString("clickLike"))).thenComparing(newest).reversed()
					: newest.reversed());
			return ok(r.page(new JSONArray(list)));
		});
		api("get_shequ_all_pl", r -> {
			JSONObject p = post(r.get("id")), info = row(p, r.get("userId"));
			JSONArray out = new JSONArray(), comments = p.getJSONArray("comments");
			for (int i = 0; i < comments.length(); i++) {
				JSONObject c = comments.getJSONObject(i), u = user(c.getString("userId"));
				out.put(new JSONObject(c.toString()).put("userName", u == null ? "" : u.optString("userName")).put("headImg", u == null ? "" : u.optString("headImg")));
			}
			return ok(info.put("commentInfo", out));
		});
		api("DianZan", r -> like(r, true));
		api("Cancel_DianZan", r -> like(r, false));
		api("fabiao_shequ_pl", r -> {
			JSONObject u = r.auth(EXPIRED), s = r.secret(), p = post(s.optString("id"));
			if (s.optString("content").trim().isEmpty()) {
				throw fail(FAIL, "评论内容不能为空");
			}
			JSONArray comments = p.getJSONArray("comments");
			comments.put(new JSONObject().put("id", nextId(comments)).put("userId", u.getString("id")).put("content", s.getString("content")).put("addDateTime", now()));
			return ok("评论成功");
		});
		// fabu_shequ (SheQuActvity): AES content/latitude/longitude/token, pictures as files img1..img5.
		api("fabu_shequ", r -> {
			JSONObject u = r.auth(EXPIRED), s = r.secret();
			if (s.optString("content").trim().isEmpty() && r.files.isEmpty()) {
				throw fail(FAIL, "内容不能为空");
			}
			JSONObject p = new JSONObject().put("id", nextId(posts())).put("userId", u.getString("id")).put("content", s.optString("content").trim())
					.put("dateTime", now()).put("latitude", s.optString("latitude")).put("longitude", s.optString("longitude"))
					.put("likes", new JSONArray()).put("comments", new JSONArray());
			for (int i = 1; i <= 5; i++) {
				p.put("img" + i, r.files.containsKey("img" + i) ? r.files.get("img" + i) : "");
			}
			posts().put(p);
			return ok("发布成功");
		});
	}

	/** The stored posts, each with its likes (user ids) and comments (OrderApi's get_myEnvaluted reads these). */
	static synchronized JSONArray posts() throws Exception {
		return data.getJSONArray("posts");
	}

	private static JSONObject post(String id) throws Exception {
		for (int i = 0; i < posts().length(); i++) {
			if (posts().getJSONObject(i).getString("id").equals(id)) {
				return posts().getJSONObject(i);
			}
		}
		throw fail(FAIL, "帖子不存在");
	}

	/** A post as the feed and the detail read it, userStatus for userId. */
	private static JSONObject row(JSONObject p, String userId) throws Exception {
		JSONObject u = user(p.getString("userId")), o = new JSONObject();
		for (String k : new String[] { "id", "userId", "content", "dateTime", "img1", "img2", "img3", "img4", "img5" }) {
			o.put(k, p.optString(k));
		}
		return o.put("userName", u == null ? "" : u.optString("userName")).put("headImg", u == null ? "" : u.optString("headImg"))
				.put("clickLike", String.valueOf(p.getJSONArray("likes").length())).put("commentCounts", String.valueOf(p.getJSONArray("comments").length()))
				.put("userStatus", String.valueOf(liked(p, userId) >= 0));
	}

	private static int liked(JSONObject p, String userId) throws Exception {
		JSONArray likes = p.getJSONArray("likes");
		for (int i = 0; i < likes.length(); i++) {
			if (likes.getString(i).equals(userId)) {
				return i;
			}
		}
		return -1;
	}

	private static JSONObject like(StubServer.Req r, boolean like) throws Exception {
		JSONObject u = r.auth(EXPIRED), p = post(r.secret().optString("id"));
		int at = liked(p, u.getString("id"));
		if (like == at >= 0) {
			throw fail(FAIL, like ? "已经点过赞了" : "还没有点赞");
		}
		if (like) {
			p.getJSONArray("likes").put(u.getString("id"));
		} else {
			p.getJSONArray("likes").remove(at);
		}
		return ok(like ? "点赞成功" : "取消点赞");
	}

	/** Great-circle distance in km from the post's location to lat/lon. */
	private static double km(JSONObject p, String lat, String lon) throws Exception {
		double a1 = Math.toRadians(p.getDouble("latitude")), a2 = Math.toRadians(Double.parseDouble(lat));
		double d = Math.toRadians(Double.parseDouble(lon) - p.getDouble("longitude"));
		return 6371 * Math.acos(Math.min(1, Math.sin(a1) * Math.sin(a2) + Math.cos(a1) * Math.cos(a2) * Math.cos(d)));
	}
}
