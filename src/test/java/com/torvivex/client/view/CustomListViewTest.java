/*
 * Robolectric tests for CustomListView and its subclasses. They check the header row counts that
 * callers' position offsets depend on, pull-to-refresh driven by touches, the footer's load-more
 * states, and the bar hide/show and slide-right gestures. Each list gets a three-row adapter and
 * is laid out at 480x800 before synthetic MotionEvents are dispatched. Listener callbacks append
 * names to calls, so the assertions check both which callbacks ran and in what order.
 */
package com.torvivex.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torvivex.client.activity.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CustomListViewTest {

	/**
	 * JUnit makes a new instance for each test, so every test gets its own activity and an empty
	 * calls list.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
	private final List<String> calls = new ArrayList<String>();

	/**
	 * Sets the adapter before measuring and laying out at exactly 480x800. Rows and headers
	 * therefore have real sizes, and touches at fixed coordinates land inside the list.
	 */
	private CustomListView shown(CustomListView list) {
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Arrays.asList("a", "b", "c")));
		activity.setContentView(list);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		return list;
	}

	/**
	 * Each event has the same down time and event time and a meta state of 0, and is dispatched to
	 * the list on its own.
	 */
	private void touch(CustomListView list, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
	}

	/**
	 * Looks the id up anywhere in the list's hierarchy, including header and footer. It throws
	 * ClassCastException if the id does not belong to a TextView.
	 */
	private String text(CustomListView list, int id) {
		return ((TextView) list.findViewById(id)).getText().toString();
	}

	@Test
	public void headerRowsMatchCallersOffsets() {
		// PostsListView and ThreadDetailView subtract 2, RightListView and MyFavThreadView 1
		CustomListView posts = shown(new PullToRefreshPostsListView(activity, null));
		// getItemAtPosition counts header rows, so the first data row "a" sits at a position equal
		// to the header count.
		assertEquals("a", posts.getItemAtPosition(2));
		assertEquals(2, new CustomListView(activity, null).getHeaderViewsCount());
		assertEquals("a", shown(new PullToRefreshRightListView(activity, null)).getItemAtPosition(1));
		assertEquals("a", shown(new MyInfoListView(activity, null)).getItemAtPosition(1));
	}

	@Test
	public void pullPastThresholdThenReleaseRefreshes() {
		CustomListView list = shown(new PullToRefreshRightListView(activity, null));
		list.setonRefreshListener(new CustomListView.OnRefreshListener() {
			public void onRefresh() {
				calls.add("refresh");
			}
		});
		// The first drag covers only 30 px (10 to 40) and must not refresh. The second reaches 600
		// by way of 200 and must show the release tip before the finger lifts.
		touch(list, MotionEvent.ACTION_DOWN, 100, 10);
		touch(list, MotionEvent.ACTION_MOVE, 100, 40);
		touch(list, MotionEvent.ACTION_UP, 100, 40);
		assertEquals(0, calls.size());
		touch(list, MotionEvent.ACTION_DOWN, 100, 10);
		touch(list, MotionEvent.ACTION_MOVE, 100, 200);
		touch(list, MotionEvent.ACTION_MOVE, 100, 600);
		assertEquals(activity.getString(R.string.drop_down_to_refresh_list_release_tips), text(list, R.id.head_tipsTextView));
		touch(list, MotionEvent.ACTION_UP, 100, 600);
		assertEquals(Arrays.asList("refresh"), calls);
		assertEquals(activity.getString(R.string.drop_down_to_refresh_list_refreshing_tips), text(list, R.id.head_tipsTextView));
		list.onRefreshComplete();
		assertEquals(activity.getString(R.string.drop_down_to_refresh_list_pull_tips), text(list, R.id.head_tipsTextView));
		// After completion the header container has a negative top padding, which the test takes
		// as the header being tucked above the list again.
		assertTrue(((View) list.findViewById(R.id.head_contentLayout).getParent()).getPaddingTop() < 0);
	}

	@Test
	public void footerLoadsOnceAtATimeAndShowsState() {
		// The load listener is set before shown() attaches the adapter and lays the list out.
		CustomListView list = new CustomListView(activity, null);
		list.setonLoadListener(new CustomListView.OnLoadListener() {
			public void onLoad() {
				calls.add("load");
			}
		});
		// The footer is the clickable parent of the load_more text.
		View footer = (View) shown(list).findViewById(R.id.load_more).getParent();
		footer.performClick();
		// A second click while a load is running is ignored, so only one "load" is recorded.
		footer.performClick();
		assertEquals(1, calls.size());
		assertEquals(activity.getString(R.string.load_ing), text(list, R.id.load_more));
		list.onLoadError();
		assertEquals(activity.getString(R.string.load_error), text(list, R.id.load_more));
		// After onLoadError a click starts a new load, bringing the count to 2.
		footer.performClick();
		assertEquals(2, calls.size());
		list.onLoadOver();
		assertEquals(activity.getString(R.string.load_over), text(list, R.id.load_more));
		list.onLoadComplete();
		assertEquals(activity.getString(R.string.load_more), text(list, R.id.load_more));
		// no rows yet: nothing to load after
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new ArrayList<String>()));
		// With an empty adapter a click starts no load, so the count stays at 2.
		footer.performClick();
		assertEquals(2, calls.size());
	}

	@Test
	public void barAndSlideGestures() {
		CustomListView list = shown(new CustomListView(activity, null));
		list.setOnHideOrShowListener(new CustomListView.OnHideOrShowListener() {
			public void onHideOrShowBar(int type) {
				calls.add("bar" + type);
			}
		});
		list.setOnSlideToRightListener(new CustomListView.OnSlideToRightListener() {
			public void onSlideToRight() {
				calls.add("slide");
			}
		});
		// Moves up 100 px twice, then back down 100 px, expecting "bar1" and then "bar0". A
		// separate press at x=20, released 440 px to the right with only 10 px of vertical drift,
		// expects "slide".
		touch(list, MotionEvent.ACTION_DOWN, 100, 500);
		touch(list, MotionEvent.ACTION_MOVE, 100, 400);
		touch(list, MotionEvent.ACTION_MOVE, 100, 300);
		touch(list, MotionEvent.ACTION_MOVE, 100, 400);
		touch(list, MotionEvent.ACTION_UP, 100, 400);
		touch(list, MotionEvent.ACTION_DOWN, 20, 300);
		touch(list, MotionEvent.ACTION_UP, 460, 310);
		assertEquals(Arrays.asList("bar1", "bar0", "slide"), calls);
		// getPressLocation keeps the x of the last ACTION_DOWN, which is 20.
		assertEquals(20, list.getPressLocation()[0]);
	}
}
