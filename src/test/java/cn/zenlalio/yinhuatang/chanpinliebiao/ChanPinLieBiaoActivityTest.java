/*
 * Tests the product list for category "1". It loads two products, filters them by name through the
 * search box, and toasts 暂无产品 when nothing matches. An empty query restores the full list. A
 * tapped product opens the detail screen, and the title icon opens login or the cart depending on
 * login state. search() types the query, presses the button and waits for the grid to reach the
 * expected size.
 */
package cn.zenlalio.yinhuatang.chanpinliebiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.dao.CPLBDao;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.shopcast.ShopCastActivity;

@RunWith(RobolectricTestRunner.class)
public class ChanPinLieBiaoActivityTest {

	static void search(Activity a, GridView grid, String name, int count) {
		((EditText) a.findViewById(R.id.chanpinliebiao_et)).setText(name);
		a.findViewById(R.id.chanpinliebiao_btn).performClick();
		// Results arrive asynchronously, so the grid's count, not the click, marks when the search
		// has been applied; a count of 0 waits the same way.
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() == count);
	}

	@Test
	public void browsesSearchesAndOpensACategorysGoods() {
		TestSupport.startServer();
		Activity a = Robolectric.buildActivity(ChanPinLieBiaoActivity.class, new Intent().putExtra("id", "1")).setup().get();
		GridView grid = (GridView) a.findViewById(R.id.changpingliebiao_gv);
		TestSupport.waitUntil(() -> grid.getAdapter().getCount() == 2);

		search(a, grid, "竹炭", 1);
		search(a, grid, "口红", 0);
		assertEquals("暂无产品", ShadowToast.getTextOfLatestToast());
		// An empty query brings back both products of the category.
		search(a, grid, "", 2);

		grid.performItemClick(null, 0, 0);
		Intent detail = shadowOf(a).getNextStartedActivity();
		// The item click passes iscplb true together with the CPLBDao itself, whose name
		// identifies the first product.
		assertTrue(detail.getBooleanExtra("iscplb", false));
		assertEquals("竹炭清洁面膜", ((CPLBDao) detail.getSerializableExtra("cplbdao")).getCplb_name());
		a.findViewById(R.id.im_title).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Logging in on the same open screen is enough, because the title click checks login state
		// each time it runs.
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		a.findViewById(R.id.im_title).performClick();
		assertEquals(ShopCastActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}
}
