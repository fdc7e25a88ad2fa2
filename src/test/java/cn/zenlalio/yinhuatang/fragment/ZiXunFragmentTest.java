/*
 * Drives the consultant tab "zf" of MainActivity against the stub server, with ConsultApi for the
 * consultants and the version check. open() builds the activity, picks the tab, and waits for the
 * expected number of rows and the end of the update check, either a toast or an AlertDialog. The
 * fields it sets are used by every test. The tests cover the logged-out state, adding consultants
 * by QQ number, swipe-to-delete, logging in from the tab, saving a group QR image, dialling and
 * the new-version dialog.
 */
package cn.zenlalio.yinhuatang.fragment;

import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.swip.SwipeMenuListView;
import stubserver.ConsultApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ZiXunFragmentTest {
	/**
	 * Kept so a test can pause and resume the activity after logging in.
	 */
	private ActivityController<MainActivity> controller;
	private FragmentActivity activity;
	private View view;
	private ListView list;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// Resets the consultant data and version so one test's changes do not reach the next.
		ConsultApi.reset();
	}

	/** A test's own endpoints go. */
	@After
	public void tearDown() throws Exception {
		StubServer.reset();
	}

	/** Opens the tab from MainActivity's bottom bar; waits for GetConsoult and the tab's update check. */
	private void open(int rows) {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		activity.findViewById(R.id.rb_zixun).performClick();
		// Commits the tab switch at once, so the fragment and its view can be found by tag.
		activity.getSupportFragmentManager().executePendingTransactions();
		view = activity.getSupportFragmentManager().findFragmentByTag("zf").getView();
		list = (SwipeMenuListView) view.findViewById(R.id.lv_consultants);
		// Needs both the adapter count and the child count, so the rows are laid out and a swipe
		// can hit them.
		waitUntil(() -> list.getAdapter().getCount() == rows && list.getChildCount() == rows
				&& (ShadowToast.showedToast("当前已是最新版本") || ShadowDialog.getLatestDialog() instanceof AlertDialog));
		TestSupport.waitForReplies(); // logged out, GetConsoult's empty lists were already shown
	}

	private PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private void addQQ(String qq, String toast) {
		// Only a toast shown after this count is accepted, so an earlier toast with the same text
		// cannot satisfy the wait.
		int shown = ShadowToast.shownToastCount();
		((EditText) popup().getContentView().findViewById(R.id.qq_et)).setText(qq);
		popup().getContentView().findViewById(R.id.tj_btn).performClick();
		waitUntil(() -> ShadowToast.shownToastCount() > shown && toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	private Intent next() {
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void loggedOutShowsNoConsultantsAndGroupsAskForLogin() {
		open(0);
		assertTrue(ShadowToast.showedToast("当前已是最新版本"));
		view.findViewById(R.id.ib_qq).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
	}

	@Test
	public void addConsultantByQQThenSwipeToDeleteAndAddAgain() {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		open(1);
		view.findViewById(R.id.add_zixun_btn).performClick();
		// An empty number is rejected before any request is sent.
		addQQ("", "请输入qq号");
		// 10001 is the consultant already listed by open(1).
		addQQ("10001", "已添加过该顾问");
		addQQ("99999", "搜索不到该顾问，请重新添加");
		// A new number is added, which makes two rows.
		addQQ("10002", "添加成功");
		waitUntil(() -> list.getChildCount() == 2);

		ViewGroup row = (ViewGroup) list.getChildAt(0);
		// Starts 10 px inside the right edge, halfway down the first row.
		float y = row.getTop() + row.getHeight() / 2f, x = list.getWidth() - 10;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 5; i++) {
			// Five 120 px moves left in 100 ms: a fast 600 px swipe.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x - i * 120, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x - 600, y, 0));
		// The row's second child holds the swipe menu; its first child is the delete item.
		View menu = ((ViewGroup) row.getChildAt(1)).getChildAt(0);
		// The row is scrolled by the menu's full width, so the menu is fully open.
		assertEquals(menu.getWidth(), row.getScrollX());
		menu.performClick();
		waitUntil(() -> list.getAdapter().getCount() == 1);

		view.findViewById(R.id.add_zixun_btn).performClick();
		// After the delete, the same number can be added again.
		addQQ("10001", "添加成功");
		waitUntil(() -> list.getAdapter().getCount() == 2);
	}

	@Test
	public void loggingInFromTheTabShowsTheUsersConsultantsAndLetsThemAddOne() {
		open(0);
		view.findViewById(R.id.add_zixun_btn).performClick();
		assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
		TestSupport.loginAs(activity, "小美");
		// Pausing and resuming lets the tab see the new login and reload.
		controller.pause().resume();
		waitUntil(() -> list.getAdapter().getCount() == 1);
		view.findViewById(R.id.add_zixun_btn).performClick();
		// Logged in, the add button opens the number popup instead of the login screen.
		assertTrue(popup().isShowing());
		TestSupport.waitForReplies(); // the first tab's profile
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // a reply that is no image decodes to no bitmap
	public void aGroupQrThatIsNoImageIsNotSaved() throws Exception {
		// The QR path points at the JSON endpoint, so the downloaded reply is not an image.
		JSONObject group = new JSONObject().put("microChannelGroup2Name", "官方微信群").put("microChannelGroup2", "api/GetConsoult");
		StubServer.api("GetConsoult", r -> StubServer.ok(new JSONObject().put("adviserInfo", new JSONArray()).put("adviserGroup", new JSONArray()))
				.put("info0", new JSONArray().put(group)));
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		open(0);
		view.findViewById(R.id.ib_wx).performClick();
		((AdapterView<?>) popup().getContentView().findViewById(R.id.gv_wx)).performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitUntil(() -> "图片保存失败".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the dialog is closed.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore.insertImage decodes the saved file with ImageDecoder
	public void qqGroupOpensQQAndWeChatGroupQrIsSavedThenWeChatOpens() {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "小美");
		open(1);
		view.findViewById(R.id.ib_qq).performClick();
		ListView groups = (ListView) popup().getContentView().findViewById(R.id.lv_qq);
		assertEquals(1, groups.getAdapter().getCount());
		groups.performItemClick(null, 0, 0);
		// Tapping the group opens a chat URI with the group's number.
		assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=300100200&version=1", next().getDataString());

		PackageInfo wx = new PackageInfo();
		wx.packageName = "com.tencent.mm";
		// The package is installed so the app treats the app as present and opens it after saving.
		shadowOf(activity.getPackageManager()).installPackage(wx);
		view.findViewById(R.id.ib_wx2).performClick();
		AdapterView<?> qr = (AdapterView<?>) popup().getContentView().findViewById(R.id.gv_wx);
		assertEquals(1, qr.getAdapter().getCount());
		qr.performItemClick(null, 0, 0);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The toast shown after the image is saved to the gallery.
		waitUntil(() -> ShadowToast.getTextOfLatestToast().startsWith("已保存在图库"));
		assertEquals("com.tencent.mm.ui.LauncherUI", next().getComponent().getClassName());
	}

	@Test
	public void phoneRowDialsCustomerService() {
		open(0);
		view.findViewById(R.id.ll_phone).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d.isShowing());
		// CustomDialog's positive button
		d.findViewById(R.id.positiveButton).performClick();
		Intent call = next();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// Confirming the dialog starts a call to the customer service number.
		assertEquals("tel:012345678901", call.getDataString());
	}

	@Test
	public void newerVersionOffersTheDownloadPage() throws Exception {
		// The stub reports a version newer than the app's.
		ConsultApi.setVersion("2.0");
		open(0);
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("发现新版本2.0", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent view = next();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		// The positive button opens the download page in a viewer.
		assertTrue(view.getDataString().endsWith("/download/yinhuatang.html"));
	}
}
