/*
 * Runs when a ResponderHandler is built. It records the response handler as pending, holds it in
 * the shadow, and then runs the real constructor.
 */
package cn.zenlalio.yinhuatang;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/**
 * loopj 1.4.4's ResponderHandler holds the app's response handler only weakly, so a garbage collection between the
 * request thread posting a reply and the main looper taking it drops the reply, and a test waits in vain. This
 * shadow (robolectric.properties) keeps the response handler for as long as its ResponderHandler lives.
 */
@Implements(className = "com.loopj.android.http.AsyncHttpResponseHandler$ResponderHandler", isInAndroidSdk = false)
public class ShadowResponderHandler {
	@RealObject
	private Object real;
	/**
	 * Never read: it only holds a strong reference for the life of the shadow, which lives as long
	 * as its ResponderHandler.
	 */
	private AsyncHttpResponseHandler responder;

	@Implementation
	protected void __constructor__(AsyncHttpResponseHandler service) {
		responder = service;
		// Registered before the real constructor runs, so the request is pending before any reply
		// could be handled.
		ShadowAsyncHttpResponseHandler.sent(service);
		Shadow.invokeConstructor(real.getClass(), real, ClassParameter.from(AsyncHttpResponseHandler.class, service));
	}
}
