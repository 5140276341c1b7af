// Starts every stand-in on 127.0.0.1:18080 (the port cytavik.properties names): the forum relay (/api/),
// the forum's own pages, images, captcha and QQ sign-in (/forum/), the product back end (/product/) and the
// device-info receiver (/Index/Interface/usercount, reached through the http proxy setting). Also small helpers.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StandIns {
	public static final int PORT = 18080;
	public static final String HOST = "http://127.0.0.1:" + PORT;
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	private static HttpServer server;
	private static State state;

	private StandIns() {
	}

	/** The shared state; tests read what the stand-ins received from it. */
	public static synchronized State state() {
		if (state == null) state = State.load();
		return state;
	}

	/** Starts the stand-ins unless they (or something else) already answer on the port; idempotent. */
	public static synchronized void ensureStarted() {
		if (server != null) return;
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", PORT), 300);
			return;
		} catch (IOException notRunning) {
			// start below
		}
		System.setProperty("java.awt.headless", "true");
		try {
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 50);
			State st = state();
			s.createContext("/api/", new ForumRelay(st));
			s.createContext("/forum/", new ForumPages(st));
			s.createContext("/product/", new ProductBackEnd(st));
			s.createContext("/Index/Interface/usercount", new DeviceInfo(st));
			s.setExecutor(Executors.newCachedThreadPool(r -> {
				Thread t = new Thread(r, "standin");
				t.setDaemon(true);
				return t;
			}));
			s.start();
			server = s;
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static void main(String[] args) throws InterruptedException {
		ensureStarted();
		System.out.println(server == null ? "Something already answers on " + HOST : "Stand-ins listen on " + HOST);
		Thread.currentThread().join();
	}

	// ---- helpers shared by the handlers ----

	static Map<String, String> query(String url) {
		String q = url == null ? null : URI.create(url.replace(" ", "%20")).getRawQuery();
		return form(q);
	}

	static Map<String, String> form(String body) {
		Map<String, String> m = new HashMap<>();
		if (body == null || body.isEmpty()) return m;
		for (String kv : body.split("&")) {
			int i = kv.indexOf('=');
			String k = i < 0 ? kv : kv.substring(0, i), v = i < 0 ? "" : kv.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	static byte[] body(HttpExchange ex) throws IOException {
		return ex.getRequestBody().readAllBytes();
	}

	static void send(HttpExchange ex, int code, String type, byte[] b) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, b.length == 0 ? -1 : b.length);
		try (OutputStream o = ex.getResponseBody()) {
			o.write(b);
		}
	}

	static void json(HttpExchange ex, int code, Object o) throws IOException {
		send(ex, code, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8));
	}

	static void text(HttpExchange ex, int code, String type, String s) throws IOException {
		send(ex, code, type + "; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
	}

	/** A plain image of one colour; spec is "RRGGBB" or "RRGGBB WxH". */
	static byte[] image(String spec, int w, int h, String format) throws IOException {
		String[] p = spec.split(" ");
		if (p.length > 1) {
			w = Integer.parseInt(p[1].split("x")[0]);
			h = Integer.parseInt(p[1].split("x")[1]);
		}
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(new Color(Integer.parseInt(p[0], 16)));
		g.fillRect(0, 0, w, h);
		g.dispose();
		return encode(img, format);
	}

	static byte[] encode(BufferedImage img, String format) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, format, out);
		return out.toByteArray();
	}
}
