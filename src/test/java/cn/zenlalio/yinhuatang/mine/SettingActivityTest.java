/*
 * Opens SettingActivity directly with a userId extra and checks its rows: the version text, cache
 * clearing, and the link to feedback. Logging out through the confirm dialog clears the saved
 * userId and token and finishes the screen. It also starts MainActivity with exactly
 * FLAG_ACTIVITY_CLEAR_TOP, and that screen's Mine tab must then show the logged-out state. A
 * second test opens the screen with an empty userId and expects the exit button to be hidden.
 */
package cn.zenlalio.yinhuatang.mine;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.fragment.MineFragmentTest;
import cn.zenlalio.yinhuatang.utils.MySPUtils;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
	static Activity open(String userId) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SettingActivity.class).putExtra("userId", userId)
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Builds SettingActivity through a full setup from this intent, so the userId extra is
		// present in onCreate.
		return Robolectric.buildActivity(SettingActivity.class, i).setup().get();
	}

	@Test
	public void showsVersionClearsCacheAndLogsOutToALoggedOutApp() {
		loginAs(RuntimeEnvironment.getApplication(), "小美");
		Activity s = open("1");
		assertEquals("1.0", ((TextView) s.findViewById(R.id.tv_version)).getText().toString());
		s.findViewById(R.id.rl_clear_meomery).performClick();
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());
		s.findViewById(R.id.rl_feed_back).performClick();
		assertEquals(FeedBackActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

		s.findViewById(R.id.bt_exit).performClick();
		// Confirms the logout through the positive button of the alert dialog the exit button
		// opened.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs work the confirm posted to the main looper before the saved values are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("", MySPUtils.getString(s, "userId", ""));
		assertEquals("", MySPUtils.getString(s, "token", ""));
		assertTrue(s.isFinishing());
		Intent main = shadowOf(s).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The flags are compared for equality, so any extra flag on the restart intent fails the
		// test.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
		// The Mine tab is built from the restart intent itself, so the logged-out state is checked
		// on the screen the logout actually started.
		MineFragmentTest.assertLoggedOut(MineFragmentTest.mineTab(main));
	}

	@Test
	public void loggedOutHasNoExitButton() {
		assertEquals(View.GONE, open("").findViewById(R.id.bt_exit).getVisibility());
	}
}
