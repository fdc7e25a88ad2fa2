/*
 * Tests the launcher activity's two paths under Robolectric. On a first launch it shows the
 * four-page guide. Once flag 10 is saved, it shows the ad splash, which pages the current ads from
 * the GET_PIC reply and then opens MainActivity. The helpers build on each other: launch saves the
 * flag and idles 700 ms so the ads request is sent, splash also waits for its reply, and adSplash
 * also waits for the ad pager to fill.
 */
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
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.utils.MySharedPrefence;
import stubserver.StubServer;

import com.umeng.message.PushAgent;

@RunWith(RobolectricTestRunner.class)
public class StartPageActivityTest {

	@Before
	public void setUp() {
		TestSupport.startServer();
	}

	/** Each start asks for the version info (and the ads), which the guide and the splash do not show; a test's own GET_PIC goes. */
	@After
	public void waitForTheStartsReplies() throws Exception {
		TestSupport.waitForReplies();
		StubServer.reset();
	}

	private Intent nextStarted() {
		// Each call takes one recorded start off the queue, so a second call sees the next start
		// or null.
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
		// Lets the pager build the fourth page's view, so bt_goin can be found below.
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
		// A drag from x 300 to x 10 on index 2 is a left swipe, and it must start nothing there.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, 100, 0));
		assertNull("only the last page leads on", nextStarted());

		pager.setCurrentItem(3);
		// The same drag on index 3 starts MainActivity and saves the flag, just as the button
		// does.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_DOWN, 300, 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_MOVE, 10, 100, 0));
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertEquals(10, MySharedPrefence.getFlag(RuntimeEnvironment.getApplication()));
	}

	/** A later launch, its ads requested. */
	private ActivityController<StartPageActivity> launch() {
		MySharedPrefence.SaveFlag(10, RuntimeEnvironment.getApplication());
		ActivityController<StartPageActivity> controller = Robolectric.buildActivity(StartPageActivity.class).setup();
		// By 700 ms of looper time the activity has sent its ads request, so a waitForReplies
		// after this has something to wait on.
		idleFor(700);
		return controller;
	}

	/** A later launch, past its ads request's reply. */
	private ActivityController<StartPageActivity> splash() {
		ActivityController<StartPageActivity> controller = launch();
		TestSupport.waitForReplies();
		return controller;
	}

	private ActivityController<StartPageActivity> adSplash() {
		ActivityController<StartPageActivity> controller = splash();
		final ViewPager ads = (ViewPager) controller.get().findViewById(R.id.vp_ad);
		// waitUntil keeps idling the looper, so work the reply handler posts afterwards also runs
		// before the count is checked again.
		TestSupport.waitUntil(() -> ads.getAdapter().getCount() > 0);
		return controller;
	}

	@Test
	public void startRecordsThePushIdAndFetchesTheVersionInfo() {
		// Cleared first so the wait ends only when this start's version reply has set it; the
		// server's reply gives 1.0.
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
		// Nothing starts while the ads show; the 6000 ms idle then reaches the start of
		// MainActivity.
		assertNull(nextStarted());
		idleFor(6000);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void tappingAnAdOpensItsLinkInsteadOfMain() {
		ActivityController<StartPageActivity> controller = adSplash();
		ViewPager ads = (ViewPager) controller.get().findViewById(R.id.vp_ad);
		// A tap on the first ad page starts ACTION_VIEW for its link, and afterwards the timed
		// start of MainActivity never comes.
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
		// Destroying the activity during the wait must cancel the timed start of MainActivity.
		controller.pause().stop().destroy();
		idleFor(6000);
		assertNull(nextStarted());

		Robolectric.buildActivity(StartPageActivity.class).setup().pause().stop().destroy(); // before the ads request
		// Idling past the request time and its reply shows that a reply for a destroyed activity
		// starts nothing either.
		idleFor(700);
		TestSupport.waitForReplies();
		idleFor(6000);
		assertNull(nextStarted());
	}

	@Test
	public void resumingAgainShowsTheAdsOnceAndOpensMainOnce() {
		ActivityController<StartPageActivity> controller = adSplash();
		// A pause and resume may send the ads request again, hence the second idle and wait. The
		// pager must still hold one page, and MainActivity must start exactly once.
		controller.pause().resume();
		idleFor(700);
		TestSupport.waitForReplies();
		assertEquals(1, ((ViewPager) controller.get().findViewById(R.id.vp_ad)).getAdapter().getCount());
		idleFor(6000);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		assertNull(nextStarted());
	}

	/** Another status, or a reply without one: the splash still goes on to MainActivity. */
	@Test
	public void theSplashOpensMainWhateverTheAdsReply() {
		// Each round swaps GET_PIC's reply: first status 1002, then an object with no status at
		// all.
		for (StubServer.Api ads : new StubServer.Api[] { r -> new JSONObject().put("status", "1002"), r -> new JSONObject() }) {
			StubServer.api("GET_PIC", ads);
			splash();
			idleFor(6000);
			assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
		}
	}

	/** No answer at all (the connection drops): the splash says so and still goes on to MainActivity. */
	@Test
	public void withoutNetworkTheSplashStillOpensMain() {
		// The handler throws instead of answering, so loopj sees a failure with no body, which is
		// the path ShadowAsyncHttpResponseHandler clears in handleMessage.
		StubServer.api("GET_PIC", r -> { throw new Error("the connection drops"); });
		launch();
		TestSupport.waitForReplies();
		assertEquals("网络异常，请稍候再试", ShadowToast.getTextOfLatestToast());
		idleFor(6000);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void tappingAnAdWithoutALinkLeavesTheSplashGoingOn() throws Exception {
		// Ad 3 is current and has an empty redirectUrl, so a tap on it has nowhere to go.
		JSONObject ad = new JSONObject().put("id", "3").put("startTime", "2020-01-01 00:00:00").put("endTime", "2099-12-31 23:59:59");
		StubServer.api("GET_PIC", r -> StubServer.ok(new JSONArray().put(ad.put("adimgUrl", "img/ad1.png").put("redirectUrl", ""))));
		// With checkActivities on, startActivity throws for an intent that no activity resolves.
		// This test passes only if the tap neither crashes nor cancels the start of MainActivity.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // as on a device: no activity views an empty Uri
		ActivityController<StartPageActivity> controller = adSplash();
		((ViewPager) controller.get().findViewById(R.id.vp_ad)).getChildAt(0).performClick();
		idleFor(6000);
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}
}
