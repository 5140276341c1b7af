package com.torvivex.client;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.torvivex.client.service.Wait;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared by the job tests: opens screens as the app does (stand-ins up, cache DB open), follows the
 * activity a screen starts, waits for what a screen shows and finds views by their text.
 */
public final class Jobs {

	private Jobs() {
	}

	/** opens a screen with the stand-ins running and the cache DB open, as after the splash */
	public static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Created only for its constructor's effect before the activity is built; the instance is
		// not kept.
		new Wait();
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** builds the activity that this screen has just started, as Android would */
	@SuppressWarnings("unchecked")
	public static Activity next(Activity from) throws Exception {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(from.getClass().getSimpleName() + " started nothing", intent);
		// Needs an explicit intent, because getComponent() is null otherwise.
		Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** the text a text view of this screen shows */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** the content of the popup window shown last */
	public static View popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** taps the list row that holds this view, as a finger on the row would */
	public static void tapRow(View view) {
		view = row(view);
		// row() has climbed to the list's direct child, so the parent is the AdapterView.
		AdapterView<?> list = (AdapterView<?>) view.getParent();
		int position = list.getPositionForView(view);
		list.performItemClick(view, position, list.getItemIdAtPosition(position));
	}

	/** a long press on the list row that holds this view */
	public static void longPressRow(View view) {
		view = row(view);
		AdapterView<?> list = (AdapterView<?>) view.getParent();
		int position = list.getPositionForView(view);
		// Calls the listener directly, so the list must have one set.
		list.getOnItemLongClickListener().onItemLongClick(list, view, position, list.getItemIdAtPosition(position));
	}

	private static View row(View view) {
		// The view must sit inside an AdapterView. Otherwise the climb runs past the root.
		while (!(view.getParent() instanceof AdapterView)) {
			view = (View) view.getParent();
		}
		return view;
	}

	/** fails unless the view's top lies inside the window, below the title bar */
	public static void belowBar(View bar, View view) {
		int[] b = new int[2], v = new int[2];
		bar.getLocationInWindow(b);
		view.getLocationInWindow(v);
		// Window coordinates: with the bar's top at 0 and its height 48, the view's top must be 48
		// or more.
		assertTrue("under the title bar", v[1] >= b[1] + bar.getHeight());
		assertTrue("outside the window", v[1] < view.getRootView().getHeight());
	}

	/** waits until a view on this screen shows the text */
	public static TextView waitFor(final Activity activity, final String text) throws Exception {
		// Searches again after the wait to return the match itself.
		Wait.until(() -> find(activity.getWindow().getDecorView(), text) != null);
		return find(activity.getWindow().getDecorView(), text);
	}

	/** the shown text view whose text contains this text, or null */
	public static TextView find(View view, String text) {
		// A hidden view hides its whole subtree. The search is depth-first and returns the first
		// match in child order.
		if (!view.isShown()) {
			return null;
		}
		if (view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** every shown text on the screen */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Texts come in depth-first order, and hidden subtrees add nothing.
		if (view.isShown() && view instanceof TextView) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view.isShown() && view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
