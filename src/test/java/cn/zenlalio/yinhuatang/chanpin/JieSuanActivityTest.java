/*
 * Drives the checkout screen JieSuanActivity, opened with one cart item of two units at 128 for a
 * total of 256, for a logged-in user whose balance is set on the stub server. open() resets the
 * server and waits until the balance and the default address are shown; pay() selects a payment
 * method and presses pay. One test edits the address through EditAddressActivity and hands its
 * result back. The other tries Alipay, WeChat and wallet payment in turn, including failure and
 * low-balance cases.
 */
package cn.zenlalio.yinhuatang.chanpin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.time.Duration;
import java.util.ArrayList;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.dao.CartDao;
import stubserver.OrderApi;
import stubserver.ProductApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class JieSuanActivityTest {

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks pay (past the fast-click guard) and waits for the toast. */
	static void pay(Activity a, int way, String toast) {
		// Advancing the main looper by two seconds clears the fast-click window left by the
		// previous press; without it, the second and later pay clicks in a test would be ignored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		a.findViewById(way).performClick();
		a.findViewById(R.id.js_pay_btn).performClick();
		// A null toast is for methods that show none, such as WeChat, where the caller waits on
		// something else.
		if (toast != null) {
			TestSupport.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	/** Opened as GoodsDetailActivity's buy-now does, logged in as 小美 with the given balance. */
	static Activity open(String balance) throws Exception {
		StubServer.reset();
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		// The balance is set on the server user before the screen opens, and open then waits until
		// tv_yue shows that same value.
		StubServer.user("1").put("accountmoney", balance);
		CartDao item = new CartDao();
		item.setId(1);
		item.setNum(2);
		item.setName("玫瑰保湿精华");
		item.setProductPrice("128");
		item.setFreight("0");
		ArrayList<CartDao> items = new ArrayList<CartDao>();
		items.add(item);
		// 256 is 2 × 128 with freight "0", matching the item above.
		Intent intent = new Intent().putParcelableArrayListExtra("checkCartDaos", items).putExtra("total_price", "256");
		Activity a = Robolectric.buildActivity(JieSuanActivity.class, intent).setup().get();
		// The screen is ready only when both the balance and the default address, the one ending
		// in 体育西路1号, are shown.
		TestSupport.waitUntil(() -> text(a, R.id.tv_yue).equals(balance) && text(a, R.id.js_dz_tv).endsWith("体育西路1号"));
		return a;
	}

	@Test
	public void editingTheAddressFillsTheOrderAndKeepsItTheDefault() throws Exception {
		Activity a = open("0");
		a.findViewById(R.id.js_bj_btn).performClick();
		IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
		Activity e = Robolectric.buildActivity(EditAddressActivity.class, edit.intent).setup().get();
		e.findViewById(R.id.rl_manageadd).performClick();
		shadowOf(e).receiveResult(shadowOf(e).getNextStartedActivityForResult().intent, 1, new Intent().putExtra("name", "广东省广州市天河区"));
		((EditText) e.findViewById(R.id.add_address_detail_et)).setText("体育西路2号");
		e.findViewById(R.id.bt_baocun_add).performClick();
		TestSupport.waitUntil(e::isFinishing);
		// The edit screen's result is passed back by hand; Robolectric does not deliver a finished
		// activity's result to the activity that started it.
		shadowOf(a).receiveResult(edit.intent, shadowOf(e).getResultCode(), shadowOf(e).getResultIntent());
		assertEquals("广东省广州市天河区体育西路2号", text(a, R.id.js_dz_tv));
		assertEquals("0", ProductApi.addresses("1").getJSONObject(0).getString("default"));
	}

	@Test
	public void showsBalanceAndAddressThenPaysEachWay() throws Exception {
		Activity a = open("100");
		// The quantity view shows 2, the num of the single CartDao.
		assertEquals("2", text(a, R.id.jiesuan_single_num_tv));

		// Without PayTask.setNextPaid the Alipay call fails, so the first press must toast 支付失败;
		// setNextPaid then lets the next press succeed.
		pay(a, R.id.js_zfb_iv, "支付失败");
		PayTask.setNextPaid();
		pay(a, R.id.js_zfb_iv, "支付成功");
		// WeChat pay shows no toast; the check is that the last request sent through WXAPIFactory
		// is a PayReq carrying the expected prepay id.
		pay(a, R.id.js_wx_iv, null);
		TestSupport.waitUntil(() -> WXAPIFactory.getLastReq() instanceof PayReq && ((PayReq) WXAPIFactory.getLastReq()).prepayId.equals("wx9_25600"));
		// A balance of 100 against a total of 256 must be refused with 余额不足; raising it to 300 on
		// the server lets the next attempt succeed.
		pay(a, R.id.js_qb_iv, "余额不足");
		StubServer.user("1").put("accountmoney", "300");
		pay(a, R.id.js_qb_iv, "支付成功");
		TestSupport.waitUntil(a::isFinishing);
		JSONArray orders = OrderApi.orders();
		// After the wallet payment, the order list has ten entries, the new one at index 9 has
		// status "3", and the balance is 300 − 256 = 44.
		assertEquals("10 3 44", orders.length() + " " + orders.getJSONObject(9).getString("orderStatus") + " "
				+ StubServer.user("1").getString("accountmoney"));
	}
}
