/*
 * ShadowResponderHandler calls sent, and TestSupport.waitForReplies polls waiting. The two
 * shadowed methods drop a handler from pending once its reply has run.
 */
package cn.zenlalio.yinhuatang;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.os.Message;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * Keeps the loopj requests whose replies have not been handled yet, so that a test can wait for replies that change
 * nothing it could look at (TestSupport.waitForReplies). A request is kept, with the test's application, from when its
 * response handler is made on the main thread (ShadowResponderHandler) until the JSON callback that
 * JsonHttpResponseHandler posts back has run, or, for a failure without a body (a dropped connection), until its
 * failure message has been handled: JsonHttpResponseHandler then calls onFailure at once and posts nothing.
 */
@Implements(value = AsyncHttpResponseHandler.class, isInAndroidSdk = false)
public class ShadowAsyncHttpResponseHandler {
	/**
	 * Maps each handler to the application of the test that sent it, which lets waiting tell this
	 * test's requests from earlier ones.
	 */
	static final Map<AsyncHttpResponseHandler, Object> pending = new ConcurrentHashMap<>();
	@RealObject
	private AsyncHttpResponseHandler real;

	static void sent(AsyncHttpResponseHandler handler) {
		pending.put(handler, RuntimeEnvironment.getApplication());
	}

	/** Whether a request of this test waits for its reply; a request of an earlier test is forgotten. */
	static boolean waiting() {
		Object app = RuntimeEnvironment.getApplication();
		// Robolectric gives each test a fresh application, so any other app marks a leftover entry
		// that would otherwise block the wait forever.
		pending.values().removeIf(a -> a != app);
		return !pending.isEmpty();
	}

	@Implementation
	protected void postRunnable(Runnable r) {
		// The entry is removed in finally, after the callback has run, so a callback that throws
		// still clears it.
		reflector(Original.class, real).postRunnable(() -> {
			try {
				r.run();
			} finally {
				pending.remove(real);
			}
		});
	}

	@Implementation
	protected void handleMessage(Message msg) {
		reflector(Original.class, real).handleMessage(msg);
		// The real handler runs first, so the failure callback has finished before the entry goes;
		// index 2 of the message array is the body.
		if (msg.what == 1 && ((Object[]) msg.obj)[2] == null) { // FAILURE_MESSAGE {status, headers, body, error}
			pending.remove(real);
		}
	}

	@ForType(AsyncHttpResponseHandler.class)
	interface Original {
		@Direct
		void postRunnable(Runnable r);

		@Direct
		void handleMessage(Message msg);
	}
}
