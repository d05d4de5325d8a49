// Channels of the server stand-in: the channel catalogue, each user's booked channels, recommendations, search and categories.
package stub.server;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Accounts.User;
import stub.server.Server.Fail;
import stub.server.Server.Req;

final class Channels {

	static final class Channel {
		String id, name, category, type = "channel", word;
		int bookCount;
	}

	private final Server srv;
	final Map<String, Channel> byId = new LinkedHashMap<>();
	private final List<String> categories = new ArrayList<>();
	private int nextId = 5001;

	@SuppressWarnings("unchecked")
	Channels(Server srv, List<Object> seed) {
		this.srv = srv;
		for (Object o : seed) {
			Map<String, Object> m = (Map<String, Object>) o;
			Channel c = new Channel();
			c.id = String.valueOf(m.get("id"));
			c.name = (String) m.get("name");
			c.category = m.get("category") == null ? "其他" : (String) m.get("category");
			if (!categories.contains(c.category)) categories.add(c.category);
			byId.put(c.id, c);
			srv.news.load(c.id, (List<Object>) m.get("news"));
			if (m.get("ad") != null) srv.news.ads.put(c.id, (Map<String, Object>) m.get("ad"));
		}
		srv.route("channel/user-channels", r -> Server.map("user_channels", list(r.user().channels, r.user)));
		srv.route("channel/create", this::create);
		srv.route("channel/delete", this::delete);
		srv.route("channel/recommend-channel", this::recommend);
		srv.route("home/channel-for-weibo", this::recommend);
		srv.route("user/weibo-tags", r -> Server.map("tags", categories));
		srv.route("channel/most-popular-channel", r -> Server.map("channels", list(popular(byId.values(), r.num("num", 10)), r.user)));
		srv.route("channel/search-channel", this::search);
		srv.route("channel/suggest-keyword", this::suggest);
		srv.route("keyword/recommend-words", this::words);
		srv.route("keyword/get-channel-words", this::words);
		srv.route("channel/categories", this::categories);
		srv.route("channel/explore", this::explore);
		srv.route("channel/category-index", this::categoryIndex);
		srv.route("channel/category-channels", this::categoryChannels);
		srv.route("channel/update", this::update);
	}

	Channel find(String idOrName) {
		Channel c = byId.get(idOrName);
		if (c != null) return c;
		for (Channel x : byId.values()) if (x.name.equalsIgnoreCase(idOrName)) return x;
		return null;
	}

	Map<String, Object> item(Channel c, User u) {
		return Server.map("channel_id", c.id, "name", c.name, "type", c.type, "category", c.category,
				"count", srv.news.inChannel(c, null).size(), "book_count", c.bookCount, "booked", u != null && u.channels.contains(c.id),
				"image", srv.news.firstImage(c));
	}

	List<Object> list(Collection<?> channels, User u) {
		List<Object> out = new ArrayList<>();
		for (Object o : channels) {
			Channel c = o instanceof Channel ? (Channel) o : byId.get(String.valueOf(o));
			if (c != null) out.add(item(c, u));
		}
		return out;
	}

	private List<Channel> popular(Collection<Channel> from, int num) {
		List<Channel> l = new ArrayList<>();
		for (Channel c : from) if (c.type.equals("channel")) l.add(c);
		l.sort(Comparator.comparingInt((Channel c) -> -c.bookCount).thenComparing(c -> c.id));
		return l.subList(0, Math.max(0, Math.min(num, l.size())));
	}

	private List<Channel> unbooked(User u) {
		List<Channel> l = new ArrayList<>();
		for (Channel c : byId.values()) if (u == null || !u.channels.contains(c.id)) l.add(c);
		return l;
	}

	// A recommend_channel entry for the top of a channel's list: up to 3 channels the user hasn't booked, none without a user.
	@SuppressWarnings("unchecked")
	Map<String, Object> recommendEntry(User u, Channel self) {
		List<Channel> l = u == null ? new ArrayList<>() : popular(unbooked(u), Integer.MAX_VALUE);
		l.remove(self);
		List<Object> out = list(l.subList(0, Math.min(3, l.size())), u);
		for (Object o : out) ((Map<String, Object>) o).put("description", ((Map<?, ?>) o).get("category") + " · " + ((Map<?, ?>) o).get("count") + "条新闻");
		return out.isEmpty() ? null : Server.map("docid", "rc" + self.id, "ctype", "recommend_channel", "title", "你可能感兴趣的频道", "channels", out);
	}

	private Object create(Req r) {
		User u = r.user();
		Object list = r.field("created_channels");
		if (!(list instanceof List)) throw new Fail(34, "missing created_channels");
		List<Object> created = new ArrayList<>();
		for (Object o : (List<?>) list) {
			if (!(o instanceof Map)) continue;
			Map<?, ?> m = (Map<?, ?>) o;
			Channel c = m.get("channel_id") != null ? byId.get(String.valueOf(m.get("channel_id"))) : null;
			if (c == null && m.get("name") instanceof String && !((String) m.get("name")).trim().isEmpty()) {
				c = find(((String) m.get("name")).trim());
				if (c == null) c = keywordChannel(((String) m.get("name")).trim());
			}
			if (c == null) continue;
			if (!u.channels.contains(c.id)) {
				u.channels.add(c.id);
				c.bookCount++;
			}
			created.add(item(c, u));
		}
		if (created.isEmpty()) throw new Fail(35, "no such channel");
		if ("user_guide".equals(r.p("position"))) u.status = 1;
		return Server.map("created_channels", created, "position", r.p("position"));
	}

	private Channel keywordChannel(String word) {
		Channel c = new Channel();
		c.id = String.valueOf(nextId++);
		c.name = word;
		c.word = word;
		c.type = "keyword";
		c.category = "关键词";
		byId.put(c.id, c);
		return c;
	}

	private Object delete(Req r) {
		User u = r.user();
		Object list = r.field("deleted_channels");
		if (!(list instanceof List)) throw new Fail(34, "missing deleted_channels");
		List<String> deleted = new ArrayList<>();
		for (Object o : (List<?>) list) {
			Channel c = o == null ? null : find(String.valueOf(o));
			if (c == null) continue;
			if (u.channels.remove(c.id)) c.bookCount--;
			deleted.add(c.id);
		}
		if (deleted.isEmpty()) throw new Fail(35, "no such channel");
		return Server.map("deleted_channels", deleted);
	}

	private Object recommend(Req r) {
		int num = r.num("num", 10);
		Collection<Channel> from = "user_guide".equals(r.p("position")) ? byId.values() : unbooked(r.user);
		return Server.map("channels", list(popular(from, num), r.user), "position", r.p("position"));
	}

	private List<Channel> matching(String word) {
		List<Channel> l = new ArrayList<>();
		for (Channel c : byId.values()) if (c.name.toLowerCase().contains(word.toLowerCase())) l.add(c);
		l.sort(Comparator.comparing((Channel c) -> !c.name.equalsIgnoreCase(word)).thenComparing(c -> -c.bookCount));
		return l;
	}

	private Object search(Req r) {
		String word = r.need("word");
		return Server.map("word", word, "channels", list(matching(word), r.user));
	}

	private Object suggest(Req r) {
		List<Object> words = new ArrayList<>();
		for (Channel c : matching(r.need("word"))) words.add(Server.map("word", c.name, "word_id", c.id, "type", "token"));
		return Server.map("channel_id", r.p("channel_id"), "words", words);
	}

	private Object words(Req r) {
		Channel self = find(r.need("channel_id"));
		if (self == null) throw new Fail(35, "no such channel");
		List<Object> words = new ArrayList<>();
		for (Channel c : byId.values()) {
			if (c != self && c.category.equals(self.category)) words.add(Server.map("word", c.name, "word_id", c.id, "type", "token"));
		}
		return Server.map("channel_id", self.id, "name", self.name, "words", words);
	}

	private List<Channel> inCategory(String cat) {
		List<Channel> l = new ArrayList<>();
		for (Channel c : byId.values()) if (c.category.equals(cat) && c.type.equals("channel")) l.add(c);
		return l;
	}

	private Object categories(Req r) {
		String id = r.p("category_id") != null ? r.p("category_id") : r.p("categoryId");
		int index = id == null || !id.matches("\\d{1,4}") ? (id == null ? 1 : 0) : Integer.parseInt(id);
		if (index < 1 || index > categories.size()) throw new Fail(35, "no such category");
		List<Object> cats = new ArrayList<>();
		for (int i = 0; i < categories.size(); i++) {
			cats.add(Server.map("id", String.valueOf(i + 1), "name", categories.get(i), "channels", list(inCategory(categories.get(i)), r.user)));
		}
		return Server.map("category_id", String.valueOf(index), "categories", cats, "channels", list(inCategory(categories.get(index - 1)), r.user));
	}

	private Object explore(Req r) {
		Channel from = r.p("channel_id") == null ? null : find(r.p("channel_id"));
		List<Object> cats = new ArrayList<>();
		for (int i = 0; i < categories.size(); i++) {
			List<Channel> in = inCategory(categories.get(i));
			cats.add(Server.map("category_id", String.valueOf(i + 1), "title", categories.get(i), "image_url", in.isEmpty() ? null : srv.news.firstImage(in.get(0))));
		}
		List<Channel> rec = popular(unbooked(r.user), Integer.MAX_VALUE);
		if (from != null) rec.sort(Comparator.comparing((Channel c) -> !c.category.equals(from.category)));
		List<Object> groups = new ArrayList<>(), tips = new ArrayList<>();
		for (int i = 0; i < rec.size(); i += 6) {
			groups.add(Server.map("title", "推荐频道 " + (i / 6 + 1), "channels", list(rec.subList(i, Math.min(rec.size(), i + 6)), r.user)));
		}
		for (Channel c : rec.subList(0, Math.min(3, rec.size()))) tips.add("搜索 #" + c.name + "# 看更多新闻");
		return Server.map("channel_id", from == null ? null : from.id, "categories", cats, "recommend_groups", groups, "tips", tips);
	}

	private Object categoryIndex(Req r) {
		Channel from = r.p("channel_id") == null ? null : find(r.p("channel_id"));
		List<Object> cats = new ArrayList<>();
		for (int i = 0; i < categories.size(); i++) cats.add(Server.map("category_id", String.valueOf(i + 1), "name", categories.get(i)));
		int current = from == null ? 0 : Math.max(0, categories.indexOf(from.category));
		return Server.map("categories", cats, "current_index", current);
	}

	private Object categoryChannels(Req r) {
		String id = r.need("category_id");
		int index = id.matches("\\d{1,4}") ? Integer.parseInt(id) : 0;
		if (index < 1 || index > categories.size()) throw new Fail(35, "no such category");
		return Server.map("category_id", id, "channels", list(inCategory(categories.get(index - 1)), r.user));
	}

	// The listed booked channels first, in the given order, then the booked ones not listed.
	private Object update(Req r) {
		User u = r.user();
		Object list = r.field("channels");
		if (!(list instanceof List)) throw new Fail(34, "missing channels");
		List<String> order = new ArrayList<>();
		for (Object o : (List<?>) list) {
			String id = String.valueOf(o);
			if (u.channels.contains(id) && !order.contains(id)) order.add(id);
		}
		for (String id : u.channels) if (!order.contains(id)) order.add(id);
		u.channels.clear();
		u.channels.addAll(order);
		return Server.map("user_channels", list(u.channels, u));
	}
}
