/*
 * Opens an order's detail screen, WaitGoodsActivity, from a row of a My Orders tab and checks what
 * each order state shows. A shipped order lists its logistics entries and can be marked received,
 * which restarts My Orders with one more order on the received page. The tests that edit OrderApi
 * records change an order's status before the tabs load, so each tab reads the changed state.
 * Tests that leave a request outstanding wait for the replies before ending.
 */
package cn.zenlalio.yinhuatang.myorderfragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.mine.MyOrderActivity;
import cn.zenlalio.yinhuatang.mine.MyOrderActivityTest;
import stubserver.OrderApi;

@RunWith(RobolectricTestRunner.class)
public class WaitGoodsActivityTest {

	/** The order detail that a row click on page (tab) of My Orders opens. */
	static WaitGoodsActivity detail(MyOrderActivity a, int tab, int page) {
		// The tab button selects the page that is read on the next line, and that page must show
		// exactly one order.
		a.findViewById(tab).performClick();
		MyOrderActivityTest.tap(MyOrderActivityTest.orders(a, page, 1), 0);
		// The detail screen is started with a plain startActivity, not for a result.
		Intent intent = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity(WaitGoodsActivity.class, intent).setup().get();
	}

	@Test
	public void shippedOrderShowsItsLogisticsAndReceiptMovesItOn() throws Exception {
		WaitGoodsActivity w = detail(MyOrderActivityTest.open("小美"), R.id.wait_send_iv, 3);
		ListView lines = (ListView) w.findViewById(R.id.wait_goods_lv);
		TestSupport.waitUntil(() -> lines.getAdapter() != null);
		// The shipped order has two logistics entries.
		assertEquals(2, lines.getAdapter().getCount());
		// cp_envaluted_btn confirms receipt of the order.
		w.findViewById(R.id.cp_envaluted_btn).performClick();
		TestSupport.waitUntil(w::isFinishing);
		assertEquals("提交成功！", ShadowToast.getTextOfLatestToast());
		// Confirming receipt finishes the detail screen and restarts My Orders. The new instance
		// is built from that intent.
		MyOrderActivity again = Robolectric.buildActivity(MyOrderActivity.class, shadowOf(w).getNextStartedActivity()).setup().get();
		again.findViewById(R.id.recived_iv).performClick();
		// The received page now holds two orders.
		MyOrderActivityTest.orders(again, 4, 2);
	}

	@Test
	public void aProductLineOpensItsOrderWithAllItsItems() throws Exception {
		MyOrderActivity a = MyOrderActivityTest.open("小美");
		OrderApi.orders().getJSONObject(4).put("orderStatus", "3"); // paid: one each of two products
		a.findViewById(R.id.wait_evalate_iv).performClick();
		// The tap lands on the product name view of the row, which opens the whole order and not a
		// single product.
		MyOrderActivityTest.tap(MyOrderActivityTest.orders(a, 2, 2), 0, R.id.tv_pro_name);
		WaitGoodsActivity w = Robolectric.buildActivity(WaitGoodsActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// One each of two products gives a count of "2".
		assertEquals("2", ((TextView) w.findViewById(R.id.jiesuan_single_num_tv)).getText().toString());
		// Waits for the detail screen's outstanding requests before the test ends.
		TestSupport.waitForReplies();
	}

	@Test
	public void anOrderReceivedLeavesTheEmptyReviewTab() throws Exception {
		MyOrderActivity a = MyOrderActivityTest.open("小美");
		OrderApi.orders().getJSONObject(1).put("orderStatus", "4"); // nothing to review
		a.findViewById(R.id.recived_iv).performClick();
		View empty = MyOrderActivityTest.page(a, 4).findViewById(R.id.shopping_cart_ll);
		// With order 1 moved on, the received page has nothing to show and displays its empty
		// view.
		TestSupport.waitUntil(() -> empty.getVisibility() == View.VISIBLE);
		WaitGoodsActivity w = detail(a, R.id.wait_send_iv, 3);
		w.findViewById(R.id.cp_envaluted_btn).performClick();
		TestSupport.waitUntil(w::isFinishing);
		// Selecting the received tab again reloads it after the receipt.
		a.findViewById(R.id.recived_iv).performClick();
		MyOrderActivityTest.orders(a, 4, 1);
		// The empty view hides once the received page has an order.
		assertEquals(View.GONE, empty.getVisibility());
	}

	@Test
	public void paidOrderWaitsForShipping() throws Exception {
		WaitGoodsActivity w = detail(MyOrderActivityTest.open("小美"), R.id.wait_evalate_iv, 2);
		// A paid, unshipped order shows the waiting tip and hides the receipt buttons.
		assertEquals(View.VISIBLE, w.findViewById(R.id.rl_tip).getVisibility());
		assertEquals(View.GONE, w.findViewById(R.id.rl_btn).getVisibility());
		// It has no logistics, which the screen reports with a toast once the lookup answers.
		TestSupport.waitUntil(() -> "该产品暂无物流信息!!!".equals(ShadowToast.getTextOfLatestToast()));
	}
}
