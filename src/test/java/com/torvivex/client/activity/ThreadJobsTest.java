package com.torvivex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torvivex.client.Jobs;
import com.torvivex.client.adapter.ThreadDetailAdapter;
import com.torvivex.client.bean.AdBean;
import com.torvivex.client.config.AppConfig;
import com.torvivex.client.service.Wait;
import com.torvivex.client.view.AdGallery;

import java.io.File;
import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.State;
import standin.StandIns;

/** J6, J7, J13, J18, J24, J27: a thread opened from its row in a forum's thread list, and what it leads to */
@RunWith(RobolectricTestRunner.class)
public class ThreadJobsTest {
	private static final String F = StandIns.HOST + "/forum/";

	/** forum 2's thread list, loaded page by page until thread 10's row shows, with that row tapped */
	private static Activity tapThread10() throws Exception {
		Activity posts = Jobs.open(PostsListActivity.class, new Intent().putExtra("urls", F + "forum?fid=2"));
		ListView list = (ListView) posts.findViewById(R.id.posts_listview);
		// Waits for at least one data row beyond the headers and footers.
		Wait.until(() -> list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		int pos;
		while ((pos = position(list, "欢迎来到测试论坛")) < 0) { // page by page; other tests may have added threads
			final int rows = list.getCount();
			// Selecting the last row brings the "加载更多" footer on screen so it can be found.
			list.setSelection(rows - 1);
			row(list, Jobs.waitFor(posts, "加载更多")).performClick();
			// The row count is copied into a final local so the lambda can compare against it.
			Wait.until(() -> list.getCount() > rows);
		}
		list.setSelection(pos);
		// Lets the selection lay out before its child is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// Children are indexed from the first visible position, not from the adapter's start.
		View row = list.getChildAt(pos - list.getFirstVisiblePosition());
		list.performItemClick(row, pos, list.getItemIdAtPosition(pos));
		return posts;
	}

	/** thread 10's detail with its first page shown */
	private static Activity thread10() throws Exception {
		Activity d = Jobs.next(tapThread10());
		Jobs.waitFor(d, "楼主");
		return d;
	}

	private static int position(ListView list, String title) {
		for (int i = 0; i < list.getCount(); i++)
			if (String.valueOf(list.getItemAtPosition(i)).contains(title)) return i;
		return -1;
	}

	private static View row(ListView list, View v) {
		while (v.getParent() != list) v = (View) v.getParent();
		return v;
	}

	private static ListView floors(Activity d) {
		return (ListView) d.findViewById(R.id.thread_detail_list);
	}

	/** opens the float menu with a tap on its button and taps the item */
	private static void floatMenu(Activity d, int item) {
		ViewGroup menu = (ViewGroup) d.findViewById(R.id.float_menu_view);
		long t = SystemClock.uptimeMillis();
		// The button is tapped only while the items are hidden, so a menu left open by an earlier
		// call is used as it is.
		if (!menu.getChildAt(0).isShown()) {
			// A down and an up at (5, 5), inside the button, make one tap.
			menu.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			menu.getChildAt(1).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		}
		// Child 0 holds the menu items and child 1 is the button that opens them.
		assertEquals(View.VISIBLE, menu.getChildAt(0).getVisibility());
		((ViewGroup) menu.getChildAt(0)).getChildAt(item).performClick();
	}

	private static void toast(final String text) throws Exception {
		Wait.until(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** taps the first picture of the thread and returns the intent it started */
	private static Intent tapPicture(Activity d) {
		View img = floors(d).findViewById(R.id.img);
		img.performClick();
		Intent i = shadowOf(d).peekNextStartedActivity();
		// The thread's first picture is p-sea.
		assertEquals(F + "pic/p-sea.png", i.getStringExtra("imgUrl"));
		return i;
	}

	@Test
	public void j06_threadDetail() throws Exception {
		Activity posts = tapThread10(), d;
		synchronized (StandIns.state()) { // the stand-in holds the first page back: too early to reply
			d = Jobs.next(posts);
			floatMenu(d, 0); // text size medium to large, kept for the floors to come
			floatMenu(d, 1);
			assertEquals("数据加载中，请稍后再试", ShadowToast.getTextOfLatestToast());
		}
		Jobs.waitFor(d, "2楼");
		ListView l = floors(d);
		Jobs.belowBar(d.findViewById(R.id.titlebar), Jobs.find(l, "楼主"));
		for (String s : new String[] {"欢迎来到测试论坛", "楼主", "alice", "大家好，这里是测试论坛。", "bob"})
			assertNotNull(s, Jobs.find(l, s));
		// paging: the footer loads the second page, floor 4
		l.setSelection(l.getCount() - 2);
		row(l, Jobs.waitFor(d, "加载更多")).performClick();
		int rows = l.getCount();
		Wait.until(() -> l.getCount() > rows);
		l.setSelection(l.getCount() - 2);
		Jobs.waitFor(d, "第二页的回复");
		assertNotNull(Jobs.find(l, "4楼"));

		// author only, from the title's window, and back
		TextView title = (TextView) d.findViewById(R.id.title_image);
		assertEquals("全部回帖", title.getText().toString());
		title.performClick();
		Jobs.find(Jobs.popup(), "只看楼主").performClick();
		Wait.until(() -> "只看楼主".equals(title.getText().toString()));
		// The author-only view asks for the same thread with authorid=1.
		assertEquals(F + "thread?tid=10&authorid=1", StandIns.state().last("/threaddisplay").get("url"));
		l.setSelection(0);
		Jobs.waitFor(d, "大家好");
		// A floor by another user is no longer listed.
		assertNull(Jobs.find(l, "来报到了"));
		title.performClick();
		Jobs.find(Jobs.popup(), "全部回帖").performClick();
		Wait.until(() -> "全部回帖".equals(title.getText().toString()));
		Jobs.waitFor(d, "2楼");

		// float menu: text size large, as picked early, to small, reply to the thread, back to the top
		assertEquals(d.getResources().getDimension(R.dimen.content_h_ts), Jobs.find(l, "大家好").getTextSize(), 0);
		floatMenu(d, 0);
		Wait.until(() -> Jobs.find(l, "大家好").getTextSize() == d.getResources().getDimension(R.dimen.content_l_ts));
		floatMenu(d, 1);
		Intent reply = shadowOf(d).getNextStartedActivity();
		assertEquals(ReplyCommentActivity.class.getName(), reply.getComponent().getClassName());
		assertEquals(F + "post?action=reply&tid=10", reply.getStringExtra("replyUrl"));
		l.setSelection(l.getCount() - 2);
		// Scrolls down until the title is off screen, so the back-to-top item has something to do.
		Wait.until(() -> Jobs.find(l, "欢迎来到测试论坛") == null);
		floatMenu(d, 3);
		Jobs.waitFor(d, "欢迎来到测试论坛");
	}

	@Test
	public void j07_imageBrowser() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppConfig.getInstance().createFloder(RuntimeEnvironment.getApplication());
		File pics = new File(Environment.getExternalStorageDirectory(), "torvivex/pic");
		Wait.until(pics::exists);
		Activity d = thread10(), b;
		synchronized (StandIns.state()) { // the second picture is still on its way: nothing to save
			tapPicture(d);
			b = Jobs.next(d);
			assertEquals(ImageBrowseActivity.class, b.getClass());
			Jobs.waitFor(b, "1 / 2");
			((ViewPager) b.findViewById(R.id.img_pager)).setCurrentItem(1);
			Jobs.waitFor(b, "2 / 2");
			b.findViewById(R.id.save).performClick();
			toast("没有可保存的图片");
		}
		// Both the cached picture and the saved copy are named after the URL's hashCode() as a
		// decimal string.
		String url = F + "pic/p-forest.png", name = String.valueOf(url.hashCode());
		// The spinner tagged with the URL plus "spinner" hides once the picture has loaded.
		Wait.until(() -> !b.findViewById(R.id.img_pager).findViewWithTag(url + "spinner").isShown());
		b.findViewById(R.id.save).performClick();
		File saved = new File(Environment.getExternalStorageDirectory(), "download/" + name + ".jpg");
		toast(b.getString(R.string.save_success) + saved.getPath());
		// The saved copy matches the cached picture's length.
		assertEquals(new File(pics, name).length(), saved.length());
	}

	@Test
	public void j13_favourite() throws Exception {
		Wait.login("alice", "alice123", "0", "");
		Activity d = thread10();
		floatMenu(d, 2);
		toast("保存成功：");
		boolean saved = false;
		synchronized (StandIns.state()) {
			for (State.Fav f : StandIns.state().favourites) saved |= f.uid.equals("1") && f.tid.equals("10");
		}
		assertTrue(saved);
		floatMenu(d, 2);
		// A second tap on the same thread is refused.
		toast("您已经收藏过该帖子");
		assertEquals(F + "fav?tid=10", StandIns.state().last("/favorite").get("url"));
	}

	@Test
	public void j18_userInfo() throws Exception {
		Activity d = thread10();
		row(floors(d), Jobs.find(floors(d), "alice")).findViewById(R.id.personal_pic).performClick();
		Activity u = Jobs.next(d);
		// a guest is asked to log in first; the login hint opens the login screen
		Jobs.waitFor(u, "请先登录后查看用户资料");
		u.findViewById(R.id.login_hint).performClick();
		Intent login = shadowOf(u).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		Wait.login("bob", "bob123", "1", "王芳");
		shadowOf(u).receiveResult(login, Activity.RESULT_OK, null);
		Jobs.waitFor(u, "2023-05-04");
		for (String s : new String[] {"用户资料", "alice", "注册会员", "120", "126 小时"})
			assertNotNull(s, Jobs.find(u.getWindow().getDecorView(), s));
		assertEquals(F + "space?uid=1", StandIns.state().last("/userinfo").get("url"));
	}

	@Test
	public void j24_adBanner() throws Exception {
		// an ad whose time is over, between the two running ones, is left out
		Map<String, String> expired = Map.of("adID", "3", "img", "ad-old", "webUrl", "http://www.example.org/winter",
				"beginTime", "2020-01-01", "endTime", "2020-12-31");
		// a third ad, with no web address
		Map<String, String> bare = Map.of("adID", "4", "img", "ad-1", "beginTime", "2024-01-01", "endTime", "2099-12-31");
		// Index 1 puts the expired ad between the two running ones.
		StandIns.state().ads.add(1, expired);
		try {
			adBanner();
			StandIns.state().ads.add(bare);
			bareAd();
		} finally {
			// Removed in the finally so other tests see only the original ads.
			StandIns.state().ads.remove(expired);
			StandIns.state().ads.remove(bare);
		}
		// The expired ad's image was never requested.
		assertNull(StandIns.state().last("/product/pic/ad-old.png"));
	}

	/** the banner shows the two ads kept from before, then the three the back end has now; a tap on the bare one opens nothing */
	private void bareAd() throws Exception {
		Activity d = thread10();
		AdGallery ads = (AdGallery) d.findViewById(R.id.ad_gallery);
		// The same position is read here and tapped below, so the tap hits the ad with ID 4.
		Wait.until(() -> ads.getAdapter() != null && "4".equals(((AdBean) ads.getAdapter().getItem(100000001)).getAdID()));
		// With activity checks on, an intent nothing resolves would throw. The bare ad must
		// therefore start no intent at all, and the next assertion confirms it.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		ads.performItemClick(null, 100000001, 100000001);
		assertNull(shadowOf(d).getNextStartedActivity());
		Wait.until(() -> {
			synchronized (StandIns.state()) {
				int n = StandIns.state().adClicks.size();
				return "4".equals(StandIns.state().adClicks.get(n - 1).get("adid"));
			}
		});
		// a page closed before its ads come starts no banner
		LinearLayout head = (LinearLayout) LayoutInflater.from(d).inflate(R.layout.thread_detail_list_header, null);
		ThreadDetailAdapter closed = new ThreadDetailAdapter(d, null, floors(d));
		Map<String, String> asked = StandIns.state().last("/product/ad");
		// The header asks for its ads, and the adapter is torn down before they arrive.
		closed.setHeaderView(head, "", new Handler(Looper.getMainLooper()));
		closed.myGc();
		// Compared by reference: a new request record means the ads were asked for again.
		Wait.until(() -> StandIns.state().last("/product/ad") != asked);
		// Gives the answer time to arrive, then runs any main-thread work it posted before
		// checking that no banner was set.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(((AdGallery) head.findViewById(R.id.ad_gallery)).getAdapter());
	}

	private void adBanner() throws Exception {
		Activity d = thread10();
		AdGallery ads = (AdGallery) d.findViewById(R.id.ad_gallery);
		Wait.until(() -> ads.isShown() && ads.getSelectedView() != null);
		assertNotNull(StandIns.state().last("/product/pic/ad-1.png"));
		// the banner turns to the next ad by itself; a tap counts the click and opens the ad's page
		int first = ads.getSelectedItemPosition();
		// The banner moves on to the next ad without any touch.
		Wait.until(() -> ads.getSelectedItemPosition() == first + 1 && ads.getSelectedView() != null);
		assertNotNull(StandIns.state().last("/product/pic/ad-2.png"));
		ads.performItemClick(ads.getSelectedView(), first + 1, first + 1);
		Intent web = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		// The ad's page opens explicitly in com.android.browser.
		assertEquals("com.android.browser", web.getComponent().getPackageName());
		assertEquals("http://www.example.org/summer", web.getDataString());
		Wait.until(() -> {
			synchronized (StandIns.state()) {
				int n = StandIns.state().adClicks.size();
				return n > 0 && "2".equals(StandIns.state().adClicks.get(n - 1).get("adid"));
			}
		});
	}

	@Test
	public void j27_picShow() throws Exception {
		Activity d = thread10();
		// A copy of the picture intent, retargeted at PicShowActivity.
		Intent i = new Intent(tapPicture(d)).setClass(d, PicShowActivity.class);
		// PicShowActivity must be declared in the manifest, not only built directly.
		assertNotNull(d.getPackageManager().getActivityInfo(new ComponentName(d, PicShowActivity.class), 0));
		Activity p = Robolectric.buildActivity(PicShowActivity.class, i).setup().get();
		AdGallery g = (AdGallery) p.findViewById(R.id.pic_gallery);
		Wait.until(() -> g.getSelectedView() != null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Jobs.waitFor(p, "1 / 2");
		g.setAnimationDuration(0); // the fling's animation would never end on the frozen test clock
		long t = SystemClock.uptimeMillis();
		for (int k = 0; k < 4; k++) // a swipe to the left
			g.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, k == 0 ? MotionEvent.ACTION_DOWN : k == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 300 - 90 * k, 100, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		Jobs.waitFor(p, "2 / 2");
	}
}
