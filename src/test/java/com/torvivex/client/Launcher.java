package com.torvivex.client;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.torvivex.client.activity.R;
import com.torvivex.client.activity.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import standin.StandIns;

/**
 * The start: runs the manifest's launcher activity in Robolectric against the stand-ins, follows each
 * activity the app starts, prints each screen's class and visible texts and saves a PNG of it under
 * target/screens/. Run by the README's start command, not by the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

	@Test
	public void start() throws Exception {
		StandIns.ensureStarted();
		Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// At most five screens are followed, and the loop stops when a screen starts nothing.
		for (int step = 0; activity != null && step < 5; step++) {
			settle(activity);
			show(activity, step);
			// The pager is moved to index 2 and settled before guide_view_3 is tapped, as a user
			// reaching the end would do.
			if (activity.getClass().getSimpleName().equals("GuideActivity")) {
				// the user reads the guide to its last page and taps it
				((android.support.v4.view.ViewPager) activity.findViewById(R.id.guide_view)).setCurrentItem(2);
				settle(activity);
				activity.findViewById(R.id.guide_view_3).performClick();
			}
			Intent next = shadowOf(activity).getNextStartedActivity();
			// settle only peeks, so the started intent is still here to take.
			activity = next == null ? null
					: Robolectric.buildActivity(resolve(next), next).setup().get();
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> resolve(Intent intent) throws ClassNotFoundException {
		return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
	}

	/** Runs the main looper until the splash delay has passed and the screen's loads have come back. */
	private static void settle(Activity activity) throws InterruptedException {
		// At most 30 rounds of 200 ms looper time plus 100 ms real sleep: 6 s of main-looper time
		// and about 3 s of real time. It ends early once the screen starts another activity.
		for (int i = 0; i < 30 && shadowOf(activity).peekNextStartedActivity() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			Thread.sleep(100);
		}
	}

	private static void show(Activity activity, int step) throws Exception {
		View root = activity.getWindow().getDecorView();
		List<String> texts = Jobs.texts(root);
		texts.removeIf(String::isEmpty);
		System.out.println("== " + activity.getClass().getName() + "\n   " + String.join(" | ", texts));
		// Before layout the decor can be 0 wide, and createBitmap throws on a 0 size. The minimum
		// of 1 keeps it drawing.
		int w = Math.max(root.getWidth(), 1), h = Math.max(root.getHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		// For example, "0-SplashActivity.png". The step prefix keeps the files in visit order.
		try (FileOutputStream out = new FileOutputStream(new File(dir, step + "-" + activity.getClass().getSimpleName() + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
