/*
 * Exercises GoodsDetailActivity for product "1". Logged out, the add-to-cart button sends the user
 * to LoginActivity. Logged in, the screen shows name, price, shipping and review count, adds the
 * product to the server cart, builds the buy-now intent and opens the full review list. open()
 * waits until the name view is filled, which marks the product reply as applied.
 */
package cn.zenlalio.yinhuatang.chanpin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.dao.CartDao;
import cn.zenlalio.yinhuatang.envaluted.MoreEnvalutedActivity;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import stubserver.ProductApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class GoodsDetailActivityTest {

	static Activity open(String id) {
		Activity a = Robolectric.buildActivity(GoodsDetailActivity.class, new Intent().putExtra("gg_id", id)).setup().get();
		// The name view stays empty until the product reply is shown, so a non-empty name means
		// every detail field can be read.
		TestSupport.waitUntil(() -> ((TextView) a.findViewById(R.id.goods_name_tv)).length() > 0);
		return a;
	}

	@Test
	public void addsToCartBuysNowAndShowsAllReviews() throws Exception {
		StubServer.reset();
		// This first screen is opened logged out; a fresh screen is opened after loginAs for the
		// logged-in checks.
		Activity out = open("1");
		out.findViewById(R.id.add_gwc_ll).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(out).getNextStartedActivity().getComponent().getClassName());

		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		Activity a = open("1");
		assertEquals("玫瑰保湿精华 ￥128 包邮 全部评价(2)", ((TextView) a.findViewById(R.id.goods_name_tv)).getText() + " "
				+ ((TextView) a.findViewById(R.id.goods_price_tv)).getText() + " " + ((TextView) a.findViewById(R.id.goods_by_btn)).getText()
				+ " " + ((TextView) a.findViewById(R.id.goods_num_tv)).getText());
		a.findViewById(R.id.add_gwc_ll).performClick();
		TestSupport.waitUntil(() -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
		// ProductApi.cart("1") lists the user's cart on the server; its first entry must be
		// product id "1".
		assertEquals("1", ProductApi.cart("1").getString(0));

		a.findViewById(R.id.gotopay_btn).performClick();
		Intent pay = shadowOf(a).getNextStartedActivity();
		ArrayList<CartDao> items = pay.getParcelableArrayListExtra("checkCartDaos");
		// Buy now passes a single CartDao with id 1 and quantity 1, with total_price "128", one
		// unit at ￥128.
		assertEquals("1 1 128", items.get(0).getId() + " " + items.get(0).getNum() + " " + pay.getStringExtra("total_price"));

		a.findViewById(R.id.goods_detail_all_pl_rl).performClick();
		Intent reviews = shadowOf(a).getNextStartedActivity();
		// The reviews intent carries the product id as an int extra, not as a string the way gg_id
		// does.
		assertEquals(1, reviews.getIntExtra("id", 0));
		Activity r = Robolectric.buildActivity(MoreEnvalutedActivity.class, reviews).setup().get();
		TestSupport.waitUntil(() -> ((TextView) r.findViewById(R.id.moreenvaluted_tv)).length() > 0);
		// The count view and the list both reflect the two reviews counted on the detail screen as
		// 全部评价(2).
		assertEquals("2", ((TextView) r.findViewById(R.id.moreenvaluted_tv)).getText().toString());
		assertEquals(2, ((ListView) r.findViewById(R.id.moreenvaluted_lv)).getAdapter().getCount());
	}
}
