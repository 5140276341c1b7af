/*
 * Robolectric tests for the screens reached from MainActivity's left menu: favourites, own
 * threads, tracked threads, personal info, settings, about and the update check. The @Before
 * method makes storage mounted, creates the picture folder and marks the gesture hint as seen;
 * menu() then builds one main screen per test, opens its drawer once and taps menu items on it.
 * rows() waits for titles, taps the first and checks the thread screen it starts. Tests log in
 * through Wait.login as needed, and j29, which edits the shared favourites list, restores it in
 * finally.
 */
package com.torvivex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import com.torvivex.client.Jobs;
import com.torvivex.client.service.Wait;
import com.torvivex.client.update.UpdateService;
import com.torvivex.client.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.State;

/** J14-J17, J19-J21, J29: the left menu's own screens, settings, about and the update, as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class MyJobsTest {
	private static final String F = StandIns.HOST + "/forum/";
	/**
	 * Stays null until the first menu() call; JUnit makes a new instance for each test, so each
	 * test gets its own main screen.
	 */
	private ActivityController<MainActivity> main;

	/** a device with an SD card and the app's folders, not on its first run (no gesture hint on the main screen) */
	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The picture folder that j19 fills and then clears.
		new File(CommonUtil.getSDCardPath() + "/torvivex/pic").mkdirs();
		CommonUtil.saveSetUpInfo(RuntimeEnvironment.getApplication(), "maingesture", "maingesture");
	}

	/** opens the left menu from the main screen's title bar, taps the item, returns the screen it starts */
	private Activity menu(int item) throws Exception {
		if (main == null) {
			new Wait();
			main = Robolectric.buildActivity(MainActivity.class).setup();
			main.get().findViewById(R.id.titlebar_left_block).performClick();
			// Running the main looper lets the drawer finish opening before an item is clicked.
			shadowOf(Looper.getMainLooper()).idle();
		}
		main.get().findViewById(item).performClick();
		return Jobs.next(main.get());
	}

	/** waits for the rows, taps the first and returns the thread it opens */
	private static String rows(Activity a, String... titles) throws Exception {
		// Every title must show before the tap; an empty titles array skips the loop and then
		// throws at titles[0].
		for (String t : titles) Jobs.waitFor(a, t);
		Jobs.tapRow(Jobs.find(a.findViewById(R.id.mlistview), titles[0]));
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(titles[0], detail.getStringExtra("postTitle"));
		// Returns the thread URL the screen passes, for the test to compare.
		return detail.getStringExtra("urls");
	}

	@Test
	public void j14_myFavourites() throws Exception {
		Wait.login("bob", "bob123", "1", "王芳");
		Activity a = menu(R.id.use_save);
		assertEquals(MyFavActivity.class, a.getClass());
		// This account has no favourites, so the screen shows its empty-list toast.
		Wait.until(() -> a.getString(R.string.myfav_nothing).equals(ShadowToast.getTextOfLatestToast()));
		Wait.login("alice", "alice123", "0", "");
		// After logging in as another account, the menu opens a fresh screen that lists that
		// account's favourite.
		assertEquals(F + "thread?tid=11", rows(menu(R.id.use_save), "Android 客户端使用心得"));
	}

	@Test
	public void j29_removeFavourite() throws Exception {
		Wait.login("alice", "alice123", "0", "");
		// A second favourite for uid "1" on thread 12, with a fresh id from the state.
		State.Fav second = new State.Fav(), first = null;
		second.favid = StandIns.state().nextId();
		second.uid = "1";
		second.tid = "12";
		// alice holds exactly these two: others, such as one that another job saved, are set aside
		List<State.Fav> others = new ArrayList<>();
		// Holds the state's lock while reading and changing the favourites list.
		synchronized (StandIns.state()) {
			for (State.Fav f : StandIns.state().favourites) {
				if (!f.uid.equals("1")) continue;
				// Keeps uid "1"'s favourite for thread 11 and sets aside every other favourite of
				// that uid.
				if (f.tid.equals("11")) first = f; else others.add(f);
			}
			StandIns.state().favourites.removeAll(others);
			StandIns.state().favourites.add(second);
		}
		try {
			Activity a = menu(R.id.use_save);
			ListView list = (ListView) a.findViewById(R.id.mlistview);
			Jobs.waitFor(a, "Android 客户端使用心得");
			Jobs.longPressRow(Jobs.waitFor(a, "如何上传图片"));
			Wait.until(() -> "已删除收藏".equals(ShadowToast.getTextOfLatestToast()));
			Wait.until(() -> Jobs.find(list, "如何上传图片") == null);
			assertFalse(StandIns.state().favourites.contains(second));
			// one removed meanwhile at the forum: the relay's refusal shows
			StandIns.state().favourites.remove(first);
			Jobs.longPressRow(Jobs.waitFor(a, "Android 客户端使用心得"));
			Wait.until(() -> "收藏不存在".equals(ShadowToast.getTextOfLatestToast()));
			// the last one removed: no thread row stays
			StandIns.state().favourites.add(first);
			Jobs.longPressRow(Jobs.find(list, "Android 客户端使用心得"));
			Wait.until(() -> "暂无收藏".equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(StandIns.state().favourites.contains(first));
			assertNull(Jobs.find(list, "Android 客户端使用心得"));
		} finally {
			synchronized (StandIns.state()) {
				// Restores the thread-11 favourite if it is missing, plus the others set aside;
				// the second one was already deleted by the test.
				if (!StandIns.state().favourites.contains(first)) StandIns.state().favourites.add(first);
				StandIns.state().favourites.addAll(others);
			}
		}
	}

	@Test
	public void j15_myThreads() throws Exception {
		Wait.login("alice", "alice123", "0", "");
		Activity a = menu(R.id.use_theme);
		assertEquals(MyPostActivity.class, a.getClass());
		assertEquals(F + "thread?tid=12", rows(a, "如何上传图片", "欢迎来到测试论坛", "海边的日落"));
		// A thread by another member must not appear among these.
		assertNull(Jobs.find(a.getWindow().getDecorView(), "周末活动报名"));
	}

	@Test
	public void j16_myTrack() throws Exception {
		Activity a = menu(R.id.use_track);
		assertEquals(MyTrackActivity.class, a.getClass());
		TextView hint = (TextView) a.findViewById(R.id.login_hint);
		// Without a login the screen shows its login hint.
		Wait.until(hint::isShown);
		hint.performClick();
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login screen is started for a result with request code 311.
		assertEquals(311, login.requestCode);
		Wait.login("alice", "alice123", "0", "");
		// Logged in on the server, then RESULT_OK makes the screen load the tracked rows.
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		assertEquals(F + "thread?tid=16", rows(a, "会员茶馆开张", "Android 客户端使用心得"));
		assertFalse(hint.isShown());
	}

	@Test
	public void j17_personalInfo() throws Exception {
		Wait.login("alice", "alice123", "0", "");
		Activity a = menu(R.id.use_name);
		assertEquals(PersonalInfoActivity.class, a.getClass());
		Jobs.waitFor(a, "注册会员");
		assertEquals("alice", Jobs.text(a, R.id.user_name));
		assertEquals("120", Jobs.text(a, R.id.money));
		// The avatar URL is saved in the set-up info, where the main screen can read it.
		assertEquals(F + "avatar?uid=1", CommonUtil.getSetUpInfo(a, "userImgUrl"));
		// back on the main screen the left menu shows that avatar
		ImageView pic = (ImageView) main.get().findViewById(R.id.left_user_picture);
		Drawable before = pic.getDrawable();
		// Cycling main through stop and restart makes it reload the menu picture; the wait ends
		// once the drawable is a different object.
		main.pause().stop().restart().start().resume();
		Wait.until(() -> pic.getDrawable() != before);
	}

	private static void touch(View v, int action, float x) {
		long t = SystemClock.uptimeMillis();
		// Down time and event time are equal, at the view's vertical middle, with no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0));
	}

	@Test
	public void j19_settings() throws Exception {
		Activity a = menu(R.id.myset);
		assertEquals(SetActivity.class, a.getClass());
		a.findViewById(R.id.show_picture).performClick();
		// Both taps turn their options off, as the checkboxes on the reopened screen confirm.
		a.findViewById(R.id.auto_fresh).performClick();
		SeekBar size = (SeekBar) a.findViewById(R.id.set_word_size);
		// Pressing and releasing at one fifth of the width sets progress 6, which the app saves as
		// text size "l".
		touch(size, MotionEvent.ACTION_DOWN, size.getWidth() / 5f);
		touch(size, MotionEvent.ACTION_UP, size.getWidth() / 5f);
		assertEquals(6, size.getProgress());
		assertEquals("l", CommonUtil.getDetailTxContentSize(a));
		// A new settings screen reads the saved values back.
		Activity again = menu(R.id.myset);
		assertFalse(((CheckBox) again.findViewById(R.id.img_on_off)).isChecked());
		assertFalse(((CheckBox) again.findViewById(R.id.update_on_off)).isChecked());
		assertEquals(6, ((SeekBar) again.findViewById(R.id.set_word_size)).getProgress());
		// auto update off: the main screen no longer checks
		shadowOf(a).clearStartedServices();
		// With auto update off, a newly opened main screen starts no service.
		assertNull(shadowOf(Jobs.open(MainActivity.class, null)).getNextStartedService());

		File cached = new File(CommonUtil.getSDCardPath() + "/torvivex/pic/1234");
		// A file in the picture cache, which the clear-cache button must delete.
		assertTrue(cached.createNewFile());
		a.findViewById(R.id.clear_cache).performClick();
		Wait.until(() -> !cached.exists());

		a.findViewById(R.id.new_guide).performClick();
		Intent guide = shadowOf(a).getNextStartedActivity();
		assertEquals(GuideActivity.class.getName(), guide.getComponent().getClassName());
		// The guide is opened with "guide" set to "showguide".
		assertEquals("showguide", guide.getStringExtra("guide"));

		// quit asks first; cancel keeps the app
		a.findViewById(R.id.quit_progress).performClick();
		// The application's shadow returns the latest popup window, the quit confirmation.
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals(a.getString(R.string.is_exit), Jobs.find(pop.getContentView(), "退出").getText().toString());
		pop.getContentView().findViewById(R.id.dialog_button_cancle).performClick();
		assertFalse(pop.isShowing());
		assertFalse(a.isFinishing());
	}

	@Test
	public void j20_about() throws Exception {
		Activity set = menu(R.id.myset);
		set.findViewById(R.id.about_us).performClick();
		Activity a = Jobs.next(set);
		assertEquals(AboutActivity.class, a.getClass());
		Jobs.waitFor(a, a.getString(R.string.about_us));
		// The about screen shows the app's version name.
		assertEquals("1.0", Jobs.text(a, R.id.app_version));
		a.findViewById(R.id.btn_left).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void j21_update() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// the app is in front when the answer comes
		ActivityManager.RunningTaskInfo top = new ActivityManager.RunningTaskInfo();
		top.baseActivity = new ComponentName(app, MainActivity.class);
		// Makes MainActivity the base of the only running task, so the app counts as in front.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(top));
		MainActivity m = Jobs.open(MainActivity.class, null);
		Intent check = shadowOf(m).getNextStartedService();
		// The main screen starts the update service with op 1, the check.
		assertEquals(1, check.getIntExtra("op", 0));
		// Robolectric does not run started services itself, so the test creates the service and
		// delivers the intent with start id 1.
		Robolectric.buildService(UpdateService.class, check).create().startCommand(0, 1);
		// The check's answer is shown by starting an activity, so the test waits until one is
		// queued.
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Activity prompt = Jobs.next(m);
		assertEquals(UpdateDialogActivity.class, prompt.getClass());
		Jobs.waitFor(prompt, prompt.getString(R.string.update_tis_msg));
		prompt.findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(prompt.isFinishing());
		Intent download = shadowOf(prompt).getNextStartedService();
		// Confirming starts the same service with op 2, the download.
		assertEquals(2, download.getIntExtra("op", 0));
		// The download intent resolves to UpdateService through the manifest.
		assertEquals(UpdateService.class.getName(), app.getPackageManager().resolveService(download, 0).serviceInfo.name);
		Robolectric.buildService(UpdateService.class, download).create().startCommand(0, 2);
		Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		// The finished download starts an install intent with the APK mime type.
		assertEquals("application/vnd.android.package-archive", install.getType());
		File apk = new File(install.getData().getPath());
		assertEquals("torvivex-1.1.apk", apk.getName());
		assertTrue(apk.length() > 0);
		// The server recorded a request for that APK path.
		assertNotNull(StandIns.state().last("/apk/torvivex-1.1.apk"));
	}
}
