/*
 * Tests the Mine tab of MainActivity against a freshly reset stub server. Logged in, the tab shows
 * the user's name, stores the phone number and head image, and passes them to PersonInfoActivity.
 * Logged out, every row except Settings leads to login. opened() sets up the activity, taps Mine
 * and lets both profile requests finish. The last two tests check that a login is picked up on
 * resume and that a profile reply arriving after the activity is destroyed is dropped.
 */
package cn.zenlalio.yinhuatang.fragment;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.mine.MyPakgeActivity;
import cn.zenlalio.yinhuatang.mine.PersonInfoActivity;
import cn.zenlalio.yinhuatang.mine.SettingActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {
	@Before
	public void freshServer() throws Exception {
		// Each test starts from the stub's initial data, so state changed by one test does not
		// carry into the next.
		StubServer.reset();
	}

	/** Starts the app's main screen with intent and taps the Mine tab. */
	public static Activity mineTab(Intent intent) {
		return opened(Robolectric.buildActivity(MainActivity.class, intent)).get();
	}

	static ActivityController<MainActivity> opened(ActivityController<MainActivity> c) {
		c.setup().get().findViewById(R.id.rb_mine).performClick();
		// Idling the main looper runs the tab switch's fragment transaction before the replies are
		// awaited.
		shadowOf(Looper.getMainLooper()).idle();
		TestSupport.waitForReplies(); // the profile requests of the first tab and of Mine
		return c;
	}

	static String next(Activity a, int row) {
		a.findViewById(row).performClick();
		// Returns the class started by tapping the row; getNextStartedActivity consumes that
		// intent, so the next call sees only later starts.
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void loggedInShowsTheProfileAndOpensPersonInfo() {
		loginAs(RuntimeEnvironment.getApplication(), "小美");
		Activity main = mineTab(null);
		TextView name = (TextView) main.findViewById(R.id.bt_login);
		waitUntil(() -> "小美".equals(name.getText().toString()));
		assertEquals("13800000001", MySPUtils.getString(main, "telephone", ""));
		// The stored headImg is the full URL, while PersonInfoActivity receives the relative path
		// img/head1.png, so the two forms are checked separately.
		assertEquals(Contants.HTTP_Url + "img/head1.png", MySPUtils.getString(main, "headImg", ""));
		main.findViewById(R.id.rl_person_info).performClick();
		Intent info = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("小美", info.getStringExtra("userName"));
		assertEquals("img/head1.png", info.getStringExtra("headImg"));
	}

	/** Also what every tab shows after Settings' log-out restarts the main screen. */
	public static void assertLoggedOut(Activity main) {
		assertEquals("登录", ((TextView) main.findViewById(R.id.bt_login)).getText().toString());
		// bt_login is both the name label and a tappable row; logged out it reads 登录 and, like the
		// other four rows, opens LoginActivity.
		for (int row : new int[] { R.id.bt_login, R.id.rl_person_info, R.id.rl_pack, R.id.rl_income, R.id.rl_record }) {
			assertEquals(LoginActivity.class.getName(), next(main, row));
		}
		main.findViewById(R.id.rl_setting).performClick();
		Intent setting = shadowOf(main).getNextStartedActivity();
		assertEquals(SettingActivity.class.getName(), setting.getComponent().getClassName());
		// Settings opens even when logged out, with an empty userId.
		assertEquals("", setting.getStringExtra("userId"));
	}

	@Test
	public void loggedOutSendsEveryRowButSettingsToLogin() {
		assertLoggedOut(mineTab(null));
	}

	@Test
	public void aLoginSinceTheTabWasBuiltCountsWhenItComesBack() {
		ActivityController<MainActivity> c = opened(Robolectric.buildActivity(MainActivity.class));
		loginAs(RuntimeEnvironment.getApplication(), "小美");
		// The pause and resume make Mine pick up the new login, after which the pack row opens
		// MyPakgeActivity instead of login.
		c.pause().resume();
		TextView name = (TextView) c.get().findViewById(R.id.bt_login);
		TestSupport.waitForReplies();
		assertEquals("小美", name.getText().toString());
		assertEquals(MyPakgeActivity.class.getName(), next(c.get(), R.id.rl_pack));
	}

	@Test
	public void theProfileComingAfterTheScreenClosedIsDropped() {
		loginAs(RuntimeEnvironment.getApplication(), "小美");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitForReplies(); // the first tab's profile
		c.get().findViewById(R.id.rb_mine).performClick();
		// Running the pending transaction at once starts Mine's profile request before destroy, so
		// waitForReplies delivers that reply to a destroyed screen; the test passes if nothing
		// throws.
		c.get().getSupportFragmentManager().executePendingTransactions(); // Mine asks for the profile
		c.pause().stop().destroy();
		TestSupport.waitForReplies();
	}
}
