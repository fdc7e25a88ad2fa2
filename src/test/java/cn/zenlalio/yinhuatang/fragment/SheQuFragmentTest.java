/*
 * Drives the community tab of MainActivity in Robolectric against the stub server and checks the
 * latest, hottest and nearby feeds, paging, pull-to-refresh, likes, writing a post and opening
 * pictures. open() must run first: it sets host and fragment, and rows(), col() and the row
 * helpers all read through fragment. The private fields "list", "shequ_zx_lv" and "shequ_fj_lv"
 * are read by reflection. All three tabs read the one shared "list", so a test compares each tab's
 * list against it. tapFirstRow() stores the result request in asked, and back() replays it, so
 * back() must follow a tapFirstRow() call.
 */
package cn.zenlalio.yinhuatang.fragment;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitForReplies;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static cn.zenlalio.yinhuatang.shequ.SheQuDetailActivityTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.dao.MoreEvalutednSheQuDao;
import cn.zenlalio.yinhuatang.loginandregist.LoginActivity;
import cn.zenlalio.yinhuatang.shequ.GridViewActivity;
import cn.zenlalio.yinhuatang.shequ.SheQuActvity;
import cn.zenlalio.yinhuatang.shequ.SheQuActvityTest;
import cn.zenlalio.yinhuatang.shequ.SheQuDetailActivityTest;
import cn.zenlalio.yinhuatang.utils.AutoListView;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class SheQuFragmentTest {
	/**
	 * Application context used for the login preferences and the location service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Set by open(); tapFirstRow() reads the detail's start intent from it and back() delivers
	 * results to it.
	 */
	private FragmentActivity host;
	private SheQuFragment fragment;
	/**
	 * Written by tapFirstRow() and read by back(), which needs the request that opened the detail.
	 */
	private IntentForResult asked;

	/** The app's main screen (as StartPageActivity opens it) on the community tab, after its first page of latest posts. */
	private AutoListView open() {
		TestSupport.startServer();
		host = Robolectric.buildActivity(MainActivity.class).setup().get();
		host.findViewById(R.id.rb_shequ).performClick();
		// Runs the queued fragment transaction, so the lookup by tag "sf" on the next line finds
		// the fragment.
		shadowOf(Looper.getMainLooper()).idle();
		fragment = (SheQuFragment) host.getSupportFragmentManager().findFragmentByTag("sf");
		// Five rows means the first page of the latest feed has arrived.
		waitUntil(() -> rows().size() == 5);
		waitForReplies(); // the tab asks twice
		// The latest list, which callers drag and tap.
		return ReflectionHelpers.getField(fragment, "shequ_zx_lv");
	}

	private void logout() {
		// An empty userId counts as logged out, as the toasts in the like tests show.
		MySPUtils.putString(app, "userId", "");
	}

	private List<MoreEvalutednSheQuDao> rows() {
		// The fragment's live row list, not a copy, so later loads and edits by the fragment show
		// through it.
		return ReflectionHelpers.getField(fragment, "list");
	}

	private <T> List<T> col(Function<MoreEvalutednSheQuDao, T> f) {
		// Values are kept in row order, which assertOrdered needs.
		return rows().stream().map(f).collect(Collectors.toList());
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static void assertOrdered(List values, boolean descending) {
		// Sorts a copy by natural order, reverses it for descending order, and compares it with
		// the input. For example, descending [5, 3, 4] sorts to [3, 4, 5], reverses to [5, 4, 3]
		// and fails against the input.
		List sorted = new ArrayList(values);
		Collections.sort(sorted);
		if (descending) {
			Collections.reverse(sorted);
		}
		assertEquals(sorted, values);
	}

	private static View row(AutoListView lv, int i) {
		// Adapter position 0 is the list header, so row 0 is at position 1. A null convertView
		// builds a fresh view from the current data.
		return lv.getAdapter().getView(i + 1, null, lv);
	}

	/** A slow finger drag on the list from y0 to y1, held still before lifting (no fling). */
	private static void drag(View v, float y0, float y1) {
		// Ten moves 50 ms apart, each covering a tenth of the distance: 10 to 410 moves in 40 px
		// steps. The last move holds at y1 for 900 ms, so the velocity at release is near zero.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y0, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, y0 + (y1 - y0) * i / 10, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 100, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, y1, 0));
		// Runs the handlers posted by the gesture, such as a refresh or a page load.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}

	private void simulateLocation() {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(39.91);
		here.setLongitude(116.40);
		// The current time makes the fix recent for anything that checks its age.
		here.setTime(System.currentTimeMillis());
		// The shadow hands the fix to the location listeners.
		shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
	}

	@Test
	public void feedShowsLatestHottestAndNearby() {
		// The fix is set before the tab opens, so the fragment already has a location when the
		// nearby tab is chosen.
		simulateLocation();
		open();
		assertOrdered(col(MoreEvalutednSheQuDao::getDate), true);

		fragment.getView().findViewById(R.id.sehqu_zr_ll).performClick();
		// The stub data puts post "2" first on the hottest page, so this waits for that page to
		// replace the rows.
		waitUntil(() -> rows().get(0).getId().equals("2"));
		waitForReplies(); // each tab's click asks twice
		// Star counts are compared as numbers: as strings, "10" would sort before "9".
		assertOrdered(col(d -> Integer.valueOf(d.getNumberOfStars())), true);

		fragment.getView().findViewById(R.id.sehqu_fj_ll).performClick();
		waitUntil(() -> rows().get(0).getDistance() != null);
		waitForReplies();
		// Distances are compared as numbers, nearest first.
		assertOrdered(col(d -> Double.valueOf(d.getDistance())), false);
		AutoListView fj = ReflectionHelpers.getField(fragment, "shequ_fj_lv");
		// The nearby list shows each row's distance in kilometres.
		assertEquals("0.26km", ((TextView) row(fj, 0).findViewById(R.id.user_distance)).getText().toString());
		assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.sehqu_fj_tv).getVisibility());
	}

	@Test
	public void nearbyWithoutALocationFixSaysLocatingFailed() {
		// No fix is simulated, so the nearby tab has no location.
		open();
		fragment.getView().findViewById(R.id.sehqu_fj_ll).performClick();
		waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("定位失败"));
		waitForReplies(); // a request sent with a part of a location fails on the server
		AutoListView fj = ReflectionHelpers.getField(fragment, "shequ_fj_lv");
		for (int pull = 0; pull < 2; pull++) { // the list is not left refreshing
			// Cleared before each pull, so the assertion sees only the toast from that pull.
			ShadowToast.reset();
			drag(fj, 10, 410);
			assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		}
		ShadowToast.reset();
		// Drags up at most 30 times, until the end-of-list load shows a toast.
		for (int i = 0; i < 30 && ShadowToast.getTextOfLatestToast() == null; i++) {
			drag(fj, 300, 100); // to the end: the next page
		}
		assertEquals("定位失败", ShadowToast.getTextOfLatestToast());
		simulateLocation();
		// Lets the new fix reach the fragment before the next page is asked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		drag(fj, 300, 100); // page 2 of the nearby posts: the sixth with a place
		waitForReplies();
		// The first page's five rows plus the one post on page 2.
		assertEquals(6, rows().size());
	}

	@Test
	public void aTabsLatePageDoesNotFillTheNextTab() {
		open();
		fragment.getView().findViewById(R.id.sehqu_zr_ll).performClick();
		// Both tabs are chosen before either reply arrives.
		fragment.getView().findViewById(R.id.sehqu_fj_ll).performClick(); // no location fix: that page fails
		waitForReplies();
		// After both replies the shared list still holds the latest page: the late hottest page
		// has not replaced it.
		assertEquals(5, rows().size());
		assertOrdered(col(MoreEvalutednSheQuDao::getDate), true);
	}

	@Test
	public void theOtherPagesListsFollowTheSharedRows() throws Exception {
		StubServer.reset();
		AutoListView zx = open();
		// Loads pages until the latest list holds ten rows, with at most 30 drags.
		for (int i = 0; i < 30 && rows().size() < 10; i++) {
			drag(zx, 300, 100);
			waitForReplies();
		}
		fragment.getView().findViewById(R.id.sehqu_zr_ll).performClick();
		// Five rows again: the hottest tab's first page has replaced the shared list.
		waitUntil(() -> rows().size() == 5);
		waitForReplies();
		drag(zx, 300, 100); // the latest page, next to the hottest, scrolls
		// The latest list's count follows the shared list: with 5 rows it is 7.
		assertEquals(rows().size() + 2, zx.getCount()); // with its header and footer
	}

	@Test
	public void scrollingToTheEndLoadsPagesUntilAllAreLoadedAndPullingRefreshes() throws Exception {
		StubServer.reset(); // the ten seed posts: two full pages
		AutoListView lv = open();
		// Drags until the footer, the last adapter item, is on screen.
		for (int i = 0; i < 30 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			drag(lv, 300, 100);
		}
		waitUntil(() -> rows().size() == 10);
		assertOrdered(col(MoreEvalutednSheQuDao::getDate), true);
		// No id repeats, so no page was appended twice.
		assertEquals(rows().size(), col(MoreEvalutednSheQuDao::getId).stream().distinct().count());

		// The third page comes back empty: the footer says all is loaded, not that there is no data.
		View footer = lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv);
		for (int i = 0; i < 30 && footer.findViewById(R.id.loadFull).getVisibility() != View.VISIBLE; i++) {
			drag(lv, 300, 100);
		}
		waitUntil(() -> footer.findViewById(R.id.loadFull).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, footer.findViewById(R.id.noData).getVisibility());

		// Scrolls back to the top, then pulls once more to refresh.
		for (int i = 0; i < 30 && lv.getFirstVisiblePosition() > 0; i++) {
			drag(lv, 10, 410);
		}
		drag(lv, 10, 410);
		// The refresh replaces the ten rows with the first page instead of adding to them.
		waitUntil(() -> rows().size() == 5);
	}

	/** Taps the first row and opens the detail it asks for. */
	private Activity tapFirstRow(AutoListView lv, boolean loggedIn) {
		// Position 1 is row 0 because of the header.
		lv.performItemClick(row(lv, 0), 1, 1);
		asked = shadowOf(host).getNextStartedActivityForResult();
		// Builds the detail screen from the intent the list sent, logged in or not.
		return SheQuDetailActivityTest.launch(asked.intent, loggedIn);
	}

	private void back(Activity d) {
		d.findViewById(R.id.bt_back).performClick();
		// Passes the detail's result code and data to the host the way the framework would.
		shadowOf(host).receiveResult(asked.intent, shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());
	}

	@Test
	public void aRowOpensItsPostAndTheRowTakesBackTheCounts() {
		loginAs(app, "李华");
		AutoListView lv = open();
		MoreEvalutednSheQuDao post = rows().get(0);
		// liked is one more than likes, as a string: "4" gives "5".
		String likes = post.getNumberOfStars(), liked = Integer.parseInt(likes) + 1 + "";
		Activity d = tapFirstRow(lv, true);
		assertEquals(likes, text(d, R.id.xinxin_num_tv));
		d.findViewById(R.id.xinxin_cb).performClick();
		waitUntil(() -> text(d, R.id.xinxin_num_tv).equals(liked));
		back(d);
		// The same row object was updated in place from the detail's result.
		assertEquals(liked + " true", post.getNumberOfStars() + " " + post.getUserStatus());
		// A freshly built row view shows the new count.
		assertEquals(liked, ((TextView) row(lv, 0).findViewById(R.id.xinxin_num_tv)).getText().toString());

		logout();
		Activity out = tapFirstRow(lv, false);
		// Logged out, the detail only shows a login prompt.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		back(out);
		// A detail closed without a change leaves the row's count and state as they were.
		assertEquals(liked + " true", post.getNumberOfStars() + " " + post.getUserStatus());

		loginAs(app, "李华");
		Activity again = tapFirstRow(lv, true);
		assertEquals(liked, text(again, R.id.xinxin_num_tv));
		again.findViewById(R.id.xinxin_cb).performClick();
		waitUntil(() -> text(again, R.id.xinxin_num_tv).equals(likes));
		back(again);
		assertEquals(likes + " false", post.getNumberOfStars() + " " + post.getUserStatus());
	}

	@Test
	public void theRowHeartLikesAndUnlikes() {
		logout();
		AutoListView lv = open();
		// The heart of the second row, made while logged out and clicked again after login.
		View heart = row(lv, 1).findViewById(R.id.xinxin_cb);
		heart.performClick();
		// Logged out, the click shows a toast and the row's count stays.
		assertEquals("请先登录！！！", ShadowToast.getTextOfLatestToast());

		loginAs(app, "小美");
		// Kept to check it is updated in place and later replaced by the refresh.
		MoreEvalutednSheQuDao post = rows().get(1);
		String likes = post.getNumberOfStars();
		heart.performClick();
		waitUntil(() -> post.getUserStatus().equals("true"));
		// A like adds one to the count after the server's reply.
		assertEquals(Integer.parseInt(likes) + 1 + "", post.getNumberOfStars());
		heart.performClick();
		// The unlike is checked right after the click, with no wait.
		assertEquals(likes + " false", post.getNumberOfStars() + " " + post.getUserStatus());
		waitForReplies(); // the row shows the unlike before the server has it
		drag(lv, 10, 410);
		// The refresh builds new row objects, so this waits until row 1 is a different object.
		waitUntil(() -> rows().get(1) != post);
		// The refreshed row from the server also shows the unlike.
		assertEquals(likes + " false", rows().get(1).getNumberOfStars() + " " + rows().get(1).getUserStatus());
	}

	@Test
	public void theWriteIconAsksForALoginOrWritesAPostThatLeadsTheFeed() throws Exception {
		logout();
		open();
		fragment.getView().findViewById(R.id.im_title).performClick();
		// Logged out, the write icon opens the login screen instead of the editor.
		assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());

		loginAs(app, "李华");
		fragment.getView().findViewById(R.id.im_title).performClick();
		// Logged in, the editor is started for a result.
		IntentForResult asked = shadowOf(host).getNextStartedActivityForResult();
		Activity w = Robolectric.buildActivity(SheQuActvity.class, asked.intent).setup().get();
		SheQuActvityTest.addPicture(w, 1);
		((EditText) w.findViewById(R.id.shequ_fabu_et)).setText("我的第一篇帖子");
		w.findViewById(R.id.tj_btn).performClick();
		waitUntil(w::isFinishing);
		// The host gets only the result code; the feed reloads without result data.
		shadowOf(host).receiveResult(asked.intent, shadowOf(w).getResultCode(), null);
		waitUntil(() -> "我的第一篇帖子".equals(rows().get(0).getEvaluted_content()));
		List<String> pictures = rows().get(0).getList();
		assertEquals(1, pictures.size());
		// The picture URL answers 200, so the uploaded picture is served.
		assertEquals(200, ((HttpURLConnection) new URL(pictures.get(0)).openConnection()).getResponseCode());
	}

	@Test
	public void aPictureInARowOpensTheViewer() {
		AutoListView lv = open();
		// Index of the first row that has pictures; the stub data must have one.
		int i = col(d -> d.getList().isEmpty()).indexOf(false);
		GridView gv = (GridView) row(lv, i).findViewById(R.id.more_evaluted_gv);
		// Taps the first picture cell of that row.
		gv.getAdapter().getView(0, null, gv).findViewById(R.id.more_evaluted_img_iv).performClick();
		android.content.Intent viewer = shadowOf(host).getNextStartedActivity();
		assertEquals(GridViewActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(rows().get(i).getList(), viewer.getStringArrayListExtra("list"));
		// The viewer gets all of the row's picture URLs and the URL of the tapped one.
		assertEquals(rows().get(i).getList().get(0), viewer.getStringExtra("img"));
	}
}
