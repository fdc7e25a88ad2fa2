/*
 * Tests the scheme tab that MainActivity shows by default. Logged in, its profile request stores
 * the device number, telephone and balance through MySPUtils. The learn-more button opens
 * AboutUsActivity, and the test button restarts MainActivity with isHufu true. Other tests cover
 * the logged-out path, a login made while the tab is alive being picked up on resume, and removing
 * the tab while its profile request is still pending.
 */
package cn.zenlalio.yinhuatang.fragment;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.startServer;
import static cn.zenlalio.yinhuatang.TestSupport.waitForReplies;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.test.AboutUsActivity;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import stubserver.StubServer;

/** The scheme tab: MainActivity started without isHufu. */
@RunWith(RobolectricTestRunner.class)
public class HuFuSchemeFragmentTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private static String started(MainActivity main) {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void refreshesTheProfileLearnMoreAndGoToTest() throws Exception {
		StubServer.reset();
		loginAs(app, "李华");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The profile reply is detected by the stored device number; telephone and balance are
		// then read without waiting.
		waitUntil(() -> "AA:BB:CC:DD:EE:02".equals(MySPUtils.getString(app, "deviceNumber", "")));
		assertEquals("13900000002", MySPUtils.getString(app, "telephone", ""));
		assertEquals("120.50", MySPUtils.getString(app, "accountmoney", ""));
		main.findViewById(R.id.bt_yiwen).performClick();
		assertEquals(AboutUsActivity.class.getName(), started(main));
		main.findViewById(R.id.bt_ceshi).performClick();
		Intent test = shadowOf(main).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), test.getComponent().getClassName());
		assertTrue(test.getBooleanExtra("isHufu", false));
		// The test button also finishes the current MainActivity, so the restarted one replaces
		// it.
		assertTrue(main.isFinishing());
	}

	@Test
	public void goToTestLoggedOutOpensLogin() {
		startServer();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitForReplies(); // the profile request, which shows nothing logged out
		main.findViewById(R.id.bt_ceshi).performClick();
		assertEquals(LoginActivity.class.getName(), started(main));
	}

	@Test
	public void aLoginWhileTheTabLivesCountsWhenTheTabComesBack() {
		startServer();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		waitForReplies();
		loginAs(app, "李华");
		// The token from login is kept so the test can check that the resume refresh leaves it
		// unchanged.
		String token = MySPUtils.getString(app, "token", "");
		// Pausing and resuming makes the tab ask for the profile again under the new login.
		c.pause().resume();
		waitForReplies();
		assertEquals("AA:BB:CC:DD:EE:02", MySPUtils.getString(app, "deviceNumber", ""));
		assertEquals(token, MySPUtils.getString(app, "token", ""));
		c.get().findViewById(R.id.bt_ceshi).performClick();
		// Once the login has been picked up, the test button restarts MainActivity instead of
		// opening LoginActivity.
		assertEquals(MainActivity.class.getName(), started(c.get()));
	}

	@Test
	public void leavingTheTabBeforeTheProfileReplyDoesNotCrash() {
		// This test has no assertion: it passes when removing the fragment before its profile
		// reply, and then delivering that reply, throws nothing.
		loginAs(app, "李华");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		waitForReplies();
		FragmentManager fm = c.get().getSupportFragmentManager();
		c.pause().resume(); // asks for the profile again
		// The fragment tagged "hufu" is removed right after the new request, so the reply arrives
		// after the fragment is gone.
		fm.beginTransaction().remove(fm.findFragmentByTag("hufu")).commit();
		fm.executePendingTransactions();
		waitForReplies();
	}
}
