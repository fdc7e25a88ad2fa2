/*
 * Drives the Test tab of MainActivity, opened with the "isHufu" extra, against a simulated
 * Bluetooth skin tester and the stub server. openTestTab() logs in, stores the bound device number
 * and creates a SkinTester with a MAC before the activity is built, so the tester exists when the
 * fragment starts searching. The tests then send tester events: advertising, connecting, zeroing,
 * probe errors and readings. Each one checks the status line, the binding dialog, the saved device
 * number or the intent that opens the result. Timers are driven by moving the paused main looper's
 * clock forward.
 */
package cn.zenlalio.yinhuatang.fragment;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitForReplies;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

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
		// Static state can outlive a test in the same run, so it is reset before every test.
		MainActivity.currentFlag = 1;
		// Restores the seed data, including which tester MAC belongs to which account.
		StubServer.reset();
	}

	private SkinTester openTestTab(String user, String bound, String mac) {
		loginAs(app, user);
		// An empty value means no tester is bound, so a new tester is offered for binding.
		MySPUtils.putString(app, "deviceNumber", bound);
		// Created before the activity so it is present when the tab starts searching.
		SkinTester tester = new SkinTester(app, mac);
		main = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isHufu", true)).setup().get();
		return tester;
	}

	private String status() {
		return ((TextView) main.findViewById(R.id.tv_ceshiyi)).getText().toString();
	}

	private void confirmBinding(String mac) {
		Dialog d = ShadowDialog.getLatestDialog();
		// The binding dialog's message is the found tester's MAC.
		assertEquals(mac, ((TextView) d.findViewById(R.id.message)).getText().toString());
		d.findViewById(R.id.positiveButton).performClick();
	}

	@Test
	public void choosesTheRealAge() {
		openTestTab("小美", "", "AA:BB:CC:DD:EE:01");
		main.findViewById(R.id.tv_age).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Item 12 of the popup list is the one the test expects to read 30.
		shadowOf((ListView) pop.getContentView().findViewById(R.id.lv_pop)).performItemClick(12);
		assertEquals("30岁", ((TextView) main.findViewById(R.id.tv_age)).getText().toString());
		// The choice is saved, not only shown.
		assertEquals(30, MySharedPrefence.getAge(app));
		assertFalse(pop.isShowing());
	}

	@Test
	public void bindsANewTesterOnFirstUseThenConnects() {
		SkinTester tester = openTestTab("小美", "", "AA:BB:CC:DD:EE:01");
		// The first advertisement leads to the binding offer.
		assertTrue(tester.advertise());
		confirmBinding(tester.mac);
		// Binding is saved only after the server agrees, so the test waits for it.
		waitUntil(() -> tester.mac.equals(MySPUtils.getString(app, "deviceNumber", "")));
		assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
		// Once the MAC is stored, the next advertisement makes the app connect.
		assertTrue(tester.advertise());
		assertTrue(tester.connecting());
	}

	@Test
	public void aTesterBoundToAnotherAccountIsRefused() {
		SkinTester tester = openTestTab("小美", "", "AA:BB:CC:DD:EE:02");
		tester.advertise();
		confirmBinding(tester.mac);
		// The stub server refuses this MAC for this account.
		waitUntil(() -> "该设备号已被绑定".equals(ShadowToast.getTextOfLatestToast()));
		// A refused binding stores nothing.
		assertEquals("", MySPUtils.getString(app, "deviceNumber", ""));
	}

	@Test
	public void measuresAPartWithTheBoundTester() {
		MySharedPrefence.SaveAge(30, app);
		// The stored number equals the tester's MAC, so the app connects without a binding offer.
		SkinTester tester = openTestTab("李华", "AA:BB:CC:DD:EE:02", "AA:BB:CC:DD:EE:02");
		tester.advertise();
		assertEquals("请选择测试部位", status());
		tester.acceptConnection();
		// After the connection the app has turned on notifications from the tester.
		assertTrue(tester.notifying());
		main.findViewById(R.id.bt_huli).performClick();
		// The care-state button switches to after care, which is sent as huli_state 1 below.
		assertEquals("护理后", ((TextView) main.findViewById(R.id.tv_huliqian)).getText().toString());
		main.findViewById(R.id.rl_lianjia1).performClick();
		// Choosing a part writes a command to the tester; this compares it with twenty zero bytes.
		assertArrayEquals(new byte[20], tester.lastCommand());
		assertEquals("请将测试头紧贴皮肤测试", status());
		tester.zeroing();
		// Each tester event switches the status line, in the order zeroing, ready, dirty probe,
		// loose probe.
		assertEquals("清零中请稍后", status());
		tester.ready();
		assertEquals("请将测试头紧贴皮肤测试", status());
		tester.dirtyProbe();
		assertEquals("出错:探头脏污,清理后重测", status());
		tester.looseProbe();
		assertEquals("出错:测试中探头需紧贴皮肤,勿抖动", status());
		tester.measure(45.3, 35.0, 3.5);
		// A reading opens the result screen for a result, carrying the values and the chosen part.
		Intent result = shadowOf(main).getNextStartedActivityForResult().intent;
		assertEquals(TestResultDialogActivity.class.getName(), result.getComponent().getClassName());
		assertEquals(45.3, result.getDoubleExtra("water", 0), 1e-9);
		assertEquals(35.0, result.getDoubleExtra("oil", 0), 1e-9);
		assertEquals(3.5, result.getDoubleExtra("flex", 0), 1e-9);
		// Index 2 is the part chosen through rl_lianjia1.
		assertEquals(2, result.getIntExtra("selectButtonIndex", -1));
		assertEquals(1, result.getIntExtra("huli_state", -1));
	}

	private static BluetoothAdapter bluetooth() {
		// The adapter whose shadow tests enable, disable and feed scan callbacks.
		return ((BluetoothManager) RuntimeEnvironment.getApplication().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	private static void idleFor(int seconds) {
		// Moves the main looper's clock forward and runs every task due by then, so delayed timers
		// fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void aDeclinedBluetoothRequestIsNotRepeatedAndBluetoothSwitchedOnLaterIsUsed() {
		loginAs(app, "李华");
		MySPUtils.putString(app, "deviceNumber", "AA:BB:CC:DD:EE:02");
		// With Bluetooth off, the tab asks to turn it on as soon as it starts.
		shadowOf(bluetooth()).setEnabled(false);
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("isHufu", true)).setup();
		IntentForResult ask = shadowOf(c.get()).getNextStartedActivityForResult();
		assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
		c.pause();
		// The request is declined between pause and resume, the order the framework uses.
		shadowOf(c.get()).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
		c.resume();
		idleFor(20);
		// Twenty seconds later no second request has been made.
		assertNull(shadowOf(c.get()).getNextStartedActivityForResult());
		SkinTester tester = new SkinTester(app, "AA:BB:CC:DD:EE:02"); // switched on in the settings
		// Coming back to the screen uses Bluetooth that is now on and starts a search.
		c.pause().resume();
		assertTrue(tester.advertise());
	}

	@Test
	public void anotherDeviceNearbyDoesNotStopTheSearchForTheBoundTester() throws Exception {
		SkinTester tester = openTestTab("李华", "AA:BB:CC:DD:EE:02", "AA:BB:CC:DD:EE:02");
		BluetoothDevice band = bluetooth().getRemoteDevice("11:22:33:44:55:66");
		shadowOf(band).setName("Band");
		Thread binder = new Thread(() -> {
			// Each registered scan callback is told of the other device. The list is copied first,
			// so a callback that stops the scan does not change the list while it is being walked.
			for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(bluetooth()).getLeScanCallbacks())) {
				scan.onLeScan(band, -60, new byte[0]);
			}
		});
		// Scan results come off the main thread, as they do on a device; join waits for every
		// callback to finish.
		binder.start();
		binder.join();
		// Runs the work the callbacks posted to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		// The bound tester is still found after the other device was reported.
		assertTrue(tester.advertise());
		assertTrue(tester.connecting());
	}

	@Test
	public void anUnansweredBindingOfferKeepsOneSearchTimer() {
		SkinTester tester = openTestTab("小美", "", "AA:BB:CC:DD:EE:01");
		Fragment tf = main.getSupportFragmentManager().findFragmentByTag("tf");
		tester.advertise();
		idleFor(8);
		// Number of searches after the first binding offer, which is left unanswered.
		int searches = ReflectionHelpers.getField(tf, "SearchTimes");
		tester.advertise();
		idleFor(8);
		// A second offer adds exactly one search; two timers would add more.
		assertEquals(searches + 1, (int) ReflectionHelpers.getField(tf, "SearchTimes"));
	}

	@Test
	public void aLinkUpReportAfterTheTimerClosedTheConnectionDoesNotCrash() {
		SkinTester tester = openTestTab("李华", "AA:BB:CC:DD:EE:02", "AA:BB:CC:DD:EE:02");
		idleFor(18); // the first search ends empty: the search timer takes over
		tester.advertise();
		// The connection the tester is bringing up, read from its private field.
		BluetoothGatt gatt = ReflectionHelpers.getField(tester, "gatt");
		idleFor(8); // the timer closes the connection that is still coming up
		// A late report of a connected link; the test passes if this throws nothing.
		shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
	}

	@Test
	public void buyHistoryAndBack() {
		openTestTab("小美", "", "AA:BB:CC:DD:EE:01");
		main.findViewById(R.id.bt_buy).performClick();
		// The buy button opens a shop page.
		assertEquals("https://item.taobao.com/item.htm?id=540689182099", shadowOf(main).getNextStartedActivity().getDataString());
		main.findViewById(R.id.btn_jilu).performClick();
		Intent history = shadowOf(main).getNextStartedActivity();
		assertEquals(RecordActivity.class.getName(), history.getComponent().getClassName());
		// History opens with the logged-in account's stored user id.
		assertEquals("1", history.getStringExtra("userId"));
		main.findViewById(R.id.bt_back).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Back hides the Test tab and shows the main tabs again.
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("tf").isHidden());
		assertTrue(main.findViewById(R.id.bt_ceshi).isShown());
		waitForReplies(); // the scheme tab's profile request
	}
}
