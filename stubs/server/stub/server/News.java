// News of the server stand-in: lists, documents, comments, likes, favorites, dislikes, feedback and logs.
package stub.server;

import java.nio.charset.StandardCharsets;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import stub.server.Accounts.User;
import stub.server.Channels.Channel;
import stub.server.Server.Fail;
import stub.server.Server.Raw;
import stub.server.Server.Req;

final class News {
	static final int MAX_COMMENT = 500;
	static final String JOKES = "joke";

	static final class Doc {
		String id, channelId, title, source, date, summary, content, image;
		int views, shares, pictures;
		final Set<Integer> likes = new HashSet<>(), favs = new HashSet<>(), dislikes = new HashSet<>();
		final List<Comment> comments = new ArrayList<>();
	}

	static final class Comment {
		int id, userId;
		String docId, text, date;
		final Set<Integer> likers = new HashSet<>();
	}

	private final Server srv;
	private final Map<String, Doc> docs = new LinkedHashMap<>();
	// A channel's ad card (seed "ad"): shown second on the first page of its list, as display_type 7.
	final Map<String, Map<String, Object>> ads = new LinkedHashMap<>();
	private final Map<Integer, Comment> comments = new LinkedHashMap<>();
	private final Map<Integer, Map<String, long[]>> favLog = new LinkedHashMap<>();
	private final List<Map<String, Object>> feedback = new ArrayList<>(), answers = new ArrayList<>(), adEvents = new ArrayList<>();
	private int nextComment = 1;
	private long offlineLogBytes;
	private int impressions;

	News(Server srv) {
		this.srv = srv;
		srv.route("home/popular-news", r -> page(sorted(news(), r.user, false), r));
		srv.route("home/hot-news", r -> page(sorted(news(), r.user, true), r));
		srv.route("channel/news-list", this::channelNews);
		srv.route("news/keyword-news", r -> page(search(r.p("keywords") != null ? r.p("keywords") : r.need("word"), r.user), r));
		srv.route("news/push-news", this::pushNews);
		srv.route("news/get-content", this::content);
		srv.route("news/favorite", this::favorite);
		srv.route("news/like", this::like);
		srv.route("news/dislike", this::dislike);
		srv.route("news/feedback", this::feedback);
		srv.route("news/internal-report", this::internalReport);
		srv.route("news/answer-question", this::answer);
		srv.route("news/read-log", this::readLog);
		srv.route("news/page", this::htmlPage);
		srv.route("news/image", this::image);
		srv.route("comment/list", this::commentList);
		srv.route("comment/add", this::addComment);
		srv.route("comment/delete", this::deleteComment);
		srv.route("comment/like", this::likeComment);
		srv.route("user/get-favorites", this::favorites);
		srv.route("ads/upload-appx-log", this::adLog);
		srv.route("ads/upload-xiaomi-log", this::adLog);
		srv.route("log/impression", r -> Server.map("source", r.p("source"), "impressions", ++impressions));
		srv.route("log/upload-offline-log", r -> {
			offlineLogBytes += r.raw.length;
			return Server.map("received", r.raw.length, "total", offlineLogBytes);
		});
	}

	@SuppressWarnings("unchecked")
	void load(String channelId, List<Object> list) {
		if (list == null) return;
		for (Object o : list) {
			Map<String, Object> m = (Map<String, Object>) o;
			Doc d = new Doc();
			d.id = String.valueOf(m.get("docid"));
			d.channelId = channelId;
			d.title = (String) m.get("title");
			d.source = (String) m.get("source");
			d.date = (String) m.get("date");
			d.summary = (String) m.get("summary");
			d.content = (String) m.get("content");
			d.image = (String) m.get("image");
			// Seed "pictures": how many pictures (news/image) the document shows.
			d.pictures = m.get("pictures") == null ? 0 : ((Number) m.get("pictures")).intValue();
			docs.put(d.id, d);
		}
	}

	// The server's times are Beijing time (UTC+8), as the app reads them.
	private static String now() {
		return LocalDateTime.now(java.time.ZoneOffset.ofHours(8)).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	private Doc doc(Req r) {
		Doc d = docs.get(r.need("docid"));
		if (d == null) throw new Fail(35, "no such document");
		return d;
	}

	private List<Doc> news() {
		List<Doc> l = new ArrayList<>();
		for (Doc d : docs.values()) if (!JOKES.equals(d.channelId)) l.add(d);
		return l;
	}

	private static int score(Doc d) {
		return d.views + 2 * d.shares + 3 * d.likes.size() + 3 * d.favs.size() + 2 * d.comments.size() - 2 * d.dislikes.size();
	}

	private static List<Doc> sorted(Iterable<Doc> from, User u, boolean hot) {
		List<Doc> l = new ArrayList<>();
		for (Doc d : from) if (u == null || !d.dislikes.contains(u.id)) l.add(d);
		Comparator<Doc> newest = Comparator.comparing((Doc d) -> String.valueOf(d.date)).reversed();
		l.sort(hot ? Comparator.comparingInt((Doc d) -> -score(d)).thenComparing(newest) : newest);
		return l;
	}

	List<Doc> search(String word, User u) {
		List<Doc> l = new ArrayList<>();
		for (Doc d : docs.values()) {
			String text = (d.title + "\n" + d.summary + "\n" + d.content).toLowerCase();
			boolean all = true;
			for (String w : word.toLowerCase().trim().split("\\s+")) all &= text.contains(w);
			if (all) l.add(d);
		}
		return sorted(l, u, false);
	}

	List<Doc> inChannel(Channel c, User u) {
		if (c.word != null) return search(c.word, u);
		List<Doc> l = new ArrayList<>();
		for (Doc d : docs.values()) if (d.channelId.equals(c.id)) l.add(d);
		return sorted(l, u, false);
	}

	String firstImage(Channel c) {
		for (Doc d : inChannel(c, null)) if (d.image != null) return d.image;
		return null;
	}

	private Map<String, Object> item(Doc d, User u, boolean full, Req r) {
		Channel c = srv.channels.byId.get(d.channelId);
		int me = u == null ? -1 : u.id;
		List<String> pictures = new ArrayList<>();
		for (int n = 0; n < d.pictures; n++) pictures.add(r.base + "news/image?docid=" + d.id + "&n=" + n);
		if (d.image != null) pictures = List.of(d.image);
		return Server.map("docid", d.id, "title", d.title, "source", d.source, "date", d.date, "summary", d.summary,
				"url", r.base + "news/page?docid=" + d.id, "image", pictures.isEmpty() ? null : pictures.get(0), "image_urls", pictures,
				"display_type", JOKES.equals(d.channelId) ? 14 : 0, "ctype", JOKES.equals(d.channelId) ? "joke" : "news", "channel_id", d.channelId, "channel_name", c == null ? null : c.name,
				"comment_count", d.comments.size(), "like_count", d.likes.size(), "favorite_count", d.favs.size(),
				"dislike_count", d.dislikes.size(), "liked", d.likes.contains(me), "favorited", d.favs.contains(me),
				"content", full ? d.content : null);
	}

	private Map<String, Object> page(List<Doc> list, Req r) {
		int start = Math.max(0, r.num("start", 0));
		int end = Math.min(list.size(), Math.max(start, r.num("end", start + r.num("count", 30))));
		List<Object> out = new ArrayList<>();
		for (Doc d : list.subList(Math.min(start, list.size()), Math.max(Math.min(start, list.size()), end))) out.add(item(d, r.user, false, r));
		return Server.map("result", out, "total", list.size(), "start", start, "end", Math.max(start, end));
	}

	@SuppressWarnings("unchecked")
	private Object channelNews(Req r) {
		Channel c = srv.channels.find(r.need("channel_id"));
		if (c == null) throw new Fail(35, "no such channel");
		Map<String, Object> m = page(inChannel(c, r.user), r);
		List<Object> result = (List<Object>) m.get("result");
		if (ads.containsKey(c.id) && r.num("start", 0) == 0 && !result.isEmpty())
			result.add(1, Server.map("docid", "ad" + ads.get(c.id).get("aid"), "display_type", 7, "channel_id", c.id, "card", ads.get(c.id)));
		Map<String, Object> rec = r.num("start", 0) == 0 && !result.isEmpty() ? srv.channels.recommendEntry(r.user, c) : null;
		if (rec != null) result.add(0, rec);
		m.put("channel_id", c.id);
		m.put("channel_name", c.name);
		return m;
	}

	private Object pushNews(Req r) {
		List<Doc> all = sorted(docs.values(), r.user, false), out = new ArrayList<>();
		Doc last = r.p("last_docid") == null ? null : docs.get(r.p("last_docid"));
		for (Doc d : all) if (last == null || String.valueOf(d.date).compareTo(String.valueOf(last.date)) > 0) out.add(d);
		return page(out.subList(0, Math.min(out.size(), r.num("count", 10))), r);
	}

	private Object content(Req r) {
		String ids = r.p("docids") != null ? r.p("docids") : r.need("docid");
		List<Object> out = new ArrayList<>();
		for (String id : ids.split(",")) {
			Doc d = docs.get(id.trim());
			if (d != null) out.add(withRelated(item(d, r.user, true, r), d, r));
		}
		if (out.isEmpty()) throw new Fail(35, "no such document");
		return Server.map("documents", out);
	}

	// A full document's related items: news of its channel, the other channels of its category with their newest news, its most liked comments.
	private Map<String, Object> withRelated(Map<String, Object> m, Doc d, Req r) {
		List<Object> docs = new ArrayList<>(), chans = new ArrayList<>(), coms = new ArrayList<>();
		for (Doc o : sorted(this.docs.values(), r.user, false))
			if (o != d && o.channelId.equals(d.channelId) && docs.size() < 3) docs.add(Server.map("docid", o.id, "title", o.title, "source", o.source, "date", o.date));
		Channel self = srv.channels.byId.get(d.channelId);
		for (Channel c : srv.channels.byId.values()) {
			List<Doc> in = self == null || c == self || !c.category.equals(self.category) ? List.of() : inChannel(c, r.user);
			if (!in.isEmpty()) chans.add(Server.map("channel_id", c.id, "name", c.name, "docid", in.get(0).id, "title", in.get(0).title));
		}
		List<Comment> liked = new ArrayList<>(d.comments);
		liked.sort(Comparator.comparingInt((Comment c) -> -c.likers.size()));
		for (Comment c : liked.subList(0, Math.min(3, liked.size()))) coms.add(comment(c, r.user, r));
		m.putAll(Server.map("related_docs", docs, "related_channels", chans, "related_comments", coms));
		return m;
	}

	private void logFavorite(User u, Doc d, boolean deleted) {
		favLog.computeIfAbsent(u.id, k -> new LinkedHashMap<>()).put(d.id, new long[] { System.currentTimeMillis(), deleted ? 1 : 0 });
	}

	private Object favorite(Req r) {
		User u = r.user();
		Doc d = doc(r);
		boolean on = r.p("favorite") != null ? Boolean.parseBoolean(r.p("favorite")) : !d.favs.contains(u.id);
		if (on ? d.favs.add(u.id) : d.favs.remove(u.id)) logFavorite(u, d, !on);
		if (on) d.dislikes.remove(u.id);
		return Server.map("docid", d.id, "favorited", on, "favorite_count", d.favs.size());
	}

	private Object like(Req r) {
		User u = r.user();
		Doc d = doc(r);
		boolean on = r.p("like") != null ? Boolean.parseBoolean(r.p("like")) : !d.likes.contains(u.id);
		if (on) d.likes.add(u.id);
		else d.likes.remove(u.id);
		Map<String, Object> m = Server.map("docid", d.id, "liked", on, "like_count", d.likes.size());
		// A first like in a channel asks, once per user, whether to recommend more of it (news/answer-question).
		Channel c = srv.channels.byId.get(d.channelId);
		String qid = "more-" + d.channelId;
		boolean asked = false;
		for (Map<String, Object> a : answers) asked |= qid.equals(a.get("qid")) && Integer.valueOf(u.id).equals(a.get("userid"));
		if (on && c != null && !asked) m.put("question", Server.map("id", qid, "text", "多推荐一些" + c.name + "的新闻吗？",
				"spans", List.of(Server.map("color", "#FF2E7D32", "start", 5, "length", c.name.length(), "style", "bold"))));
		return m;
	}

	private Object dislike(Req r) {
		User u = r.user();
		Doc d = doc(r);
		d.dislikes.add(u.id);
		d.likes.remove(u.id);
		if (d.favs.remove(u.id)) logFavorite(u, d, true);
		return Server.map("docid", d.id, "option", r.num("option", -1), "dislike_count", d.dislikes.size());
	}

	private Object feedback(Req r) {
		String text = r.p("text") != null ? r.p("text") : r.p("content") != null ? r.p("content") : r.need("feedback");
		Map<String, Object> f = Server.map("id", feedback.size() + 1, "text", text, "username", r.p("username"),
				"docid", r.p("docid"), "channel_id", r.p("channel_id"), "userid", r.user == null ? null : r.user.id, "date", now());
		feedback.add(f);
		return Server.map("feedback_id", f.get("id"));
	}

	// An editor's report on a document: the numbers of the problems ticked (reasons=1,3,...).
	private Object internalReport(Req r) {
		Doc d = doc(r);
		List<Integer> reasons = new ArrayList<>();
		for (String n : r.need("reasons").split(",")) reasons.add(Integer.parseInt(n.trim()));
		feedback.add(Server.map("id", feedback.size() + 1, "docid", d.id, "reasons", reasons, "date", now()));
		return Server.map("report_id", feedback.size(), "reasons", reasons.size());
	}

	private Object answer(Req r) {
		String qid = r.need("qid");
		User u = r.user();
		answers.add(Server.map("qid", qid, "docid", r.p("docid"), "answer", r.need("answer"), "userid", u.id));
		int n = 0;
		for (Map<String, Object> a : answers) if (qid.equals(a.get("qid"))) n++;
		return Server.map("qid", qid, "answer", r.p("answer"), "answer_count", n);
	}

	private Object readLog(Req r) {
		Doc d = doc(r);
		if ("share".equals(r.p("action"))) d.shares++;
		else d.views++;
		return Server.map("docid", d.id, "views", d.views, "shares", d.shares);
	}

	private Object htmlPage(Req r) {
		Doc d = doc(r);
		String esc = (d.title + "\u0000" + d.source + " " + d.date + "\u0000" + d.content).replace("&", "&amp;").replace("<", "&lt;");
		String[] p = esc.split("\u0000");
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + p[0] + "</title></head><body><h1>" + p[0]
				+ "</h1><p>" + p[1] + "</p><p>" + p[2].replace("\n", "</p><p>") + "</p></body></html>";
		return new Raw("text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	private Map<String, Object> comment(Comment c, User u, Req r) {
		User author = srv.accounts.byId(c.userId);
		String nick = author == null ? null : author.nickname != null ? author.nickname : author.username;
		return Server.map("id", String.valueOf(c.id), "docid", c.docId, "nickname", nick, "content", c.text, "date", c.date,
				"like_count", c.likers.size(), "liked", u != null && c.likers.contains(u.id), "mine", u != null && u.id == c.userId,
				"verified", author != null && author.type != 0,
				"profile_url", author == null || author.avatar == null ? null : r.base + "user/profile-image?userid=" + author.id);
	}

	// Picture n of a document for the slideshow: a small PNG whose colour follows the document and n.
	private Object image(Req r) throws Exception {
		Doc d = doc(r);
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(8, 6, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 8; x++) for (int y = 0; y < 6; y++) img.setRGB(x, y, (d.id.hashCode() * (r.num("n", 0) + 1)) & 0xFFFFFF);
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		javax.imageio.ImageIO.write(img, "png", out);
		return new Raw("image/png", out.toByteArray());
	}

	private Object commentList(Req r) {
		Doc d = doc(r);
		List<Comment> newest = new ArrayList<>(d.comments), hot = new ArrayList<>();
		newest.sort(Comparator.comparingInt((Comment c) -> -c.id));
		for (Comment c : newest) if (!c.likers.isEmpty()) hot.add(c);
		hot.sort(Comparator.comparingInt((Comment c) -> -c.likers.size()));
		int start = Math.max(0, Math.min(newest.size(), r.num("start", 0)));
		int end = Math.max(start, Math.min(newest.size(), r.num("end", start + r.num("count", 20))));
		List<Object> hots = new ArrayList<>(), news = new ArrayList<>();
		for (Comment c : hot.subList(0, Math.min(3, hot.size()))) hots.add(comment(c, r.user, r));
		for (Comment c : newest.subList(start, end)) news.add(comment(c, r.user, r));
		return Server.map("docid", d.id, "comment_count", d.comments.size(), "hot_comments", hots, "comments", news);
	}

	private Object addComment(Req r) {
		User u = r.user();
		Doc d = doc(r);
		String text = r.p("comment") != null ? r.p("comment") : r.p("content");
		if (text == null || text.length() > MAX_COMMENT) throw new Fail(161, text == null ? "empty comment" : "comment too long");
		for (Comment c : d.comments) if (c.userId == u.id && c.text.equals(text)) throw new Fail(164, "duplicate comment");
		Comment c = new Comment();
		c.id = nextComment++;
		c.userId = u.id;
		c.docId = d.id;
		c.text = text;
		c.date = now();
		d.comments.add(c);
		comments.put(c.id, c);
		return Server.map("docid", d.id, "comment", comment(c, u, r), "comment_count", d.comments.size());
	}

	private Comment findComment(Req r) {
		Comment c = comments.get(r.num("comment_id", -1));
		if (c == null) throw new Fail(35, "no such comment");
		return c;
	}

	private Object deleteComment(Req r) {
		User u = r.user();
		Comment c = findComment(r);
		if (c.userId != u.id) throw new Fail(37, "not your comment");
		Doc d = docs.get(c.docId);
		d.comments.remove(c);
		comments.remove(c.id);
		return Server.map("docid", d.id, "comment_id", String.valueOf(c.id), "comment_count", d.comments.size());
	}

	private Object likeComment(Req r) {
		User u = r.user();
		Comment c = findComment(r);
		boolean on = r.p("like") != null ? Boolean.parseBoolean(r.p("like")) : !c.likers.contains(u.id);
		if (on) c.likers.add(u.id);
		else c.likers.remove(u.id);
		return Server.map("comment_id", String.valueOf(c.id), "liked", on, "like_count", c.likers.size());
	}

	private Object favorites(Req r) {
		User u = r.user();
		long since = r.p("last_ts") == null ? 0 : Long.parseLong(r.p("last_ts"));
		int count = r.num("count", 100);
		long now = System.currentTimeMillis();
		List<Object> out = new ArrayList<>();
		boolean more = false;
		// Jokes (type joke, category 10) and news (category 1) are synced apart.
		boolean jokes = "joke".equals(r.p("type"));
		List<Map.Entry<String, long[]>> changes = new ArrayList<>(favLog.getOrDefault(u.id, Map.of()).entrySet());
		changes.sort(Comparator.comparingLong(e -> e.getValue()[0]));
		for (Map.Entry<String, long[]> e : changes) {
			Doc d = docs.get(e.getKey());
			if (e.getValue()[0] <= since || JOKES.equals(d.channelId) != jokes) continue;
			if (out.size() == count) {
				more = true;
				break;
			}
			now = e.getValue()[0];
			Map<String, Object> m = item(d, u, false, r);
			m.putAll(Server.map("category", jokes ? 10 : 1, "deleted", e.getValue()[1] == 1, "favorite_time", e.getValue()[0]));
			out.add(m);
		}
		return Server.map("timestamp", more ? now : System.currentTimeMillis(), "has_more", more, "articles", out);
	}

	private Object adLog(Req r) {
		Map<String, Object> e = new LinkedHashMap<>(r.params);
		e.put("userid", r.user == null ? null : r.user.id);
		adEvents.add(e);
		int n = 0;
		for (Map<String, Object> x : adEvents) if (String.valueOf(x.get("aid")).equals(String.valueOf(r.p("aid")))) n++;
		return Server.map("aid", r.p("aid"), "event", r.p("event"), "events", n);
	}
}
