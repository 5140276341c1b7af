// Stands in for the product back end (productBasePath, /product/): ads and their click count, covers, the CDN
// path (settings.cdn when set, else the relay basePath), log upload (multipart), chunked picture upload, the update check and its apk, and their images.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import standin.State.Upload;

class ProductBackEnd implements HttpHandler {
	static final String P = StandIns.HOST + "/product/";
	private final State st;

	ProductBackEnd(State st) {
		this.st = st;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), key = path.substring("/product/".length());
		byte[] body = StandIns.body(ex);
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		Map<String, String> f = StandIns.form(ex.getRequestURI().getRawQuery());
		if (type.startsWith("application/x-www-form-urlencoded")) f.putAll(StandIns.form(new String(body, StandardCharsets.UTF_8)));
		synchronized (st) {
			if (key.equals("uploadpic")) {
				for (String h : new String[] {"Session-ID", "Content-Range", "Content-Disposition", "Content-Type"})
					f.put(h, ex.getRequestHeaders().getFirst(h));
				st.record(path, f);
				uploadPic(ex, f, body);
				return;
			}
			Map<String, byte[]> parts = type.startsWith("multipart/") ? multipart(body, type, f) : new HashMap<>();
			st.record(path, f);
			switch (key) {
			case "ad": {
				List<Object> l = new ArrayList<>();
				for (Map<String, String> a : st.ads)
					l.add(ForumRelay.m("adID", a.get("adID"), "imgUrl", P + "pic/" + a.get("img") + ".png", "webUrl", a.get("webUrl"),
							"beginTime", a.get("beginTime"), "endTime", a.get("endTime")));
				StandIns.json(ex, 200, ForumRelay.m("status", "0", "msg", "", "data", l));
				return;
			}
			case "adcount":
				st.adClicks.add(f);
				StandIns.json(ex, 200, ForumRelay.m("status", "0", "msg", ""));
				return;
			case "cover": {
				List<Object> l = new ArrayList<>();
				for (Map<String, String> c : st.covers) l.add(ForumRelay.m("imgUrl", P + "pic/" + c.get("img") + ".png", "coverTv", c.get("coverTv")));
				StandIns.json(ex, 200, ForumRelay.m("status", "0", "msg", "", "data", l));
				return;
			}
			case "cdn":
				StandIns.json(ex, 200, ForumRelay.m("status", "0", "msg", "", "data",
						ForumRelay.m("cdn", "newcdn".equals(f.get("cdnkey")) ? st.settings.getOrDefault("cdn", StandIns.HOST + "/api/") : "")));
				return;
			case "uploadlog": {
				byte[] log = parts.get("log");
				if (log != null) {
					f.put("content", new String(log, StandardCharsets.UTF_8));
					st.logs.add(f);
				}
				StandIns.text(ex, 200, "text/plain", log != null ? "true" : "false");
				return;
			}
			case "update": { // the UpdateBean fields at the top level
				Map<String, Object> u = new HashMap<>(st.update);
				u.put("updateUrl", P + "apk/" + st.update.get("fileName"));
				u.put("fileSize", String.valueOf(apk().length));
				u.put("status", "0");
				StandIns.json(ex, 200, u);
				return;
			}
			default:
			}
			if (key.equals("apk/" + st.update.get("fileName"))) {
				StandIns.send(ex, 200, "application/vnd.android.package-archive", apk());
			} else if (key.startsWith("upload/") && st.uploads.containsKey(key.substring(7, key.length() - 4))) {
				StandIns.send(ex, 200, "image/jpeg", st.uploads.get(key.substring(7, key.length() - 4)).data);
			} else if (key.startsWith("pic/") && st.images.containsKey(key.substring(4).replace(".png", ""))) {
				StandIns.send(ex, 200, "image/png", StandIns.image(st.images.get(key.substring(4).replace(".png", "")), 240, 180, "png"));
			} else {
				StandIns.text(ex, 404, "text/plain", "not found");
			}
		}
	}

	/** one chunk "bytes start-end/total" of the picture named by Session-ID: 201 until it is whole, then 200 */
	private void uploadPic(HttpExchange ex, Map<String, String> h, byte[] body) throws IOException {
		Matcher r = Pattern.compile("bytes (\\d+)-(\\d+)/(\\d+)").matcher(String.valueOf(h.get("Content-Range")));
		String id = h.get("Session-ID");
		if (id == null || !r.matches() || Long.parseLong(r.group(2)) - Long.parseLong(r.group(1)) + 1 != body.length) {
			StandIns.text(ex, 400, "text/plain", "bad chunk");
			return;
		}
		int start = Integer.parseInt(r.group(1)), total = Integer.parseInt(r.group(3));
		Upload u = st.uploads.get(id);
		if (u == null || u.data.length != total || start == 0 && u.received == total) { // a new picture
			u = new Upload();
			u.sessionId = id;
			u.data = new byte[total];
			st.uploads.put(id, u);
		}
		u.uid = h.get("uid");
		u.aid = h.get("aid");
		if (start > u.received) { // a gap: the client must resend from what was taken
			StandIns.text(ex, 416, "text/plain", "expected offset " + u.received);
			return;
		}
		System.arraycopy(body, 0, u.data, start, body.length);
		u.received = Math.max(u.received, start + body.length);
		if (u.received < total) {
			StandIns.send(ex, 201, "text/plain", new byte[0]);
		} else {
			StandIns.json(ex, 200, ForumRelay.m("status", "0", "msg", "", "data",
					List.of(ForumRelay.m("imgUrl", P + "upload/" + id + ".jpg"))));
		}
	}

	/** the parts of a multipart body; text parts go into f, file names into f as name + "Filename" */
	private static Map<String, byte[]> multipart(byte[] body, String type, Map<String, String> f) {
		Map<String, byte[]> parts = new HashMap<>();
		Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
		if (!b.find()) return parts;
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + Pattern.quote(b.group(1)))) {
			int sep = part.indexOf("\r\n\r\n");
			if (sep < 0) continue;
			String head = part.substring(0, sep), content = part.substring(sep + 4);
			if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
			Matcher n = Pattern.compile("name=\"([^\"]*)\"").matcher(head), fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
			if (!n.find()) continue;
			byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
			parts.put(n.group(1), bytes);
			if (fn.find()) f.put(n.group(1) + "Filename", fn.group(1));
			else f.put(n.group(1), new String(bytes, StandardCharsets.UTF_8));
		}
		return parts;
	}

	/** a small zip standing for the new apk */
	private byte[] apk() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (ZipOutputStream z = new ZipOutputStream(out)) {
			// This entry is the zip's only content, so unlike a real apk it has no
			// AndroidManifest.xml, and Android will not install it.
			ZipEntry e = new ZipEntry("version.txt");
			e.setTime(0);
			z.putNextEntry(e);
			z.write(("versionCode=" + st.update.get("versionCode") + "\n").getBytes(StandardCharsets.UTF_8));
		}
		return out.toByteArray();
	}
}
