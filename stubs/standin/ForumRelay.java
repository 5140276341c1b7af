// Stands in for the forum-API relay (basePath + webType, e.g. /api/dz/login): form POSTs with the forum page
// in `url` and the session in `cookie`; JSON answers computed from State, always HTTP 200, errors in the JSON.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.State.Fav;
import standin.State.Forum;
import standin.State.Post;
import standin.State.Session;
import standin.State.Topic;
import standin.State.User;

class ForumRelay implements HttpHandler {
	static final String F = StandIns.HOST + "/forum/";
	private final State st;

	ForumRelay(State st) {
		this.st = st;
	}

	static Map<String, Object> m(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String key = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> f = StandIns.form(new String(StandIns.body(ex), StandardCharsets.UTF_8));
		Object out;
		synchronized (st) {
			st.record(path, f);
			Session s = st.session(f.get("cookie"));
			Map<String, String> q = StandIns.query(f.get("url"));
			out = answer(key, f, q, s);
			if (out instanceof Map && !((Map<?, ?>) out).containsKey("cookie"))
				((Map<String, Object>) out).put("cookie", "sid=" + s.sid);
		}
		StandIns.json(ex, 200, out);
	}

	private Map<String, Object> ok(Object data) {
		return m("status", "0", "msg", "", "data", data);
	}

	private Object answer(String key, Map<String, String> f, Map<String, String> q, Session s) {
		User me = s.uid == null ? null : st.user(s.uid);
		switch (key) {
		case "seccode": {
			String h = st.flag("loginSeccode") ? st.newCaptcha() : "none";
			return ok(m("formhash", s.formhash, "sechash", h, "imgurl", "none".equals(h) ? "" : F + "seccode?h=" + h,
					"referer", F + "login", "loginurl", F + "login", "webcharset", "utf-8", "qqloginurl", F + "qq/start",
					"qqlogincondition", "qq/done,state=ok", "questions", st.questions));
		}
		case "login": {
			User u = st.userByName(f.getOrDefault("username", ""));
			String err = !s.formhash.equals(f.get("formhash")) ? "表单已过期，请刷新后重试"
					: st.flag("loginSeccode") && !st.captchaOk(f.get("sechash"), f.get("seccodeverify")) ? "验证码填写错误"
					: u == null || !u.password.equals(f.get("password")) ? "登录失败，用户名或密码错误"
					: u.questionid != null && !(u.questionid.equals(f.get("questionid")) && u.answer.equals(f.get("answer")))
							? "安全提问回答错误" : null;
			if (err != null) return ok(m("success", "1", "messageText", err));
			st.captcha.remove(f.get("sechash"));
			st.sessions.remove(s.sid);
			Session n = st.newSession(u.uid);
			return m("status", "0", "msg", "", "cookie", "sid=" + n.sid, "data", m("success", "0", "messageText",
					"欢迎您回来，" + u.username, "nick", u.username, "uid", u.uid, "usergroup", u.groupName,
					"webcharset", "utf-8", "userSpaceUrl", F + "space?uid=" + u.uid));
		}
		case "qqlogin": {
			User u = null;
			for (User x : st.users) if (s.openid != null && s.openid.equals(x.qq)) u = x;
			if (u != null) s.uid = u.uid;
			return ok(m("bindSign", u == null ? "1" : "0", "bindsignIndex", u == null ? "1" : "0",
					"userSpaceUrl", u == null ? "" : F + "space?uid=" + u.uid));
		}
		case "forumindex": {
			if (me == null && st.flag("indexNeedsLogin"))
				return m("status", "0", "msg", "请先登录后再访问论坛", "loginsign", "0", "data", new ArrayList<>());
			List<Object> cats = new ArrayList<>();
			for (State.Category c : st.categories) {
				List<Object> ch = new ArrayList<>();
				for (Forum fo : st.forums)
					if (c.gid.equals(fo.gid) && fo.parent == null) ch.add(forumItem(fo));
				cats.add(m("title", c.title, "urls", F + "index?gid=" + c.gid, "childrens", ch));
			}
			return m("status", "0", "msg", "", "webName", st.settings.get("webName"), "loginsign", "1", "data", cats);
		}
		case "forumdisplay": {
			Forum fo = st.forum(q.getOrDefault("fid", ""));
			if (fo == null) return m("status", "1", "msg", "版块不存在");
			String deny = deny(fo, me);
			if (deny != null) return ok(denied(deny));
			List<Topic> l = new ArrayList<>();
			for (Topic t : st.threads) if (t.fid.equals(fo.fid)) l.add(t);
			l.sort(Comparator.comparing((Topic t) -> last(t).dateline).reversed());
			List<Object> subs = new ArrayList<>();
			for (Forum x : st.forums) if (fo.fid.equals(x.parent)) subs.add(forumItem(x));
			Map<String, Object> d = page(l, q, st.num("threadsPerPage"), F + "forum?fid=" + fo.fid);
			d.put("subforumlist", subs);
			d.put("postdatainfo", F + "post?action=newthread&fid=" + fo.fid);
			return ok(d);
		}
		case "hotthread":
		case "newreply":
		case "newthread": {
			if (st.flag("listsFail")) return m("status", "1", "msg", "服务器繁忙，请稍后再试");
			List<Topic> l = new ArrayList<>();
			for (Topic t : st.threads)
				if (deny(st.forum(t.fid), me) == null && (!key.equals("newreply") || st.postsOf(t.tid).size() > 1)) l.add(t);
			Comparator<Topic> c = key.equals("hotthread") ? Comparator.comparingInt(t -> t.views + st.postsOf(t.tid).size())
					: key.equals("newreply") ? Comparator.comparing(t -> last(t).dateline)
					: Comparator.comparing(t -> st.postsOf(t.tid).get(0).dateline);
			l.sort(c.reversed());
			return ok(page(l, q, st.num("threadsPerPage"), F + key));
		}
		case "threaddisplay": {
			Topic t = st.thread(q.getOrDefault("tid", ""));
			if (t == null) return m("status", "1", "msg", "帖子不存在或已被删除");
			String deny = deny(st.forum(t.fid), me);
			if (deny != null) return ok(denied(deny));
			String author = q.get("authorid");
			List<Post> all = st.postsOf(t.tid), l = new ArrayList<>();
			for (Post p : all) if (author == null || author.equals(p.author)) l.add(p);
			int per = st.num("postsPerPage"), pg = pageNum(q), total = Math.max(1, (l.size() + per - 1) / per);
			if (pg == 1) t.views++;
			List<Object> floors = new ArrayList<>();
			for (Post p : l.subList(Math.min(l.size(), (pg - 1) * per), Math.min(l.size(), pg * per))) {
				User u = st.user(p.author);
				boolean first = p == all.get(0);
				floors.add(m("author", u.username, "avatarUrl", F + "avatar?uid=" + u.uid, "userSpaceUrl", F + "space?uid=" + u.uid,
						"title", first ? t.title : "", "urls", F + "thread?tid=" + t.tid + "&pid=" + p.pid, "dateline", p.dateline,
						"replyUrl", F + "post?action=reply&tid=" + t.tid + (first ? "" : "&repquote=" + p.pid),
						"nofollowUrl", F + "thread?tid=" + t.tid + (author == null ? "&authorid=" + p.author : ""),
						"message", pieces(p.message)));
			}
			String base = F + "thread?tid=" + t.tid + (author == null ? "" : "&authorid=" + author);
			return m("status", "0", "msg", "", "favoriteUrl", F + "fav?tid=" + t.tid, "data", m("loginsign", "1", "message", "",
					"forummsginfo", floors, "pageinfo", pageinfo(pg, total, base)));
		}
		case "newthreadform": {
			Forum fo = st.forum(q.getOrDefault("fid", ""));
			if (fo == null) return m("status", "1", "msg", "版块不存在");
			String deny = me == null ? "0" : deny(fo, me) != null ? "2" : null;
			if (deny != null)
				return ok(m("loginsign", deny, "message", me == null ? "您需要先登录才能发帖" : "抱歉，您无权在该版块发帖"));
			Map<String, Object> info = form(st.flag("postSeccode"), s, "", F + "post?action=newthread&fid=" + fo.fid + "&topicsubmit=yes");
			info.put("themetype", fo.types);
			return ok(m("loginsign", "1", "message", "", "postdatainfo", info));
		}
		case "replyinfo": {
			Topic t = st.thread(q.getOrDefault("tid", ""));
			if (t == null) return m("status", "1", "msg", "帖子不存在或已被删除");
			if (me == null || deny(st.forum(t.fid), me) != null)
				return ok(m("right", me == null ? "0" : "2", "rightmsg", me == null ? "您需要先登录才能回复" : "抱歉，您无权回复该帖"));
			Map<String, Object> d = form(st.flag("replySeccode"), s, "Re: " + t.title, F + "post?action=reply&tid=" + t.tid + "&replysubmit=yes");
			Post p = st.post(q.getOrDefault("repquote", ""));
			String who = p == null ? "" : st.user(p.author).username, text = p == null ? "" : plain(p.message);
			d.putAll(m("noticeauthor", p == null ? "" : p.author, "noticeauthormsg", text, "noticetrimstr",
					p == null ? "" : "[quote]" + who + " 发表于 " + p.dateline + "\n" + text + "[/quote]",
					"reppid", p == null ? "" : p.pid, "reppost", p == null ? "" : p.pid, "themetype", new ArrayList<>()));
			return ok(d);
		}
		case "comment":
			return ok(comment(f, q, s, me));
		case "favorite": {
			Topic t = st.thread(q.getOrDefault("tid", ""));
			if (me == null) return ok(m("loginsign", "0", "message", "请先登录后再收藏"));
			if (t == null || deny(st.forum(t.fid), me) != null) return ok(m("loginsign", "2", "message", "抱歉，您无权收藏该帖"));
			if (fav(me.uid, t.tid) != null) return ok(m("loginsign", "2", "message", "您已经收藏过该帖子"));
			return ok(m("loginsign", "1", "message", "", "favoriteFormDateBean", m("favoritesubmit", "true", "formhash", s.formhash,
					"actionUrl", F + "fav?tid=" + t.tid + "&favoritesubmit=yes", "referer", F + "thread?tid=" + t.tid)));
		}
		case "dofavorite": {
			Topic t = st.thread(q.getOrDefault("tid", ""));
			String err = me == null ? "请先登录" : !s.formhash.equals(f.get("formhash")) ? "表单已过期，请刷新后重试"
					: t == null ? "帖子不存在" : fav(me.uid, t.tid) != null ? "您已经收藏过该帖子" : null;
			if (err == null) {
				Fav v = new Fav();
				v.favid = st.nextId();
				v.uid = me.uid;
				v.tid = t.tid;
				st.favourites.add(v);
			}
			return ok(m("success", err == null ? "1" : "0", "failMsg", err == null ? "" : err));
		}
		case "myfav":
		case "myposts":
		case "myreplies": {
			if (me == null) return ok(m("loginsign", "0", "message", "请先登录"));
			List<Object> l = new ArrayList<>();
			for (Topic t : st.threads) {
				List<Post> ps = st.postsOf(t.tid);
				Fav v = fav(me.uid, t.tid);
				boolean replied = false;
				for (Post p : ps.subList(1, ps.size())) replied |= p.author.equals(me.uid);
				if (key.equals("myfav") && v != null)
					l.add(with(item(t), "delPostUrl", F + "delfav?favid=" + v.favid, "handleKey", "a_delete_" + v.favid, "delValue", v.favid));
				else if (key.equals("myposts") && t.author.equals(me.uid)) l.add(item(t));
				else if (key.equals("myreplies") && replied) l.add(with(item(t), "views", ""));
			}
			return ok(m("loginsign", "1", "message", "", "formhash", s.formhash, "delPostUrl", F + "delfav", "threadlist", l));
		}
		case "delfav": {
			List<String> ids = new ArrayList<>(); // a batch sends mdbyfavorite[0], mdbyfavorite[1], ...
			for (Map.Entry<String, String> e : f.entrySet()) if (e.getKey().startsWith("mdbyfavorite[")) ids.add(e.getValue());
			if (ids.isEmpty()) ids.add(q.get("favid"));
			List<Fav> vs = new ArrayList<>();
			for (Fav x : st.favourites) if (ids.contains(x.favid) && me != null && x.uid.equals(me.uid)) vs.add(x);
			String err = me == null ? "请先登录" : !s.formhash.equals(f.get("formhash")) ? "表单已过期" : vs.size() < ids.size() ? "收藏不存在" : null;
			if (err == null) st.favourites.removeAll(vs);
			return ok(m("success", err == null ? "1" : "0", "message", err == null ? "已删除收藏" : err));
		}
		case "search":
			return ok(m("url", F + "search", "formhash", s.formhash, "searchsubmit", "yes", "webcharset", "utf-8"));
		case "searchresult": {
			String txt = f.getOrDefault("srchtxt", "").trim().toLowerCase();
			if (!s.formhash.equals(f.get("formhash"))) return m("status", "1", "msg", "表单已过期，请刷新后重试");
			if (txt.isEmpty()) return m("status", "1", "msg", "请输入搜索内容");
			List<Topic> l = new ArrayList<>();
			for (Topic t : st.threads)
				if (t.title.toLowerCase().contains(txt) && deny(st.forum(t.fid), me) == null) l.add(t);
			List<Object> items = new ArrayList<>();
			for (Topic t : l) items.add(item(t));
			return ok(m("loginsign", "1", "message", "", "forumlist", items, "pageinfo", pageinfo(1, 1, F + "search")));
		}
		case "userinfo": {
			User u = st.user(q.getOrDefault("uid", ""));
			if (me == null && st.flag("profileNeedsLogin"))
				return ok(m("loginsign", "0", "message", "请先登录后查看用户资料", "userinfo", m()));
			if (u == null) return ok(m("loginsign", "2", "message", "该用户不存在", "userinfo", m()));
			return ok(m("loginsign", "1", "message", "", "userinfo", profile(u)));
		}
		default:
			return m("status", "1", "msg", "未知接口 " + key);
		}
	}

	private Map<String, Object> comment(Map<String, String> f, Map<String, String> q, Session s, User me) {
		boolean newThread = "newthread".equals(q.get("action"));
		Forum fo = st.forum(q.getOrDefault("fid", ""));
		Topic t = st.thread(q.getOrDefault("tid", ""));
		String msg = f.getOrDefault("message", "").trim(), subject = f.getOrDefault("subject", "").trim();
		String done = s.uid + "|" + f.get("url") + "|" + f.get("posttime") + "|" + msg;
		if (st.doneComments.containsKey(done)) return m("success", "1", "failMsg", "");
		boolean typed = newThread && fo != null && !fo.types.isEmpty();
		boolean typeOk = false;
		for (Map<String, String> ty : typed ? fo.types : new ArrayList<Map<String, String>>())
			typeOk |= !"0".equals(ty.get("typeId")) && ty.get("typeId").equals(f.get("typeid"));
		String err = me == null ? "请先登录后再发表" : !s.formhash.equals(f.get("formhash")) ? "表单已过期，请刷新后重试"
				: (newThread ? fo == null : t == null) ? "目标不存在"
				: deny(newThread ? fo : st.forum(t.fid), me) != null ? "抱歉，您无权在此发表"
				: st.flag(newThread ? "postSeccode" : "replySeccode") && !st.captchaOk(f.get("sechash"), f.get("seccodeverify")) ? "验证码填写错误"
				: newThread && subject.isEmpty() ? "请输入标题" : msg.isEmpty() ? "请输入内容"
				: typed && !typeOk ? "请选择主题分类" : null;
		if (err != null) return m("success", "0", "failMsg", err);
		st.captcha.remove(f.get("sechash"));
		if (newThread) {
			t = new Topic();
			t.tid = st.nextId();
			t.fid = fo.fid;
			t.title = subject;
			t.author = me.uid;
			t.typeid = f.get("typeid");
			st.threads.add(t);
		}
		Post p = new Post();
		p.pid = st.nextId();
		p.tid = t.tid;
		p.author = me.uid;
		p.dateline = State.now();
		Post quoted = st.post(f.getOrDefault("reppid", ""));
		p.message = (quoted == null ? "" : "回复 " + st.user(quoted.author).username + "：" + plain(quoted.message) + "\n") + msg;
		st.posts.add(p);
		st.doneComments.put(done, p.pid);
		return m("success", "1", "failMsg", "");
	}

	/** the form tokens of the new-thread and reply forms */
	private Map<String, Object> form(boolean seccode, Session s, String subject, String postUrl) {
		String h = seccode ? st.newCaptcha() : "none";
		return m("formhash", s.formhash, "posttime", String.valueOf(System.currentTimeMillis() / 1000), "subject", subject,
				"usesig", "1", "wysiwyg", "0", "sechash", h, "imgurl", seccode ? F + "seccode?h=" + h : "", "right", "1",
				"rightmsg", "", "postUrl", postUrl);
	}

	/** null when the user may read the forum, else its loginsign: "0" log in first, "2" not allowed */
	private String deny(Forum fo, User me) {
		if (fo.access.equals("all")) return null;
		if (me == null) return "0";
		return fo.access.equals("member") || me.group.equals(fo.access) ? null : "2";
	}

	private Map<String, Object> denied(String sign) {
		return m("loginsign", sign, "message", "0".equals(sign) ? "抱歉，您需要登录才能访问该版块" : "抱歉，您所在的用户组无权访问该版块");
	}

	private Fav fav(String uid, String tid) {
		for (Fav v : st.favourites) if (v.uid.equals(uid) && v.tid.equals(tid)) return v;
		return null;
	}

	private Post last(Topic t) {
		List<Post> l = st.postsOf(t.tid);
		return l.get(l.size() - 1);
	}

	private Map<String, Object> forumItem(Forum fo) {
		int today = 0;
		String day = State.now().substring(0, 10);
		for (Topic t : st.threads)
			if (t.fid.equals(fo.fid)) for (Post p : st.postsOf(t.tid)) if (p.dateline.startsWith(day)) today++;
		return m("title", fo.title, "urls", F + "forum?fid=" + fo.fid, "todayposts", String.valueOf(today));
	}

	private Map<String, Object> item(Topic t) {
		List<Post> ps = st.postsOf(t.tid);
		Post l = ps.get(ps.size() - 1);
		boolean pic = false;
		for (Post p : ps) pic |= p.message.contains("[img]");
		return m("title", t.title, "views", String.valueOf(t.views), "replies", String.valueOf(ps.size() - 1),
				"lastposter", st.user(l.author).username, "lastpost", l.dateline, "attachment", pic ? "0" : "1",
				"urls", F + "thread?tid=" + t.tid);
	}

	private static Map<String, Object> with(Map<String, Object> m, Object... kv) {
		m.putAll(m(kv));
		return m;
	}

	private static int pageNum(Map<String, String> q) {
		try {
			return Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
		} catch (NumberFormatException e) {
			return 1;
		}
	}

	private Map<String, Object> page(List<Topic> l, Map<String, String> q, int per, String base) {
		int pg = pageNum(q), total = Math.max(1, (l.size() + per - 1) / per);
		List<Object> items = new ArrayList<>();
		for (Topic t : l.subList(Math.min(l.size(), (pg - 1) * per), Math.min(l.size(), pg * per))) items.add(item(t));
		return m("loginsign", "1", "message", "", "forumlist", items, "pageinfo", pageinfo(pg, total, base));
	}

	private static Map<String, Object> pageinfo(int pg, int total, String base) {
		return m("currentPageNum", String.valueOf(pg), "hasNext", pg < total ? "1" : "0",
				"nextPageUrl", pg < total ? base + (base.contains("?") ? "&" : "?") + "page=" + (pg + 1) : "", "totalPage", String.valueOf(total));
	}

	private static final Pattern IMG = Pattern.compile("\\[img\\](.*?)\\[/img\\]");

	/** a post's text and [img] pieces: text as HTML (msgType 0), images as URLs (msgType 1) */
	private List<Object> pieces(String message) {
		List<Object> l = new ArrayList<>();
		Matcher mt = IMG.matcher(message);
		int at = 0;
		while (true) {
			boolean found = mt.find();
			String text = message.substring(at, found ? mt.start() : message.length()).trim();
			if (!text.isEmpty()) l.add(m("msgType", 0, "imgType", 0, "msg", text.replace("\n", "<br>")));
			if (!found) return l;
			String src = mt.group(1).trim(), url = src.startsWith("http") ? src : F + "pic/" + src + (src.endsWith("gif") ? "" : ".png");
			l.add(m("msgType", 1, "imgType", url.endsWith("gif") ? 1 : 0, "msg", url));
			at = mt.end();
		}
	}

	private static String plain(String message) {
		return IMG.matcher(message).replaceAll("").replaceAll("<[^>]*>", "").trim();
	}

	/** the profile rows: seeded ones (gf, onlineTime, prestige, goodReputation, money) plus counted ones */
	private Map<String, Object> profile(User u) {
		int threads = 0, posts = 0;
		String lately = "", lastTime = u.regdate;
		for (Topic t : st.threads) if (t.author.equals(u.uid)) { threads++; lately = t.title; }
		for (Post p : st.posts) if (p.author.equals(u.uid)) { posts++; lastTime = p.dateline.compareTo(lastTime) > 0 ? p.dateline : lastTime; }
		Map<String, Object> m = m("avatarUrl", F + "avatar?uid=" + u.uid, "username", u.username, "subject", String.valueOf(threads),
				"usergroup", u.groupName, "registerTime", u.regdate, "lastTime", lastTime, "latelyIssue", lately,
				"integral", String.valueOf(threads * 5 + posts * 2), "contribution", String.valueOf(posts));
		m.putAll(u.profile);
		return m;
	}
}
