/*
 * Drives the whole app in one test. It starts the manifest's launcher activity, pages through the
 * guide, visits MainActivity's tabs, logs in, runs a skin test against SkinTester, then launches
 * again for the ad splash. follow builds whatever the last screen started, and snap draws a view
 * into a PNG numbered by shot; both settle first so replies and images can arrive.
 */
package cn.zenlalio.yinhuatang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import cn.zenlalio.yinhuatang.fragment.SkinTester;

/**
 * The program's start on this machine (README: `mvn test -Dtest=StartRun`): under Robolectric, with the stand-in
 * server and the simulated skin tester running, it launches the manifest's launcher activity, follows the app from
 * its first screen into MainActivity, its tabs and a skin test, and writes a picture of each screen to target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRun {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Incremented before each file is written, so names run 01, 02 and so on in the order taken.
	 */
	private int shot;

	@Test
	public void run() throws Exception {
		TestSupport.startServer();
		SkinTester tester = new SkinTester(app, "AA:BB:CC:DD:EE:01");
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		// The first matching activity is used, and first is reused for the second launch below.
		ResolveInfo start = app.getPackageManager().queryIntentActivities(launcher, 0).get(0);
		Class<? extends Activity> first = Class.forName(start.activityInfo.name).asSubclass(Activity.class);

		Activity guide = Robolectric.buildActivity(first, launcher).setup().get();
		ViewPager pages = (ViewPager) guide.findViewById(R.id.pager_splash_ad);
		for (int i = 0; i < pages.getAdapter().getCount(); i++) {
			pages.setCurrentItem(i);
			// A second of looper time per page lets it settle before its picture is taken.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			snap(guide, "guide" + (i + 1));
		}
		// The loop leaves the pager on the last page, which is where bt_goin is.
		guide.findViewById(R.id.bt_goin).performClick();
		Activity main = follow(guide, "main");
		int[] tabs = { R.id.rb_zixun, R.id.rb_product, R.id.rb_shequ, R.id.rb_mine, R.id.rb_test };
		String[] names = { "zixun", "product", "shequ", "mine", "scheme" };
		for (int i = 0; i < tabs.length; i++) {
			main.findViewById(tabs[i]).performClick();
			snap(main, names[i]);
		}

		// Before login, bt_ceshi is followed to the login screen; after login, the same button is
		// followed to the test screen.
		main.findViewById(R.id.bt_ceshi).performClick();
		Activity login = follow(main, "login");
		((EditText) login.findViewById(R.id.et_telnumber)).setText("13800000001");
		((EditText) login.findViewById(R.id.et_pass)).setText("123456");
		login.findViewById(R.id.bt_login).performClick();
		settle();
		main = follow(login, "main-logged-in");
		main.findViewById(R.id.bt_ceshi).performClick();
		Activity test = follow(main, "test");
		// The SkinTester steps keep this order: advertise, confirm the bind dialog, advertise
		// again and accept the connection, pick the age and the rl_lianjia1 item, signal ready,
		// then send the measurement that leads to the result screen.
		tester.advertise();
		Dialog bind = ShadowDialog.getLatestDialog();
		snap(bind.getWindow().getDecorView(), "test-bind");
		bind.findViewById(R.id.positiveButton).performClick();
		settle();
		tester.advertise();
		tester.acceptConnection();
		test.findViewById(R.id.tv_age).performClick();
		PopupWindow ages = shadowOf(app).getLatestPopupWindow();
		shadowOf((ListView) ages.getContentView().findViewById(R.id.lv_pop)).performItemClick(12);
		test.findViewById(R.id.rl_lianjia1).performClick();
		tester.ready();
		snap(test, "test-ready");
		tester.measure(45.5, 22.0, 3.5);
		follow(test, "test-result");

		// The second launch finds the flag the guide saved, so it shows the ad splash, which is
		// pictured once the pager fills, and after 6000 ms it opens MainActivity.
		Activity splash = Robolectric.buildActivity(first, launcher).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(700));
		final ViewPager ads = (ViewPager) splash.findViewById(R.id.vp_ad);
		TestSupport.waitUntil(() -> ads.getAdapter().getCount() > 0);
		snap(splash, "ad-splash");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));
		follow(splash, "main-again");
	}

	/** Builds the activity that from started, as the system would, and pictures it. */
	private Activity follow(Activity from, String name) throws Exception {
		settle();
		Intent next = shadowOf(from).getNextStartedActivity();
		Class<? extends Activity> cls = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		// Robolectric only records a start, so the next activity is built here from the recorded
		// intent.
		Activity to = Robolectric.buildActivity(cls, next).setup().get();
		snap(to, name);
		return to;
	}

	/** Lets replies from the stand-in server and loaded images arrive. */
	private static void settle() throws InterruptedException {
		for (int i = 0; i < 40; i++) {
			// 40 rounds of 50 ms give background threads about two seconds of real time, and the
			// main looper is idled after each round so their posts run.
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	private void snap(Activity activity, String name) throws Exception {
		snap(activity.getWindow().getDecorView(), name + " (" + activity.getClass().getSimpleName() + ")");
	}

	private void snap(View root, String name) throws Exception {
		settle();
		// The view must already have a size, since createBitmap throws for a width or height of 0.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Only the part of name before the first space goes into the file name, so the class
		// suffix from the activity snap shows only in the log line.
		File file = new File(dir, String.format("%02d-%s.png", ++shot, name.split(" ")[0]));
		try (FileOutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("[start] " + name + " -> " + file);
	}
}
