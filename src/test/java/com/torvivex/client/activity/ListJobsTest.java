package com.torvivex.client.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.torvivex.client.Jobs;
import com.torvivex.client.service.Wait;
import com.torvivex.client.util.CommonUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.StandIns;
import standin.State;

/** J4, J5, J22, J23: a forum's thread list, the right lists, search and the cover screen, as the user reaches them. */
@RunWith(RobolectricTestRunner.class)
public class ListJobsTest {
	private static final String F = StandIns.HOST + "/forum/";

	/**
	 * Each event gets its own downTime from the clock, with its event time t ms later. x and y are
	 * in the view's own coordinates.
	 */
	private static void touch(View v, int action, float x, float y, long t) {
		long t0 = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t0, t0 + t, action, x, y, 0));
	}

	/** pulls the list (at its top) down past its header, lets go and waits for the refresh to end */
	private static void pull(ListView list) throws Exception {
		// Goes from y 10 to 700 in two moves, well past the header, so the release starts a
		// refresh. The refreshing tip must appear before the wait for it to go.
		touch(list, MotionEvent.ACTION_DOWN, 100, 10, 0);
		touch(list, MotionEvent.ACTION_MOVE, 100, 300, 0);
		touch(list, MotionEvent.ACTION_MOVE, 100, 700, 0);
		touch(list, MotionEvent.ACTION_UP, 100, 700, 0);
		String refreshing = list.getContext().getString(R.string.drop_down_to_refresh_list_refreshing_tips);
		assertTrue(Jobs.find(list, refreshing) != null);
		Wait.until(() -> Jobs.find(list, refreshing) == null);
	}

	/** titles of the threads the stand-in holds in these forums */
	private static Set<String> threadsIn(String... fids) {
		Set<String> l = new HashSet<>();
		// Every read of the shared state takes this same lock.
		synchronized (StandIns.state()) {
			for (State.Topic t : StandIns.state().threads) if (Arrays.asList(fids).contains(t.fid)) l.add(t.title);
		}
		return l;
	}

	private static String url(String title) {
		synchronized (StandIns.state()) {
			for (State.Topic t : StandIns.state().threads) if (t.title.equals(title)) return F + "thread?tid=" + t.tid;
		}
		return null;
	}

	/** how many requests the stand-in has had at this key, for this page when one is named */
	private static long asked(String key, String url) {
		synchronized (StandIns.state()) {
			return StandIns.state().received.stream()
					.filter(r -> r.get("_path").endsWith(key) && (url == null || url.equals(r.get("url")))).count();
		}
	}

	/** the rows the list shows now: thread title to the text of one of its views */
	private static Map<String, String> rows(ListView list, int id) {
		Map<String, String> m = new LinkedHashMap<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView t = (TextView) list.getChildAt(i).findViewById(R.id.post_title);
			// Rows without a shown post_title, such as headers and the footer, are skipped. Only
			// laid-out children are read, so this is what is on screen, not the whole adapter.
			if (t != null && t.isShown()) m.put(t.getText().toString(), ((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
		}
		return m;
	}

	private static List<String> titles(ListView list) {
		return new ArrayList<>(rows(list, R.id.post_title).keySet());
	}

	/** scrolls to the end and taps the load-more footer until it says all is loaded; every title seen on the way */
	private static Set<String> loadAll(ListView list) throws Exception {
		Set<String> seen = new HashSet<>(titles(list));
		String over = list.getContext().getString(R.string.load_over);
		while (true) {
			int n = list.getCount();
			// getCount includes headers and footer. With a count of 6, row 4 is selected and the
			// wait is for position 5, the footer.
			list.setSelection(n - 2); // the last row: the footer itself is not selectable
			Wait.until(() -> list.getLastVisiblePosition() == n - 1);
			seen.addAll(titles(list));
			if (Jobs.find(list, over) != null) return seen;
			((View) Jobs.find(list, list.getContext().getString(R.string.load_more)).getParent()).performClick();
			// Stops on new rows or on the load-over text, so a last page with nothing new does not
			// hang.
			Wait.until(() -> list.getCount() > n || Jobs.find(list, over) != null);
		}
	}

	/** the thread rows of a first page of three */
	private static List<String> firstPage(ListView list) throws Exception {
		// These lists show three threads on a first page.
		Wait.until(() -> titles(list).size() == 3);
		return titles(list);
	}

	/** taps the list row showing this text */
	private static void tapRow(View root, String text) throws Exception {
		Wait.until(() -> Jobs.find(root, text) != null);
		Jobs.tapRow(Jobs.find(root, text));
	}

	/** taps an unread thread: it opens in the thread screen and its title, not another's, takes the read colour */
	private static void read(Activity a, ListView list, String title, String other) throws Exception {
		int read = a.getResources().getColor(R.color.post_title_click);
		tapRow(list, title);
		Intent detail = shadowOf(a).getNextStartedActivity();
		assertEquals(ThreadDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(url(title), detail.getStringExtra("urls"));
		// The read colour is applied at the tap, before the thread screen is built.
		assertEquals(read, Jobs.find(list, title).getCurrentTextColor());
		assertTrue(Jobs.find(list, other).getCurrentTextColor() != read);
	}

	/** the main screen of a user who has seen its gesture hint before */
	private static MainActivity main() {
		// Marks the gesture hint as seen, so it does not cover the main screen.
		CommonUtil.saveSetUpInfo(Wait.ctx(), "maingesture", "maingesture");
		return Jobs.open(MainActivity.class, null);
	}

	@Test
	public void j04_threadList() throws Exception {
		MainActivity main = main();
		// a guest in the members-only forum gets no list, so no new thread either
		tapRow(main.getWindow().getDecorView(), "会员茶馆");
		Activity a = Jobs.next(main);
		Jobs.waitFor(a, "抱歉，您需要登录才能访问该版块");
		// Without list data the new-thread button only shows a toast and starts nothing.
		a.findViewById(R.id.btn_right).performClick();
		assertEquals(a.getString(R.string.get_data_before), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(a).getNextStartedActivity());
		// its login link; back from a login the forum loads
		a.findViewById(R.id.login_hint).performClick();
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login is made first, and the OK result alone makes the forum reload.
		Wait.login("alice", "alice123", "0", "");
		shadowOf(a).receiveResult(login.intent, Activity.RESULT_OK, null);
		Jobs.waitFor(a, "会员茶馆开张");

		tapRow(main.getWindow().getDecorView(), "新手交流");
		a = Jobs.next(main);
		ListView list = (ListView) a.findViewById(R.id.posts_listview);
		List<String> page = firstPage(list);
		// The first row must not lie under the title bar, which is what the placeholder header
		// provides.
		Jobs.belowBar(a.findViewById(R.id.title_bar), Jobs.find(list, page.get(0)));
		Set<String> forum = threadsIn("2");
		assertTrue(page + "", forum.containsAll(page));
		read(a, list, page.get(0), page.get(1));
		// a pull reloads the forum; the thread read keeps its colour
		long asked = asked("/forumdisplay", F + "forum?fid=2");
		pull(list);
		assertEquals(asked + 1, asked("/forumdisplay", F + "forum?fid=2"));
		assertEquals(a.getResources().getColor(R.color.post_title_click), Jobs.find(list, page.get(0)).getCurrentTextColor());
		assertEquals(forum, loadAll(list));
		// After loading to the end, the last request is for a numbered page.
		assertTrue(StandIns.state().last("/forumdisplay").get("url").startsWith(F + "forum?fid=2&page="));

		// the sub-forum chooser
		a.findViewById(R.id.title_image).performClick();
		View pop = Jobs.popup();
		ListView subs = (ListView) pop.findViewById(R.id.sub_forum_list);
		Wait.until(() -> Jobs.find(subs, "全部") != null);
		tapRow(subs, "提问求助");
		Wait.until(() -> new HashSet<>(titles(list)).equals(threadsIn("5")));
		assertEquals("提问求助", ((TextView) a.findViewById(R.id.title_image)).getText());

		a.findViewById(R.id.btn_right).performClick();
		IntentForResult post = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(PostMsgActivity.class.getName(), post.intent.getComponent().getClassName());
		assertEquals(F + "post?action=newthread&fid=5", post.intent.getStringExtra("postdatainfo"));
		// The new thread goes to the chosen sub-forum, fid 5, with request code 213.
		assertEquals(213, post.requestCode);

		// back to the whole forum: its pages load again although the forum was loaded to its end before
		a.findViewById(R.id.title_image).performClick();
		tapRow(Jobs.popup().findViewById(R.id.sub_forum_list), "全部");
		// Choosing "全部" resets paging, so the first page of the whole forum comes back.
		Wait.until(() -> titles(list).size() == 3 && forum.containsAll(titles(list)));
		assertEquals(forum, loadAll(list));

		// a chosen sub-forum without threads shows as empty, and the chooser keeps its entries
		State.Forum empty = new State.Forum();
		// Added under forum 2 for this check only. The finally block removes it so other tests see
		// the usual forums.
		empty.fid = "8";
		empty.gid = "1";
		empty.parent = "2";
		empty.title = "空版块";
		empty.access = "all";
		synchronized (StandIns.state()) {
			StandIns.state().forums.add(empty);
		}
		try {
			tapRow(main.getWindow().getDecorView(), "新手交流");
			Activity b = Jobs.next(main);
			// Opens the forum again after forum 8 is added.
			firstPage((ListView) b.findViewById(R.id.posts_listview));
			b.findViewById(R.id.title_image).performClick();
			tapRow(Jobs.popup().findViewById(R.id.sub_forum_list), "空版块");
			Jobs.waitFor(b, b.getString(R.string.load_empty_data));
			assertEquals("空版块", Jobs.text(b, R.id.title_image));
			b.findViewById(R.id.title_image).performClick();
			Wait.until(() -> Jobs.find(Jobs.popup(), "全部") != null);
		} finally {
			synchronized (StandIns.state()) {
				StandIns.state().forums.remove(empty);
			}
		}
	}

	@Test
	public void j05_rightLists() throws Exception {
		MainActivity main = main();
		Jobs.waitFor(main, "新手交流");
		main.findViewById(R.id.btn_right).performClick();
		ListView list = (ListView) main.findViewById(R.id.right_list);
		List<String> page = firstPage(list);
		read(main, list, page.get(1), page.get(0));
		long hot = asked("/hotthread", F);
		pull(list);
		assertEquals(hot + 1, asked("/hotthread", F));
		// the hot list holds every thread a guest may read: none of the members' forums
		Set<String> open = threadsIn("2", "3", "5");
		assertEquals(open, loadAll(list));
		assertTrue(StandIns.state().last("/hotthread").get("url").startsWith(F + "hotthread?page="));

		RadioButton replies = (RadioButton) main.findViewById(R.id.rb_2);
		replies.performClick();
		Wait.until(() -> list.isShown() && titles(list).size() == 3);
		assertEquals(main.getResources().getColor(R.color.text_word), replies.getCurrentTextColor());
		// Every row in the replies tab shows a non-zero reply count.
		for (String n : rows(list, R.id.replies).values()) assertTrue(!"0".equals(n));
		main.findViewById(R.id.rb_3).performClick();
		Wait.until(() -> list.isShown() && StandIns.state().last("/newthread") != null && titles(list).size() == 3);
		assertTrue(open.containsAll(titles(list)));
		// The new-thread tab orders its first page differently from the hot list.
		assertTrue(!titles(list).equals(page));
		// the new tab's pages load although the hot list was loaded to its end before
		assertEquals(open, loadAll(list));

		// a failed load offers a retry, and a tap on it loads the list
		StandIns.state().settings.put("listsFail", true);
		// The failure flag is cleared in finally, so the retry tap below loads normally.
		try {
			main.findViewById(R.id.rb_1).performClick();
			Jobs.waitFor(main, main.getString(R.string.load_error_tv));
		} finally {
			StandIns.state().settings.put("listsFail", false);
		}
		main.findViewById(R.id.right_load_data).performClick();
		Wait.until(() -> list.isShown() && titles(list).size() == 3);
	}

	@Test
	public void j22_search() throws Exception {
		// nothing in the app starts the search screen: it is opened as the registered activity
		Activity a = Jobs.open(SearchActivity.class, null);
		View go = a.findViewById(R.id.btn_right);
		EditText box = (EditText) a.findViewById(R.id.title_edit);
		long searched = asked("/searchresult", null);
		// Blank input only shows a toast. The counter confirms that exactly one search, for
		// "android", was sent.
		box.setText("  ");
		go.performClick();
		assertEquals(a.getString(R.string.search_no_input), ShadowToast.getTextOfLatestToast());
		box.setText("android");
		go.performClick();
		Jobs.waitFor(a, "Android 客户端使用心得");
		assertEquals(1, asked("/searchresult", null) - searched);
		assertEquals("android", StandIns.state().last("/searchresult").get("srchtxt"));
		box.setText("日落");
		go.performClick();
		Jobs.waitFor(a, "海边的日落");
		// A new search replaces the earlier results.
		assertNull(Jobs.find(a.getWindow().getDecorView(), "Android 客户端使用心得"));
		box.setText("没有这个帖子");
		go.performClick();
		// A search with no matches shows the error text.
		Jobs.waitFor(a, a.getString(R.string.load_error_tv));
		a.findViewById(R.id.btn_left).performClick();
		assertTrue(a.isFinishing());
	}

	private static void fling(View v, float from, float to) {
		touch(v, MotionEvent.ACTION_DOWN, from, 300, 0);
		touch(v, MotionEvent.ACTION_MOVE, (from + to) / 2, 300, 10);
		touch(v, MotionEvent.ACTION_UP, to, 300, 20);
	}

	@Test
	public void j23_cover() throws Exception {
		// a device with an SD card and the app's picture folder
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new File(CommonUtil.getSDCardPath() + "/torvivex/pic").mkdirs();
		// nothing in the app starts the cover screen: it is opened as the registered activity
		Activity a = Jobs.open(CoverActivity.class, null);
		ImageView img = (ImageView) a.findViewById(R.id.cover_img);
		// the bundled cover's state, as the download may land while the screen is set up
		Drawable.ConstantState bundled = a.getDrawable(R.drawable.cover).getConstantState();
		Wait.until(() -> img.getDrawable().getConstantState() != bundled);
		String shown = Jobs.text(a, R.id.cover_tv);
		assertTrue(shown, Arrays.asList("春日论坛", "一起分享生活").contains(shown));
		assertTrue(StandIns.state().last(".png").get("_path").startsWith("/product/pic/cover-"));
		View screen = a.findViewById(R.id.cover_layout);
		// A swipe from left to right stays on the screen; only a swipe from right to left opens
		// the main screen.
		fling(screen, 50, 400);
		assertNull(shadowOf(a).getNextStartedActivity());
		fling(screen, 400, 50);
		assertEquals(MainActivity.class, Jobs.next(a).getClass());
		assertTrue(a.isFinishing());
	}
}
