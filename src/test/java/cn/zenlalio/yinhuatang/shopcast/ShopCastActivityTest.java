/*
 * Exercises the shopping cart screen against the stub server. An empty server cart shows the
 * no_shopping view; a cart filled through ProductApi shows the list after a pause and resume
 * reload, where row checkboxes, plus and minus buttons and the select-all box drive the totals
 * bar. Paying hands the checked items and the total to JieSuanActivity, and deleting empties the
 * server cart. The second test gives the adapter a longer list through refresh and checks that the
 * added row is bound too.
 */
package cn.zenlalio.yinhuatang.shopcast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.adapter.ShopcastAdapter;
import cn.zenlalio.yinhuatang.chanpin.JieSuanActivity;
import cn.zenlalio.yinhuatang.dao.CartDao;
import stubserver.ProductApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ShopCastActivityTest {

	static String totals(Activity a) {
		// the bar's own count: rows hold a shopcast_num_tv of their own
		TextView price = (TextView) a.findViewById(R.id.shopcast_num_price_tv);
		// Returns "<count text> <price text>", e.g. "共1件商品 ￥128".
		return ((TextView) ((View) price.getParent()).findViewById(R.id.shopcast_num_tv)).getText() + " " + price.getText();
	}

	@Test
	public void editsTotalsPaysAndDeletesTheCart() throws Exception {
		// Each test resets the stub server first so cart contents from an earlier test are gone.
		StubServer.reset();
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		ActivityController<ShopCastActivity> c = Robolectric.buildActivity(ShopCastActivity.class).setup();
		Activity a = c.get();
		// With nothing in the server cart the screen settles on the no_shopping view.
		TestSupport.waitUntil(() -> a.findViewById(R.id.no_shopping).getVisibility() == View.VISIBLE);

		// Products 1 and 2 go into the server cart "1"; the screen only sees them once it reloads.
		ProductApi.cart("1").put("1").put("2");
		// Resuming makes the screen fetch the cart again.
		c.pause().resume();
		TestSupport.waitUntil(() -> a.findViewById(R.id.show_cart_ll).getVisibility() == View.VISIBLE);
		ListView lv = (ListView) a.findViewById(R.id.shopcast_lv);
		// Robolectric lays out no list rows by itself; populateItems creates them so getChildAt(0)
		// is a row.
		shadowOf(lv).populateItems();
		View row = lv.getChildAt(0);
		row.findViewById(R.id.cb_choice).performClick();
		// Only row 0 is checked: one item at 128.
		assertEquals("共1件商品 ￥128", totals(a));
		row.findViewById(R.id.plus).performClick();
		row.findViewById(R.id.plus).performClick();
		row.findViewById(R.id.blow).performClick();
		// Plus twice then minus once leaves quantity 2, so the total is 2 × 128 = 256.
		assertEquals("共2件商品 ￥256", totals(a));
		a.findViewById(R.id.shopcast_all_cb).performClick();
		shadowOf(lv).populateItems();
		// Select-all adds the second product: 3 items and 305, so it adds one item at 305 − 256 =
		// 49.
		assertEquals("共3件商品 ￥305", totals(a));

		a.findViewById(R.id.shopcast_pay_btn).performClick();
		// Paying starts JieSuanActivity with the checked items as parcelables under checkCartDaos
		// and the total under total_price.
		Intent pay = shadowOf(a).getNextStartedActivity();
		assertEquals(JieSuanActivity.class.getName(), pay.getComponent().getClassName());
		ArrayList<CartDao> items = pay.getParcelableArrayListExtra("checkCartDaos");
		assertEquals(2, items.size());
		// The first item keeps the quantity 2 set with plus and minus.
		assertEquals(2, items.get(0).getNum());
		// total_price is the bare number, without the currency sign.
		assertEquals("305", pay.getStringExtra("total_price"));

		a.findViewById(R.id.shopcast_del_btn).performClick();
		// Deleting the checked items, here both, empties the server cart and brings the
		// no_shopping view back.
		TestSupport.waitUntil(() -> a.findViewById(R.id.no_shopping).getVisibility() == View.VISIBLE);
		assertEquals(0, ProductApi.cart("1").length());
	}

	@Test
	public void refreshBindsEveryRowOfALongerCart() throws Exception {
		StubServer.reset();
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		ProductApi.cart("1").put("1");
		Activity a = Robolectric.buildActivity(ShopCastActivity.class).setup().get();
		TestSupport.waitUntil(() -> a.findViewById(R.id.show_cart_ll).getVisibility() == View.VISIBLE);
		ListView lv = (ListView) a.findViewById(R.id.shopcast_lv);
		ShopcastAdapter adapter = (ShopcastAdapter) lv.getAdapter();
		// A CartDao with only its price set; the new row's total shows that price, 25.
		CartDao more = new CartDao();
		more.setProductPrice("25");
		// The loaded item stays at row 0 and the new one becomes row 1.
		adapter.refresh(Arrays.asList((CartDao) adapter.getItem(0), more));
		shadowOf(lv).populateItems();
		assertEquals("25", ((TextView) lv.getChildAt(1).findViewById(R.id.shopcast_total_price_tv)).getText());
	}
}
