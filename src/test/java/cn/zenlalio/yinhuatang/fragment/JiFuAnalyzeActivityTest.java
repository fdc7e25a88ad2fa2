/*
 * Checks that JiFuAnalyzeActivity, given a body part with water, oil and elasticity readings,
 * shows the part, one evaluation sentence per reading and a suggestion. The suggestion is waited
 * for because it appears asynchronously; once it is there, the evaluation is read directly.
 */
package cn.zenlalio.yinhuatang.fragment;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.utils.MySPUtils;

@RunWith(RobolectricTestRunner.class)
public class JiFuAnalyzeActivityTest {
	/** Opened as TestResultDialogActivity does after a submitted test. */
	private JiFuAnalyzeActivity report() {
		Context app = RuntimeEnvironment.getApplication();
		// The (Integer) cast makes Java pick putExtra's Serializable overload instead of the int
		// one; the value stored is still an Integer.
		Intent i = new Intent(app, JiFuAnalyzeActivity.class).putExtra("buwei", "脸颊").putExtra("water", 52.0)
				.putExtra("oil", 33.0).putExtra("flex", 7.5).putExtra("age", (Integer) 28)
				.putExtra("token", MySPUtils.getString(app, "token", "")).putExtra("formId", "9");
		return Robolectric.buildActivity(JiFuAnalyzeActivity.class, i).setup().get();
	}

	@Test
	public void showsThePartWithItsEvaluationAndSuggestion() {
		loginAs(RuntimeEnvironment.getApplication(), "小美");
		JiFuAnalyzeActivity a = report();
		assertEquals("脸颊", ((TextView) a.findViewById(R.id.tv_ceshi_buwei)).getText().toString());
		TextView advice = (TextView) a.findViewById(R.id.tv_ceshi_jianyi);
		waitUntil(() -> advice.getText().length() > 0);
		// Each reading yields one sentence after the part name: water 52 reads as moderate, oil 33
		// as high and elasticity 7.5 as good.
		assertEquals("脸颊：水分适中。油分偏多。弹性良好。", ((TextView) a.findViewById(R.id.tv_ceshi_pingjia)).getText().toString());
		assertEquals("保持日常补水。做好清洁控油，少吃油腻食物。坚持防晒。", advice.getText().toString());
	}
}
