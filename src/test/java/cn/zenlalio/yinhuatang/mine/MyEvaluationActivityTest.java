/*
 * Opens My Evaluations from the Mine tab as 李华 and checks that the comment list loads and that the
 * view tv becomes visible. Tapping the seeded comment must open its post in SheQuDetailActivity,
 * with the post id as the id extra.
 */
package cn.zenlalio.yinhuatang.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import cn.zenlalio.yinhuatang.fragment.MineFragmentTest;
import cn.zenlalio.yinhuatang.shequ.SheQuDetailActivity;

@RunWith(RobolectricTestRunner.class)
public class MyEvaluationActivityTest {

	@Test
	public void listsMyCommentsAndOpensTheirPost() {
		TestSupport.loginAs(RuntimeEnvironment.getApplication(), "李华");
		Activity main = MineFragmentTest.mineTab(null);
		main.findViewById(R.id.rl_valued).performClick();
		MyEvaluationActivity a = Robolectric.buildActivity(MyEvaluationActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		ListView lv = (ListView) a.findViewById(R.id.lv_evaluation);
		TestSupport.waitUntil(() -> lv.getAdapter().getCount() > 0);
		assertEquals(View.VISIBLE, a.findViewById(R.id.tv).getVisibility());
		// The seeded comment is taken as the last row, wherever other comments sit before it.
		int seeded = lv.getAdapter().getCount() - 1;
		assertEquals("同感，补水很重要", ((TextView) lv.getAdapter().getView(seeded, null, lv).findViewById(R.id.tv_content)).getText());
		// performItemClick goes through the list's item listener, the path a tap takes, with both
		// position and id set to the row index.
		lv.performItemClick(null, seeded, seeded);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(SheQuDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("1", next.getStringExtra("id"));
	}
}
