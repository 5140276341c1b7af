/*
 * Drives LoginService, VcodeService and QqLoginService against the StandIns server through a Wait
 * handler, which records each message and returns them by what code. The captcha step runs first,
 * because the AuthData it delivers carries the sechash whose answer the server state reveals. The
 * failed logins are each checked by their error text before the correct one, all on the same
 * service and handler.
 */
package com.torvivex.client.service;

import static com.torvivex.client.service.Wait.F;
import static com.torvivex.client.service.Wait.ctx;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.os.Message;

import com.cytavik.Torvivex_lib_Global;
import com.torvivex.client.bean.AuthData;
import com.torvivex.client.bean.LoginData;
import com.torvivex.client.util.CommonUtil;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import standin.StandIns;

/** J8/J9: login form, captcha, security question and QQ sign-in through the app's services. */
@RunWith(RobolectricTestRunner.class)
public class LoginServiceTest {
	@BeforeClass
	public static void startStandIns() {
		StandIns.ensureStarted();
	}


	@Test
	public void loginWithCaptchaAndSecurityQuestion() {
		Wait w = new Wait();
		// VcodeService sends 4100 with the AuthData, 16 with a four-item list, 4 with 0 and 6 with
		// the captcha Bitmap. They are awaited in that order, because await moves past every
		// message before the one it returns.
		new VcodeService(ctx()).getData(w);
		AuthData a = (AuthData) w.await(4100).obj;
		assertEquals(4, ((List<?>) w.await(16).obj).size());
		assertEquals(0, w.await(4).obj);
		assertTrue(w.await(6).obj instanceof Bitmap);
		// The form hash from the captcha response is also saved through CommonUtil for the login
		// that follows.
		assertEquals(a.getFormhash(), CommonUtil.getAuthCode(ctx()).getFormhash());

		// The server state yields the captcha answer for this sechash.
		String code = StandIns.state().captchaCode(a.getSechash());
		LoginService ls = new LoginService(ctx());
		// A wrong password with a right captcha and question id 0.
		ls.login(w, "bob", "wrong", code, true, "0", "");
		assertEquals("登录失败，用户名或密码错误", w.await(8).obj);
		// Question 1 with the right answer but captcha 0000 isolates the captcha check.
		ls.login(w, "bob", "bob123", "0000", true, "1", "王芳");
		assertEquals("验证码填写错误", w.await(8).obj);
		// A right captcha with a wrong answer to question 1.
		ls.login(w, "bob", "bob123", code, true, "1", "张三");
		assertEquals("安全提问回答错误", w.await(8).obj);
		ls.login(w, "bob", "bob123", code, true, "1", "王芳");
		// Message 9 marks the successful login; its payload is not checked.
		w.await(9);

		LoginData d = CommonUtil.getLoginInfo(ctx());
		assertEquals("0", d.getSuccess());
		assertEquals("2", d.getUid());
		assertEquals(F + "space?uid=2", d.getUserSpaceUrl());
		assertEquals("王芳", StandIns.state().last("/login").get("answer"));
		// the saved cookie is the stand-in's logged-in session
		assertEquals("2", StandIns.state().session(CommonUtil.getCookie(ctx())).uid);
	}

	@Test
	public void qqSignInMapsTheForumCookieToABoundUser() throws Exception {
		Wait w = new Wait();
		new LoginService(ctx()).qqLogin(w);
		// 4101 carries AuthData holding the QQ sign-in URL.
		AuthData a = (AuthData) w.await(4101).obj;
		// what the WebView does: open qqloginurl and keep the cookie set for the forum host
		HttpURLConnection c = (HttpURLConnection) new URL(a.getQqloginUrl()).openConnection();
		// Keeps only the name=value pair before the first semicolon, dropping the cookie's
		// attributes.
		String cookie = c.getHeaderField("Set-Cookie").split(";")[0];
		// The cookie goes in with the forum's web URL; message 4 with "0" means success, and the
		// bound user is uid 1.
		new QqLoginService(ctx()).getLoginState(w, cookie, Torvivex_lib_Global.getWebUrl());
		Message m = w.await(4);
		assertEquals("0", m.obj);
		assertEquals(F + "space?uid=1", CommonUtil.getLoginInfo(ctx()).getUserSpaceUrl());
		assertEquals("1", StandIns.state().session(cookie).uid);
	}
}
