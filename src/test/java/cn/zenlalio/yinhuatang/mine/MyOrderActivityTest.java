/*
 * Opens My Orders from the Mine tab and checks each state tab, the empty tab's shortcut to
 * shopping, and cancel and delete on the all-orders tab. It also checks behaviour when the stub
 * server is made to fail. The helpers are public for other tests: page reaches a tab's view,
 * orders waits for a list to settle, and tap sends real touches to a row's child. Each opening of
 * a user also calls OrderApi.reset, so order data starts fresh.
 */
package cn.zenlalio.yinhuatang.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.fragment.MineFragmentTest;
import stubserver.OrderApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MyOrderActivityTest {

	/** The view of page i of My Orders. */
	public static View page(MyOrderActivity a, int i) {
		// Page indices follow the pager: 0 is the all-orders page, and 1 to 4 follow the order of
		// TABS.
		return ((FragmentPagerAdapter) ((ViewPager) a.findViewById(R.id.viewPager)).getAdapter()).getItem(i).getView();
	}

	/** Waits until page i lists n orders (and the first page, which loads on opening, has its own) and returns its list. */
	public static ListView orders(MyOrderActivity a, int i, int n) {
		ListView lv = (ListView) page(a, i).findViewById(R.id.lv_item1);
		// A matching row count is not enough: waitForReplies then drains outstanding requests,
		// such as page 0's own load, so no late reply changes the list after return.
		TestSupport.waitUntil(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == n);
		TestSupport.waitForReplies();
		return lv;
	}

	/** Touches order row i of a list with a finger (down, then up) on its amount, away from its product lines. */
	public static void tap(ListView lv, int i) {
		tap(lv, i, R.id.tv_yunfei);
	}

	/** Touches order row i of a list with a finger on its (first) view id, e.g. tv_pro_name: its first product line. */
	public static void tap(ListView lv, int i, int id) {
		// The child index is relative to the first visible row, so row i must be on screen.
		View amount = lv.getChildAt(i - lv.getFirstVisiblePosition()).findViewById(id);
		int[] at = new int[2], list = new int[2];
		amount.getLocationInWindow(at);
		lv.getLocationInWindow(list);
		// Coordinates are relative to the list and centred on the target view. For example, a view
		// at window x 120, width 80, in a list at x 20 gives x = 120 - 20 + 40 = 140.
		float x = at[0] - list[0] + amount.getWidth() / 2f, y = at[1] - list[1] + amount.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		lv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// Idling past the pressed-state duration lets callbacks the list posted after the touch
		// run before the caller checks their effect.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getPressedStateDuration() + 50));
	}

	/** My Orders as the Mine tab's order row opens it. */
	public static MyOrderActivity open(String user) throws Exception {
		return opened(user).get();
	}

	static ActivityController<MyOrderActivity> opened(String user) throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), user);
		OrderApi.reset();
		Activity main = MineFragmentTest.mineTab(null);
		main.findViewById(R.id.rl_myorder).performClick();
		// setup runs the activity up to resumed. The controller is returned so a test can drive
		// the lifecycle further.
		return Robolectric.buildActivity(MyOrderActivity.class, shadowOf(main).getNextStartedActivity()).setup();
	}

	@Test
	public void eachTabListsTheOrdersInItsState() throws Exception {
		MyOrderActivity a = open("小美");
		orders(a, 0, 5);
		int[] tabs = { R.id.wait_pay_iv, R.id.wait_evalate_iv, R.id.wait_send_iv, R.id.recived_iv };
		String[] labels = { "立即支付", "查看商品", "确认收货", "评价商品" };
		for (int i = 0; i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			// Each state tab shows exactly one of 小美's orders, and the button label on it
			// identifies the state.
			ListView lv = orders(a, i + 1, 1);
			assertEquals(labels[i], ((TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.bt_g)).getText());
		}
	}

	/** The tabs after 全部, then 全部 again: each click loads its page's orders. */
	static final int[] TABS = { R.id.wait_pay_iv, R.id.wait_evalate_iv, R.id.wait_send_iv, R.id.recived_iv, R.id.rb_quanbu };

	/** Makes the server answer every request with this HTTP status and body, until StubServer.reset(). */
	static void serverAnswers(int code, String body) {
		// The stub keeps its HttpServer as the first element of an array stored under the system
		// property key stubserver. Replacing the root context redirects every path.
		HttpServer http = (HttpServer) ((Object[]) System.getProperties().get("stubserver"))[0];
		http.removeContext("/");
		http.createContext("/", x -> {
			// The length comes from body.length(), which counts chars; it equals the byte count
			// for ASCII bodies like the ones passed here.
			x.sendResponseHeaders(code, body.length());
			x.getResponseBody().write(body.getBytes());
			x.close();
		});
	}

	@Test
	public void tabsLeftBeforeTheirFailedRepliesDoNotCrash() throws Exception {
		ActivityController<MyOrderActivity> c = opened("小美");
		orders(c.get(), 0, 5);
		serverAnswers(500, "{}");
		try {
			for (int tab : TABS) {
				c.get().findViewById(tab).performClick();
			}
			// Destroying the activity while failed replies are still pending, then draining them,
			// checks that callbacks reaching a dead screen do not throw.
			c.pause().stop().destroy();
			TestSupport.waitForReplies();
		} finally {
			// Restores the stub's normal handlers even if a click throws, so later tests are
			// unaffected.
			StubServer.reset();
		}
	}

	@Test
	public void aReplyWithoutAStatusClosesTheLoadingDialog() throws Exception {
		MyOrderActivity a = open("小美");
		orders(a, 0, 5);
		serverAnswers(200, "{}");
		try {
			for (int tab : TABS) {
				a.findViewById(tab).performClick();
				TestSupport.waitForReplies();
				// A 200 reply of an empty JSON object carries no status, yet after each tab's
				// reply the loading dialog must be closed.
				assertFalse(ShadowDialog.getLatestDialog().isShowing());
			}
		} finally {
			StubServer.reset();
		}
	}

	@Test
	public void anEmptyTabGoesShopping() throws Exception {
		MyOrderActivity a = open("李华");
		a.findViewById(R.id.recived_iv).performClick();
		View page = page(a, 4);
		TestSupport.waitUntil(() -> page.findViewById(R.id.shopping_cart_ll).getVisibility() == View.VISIBLE);
		TestSupport.waitForReplies(); // the first page's orders
		page.findViewById(R.id.goto_gg_btn).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// The shortcut sends the main screen an is_shopcast flag and closes My Orders.
		assertTrue(next.getBooleanExtra("is_shopcast", false));
		assertTrue(a.isFinishing());
	}

	@Test
	public void allTabCancelsAndDeletesOrdersUntilTheLoginExpires() throws Exception {
		MyOrderActivity a = open("小美");
		ListView lv = orders(a, 0, 5);
		// Row 0 is unpaid, so its delete button reads as cancel.
		View unpaid = lv.getAdapter().getView(0, null, lv);
		assertEquals("取消订单", ((TextView) unpaid.findViewById(R.id.bt_delete)).getText());
		unpaid.findViewById(R.id.bt_delete).performClick();
		// The row is removed once the server confirms.
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() == 4);
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());

		// A fresh server-side login makes the app's token stale. The delete is refused with the
		// expired-session toast, and the list keeps its 4 rows.
		StubServer.login("小美");
		lv.getAdapter().getView(3, null, lv).findViewById(R.id.bt_delete).performClick();
		TestSupport.waitUntil(() -> "会话登录已过期，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, lv.getAdapter().getCount());
	}
}
