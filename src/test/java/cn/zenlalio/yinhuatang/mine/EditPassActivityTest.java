/*
 * Exercises EditPassActivity for logged-in user 1. A valid change must finish with RESULT_OK, hand
 * the plain new password back in the result and leave the stub holding its MD5 digest. Client-side
 * checks and an expired login must leave the stored password untouched. The server is reset before
 * and after each test so the changed password does not carry over.
 */
package cn.zenlalio.yinhuatang.mine;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.https.MD5Encryption;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class EditPassActivityTest {
	Activity a;

	@Before
	public void openAsLoggedIn() throws Exception {
		StubServer.reset();
		loginAs(RuntimeEnvironment.getApplication(), "小美");
		// The user id travels as an extra, as PersonInfoActivity passes it.
		a = Robolectric.buildActivity(EditPassActivity.class, new Intent().putExtra("userId", "1")).setup().get();
	}

	void submit(String old, String pass, String repass) {
		((EditText) a.findViewById(R.id.et_old)).setText(old);
		((EditText) a.findViewById(R.id.et_new)).setText(pass);
		((EditText) a.findViewById(R.id.et_repass)).setText(repass);
		a.findViewById(R.id.bt_confirm).performClick();
	}

	@After
	public void freshServer() throws Exception {
		StubServer.reset();
	}

	@Test
	public void changesThePasswordAndReturnsTheNewOne() throws Exception {
		submit("123456", "abcdef", "abcdef");
		waitUntil(a::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("abcdef", shadowOf(a).getResultIntent().getStringExtra("pass"));
		// The stub stores digests, so the expected value is computed with the app's own
		// MD5Encryption.
		assertEquals(MD5Encryption.string2MD5("abcdef"), StubServer.user("1").getString("password"));
	}

	@Test
	public void mismatchShortAndExpiredLoginAreRefused() throws Exception {
		submit("123456", "abcdef", "abcdeg");
		// The mismatch and length checks show their toasts at once, without a request.
		assertEquals("密码不一致，请重新输入！！！", ShadowToast.getTextOfLatestToast());
		submit("123456", "abcde", "abcde");
		assertEquals("密码不能小于6位数！！！", ShadowToast.getTextOfLatestToast());
		// A fresh server-side login makes the token the activity holds stale. The request is then
		// refused, the screen stays open and the old digest remains.
		StubServer.login("小美");
		submit("123456", "abcdef", "abcdef");
		waitUntil(() -> "请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(a.isFinishing());
		assertEquals(MD5Encryption.string2MD5("123456"), StubServer.user("1").getString("password"));
	}
}
