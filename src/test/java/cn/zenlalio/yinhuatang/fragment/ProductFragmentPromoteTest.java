package cn.zenlalio.yinhuatang.fragment;

import static cn.zenlalio.yinhuatang.TestSupport.loginAs;
import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenlalio.yinhuatang.R;
import stubserver.StubServer;

/** 我要推广 on the product tab, logged in, leads where Apply_DL's answer says (hosted as ProductFragmentTest does). */
@RunWith(RobolectricTestRunner.class)
public class ProductFragmentPromoteTest {
	private static String promote(String user) throws Exception {
		StubServer.reset();
		loginAs(RuntimeEnvironment.getApplication(), user);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ProductFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		host.findViewById(R.id.bt_back).performClick();
		waitUntil(() -> shadowOf(host).peekNextStartedActivity() != null);
		Intent next = shadowOf(host).getNextStartedActivity();
		return next.getComponent().getShortClassName() + " " + next.getStringExtra("status");
	}

	@Test
	public void promoteLeadsByTheServersAnswer() throws Exception {
		assertEquals(".mine.ApplyFenXiaoActivity null", promote("小美"));
		assertEquals(".mine.DLActivity null", promote("李华"));
		assertEquals(".mine.FenXiaoActivity 67", promote("王芳"));
	}
}
