/*
 * Checks MainActivity's tab switching and double-Back exit under Robolectric. start builds the
 * activity with at most one boolean extra, and shown reads back which tab fragment is visible by
 * its tag.
 */
package cn.zenlalio.yinhuatang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Each tab shown asks the server for its data, which these tests do not look at. */
	@After
	public void waitForTheTabsReplies() {
		TestSupport.waitForReplies();
	}

	private static MainActivity start(String extra) {
		Intent intent = new Intent();
		if (extra != null) {
			// A null name starts MainActivity with no extra at all.
			intent.putExtra(extra, true);
		}
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** The tag of the one visible tab fragment. */
	private static String shown(MainActivity activity) {
		// Idling first commits the fragment transactions a click queued, so visibility is read
		// after the switch.
		shadowOf(Looper.getMainLooper()).idle();
		String tag = null;
		for (String t : new String[] { "zf", "pf", "tf", "sf", "mf", "hufu" }) {
			Fragment f = activity.getSupportFragmentManager().findFragmentByTag(t);
			if (f != null && f.isVisible()) {
				// Fails if two tabs are visible at once; the method returns null when none is.
				assertEquals("one tab at a time", null, tag);
				tag = t;
			}
		}
		return tag;
	}

	@Test
	public void eachBottomButtonShowsItsTab() {
		MainActivity activity = start(null);
		assertEquals("hufu", shown(activity));
		int[] buttons = { R.id.rb_zixun, R.id.rb_product, R.id.rb_shequ, R.id.rb_mine, R.id.rb_test };
		String[] tabs = { "zf", "pf", "sf", "mf", "hufu" };
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			assertEquals(tabs[i], shown(activity));
		}
	}

	@Test
	public void extrasChooseTheFirstTab() {
		// With isHufu the first tab is tf rather than hufu; is_zixun and is_shopcast open zf and
		// pf.
		assertEquals("tf", shown(start("isHufu")));
		assertEquals("zf", shown(start("is_zixun")));
		assertEquals("pf", shown(start("is_shopcast")));
	}

	@Test
	public void testButtonShowsTheTestWhenStartedForIt() {
		MainActivity activity = start("isHufu");
		activity.findViewById(R.id.rb_mine).performClick();
		// After a start with isHufu, the test button shows tf again, not hufu, even after another
		// tab has been visited.
		activity.findViewById(R.id.rb_test).performClick();
		assertEquals("tf", shown(activity));
	}

	@Test
	public void backAsksForASecondPressBeforeLeaving() {
		MainActivity activity = start(null);
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		SecurityManager before = System.getSecurityManager();
		// checkExit throws, so a System.exit(0) from the second Back lands in the catch below
		// instead of stopping the JVM; checkPermission allows everything else.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(java.security.Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		} catch (SecurityException expected) {
			assertEquals("exit 0", expected.getMessage());
		} finally {
			// Restored in finally so later tests do not run under this manager.
			System.setSecurityManager(before);
		}
		// Checked even if no exit was attempted: the activity must be finishing after the second
		// press.
		assertTrue(activity.isFinishing());
	}
}
