/*
 * Checks FeedBackActivity's guards in order: login first, then a minimum length, and only then a
 * submission. The stub server stores that submission with the user's id.
 */
package cn.zenlalio.yinhuatang.mine;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
	@Test
	public void refusesShortTextAndLoggedOutThenStoresTheFeedback() throws Exception {
		StubServer.reset();
		Activity a = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
		EditText et = (EditText) a.findViewById(R.id.et_feed_back);
		et.setText("这个应用很好用，希望多上新品");
		a.findViewById(R.id.bt_feedback_submit).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

		// Logging in on the already-open activity is enough, so the login state is read at click
		// time, not at creation.
		loginAs(a, "小美");
		// At five characters even with its spaces, this text stays under the ten-character
		// minimum.
		et.setText(" 很好用 ");
		a.findViewById(R.id.bt_feedback_submit).performClick();
		assertEquals("反馈字数不能少于10个字", ShadowToast.getTextOfLatestToast());

		et.setText("这个应用很好用，希望多上新品");
		a.findViewById(R.id.bt_feedback_submit).performClick();
		waitUntil(a::isFinishing);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		JSONObject stored = StubServer.feedback().getJSONObject(0);
		assertEquals("1", stored.getString("userId"));
		assertEquals("这个应用很好用，希望多上新品", stored.getString("content"));
		// Resetting again keeps the stored feedback out of later tests, since this class has no
		// @After.
		StubServer.reset();
	}
}
