package cn.zenlalio.yinhuatang.myorderfragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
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
import cn.zenlalio.yinhuatang.dao.CartDao;
import stubserver.OrderApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {

	@Before
	public void unpaidOrder() throws Exception {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		OrderApi.reset();
	}

	/** PayActivity for order 5 as WaitPayFragment2's row click opens it, its default address shown. */
	static PayActivity open() {
		ArrayList<CartDao> items = new ArrayList<CartDao>();
		CartDao c = new CartDao();
		c.setId(5);
		c.setNum(1);
		c.setName("玫瑰保湿精华");
		c.setProductPrice("128.00");
		c.setFreight("0");
		items.add(c);
		Intent intent = new Intent().putParcelableArrayListExtra("listdao", items).putExtra("sendee", "小美").putExtra("phoneNumber", "13800000001")
				.putExtra("address", "上海").putExtra("count", "共2件商品").putExtra("ispay", true).putExtra("orderId", "5").putExtra("price", "207.00");
		PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
		TestSupport.waitUntil(() -> ((TextView) pay.findViewById(R.id.js_xm_tv)).length() > 0);
		return pay;
	}

	@Test
	public void paysFromTheBalance() throws Exception {
		StubServer.user("1").put("accountmoney", "300.00");
		PayActivity pay = open();
		pay.findViewById(R.id.js_qb_iv).performClick();
		pay.findViewById(R.id.js_pay_btn).performClick();
		TestSupport.waitUntil(pay::isFinishing);
		assertTrue(shadowOf(pay).getResultIntent().getBooleanExtra("iscg", false));
		assertEquals("93.00", StubServer.user("1").getString("accountmoney"));
		assertEquals("3", OrderApi.orders().getJSONObject(4).getString("orderStatus"));
	}

	@Test
	public void alipayAnswersUnpaidUnlessSetPaidAndWechatGetsAPrepayOrder() throws Exception {
		PayActivity pay = open();
		pay.findViewById(R.id.js_pay_btn).performClick();
		TestSupport.waitUntil(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		PayTask.setNextPaid();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pay.findViewById(R.id.js_pay_btn).performClick();
		TestSupport.waitUntil(pay::isFinishing);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
		assertEquals("3", OrderApi.orders().getJSONObject(4).getString("orderStatus"));

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wx);
		OrderApi.reset();
		pay = open();
		pay.findViewById(R.id.js_wx_iv).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		pay.findViewById(R.id.js_pay_btn).performClick();
		TestSupport.waitUntil(() -> WXAPIFactory.getLastReq() != null);
		assertEquals("wx5_20700", ((PayReq) WXAPIFactory.getLastReq()).prepayId);
	}
}
