/*
 * Drives whole user flows around app start under Robolectric: the splash hand-off to the guide or
 * the main screen, the main screen's three pages and Back handling, the forum index behind login
 * and its cache, logout, the start-up work that uploads crash logs and device info, the crash
 * restart dialog and the CDN prefix. Each test steers the real activities through the Jobs and
 * Wait helpers. It then checks both the UI and the requests and records kept in StandIns.state().
 * The tests share that state, and some change it for a while inside try/finally. Main-looper time
 * is advanced by hand with idleFor, so timed behaviour such as the splash delay is checked at
 * exact offsets.
 */
package com.torvivex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.cytavik.Torvivex_lib_Global;
import com.torvivex.client.Jobs;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.service.CDNService;
import com.torvivex.client.service.Wait;
import com.torvivex.client.util.CommonUtil;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.State;

/** J1-J3, J10, J25, J26, J28: the start, the main screen, the forum index, logout, start-up work, crash restart, CDN. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	/**
	 * Shorthand for the context Wait hands out, used to read back settings, databases and
	 * resources after the app has written them.
	 */
	private static Context ctx() {
		return Wait.ctx();
	}

	/** the splash, run until it hands on after its 2 s */
	private static Activity splash() throws Exception {
		// The back end must be running before the splash starts, since the start-up work it
		// triggers sends requests there.
		StandIns.ensureStarted();
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Back is pressed before any time passes; the checks below show it neither closed the
		// splash nor started anything early.
		back(splash); // Back can't skip the splash
		// Idling 1900 ms and then 200 ms brackets the 2 s delay: nothing is started just before
		// it, and the splash is finishing just after.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
		assertNull(shadowOf(splash).peekNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertTrue(splash.isFinishing());
		// Returns the activity the splash started: the guide on a first run, the main screen
		// afterwards, as j01 checks.
		return Jobs.next(splash);
	}

	/** the forum list's row that shows this text */
	private static View row(Activity a, String text) {
		// Climbs from the matching text view through its parents to the direct child of the
		// ExpandableListView, the row whose background carries the highlight; fails with a
		// NullPointerException if the text is not shown.
		View row = Jobs.find(a.getWindow().getDecorView(), text);
		while (!(row.getParent() instanceof ExpandableListView))
			row = (View) row.getParent();
		return row;
	}

	private static void back(Activity a) {
		// Both halves of a key press are sent, as a real Back press delivers them.
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void j01_start() throws Exception {
		Activity guide = splash();
		assertEquals(GuideActivity.class, guide.getClass());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_view);
		// The guide has three pages; reaching the last one (index 2) shows the toast asking the
		// user to tap to enter the home page.
		assertEquals(3, pager.getAdapter().getCount());
		pager.setCurrentItem(2);
		assertEquals("点击进入首页", ShadowToast.getTextOfLatestToast());
		guide.findViewById(R.id.guide_view_3).performClick();
		assertTrue(guide.isFinishing());
		assertEquals(MainActivity.class, Jobs.next(guide).getClass());
		// the second start goes straight to the main screen
		assertEquals(MainActivity.class, splash().getClass());
	}

	@Test
	public void j02_mainScreen() throws Exception {
		MainActivity main = Jobs.open(MainActivity.class, new Intent());
		ViewPager pager = (ViewPager) main.findViewById(R.id.fling_view);
		// The main screen opens on the middle page (index 1), the forum index; the left title-bar
		// block moves to page 0 and the right button to page 2.
		assertEquals(1, pager.getCurrentItem());
		Jobs.waitFor(main, "新手交流");
		main.findViewById(R.id.titlebar_left_block).performClick();
		assertEquals(0, pager.getCurrentItem());
		Jobs.waitFor(main, "我的收藏");
		pager.setCurrentItem(1);
		main.findViewById(R.id.btn_right).performClick();
		assertEquals(2, pager.getCurrentItem());
		Jobs.waitFor(main, "欢迎来到测试论坛");
		// one Back only warns; the warning lapses after 2 s; two within 2 s go to the home screen
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Sleeping 2.2 s passes the 2 s window, so the next Back only warns again and starts
		// nothing.
		Thread.sleep(2200);
		back(main);
		// getNextStartedActivity consumes the intent it returns, so the home intent read below can
		// only come from the last Back press.
		assertNull(shadowOf(main).getNextStartedActivity());
		back(main);
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_MAIN, home.getAction());
		assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void j03_forumIndex() throws Exception {
		// Makes the server refuse the index to guests; the finally block resets it so later tests
		// see an open index.
		StandIns.state().settings.put("indexNeedsLogin", true);
		new Wait();
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		final MainActivity main = c.get();
		try {
			Jobs.waitFor(main, "请先登录后再访问论坛");
		} finally {
			StandIns.state().settings.put("indexNeedsLogin", false);
		}
		main.findViewById(R.id.login_hint).performClick();
		// The login screen is started for a result with request code 316; delivering RESULT_OK
		// after logging in makes the main screen load the index.
		assertEquals(316, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		Intent login = shadowOf(main).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Wait.login("alice", "alice123", null, null);
		shadowOf(main).receiveResult(login, Activity.RESULT_OK, new Intent());
		Jobs.waitFor(main, "版主议事");
		assertFalse(main.findViewById(R.id.login_hint).isShown());
		for (String s : new String[] { "综合讨论区", "新手交流", "图片分享", "会员专区", "会员茶馆" })
			Jobs.waitFor(main, s);
		// Builds the index URL the app uses as its cache key: the forumindexPath template with {0}
		// replaced by the web type. The cached JSON must already hold the forum list.
		String url = Torvivex_lib_Global.getUrlPath(ctx(), "forumindexPath").replace("{0}", Torvivex_lib_Global.getWebType());
		assertTrue(ForumDBService.queryData(url).getJsonData().contains("图片分享"));

		// the tapped forum opens and stays highlighted when the user comes back
		Jobs.tapRow(row(main, "图片分享"));
		Intent forum = shadowOf(main).getNextStartedActivity();
		assertEquals(PostsListActivity.class.getName(), forum.getComponent().getClassName());
		// Forum 3 is the pictures forum, so its URL ends with fid=3.
		assertTrue(forum.getStringExtra("urls").endsWith("fid=3"));
		// Stopping and restarting the activity stands for the return from the forum; the tapped
		// row must keep the pressed colour while its neighbour keeps the normal one.
		c.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
		int[] bg = { R.color.child_press_true, R.color.child_press_false };
		for (int i = 0; i < 2; i++)
			assertEquals(ctx().getResources().getColor(bg[i]),
					((ColorDrawable) row(main, i == 0 ? "图片分享" : "新手交流").getBackground()).getColor());

		// a day-old cached index shows first, then the relay's, though the user left the screen
		// meanwhile: a forum renamed there shows on return, in the one list
		CacheBean cached = ForumDBService.queryData(url);
		// Back-dates the cache by two days (2 × 24 × 3600 × 1000 = 172,800,000 ms), so the app
		// shows it first and still fetches a fresh index.
		cached.setCacheTime(String.valueOf(System.currentTimeMillis() - 2 * 24 * 3600 * 1000L));
		ForumDBService.insertData(cached);
		// Renames forum 3 on the server only; the finally block restores the title so other tests
		// still find it.
		State.Forum pictures = StandIns.state().forum("3");
		pictures.title = "摄影天地";
		try {
			ActivityController<MainActivity> again;
			// Holding the StandIns.state() lock keeps the server from answering until the screen
			// is stopped, so the fresh index arrives while the screen is hidden.
			synchronized (StandIns.state()) { // the relay answers once the screen is up, as on a device
				again = Robolectric.buildActivity(MainActivity.class).setup();
				Jobs.waitFor(again.get(), "图片分享");
				again.pause().stop();
				again.get().getWindow().getDecorView().setVisibility(View.INVISIBLE); // as Android hides a stopped screen
			}
			// The renamed forum reaching the database shows the fetch finished while the screen
			// was stopped.
			Wait.until(() -> ForumDBService.queryData(url).getJsonData().contains("摄影天地"));
			again.restart().start().resume();
			again.get().getWindow().getDecorView().setVisibility(View.VISIBLE);
			Jobs.waitFor(again.get(), "摄影天地");
			// The old name must be gone, proving that the refreshed index replaced the cached rows
			// rather than being added below them.
			assertNull(Jobs.find(again.get().getWindow().getDecorView(), "图片分享"));
		} finally {
			pictures.title = "图片分享";
		}
	}

	@Test
	public void j10_logout() throws Exception {
		// Logging in first makes the left page's button show the logout label.
		Wait.login("alice", "alice123", null, null);
		MainActivity main = Jobs.open(MainActivity.class, new Intent());
		main.findViewById(R.id.titlebar_left_block).performClick();
		Wait.until(() -> main.findViewById(R.id.use_login).isShown());
		assertEquals("注销", Jobs.text(main, R.id.use_login));
		// cancel keeps the user logged in; OK logs out
		main.findViewById(R.id.use_login).performClick();
		View dialog = Jobs.popup();
		assertEquals("确定要注销登录吗？", ((TextView) dialog.findViewById(R.id.dialog_content)).getText().toString());
		// Cancel must leave both the label and the stored success flag "0" unchanged.
		dialog.findViewById(R.id.dialog_button_cancle).performClick();
		assertEquals("注销", Jobs.text(main, R.id.use_login));
		assertEquals("0", CommonUtil.getLoginInfo(ctx()).getSuccess());
		main.findViewById(R.id.use_login).performClick();
		dialog = Jobs.popup();
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		assertEquals("登录", Jobs.text(main, R.id.use_login));
		// After OK, both the login info's success flag and the stored cookie are emptied.
		assertEquals("", CommonUtil.getLoginInfo(ctx()).getSuccess());
		assertEquals("", CommonUtil.getCookie(ctx()));
	}

	@Test
	public void j25_startUpWork() throws Exception {
		// Crash logs go under torvivex/log in the app's data directory; start-up work uploads them
		// and then deletes them.
		File logs = new File(ctx().getApplicationInfo().dataDir, "torvivex/log");
		logs.mkdirs();
		File log = new File(logs, "crash-j25.log");
		// External storage is marked as mounted so the start-up work can create the pic, apk and
		// expression folders there.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Files.write(log.toPath(), "j25-first".getBytes("UTF-8"));
		// Counts device reports before the start, so exactly one new report can be checked.
		int devices = StandIns.state().deviceInfo.size();
		splash();
		Wait.until(() -> !log.exists() && StandIns.state().deviceInfo.size() == devices + 1);
		assertEquals("j25-first", StandIns.state().logs.get(StandIns.state().logs.size() - 1).get("content"));
		Map<String, String> device = StandIns.state().deviceInfo.get(devices);
		assertEquals("android", device.get("plat"));
		assertEquals(Torvivex_lib_Global.getUid(), device.get("uid"));
		assertTrue(device.containsKey("screenWidth") && device.containsKey("model"));
		assertTrue(ctx().getDatabasePath("forum.db").exists());
		File sd = Environment.getExternalStorageDirectory();
		for (String d : new String[] { "pic", "apk", "expression" })
			Wait.until(() -> new File(sd, "torvivex/" + d).isDirectory());
		// the second start uploads the new log but sends no device info again
		Files.write(log.toPath(), "j25-second".getBytes("UTF-8"));
		splash();
		Wait.until(() -> !log.exists());
		// A short pause gives any second device report time to arrive before the count is checked.
		Thread.sleep(300);
		assertEquals(devices + 1, StandIns.state().deviceInfo.size());
	}

	@Test
	public void j26_crashRestart() throws Exception {
		// CrashHandlerTest: the crash is logged and UpdateReceiver opens the main screen with action_id 4098
		File log = new File(ctx().getApplicationInfo().dataDir, "torvivex/log/crash_1.log");
		log.getParentFile().mkdirs();
		Files.write(log.toPath(), "boom".getBytes("UTF-8"));
		// Opening with action_id 0x1002 makes the main screen start the restart dialog instead of
		// acting as a normal start.
		MainActivity main = Jobs.open(MainActivity.class, new Intent().putExtra("action_id", 0x1002));
		Activity dialog = Jobs.next(main);
		assertEquals(UpdateDialogActivity.class, dialog.getClass());
		assertEquals("程序上次异常退出，请重试", Jobs.text(dialog, R.id.dialog_content));
		dialog.findViewById(R.id.dialog_button_ok).performClick();
		assertTrue(dialog.isFinishing());
		// no update check this time; the start-up work runs again and sends the crash log
		assertNull(shadowOf(main).getNextStartedService());
		Wait.until(() -> !log.exists());
	}

	@Test
	public void j28_cdnPrefix() throws Exception {
		// The CDN base the server hands out; getCDN stores it as the app's CDN path.
		String cdn = StandIns.HOST + "/api/cdn/";
		StandIns.state().settings.put("cdn", cdn);
		try {
			StandIns.ensureStarted();
			new CDNService(ctx()).getCDN();
			Wait.until(() -> cdn.equals(CommonUtil.getCDNPath(ctx())));
		} finally {
			// Removed in the finally block, so the server stops offering a CDN while the app keeps
			// the prefix it stored.
			StandIns.state().settings.remove("cdn");
		}
		MainActivity main = Jobs.open(MainActivity.class, new Intent());
		Jobs.waitFor(main, "新手交流");
		// The index request's path proves it went through the prefix: /api/cdn/, then the web
		// type, then /forumindex.
		assertEquals("/api/cdn/" + Torvivex_lib_Global.getWebType() + "/forumindex", StandIns.state().last("/forumindex").get("_path"));
	}
}
