package com.torvivex.client.service;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torvivex.client.bean.AuthData;
import com.torvivex.client.config.AppConfig;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.StandIns;

/**
 * Shared by the service tests: a handler that keeps what the services send it, waiting by idling the main
 * looper, and a login through the app's own LoginService against the stand-ins.
 */
public final class Wait extends Handler {
	static final String F = StandIns.HOST + "/forum/";
	/**
	 * Context the cache DB was last opened with. Robolectric gives each test a new application, so
	 * the DB is reopened when it changes.
	 */
	private static Context opened;
	private final List<Message> got = new ArrayList<>();
	private int seen;

	/** also opens this test's cache DB, as the app does at start */
	public Wait() {
		super(Looper.getMainLooper());
		StandIns.ensureStarted();
		if (opened != ctx()) {
			AppConfig.getInstance().closeDB();
			AppConfig.getInstance().openDB(ctx());
			opened = ctx();
		}
	}

	public static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	@Override
	public void handleMessage(Message m) {
		// The copy is needed because the looper recycles the original message once handleMessage
		// returns.
		got.add(Message.obtain(m));
	}

	/** the next message with this code, skipping others; fails after 20 s */
	public Message await(int what) {
		// The search starts at seen, so the returned message and any skipped before it are never
		// returned again. Later ones stay for the next call.
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; idle())
			for (int i = seen; i < got.size(); i++)
				if (got.get(i).what == what) {
					seen = i + 1;
					return got.get(i);
				}
		// Listing every received code shows what came instead.
		fail("no message " + what + ", got " + codes());
		return null;
	}

	/** idles the main looper until the condition holds; fails after 20 s */
	public static void until(Callable<Boolean> c) throws Exception {
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; idle())
			if (c.call()) return;
		fail("condition not met");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
		try {
			Thread.sleep(20);
		} catch (InterruptedException e) {
			// Keep the interrupt flag set instead of dropping it.
			Thread.currentThread().interrupt();
		}
	}

	private List<Integer> codes() {
		List<Integer> l = new ArrayList<>();
		for (Message m : got) l.add(m.what);
		return l;
	}

	/** logs in with the captcha code the stand-in remembers; returns the handler after message 9 */
	public static Wait login(String user, String password, String questionid, String answer) {
		Wait w = new Wait();
		LoginService ls = new LoginService(ctx());
		// With no credentials and false, login only loads the form: 4100 carries the sechash, then
		// 6 brings the captcha.
		ls.login(w, null, null, null, false, null, null);
		AuthData a = (AuthData) w.await(4100).obj;
		w.await(6); // the captcha GET saves the cookie too: let it finish first, as a user would
		ls.login(w, user, password, StandIns.state().captchaCode(a.getSechash()), true, questionid, answer);
		w.await(9);
		return w;
	}
}
