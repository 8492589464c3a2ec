/*
 * Stand-in for the community server (com.umeng.comm requests, system property "umeng.comm.url"): a small
 * HTTP server on 127.0.0.1 keeping users, topics, feeds, comments, follows and spam reports in memory,
 * seeded from stubs/data/comm/seed.json. It reads query, form and multipart bodies, knows the caller by the
 * "uid" header, and answers {"err_code", "err_msg", "data", "next_page", "navigator"} as the library's
 * Response classes read it. Lists are paged by start/count with an absolute next_page link.
 */
package com.umeng.comm.stub;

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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CommServer {

    /** Refusals the library handles. */
    static final int NOT_LOGGED_IN = 10001, USER_FOCUSED = 10007, NO_SUCH_USER = 10008, NO_SUCH_FEED = 20001,
            TOPIC_FOCUSED = 30001, TOPIC_DELETED = 30002, TOPIC_NOT_FOCUSED = 30005, MISSING_PARAM = 40001;
    static final int PAGE_SIZE = 5;
    private static HttpServer server;

    final Map<String, JsonObject> users = new LinkedHashMap<>();
    final Map<String, JsonObject> topics = new LinkedHashMap<>();
    final List<JsonObject> feeds = new ArrayList<>();
    final List<JsonObject> comments = new ArrayList<>();
    final List<JsonObject> reports = new ArrayList<>();
    final Map<String, Set<String>> follows = new HashMap<>();
    final Map<String, Set<String>> topicFollows = new HashMap<>();
    final Map<String, byte[]> images = new HashMap<>();
    int nextId = 100;

    /** One parsed request: text params (repeated names keep every value), file parts, caller. */
    static class Req {
        String method, path, uid, host;
        final Map<String, List<String>> params = new LinkedHashMap<>();
        final Map<String, List<byte[]>> files = new LinkedHashMap<>();

        String get(String name) {
            List<String> v = params.get(name);
            return v == null ? null : v.get(0);
        }

        List<String> all(String name) {
            List<String> v = params.get(name);
            return v == null ? new ArrayList<>() : v;
        }

        int num(String name, int def) {
            String v = get(name);
            return v == null ? def : Integer.parseInt(v);
        }
    }

    /** A refusal: answered as err_code/err_msg with HTTP 200. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    CommServer(JsonObject seed) {
        for (JsonElement e : seed.getAsJsonArray("users")) {
            users.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("topics")) {
            topics.put(e.getAsJsonObject().get("id").getAsString(), e.getAsJsonObject());
        }
        for (JsonElement e : seed.getAsJsonArray("feeds")) {
            feeds.add(e.getAsJsonObject());
        }
        readSets(seed.getAsJsonObject("follows"), follows);
        readSets(seed.getAsJsonObject("topic_follows"), topicFollows);
    }

    private static void readSets(JsonObject from, Map<String, Set<String>> into) {
        for (String key : from.keySet()) {
            for (JsonElement e : from.getAsJsonArray(key)) {
                set(into, key).add(e.getAsString());
            }
        }
    }

    private static Set<String> set(Map<String, Set<String>> map, String key) {
        return map.computeIfAbsent(key, k -> new LinkedHashSet<>());
    }

    public static synchronized void start(int port) {
        if (server != null) {
            return;
        }
        try {
            String seed = Files.readString(Paths.get(System.getProperty("comm.data", "stubs/data/comm"), "seed.json"));
            CommServer comm = new CommServer(JsonParser.parseString(seed).getAsJsonObject());
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            s.createContext("/", comm::handle);
            s.start();
            server = s;
        } catch (BindException e) {
            // the port is taken: assume the server already runs there
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18081;
        start(port);
        System.out.println("Community server stand-in on http://127.0.0.1:" + port);
    }

    void handle(HttpExchange ex) throws IOException {
        try {
            Req req = parse(ex);
            if (req.path.startsWith("/images/") && images.containsKey(req.path.substring(8))) {
                send(ex, 200, "image/jpeg", images.get(req.path.substring(8)));
                return;
            }
            JsonObject answer;
            synchronized (this) {
                try {
                    answer = route(req);
                } catch (Refusal r) {
                    answer = new JsonObject();
                    answer.addProperty("err_code", r.code);
                    answer.addProperty("err_msg", r.getMessage());
                }
            }
            if (answer == null) {
                send(ex, 404, "application/json", "{\"err_code\":404,\"err_msg\":\"no such path\"}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (!answer.has("err_code")) {
                answer.addProperty("err_code", 0);
                answer.addProperty("err_msg", "");
            }
            send(ex, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject route(Req r) {
        String key = r.method + " " + r.path;
        switch (key) {
            case "POST /v2/user": return login(r);
            case "PUT /v2/user/profile": return updateProfile(r);
            case "GET /v2/user/feeds": return userFeeds(r);
            case "POST /v2/feed": return postFeed(r, null);
            case "POST /v2/feed/forward": return postFeed(r, feed(r.get("feed_id")));
            case "POST /v2/feed/comment": return comment(r);
            case "POST /v2/spammer/feed": return report(r);
            case "GET /v2/topics":
            case "GET /v2/topics/recommend": return topicList(r);
            case "POST /v2/topic/focus": return followTopic(r, true);
            case "DELETE /v2/topic/focus": return followTopic(r, false);
            case "GET /v2/users/recommend": return userList(r, ""); // everyone but the caller
            case "GET /v2/users/search": return userList(r, need(r, "keyword"));
            case "GET /v2/feeds/search": return searchFeeds(r);
            case "POST /v2/user/focus": return followUser(r);
            default: return null;
        }
    }

    // ---- users ----

    private JsonObject login(Req r) {
        String sourceUid = need(r, "source_uid");
        JsonObject user = null;
        for (JsonObject u : users.values()) {
            if (sourceUid.equals(str(u, "source_uid"))) {
                user = u;
            }
        }
        if (user == null) {
            user = new JsonObject();
            user.addProperty("id", "u" + nextId++);
            user.addProperty("source_uid", sourceUid);
            users.put(str(user, "id"), user);
        }
        user.addProperty("source", r.get("source"));
        if (r.get("user_info") != null) {
            JsonObject info = JsonParser.parseString(r.get("user_info")).getAsJsonObject();
            for (String k : info.keySet()) {
                user.add(k, info.get(k));
            }
        }
        return data(userJson(user, str(user, "id")));
    }

    private JsonObject updateProfile(Req r) {
        JsonObject user = users.get(caller(r));
        user.addProperty("name", need(r, "name"));
        user.addProperty("gender", Integer.parseInt(need(r, "gender")));
        if (r.get("custom") != null) {
            user.addProperty("custom", r.get("custom"));
        }
        return data(userJson(user, str(user, "id")));
    }

    private JsonObject userList(Req r, String keyword) {
        List<JsonElement> found = new ArrayList<>();
        for (JsonObject u : users.values()) {
            if (!(keyword.isEmpty() && str(u, "id").equals(r.uid)) && str(u, "name").contains(keyword)) {
                found.add(userJson(u, r.uid));
            }
        }
        return page(r, found);
    }

    private JsonObject followUser(Req r) {
        String me = caller(r), target = need(r, "uid");
        if (!users.containsKey(target)) {
            throw new Refusal(NO_SUCH_USER, "用户不存在");
        }
        if (!set(follows, me).add(target)) {
            throw new Refusal(USER_FOCUSED, "已经关注过该用户");
        }
        return data(userJson(users.get(target), me));
    }

    private JsonObject userJson(JsonObject u, String viewer) {
        JsonObject out = u.deepCopy();
        out.remove("source_uid");
        out.addProperty("is_focused", viewer != null && set(follows, viewer).contains(str(u, "id")));
        return out;
    }

    // ---- topics ----

    private JsonObject topicList(Req r) {
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject t : topics.values()) {
            if (!t.has("deleted")) {
                list.add(topicJson(t, r.uid));
            }
        }
        return page(r, list);
    }

    private JsonObject followTopic(Req r, boolean follow) {
        String me = caller(r);
        JsonObject topic = topics.get(need(r, "topic_id"));
        if (topic == null || topic.has("deleted")) {
            throw new Refusal(TOPIC_DELETED, "话题已被删除");
        }
        Set<String> mine = set(topicFollows, me);
        if (follow && !mine.add(str(topic, "id"))) {
            throw new Refusal(TOPIC_FOCUSED, "已经关注过该话题");
        }
        if (!follow && !mine.remove(str(topic, "id"))) {
            throw new Refusal(TOPIC_NOT_FOCUSED, "还没有关注该话题");
        }
        return data(topicJson(topic, me));
    }

    private JsonObject topicJson(JsonObject t, String viewer) {
        JsonObject out = t.deepCopy();
        out.addProperty("is_focused", viewer != null && set(topicFollows, viewer).contains(str(t, "id")));
        return out;
    }

    // ---- feeds ----

    private JsonObject postFeed(Req r, JsonObject source) {
        JsonObject feed = new JsonObject();
        feed.addProperty("id", "f" + nextId++);
        feed.addProperty("creator", caller(r));
        feed.addProperty("content", need(r, "content"));
        feed.addProperty("type", Integer.parseInt(need(r, "type")));
        for (String k : new String[] {"location", "custom", "lat", "lng"}) {
            if (r.get(k) != null) {
                feed.addProperty(k, r.get(k));
            }
        }
        feed.add("topics", strings(r.all("topic_ids")));
        feed.add("related_users", strings(r.all("related_uids")));
        JsonArray imageUrls = new JsonArray();
        List<byte[]> files = r.files.getOrDefault("images", new ArrayList<>());
        for (int i = 0; i < files.size(); i++) {
            String name = str(feed, "id") + "_" + i + ".jpg";
            images.put(name, files.get(i));
            imageUrls.add("http://" + r.host + "/images/" + name);
        }
        feed.add("images", imageUrls);
        if (source != null) {
            feed.addProperty("source_feed", str(source, "id"));
        }
        feeds.add(0, feed);
        return data(feedJson(feed, r.uid));
    }

    private JsonObject comment(Req r) {
        JsonObject feed = feed(need(r, "feed_id"));
        JsonObject c = new JsonObject();
        c.addProperty("id", "c" + nextId++);
        c.addProperty("feed_id", str(feed, "id"));
        c.addProperty("content", need(r, "content"));
        c.addProperty("creator", need(r, "cid"));
        for (String k : new String[] {"reply_uid", "custom"}) {
            if (r.get(k) != null) {
                c.addProperty(k, r.get(k));
            }
        }
        comments.add(c);
        return data(c);
    }

    private JsonObject report(Req r) {
        JsonObject feed = feed(need(r, "target_id"));
        JsonObject report = new JsonObject();
        report.addProperty("id", "r" + nextId++);
        report.addProperty("target_id", str(feed, "id"));
        report.addProperty("reporter", caller(r));
        reports.add(report);
        return data(report);
    }

    private JsonObject userFeeds(Req r) {
        String me = caller(r);
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject f : feeds) {
            if (me.equals(str(f, "creator"))) {
                list.add(feedJson(f, me));
            }
        }
        return page(r, list);
    }

    /** Matching feeds; "navigator" links to the next page of users matching the same keyword. */
    private JsonObject searchFeeds(Req r) {
        String keyword = need(r, "keyword");
        List<JsonElement> list = new ArrayList<>();
        for (JsonObject f : feeds) {
            if (str(f, "content").contains(keyword)) {
                list.add(feedJson(f, r.uid));
            }
        }
        JsonObject answer = page(r, list);
        answer.addProperty("navigator", "http://" + r.host + "/v2/users/search?keyword="
                + URLEncoder.encode(keyword, StandardCharsets.UTF_8) + "&start=" + PAGE_SIZE + "&count=" + PAGE_SIZE);
        return answer;
    }

    private JsonObject feed(String id) {
        for (JsonObject f : feeds) {
            if (str(f, "id").equals(id)) {
                return f;
            }
        }
        throw new Refusal(NO_SUCH_FEED, "feed不存在");
    }

    private JsonObject feedJson(JsonObject f, String viewer) {
        JsonObject out = f.deepCopy();
        JsonArray topicList = new JsonArray(), userList = new JsonArray();
        for (JsonElement id : f.has("topics") ? f.getAsJsonArray("topics") : new JsonArray()) {
            if (topics.containsKey(id.getAsString())) {
                topicList.add(topicJson(topics.get(id.getAsString()), viewer));
            }
        }
        for (JsonElement id : f.has("related_users") ? f.getAsJsonArray("related_users") : new JsonArray()) {
            if (users.containsKey(id.getAsString())) {
                userList.add(userJson(users.get(id.getAsString()), viewer));
            }
        }
        out.add("topics", topicList);
        out.add("related_users", userList);
        out.add("creator", userJson(users.get(str(f, "creator")), viewer));
        if (f.has("source_feed")) {
            out.add("source_feed", feedJson(feed(str(f, "source_feed")), viewer));
        }
        return out;
    }

    // ---- helpers ----

    private String caller(Req r) {
        if (r.uid == null || !users.containsKey(r.uid)) {
            throw new Refusal(NOT_LOGGED_IN, "请先登录");
        }
        return r.uid;
    }

    private static String need(Req r, String name) {
        String v = r.get(name);
        if (v == null) {
            throw new Refusal(MISSING_PARAM, "缺少参数 " + name);
        }
        return v;
    }

    private static String str(JsonObject o, String name) {
        return o.has(name) && !o.get(name).isJsonNull() ? o.get(name).getAsString() : "";
    }

    private static JsonArray strings(List<String> values) {
        JsonArray a = new JsonArray();
        values.forEach(a::add);
        return a;
    }

    private static JsonObject data(JsonElement data) {
        JsonObject o = new JsonObject();
        o.add("data", data);
        return o;
    }

    /** One page of list from start (default 0) of count (default PAGE_SIZE), with a next_page link when more remain. */
    private static JsonObject page(Req r, List<JsonElement> list) {
        int start = r.num("start", 0), count = r.num("count", PAGE_SIZE);
        JsonArray a = new JsonArray();
        list.subList(Math.min(start, list.size()), Math.min(start + count, list.size())).forEach(a::add);
        JsonObject o = data(a);
        if (start + count < list.size()) {
            StringBuilder link = new StringBuilder("http://" + r.host + r.path + "?start=" + (start + count));
            for (Map.Entry<String, List<String>> p : r.params.entrySet()) {
                if (!p.getKey().equals("start")) {
                    for (String v : p.getValue()) {
                        link.append('&').append(p.getKey()).append('=').append(URLEncoder.encode(v, StandardCharsets.UTF_8));
                    }
                }
            }
            o.addProperty("next_page", link.toString());
        }
        return o;
    }

    // ---- HTTP ----

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        r.path = path.length() > 1 && path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
        r.uid = ex.getRequestHeaders().getFirst("uid");
        r.host = ex.getRequestHeaders().getFirst("Host");
        addForm(r, ex.getRequestURI().getRawQuery());
        byte[] body = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            addMultipart(r, body, type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", ""));
        } else if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
            addForm(r, new String(body, StandardCharsets.UTF_8));
        }
        return r;
    }

    private static void addForm(Req r, String form) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            r.params.computeIfAbsent(name, k -> new ArrayList<>()).add(value);
        }
    }

    /** Splits a multipart body on its boundary; parts with a filename are files, the rest UTF-8 text. */
    private static void addMultipart(Req r, byte[] body, String boundary) {
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = raw.indexOf(delimiter);
        while (pos >= 0) {
            int headStart = pos + delimiter.length() + 2;
            int headEnd = raw.indexOf("\r\n\r\n", headStart);
            int next = raw.indexOf("\r\n" + delimiter, headStart);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = raw.substring(headStart, headEnd);
            byte[] content = raw.substring(headEnd + 4, next).getBytes(StandardCharsets.ISO_8859_1);
            String name = attr(head, "name");
            if (attr(head, "filename") != null) {
                r.files.computeIfAbsent(name, k -> new ArrayList<>()).add(content);
            } else {
                r.params.computeIfAbsent(name, k -> new ArrayList<>()).add(new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String attr(String head, String name) {
        int i = head.indexOf(" " + name + "=\"");
        if (i < 0) {
            i = head.indexOf(";" + name + "=\"");
        }
        if (i < 0) {
            return null;
        }
        int start = i + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
