// Stand-in for the app's own HTTP API server (the paths of AeroApi and BandApi), for the start command and the
// tests: accounts, verification codes, lists, scores, profiles, sound records and uploads kept in memory, lists
// and placeholder files from stubs/server/data.json and stubs/server/files. Answers in the BaseBean envelope.
package stubs.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

public class ApiServer {
    private static final Path ROOT = Paths.get("stubs", "server");
    private static final String[] URL_FIELDS = {"url", "dtx", "fileUrl", "img_url", "bg_url", "path", "cover", "record_source_url", "head_uri"};
    private static final int REGISTER = 100, UPDATE = 111;

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final JsonObject data;
    private final HttpServer http;
    private final Map<String, String> codes = new ConcurrentHashMap<>();      // target as sent -> code
    private final Map<String, String> zones = new ConcurrentHashMap<>();      // phone -> zone code it was sent with
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();  // email or phone -> account
    private final Map<Integer, Account> byId = new ConcurrentHashMap<>();
    private final Map<String, byte[]> uploads = new ConcurrentHashMap<>();
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "api-stand-in");
        t.setDaemon(true);
        return t;
    });
    private int nextId = 1000;

    private static class Account {
        int id;
        String email = "", phone = "", passwd, username = "", desc = "", headUri = "", token;
        final Map<Integer, Integer> scores = new HashMap<>();   // drum item id -> best score
        final List<JsonObject> records = new ArrayList<>();
    }

    private static class Reply extends Exception {
        private static final long serialVersionUID = 1L;
        final int status;
        Reply(int status, String message) { super(message); this.status = status; }
    }

    private ApiServer(int port) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(ROOT.resolve("data.json")), StandardCharsets.UTF_8)).getAsJsonObject();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        http.start();
    }

    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new IllegalStateException("API stand-in cannot start: " + e, e);
        }
    }

    public String baseUrl() { return "http://127.0.0.1:" + http.getAddress().getPort() + "/"; }

    /** The last verification code issued for an email, a phone number, or zone code + phone number; null if none. */
    public String codeFor(String target) {
        String code = codes.get(target);
        if (code != null) return code;
        for (Map.Entry<String, String> z : zones.entrySet())
            if ((z.getValue() + z.getKey()).equals(target)) return codes.get(z.getKey());
        return null;
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().replaceAll("^/+", "");
        try {
            byte[] body = readAll(ex.getRequestBody());
            if (path.startsWith("files/") || path.startsWith("upload/")) {
                serveFile(ex, path);
                return;
            }
            if (!path.endsWith("/")) path += "/";
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            JsonObject in = "POST".equals(ex.getRequestMethod()) && !path.equals("aero_api/oss/object/single_upload/")
                    ? JsonParser.parseString(body.length == 0 ? "{}" : new String(body, StandardCharsets.UTF_8)).getAsJsonObject()
                    : new JsonObject();
            send(ex, 200, envelope(0, "success", route(path, in, query, ex, body)));
        } catch (Reply r) {
            send(ex, r.status == 404 ? 404 : 200, envelope(r.status, r.getMessage(), null));
        } catch (RuntimeException e) {
            send(ex, 400, envelope(400, "bad request: " + e, null));
        }
    }

    private JsonElement route(String path, JsonObject in, Map<String, String> q, HttpExchange ex, byte[] body) throws Reply {
        switch (path) {
            case "aero_api/user/email_verify_code/": return issueCode(str(in, "target"), "", in);
            case "aero_api/user/phone_verify_code/": return issueCode(str(in, "target"), str(in, "zone_code"), in);
            case "aero_api/user/email_register/": return register(str(in, "email"), "", in);
            case "aero_api/user/phone_register/": return register("", str(in, "phone"), in);
            case "aero_api/user/email_passwd_login/": return login(str(in, "email"), str(in, "passwd"));
            case "aero_api/user/phone_passwd_login/": return login(str(in, "phone"), str(in, "passwd"));
            case "aero_api/user/update_passwd/email_verifycode/":
            case "aero_api/user/update_passwd/phone_verifycode/": {
                Account a = accounts.get(str(in, "target"));
                if (a == null) throw new Reply(1001, "unknown user");
                useCode(str(in, "target"), str(in, "verify_code"));
                a.passwd = password(str(in, "new_passwd"));
                return new JsonObject();
            }
            case "aero_api/drum/pull_drum_dtx_item/": {
                JsonObject out = page("drums", x -> true, num(in, "count"), num(in, "offset"), "items");
                out.remove("has_more");
                return out;
            }
            case "aero_api/drum/pull_drum_item_ext/": {
                JsonObject out = page("songs", x -> true, num(in, "count"), num(in, "offset"), "items");
                Account a = byId.get(num(in, "user_id"));
                for (JsonElement e : out.getAsJsonArray("items")) {
                    JsonObject s = e.getAsJsonObject();
                    s.addProperty("max_score", a == null ? 0 : a.scores.getOrDefault(s.get("sid").getAsInt(), 0));
                }
                return out;
            }
            case "aero_api/media/pull_by_tag/": {
                List<Integer> tags = new ArrayList<>();
                if (in.has("tag_id")) for (JsonElement t : in.getAsJsonArray("tag_id")) tags.add(t.getAsInt());
                JsonObject out = page("videos", v -> tags.contains(v.get("tag_id").getAsInt()), num(in, "count"), num(in, "offset"), "videos");
                out.addProperty("type", num(in, "type"));
                return out;
            }
            case "aero_api/media/pull_video_by_tag_or_language/": {
                String lang = q.getOrDefault("language", "");
                return page("videos", v -> lang.equals(v.get("language").getAsString()), intOf(q.get("count")), intOf(q.get("offset")), "videos");
            }
            case "aero_api/media/pull_items/": {
                JsonObject out = page("master_songs", x -> true, num(in, "count"), num(in, "offset"), "songs");
                out.addProperty("HasMore", out.get("has_more").getAsBoolean());
                out.addProperty("type", num(in, "type"));
                return out;
            }
            case "aero_api/app/package/get_version_v2/": {
                for (JsonElement e : data.getAsJsonArray("versions")) {
                    JsonObject v = e.getAsJsonObject();
                    if (v.get("app_id").getAsString().equals(str(in, "app_id")) && v.get("os_type").getAsInt() == num(in, "os_type")) {
                        JsonObject out = withUrls(v);
                        out.addProperty("sid", v.get("os_type").getAsInt());
                        out.addProperty("deleted_at", "");
                        return out;
                    }
                }
                throw new Reply(1004, "no version for " + str(in, "app_id") + " os_type " + num(in, "os_type"));
            }
            case "aero_api/oss/object/single_upload/": {
                String[] file = multipartFile(ex.getRequestHeaders().getFirst("Content-Type"), body);
                String name = "upload/" + UUID.randomUUID() + ".jpg";
                uploads.put(name, file[1].getBytes(StandardCharsets.ISO_8859_1));
                JsonObject ids = new JsonObject();
                ids.addProperty(file[0], baseUrl() + name);
                JsonObject out = new JsonObject();
                out.add("objects_id", ids);
                out.addProperty("miss", 0);
                return out;
            }
            case "aero_api/user/update_user_profile/": {
                Account a = user(num(in, "user_id"));
                // the app sends "" for a field it does not change
                if (!str(in, "user_name").isEmpty()) a.username = str(in, "user_name");
                if (!str(in, "desc").isEmpty()) a.desc = str(in, "desc");
                if (!str(in, "head_uri").isEmpty()) a.headUri = str(in, "head_uri");
                JsonObject out = new JsonObject();
                out.addProperty("user_name", a.username);
                out.addProperty("desc", a.desc);
                out.addProperty("head_uri", a.headUri);
                return out;
            }
            case "aero_api/drum/get_user_sound_record_list/": {
                Account a = user(intOf(q.get("user_id")));
                JsonArray list = new JsonArray();
                int from = intOf(q.get("offset")), count = intOf(q.get("count"));
                for (int i = from; i < a.records.size() && i < from + count; i++) list.add(withUrls(a.records.get(i)));
                JsonObject out = new JsonObject();
                out.add("records", list);
                return out;
            }
            case "aero_api/drum/delete_user_sound_record/": {
                Account a = user(num(in, "user_id"));
                if (!a.records.removeIf(r -> r.get("record_id").getAsString().equals(str(in, "record_id"))))
                    throw new Reply(1005, "no record " + str(in, "record_id"));
                return new JsonObject();
            }
            case "aero_api/drum/update_max_score/": {
                Account a = user(num(in, "user_id"));
                a.scores.merge(num(in, "drum_id"), num(in, "new_score"), Math::max);
                return new JsonObject();
            }
            default:
                throw new Reply(404, "no such path: " + path);
        }
    }

    private JsonElement issueCode(String target, String zone, JsonObject in) throws Reply {
        if (target.isEmpty()) throw new Reply(1002, "target missing");
        int use = num(in, "use_type");
        if (use == REGISTER && accounts.containsKey(target)) throw new Reply(1003, "already registered");
        if (use == UPDATE && !accounts.containsKey(target)) throw new Reply(1001, "unknown user");
        int length = num(in, "length") > 0 ? num(in, "length") : 6;
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < length; i++) code.append(random.nextInt(10));
        codes.put(target, code.toString());
        if (!zone.isEmpty()) zones.put(target, zone);
        System.out.println("[api stand-in] verification code for " + zone + (zone.isEmpty() ? "" : " ") + target + ": " + code);
        return new JsonObject();
    }

    private void useCode(String target, String code) throws Reply {
        if (code.isEmpty() || !code.equals(codes.get(target))) throw new Reply(1006, "wrong verification code");
        codes.remove(target);
    }

    private JsonElement register(String email, String phone, JsonObject in) throws Reply {
        String key = email.isEmpty() ? phone : email;
        if (key.isEmpty()) throw new Reply(1002, "email or phone missing");
        if (accounts.containsKey(key)) throw new Reply(1003, "already registered");
        if (str(in, "passwd").isEmpty()) throw new Reply(1007, "password missing");
        useCode(key, str(in, "verify_code"));
        Account a = new Account();
        synchronized (this) { a.id = nextId++; }
        a.email = email;
        a.phone = phone;
        a.passwd = password(str(in, "passwd"));
        a.username = key;
        a.headUri = "/files/img/cover.png";
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        int sid = 1;
        for (JsonElement e : data.getAsJsonArray("records")) {
            JsonObject r = e.getAsJsonObject().deepCopy();
            r.addProperty("sid", a.id * 100 + sid++);
            r.addProperty("user_id", a.id);
            r.addProperty("created_at", now);
            r.addProperty("updated_at", now);
            a.records.add(r);
        }
        accounts.put(key, a);
        byId.put(a.id, a);
        return new JsonObject();
    }

    private JsonElement login(String key, String passwd) throws Reply {
        Account a = accounts.get(key);
        if (a == null) throw new Reply(1001, "unknown user");
        if (!a.passwd.equals(password(passwd))) throw new Reply(1008, "wrong password");
        a.token = UUID.randomUUID().toString();
        JsonObject u = new JsonObject();
        u.addProperty("user_id", a.id);
        u.addProperty("username", a.username);
        u.addProperty("phone", a.phone);
        u.addProperty("email", a.email);
        u.addProperty("head_uri", a.headUri);
        u.addProperty("description", a.desc);
        u.addProperty("token", a.token);
        return withUrls(u);
    }

    private Account user(int id) throws Reply {
        Account a = byId.get(id);
        if (a == null) throw new Reply(1001, "unknown user");
        return a;
    }

    /** Passwords are kept only as an unsalted SHA-256 digest, enough for a stand-in. */
    private static String password(String p) {
        try {
            byte[] d = java.security.MessageDigest.getInstance("SHA-256").digest(p.getBytes(StandardCharsets.UTF_8));
            return java.util.Base64.getEncoder().encodeToString(d);
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private JsonObject page(String list, Predicate<JsonObject> keep, int count, int offset, String field) {
        JsonArray all = new JsonArray(), items = new JsonArray();
        for (JsonElement e : data.getAsJsonArray(list)) if (keep.test(e.getAsJsonObject())) all.add(e);
        for (int i = Math.max(offset, 0); i < all.size() && i < offset + count; i++) items.add(withUrls(all.get(i).getAsJsonObject()));
        JsonObject out = new JsonObject();
        out.add(field, items);
        out.addProperty("total", all.size());
        out.addProperty("has_more", offset + count < all.size());
        return out;
    }

    /** A copy with every path "/x" in a URL field turned into this server's base URL + "x". */
    private JsonObject withUrls(JsonObject o) {
        JsonObject c = o.deepCopy();
        for (String f : URL_FIELDS)
            if (c.has(f) && c.get(f).getAsString().startsWith("/")) c.addProperty(f, baseUrl() + c.get(f).getAsString().substring(1));
        return c;
    }

    /** Returns {file name, file bytes as ISO-8859-1} of the first part of a multipart/form-data body that has a file name. */
    private static String[] multipartFile(String contentType, byte[] body) throws Reply {
        if (contentType == null || !contentType.contains("boundary=")) throw new Reply(1009, "multipart body expected");
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).replace("\"", "").trim();
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
            int end = part.indexOf("\r\n\r\n");
            if (end < 0) continue;
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("filename=\"([^\"]*)\"").matcher(part.substring(0, end));
            if (!m.find()) continue;
            String content = part.substring(end + 4);
            return new String[]{m.group(1), content.endsWith("\r\n") ? content.substring(0, content.length() - 2) : content};
        }
        throw new Reply(1009, "no file in upload");
    }

    private void serveFile(HttpExchange ex, String path) throws IOException {
        byte[] bytes = uploads.get(path);
        Path file = ROOT.resolve(path).normalize();
        if (bytes == null && file.startsWith(ROOT.resolve("files")) && Files.isRegularFile(file)) bytes = Files.readAllBytes(file);
        if (bytes == null) {
            send(ex, 404, envelope(404, "no such file: " + path, null));
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private JsonObject envelope(int status, String message, JsonElement payload) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", message);
        o.addProperty("prompt", message);
        if (payload != null) o.add("data", payload);
        return o;
    }

    private void send(HttpExchange ex, int code, JsonObject o) throws IOException {
        byte[] bytes = gson.toJson(o).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw != null)
            for (String kv : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
            }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (java.io.UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String str(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : ""; }

    private static int num(JsonObject o, String k) { return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsInt() : 0; }

    private static int intOf(String s) { return s == null || s.isEmpty() ? 0 : Integer.parseInt(s); }
}
