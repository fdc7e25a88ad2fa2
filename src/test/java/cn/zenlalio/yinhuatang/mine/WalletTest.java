/*
 * Covers the wallet, recharge, income and withdrawal screens for a user whose account shows
 * 120.50, against a stub server that is reset before every test. A screen is reached either from
 * its Mine tab row, where the started intent is checked first, or by building it directly. The
 * screen in use is kept in the activity field that the text, click and wait helpers all read.
 * PayTask.setNextPaid and WXAPIFactory.getLastReq let the tests steer and observe the two payment
 * paths. The recharge and user records the stub keeps are read back to check what the screens
 * sent.
 */
package cn.zenlalio.yinhuatang.mine;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.fragment.MineFragmentTest;
import stubserver.StubServer;
import stubserver.WalletApi;

/** My wallet, recharge, my income and withdrawal, from the Mine tab (李华: account 120.50). */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {
	/**
	 * The screen under test. It is set by fromMine or start, and every helper below dereferences
	 * it, so one of those two must run first.
	 */
	private Activity activity;

	@Before
	public void login() throws Exception {
		// Clears the recharges, balances and logins that earlier tests left on the server before
		// logging in again.
		StubServer.reset();
		loginAs(RuntimeEnvironment.getApplication(), "李华");
	}

	/** As the Mine tab's row starts it. */
	private void fromMine(int row, Class<? extends Activity> c) {
		Activity main = MineFragmentTest.mineTab(null);
		main.findViewById(row).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(c.getName(), intent.getComponent().getClassName());
		// Building from the started intent passes along any extras the Mine tab put on it.
		activity = Robolectric.buildActivity(c, intent).setup().get();
	}

	private void start(Class<? extends Activity> c) {
		activity = Robolectric.buildActivity(c).setup().get();
	}

	private String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	static String cell(ListView lv, int row, int id) {
		return ((TextView) lv.getAdapter().getView(row, null, lv).findViewById(id)).getText().toString();
	}

	private void waitText(int id, String expected) {
		waitUntil(() -> text(id).equals(expected));
	}

	private void click(int id) {
		// Clears earlier toasts, so waitToast only sees a toast raised by this click.
		ShadowToast.reset();
		activity.findViewById(id).performClick();
	}

	private void waitToast(String expected) {
		// Waits for any toast and then asserts its exact text, so a wrong message fails at once
		// instead of timing out.
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(expected, ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void myWalletShowsBalanceAndRechargesAndLeadsToRecharge() {
		fromMine(R.id.rl_pack, MyPakgeActivity.class);
		waitText(R.id.tv_money, "￥ 120.50元");
		ListView lv = (ListView) activity.findViewById(R.id.lv_cz);
		waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("￥1000", cell(lv, 0, R.id.cz_je));
		assertEquals("支付宝", cell(lv, 0, R.id.cz_qd));
		click(R.id.bt_YECZ);
		assertEquals(CZActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void rechargeByAlipayUnpaidThenPaidAndByWeChat() throws Exception {
		start(CZActivity.class);
		waitText(R.id.tv_ye, "￥ 120.50元");
		click(R.id.js_zfb_iv);
		click(R.id.bt_cz);
		// Without setNextPaid, the Alipay path answers unpaid, and the screen says the payment
		// failed.
		waitToast("支付失败");
		activity.findViewById(R.id.rb_2).performClick();
		// rb_2 selects the recharge whose tip reads "pay 2000, get 5500 back".
		assertEquals("温馨提示:冲2000返5500", text(R.id.tv_type));
		PayTask.setNextPaid();
		click(R.id.bt_cz);
		waitToast("支付成功");
		// The balance is 120.50 + 2000 = 2120.50. It rises by the amount paid, not by the amount
		// named in the tip.
		waitText(R.id.tv_ye, "￥ 2120.50元");

		activity.findViewById(R.id.rb_3).performClick();
		click(R.id.js_wx_iv);
		click(R.id.bt_cz);
		// The WeChat path ends in a PayReq whose prepayId comes from the server's answer to the
		// recharge of the rb_3 amount.
		waitUntil(() -> WXAPIFactory.getLastReq() instanceof PayReq && ((PayReq) WXAPIFactory.getLastReq()).prepayId.equals("wxCZ7_285000"));
		JSONObject wx = WalletApi.recharges().getJSONObject(6);
		// Recharge record 6 is the WeChat one: 2850, type 微信, and still unpaid, because no WeChat
		// callback has arrived.
		assertEquals("2850 微信 0", wx.get("rechargemoney") + " " + wx.get("rechargetype") + " " + wx.get("paid"));
		// Records 4 and 5 are the two Alipay attempts, the first unpaid and the second paid.
		assertEquals("0 1", WalletApi.recharges().getJSONObject(4).get("paid") + " " + WalletApi.recharges().getJSONObject(5).get("paid"));
	}

	@Test
	public void rechargeWithAnExpiredLoginSaysSo() throws Exception {
		start(CZActivity.class);
		waitText(R.id.tv_ye, "￥ 120.50元");
		// Logging the same user in again on the server side leaves the screen with a login the
		// server no longer accepts, which is the case this test exercises.
		StubServer.login("李华");
		click(R.id.bt_cz);
		waitToast("登录已失效，请重新登录");
	}

	@Test
	public void myIncomeShowsCommissionAndWithdrawalsAndLeadsToWithdraw() {
		fromMine(R.id.rl_income, IncomeActivity.class);
		waitText(R.id.tv_money, "120.50");
		waitUntil(() -> ((ListView) activity.findViewById(R.id.lv_tx)).getAdapter() != null);
		ListView lv = (ListView) activity.findViewById(R.id.lv_tx);
		assertEquals("￥50 已到账", cell(lv, 0, R.id.cz_je) + " " + cell(lv, 0, R.id.cz_qd));
		click(R.id.bt_tx);
		// The withdraw screen is started through the application context, so the intent is read
		// from the application's shadow rather than the activity's.
		assertEquals(TXActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
	}

	private void fill(String money, String bank, String card) {
		((EditText) activity.findViewById(R.id.et_je)).setText(money);
		((EditText) activity.findViewById(R.id.et_card_bank)).setText(bank);
		((EditText) activity.findViewById(R.id.et_card_number)).setText(card);
		// fill always ends with a click, which also clears earlier toasts.
		click(R.id.bt_tx);
	}

	@Test
	public void withdrawChecksFieldsAndCommission() throws Exception {
		start(TXActivity.class);
		waitText(R.id.tv_ye, "￥ 120.50元");
		fill("0", "工商银行", "6222");
		// The three field checks run on the device before any request, so their toasts can be read
		// at once without waiting.
		assertEquals("提现金额不能为0", ShadowToast.getTextOfLatestToast());
		fill("20", "", "6222");
		assertEquals("银行名称不能为空!", ShadowToast.getTextOfLatestToast());
		fill("20", "工商银行", "");
		assertEquals("银行卡号不能为空!", ShadowToast.getTextOfLatestToast());
		fill("200", "工商银行", "6222");
		// A withdrawal of 200 is more than the 120.50 commission, and the server refuses it.
		waitToast("佣金不足,提现失败!!!");
		fill("20.50", "工商银行", "6222");
		waitToast("提交成功!!!");
		// After a successful submit, all three fields are cleared.
		assertEquals("", text(R.id.et_je) + text(R.id.et_card_bank) + text(R.id.et_card_number));
		// The stored balance is 120.50 - 20.50 = 100.00, kept as text with two decimals.
		assertEquals("100.00", StubServer.user("2").getString("accountmoney"));
	}
}
