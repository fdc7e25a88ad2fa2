/*
 * Drives LoginActivity and LossPassActivity through their forms against the stub HTTP server. Each
 * outcome is read from the latest toast, from the values MySPUtils stores, and from the intents
 * each screen starts. The login helper fills both fields, clicks the button and blocks until a
 * toast appears. The server is reset before and after every test, so a password changed by the
 * reset test never reaches another test.
 */
package cn.zenlalio.yinhuatang.loginandregist;

import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.fragment.MineFragmentTest;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
	/**
	 * Annotated for both phases so each test starts with, and leaves behind, the seeded users; the
	 * reset-password test changes user 1's password.
	 */
	@Before
	@After
	public void freshServer() throws Exception {
		StubServer.reset();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Fills the login form and taps 登录; returns the toast that answers it. */
	static String login(Activity a, String user, String pass) {
		// Without this reset the wait below would pass at once on the previous call's toast. For
		// example, the second login in the reset test would return the first one's refusal.
		ShadowToast.reset();
		type(a, R.id.et_telnumber, user);
		type(a, R.id.et_pass, pass);
		a.findViewById(R.id.bt_login).performClick();
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void fromTheMineTabGoodCredentialsRebuildTheMainScreenLoggedIn() throws Exception {
		Activity mine = MineFragmentTest.mineTab(null);
		mine.findViewById(R.id.bt_login).performClick();
		// The login screen is built from the intent the Mine tab actually started, so any extras
		// it passes reach LoginActivity.
		Activity a = Robolectric.buildActivity(LoginActivity.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		assertEquals("登录成功", login(a, "13800000001", "123456"));
		// A successful login stores the server's user id and token. The expected token is read
		// back from the stub, so the check holds whatever token the stub generates.
		assertEquals("1", MySPUtils.getString(a, "userId", ""));
		assertEquals(StubServer.user("1").getString("token"), MySPUtils.getString(a, "token", ""));
		Intent main = shadowOf(a).getNextStartedActivity();
		assertEquals("cn.zenlalio.yinhuatang.MainActivity", main.getComponent().getClassName());
		// The flags must equal CLEAR_TOP exactly, not merely include it.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, main.getFlags());
		assertTrue(a.isFinishing());
		// Rebuilding the Mine tab from the started intent checks that the new main screen shows
		// the nickname on the login button once the user info has loaded.
		TextView name = (TextView) MineFragmentTest.mineTab(main).findViewById(R.id.bt_login);
		waitUntil(() -> "小美".equals(name.getText().toString()));
	}

	@Test
	public void emptyFieldsAndAWrongPasswordAreRefused() {
		Activity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// Checks run in order: phone, then password, then the server. A phone field holding only a
		// space is refused like an empty one.
		assertEquals("请输入手机号码", login(a, " ", "123456"));
		assertEquals("请输入密码", login(a, "小美", ""));
		// This third attempt gets past both field checks. Its refusal stores no userId and starts
		// no activity.
		assertEquals("用户名或密码错误", login(a, "小美", "1234567"));
		assertEquals("", MySPUtils.getString(a, "userId", ""));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void forgotPasswordResetsItBySmsCodeThenTheNewOneLogsIn() {
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.bt_callback).performClick();
		Intent started = shadowOf(login).getNextStartedActivity();
		Activity a = Robolectric.buildActivity(LossPassActivity.class, started).setup().get();
		type(a, R.id.et_phoneNum, "13800000001");
		a.findViewById(R.id.bt_getCode).performClick();
		// The stub records the code it would send by SMS. Waiting for it proves the request went
		// out and gives the test the code to type.
		waitUntil(() -> StubServer.smsCode("13800000001") != null);
		type(a, R.id.et_identify_code, StubServer.smsCode("13800000001"));
		type(a, R.id.et_pass, "abcdef");
		type(a, R.id.et_repass, "abcdef");
		a.findViewById(R.id.bt_confirm).performClick();
		// Success shows a toast, finishes LossPassActivity and starts a fresh login screen.
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		started = shadowOf(a).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
		login = Robolectric.buildActivity(LoginActivity.class, started).setup().get();
		// The old password now fails and the new one succeeds, so the reset reached the stored
		// account.
		assertEquals("用户名或密码错误", login(login, "13800000001", "123456"));
		assertEquals("登录成功", login(login, "13800000001", "abcdef"));
	}

	@Test
	public void forgotPasswordChecksItsFieldsAndShowsAWrongCodesStatus() {
		Activity a = Robolectric.buildActivity(LossPassActivity.class).setup().get();
		// With no phone number, the code button refuses before any request is made.
		a.findViewById(R.id.bt_getCode).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.bt_confirm).performClick();
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// Each step fills one more field, and the toast names the next missing or mismatched one.
		// The last step types a confirmation that differs from the password by one letter.
		String[][] steps = { { "13800000001", "请输入验证码" }, { "000000", "请输入密码" }, { "abcdef", "请重新输入密码" },
				{ "abcdeg", "请重新确认密码" } };
		int[] fields = { R.id.et_phoneNum, R.id.et_identify_code, R.id.et_pass, R.id.et_repass };
		for (int i = 0; i < steps.length; i++) {
			type(a, fields[i], steps[i][0]);
			a.findViewById(R.id.bt_confirm).performClick();
			assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
		}
		type(a, R.id.et_repass, "abcdef");
		a.findViewById(R.id.bt_confirm).performClick();
		// Every field is valid, but no code was ever requested for this number, so the server
		// refuses 000000. The toast shows the server's status value as is, and no screen starts.
		waitUntil(() -> "1002".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}
}
