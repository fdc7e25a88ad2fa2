/*
 * Opens the about-us screen the way a user reaches it, from the main activity's default tab, and
 * checks the pages its rows start: three pages whose texts come from the stub server and three
 * article pages shown in WebViews. setUp starts the stub server before any activity is built, and
 * tearDown drops the endpoints a test added. One test makes the AboutUs endpoint hold its answer
 * until the page is destroyed and then fail, so a late failing reply meets a destroyed activity;
 * it passes if nothing throws.
 */
package cn.zenlalio.yinhuatang.test;

import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.concurrent.CountDownLatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import cn.zenlalio.yinhuatang.MainActivity;
import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.ZiXun_CodeActivity;
import cn.zenlalio.yinhuatang.utils.Contants;
import stubserver.ConsultApi;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class AboutUsActivityTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		ConsultApi.reset();
	}

	/** A test's own endpoints go. */
	@After
	public void tearDown() throws Exception {
		StubServer.reset();
	}

	/** Opens about us as a user does: MainActivity's default tab (HuFuSchemeFragment), button bt_yiwen. */
	private AboutUsActivity about() {
		// setup() runs the whole lifecycle, so the default tab is created and sends its profile
		// request.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TestSupport.waitForReplies(); // the tab's profile request
		main.findViewById(R.id.bt_yiwen).performClick();
		// The click only records the intent; the about-us activity is built from it here.
		return Robolectric.buildActivity(AboutUsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** Taps one row of about us and opens the page it starts. */
	private Activity page(AboutUsActivity about, int row, Class<? extends Activity> expected) {
		about.findViewById(row).performClick();
		Intent intent = shadowOf(about).getNextStartedActivity();
		// Fails at once if the row starts another activity than expected; otherwise the page is
		// returned after setup().
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	private String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void brandCareAndUsagePagesShowTheirTexts() {
		AboutUsActivity about = about();
		Activity brand = page(about, R.id.rl_qywh, QYWHActivity.class);
		// The title is asserted straight away, while the synopsis text comes with a reply and is
		// waited for.
		assertEquals("企业文化", text(brand, R.id.tv_title));
		waitUntil(() -> text(brand, R.id.tv_synopsis).contains("本品牌专注肌肤检测与护理"));

		Activity care = page(about, R.id.rl_pfhl, PFHLActivity.class);
		ListView care1 = (ListView) care.findViewById(R.id.jxhl_lv), care2 = (ListView) care.findViewById(R.id.sf_lv);
		// The care page fills two lists from the stub's data: 2 entries in jxhl_lv and 1 in sf_lv.
		waitUntil(() -> care1.getAdapter().getCount() == 2 && care2.getAdapter().getCount() == 1);
		// Asserted without waiting, so the water detail must be set by the time both lists are
		// filled.
		assertTrue(text(care, R.id.tv_warter_detail).contains("肌肤水分低于35%"));

		Activity use = page(about, R.id.rl_syff, SYFFActivity.class);
		waitUntil(() -> text(use, R.id.tv_synopsis).contains("仪器使用"));
	}

	@Test
	public void leavingABrandCareOrUsagePageBeforeItsAnswerComesIsNoCrash() throws Exception {
		AboutUsActivity about = about();
		for (int row : new int[] { R.id.rl_qywh, R.id.rl_pfhl, R.id.rl_syff }) {
			CountDownLatch left = new CountDownLatch(1);
			// For each row the AboutUs endpoint is replaced by one that holds its answer, so no
			// reply can come while the page is alive.
			StubServer.api("AboutUs", r -> {
				// Blocks the server's handler until the page has been destroyed, then answers with
				// a failure.
				left.await();
				throw StubServer.fail(StubServer.FAIL, "稍后再试");
			});
			about.findViewById(row).performClick();
			Intent page = shadowOf(about).getNextStartedActivity();
			// Class.forName turns the started intent's class name into the page class; the page
			// runs its whole life and is destroyed while its request still hangs.
			Robolectric.buildActivity(Class.forName(page.getComponent().getClassName()).asSubclass(Activity.class), page).setup().pause().stop().destroy();
			// Releases the handler, so the failing reply now reaches a destroyed page.
			left.countDown();
			// An exception raised while delivering the reply fails the test.
			TestSupport.waitForReplies();
		}
	}

	@Test
	public void articlePagesShowTheirTextAndAnImageLongPressOpensTheQrReader() {
		AboutUsActivity about = about();
		Activity a = null;
		WebView web = null;
		// Each row lists the page's about-us row, its class, its WebView id and a phrase its
		// article must contain.
		for (Object[] p : new Object[][] { { R.id.rl_gmbz, GMBZActivity.class, R.id.gmbz_webview, "七天无理由" },
				{ R.id.rl_sylt, SYLTActivity.class, R.id.ltsy_webview, "社区发帖" },
				{ R.id.rl_tjgw, TJGWActivity.class, R.id.gwtj_webview, "关注官方微信" } }) {
			a = page(about, (Integer) p[0], (Class<? extends Activity>) p[1]);
			// a and web are left holding the last page, TJGWActivity, for the long-press check
			// below.
			ShadowWebView w = shadowOf(web = (WebView) a.findViewById((Integer) p[2]));
			// The shadow's last loadDataWithBaseURL call stays null until the article arrives.
			waitUntil(() -> w.getLastLoadDataWithBaseURL() != null);
			assertTrue(w.getLastLoadDataWithBaseURL().data.contains((String) p[3]));
		}
		String img = Contants.HTTP_Url + "img/head1.png";
		// The hit test is set to an image at a URL under Contants.HTTP_Url, as if the press landed
		// on a picture.
		shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, img));
		// The listener is called directly; the page is expected to start ZiXun_CodeActivity with
		// the image URL in the extra img.
		shadowOf(web).getOnLongClickListener().onLongClick(web);
		Intent qr = shadowOf(a).getNextStartedActivity();
		assertEquals(ZiXun_CodeActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals(img, qr.getStringExtra("img"));
	}
}
