/*
 * Pays an unpaid order through PayActivity, opened the way My Orders opens it: from the unpaid
 * tab's single row, for a result. The intent field keeps that request, so the test can hand
 * PayActivity's result back to MyOrderActivity as the system would, which makes the tab reload.
 * One test pays from the balance and checks both the stored balance and the now empty tab. The
 * other goes through Alipay, first unpaid and then forced paid, and then through WeChat once a
 * WeChat package is installed, expecting a prepay request.
 */
package cn.zenlalio.yinhuatang.myorderfragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.mine.MyOrderActivity;
import cn.zenlalio.yinhuatang.mine.MyOrderActivityTest;
import stubserver.OrderApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
	/**
	 * The request intent from the last pay() call. receiveResult needs it to match the result to
	 * the request.
	 */
	private Intent intent;

	/** PayActivity as the unpaid tab's row click opens it, with the default address shown. */
	PayActivity pay(MyOrderActivity a) {
		// wait_pay_iv switches My Orders to page 1, which must show exactly one order.
		a.findViewById(R.id.wait_pay_iv).performClick();
		MyOrderActivityTest.tap(MyOrderActivityTest.orders(a, 1, 1), 0);
		// The row starts PayActivity for a result, so its intent is taken from the for-result
		// record.
		intent = shadowOf(a).getNextStartedActivityForResult().intent;
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		// An empty name field means the default address has not loaded yet.
		TestSupport.waitUntil(() -> ((TextView) pay.findViewById(R.id.js_xm_tv)).length() > 0);
		// Advances the main looper clock by two seconds, so delayed posts made after the load have
		// run before the test taps anything.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return pay;
	}

	@Test
	public void paysFromTheBalanceAndTheTabEmpties() throws Exception {
		MyOrderActivity a = MyOrderActivityTest.open("小美");
		// The balance is raised on the server before PayActivity loads it, so it covers the order.
		StubServer.user("1").put("accountmoney", "300.00");
		PayActivity pay = pay(a);
		pay.findViewById(R.id.js_qb_iv).performClick();
		pay.findViewById(R.id.js_pay_btn).performClick();
		TestSupport.waitUntil(pay::isFinishing);
		// The balance drops from 300.00 to 93.00, so the order total is 207.00.
		assertEquals("93.00", StubServer.user("1").getString("accountmoney"));
		// Passes PayActivity's result code and data back to My Orders, the same path the system
		// takes when the payment screen finishes.
		shadowOf(a).receiveResult(intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
		View page = MyOrderActivityTest.page(a, 1);
		TestSupport.waitUntil(() -> page.findViewById(R.id.shopping_cart_ll).getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, ((ListView) page.findViewById(R.id.lv_item1)).getChildCount()); // the paid order's row is gone
	}

	@Test
	public void alipayAnswersUnpaidUnlessSetPaidAndWechatGetsAPrepayOrder() throws Exception {
		MyOrderActivity a = MyOrderActivityTest.open("小美");
		PayActivity pay = pay(a);
		pay.findViewById(R.id.js_pay_btn).performClick();
		// Without setNextPaid, the Alipay answer is unpaid and the screen stays open with a
		// failure toast.
		TestSupport.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		PayTask.setNextPaid();
		// Lets delayed work from the failed attempt run before the second attempt.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pay.findViewById(R.id.js_pay_btn).performClick();
		TestSupport.waitUntil(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		// Order 4 is the order being paid, and its status becomes "3" once the payment is
		// confirmed.
		assertEquals("3", OrderApi.orders().getJSONObject(4).getString("orderStatus"));

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// Registers a package named com.tencent.mm with the shadow package manager, so the app
		// sees WeChat as installed.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		// Resets the orders so the order paid above is unpaid again and appears once more in the
		// unpaid tab.
		OrderApi.reset();
		pay = pay(a);
		pay.findViewById(R.id.js_wx_iv).performClick();
		// The earlier request is kept by reference, so the wait below ends on the first new
		// request.
		Object before = WXAPIFactory.getLastReq();
		pay.findViewById(R.id.js_pay_btn).performClick();
		TestSupport.waitUntil(() -> WXAPIFactory.getLastReq() != before);
		assertEquals("wx5_20700", ((PayReq) WXAPIFactory.getLastReq()).prepayId);
	}
}
