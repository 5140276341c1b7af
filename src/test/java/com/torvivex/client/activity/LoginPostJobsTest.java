/*
 * Robolectric tests that drive the login, QQ login, new-thread and reply screens by clicking their
 * views, then check both what the screens show and what the forum state in StandIns.state()
 * recorded: sessions, posts, uploads and the parameters of the last request to a path. Screens
 * started for a result are picked up with Jobs.next, and their results are handed back by hand
 * with back or receiveResult, because the tests step each screen themselves. Tests that switch a
 * StandIns setting on put it back in a finally block, so later tests see the usual setting again.
 */
package com.torvivex.client.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import com.cytavik.Torvivex_lib_Global;
import com.torvivex.client.Jobs;
import com.torvivex.client.service.UploadPicService;
import com.torvivex.client.service.Wait;
import com.torvivex.client.util.CommonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.StandIns;
import standin.State;

/** J8, J9, J11, J12: login, QQ login, new thread and reply, driven through the screens. */
@RunWith(RobolectricTestRunner.class)
public class LoginPostJobsTest {
	/**
	 * Base forum URL; tests append paths such as "forum?fid=2" or "thread?tid=14".
	 */
	private static final String F = StandIns.HOST + "/forum/";

	private static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** the content of the popup window shown last */
	private static View popup(Activity a) {
		// The shadow window manager lists the views added to the window in order, and a shown
		// popup is one of them, so the last entry is the newest popup; with no views, get(-1)
		// throws, so call this only after a popup is shown.
		List<View> views = ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews();
		return views.get(views.size() - 1);
	}

	/** the code drawn on the captcha image the screen fetched last */
	private static String captcha() {
		// Reads the "h" parameter of the last request to /forum/seccode and asks the state for the
		// code it drew for it, so call this only after the screen fetched its captcha image, and
		// call it again after a refetch.
		return StandIns.state().captchaCode(StandIns.state().last("/forum/seccode").get("h"));
	}

	/** hands a finished screen's result back to the screen that started it, as Android does */
	private static void back(Activity from, Activity to) {
		// A result is only settled once the screen has finished.
		assertTrue(from.isFinishing());
		// Passing the started screen's own intent lets the shadow match it to the request code it
		// recorded when `to` started `from`.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	@Test
	public void j08_login() throws Exception {
		// seen the home page's gesture hint before: it pops up over a page the pager may not have attached yet
		CommonUtil.saveSetUpInfo(Wait.ctx(), "maingesture", "maingesture");
		MainActivity main = Jobs.open(MainActivity.class, new Intent());
		main.findViewById(R.id.titlebar_left_block).performClick();
		// The drawer opens asynchronously, so the test waits until the menu item is visible.
		Wait.until(() -> main.findViewById(R.id.use_login).isShown());
		assertEquals("登录", Jobs.text(main, R.id.use_login));
		main.findViewById(R.id.use_login).performClick();
		// The login screen must be started for a result, with request code 101, or back() could
		// not deliver its result to main.
		assertEquals(101, shadowOf(main).peekNextStartedActivityForResult().requestCode);
		final Activity login = Jobs.next(main);
		// Both rows show only once the login form's options have loaded, so typing before this
		// could be overwritten.
		Wait.until(() -> login.findViewById(R.id.vcode).isShown() && login.findViewById(R.id.security_question).isShown());

		type(login, R.id.edit_username, "bob");
		type(login, R.id.edit_password, "bob123");
		login.findViewById(R.id.login).performClick();
		// With no code typed, the click is refused on the screen itself and only the hint changes.
		assertEquals("请输入验证码", Jobs.text(login, R.id.login_hint));
		type(login, R.id.edit_vcode, "0000");
		login.findViewById(R.id.security_question).performClick();
		ListView questions = (ListView) popup(login).findViewById(R.id.question_list);
		// Picks the question at position 1, whose label the next line expects on the button.
		questions.performItemClick(null, 1, 0);
		assertEquals("母亲的名字", Jobs.text(login, R.id.security_question));
		type(login, R.id.question_answer, "王芳");
		login.findViewById(R.id.login).performClick();
		// "0000" is a wrong code, so the server rejects the login and the screen shows its error.
		Jobs.waitFor(login, "验证码填写错误");

		// The code is read again after the failure, since it depends on the latest captcha image
		// the screen fetched.
		type(login, R.id.edit_vcode, captcha());
		login.findViewById(R.id.login).performClick();
		Wait.until(login::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		// The cookie the app saved maps to a session with uid "2", the account that was typed in.
		assertEquals("2", StandIns.state().session(CommonUtil.getCookie(main)).uid);
		back(login, main);
		// Once main receives RESULT_OK, its menu item switches from login to logout.
		assertEquals("注销", Jobs.text(main, R.id.use_login));
	}

	/** plays the WebView: the stand-in's sign-in page sets its cookie, then forwards to the done page */
	private static Activity qq(Activity login) throws Exception {
		// The send button on the login screen opens the QQ sign-in screen, which loads its start
		// URL into the WebView.
		login.findViewById(R.id.send).performClick();
		Activity qq = Jobs.next(login);
		WebView web = (WebView) qq.findViewById(R.id.web_login);
		WebViewClient client = shadowOf(web).getWebViewClient();
		String start = shadowOf(web).getLastLoadedUrl();
		// Fetches the start page over HTTP, as the WebView would, to get its body and its
		// Set-Cookie header.
		HttpURLConnection page = (HttpURLConnection) new URL(start).openConnection();
		String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		// Pulls the location.href target out of the page and resolves it against the start URL, so
		// a relative target works; if the pattern does not match, replaceAll leaves the whole page
		// text.
		String done = new URL(new URL(start), html.replaceAll("(?s).*location.href='([^']*)'.*", "$1")).toString();
		// Calls the client in the order a WebView would: start page begun, cookie stored, start
		// page finished, then the forwarded page begun and finished.
		client.onPageStarted(web, start, null);
		// The cookie is stored under the app's web URL before onPageFinished, so the client can
		// already read it there.
		CookieManager.getInstance().setCookie(Torvivex_lib_Global.getWebUrl(), page.getHeaderField("Set-Cookie"));
		client.onPageFinished(web, start);
		client.onPageStarted(web, done, null);
		client.onPageFinished(web, done);
		// Returns only after the screen has finished; callers then check the toast and the result.
		Wait.until(qq::isFinishing);
		return qq;
	}

	@Test
	public void j09_qqLogin() throws Exception {
		Activity login = Jobs.open(LoginActivity.class, new Intent());
		// Waits until the form has loaded before opening the QQ screen.
		Wait.until(() -> login.findViewById(R.id.vcode).isShown());
		// "qqDefault" chooses the openid the sign-in page hands out; the first try uses one with
		// no bound account, and finally puts the usual one back even if the try fails.
		StandIns.state().settings.put("qqDefault", "qq-openid-nobody");
		try {
			qq(login);
		} finally {
			StandIns.state().settings.put("qqDefault", "qq-openid-alice");
		}
		assertEquals("该QQ号未绑定论坛账号", ShadowToast.getTextOfLatestToast());
		// The concatenation is empty only if both the saved cookie and the login success flag are
		// empty, so nothing was stored.
		assertEquals("", CommonUtil.getCookie(login) + CommonUtil.getLoginInfo(login).getSuccess());

		Activity qq = qq(login);
		assertEquals("登录成功，欢迎回来", ShadowToast.getTextOfLatestToast());
		assertEquals("0", CommonUtil.getLoginInfo(login).getSuccess());
		// The new cookie maps to a session for uid "1".
		assertEquals("1", StandIns.state().session(CommonUtil.getCookie(login)).uid);
		// Handing the QQ screen's result back makes the login screen finish with RESULT_OK.
		back(qq, login);
		assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
		assertTrue(login.isFinishing());
	}

	/** a photo as a camera or gallery leaves it */
	private static File photo(File f) throws Exception {
		f.getParentFile().mkdirs();
		// Seed 7 gives the same pixels every run; one random int per pixel, 640 * 480 = 307200, is
		// noise that JPEG compresses poorly, which keeps the file larger than two upload buffers
		// as j11 checks.
		int[] noise = new Random(7).ints(640 * 480).toArray();
		Bitmap b = Bitmap.createBitmap(noise, 640, 480, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return f;
	}

	/** taps the add-picture icon and one of the popup's buttons; returns the intent started for the picture */
	private static Intent addPicture(Activity a, int button) {
		a.findViewById(R.id.add_picture).performClick();
		popup(a).findViewById(button).performClick();
		// getNextStartedActivity also removes the intent from the shadow's queue, so each call
		// sees a new start.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void j11_newThread() throws Exception {
		// Adding a picture needs external storage to be reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity list = Jobs.open(PostsListActivity.class, new Intent().putExtra("urls", F + "forum?fid=2"));
		Jobs.waitFor(list, "周末活动报名");
		list.findViewById(R.id.btn_right).performClick();
		// The post screen is started for a result with request code 213.
		assertEquals(213, shadowOf(list).peekNextStartedActivityForResult().requestCode);
		// a guest gets no form; the screen, turned meanwhile, asks again, and its login link loads the form
		final Activity post = Robolectric.buildActivity(PostMsgActivity.class, shadowOf(list).getNextStartedActivity()).setup().recreate().get();
		Jobs.waitFor(post, "您需要先登录才能发帖");
		post.findViewById(R.id.login_hint).performClick();
		Intent login = shadowOf(post).getNextStartedActivity();
		// Logs in on the server side first, so when the screen gets RESULT_OK its reload finds a
		// session.
		Wait.login("alice", "alice123", "0", "");
		shadowOf(post).receiveResult(login, Activity.RESULT_OK, null);
		Wait.until(() -> post.findViewById(R.id.vcode).isShown() && post.findViewById(R.id.theme_type).isShown());

		Intent gallery = addPicture(post, R.id.open_photo);
		assertEquals(Intent.ACTION_GET_CONTENT, gallery.getAction());
		// a picker that hands back only a small thumbnail
		shadowOf(post).receiveResult(gallery, Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(160, 120, Bitmap.Config.RGB_565)));
		// The tag holds the path of the picture to upload; this first result carries only a bitmap
		// in "data", which the screen still turns into a path.
		Wait.until(() -> post.findViewById(R.id.pic_img).getTag(R.id.post_thread_add_pic_pic_path_id) != null);
		Object thumb = post.findViewById(R.id.pic_img).getTag(R.id.post_thread_add_pic_pic_path_id);
		File pic = photo(new File(Wait.ctx().getExternalFilesDir(null), "gallery.jpg"));
		shadowOf(post).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
		// A second result with a file Uri replaces the picture; the test waits until the tag no
		// longer holds the thumbnail's path.
		Wait.until(() -> !thumb.equals(post.findViewById(R.id.pic_img).getTag(R.id.post_thread_add_pic_pic_path_id)));
		File sent = new File((String) post.findViewById(R.id.pic_img).getTag(R.id.post_thread_add_pic_pic_path_id));

		type(post, R.id.subject, "带图的新帖");
		type(post, R.id.message, "看看这张图");
		type(post, R.id.edit_vcode, captcha());
		post.findViewById(R.id.send).performClick();
		// Sending without a theme type is refused before anything is uploaded.
		assertEquals("请选择主题分类", ShadowToast.getTextOfLatestToast());
		post.findViewById(R.id.theme_type).performClick();
		((ListView) popup(post).findViewById(R.id.sub_forum_list)).performItemClick(null, 2, 0);
		assertEquals("求助", Jobs.text(post, R.id.theme_type));
		type(post, R.id.edit_vcode, "0000");
		// Reads the file now, to compare later with the bytes the server received.
		byte[] bytes = Files.readAllBytes(sent.toPath());
		post.findViewById(R.id.send).performClick();
		Wait.until(() -> "验证码填写错误".equals(ShadowToast.getTextOfLatestToast()));
		// The picture upload still reached 100% even though the server rejected the post for its
		// code.
		assertEquals("100%", Jobs.text(post, R.id.progress_view));

		type(post, R.id.edit_vcode, captcha());
		post.findViewById(R.id.send).performClick();
		Wait.until(post::isFinishing);
		assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
		// More than two buffers means the upload crossed at least two chunk boundaries.
		assertTrue(bytes.length > 2 * UploadPicService.BUF_SIZE);
		// Uploads are stored under the file's name, and the whole file must arrive unchanged.
		assertArrayEquals(bytes, StandIns.state().uploads.get(sent.getName()).data);
		List<State.Post> posts = StandIns.state().posts;
		State.Post p = posts.get(posts.size() - 1);
		assertEquals("带图的新帖", StandIns.state().thread(p.tid).title);
		assertEquals("2", StandIns.state().thread(p.tid).typeid);
		// The post body is the typed text followed by an [img] tag pointing at the uploaded file's
		// URL.
		assertTrue(p.message.startsWith("看看这张图\n[img]" + StandIns.HOST + "/product/upload/" + sent.getName() + ".jpg[/img]"));
		back(post, list);
		// Once the result reaches the list, it reloads and shows the new thread.
		Jobs.waitFor(list, "带图的新帖");
	}

	/** the system's media store: for an app targeting an old SDK it turns the camera's file Uri into its own; kept as is here */
	public static class MediaStoreStandIn extends ContentProvider {
		/**
		 * Returns the Uri of the given path unchanged, under EXTRA_STREAM, so the camera's output
		 * path stays a plain file path.
		 */
		@Override
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}

		/**
		 * The remaining provider methods do nothing; onCreate returns true so the provider counts
		 * as loaded.
		 */
		public boolean onCreate() { return true; }
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void j12_reply() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers that provider under the media store's authority, so the camera path's call
		// lands there.
		Robolectric.setupContentProvider(MediaStoreStandIn.class, MediaStore.AUTHORITY);
		Wait.login("alice", "alice123", "0", "");
		// "replySeccode" makes replies require a captcha; finally turns it off again whatever
		// happens in reply().
		StandIns.state().settings.put("replySeccode", true);
		try {
			reply();
		} finally {
			StandIns.state().settings.put("replySeccode", false);
		}
	}

	private void reply() throws Exception {
		Activity detail = Jobs.open(ThreadDetailActivity.class,
				new Intent().putExtra("urls", F + "thread?tid=14").putExtra("postTitle", "登录时提示验证码错误"));
		ListView floors = detail.findViewById(R.id.thread_detail_list);
		// waitFor returns the TextView holding the text, and a long press on its row opens that
		// floor's menu.
		TextView second = Jobs.waitFor(detail, "刷新一下再试");
		Jobs.longPressRow(second);
		popup(detail).findViewById(R.id.reply_floor_tip).performClick();
		final Activity floor = Jobs.next(detail);
		assertEquals("回复评论", Jobs.text(floor, R.id.title_text));
		Wait.until(() -> floor.findViewById(R.id.vcode).isShown());
		floor.findViewById(R.id.send).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		type(floor, R.id.message, "谢谢提醒");
		type(floor, R.id.edit_vcode, captcha());
		floor.findViewById(R.id.send).performClick();
		Wait.until(floor::isFinishing);
		// Replying to a floor sends that floor's post id as "reppid".
		assertEquals("110", StandIns.state().last("/comment").get("reppid"));
		List<State.Post> posts = StandIns.state().posts;
		// The stored message quotes the floor's author and text before the typed reply.
		assertTrue(posts.get(posts.size() - 1).message.startsWith("回复 carol：验证码是四位数字，刷新一下再试。\n谢谢提醒"));
		back(floor, detail);
		// The new floor can sit on a later page, so shown() scrolls and loads more until it
		// appears.
		shown(floors, "谢谢提醒");
		// the reload after a reply keeps the view: all floors, under the same title
		assertEquals("全部回帖", Jobs.text(detail, R.id.title_image));

		ViewGroup menu = detail.findViewById(R.id.float_menu_view);
		View button = menu.getChildAt(1);
		// A press and release on the menu's second child expands it; the second item of its first
		// child then opens the reply screen checked next.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
		((ViewGroup) menu.getChildAt(0)).getChildAt(1).performClick();
		final Activity host = Jobs.next(detail);
		assertEquals("回复楼主", Jobs.text(host, R.id.title_text));
		Wait.until(() -> host.findViewById(R.id.vcode).isShown());
		Intent camera = addPicture(host, R.id.take_pic);
		// Writes a photo at the EXTRA_OUTPUT path the camera intent names, as a camera would, and
		// then reports RESULT_OK with no data.
		photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(host).receiveResult(camera, Activity.RESULT_OK, null);
		Wait.until(() -> host.findViewById(R.id.pic_img).isShown());
		String pic = new File((String) host.findViewById(R.id.pic_img).getTag(R.id.post_thread_add_pic_pic_path_id)).getName();
		type(host, R.id.message, "我也遇到过");
		type(host, R.id.edit_vcode, captcha());
		host.findViewById(R.id.send).performClick();
		Wait.until(host::isFinishing);
		assertTrue(StandIns.state().uploads.get(pic).data.length > 0);
		// A reply to the thread itself sends an empty "reppid".
		assertEquals("", StandIns.state().last("/comment").get("reppid"));
		assertTrue(StandIns.state().last("/comment").get("message").contains("/product/upload/" + pic + ".jpg"));
		back(host, detail);
		shown(floors, "我也遇到过");
		assertEquals("全部回帖", Jobs.text(detail, R.id.title_image));
	}

	/** waits until the floors, scrolled to their end, with a tap on the footer there, show the text */
	private static void shown(ListView floors, String text) throws Exception {
		// Each poll selects the last row before the footers, e.g. 20 rows and 1 footer give count
		// 21 and select 19; if the load-more footer is visible, clicking its parent loads the next
		// page, and the poll succeeds once the text is found.
		Wait.until(() -> {
			floors.setSelection(floors.getCount() - floors.getFooterViewsCount() - 1);
			View footer = floors.findViewById(R.id.load_more);
			if (footer.isShown()) ((View) footer.getParent()).performClick();
			return Jobs.find(floors, text) != null;
		});
	}
}
