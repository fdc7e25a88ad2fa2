/*
 * Checks that the version-update row in SettingActivity ends with a toast saying the installed
 * version is the latest. The stub server is started and its consult data reset before the screen
 * opens, so the version it serves is the one reset leaves in place rather than one set by another
 * test through setVersion.
 */
package cn.zenlalio.yinhuatang.mine;

import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import cn.zenlalio.yinhuatang.R;
import cn.zenlalio.yinhuatang.TestSupport;
import stubserver.ConsultApi;

@RunWith(RobolectricTestRunner.class)
public class SettingUpdateTest {

	@Test
	public void versionRowSaysTheInstalledVersionIsTheLatest() throws Exception {
		TestSupport.startServer();
		ConsultApi.reset();
		SettingActivityTest.open("").findViewById(R.id.rl_version_update).performClick();
		// The check answers asynchronously, so the test waits for the toast instead of reading it
		// right after the click.
		waitUntil(() -> "当前已是最新版本".equals(ShadowToast.getTextOfLatestToast()));
	}
}
