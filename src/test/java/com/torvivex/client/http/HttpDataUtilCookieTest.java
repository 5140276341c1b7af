/*
 * Runs JDK HttpServer endpoints on a free local port to check HttpDataUtil. Cookies set by the
 * captcha image response must merge into the cookie saved through CommonUtil. Text posted by
 * sendData must reach the server as UTF-8. Each server is stopped in a finally block so a failed
 * assertion does not leave it running.
 */
package com.torvivex.client.http;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.sun.net.httpserver.HttpServer;
import com.torvivex.client.util.CommonUtil;

import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpDataUtilCookieTest {

	@Test
	public void captchaSetCookiesMergeIntoTheSavedCookieLaterValueWinning() throws Exception {
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/code", exchange -> {
			exchange.getResponseHeaders().add("Set-Cookie", "sid=new; path=/; HttpOnly");
			exchange.getResponseHeaders().add("Set-Cookie", "th3superman=1; expires=Thu, 01 Jan 2037 00:00:00 GMT");
			// Declares a one-byte body, matching the single byte written next.
			exchange.sendResponseHeaders(200, 1);
			exchange.getResponseBody().write('x');
			exchange.close();
		});
		server.start();
		try {
			Context ctx = RuntimeEnvironment.getApplication();
			// Saved before the request, so the merge has an old sid to overwrite and an auth value
			// to keep.
			CommonUtil.saveCookie(ctx, "sid=old; auth=a");
			HttpDataUtil.getVcodeImageData(ctx, "http://127.0.0.1:" + server.getAddress().getPort() + "/code", "r", "ua");
			// The later value wins: sid becomes new, auth keeps its place, the new name is
			// appended, and attributes such as path, HttpOnly and expires are dropped.
			assertEquals("sid=new; auth=a; th3superman=1", CommonUtil.getCookie(ctx));
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void sentTextArrivesAsUtf8() throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		ByteArrayOutputStream got = new ByteArrayOutputStream();
		server.createContext("/send", exchange -> {
			// The request body is copied out whole so its bytes can be decoded after the call
			// returns.
			exchange.getRequestBody().transferTo(got);
			exchange.sendResponseHeaders(200, 2);
			exchange.getResponseBody().write("ok".getBytes());
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			assertEquals("ok", HttpDataUtil.sendData(base + "/send", "{\"msg\":\"中文\"}"));
			// Decoding as UTF-8 matches only if the Chinese characters were sent in that encoding.
			assertEquals("{\"msg\":\"中文\"}", got.toString("utf-8"));
		} finally {
			server.stop(0);
		}
	}
}
