// Stands in for the forum's own web pages the app GETs: the captcha image (code bound to ?h=sechash), avatars,
// post pictures and smileys (plain one-colour images) and the QQ sign-in pages shown in the app's WebView.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.Map;

import standin.State.Session;
import standin.State.User;

class ForumPages implements HttpHandler {
	/** segments a..g of the digits 0-9 */
	private static final int[] SEG = {0x3F, 0x06, 0x5B, 0x4F, 0x66, 0x6D, 0x7D, 0x07, 0x7F, 0x6F};
	private final State st;

	ForumPages(State st) {
		this.st = st;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/forum/".length());
		Map<String, String> q = StandIns.form(ex.getRequestURI().getRawQuery());
		q.put("Cookie", String.valueOf(ex.getRequestHeaders().getFirst("Cookie")));
		q.put("Referer", String.valueOf(ex.getRequestHeaders().getFirst("Referer")));
		String code = null, spec = null, html = null;
		synchronized (st) {
			st.record(ex.getRequestURI().getPath(), q);
			if (path.equals("seccode")) {
				code = st.captcha.get(q.get("h"));
			} else if (path.equals("avatar")) {
				User u = st.user(q.getOrDefault("uid", ""));
				spec = u == null ? null : u.avatar + " 64x64";
			} else if (path.startsWith("pic/")) {
				spec = st.images.get(path.substring(4).replace(".png", ""));
			} else if (path.equals("qq/start")) {
				// the QQ account signing in; the session cookie is set for the forum host
				Session s = st.newSession(null);
				s.openid = q.getOrDefault("openid", (String) st.settings.get("qqDefault"));
				ex.getResponseHeaders().add("Set-Cookie", "sid=" + s.sid + "; Path=/");
				String next = "/forum/qq/done?state=ok";
				html = "<html><head><meta charset='utf-8'><title>QQ登录</title></head><body><p>QQ账号 " + s.openid
						+ " 授权中…</p><a href='" + next + "'>继续</a><script>location.href='" + next + "';</script></body></html>";
			} else if (path.equals("qq/done")) {
				html = "<html><head><meta charset='utf-8'><title>QQ登录</title></head><body><p>授权完成，正在返回客户端…</p></body></html>";
			}
		}
		if (html != null) {
			StandIns.text(ex, 200, "text/html", html);
		} else if (code != null) {
			StandIns.send(ex, 200, "image/png", StandIns.encode(captcha(code), "png"));
		} else if (spec != null) {
			boolean gif = path.endsWith(".gif");
			StandIns.send(ex, 200, gif ? "image/gif" : "image/png", StandIns.image(spec, 240, 180, gif ? "gif" : "png"));
		} else {
			StandIns.text(ex, 404, "text/plain", "not found");
		}
	}

	/** the code drawn as seven-segment digits (no fonts needed) */
	static BufferedImage captcha(String code) {
		BufferedImage img = new BufferedImage(20 * code.length() + 8, 36, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(0xFFF8E1));
		g.fillRect(0, 0, img.getWidth(), img.getHeight());
		g.setColor(new Color(0x3E2723));
		for (int i = 0; i < code.length(); i++) {
			int b = SEG[code.charAt(i) - '0'], x = 6 + 20 * i, y = 6, w = 14, h = 24, t = 3;
			int[][] r = {{x, y, w, t}, {x + w - t, y, t, h / 2}, {x + w - t, y + h / 2, t, h / 2}, {x, y + h - t, w, t},
					{x, y + h / 2, t, h / 2}, {x, y, t, h / 2}, {x, y + h / 2 - 1, w, t}};
			for (int k = 0; k < 7; k++) if ((b >> k & 1) == 1) g.fillRect(r[k][0], r[k][1], r[k][2], r[k][3]);
		}
		g.dispose();
		return img;
	}
}
