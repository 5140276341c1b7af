/*
 * Posts through the app's writing services against StandIns and checks what the server stored.
 * Guests are refused. After logging in, alice posts a new thread with an uploaded picture, replies
 * with a quote, adds and removes favourites, and lists her own threads and replies.
 * PostMsgService, ReplyCommentService and PostFavoriteService are singletons that need initService
 * before use. Results arrive on a Wait handler: 4 carries data, 5 and 6 carry refusal or error
 * texts, 7 follows a new favourite, 4096 a repeated one, and 9 ends logins, guest favourites and
 * deletions.
 */
package com.torvivex.client.service;

import static com.torvivex.client.service.Wait.F;
import static com.torvivex.client.service.Wait.ctx;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.torvivex.client.bean.MyFavForumListBean;
import com.torvivex.client.bean.PostDetailDataInfo;
import com.torvivex.client.bean.PostDetialDataBean;
import com.torvivex.client.bean.PostThreadBean;
import com.torvivex.client.bean.PostsBean;
import com.torvivex.client.bean.ReplyInfoDataBean;
import com.torvivex.client.bean.UploadPicResponseBean;
import com.torvivex.client.listener.UploadPicListener;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import standin.State;
import standin.StandIns;

/** J11-J16: new thread with a picture, reply, favourite, my favourites/threads/replies; guests refused. */
@RunWith(RobolectricTestRunner.class)
public class WritingServicesTest {
	@BeforeClass
	public static void startStandIns() {
		StandIns.ensureStarted();
	}


	/**
	 * A listener that ignores every upload event, for calls that need one.
	 */
	private static final UploadPicListener QUIET = new UploadPicListener() {
		public void onUploadPicStart(String url, String userId) {}
		public void onUploadPicProgress(String url, String message) {}
		public void onUploadPicComplete(String url, String message) {}
		public void onUploadPicError(String url, String message) {}
		public void onUploadPicResponse(String url, UploadPicResponseBean bean) {}
	};

	/**
	 * The post the server stored most recently.
	 */
	private static State.Post lastPost() {
		List<State.Post> l = StandIns.state().posts;
		return l.get(l.size() - 1);
	}

	@Test
	public void guestIsRefusedEverythingThatNeedsLogin() {
		Wait w = new Wait();
		PostMsgService.getInstance().initService(ctx());
		PostMsgService.getInstance().initData(w, F + "post?action=newthread&fid=2");
		assertEquals("您需要先登录才能发帖", w.await(6).obj);
		ReplyCommentService.getInstance().initService(ctx());
		ReplyCommentService.getInstance().getData(w, F + "post?action=reply&tid=12");
		assertEquals("您需要先登录才能回复", w.await(6).obj);
		PostDetialDataBean d = new PostDetialDataBean();
		d.setFavoriteUrl(F + "fav?tid=12");
		PostFavoriteService.getInstance().initService(ctx());
		PostFavoriteService.getInstance().postFavorite(w, d);
		// A guest's favourite ends with message 9; no text is checked.
		w.await(9);
		new MyFavThreadService(ctx()).initData(w);
		assertEquals("请先登录", w.await(5).obj);
		new MyPostThreadService(ctx()).initData(w);
		assertEquals("请先登录", w.await(5).obj);
		new MyReplyThreadService(ctx()).initData(w);
		assertEquals("请先登录", w.await(5).obj);
	}

	@Test
	public void newThreadWithAPictureInChunks() throws Exception {
		// Each test that needs a user logs in itself, so it does not rely on another test having
		// run.
		Wait w = Wait.login("alice", "alice123", "0", "");
		PostMsgService pm = PostMsgService.getInstance();
		pm.initService(ctx());
		pm.initData(w, F + "post?action=newthread&fid=2");
		PostDetailDataInfo info = (PostDetailDataInfo) w.await(4).obj;
		// The new-thread form offers three theme types.
		assertEquals(3, info.getThemetype().size());

		// The file name is the upload key on the server and appears in the picture URL.
		File pic = new File(ctx().getCacheDir(), "0123456789abcdef0123456789abcdef");
		byte[] bytes = new byte[20000];
		// A fixed seed gives the same 20000 bytes each run.
		new Random(7).nextBytes(bytes);
		Files.write(pic.toPath(), bytes);
		PostThreadBean t = new PostThreadBean();
		t.setSubject("测试新帖");
		t.setMessage("正文");
		t.setTypeid("1");
		t.setVcode("0000");
		t.setPicPath(pic.getPath());
		t.setNeedUpload(true);
		pm.postMsg(w, t, info, QUIET);
		// The wrong captcha 0000 is rejected with message 5.
		assertEquals("验证码填写错误", w.await(5).obj);
		// Retries with the answer the server holds for this form's sechash.
		t.setVcode(StandIns.state().captchaCode(info.getSechash()));
		pm.postMsg(w, t, info, QUIET);
		w.await(4);

		// three chunks made one picture, and the new thread's text carries its URL
		assertArrayEquals(bytes, StandIns.state().uploads.get(pic.getName()).data);
		// The topic of the latest post carries the subject and type id that were set.
		State.Topic top = StandIns.state().thread(lastPost().tid);
		assertEquals("测试新帖", top.title);
		assertEquals("1", top.typeid);
		// The message gets the picture as an img tag under product/upload with .jpg appended,
		// followed by the client signature line.
		assertEquals("正文\n[img]" + StandIns.HOST + "/product/upload/" + pic.getName() + ".jpg[/img]\n来自Android客户端",
				lastPost().message);

		// a picture uploaded whole, then another under its name: that one too goes from its first byte
		UploadPicService up = new UploadPicService(ctx(), pic.getPath(), QUIET);
		for (int seed = 8; seed < 10; seed++) {
			new Random(seed).nextBytes(bytes);
			Files.write(pic.toPath(), bytes);
			// Seeds 8 and 9 write different contents under one name, and the stored data must
			// equal the new bytes each time.
			assertTrue(up.uploadPic() != null);
			assertArrayEquals(bytes, StandIns.state().uploads.get(pic.getName()).data);
		}
	}

	@Test
	public void replyFavouriteAndMyLists() {
		Wait w = Wait.login("alice", "alice123", "0", "");
		ReplyCommentService rc = ReplyCommentService.getInstance();
		rc.initService(ctx());
		// repquote=108 asks to quote post 108, which the form returns as reppid.
		rc.getData(w, F + "post?action=reply&tid=13&repquote=108");
		ReplyInfoDataBean r = (ReplyInfoDataBean) w.await(4).obj;
		assertEquals("108", r.getReppid());
		PostThreadBean t = new PostThreadBean();
		t.setMessage("我报名");
		rc.postMsg(w, t, r, QUIET);
		w.await(4);
		assertEquals("13", lastPost().tid);
		// The reply text is followed by the client signature line.
		assertTrue(lastPost().message.endsWith("我报名\n来自Android客户端"));

		PostFavoriteService pf = PostFavoriteService.getInstance();
		pf.initService(ctx());
		PostDetialDataBean d = new PostDetialDataBean();
		d.setFavoriteUrl(F + "fav?tid=13");
		pf.postFavorite(w, d);
		// The first favourite is confirmed with message 7; the same thread again gives 4096 with a
		// notice.
		w.await(7);
		pf.postFavorite(w, d);
		assertEquals("您已经收藏过该帖子", w.await(4096).obj);

		MyFavThreadService mf = new MyFavThreadService(ctx());
		mf.initData(w);
		MyFavForumListBean favs = (MyFavForumListBean) w.await(4).obj;
		PostsBean fav = null;
		for (PostsBean pb : favs.getThreadlist()) if (pb.getTitle().equals("周末活动报名")) fav = pb;
		// Deletes the selected beans; the request must carry the bean's handle key.
		mf.del(w, favs, Collections.singletonList(fav));
		w.await(9);
		assertEquals(fav.getHandleKey(), StandIns.state().last("/delfav").get("handlekey"));
		// No favourite for thread 13 remains on the server.
		for (State.Fav f : StandIns.state().favourites) assertTrue(!f.tid.equals("13"));

		// two removed at once
		for (String tid : new String[] {"13", "14"}) {
			d.setFavoriteUrl(F + "fav?tid=" + tid);
			pf.postFavorite(w, d);
			w.await(7);
		}
		mf.initData(w);
		favs = (MyFavForumListBean) w.await(4).obj;
		List<PostsBean> two = new ArrayList<>();
		// Picks the two favourites by title, and the size check fails if either title is absent.
		for (PostsBean pb : favs.getThreadlist()) if (pb.getTitle().matches("周末活动报名|登录时提示验证码错误")) two.add(pb);
		assertEquals(2, two.size());
		mf.del(w, favs, two);
		w.await(9);
		for (State.Fav f : StandIns.state().favourites) assertTrue(!f.tid.equals("13") && !f.tid.equals("14"));

		new MyPostThreadService(ctx()).initData(w);
		// Her own threads include this title, while the replies list checked next must not.
		assertTrue(titles(w.await(4).obj).contains("如何上传图片"));
		new MyReplyThreadService(ctx()).initData(w);
		List<String> replied = titles(w.await(4).obj);
		assertTrue(replied.contains("周末活动报名") && !replied.contains("如何上传图片"));
	}

	/**
	 * The list messages carry a raw list of PostsBean, so each element is cast to read its title.
	 */
	private static List<String> titles(Object threadlist) {
		List<String> l = new ArrayList<>();
		for (Object pb : (List<?>) threadlist) l.add(((PostsBean) pb).getTitle());
		return l;
	}
}
