/*
 * Robolectric tests for the picture helpers. They check that BitmapUtil decodes, resizes and reads
 * pictures, that AsyncTextImageLoader downloads and sizes them, and that ImageLoader and
 * AsyncImageLoader fill ImageViews through the executor they share in BasicAsyncImgLoader. The
 * class runs with native graphics, except the pool test, which switches to legacy. Tests that
 * fetch from F call StandIns.ensureStarted() before their first request.
 */
package com.torvivex.client.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

import standin.StandIns;

/** Pictures on disk and the loaders that fetch, decode, save and size them for the screen */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PicturesTest {
	/**
	 * Base URL for the avatar and picture fetches. Every test that uses it calls
	 * StandIns.ensureStarted() first.
	 */
	private static final String F = StandIns.HOST + "/forum/";

	@Test
	public void brokenFilesAndFolders() throws Exception {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		File junk = new File(a.getCacheDir(), "junk");
		// The bytes are HTML, not an image, so both decoders below must return null rather than
		// throw.
		Files.write(junk.toPath(), "<html>no picture</html>".getBytes("UTF-8"));
		assertNull(BitmapUtil.getBitmapLessThanScreen(junk.getPath(), a, 0, 0));
		assertNull(BitmapUtil.getBitmapByFile(junk.getPath(), a));
		Bitmap b = Bitmap.createBitmap(8, 8, Bitmap.Config.RGB_565);
		// The 8x8 bitmap is scaled to 4x4. The save folder does not exist, so this shows the
		// resized bitmap is still returned when saving it cannot succeed.
		assertEquals(4, BitmapUtil.resizeImage(b, a, a.getCacheDir() + "/no/folder", 4, 4).getWidth());
		// reading a picture gives its file back
		File png = new File(a.getCacheDir(), "png");
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		b.compress(Bitmap.CompressFormat.PNG, 100, bytes);
		Files.write(png.toPath(), bytes.toByteArray());
		// Counts this process's open descriptors through /proc/self/fd, which needs Linux. Forty
		// reads with a slack of under 20 fail if each call keeps one descriptor open, but tolerate
		// a few opened elsewhere.
		int open = new File("/proc/self/fd").list().length;
		for (int i = 0; i < 40; i++) BitmapUtil.getLimitDrawable(png, 0);
		assertTrue(new File("/proc/self/fd").list().length < open + 20);
		// a download the server refuses leaves neither a picture nor the partial file there
		Files.write(junk.toPath(), Arrays.copyOf(bytes.toByteArray(), bytes.size() / 2));
		StandIns.ensureStarted();
		assertNull(new AsyncTextImageLoader(a, null, null).loadImgFromUrl(junk.getPath(), F + "pic/none.png"));
		assertFalse(junk.exists());
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.LEGACY) // decoded on pool threads, where native graphics may fail to start
	public void loadsOnOneLoaderKeepTheirOwnPictures() throws Exception {
		StandIns.ensureStarted();
		// Storage is reported as mounted, and the torvivex/pic folder is created before any load
		// starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(CommonUtil.getSDCardPath() + "/torvivex/pic").mkdirs();
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		ImageView[] v = {new ImageView(a), new ImageView(a), new ImageView(a), new ImageView(a)};
		ImageLoader one = new ImageLoader(a);
		AsyncImageLoader two = new AsyncImageLoader(a);
		// Both loader types submit to this one static executor. The completed count is read before
		// the four loads, so later counts measure only them.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) BasicAsyncImgLoader.executorService;
		long done = pool.getCompletedTaskCount();
		// Each loader gets an avatar then a picture. Avatars are expected 64 wide and pictures
		// 240, so a view showing another view's image fails its width check.
		one.loadImage(F + "avatar?uid=1", v[0]);
		one.loadImage(F + "pic/p-sea.png", v[1]);
		two.loadImage(F + "avatar?uid=2", v[2]);
		two.loadImage(F + "pic/p-forest.png", v[3]);
		// all four are fetched before the screen shows any
		for (long end = System.currentTimeMillis() + 20000; pool.getCompletedTaskCount() < done + 4 && System.currentTimeMillis() < end;)
			Thread.sleep(20);
		// Runs the callbacks posted to the main thread, which is where the views receive their
		// drawables.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < 4; i++)
			assertEquals(i % 2 == 0 ? 64 : 240, ((BitmapDrawable) v[i].getDrawable()).getBitmap().getWidth());
	}

	@Test
	@Config(qualifiers = "hdpi")
	public void sizesFollowTheScreen() {
		Activity a = Robolectric.buildActivity(Activity.class).setup().get();
		// With the hdpi qualifier, Robolectric reports a density of 1.5.
		assertEquals(1.5f, CommonUtil.getDensityRatio(a), 0f);
		// a picture one and a half screens wide is halved to fit
		int w = CommonUtil.getWidthPx(a);
		assertEquals(-2, new AsyncTextImageLoader(a, null, null).setPictureSizeScale(w * 3 / 2));
	}
}
