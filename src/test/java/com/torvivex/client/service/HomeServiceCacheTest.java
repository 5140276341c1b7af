/*
 * Checks that a home page cached as the toString of a parsed HomeListBean can be read back by
 * HomeService. The JSON is parsed with JsonUtil. Its string form is stored through ForumDBService
 * under the forum index URL. initData is then expected to deliver a CatAndForumList in a message
 * with what 4. The handler runs on the main looper, so the test idles that looper until the
 * message arrives.
 */
package com.torvivex.client.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cytavik.Torvivex_lib_Global;
import com.torvivex.client.bean.CacheBean;
import com.torvivex.client.bean.CatAndForumList;
import com.torvivex.client.bean.HomeListBean;
import com.torvivex.client.config.AppConfig;
import com.torvivex.client.db.ForumDBService;
import com.torvivex.client.util.JsonUtil;

import java.text.MessageFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HomeServiceCacheTest {

	/**
	 * Set by the handler on the main looper and polled by the test thread.
	 */
	private Object forums;

	@Test
	public void cachedToStringOfParsedNestedBeansFeedsTheHomePage() throws Exception {
		// todayposts is a string in one child and a number in the other, and an unknown top-level
		// key is present, so parsing has to accept both.
		String json = "{\"status\":0,\"msg\":\"\",\"cookie\":\"c=1\",\"loginsign\":\"1\",\"data\":[{\"title\":\"技术\","
				+ "\"urls\":\"u1\",\"childrens\":[{\"title\":\"Java\",\"urls\":\"f1\",\"todayposts\":\"3\"},"
				+ "{\"title\":\"Go\",\"urls\":\"f2\",\"todayposts\":7}]}],\"unknown\":[1]}";
		HomeListBean parsed = JsonUtil.parseJson2Object(json, HomeListBean.class);
		// Truncated JSON, a null string and a null class each yield null.
		assertNull(JsonUtil.parseJson2Object("{\"data\":", HomeListBean.class));
		assertNull(JsonUtil.parseJson2Object(null, HomeListBean.class));
		assertNull(JsonUtil.parseJson2Object(json, null));

		Context ctx = RuntimeEnvironment.getApplication();
		AppConfig.getInstance().openDB(ctx);
		// The cid has to be the URL HomeService looks up: the forumindexPath pattern filled with
		// the web type.
		String url = MessageFormat.format(Torvivex_lib_Global.getUrlPath(ctx, "forumindexPath"),
				Torvivex_lib_Global.getWebType());
		CacheBean cBean = new CacheBean();
		cBean.setCid(url);
		cBean.setJsonData(parsed.toString());
		cBean.setCacheTime(String.valueOf(System.currentTimeMillis()));
		cBean.setType("home");
		ForumDBService.insertData(cBean);

		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 4) {
					forums = msg.obj;
				}
			}
		};
		new HomeService(ctx).initData(handler);
		// Polls up to 200 times at 20 ms each, about 4 seconds, idling the main looper every round
		// so posted messages get delivered.
		for (int i = 0; i < 200 && forums == null; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		CatAndForumList list = (CatAndForumList) forums;
		// A group's title is stored under the key g.
		assertEquals("技术", list.getGroup().get(0).get("g"));
		assertEquals("Go", list.getChilds().get(0).get(1).get("title"));
		// The numeric 7 in the JSON comes back as the string 7.
		assertEquals("7", list.getChilds().get(0).get(1).get("todayposts"));
		AppConfig.getInstance().closeDB();
	}
}
