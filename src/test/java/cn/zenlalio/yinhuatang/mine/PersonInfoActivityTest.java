/*
 * Opens PersonInfoActivity with the extras its open helper builds and checks each row. It covers
 * the nickname round trip through NameAcitvity, the password result, the address link, unbinding
 * the device, and a refused edit after a stale login. Rows that start a screen for a result are
 * answered directly with receiveResult. Outcomes are read from toasts, MySPUtils and the stub's
 * user records.
 */
package cn.zenlalio.yinhuatang.mine;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.address.AllAddressActivity;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class PersonInfoActivityTest {
	@Before
	@After
	public void freshServer() throws Exception {
		StubServer.reset();
	}

	/** Opens the page as MineFragment does, for a user logged in and fetched by getUserInfo. */
	static Activity open(String user) throws Exception {
		loginAs(RuntimeEnvironment.getApplication(), user);
		// Copying the stub's device number into preferences is what fills the device row checked
		// later.
		String id = MySPUtils.getString(RuntimeEnvironment.getApplication(), "userId", "");
		MySPUtils.putString(RuntimeEnvironment.getApplication(), "deviceNumber", StubServer.user(id).getString("deviceNumber"));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PersonInfoActivity.class).putExtra("pass", "")
				.putExtra("userName", user).putExtra("headImg", "img/head1.png").setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return Robolectric.buildActivity(PersonInfoActivity.class, i).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Taps row, answers the screen it starts for a result with result, waits for the toast. */
	static Intent answer(Activity a, int row, Intent result) {
		// Cleared so the wait below sees only the toast this answer causes.
		ShadowToast.reset();
		a.findViewById(row).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// The result is delivered without running the started screen, so none of that screen's own
		// checks apply.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, result);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return started.intent;
	}

	@Test
	public void editsTheNicknameThroughNameAcitvity() throws Exception {
		Activity a = open("小美");
		assertEquals("小美", text(a, R.id.tv_name));
		a.findViewById(R.id.rl_name).performClick();
		IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		Activity name = Robolectric.buildActivity(NameAcitvity.class, started.intent).setup().get();
		((EditText) name.findViewById(R.id.et_user_name)).setText("小樱");
		name.findViewById(R.id.bt_save).performClick();
		// The new nickname must reach the visible text, the saved userName and the stub's user
		// record.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("小樱", text(a, R.id.tv_name));
		assertEquals("小樱", MySPUtils.getString(a, "userName", ""));
		assertEquals("小樱", StubServer.user("1").getString("userName"));
	}

	@Test
	public void passwordAddressAndDeviceRowsAndAnExpiredLogin() throws Exception {
		Activity a = open("李华");
		Intent pass = answer(a, R.id.rl_pass, new Intent().putExtra("pass", "abcdef"));
		assertEquals(EditPassActivity.class.getName(), pass.getComponent().getClassName());
		// The page passes its user id on to EditPassActivity; 李华 is user 2.
		assertEquals("2", pass.getStringExtra("userId"));
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.rl_add).performClick();
		assertEquals(AllAddressActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		assertEquals("AA:BB:CC:DD:EE:02", text(a, R.id.tv_deviceNumber));
		// Unbinding must blank the device number both on screen and on the server.
		a.findViewById(R.id.rl_cancel_bundle).performClick();
		waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", text(a, R.id.tv_deviceNumber));
		assertEquals("", StubServer.user("2").getString("deviceNumber"));

		// A fresh server-side login makes the page's token stale. The returned name is refused,
		// and the old one stays shown.
		StubServer.login("李华");
		answer(a, R.id.rl_name, new Intent().putExtra("name", "小华"));
		assertEquals("您的登录已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("李华", text(a, R.id.tv_name));
	}
}
