/*
 * Opens TestResultDialogActivity the way TestFragment does after a reading, then checks how it
 * handles the values. For the cheek, it submits them and opens JiFuAnalyzeActivity with the part
 * name, the age and an adjusted oil value. For the arm, it hides the age row. Retest closes it,
 * and so does an impossible water value, with an error toast. result() reads the token and userId
 * from the preferences, so loginAs must run first.
 */
package cn.zenlalio.yinhuatang.fragment;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.MySPUtils;
import cn.zenlalio.yinhuatang.utils.MySharedPrefence;

@RunWith(RobolectricTestRunner.class)
public class TestResultDialogActivityTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** Opened as TestFragment does after a measurement of part (0 手臂, 1 颈部, 2 脸颊, 3 眼尾) after care. */
	private TestResultDialogActivity result(int part, double water, double oil, double flex) {
		// Token and user id are read when the intent is built, so the login must come before
		// result().
		Intent i = new Intent(app, TestResultDialogActivity.class).putExtra("water", water).putExtra("oil", oil)
				.putExtra("flex", flex).putExtra("token", MySPUtils.getString(app, "token", ""))
				.putExtra("userId", MySPUtils.getString(app, "userId", "")).putExtra("huli_state", 1)
				.putExtra("selectButtonIndex", part);
		return Robolectric.buildActivity(TestResultDialogActivity.class, i).setup().get();
	}

	@Test
	public void submitsACheekResultAndOpensTheReport() {
		loginAs(app, "李华");
		MySharedPrefence.SaveAge(30, app);
		TestResultDialogActivity trd = result(2, 45.3, 35.0, 3.5);
		assertEquals("脸颊", ((TextView) trd.findViewById(R.id.tv_pop_title)).getText().toString());
		// The age row shows for the cheek; for the arm it is hidden.
		assertEquals(View.VISIBLE, trd.findViewById(R.id.rl_age).getVisibility());
		trd.findViewById(R.id.bt_analyze).performClick();
		// The submission is asynchronous; the screen closes after the server replies.
		waitUntil(trd::isFinishing);
		Intent report = shadowOf(trd).getNextStartedActivity();
		assertEquals(JiFuAnalyzeActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("脸颊", report.getStringExtra("buwei"));
		// The report's age is three above the saved age of 30.
		assertEquals(33, report.getIntExtra("age", 0));
		// Oil adjusted by water: 35.0 − 45.3 × 0.5 × 0.9 = 35.0 − 20.385 = 14.615.
		assertEquals(35.0 - 45.3 * 0.5 * 0.9, report.getDoubleExtra("oil", 0), 1e-9);
		// The form id comes back from the stub server as digits only.
		assertTrue(report.getStringExtra("formId").matches("\\d+"));
	}

	@Test
	public void retestAndImplausibleReadingsCloseTheResult() {
		loginAs(app, "李华");
		MySharedPrefence.SaveAge(30, app);
		TestResultDialogActivity arm = result(0, 45.3, 35.0, 3.5);
		assertEquals(View.GONE, arm.findViewById(R.id.rl_age).getVisibility());
		arm.findViewById(R.id.bt_retest).performClick();
		assertTrue(arm.isFinishing());
		// A water reading of 120 closes the screen at once with an error toast.
		assertTrue(result(3, 120.0, 35.0, 3.5).isFinishing());
		assertEquals("测试错误，请重新测试", ShadowToast.getTextOfLatestToast());
	}
}
