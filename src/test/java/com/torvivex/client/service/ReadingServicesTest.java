/*
 * Reads through the app's reading services against StandIns: the forum index from HomeService,
 * thread lists from PostService, the newest threads from RigthService, thread pages from
 * ThreadDetailService, search and user profiles. Most calls run as a guest, and one profile load
 * runs after a login. Each service reports to a Wait handler whose await returns the next message
 * with a given what code. Code 4 carries data, while 6 or 4102 carry a refusal text. PostService
 * and RigthService are singletons that are given new URLs through initService before each
 * initData.
 */
package com.torvivex.client.service;

import static com.torvivex.client.service.Wait.F;
import static com.torvivex.client.service.Wait.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.cytavik.Torvivex_lib_Global;
import com.torvivex.client.bean.CatAndForumList;
import com.torvivex.client.bean.HomeChildren;
import com.torvivex.client.bean.PostDetialDataBean;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.PostsDataBean;
import com.torvivex.client.bean.SearchResultBean;
import com.torvivex.client.bean.ThreadDetailBean;
import com.torvivex.client.bean.UserInfoDetailBean;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import standin.StandIns;

/** J3-J6, J18, J22: forum index, thread lists, right lists, thread pages, search and user info. */
@RunWith(RobolectricTestRunner.class)
public class ReadingServicesTest {
	@BeforeClass
	public static void startStandIns() {
		StandIns.ensureStarted();
	}


	/**
	 * Each thread-list row is a map holding its PostsBean under the key pb; this collects their
	 * titles.
	 */
	private static List<String> titles(List<Map<String, Object>> rows) {
		List<String> l = new ArrayList<>();
		for (Map<String, Object> r : rows) l.add(((PostsBean) r.get("pb")).getTitle());
		return l;
	}

	@Test
	public void forumIndexThreadListsAndRightPane() {
		Wait w = new Wait();
		new HomeService(ctx()).initData(w);
		CatAndForumList idx = (CatAndForumList) w.await(4).obj;
		assertEquals("综合讨论区", idx.getGroup().get(0).get("g"));
		// The first child of each of the first two groups: the general forum and the members-only
		// one.
		String general = idx.getChilds().get(0).get(0).get("urls"), members = idx.getChilds().get(1).get(0).get("urls");

		PostService ps = PostService.getInstance();
		// The first argument is the forum URL and the second the page to load; for the first page
		// both are the same.
		ps.initService(ctx(), general, general);
		ps.initData(w);
		PostsDataBean p1 = (PostsDataBean) w.await(4).obj;
		// The first page holds three threads, and hasNext 1 says a second page exists.
		assertEquals(3, p1.getForumlist().size());
		List<String> subs = new ArrayList<>();
		for (HomeChildren c : p1.getSubforumlist()) subs.add(c.getTitle());
		assertEquals(Arrays.asList("全部", "提问求助"), subs);
		assertEquals(F + "post?action=newthread&fid=2", p1.getPostdatainfo());
		assertEquals("1", p1.getPageinfo().getHasNext());
		// Same forum, now loading the next-page URL the first page returned.
		ps.initService(ctx(), general, p1.getPageinfo().getNextPageUrl());
		ps.initData(w);
		PostsDataBean p2 = (PostsDataBean) w.await(4).obj;
		assertTrue(titles(p2.getForumlist()).contains("欢迎来到测试论坛"));
		// hasNext 0 marks the last page.
		assertEquals("0", p2.getPageinfo().getHasNext());
		// a guest asking for the members-only forum
		ps.initService(ctx(), members, members);
		ps.initData(w);
		// A forum the guest may not open comes back as message 6 with the server's refusal text.
		assertEquals("抱歉，您需要登录才能访问该版块", w.await(6).obj);

		RigthService rs = RigthService.getInstance();
		// Loaded from the web root with the newThreadPath pattern filled with the web type.
		rs.initService(ctx(), Torvivex_lib_Global.getWebUrl(), MessageFormat.format(
				Torvivex_lib_Global.getUrlPath(ctx(), "newThreadPath"), Torvivex_lib_Global.getWebType()));
		rs.initData(w);
		PostsDataBean news = (PostsDataBean) w.await(4).obj;
		assertEquals(3, news.getForumlist().size());
		assertFalse("guests see no members-only thread", titles(news.getForumlist()).contains("会员茶馆开张"));
		assertEquals("1", news.getPageinfo().getHasNext());
	}

	@Test
	public void threadPagesImagesAndAuthorOnly() {
		Wait w = new Wait();
		// The last argument becomes the floor of the first row, as the second page shows with 4.
		new ThreadDetailService(ctx(), F + "thread?tid=10", w, 1).getData();
		PostDetialDataBean d = (PostDetialDataBean) w.await(4).obj;
		List<ThreadDetailBean> rows = d.getData().getForummsginfo();
		List<Integer> types = new ArrayList<>();
		for (ThreadDetailBean r : rows) types.add(r.getItemType());
		// author, text, image, gif | author, text | author, text, image
		assertEquals(Arrays.asList(0, 1, 2, 3, 0, 1, 0, 1, 2), types);
		// The message keeps its inner line break and is trimmed before comparing.
		assertEquals("大家好，这里是测试论坛。\n请先阅读版规。", rows.get(1).getPdTypeBean().getMsg().trim());
		// The page's image list is checked by count only.
		assertEquals(2, d.getData().getImgList().getImgList().size());
		assertEquals(F + "fav?tid=10", d.getFavoriteUrl());

		new ThreadDetailService(ctx(), d.getData().getPageinfo().getNextPageUrl(), w, 4).getData();
		ThreadDetailBean next = ((PostDetialDataBean) w.await(4).obj).getData().getForummsginfo().get(0);
		// The first row of the second page carries floor 4, the number passed in.
		assertEquals(4, next.getParentFloor());
		assertEquals("bob", next.getAuthor());

		// The first row's nofollow link gives a view of one author, so every row must be by alice.
		new ThreadDetailService(ctx(), rows.get(0).getNofollowUrl(), w, 1).getData();
		for (ThreadDetailBean r : ((PostDetialDataBean) w.await(4).obj).getData().getForummsginfo())
			assertEquals("alice", r.getAuthor());
		// a guest asking for a thread of the members-only forum
		new ThreadDetailService(ctx(), F + "thread?tid=16", w, 1).getData();
		// For a thread the refusal arrives as 4102, not as 6 as for a forum list.
		assertEquals("抱歉，您需要登录才能访问该版块", w.await(4102).obj);
	}

	@Test
	public void searchAndUserInfo() {
		Wait w = new Wait();
		// Only the search text is given; the second argument is left null.
		new SearchService(ctx()).searchData(w, null, "android");
		SearchResultBean r = (SearchResultBean) w.await(7).obj;
		assertEquals("Android 客户端使用心得", r.getData().getForumlist().get(0).getTitle());
		// The server records the search text under srchtxt.
		assertEquals("android", StandIns.state().last("/searchresult").get("srchtxt"));

		new UserInfoService().getData(w, ctx(), F + "space?uid=2");
		// As a guest the profile request is refused with message 6.
		assertEquals("请先登录后查看用户资料", w.await(6).obj);
		// After alice logs in, the same profile request loads.
		Wait.login("alice", "alice123", "0", "");
		new UserInfoService().getData(w, ctx(), F + "space?uid=2");
		UserInfoDetailBean u = (UserInfoDetailBean) w.await(4).obj;
		assertEquals("bob", u.getUsername());
		assertEquals("注册会员", u.getUsergroup());
		assertEquals(F + "avatar?uid=2", u.getAvatarUrl());
		// PersonalInfoService loads the logged-in user's own profile, so it returns alice, not
		// bob.
		new PersonalInfoService().initData(w, ctx());
		assertEquals("alice", ((UserInfoDetailBean) w.await(4).obj).getUsername());
	}
}
