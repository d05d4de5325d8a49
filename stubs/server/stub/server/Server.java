// Stand-in for the app's server: startup, a relay that escapes raw request URLs, routing, parameters and the JSON envelope (JDK 17 only).
package stub.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class Server {
	interface Handler {
		Object handle(Req r) throws Exception;
	}

	static final class Fail extends RuntimeException {
		final int code;
		final Map<String, Object> extra = new LinkedHashMap<>();

		Fail(int code, String reason) {
			super(reason);
			this.code = code;
		}
	}

	static final class Raw {
		final String type;
		final byte[] data;

		Raw(String type, byte[] data) {
			this.type = type;
			this.data = data;
		}
	}

	static final class Req {
		final Map<String, String> params = new LinkedHashMap<>();
		final Map<String, byte[]> files = new HashMap<>();
		Object body;
		byte[] raw = new byte[0];
		String cookie, remote, base;
		Accounts.User user;

		String p(String k) {
			String v = params.get(k);
			return v == null || v.trim().isEmpty() ? null : v.trim();
		}

		String need(String k) {
			String v = p(k);
			if (v == null) throw new Fail(34, "missing parameter " + k);
			return v;
		}

		int num(String k, int def) {
			try {
				return p(k) == null ? def : Integer.parseInt(p(k));
			} catch (NumberFormatException e) {
				throw new Fail(34, "bad number " + k);
			}
		}

		Accounts.User user() {
			if (user == null) throw new Fail(33, "please log in again");
			return user;
		}

		Object field(String k) {
			return body instanceof Map ? ((Map<?, ?>) body).get(k) : params.get(k);
		}
	}

	static boolean log = false;
	private final HttpServer http;
	private final ServerSocket front;
	private final ExecutorService pool = Executors.newFixedThreadPool(4, r -> {
		Thread t = new Thread(r, "stub-server");
		t.setDaemon(true);
		return t;
	});
	private final Map<String, Handler> routes = new HashMap<>();
	private final Map<String, Object> app;
	final Accounts accounts;
	final Channels channels;
	final News news;

	@SuppressWarnings("unchecked")
	private Server(int port, String seedPath) throws IOException {
		Map<String, Object> seed = (Map<String, Object>) Json.parse(new String(Files.readAllBytes(Paths.get(seedPath)), StandardCharsets.UTF_8));
		app = seed.get("app") instanceof Map ? (Map<String, Object>) seed.get("app") : new HashMap<>();
		news = new News(this);
		channels = new Channels(this, (List<Object>) seed.get("channels"));
		// Jokes (seed "jokes"): documents of their own channel "joke", kept out of the popular and hot lists.
		news.load(News.JOKES, (List<Object>) seed.get("jokes"));
		accounts = new Accounts(this);
		route("app/check-update", this::checkUpdate);
		route("app/recommend-apps", r -> map("apps", app.get("recommend") instanceof List ? app.get("recommend") : new java.util.ArrayList<>()));
		route("promo/apps", this::promotionsPage);
		route("promo/shop", r -> new Raw("text/html; charset=utf-8", "<!DOCTYPE html><html><body><h1>球迷商城</h1></body></html>".getBytes(StandardCharsets.UTF_8)));
		front = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		http.createContext("/", this::serve);
		http.setExecutor(pool);
		http.start();
		daemon(() -> {
			while (!front.isClosed()) {
				try {
					Socket s = front.accept();
					daemon(() -> relay(s));
				} catch (IOException e) {
					if (log && !front.isClosed()) e.printStackTrace();
				}
			}
		});
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r, "stub-server-relay");
		t.setDaemon(true);
		t.start();
	}

	private void relay(Socket client) {
		try (client; Socket back = new Socket("127.0.0.1", http.getAddress().getPort())) {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			for (int c, n = 0; n < 4 && (c = in.read()) >= 0;) {
				head.write(c);
				n = c == (n % 2 == 0 ? '\r' : '\n') ? n + 1 : c == '\r' ? 1 : 0;
			}
			String[] lines = head.toString(StandardCharsets.ISO_8859_1).split("\r\n");
			int a = lines[0].indexOf(' '), b = lines[0].lastIndexOf(' ');
			if (a < 0 || b <= a) return;
			StringBuilder out = new StringBuilder(lines[0].substring(0, a + 1));
			String uri = lines[0].substring(a + 1, b);
			for (int i = 0; i < uri.length(); i++) {
				char c = uri.charAt(i);
				boolean bad = c > 126 || c <= ' ' || "\"<>\\^`{|}".indexOf(c) >= 0 || c == '%' && !(isHex(uri, i + 1) && isHex(uri, i + 2));
				out.append(bad ? String.format("%%%02X", (int) c & 0xff) : String.valueOf(c));
			}
			out.append(lines[0].substring(b));
			for (int i = 1; i < lines.length; i++) if (!lines[i].toLowerCase().startsWith("connection:")) out.append("\r\n").append(lines[i]);
			out.append("\r\nConnection: close\r\n\r\n");
			OutputStream bo = back.getOutputStream();
			bo.write(out.toString().getBytes(StandardCharsets.ISO_8859_1));
			bo.flush();
			daemon(() -> {
				try {
					in.transferTo(bo);
				} catch (IOException ignored) {
				}
			});
			back.getInputStream().transferTo(client.getOutputStream());
		} catch (IOException e) {
			if (log) System.out.println("relay: " + e);
		}
	}

	public static Server start(int port, String seedPath) throws IOException {
		return new Server(port, seedPath);
	}

	public int port() {
		return front.getLocalPort();
	}

	public void stop() {
		try {
			front.close();
		} catch (IOException ignored) {
		}
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws IOException {
		log = true;
		Server s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080, args.length > 1 ? args[1] : "stubs/server/seed.json");
		System.out.println("http://127.0.0.1:" + s.port() + "/Website/");
	}

	void route(String path, Handler h) {
		routes.put(path, h);
	}

	static Map<String, Object> map(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	private Object checkUpdate(Req r) {
		String latest = (String) app.get("version"), cv = r.p("cv");
		String mine = cv == null ? "0" : cv.replaceAll("[^0-9.].*$", "");
		Map<String, Object> m = map("version", mine, "update", false);
		if (latest != null && compare(latest, mine) > 0) {
			String min = (String) app.get("min_version");
			m = map("version", latest, "update", true, "url", app.get("url"),
					"description", app.get("description"), "min_version", min,
					"force_update", min != null && compare(min, mine) > 0, "tracking_info", "update_" + mine + "_" + latest);
		}
		// The promotions config, keyed by client version ("2_5_2"), rides on every answer (seed app.promotions;
		// {base} is this server, which serves the promotions pages).
		m.put("result", Json.parse(Json.write(app.get("promotions")).replace("{base}", r.base)));
		return m;
	}

	/** The promotions page: the recommended apps, each downloaded through the page's container.downloadAction. */
	@SuppressWarnings("unchecked")
	private Object promotionsPage(Req r) {
		StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"utf-8\"></head><body><h1>精品应用</h1>");
		for (Object o : app.get("recommend") instanceof List ? (List<Object>) app.get("recommend") : new java.util.ArrayList<>()) {
			Map<String, Object> a = (Map<String, Object>) o;
			html.append("<p><a href=\"javascript:container.downloadAction('").append(a.get("url")).append("', '").append(a.get("package"))
					.append("', '").append(a.get("name")).append("')\">").append(a.get("name")).append("</a> ").append(a.get("description")).append("</p>");
		}
		return new Raw("text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	static int compare(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int p = i < x.length && x[i].matches("\\d+") ? Integer.parseInt(x[i]) : 0;
			int q = i < y.length && y[i].matches("\\d+") ? Integer.parseInt(y[i]) : 0;
			if (p != q) return Integer.compare(p, q);
		}
		return 0;
	}

	private void serve(HttpExchange ex) throws IOException {
		int status = 200;
		Object out;
		String path = ex.getRequestURI().getRawPath();
		try {
			if (!path.startsWith("/Website/")) throw new Fail(404, "no such path " + path);
			path = path.substring(9).replaceAll("/+$", "");
			Handler h = routes.get(path);
			if (h == null) throw new Fail(404, "no such path " + path);
			Req r = read(ex);
			synchronized (this) {
				r.user = accounts.session(r.cookie);
				Object res = h.handle(r);
				out = res instanceof Raw ? res : envelope(0, "", (Map<?, ?>) res);
			}
		} catch (Fail f) {
			if (f.code == 404) status = 404;
			out = envelope(f.code, f.getMessage(), f.extra);
		} catch (Exception e) {
			out = envelope(34, "bad request: " + e.getMessage(), null);
		}
		if (log) System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + (out instanceof Raw ? "raw" : Json.write(out)));
		byte[] data = out instanceof Raw ? ((Raw) out).data : Json.write(out).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Connection", "close");
		ex.getResponseHeaders().set("Content-Type", out instanceof Raw ? ((Raw) out).type : "application/json; charset=utf-8");
		ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(data);
		}
	}

	private static Map<String, Object> envelope(int code, String reason, Map<?, ?> payload) {
		Map<String, Object> m = map("status", code == 0 ? "success" : "failed", "code", code, "reason", reason);
		if (payload != null) for (Map.Entry<?, ?> e : payload.entrySet()) m.put(String.valueOf(e.getKey()), e.getValue());
		return m;
	}

	private Req read(HttpExchange ex) throws IOException {
		Req r = new Req();
		r.cookie = ex.getRequestHeaders().getFirst("Cookie");
		r.remote = ex.getRemoteAddress().getAddress().getHostAddress();
		String host = ex.getRequestHeaders().getFirst("Host");
		r.base = "http://" + (host != null ? host : "127.0.0.1:" + port()) + "/Website/";
		form(ex.getRequestURI().getRawQuery(), r.params);
		InputStream in = ex.getRequestBody();
		if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) in = new GZIPInputStream(in);
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		in.transferTo(buf);
		r.raw = buf.toByteArray();
		String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
		String text = new String(r.raw, StandardCharsets.UTF_8).trim();
		if (type.startsWith("multipart/form-data")) {
			multipart(r, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"));
		} else if (text.startsWith("{") || text.startsWith("[")) {
			r.body = Json.parse(text);
			if (r.body instanceof Map) {
				for (Map.Entry<?, ?> e : ((Map<?, ?>) r.body).entrySet()) {
					Object v = e.getValue();
					if (v instanceof String || v instanceof Number || v instanceof Boolean) r.params.put((String) e.getKey(), String.valueOf(v));
				}
			}
		} else if (!text.isEmpty() && !type.contains("octet-stream") && text.indexOf('=') > 0 && text.indexOf('\0') < 0) {
			form(text, r.params);
		}
		return r;
	}

	private static void form(String q, Map<String, String> into) {
		if (q == null) return;
		for (String pair : q.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) into.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
			else if (!pair.isEmpty()) into.put(decode(pair), "");
		}
	}

	static String decode(String s) {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '%' && isHex(s, i + 1) && isHex(s, i + 2)) {
				b.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
				i += 2;
			} else if (c == '+') {
				b.write(' ');
			} else if (c < 256) {
				b.write(c);
			} else {
				b.writeBytes(String.valueOf(c).getBytes(StandardCharsets.UTF_8));
			}
		}
		return new String(b.toByteArray(), StandardCharsets.UTF_8);
	}

	private static boolean isHex(String s, int i) {
		return i < s.length() && Character.digit(s.charAt(i), 16) >= 0;
	}

	private static void multipart(Req r, String boundary) {
		String all = new String(r.raw, StandardCharsets.ISO_8859_1);
		for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
			int split = part.indexOf("\r\n\r\n");
			if (split < 0) continue;
			String head = part.substring(0, split), body = part.substring(split + 4);
			if (body.endsWith("\r\n")) body = body.substring(0, body.length() - 2);
			String name = head.replaceAll("(?s).*?[; ]name=\"([^\"]*)\".*", "$1");
			byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
			if (head.contains("filename=")) r.files.put(name, bytes);
			else r.params.put(name, new String(bytes, StandardCharsets.UTF_8));
		}
	}
}
