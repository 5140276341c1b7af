/*
 * Installs CrashHandler twice, feeds it an exception and checks three effects. A log file must
 * hold the stack trace. The exception must be passed on to the handler that was the default
 * before. A broadcast must make UpdateReceiver open MainActivity. A recording default handler is
 * set first, so passing on reaches it instead of ending the run, and the original is restored in
 * finally.
 */
package com.torvivex.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.torvivex.client.activity.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CrashHandlerTest {

	@Test
	public void crashIsLoggedForUploadAndReopensMain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Kept for restoring afterwards, since the default handler is process-wide.
		Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
		final Throwable[] passedOn = new Throwable[1];
		// Records the exception instead of ending the process.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e) {
				passedOn[0] = e;
			}
		});
		try {
			// initConfig runs again after a crash restart; the second install must not chain to itself.
			CrashHandler.getInstance().init(app);
			CrashHandler.getInstance().init(app);
			RuntimeException boom = new RuntimeException("boom");
			// Calls the installed default handler directly on the test thread instead of throwing.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), boom);

			// the stack trace lies in the folder DataService.uploadLog sends
			File[] logs = new File(app.getApplicationInfo().dataDir + "/torvivex/log").listFiles();
			// Exactly one file, so the crash was logged once despite the double init.
			assertEquals(1, logs.length);
			assertTrue(new String(Files.readAllBytes(logs[0].toPath()), "UTF-8").contains("RuntimeException: boom"));
			// the process still ends the usual way
			assertSame(boom, passedOn[0]);

			// UpdateReceiver gets 0x1002 and reopens the main screen with it
			Intent sent = shadowOf(app).getBroadcastIntents().get(0);
			assertEquals(0x1002, sent.getIntExtra("action_id", 0));
			// Idling delivers the broadcast to UpdateReceiver, which then starts the activity.
			shadowOf(Looper.getMainLooper()).idle();
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
			// The receiver passes 4098 to MainActivity as its action id.
			assertEquals(4098, started.getIntExtra("action_id", 0));
		} finally {
			// Restores the previous handler even when an assertion fails.
			Thread.setDefaultUncaughtExceptionHandler(previous);
		}
	}
}
