/*
 * Checks that NameAcitvity shows the name extra it was opened with. On save it must return
 * RESULT_OK with the edited name, without its surrounding spaces.
 */
package cn.zenlalio.yinhuatang.mine;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.zenlalio.yinhuatang.R;

@RunWith(RobolectricTestRunner.class)
public class NameAcitvityTest {

	@Test
	public void showsTheGivenNameAndReturnsTheEditedOne() {
		Intent intent = new Intent().putExtra("name", "小樱");
		Activity activity = Robolectric.buildActivity(NameAcitvity.class, intent).setup().get();
		EditText et = (EditText) activity.findViewById(R.id.et_user_name);
		assertEquals("小樱", et.getText().toString());

		et.setText("  花花 ");
		// The result is set before the click returns, so no wait is needed.
		activity.findViewById(R.id.bt_save).performClick();

		ShadowActivity shadow = shadowOf(activity);
		assertEquals(Activity.RESULT_OK, shadow.getResultCode());
		assertEquals("花花", shadow.getResultIntent().getStringExtra("name"));
	}
}
