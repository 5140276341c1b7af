/*
 * Checks three adapters in isolation on a plain Robolectric activity. They are the guide pager
 * adapter's page attachment, the forum list adapter's highlighted child row, and two thread list
 * adapters given an empty list or a null one. Views are measured and laid out by hand at 480×800,
 * so pager and list children exist without a running window.
 */
package com.torvivex.client.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.torvivex.client.activity.R;
import com.torvivex.client.bean.PostsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GuideAndExpandableAdapterTest {

	/**
	 * JUnit creates a new test instance for each test, so each test gets its own activity and
	 * content views do not carry over.
	 */
	private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

	@Test
	public void guidePagerKeepsOnlyNearbyPagesAttached() {
		ArrayList<View> pages = new ArrayList<View>();
		for (int i = 0; i < 3; i++) {
			pages.add(new FrameLayout(activity));
		}
		ViewPager pager = new ViewPager(activity);
		activity.setContentView(pager);
		pager.setAdapter(new Torvivex_lib_GuidePagerAdapter(pages));
		// Jumps straight to the last page without scrolling; with ViewPager's default off-screen
		// limit of one, page 0 is two away and stays detached.
		pager.setCurrentItem(2, false);
		layout(pager);
		assertNull(pages.get(0).getParent());
		assertSame(pager, pages.get(1).getParent());
		assertSame(pager, pages.get(2).getParent());
	}

	@Test
	public void tappedForumStaysHighlighted() {
		List<Map<String, String>> groups = new ArrayList<Map<String, String>>();
		groups.add(Collections.singletonMap("g", "分类"));
		List<Map<String, String>> forums = new ArrayList<Map<String, String>>();
		for (String t : new String[] { "A", "B" }) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("title", t);
			m.put("todayposts", "1");
			forums.add(m);
		}
		List<List<Map<String, String>>> childs = new ArrayList<List<Map<String, String>>>();
		childs.add(forums);
		MyExpandableListAdapter adapter = new MyExpandableListAdapter(activity, groups, R.layout.group,
				new String[] { "g" }, new int[] { R.id.groupto }, childs, R.layout.child,
				new String[] { "title", "todayposts" }, new int[] { R.id.childname, R.id.todayposts });
		int on = activity.getResources().getColor(R.color.child_press_true);
		int off = activity.getResources().getColor(R.color.child_press_false);
		FrameLayout parent = new FrameLayout(activity);
		// Marks child 1 of group 0 as tapped before any row is built.
		adapter.setChildColor(0, 1);
		// b is passed back below as the convertView, showing that a recycled highlighted row is
		// reset to the normal colour.
		View b = adapter.getChildView(0, 1, true, null, parent);
		assertEquals(on, ((ColorDrawable) b.getBackground()).getColor());
		// the highlighted row recycled for another forum is reset
		assertEquals(off, ((ColorDrawable) adapter.getChildView(0, 0, false, b, parent).getBackground()).getColor());
	}

	private static void layout(View v) {
		// Exact 480×800 specs make the view lay out its children, so getParent and getChildCount
		// reflect what the adapters attached.
		v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, 480, 800);
	}

	@Test
	public void threadListsTakeNoThreadsAndNoList() {
		ListView list = new ListView(activity);
		activity.setContentView(list);
		// a user without threads of his own
		list.setAdapter(new MyPostThreadListAdapter(activity, new ArrayList<PostsBean>()));
		layout(list);
		// a right list showing a row, then handed no list
		Map<String, Object> row = new HashMap<String, Object>();
		row.put("pb", new PostsBean());
		row.put("isClick", false);
		RightListAdapter right = new RightListAdapter(activity, new ArrayList<Map<String, Object>>(Collections.singletonList(row)));
		list.setAdapter(right);
		layout(list);
		assertEquals(1, list.getChildCount());
		// Handing notifyList a null list must leave the list with no rows rather than keep the old
		// one.
		right.notifyList(null);
		layout(list);
		assertEquals(0, list.getChildCount());
	}
}
