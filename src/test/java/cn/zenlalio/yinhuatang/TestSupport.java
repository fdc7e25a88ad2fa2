/*
 * Static helpers the Robolectric tests share. startServer runs before each test and warms a
 * sandbox once; waitUntil and waitForReplies pump the main looper against
 * ShadowAsyncHttpResponseHandler's pending set; loginAs stores the fields of a login reply.
 */
package cn.zenlalio.yinhuatang;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import cn.zenlalio.yinhuatang.utils.MySPUtils;
import stubserver.StubServer;

/** Shared test steps: the stand-in server, waiting for loopj replies, a logged-in user. */
public final class TestSupport {
	/**
	 * Set once the throwaway activity has been built, and it stays set for as long as this class
	 * is loaded.
	 */
	private static boolean warm;

	public static void startServer() {
		try {
			// A failure to start is rethrown as an AssertionError, so the test fails without
			// declaring a checked exception.
			StubServer.start();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		if (!warm) {
			warm = true;
			warmUp();
		}
	}

	/**
	 * Replies that loopj posts while a sandbox sets up its first activity can get lost (seen: never reach the main
	 * looper, the test times out), so that first activity is a throwaway one.
	 */
	private static void warmUp() {
		Robolectric.buildActivity(Activity.class).setup();
	}

	/**
	 * Runs the main looper until done holds; fails the test after 120 s. It idles often: loopj 1.4.4 holds its response
	 * handler only weakly while the reply waits in the queue, so a GC in that window drops the reply.
	 */
	public static void waitUntil(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 120000;
		// Idles once before the first check, so a reply already queued can satisfy done without
		// any sleep.
		shadowOf(Looper.getMainLooper()).idle();
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting");
			}
			try {
				// The 5 ms sleep gives loopj's request threads real time to post, since idle runs
				// only what is already queued.
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Runs the main looper until every loopj request this test sent has had its reply handled: for replies that show nothing. */
	public static void waitForReplies() {
		waitUntil(() -> !ShadowAsyncHttpResponseHandler.waiting());
	}

	/** Logs userName in through the server and stores userId, token and userName as the app's readers expect. */
	public static void loginAs(Context context, String userName) {
		startServer();
		try {
			JSONObject info = StubServer.login(userName);
			// Reads the three fields by name from the login reply; a missing one throws
			// JSONException, which becomes an AssertionError below.
			MySPUtils.putString(context, "userId", info.getString("userId"));
			MySPUtils.putString(context, "token", info.getString("token"));
			MySPUtils.putString(context, "userName", info.getString("userName"));
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}
}
