// Stands in for the forum's and the product back end's databases: users, sessions, forums, threads, posts,
// favourites, uploads and what the stand-ins received. Seeded from stubs/standin/data.json.
package standin;

import com.google.gson.Gson;

import java.io.File;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class State {
	public static class User { public String uid, username, password, group, groupName, avatar, regdate, qq, questionid, answer; public Map<String, String> profile = new HashMap<>(); }
	public static class Category { public String gid, title; }
	public static class Forum { public String fid, gid, parent, title, access; public List<Map<String, String>> types = new ArrayList<>(); }
	public static class Topic { public String tid, fid, title, author, typeid; public int views; }
	public static class Post { public String pid, tid, author, dateline, message; }
	public static class Fav { public String favid, uid, tid; }
	public static class Session { public String sid, formhash, uid, openid; }
	public static class Upload { public String sessionId, uid, aid; public long received; public byte[] data; }

	public Map<String, Object> settings = new HashMap<>();
	public List<Map<String, String>> questions = new ArrayList<>(), ads = new ArrayList<>(), covers = new ArrayList<>();
	public List<User> users = new ArrayList<>();
	public List<Category> categories = new ArrayList<>();
	public List<Forum> forums = new ArrayList<>();
	public List<Topic> threads = new ArrayList<>();
	public List<Post> posts = new ArrayList<>();
	public List<Fav> favourites = new ArrayList<>();
	public Map<String, String> images = new HashMap<>(), update = new HashMap<>();

	// run-time state (not in data.json)
	public transient Map<String, Session> sessions = new LinkedHashMap<>();
	private transient int lastId = 1000;
	/** captcha code per sechash */
	public transient Map<String, String> captcha = new HashMap<>();
	/** keys of comments already taken, so a resent post is not added twice */
	public transient Map<String, String> doneComments = new HashMap<>();
	public transient Map<String, Upload> uploads = new LinkedHashMap<>();
	/** every request: "_path" plus its form, query or header fields */
	public transient List<Map<String, String>> received = new ArrayList<>();
	public transient List<Map<String, String>> logs = new ArrayList<>(), adClicks = new ArrayList<>(), deviceInfo = new ArrayList<>();

	private static final SecureRandom RND = new SecureRandom();

	public static State load() {
		File f = new File("stubs/standin/data.json");
		if (!f.exists()) f = new File(System.getProperty("user.dir"), "stubs/standin/data.json");
		try (Reader r = Files.newBufferedReader(f.toPath(), StandardCharsets.UTF_8)) {
			return new Gson().fromJson(r, State.class);
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + f.getAbsolutePath(), e);
		}
	}

	public static String token(int n) {
		String s = "";
		while (s.length() < n) s += Long.toString(RND.nextLong() & Long.MAX_VALUE, 36);
		return s.substring(0, n);
	}

	public static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()); }

	public boolean flag(String k) { return Boolean.TRUE.equals(settings.get(k)); }
	public int num(String k) { return ((Number) settings.get(k)).intValue(); }

	public User user(String uid) { for (User u : users) if (u.uid.equals(uid)) return u; return null; }
	public User userByName(String n) { for (User u : users) if (u.username.equals(n)) return u; return null; }
	public Forum forum(String fid) { for (Forum f : forums) if (f.fid.equals(fid)) return f; return null; }
	public Topic thread(String tid) { for (Topic t : threads) if (t.tid.equals(tid)) return t; return null; }
	public Post post(String pid) { for (Post p : posts) if (p.pid.equals(pid)) return p; return null; }

	public List<Post> postsOf(String tid) {
		List<Post> l = new ArrayList<>();
		for (Post p : posts) if (p.tid.equals(tid)) l.add(p);
		l.sort((a, b) -> Long.compare(Long.parseLong(a.pid), Long.parseLong(b.pid)));
		return l;
	}

	/** ids of new threads, posts and favourites */
	public String nextId() { return String.valueOf(++lastId); }

	/** a session by the sid in a cookie string; a new guest session when there is none */
	public Session session(String cookie) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("(?:^|;)\\s*sid=([^;\\s]+)").matcher(cookie == null ? "" : cookie);
		Session s = m.find() ? sessions.get(m.group(1)) : null;
		return s != null ? s : newSession(null);
	}

	public Session newSession(String uid) {
		Session s = new Session();
		s.sid = token(12);
		s.formhash = token(8);
		s.uid = uid;
		sessions.put(s.sid, s);
		return s;
	}

	/** a new captcha: its sechash, with a 4-digit code remembered for it */
	public String newCaptcha() {
		String h = token(10);
		captcha.put(h, String.valueOf(1000 + RND.nextInt(9000)));
		return h;
	}

	public boolean captchaOk(String sechash, String code) {
		return sechash != null && code != null && code.trim().equalsIgnoreCase(captcha.get(sechash));
	}

	/** the last request received whose path ends with the given key, or null */
	public synchronized Map<String, String> last(String key) {
		for (int i = received.size() - 1; i >= 0; i--)
			if (received.get(i).get("_path").endsWith(key)) return received.get(i);
		return null;
	}

	/** the captcha code the stand-in expects for a sechash */
	public synchronized String captchaCode(String sechash) { return captcha.get(sechash); }

	synchronized void record(String path, Map<String, String> fields) {
		Map<String, String> m = new LinkedHashMap<>(fields);
		m.put("_path", path);
		received.add(m);
	}
}
