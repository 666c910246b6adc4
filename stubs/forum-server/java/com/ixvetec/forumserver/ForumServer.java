package com.ixvetec.forumserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Replacement for the forum's HTTP API: serves /api.php on loopback for the methods the app calls,
 * keeping state in memory, seeded from seed.json.
 */
public class ForumServer {
    private final String apiKey;
    private final Map<String, Handler> handlers = new HashMap<>();
    private final Map<Class<?>, Object> areas = new HashMap<>();
    private final Map<Integer, User> users = new LinkedHashMap<>();
    private final Map<Integer, List<JSONObject>> notifications = new HashMap<>();
    private final Map<String, byte[]> uploads = new HashMap<>();
    private HttpServer http;
    private ExecutorService executor;

    private ForumServer(String apiKey) {
        this.apiKey = apiKey;
    }

    /** Starts a server on 127.0.0.1:port (0 = a free port) checking signatures with apiKey. */
    public static ForumServer start(int port, String apiKey) throws Exception {
        ForumServer server = new ForumServer(apiKey);
        JSONObject seed = readSeed();
        JSONArray seedUsers = seed.optJSONArray("users");
        for (int i = 0; seedUsers != null && i < seedUsers.length(); i++) {
            JSONObject u = seedUsers.getJSONObject(i);
            User user = new User(u.getInt("id"), u.getString("username"), u.getString("password"));
            user.moderator = u.optBoolean("moderator");
            server.users.put(user.id, user);
        }
        server.areas.put(AccountArea.class, new AccountArea(server, seed));
        server.areas.put(ForumArea.class, new ForumArea(server, seed));
        server.areas.put(MemberArea.class, new MemberArea(server, seed));
        server.areas.put(ContentArea.class, new ContentArea(server, seed));
        server.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.http.createContext("/", server::serve);
        server.executor = Executors.newFixedThreadPool(4);
        server.http.setExecutor(server.executor);
        server.http.start();
        return server;
    }

    private static JSONObject readSeed() throws Exception {
        InputStream in = ForumServer.class.getResourceAsStream("/forum-server/seed.json");
        byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(new File("stubs/forum-server/data/seed.json").toPath());
        return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
    }

    /** The forum URL the app is configured with, e.g. http://127.0.0.1:8080. */
    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdown();
    }

    public void on(String apiMethod, Handler h) {
        handlers.put(apiMethod, h);
    }

    /** The handler registered for apiMethod (null if none), e.g. for an area answering some of its calls. */
    public Handler handler(String apiMethod) {
        return handlers.get(apiMethod);
    }

    public <T> T area(Class<T> type) {
        return type.cast(areas.get(type));
    }

    public String apiKey() {
        return apiKey;
    }

    public Map<Integer, User> users() {
        return users;
    }

    public User user(int id) {
        return users.get(id);
    }

    public User userByName(String name) {
        for (User u : users.values()) {
            if (u.username.equalsIgnoreCase(name)) {
                return u;
            }
        }
        return null;
    }

    public void notify(int userId, JSONObject n) {
        notifications(userId).add(n);
    }

    public List<JSONObject> notifications(int userId) {
        return notifications.computeIfAbsent(userId, k -> new ArrayList<>());
    }

    /** Keeps uploaded image bytes to serve at key: an image URL's path and first query pair, e.g. /attachment.php?attachmentid=7. */
    public synchronized void keepUpload(String key, byte[] bytes) {
        uploads.put(key, bytes);
    }

    /** Uploaded images by their key; else the files seeded data names: avatars (/image.php) and attachments (/attachment.php), beside seed.json. */
    private boolean serveImage(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String file = path.endsWith("/image.php") ? "avatar.png" : path.endsWith("/attachment.php") ? "attachment.png" : null;
        if (file == null) {
            return false;
        }
        String query = ex.getRequestURI().getRawQuery();
        byte[] bytes;
        synchronized (this) {
            bytes = uploads.get(path + "?" + (query == null ? "" : query.split("&")[0]));
        }
        // An avatar or attachment with nothing uploaded under its key always gets the one seeded
        // avatar.png or attachment.png, whatever id the query names, whereas a real forum serves
        // the image stored for that id.
        if (bytes == null) {
            InputStream in = ForumServer.class.getResourceAsStream("/forum-server/" + file);
            bytes = in != null ? in.readAllBytes() : Files.readAllBytes(new File("stubs/forum-server/data/" + file).toPath());
        }
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
        return true;
    }

    private void serve(HttpExchange ex) throws IOException {
        if (serveImage(ex)) {
            return;
        }
        String body;
        AccountArea.Client client = null;
        int status = 200;
        try {
            Map<String, String> query = new LinkedHashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), query);
            Map<String, String> params = new LinkedHashMap<>(query);
            Map<String, byte[]> files = new HashMap<>();
            parseBody(ex, params, files);
            String method = query.get("api_m");
            // A method naming an id (e.g. cms.content_42_edit) falls back to its "_%s_" handler.
            Handler h = method == null ? null : handlers.getOrDefault(method, handlers.get(method.replaceFirst("_\\d+_", "_%s_")));
            if (!ex.getRequestURI().getPath().endsWith("/api.php") || h == null) {
                status = 404;
                body = "no such method";
            } else {
                Object out;
                try {
                    client = area(AccountArea.class).check(method, query);
                    synchronized (this) {
                        out = h.handle(new Call(this, params, files, client));
                    }
                } catch (ApiError e) {
                    out = new JSONObject().put("response",
                            new JSONObject().put("errormessage", new JSONArray().put(e.getCode())));
                }
                body = String.valueOf(out);
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            body = String.valueOf(e);
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        if (client != null) {
            ex.getResponseHeaders().set("Authorization", AccountArea.md5(body + client.secret));
        }
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) {
            return;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(decode(k), decode(v));
        }
    }

    /** Query values come as the app's URIManager writes them (Uri.encode: a space is %20, a plus %2B): a bare '+' is a plus. */
    private static String decode(String s) {
        try {
            return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
        } catch (Exception e) {
            return s;
        }
    }

    private static void parseBody(HttpExchange ex, Map<String, String> params, Map<String, byte[]> files) throws IOException {
        byte[] data = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (data.length == 0) {
            return;
        }
        if (type == null || !type.startsWith("multipart/form-data")) {
            parseFormBody(new String(data, StandardCharsets.UTF_8), params);
            return;
        }
        byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(data, boundary, 0);
        while (pos >= 0) {
            int start = pos + boundary.length + 2;
            int next = indexOf(data, boundary, start);
            if (next < 0) {
                break;
            }
            int headerEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            String headers = new String(data, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(data, headerEnd + 4, next - 2);
            String name = headerValue(headers, "name");
            if (headerValue(headers, "filename") != null) {
                files.put(name, content);
                params.put(name, headerValue(headers, "filename"));
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    /** Form bodies: split on & and =, decoding each piece; '+' is a space here. */
    private static void parseFormBody(String raw, Map<String, String> into) {
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            try {
                into.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (Exception e) {
                into.put(pair, "");
            }
        }
    }

    private static String headerValue(String headers, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /** Runs the server until killed: arguments are the port and the 8-character API key. */
    public static void main(String[] args) throws Exception {
        ForumServer server = start(Integer.parseInt(args[0]), args[1]);
        System.out.println("Forum server at " + server.getUrl());
    }
}
