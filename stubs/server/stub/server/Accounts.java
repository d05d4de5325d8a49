// Accounts of the server stand-in: users, guests, third-party sign-ins, cookies, nicknames, passwords, push and preferences.
package stub.server;

import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import stub.server.Server.Fail;
import stub.server.Server.Raw;
import stub.server.Server.Req;

final class Accounts {
	static final long COOKIE_TTL = 7L * 24 * 3600 * 1000;

	static final class User {
		int id, type, status;
		String username, password, nickname, tokenKey, accessToken, expiresIn, pushToken, location;
		boolean pushEnabled = true;
		byte[] avatar;
		int resets;
		final List<String> channels = new ArrayList<>();
		final Map<String, String> prefs = new LinkedHashMap<>();
	}

	private final Server srv;
	private final Map<Integer, User> users = new HashMap<>();
	private final Map<String, User> byName = new HashMap<>();
	private final Map<String, User> byToken = new HashMap<>();
	private final Map<String, Object[]> sessions = new HashMap<>();
	private final Map<String, int[]> failures = new HashMap<>();
	private final Map<String, String> captchas = new HashMap<>();
	private final SecureRandom random = new SecureRandom();
	private int nextId = 10001;

	Accounts(Server srv) {
		this.srv = srv;
		srv.route("user/login", this::login);
		srv.route("user/register", r -> guarded(r, this::register));
		srv.route("user/update-info", r -> guarded(r, this::updateInfo));
		srv.route("user/login-as-guest", this::guest);
		srv.route("user/login-other-account", this::otherAccount);
		srv.route("user/set-nickname", this::nickname);
		srv.route("user/reset-password", this::resetPassword);
		srv.route("user/get-info", r -> payload(r.user(), null, r));
		srv.route("user/set-preference", this::preference);
		srv.route("user/binding-location", this::location);
		srv.route("user/upload-profile", this::uploadProfile);
		srv.route("user/profile-image", this::profileImage);
		srv.route("push/bind-token", this::bindPush);
		srv.route("push/get-topics", this::topics);
	}

	static String encryptPassword(String username, String pwd) throws Exception {
		String s = username + hex(MessageDigest.getInstance("MD5").digest(pwd.getBytes()));
		MessageDigest sha1 = MessageDigest.getInstance("SHA-1");
		for (int i = 0; i < 1000; i++) s = hex(sha1.digest(s.getBytes()));
		return s;
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) sb.append(String.format("%02x", x & 0xff));
		return sb.toString();
	}

	User session(String cookieHeader) {
		if (cookieHeader == null) return null;
		for (String part : cookieHeader.split(";")) {
			String v = part.trim();
			v = v.substring(v.indexOf('=') + 1);
			Object[] s = sessions.get(v);
			if (s == null) continue;
			if (System.currentTimeMillis() - (Long) s[1] > COOKIE_TTL) {
				sessions.remove(v);
				continue;
			}
			s[1] = System.currentTimeMillis();
			return (User) s[0];
		}
		return null;
	}

	User byId(int id) {
		return users.get(id);
	}

	private String newCookie(User u) {
		byte[] b = new byte[12];
		random.nextBytes(b);
		String v = hex(b);
		sessions.put(v, new Object[] { u, System.currentTimeMillis() });
		return "JSESSIONID=" + v;
	}

	private User create(int type, String username, String password) {
		User u = new User();
		u.id = nextId++;
		u.type = type;
		u.username = username;
		u.password = password;
		users.put(u.id, u);
		if (username != null) byName.put(username.toLowerCase(), u);
		return u;
	}

	private Map<String, Object> payload(User u, Boolean fresh, Req r) {
		Map<String, Object> m = Server.map("userid", u.id, "username", u.username, "nickname", u.nickname,
				"user_status", u.status, "account_type", u.type, "profile_url", u.avatar == null ? null : r.base + "user/profile-image?userid=" + u.id,
				"user_channels", srv.channels.list(u.channels, u));
		if (fresh != null) {
			m.put("freshuser", fresh);
			m.put("cookie", newCookie(u));
		}
		return m;
	}

	private Object guarded(Req r, Server.Handler h) throws Exception {
		int[] f = failures.computeIfAbsent(r.remote, k -> new int[2]);
		if ((int) (System.currentTimeMillis() / 600000) != f[1]) {
			f[0] = 0;
			f[1] = (int) (System.currentTimeMillis() / 600000);
		}
		String expected = captchas.get(r.remote);
		if (f[0] >= 5 && (expected == null || !expected.equalsIgnoreCase(String.valueOf(r.p("captcha"))))) {
			String c = String.valueOf(1000 + random.nextInt(9000));
			captchas.put(r.remote, c);
			Fail fail = new Fail(30, "captcha required");
			fail.extra.put("captcha", c);
			throw fail;
		}
		try {
			Object out = h.handle(r);
			f[0] = 0;
			captchas.remove(r.remote);
			return out;
		} catch (Fail e) {
			f[0]++;
			throw e;
		}
	}

	private Object login(Req r) {
		User u = byName.get(r.need("username").toLowerCase());
		if (u == null) throw new Fail(31, "no such user");
		if (u.password == null || !u.password.equals(r.need("password"))) throw new Fail(31, "wrong password");
		return payload(u, false, r);
	}

	private Object register(Req r) {
		String name = r.need("username"), pwd = r.need("password");
		if (byName.containsKey(name.toLowerCase())) throw new Fail(31, "user exists");
		User u = create(1, name, pwd);
		return payload(u, true, r);
	}

	private Object updateInfo(Req r) {
		User u = r.user();
		String name = r.need("username"), pwd = r.need("password");
		User other = byName.get(name.toLowerCase());
		if (other != null && other != u) throw new Fail(31, "user exists");
		if (u.username != null) byName.remove(u.username.toLowerCase());
		u.username = name;
		u.password = pwd;
		u.type = 1;
		byName.put(name.toLowerCase(), u);
		if (r.p("nickname") != null) setNickname(u, r.p("nickname"));
		return payload(u, false, r);
	}

	private Object guest(Req r) throws Exception {
		String name = r.need("username"), pwd = r.need("password");
		if (!name.startsWith("HG_")) throw new Fail(34, "guest names start with HG_");
		if (byName.containsKey(name.toLowerCase())) throw new Fail(31, "guest exists");
		if (r.p("secret") != null && !r.p("secret").equals(encryptPassword(name.toLowerCase(), "zuqiu"))) throw new Fail(32, "wrong secret");
		User u = create(0, name, pwd);
		u.pushToken = r.p("token");
		return payload(u, true, r);
	}

	private Object otherAccount(Req r) {
		String token = r.p("access_token");
		if (token == null) throw new Fail(32, "no access token");
		String from = r.p("token_from") == null ? "0" : r.p("token_from");
		String sid = r.p("sid") != null ? r.p("sid") : r.p("uid") != null ? r.p("uid") : token;
		User u = byToken.get(from + ":" + sid);
		boolean fresh = u == null;
		if (fresh) {
			u = create(2, "tp" + from + "_" + sid, null);
			u.nickname = "球迷" + u.id;
			if (r.user != null && r.user.type == 0) {
				u.channels.clear();
				u.channels.addAll(r.user.channels);
			}
			u.tokenKey = from + ":" + sid;
			byToken.put(u.tokenKey, u);
		}
		u.accessToken = token;
		u.expiresIn = r.p("expires_in");
		return payload(u, fresh, r);
	}

	private void setNickname(User u, String nick) {
		if (nick.length() > 20) throw new Fail(34, "nickname too long");
		for (User o : users.values()) {
			if (o != u && nick.equalsIgnoreCase(o.nickname)) throw new Fail(36, "nickname taken");
		}
		u.nickname = nick;
	}

	private Object nickname(Req r) {
		User u = r.user();
		setNickname(u, r.need("nickname"));
		return Server.map("userid", u.id, "nickname", u.nickname);
	}

	private Object resetPassword(Req r) {
		User u = byName.get(r.need("username").toLowerCase());
		if (u == null || u.type != 1) throw new Fail(35, "no such account");
		u.resets++;
		return Server.map("username", u.username, "resets", u.resets);
	}

	private Object preference(Req r) {
		User u = r.user();
		u.prefs.put(r.need("key"), r.p("value"));
		return Server.map("key", r.p("key"), "value", r.p("value"), "preferences", u.prefs);
	}

	private Object location(Req r) {
		User u = r.user();
		u.location = Double.parseDouble(r.need("latitude")) + "," + Double.parseDouble(r.need("longitude"));
		return Server.map("location", u.location);
	}

	private Object uploadProfile(Req r) {
		User u = r.user();
		byte[] pic = r.files.get("pic");
		if (pic == null || pic.length == 0) throw new Fail(34, "missing file pic");
		u.avatar = pic;
		return Server.map("profile_url", r.base + "user/profile-image?userid=" + u.id, "size", pic.length);
	}

	private Object profileImage(Req r) {
		User u = users.get(r.num("userid", -1));
		if (u == null || u.avatar == null) throw new Fail(35, "no profile image");
		return new Raw("image/jpeg", u.avatar);
	}

	private Object bindPush(Req r) {
		User u = r.user();
		u.pushToken = r.need("token");
		if (r.p("enable") != null) u.pushEnabled = Boolean.parseBoolean(r.p("enable"));
		return Server.map("token", u.pushToken, "enable", u.pushEnabled);
	}

	private Object topics(Req r) {
		User u = r.user();
		List<String> t = new ArrayList<>();
		if (u.pushEnabled) {
			t.add("all");
			for (String c : u.channels) t.add("channel_" + c);
		}
		return Server.map("topics", t);
	}
}
