/*
 * Drives the community post detail screen under Robolectric against the stub server. open() builds
 * the screen with a post id, waits for the post's reply after onCreate and then finishes the
 * lifecycle; the tests read views by id through text(). One test walks the publish button through
 * its three outcomes (empty text, expired session, success) and checks the count, the cleared box
 * and the appended list row. The other taps a post picture and follows the started intent into the
 * full-size pager.
 */
package cn.zenlalio.yinhuatang.shequ;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.dao.SheQu_PLDao;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SheQuDetailActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/**
	 * Starts the detail with its callers' intent; when it loads, its reply is awaited right after onCreate, before the
	 * rest of the set-up (replies arriving during a set-up were seen lost, see TestSupport.warmUp).
	 */
	public static Activity launch(Intent intent, boolean loads) {
		ActivityController<SheQuDetailActivity> c = Robolectric.buildActivity(SheQuDetailActivity.class, intent).create();
		if (loads) {
			// more_evaluted_user_tv turning non-empty is taken as the sign that the post's reply
			// has been bound.
			waitUntil(() -> !text(c.get(), R.id.more_evaluted_user_tv).isEmpty());
		}
		// The rest of the lifecycle runs on the same controller, so the returned activity is the
		// one whose reply was awaited, now resumed and visible.
		return c.start().postCreate(null).resume().visible().get();
	}

	/** Opens post id as MyEvaluationActivity does. */
	static Activity open(String id) {
		return launch(new Intent().putExtra("id", id), true);
	}

	public static String text(Activity a, int id) {
		// Casts the view to TextView and returns its text as a String, e.g. "" before a reply has
		// bound it.
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void commentIsRefusedEmptyAndWhenLoginExpiredThenPosted() throws Exception {
		loginAs(app, "李华");
		Activity a = open("2");
		// The count as shown before posting; the new comment is expected at this index of the list
		// adapter and the count at before + 1.
		int before = Integer.parseInt(text(a, R.id.pl_num_tv));
		a.findViewById(R.id.shequdetail_fb_btn).performClick();
		// With the box empty the click is refused at once with a toast, with no reply to wait for.
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());

		EditText et = (EditText) a.findViewById(R.id.shequdetail_fabu_et);
		et.setText("我也天天防晒");
		// Only the stub server logs the user in again, so the app still holds its earlier session,
		// which the server now answers as expired.
		StubServer.login("李华");
		a.findViewById(R.id.shequdetail_fb_btn).performClick();
		waitUntil(() -> "登录会话已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));

		// Logging in through the app brings its session back in step; the text is still in the
		// box, so the same click now posts it.
		loginAs(app, "李华");
		a.findViewById(R.id.shequdetail_fb_btn).performClick();
		// Success shows as the count moving by one, e.g. from 3 to 4; the reply is asynchronous,
		// hence the wait.
		waitUntil(() -> text(a, R.id.pl_num_tv).equals(String.valueOf(before + 1)));
		assertEquals("", et.getText().toString());
		// Comments are appended, so with before rows already listed the new one sits at index
		// before.
		SheQu_PLDao added = (SheQu_PLDao) ((ListView) a.findViewById(R.id.shequdetail_lv)).getAdapter().getItem(before);
		assertEquals("李华 我也天天防晒", added.getUser_name() + " " + added.getUser_content());
	}

	@Test
	public void aTappedPictureOpensFullSizeAndATapCloses() {
		loginAs(app, "小美");
		Activity a = open("1");
		GridView gv = (GridView) a.findViewById(R.id.more_evaluted_gv);
		assertEquals(2, gv.getAdapter().getCount());
		// getView(1, null, gv) builds a fresh view for the second picture instead of reading a
		// laid-out child; its image's click still starts the viewer.
		gv.getAdapter().getView(1, null, gv).findViewById(R.id.more_evaluted_img_iv).performClick();

		// Robolectric does not start the viewer itself; its intent is taken here and the activity
		// is built from it.
		Intent viewer = shadowOf(a).getNextStartedActivity();
		Activity g = Robolectric.buildActivity(GridViewActivity.class, viewer).setup().get();
		ViewPager vp = (ViewPager) g.findViewById(R.id.adv_pager);
		// The pager holds one extra page at each end, so two pictures give 4 pages.
		assertEquals(2, vp.getAdapter().getCount() - 2);
		// With a copy at page 0, picture index 1 lands on page 1 + 1 = 2.
		assertEquals("the second picture (page 0 is a copy of the last)", 2, vp.getCurrentItem());
		// A tap on page 0's view is enough to finish the viewer.
		vp.getChildAt(0).performClick();
		assertTrue(g.isFinishing());
	}
}
