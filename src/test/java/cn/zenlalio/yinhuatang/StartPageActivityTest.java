package cn.zenlalio.yinhuatang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.zenlalio.yinhuatang.utils.MySharedPrefence;

import com.umeng.message.PushAgent;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Each start asks for the version info (and the ads), which the guide and the splash do not show. */
	@After
	public void waitForTheStartsReplies() {
		TestSupport.waitForReplies();
	}

	private Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void firstLaunchShowsTheGuideWhoseLastPageEntersMainForGood() {
		StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_splash_ad);
		assertEquals(4, pager.getAdapter().getCount());
		pager.setCurrentItem(3);
		idleFor(0);
		activity.findViewById(R.id.bt_goin).performClick();

		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertEquals(10, MySharedPrefence.getFlag(RuntimeEnvironment.getApplication()));
	}

	@Test
	public void swipingLeftOnTheLastGuidePageEntersMain() {
		StartPageActivity activity = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		ViewPager pager = (ViewPager) activity.findViewById(R.id.pager_splash_ad);
		long t = SystemClock.uptimeMillis();
		pager.setCurrentItem(2);
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
		assertNull("only the last page leads on", nextStarted());

		pager.setCurrentItem(3);
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 10, 100, 0));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(10, MySharedPrefence.getFlag(RuntimeEnvironment.getApplication()));
	}

	private ActivityController<StartPageActivity> adSplash() {
		MySharedPrefence.SaveFlag(10, RuntimeEnvironment.getApplication());
		ActivityController<StartPageActivity> controller = Robolectric.buildActivity(StartPageActivity.class).setup();
		final ViewPager ads = (ViewPager) controller.get().findViewById(R.id.vp_ad);
		idleFor(700);
		TestSupport.waitUntil(() -> ads.getAdapter().getCount() > 0);
		return controller;
	}

	@Test
	public void startRecordsThePushIdAndFetchesTheVersionInfo() {
		StartPageActivity.versionCode = "";
		Robolectric.buildActivity(StartPageActivity.class).setup();
		TestSupport.waitUntil(() -> !StartPageActivity.versionCode.isEmpty());
		assertEquals("1.0", StartPageActivity.versionCode);
		assertTrue(StartPageActivity.DownLoadUrl.endsWith("/download/yinhuatang.html"));
		String id = PushAgent.getInstance(RuntimeEnvironment.getApplication()).getRegistrationId();
		assertFalse(id.isEmpty());
		assertEquals(id, MyApplication.device_token);
	}

	@Test
	public void laterLaunchShowsTheAdsInTheirWindowThenMain() {
		ActivityController<StartPageActivity> controller = adSplash();
		ViewPager ads = (ViewPager) controller.get().findViewById(R.id.vp_ad);
		assertEquals("the expired ad is left out", 1, ads.getAdapter().getCount());
		assertNull(nextStarted());
		idleFor(6000);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void tappingAnAdOpensItsLinkInsteadOfMain() {
		ActivityController<StartPageActivity> controller = adSplash();
		ViewPager ads = (ViewPager) controller.get().findViewById(R.id.vp_ad);
		ads.getChildAt(0).performClick();
		Intent link = nextStarted();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertTrue(link.getDataString().endsWith("/ad/1"));
		idleFor(6000);
		assertNull(nextStarted());
	}

	@Test
	public void leavingTheSplashDuringTheWaitOpensNoMain() {
		ActivityController<StartPageActivity> controller = adSplash();
		controller.pause().stop().destroy();
		idleFor(6000);
		assertNull(nextStarted());
	}
}
