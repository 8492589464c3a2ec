/*
 * Stand-in for the app's server (FSFApi, system property "caishen.api.url"): a small HTTP server on
 * 127.0.0.1 keeping accounts, their fos, offerings and coin balance in memory, and serving the daily
 * saying, the recommended prayer, weekly fortunes and the article list from the files in stubs/data/fsf.
 * Requests are form posts (or GET queries); answers are JSON with the field names of the app's beans.
 */
package com.renmevex.caishen.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FsfServer {

	private static final String[] SIGNS = { "鼠", "牛", "虎", "兔", "龙", "蛇", "马", "羊", "猴", "鸡", "狗", "猪" };
	private static final int PAGE_SIZE = 5;
	private static HttpServer server;

	/** One account: anonymous (known by its device token) until a name and password are registered. */
	static class Account {
		int userid;
		String token, name, password;
		int fobi;
		final List<JsonObject> fos = new ArrayList<>();
		final List<JsonObject> gongpins = new ArrayList<>();
	}

	private final Map<Integer, Account> byId = new HashMap<>();
	private final Map<String, Account> byToken = new HashMap<>();
	private final Map<String, Account> byName = new HashMap<>();
	private final List<String> sayings, fortunes;
	private final JsonArray prayers, articles;

	FsfServer(Path data) throws IOException {
		sayings = lines(data.resolve("foyu.txt"));
		fortunes = lines(data.resolve("yuncheng.txt"));
		prayers = JsonParser.parseString(Files.readString(data.resolve("qifuta.json"))).getAsJsonArray();
		articles = JsonParser.parseString(Files.readString(data.resolve("articles.json"))).getAsJsonArray();
	}

	public static synchronized void start(int port) {
		if (server != null) {
			return;
		}
		try {
			final FsfServer fsf = new FsfServer(Paths.get(System.getProperty("fsf.data", "stubs/data/fsf")));
			HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
			s.createContext("/", exchange -> fsf.handle(exchange));
			s.start();
			server = s;
		} catch (BindException e) {
			// the port is taken: assume the server already runs there
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
		start(port);
		System.out.println("FSF server stand-in on http://127.0.0.1:" + port);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=UTF-8";
		int code = 200;
		try {
			Map<String, String> p = params(ex);
			if (path.startsWith("/article/")) {
				JsonObject a = articles.get(Integer.parseInt(path.substring(9))).getAsJsonObject();
				body = ("<html><head><meta charset=\"utf-8\"><title>" + a.get("title").getAsString()
						+ "</title></head><body><h1>" + a.get("title").getAsString() + "</h1><p>"
						+ a.get("body").getAsString() + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
				type = "text/html; charset=UTF-8";
			} else {
				JsonElement answer;
				synchronized (this) {
					answer = answer(path, p, "http://" + ex.getRequestHeaders().getFirst("Host"));
				}
				if (answer == null) {
					code = 404;
					answer = new JsonObject();
				}
				body = new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
			}
		} catch (RuntimeException e) {
			code = 400;
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
			type = "text/plain; charset=UTF-8";
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonElement answer(String path, Map<String, String> p, String base) {
		JsonObject r = new JsonObject();
		switch (path) {
		case "/users/register": {
			if (byName.containsKey(p.get("name"))) {
				r.addProperty("userid", 0);
				r.addProperty("message", "用户名已存在");
				return r;
			}
			Account a = find(p);
			if (a == null || a.name != null) {
				a = create(p.get("token"));
			}
			a.name = p.get("name");
			a.password = p.get("password");
			byName.put(a.name, a);
			return account(r, a);
		}
		case "/users/login":
		case "/users/restore": {
			Account a = byName.get(p.get("name"));
			if (a == null || !a.password.equals(p.get("password"))) {
				r.addProperty("userid", 0);
				r.addProperty("message", a == null ? "用户不存在" : "密码错误");
				return r;
			}
			r.addProperty("fobi", a.fobi);
			return account(r, a);
		}
		case "/users/fobi": {
			Account a = byId.get(Integer.parseInt(p.get("userid")));
			if (a == null) {
				r.addProperty("status", "NO");
				r.addProperty("message", "用户不存在");
			} else {
				a.fobi = Integer.parseInt(p.get("fobi"));
				r.addProperty("status", "yes");
				r.addProperty("message", "佛币已同步：" + a.fobi);
			}
			return r;
		}
		case "/fos": {
			Account a = findOrCreate(p);
			JsonObject fo = new JsonObject();
			fo.addProperty("sequence", Integer.parseInt(p.get("sequence")));
			fo.addProperty("shuxiang", Integer.parseInt(p.get("shuxiang")));
			fo.addProperty("realname", p.get("realname"));
			fo.addProperty("fo", Integer.parseInt(p.get("fo")));
			a.fos.removeIf(f -> f.get("sequence").equals(fo.get("sequence")));
			a.fos.add(fo);
			a.fos.sort((x, y) -> x.get("sequence").getAsInt() - y.get("sequence").getAsInt());
			r.addProperty("status", "YES");
			r.addProperty("userid", a.userid);
			return r;
		}
		case "/fos/rename": {
			Account a = byId.get(Integer.parseInt(p.get("userid")));
			int position = Integer.parseInt(p.get("position"));
			if (a == null || position >= a.fos.size()) {
				r.addProperty("userid", 0);
				r.addProperty("message", a == null ? "用户不存在" : "没有这尊佛");
				return r;
			}
			a.fos.get(position).addProperty("realname", p.get("realname"));
			return account(r, a);
		}
		case "/gongpins": {
			Account a = findOrCreate(p);
			JsonObject g = new JsonObject();
			for (String k : new String[] { "productid", "productname", "expired_at", "lastpruchaeddate", "producttype" }) {
				g.addProperty(k, p.get(k));
			}
			g.addProperty("lastpurchaseddays", Integer.parseInt(p.get("lastpurchaseddays")));
			g.addProperty("sequence", Integer.parseInt(p.get("sequence")));
			a.gongpins.removeIf(o -> o.get("sequence").equals(g.get("sequence"))
					&& o.get("producttype").equals(g.get("producttype")) && o.get("productname").equals(g.get("productname")));
			a.gongpins.add(g);
			r.addProperty("status", "YES");
			r.addProperty("userid", a.userid);
			return r;
		}
		case "/foyu": {
			LocalDate date = LocalDate.parse(p.get("date"));
			r.addProperty("status", "YES");
			r.addProperty("content", sayings.get(date.getDayOfYear() % sayings.size()));
			return r;
		}
		case "/qifuta": {
			String today = LocalDate.now().toString();
			r.addProperty("status", "NO");
			for (JsonElement e : prayers) {
				JsonObject q = e.getAsJsonObject();
				if (q.get("from").getAsString().compareTo(today) <= 0 && q.get("to").getAsString().compareTo(today) >= 0) {
					r.addProperty("status", "YES");
					r.addProperty("id", q.get("id").getAsInt());
					r.addProperty("content", q.get("content").getAsString());
					break;
				}
			}
			return r;
		}
		case "/yuncheng": {
			int week = Integer.parseInt(p.get("week"));
			JsonArray list = new JsonArray();
			for (int i = 0; i < SIGNS.length; i++) {
				list.add(SIGNS[i] + "：" + fortunes.get((week + i) % fortunes.size()));
			}
			return list;
		}
		case "/articles": {
			int page = Integer.parseInt(p.get("page"));
			JsonArray list = new JsonArray();
			for (int i = (page - 1) * PAGE_SIZE; i < Math.min(page * PAGE_SIZE, articles.size()); i++) {
				JsonObject item = new JsonObject();
				item.addProperty("title", articles.get(i).getAsJsonObject().get("title").getAsString());
				item.addProperty("url", base + "/article/" + i);
				list.add(item);
			}
			r.add("arrfos", list);
			return r;
		}
		default:
			return null;
		}
	}

	/** userid, token and the account's fos, each with the offerings bought for its sequence. */
	private JsonObject account(JsonObject r, Account a) {
		r.addProperty("userid", a.userid);
		r.addProperty("token", a.token);
		JsonArray fos = new JsonArray();
		for (JsonObject fo : a.fos) {
			JsonObject f = fo.deepCopy();
			JsonArray gs = new JsonArray();
			for (JsonObject g : a.gongpins) {
				if (g.get("sequence").equals(fo.get("sequence"))) {
					gs.add(g);
				}
			}
			f.add("gongpins", gs);
			fos.add(f);
		}
		r.add("fos", fos);
		return r;
	}

	/** The account named by a non-zero userid, else the one last made for the device token. */
	private Account find(Map<String, String> p) {
		int id = Integer.parseInt(p.getOrDefault("userid", "0"));
		return id != 0 ? byId.get(id) : byToken.get(p.get("token"));
	}

	private Account findOrCreate(Map<String, String> p) {
		Account a = find(p);
		return a != null ? a : create(p.get("token"));
	}

	private Account create(String token) {
		Account a = new Account();
		a.userid = byId.size() + 1;
		a.token = token;
		byId.put(a.userid, a);
		byToken.put(token, a);
		return a;
	}

	private static Map<String, String> params(HttpExchange ex) throws IOException {
		Map<String, String> p = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String form = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String s : ((query == null ? "" : query) + "&" + form).split("&")) {
			int eq = s.indexOf('=');
			if (eq > 0) {
				p.put(URLDecoder.decode(s.substring(0, eq), "UTF-8"), URLDecoder.decode(s.substring(eq + 1), "UTF-8"));
			}
		}
		return p;
	}

	private static List<String> lines(Path file) throws IOException {
		List<String> list = new ArrayList<>();
		for (String s : Files.readAllLines(file)) {
			if (!s.isBlank()) {
				list.add(s.trim());
			}
		}
		return list;
	}
}
