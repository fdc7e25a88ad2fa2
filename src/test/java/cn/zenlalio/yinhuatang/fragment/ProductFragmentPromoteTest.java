/*
 * Checks where the product tab's promote button leads for three stub users, according to the
 * server's Apply_DL answer: the application screen, the agent screen, or the distribution screen
 * with a status extra. promote() builds a fresh logged-in MainActivity, switches to the product
 * tab, presses the button and describes the intent it starts.
 */
package cn.zenlalio.yinhuatang.fragment;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitForReplies;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import stubserver.StubServer;

/** 我要推广 on the product tab, logged in, leads where Apply_DL's answer says. */
@RunWith(RobolectricTestRunner.class)
public class ProductFragmentPromoteTest {
	/**
	 * Resets the server on each call and returns the started activity's short class name joined
	 * with its "status" extra, which reads "null" when the extra is absent.
	 */
	private static String promote(String user) throws Exception {
		StubServer.reset();
		loginAs(RuntimeEnvironment.getApplication(), user);
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_product).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		View tab = main.findViewById(R.id.cp_lv);
		// bt_back sits outside cp_lv, so the loop climbs from the list to the first ancestor that
		// contains it.
		while (tab.findViewById(R.id.bt_back) == null) {
			tab = (View) tab.getParent();
		}
		tab.findViewById(R.id.bt_back).performClick();
		// The next screen starts only after the server answers, so the test waits until an intent
		// is queued before taking it.
		waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
		Intent next = shadowOf(main).getNextStartedActivity();
		waitForReplies(); // the scheme tab's profile and the product tab's goods, ads and categories
		return next.getComponent().getShortClassName() + " " + next.getStringExtra("status");
	}

	@Test
	public void promoteLeadsByTheServersAnswer() throws Exception {
		assertEquals(".mine.ApplyFenXiaoActivity null", promote("小美"));
		assertEquals(".mine.DLActivity null", promote("李华"));
		assertEquals(".mine.FenXiaoActivity 67", promote("王芳"));
	}
}
