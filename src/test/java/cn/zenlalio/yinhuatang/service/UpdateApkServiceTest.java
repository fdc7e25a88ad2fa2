/*
 * Checks that the background update check posts a notification when the server offers a newer
 * version. The stub server is made to report version 2.0, and the start page is opened so it
 * starts UpdateApkService. The service is then built from that exact intent and its handler run.
 * The test waits for the single notification and checks its title, then drains the start page's
 * own version request.
 */
package cn.zenlalio.yinhuatang.service;

import static cn.zenlalio.yinhuatang.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.zenlalio.yinhuatang.StartPageActivity;
import cn.zenlalio.yinhuatang.TestSupport;
import stubserver.ConsultApi;

@RunWith(RobolectricTestRunner.class)
public class UpdateApkServiceTest {

	@Test
	public void backgroundCheckNotifiesOfANewerVersion() throws Exception {
		TestSupport.startServer();
		ConsultApi.reset();
		// The server reports 2.0, newer than the installed 1.0 that SettingActivityTest reads from
		// the settings screen.
		ConsultApi.setVersion("2.0");
		Context app = RuntimeEnvironment.getApplication();
		StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class).setup().get();
		// Opening the start page must start the update service, and its intent is taken from the
		// shadow.
		Intent started = shadowOf(start).getNextStartedService();
		assertEquals(UpdateApkService.class.getName(), started.getComponent().getClassName());
		// The IntentService is created from the captured intent, and its handler is run directly.
		Robolectric.buildIntentService(UpdateApkService.class, started).create().handleIntent();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Waits until exactly one notification has been posted.
		waitUntil(() -> shadowOf(nm).size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals("发现新版本2.0", shadowOf(n).getContentTitle().toString());
		TestSupport.waitForReplies(); // the start page's own version request
	}
}
