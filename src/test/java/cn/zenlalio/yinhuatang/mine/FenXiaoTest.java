/*
 * Drives the distribution screens ApplyFenXiaoActivity, FenXiaoActivity and DLActivity against the
 * stub server. Each level's list is compared as one string of name and amount cells. Switching
 * levels clicks a radio button and polls until the rendered rows match. Each level arrives by its
 * own request, so a reply can land after a later click.
 */
package cn.zenlalio.yinhuatang.mine;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static cn.zenlalio.yinhuatang.mine.WalletTest.cell;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import stubserver.StubServer;

/**
 * 我要推广: applying, a distributor's team (with or without an upline) and an agent's team, level by level. Team of
 * agent 李华: level 1 王芳 (recharged 2000, upline of 陈晨) and 赵敏, level 2 陈晨 (1000), level 3 周洁 (2850).
 */
@RunWith(RobolectricTestRunner.class)
public class FenXiaoTest {
	@Before
	public void reset() throws Exception {
		StubServer.reset();
	}

	/**
	 * Joins every row as name, amount and a space, e.g. "王芳￥2000 赵敏￥0 " with its trailing space.
	 * While the adapter is still null it yields an empty string, so waits keep polling instead of
	 * failing.
	 */
	private static String rows(Activity a, int list) {
		ListView lv = (ListView) a.findViewById(list);
		StringBuilder s = new StringBuilder();
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
			s.append(cell(lv, i, R.id.tv_name)).append(cell(lv, i, R.id.tv_money)).append(' ');
		}
		return s.toString();
	}

	/**
	 * Clicks a level button, then polls until the list shows exactly the expected rows.
	 */
	private static void level(Activity a, int rb, int list, String expected) {
		a.findViewById(rb).performClick();
		waitUntil(() -> rows(a, list).equals(expected));
	}

	@Test
	public void applyingWithoutUplineLeadsToTeamWithoutHeader() {
		loginAs(RuntimeEnvironment.getApplication(), "小美");
		Activity apply = Robolectric.buildActivity(ApplyFenXiaoActivity.class).setup().get();
		apply.findViewById(R.id.bt_join).performClick();
		// The join reply arrives asynchronously and the next screen is recorded on the
		// application, so the test waits and reads there rather than on the activity.
		waitUntil(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Class name and status extra are compared as one string so a failure shows both.
		assertEquals(FenXiaoActivity.class.getName() + " 68", next.getComponent().getClassName() + " " + next.getStringExtra("status"));
		Activity fx = Robolectric.buildActivity(FenXiaoActivity.class, next).setup().get();
		// A user who joined without an upline gets no header block.
		assertEquals(View.GONE, fx.findViewById(R.id.rl_head).getVisibility());
		waitUntil(() -> rows(fx, R.id.lv_item).equals("刘洋￥0 "));
	}

	@Test
	public void distributorTeamShowsUplineAndLevels() {
		loginAs(RuntimeEnvironment.getApplication(), "王芳");
		Activity fx = Robolectric.buildActivity(FenXiaoActivity.class, new Intent().putExtra("status", "67")).setup().get();
		waitUntil(() -> rows(fx, R.id.lv_item).equals("陈晨￥1000 "));
		// The header shows the upline agent's name and phone.
		assertEquals("李华 13900000002", ((TextView) fx.findViewById(R.id.tv_name)).getText() + " " + ((TextView) fx.findViewById(R.id.tv_phone)).getText());
		level(fx, R.id.rb_2, R.id.lv_item, "周洁￥2850 ");
	}

	@Test
	public void aLevelPickedBeforeTheLastAnswersShowsOnlyItsOwnRows() {
		loginAs(RuntimeEnvironment.getApplication(), "王芳");
		Activity fx = Robolectric.buildActivity(FenXiaoActivity.class, new Intent().putExtra("status", "67")).setup().get();
		waitUntil(() -> rows(fx, R.id.lv_item).equals("陈晨￥1000 "));
		fx.findViewById(R.id.rb_2).performClick();
		// Level 1 is picked before level 2's reply arrives. The late reply must not replace level
		// 1's rows.
		fx.findViewById(R.id.rb_1).performClick(); // level 2 has not answered yet
		TestSupport.waitForReplies();
		assertEquals("陈晨￥1000 ", rows(fx, R.id.lv_item));
	}

	@Test
	public void agentTeamShowsTotalRechargeAndLevels() {
		loginAs(RuntimeEnvironment.getApplication(), "李华");
		Activity dl = Robolectric.buildActivity(DLActivity.class).setup().get();
		waitUntil(() -> rows(dl, R.id.lv_dl).equals("王芳￥2000 赵敏￥0 "));
		// The total is the sum of every team member's recharge, counting all three levels and not
		// just the rows shown: 2000 + 1000 + 2850 = 5850.
		assertEquals("5850", ((TextView) dl.findViewById(R.id.tv_money)).getText().toString());
		ListView lv = (ListView) dl.findViewById(R.id.lv_dl);
		dl.findViewById(R.id.rb_3).performClick();
		lv.layout(0, 0, lv.getWidth() + 1, lv.getHeight() + 1); // laid out while the level loads: DLActivity empties its rows first
		waitUntil(() -> rows(dl, R.id.lv_dl).equals("周洁￥2850 "));
	}
}
