package cn.zenlalio.yinhuatang.fragment;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitForReplies;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.mine.RecordActivity;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.MySharedPrefence;
import stubserver.StubServer;

/** The Test tab (MainActivity started with isHufu, as 去测试 does) against the simulated tester. */
@RunWith(RobolectricTestRunner.class)
public class TestFragmentTest {
	private final Context app = RuntimeEnvironment.getApplication();
	private MainActivity main;

	@Before
	public void freshProcessAndData() throws Exception {
		MainActivity.currentFlag = 1;
		StubServer.reset();
	}

	private SkinTester openTestTab(String user, String bound, String mac) {
		loginAs(app, user);
		MySPUtils.putString(app, "deviceNumber", bound);
		SkinTester tester = new SkinTester(app, mac);
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isHufu", true)).setup().get();
		return tester;
	}

	private String status() {
		return ((TextView) main.findViewById(R.id.tv_ceshiyi)).getText().toString();
	}

	private void confirmBinding(String mac) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(mac, ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(R.id.positiveButton).performClick();
	}

	@Test
	public void choosesTheRealAge() {
		openTestTab("小美", "", "AA:BB:CC:DD:EE:01");
		main.findViewById(R.id.tv_age).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		shadowOf((ListView) pop.getContentView().findViewById(R.id.lv_pop)).performItemClick(12);
		assertEquals("30岁", ((TextView) main.findViewById(R.id.tv_age)).getText().toString());
		assertEquals(30, MySharedPrefence.getAge(app));
		assertFalse(pop.isShowing());
	}

	@Test
	public void bindsANewTesterOnFirstUseThenConnects() {
		SkinTester tester = openTestTab("小美", "", "AA:BB:CC:DD:EE:01");
		assertTrue(tester.advertise());
		confirmBinding(tester.mac);
		waitUntil(() -> tester.mac.equals(MySPUtils.getString(app, "deviceNumber", "")));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		assertTrue(tester.advertise());
		assertTrue(tester.connecting());
	}

	@Test
	public void aTesterBoundToAnotherAccountIsRefused() {
		SkinTester tester = openTestTab("小美", "", "AA:BB:CC:DD:EE:02");
		tester.advertise();
		confirmBinding(tester.mac);
		waitUntil(() -> "该设备号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", MySPUtils.getString(app, "deviceNumber", ""));
	}

	@Test
	public void measuresAPartWithTheBoundTester() {
		MySharedPrefence.SaveAge(30, app);
		SkinTester tester = openTestTab("李华", "AA:BB:CC:DD:EE:02", "AA:BB:CC:DD:EE:02");
		tester.advertise();
		assertEquals("请选择测试部位", status());
		tester.acceptConnection();
		assertTrue(tester.notifying());
		main.findViewById(R.id.bt_huli).performClick();
		assertEquals("护理后", ((TextView) main.findViewById(R.id.tv_huliqian)).getText().toString());
		main.findViewById(R.id.rl_lianjia1).performClick();
		assertArrayEquals(new byte[20], tester.lastCommand());
		assertEquals("请将测试头紧贴皮肤测试", status());
		tester.zeroing();
		assertEquals("清零中请稍后", status());
		tester.ready();
		assertEquals("请将测试头紧贴皮肤测试", status());
		tester.dirtyProbe();
		assertEquals("出错:探头脏污,清理后重测", status());
		tester.looseProbe();
		assertEquals("出错:测试中探头需紧贴皮肤,勿抖动", status());
		tester.measure(45.3, 35.0, 3.5);
		Intent result = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(TestResultDialogActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(45.3, result.getDoubleExtra("water", 0), 1e-9);
		assertEquals(35.0, result.getDoubleExtra("oil", 0), 1e-9);
		assertEquals(3.5, result.getDoubleExtra("flex", 0), 1e-9);
		assertEquals(2, result.getIntExtra("selectButtonIndex", -1));
		assertEquals(1, result.getIntExtra("huli_state", -1));
	}

	@Test
	public void buyHistoryAndBack() {
		openTestTab("小美", "", "AA:BB:CC:DD:EE:01");
		main.findViewById(R.id.bt_buy).performClick();
		assertEquals("https://item.taobao.com/item.htm?id=540689182099", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.btn_jilu).performClick();
		Intent history = shadowOf(main).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), history.getComponent().getClassName());
		assertEquals("1", history.getStringExtra("userId"));
		main.findViewById(R.id.bt_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tf").isHidden());
		assertTrue(main.findViewById(R.id.bt_ceshi).isShown());
		waitForReplies(); // the scheme tab's profile request
	}
}
