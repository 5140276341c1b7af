/*
 * Checks the cache database behind ForumDBService. A second insert under the same cid replaces the
 * first row. ControlTableCount trims rows of type read, and the test expects the five with the
 * lowest cache times to go while rows of other types stay. The database is opened through
 * AppConfig before any query and closed at the end.
 */
package com.torvivex.client.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.config.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ForumDBServiceTest {

	/**
	 * Builds a CacheBean whose cache time is the number written as a decimal string, since the
	 * bean holds it as text.
	 */
	private static void insert(String cid, String json, long time, String type) {
		CacheBean cBean = new CacheBean();
		cBean.setCid(cid);
		cBean.setJsonData(json);
		cBean.setCacheTime(String.valueOf(time));
		cBean.setType(type);
		ForumDBService.insertData(cBean);
	}

	@Test
	public void sameCidReplacesAndReadRowsStayUnderTheLimit() {
		AppConfig.getInstance().openDB(RuntimeEnvironment.getApplication());
		assertNull(ForumDBService.queryData("home"));

		insert("home", "{\"old\":1}", 1, "home");
		insert("home", "{\"new\":2}", 2, "home");
		CacheBean home = ForumDBService.queryData("home");
		assertEquals("{\"new\":2}", home.getJsonData());
		assertEquals("2", home.getCacheTime());

		int n = ForumDBService.MAX_READ_COUNT + 5;
		// times 9..(9+n) so that text order and number order differ
		for (int i = 0; i < n; i++) {
			// With times 9 and 10 onward, "10" sorts before "9" as text, so a text sort would drop
			// the wrong rows.
			insert("t" + i, "{}", 9 + i, "read");
		}
		// The trim is run explicitly; the insert calls alone are not relied on to keep the count
		// down.
		ForumDBService.ControlTableCount();
		// t0 to t4 carry the five smallest times, 9 to 13, and must be gone.
		for (int i = 0; i < 5; i++) {
			assertNull(ForumDBService.queryData("t" + i));
		}
		assertNotNull(ForumDBService.queryData("t5"));
		assertNotNull(ForumDBService.queryData("t" + (n - 1)));
		// The home row is not of type read and must survive the trim.
		assertNotNull(ForumDBService.queryData("home"));
		AppConfig.getInstance().closeDB();
	}
}
