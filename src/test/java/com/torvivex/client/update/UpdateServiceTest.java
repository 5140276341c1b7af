package com.torvivex.client.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.torvivex.client.receiver.UpdateReceiver;
import com.torvivex.client.util.CommonUtil;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandIns;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest {

	private UpdateService service;

	/** straight to onStartCommand: no looper idling, so the queued broadcast is not delivered to UpdateReceiver here */
	private void start(int op) {
		service.onStartCommand(new Intent().putExtra("op", op), 0, op);
	}

	@Test
	public void newerVersionIsAnnouncedDownloadedAndOffered() throws Exception {
		StandIns.ensureStarted();
		Application app = RuntimeEnvironment.getApplication();
		service = Robolectric.buildService(UpdateService.class).create().get();
		service.onStartCommand(null, 0, 0);
		start(1);
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		for (int i = 0; i < 250 && sent.isEmpty(); i++) {
			Thread.sleep(20);
			sent = shadowOf(app).getBroadcastIntents();
		}
		assertEquals(UpdateReceiver.class.getName(), sent.get(0).getComponent().getClassName());
		assertEquals(0x1001, sent.get(0).getIntExtra("action_id", 0));
		String fileName = CommonUtil.getUpdateData(app).getFileName();

		start(2);
		Intent install = null;
		for (int i = 0; i < 250 && install == null; i++) {
			Thread.sleep(20);
			install = shadowOf(app).getNextStartedActivity();
		}
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals(fileName, apk.getName());
		assertTrue(apk.length() > 0);

		start(3);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getAllNotifications().get(0).contentIntent);
	}
}
