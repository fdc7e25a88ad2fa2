/*
 * Tests the product tab of MainActivity, the fragment tagged "pf". The tab loads goods, categories
 * and an ad pager that slides on a timer, and opens the detail or list screen from each. Its cart
 * and promote buttons lead to login until a user logs in. Other tests hold back or fail stub
 * endpoints, checking that replies after the activity is destroyed do nothing and that a failed
 * categories request still closes the loading dialog. next() asserts the class of the next started
 * intent and returns that intent.
 */
package cn.zenlalio.yinhuatang.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.time.Duration;
import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.chanpin.GoodsDetailActivity;
import cn.zenlalio.yinhuatang.chanpinliebiao.ChanPinLieBiaoActivity;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.shopcast.ShopCastActivity;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ProductFragmentTest {

	static Intent next(FragmentActivity host, Class<?> expected) {
		Intent i = shadowOf(host).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A test's own endpoints go. */
	@After
	public void tearDown() throws Exception {
		StubServer.reset();
	}

	/** The product tab from MainActivity's bottom bar, logged out. */
	@Test
	public void homeShowsAdsCategoriesAndGoodsAndOpensThem() {
		TestSupport.startServer();
		FragmentActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.findViewById(R.id.rb_product).performClick();
		// Running pending transactions creates the fragment and its view before it is looked up by
		// tag.
		host.getSupportFragmentManager().executePendingTransactions();
		ProductFragment f = (ProductFragment) host.getSupportFragmentManager().findFragmentByTag("pf");
		View v = f.getView();
		ListView goods = (ListView) v.findViewById(R.id.cp_lv);
		GridView kinds = (GridView) v.findViewById(R.id.gv_variety);
		ViewPager ads = (ViewPager) v.findViewById(R.id.adv_pager);
		// The adapters are null until their replies land, so all three sources are awaited before
		// any count is checked.
		TestSupport.waitUntil(() -> goods.getAdapter().getCount() == 3 && kinds.getAdapter() != null && ads.getAdapter() != null);
		assertEquals(3, kinds.getAdapter().getCount());
		assertEquals(4, ads.getAdapter().getCount()); // two ads and a copy at each end
		// A short idle lets the pager lay out its pages at position 1, the first real ad after the
		// leading copy.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertTrue(ads.getChildCount() > 0);
		assertEquals(1, ads.getCurrentItem());
		// Starting at 1, the first tick moves to 2 and the second to 3, the trailing copy, from
		// which the pager returns to 1.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10)); // two slides of setTime() 5000 ms
		assertEquals(1, ads.getCurrentItem()); // past the copy of the first ad, back to the first ad itself

		// Clicking the pager's first child page must open goods "1".
		ads.getChildAt(0).performClick();
		assertEquals("1", next(host, GoodsDetailActivity.class).getStringExtra("gg_id"));
		// Row 0 of the goods list is goods "3", and is_cp marks it as opened from this list.
		goods.performItemClick(null, 0, 0);
		Intent row = next(host, GoodsDetailActivity.class);
		assertEquals("3", row.getStringExtra("gg_id"));
		assertTrue(row.getBooleanExtra("is_cp", false));
		// The category at position 1 opens the list with id "2".
		kinds.performItemClick(null, 1, 1);
		assertEquals("2", next(host, ChanPinLieBiaoActivity.class).getStringExtra("id"));

		v.findViewById(R.id.im_title).performClick();
		next(host, LoginActivity.class);
		// bt_back is the promote button; logged out, it also goes to login.
		v.findViewById(R.id.bt_back).performClick();
		next(host, LoginActivity.class);
		// The same fragment, not rebuilt, must now treat the user as logged in and open
		// ShopCastActivity.
		TestSupport.loginAs(host, "小美"); // back from the login screen, the tab knows the user
		v.findViewById(R.id.im_title).performClick();
		next(host, ShopCastActivity.class);

		// the orders screens' "go shopping" (is_shopcast) opens MainActivity on this tab
		MainActivity shop = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("is_shopcast", true)).setup().get();
		// With is_shopcast, the product tab is already visible right after setup, without a tab
		// click.
		assertTrue(shop.getSupportFragmentManager().findFragmentByTag("pf").isVisible());
		TestSupport.waitForReplies(); // its goods, ads and categories
	}

	/** MainActivity past its first tab's profile request, on the product tab. */
	private static ActivityController<MainActivity> productTab() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		TestSupport.waitForReplies();
		c.get().findViewById(R.id.rb_product).performClick();
		c.get().getSupportFragmentManager().executePendingTransactions();
		return c;
	}

	@Test
	public void errorRepliesAfterTheUserLeftShowNothing() {
		TestSupport.startServer();
		// The latch holds all three replies until the activity has been destroyed; each then
		// fails, so the error handling runs against a dead screen, and the test passes if nothing
		// throws.
		CountDownLatch left = new CountDownLatch(1);
		for (String api : new String[] { "get_Adviser", "get_top_Adviser", "GetAllData" }) {
			StubServer.api(api, r -> {
				left.await();
				throw StubServer.fail(StubServer.FAIL, "稍后再试");
			});
		}
		// The screen is torn down while the three requests are still blocked.
		productTab().pause().stop().destroy();
		left.countDown();
		TestSupport.waitForReplies();
	}

	@Test
	public void aFailedCategoriesRequestClosesTheLoadingDialog() {
		TestSupport.startServer();
		// Throwing an Error breaks the categories request without a normal error reply; the
		// loading dialog must still close, and the goods and ads, which are served normally, must
		// still fill.
		StubServer.api("GetAllData", r -> { throw new Error("the connection drops"); });
		View v = productTab().get().findViewById(R.id.fl);
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		TestSupport.waitForReplies();
		assertFalse(loading.isShowing());
		assertEquals(3, ((ListView) v.findViewById(R.id.cp_lv)).getAdapter().getCount());
		assertNotNull(((ViewPager) v.findViewById(R.id.adv_pager)).getAdapter());
	}
}
