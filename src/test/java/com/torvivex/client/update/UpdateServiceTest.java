/*
 * Sends UpdateReceiver the action id 0x1001 and follows the chain it starts. The receiver starts
 * UpdateService with op 3, and running that service posts a notification whose tap opens
 * UpdateDialogActivity. Robolectric records started services and notifications without running
 * them, so each step is read back from shadows and the service is created by hand.
 */
package com.torvivex.client.update;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.torvivex.client.activity.UpdateDialogActivity;
import com.torvivex.client.receiver.UpdateReceiver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J21 with the app not in front: the notice instead of the prompt (check, prompt, download: activity/MyJobsTest). */
@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	@Test
	public void inTheBackgroundANoticeOpensThePrompt() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// The broadcast is delivered only once the main looper is idled.
		app.sendBroadcast(new Intent(app, UpdateReceiver.class).putExtra("action_id", 0x1001));
		shadowOf(Looper.getMainLooper()).idle();
		Intent notice = shadowOf(app).getNextStartedService();
		// Resolving the intent through the package manager checks it reaches UpdateService.
		assertEquals(UpdateService.class.getName(), app.getPackageManager().resolveService(notice, 0).serviceInfo.name);
		assertEquals(3, notice.getIntExtra("op", 0));
		// Created and started by hand, since the start request above was only recorded.
		Robolectric.buildService(UpdateService.class, notice).create().startCommand(0, 3);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The first notification's content intent is what opens on tap.
		PendingIntent open = shadowOf(nm).getAllNotifications().get(0).contentIntent;
		assertEquals(UpdateDialogActivity.class.getName(), shadowOf(open).getSavedIntent().getComponent().getClassName());
	}
}
