// Stand-in: the replacement for the maker's web API, served on 127.0.0.1 from state kept in memory.
package com.obbetix.lotoopico1.host;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths follow the server setting (system property app.server): /api/..., /sms/user/...,
 * /email/user/..., /alp/current_1d.alp, and object storage PUT/GET /&lt;bucket&gt;/&lt;key&gt;
 * (the avatar images live under /infomedia-image/). Answers use the envelope
 * {"Result":int,"Message":string,"Data":...}, 200 = success.
 * <p>
 * Accounts come from a data file (see accounts.json beside this file; main's second argument or
 * the system property app.server.data for start()) or from {@link #addAccount}. A request is
 * for the account of the "token" header: Login/ThirdLogin issue tokens, and a token the server has
 * never seen (the app's own local accounts send the token they store) gets an account on first use.
 */
public class ReplacementServer {

    private static final String[] THIRD_FIELDS = {"qqId", "weixinId", "weiboId", "twitterId", "faceboodId"};
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static ReplacementServer running;

    private final HttpServer http;
    private final SecureRandom random = new SecureRandom();
    private final List<Account> accounts = new ArrayList<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> songIds = new LinkedHashMap<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final Map<String, byte[]> objects = new HashMap<>();
    private final Map<String, String> objectTypes = new HashMap<>();
    private byte[] alp;
    private long alpModified;
    private int nextUserId = 100001;

    static class Account {
        final JsonObject info = new JsonObject();
        final List<JsonObject> devices = new ArrayList<>();
        final List<JsonObject> records = new ArrayList<>();
        final Set<String> songs = new LinkedHashSet<>();
        final Set<String> liked = new LinkedHashSet<>();
    }

    private ReplacementServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /**
     * Starts on 127.0.0.1 with an ephemeral port, once per JVM (class loader); later calls return
     * the running one. Points app.server at it unless that was set to another server.
     */
    public static synchronized ReplacementServer start() {
        if (running != null) {
            return running;
        }
        try {
            ReplacementServer server = new ReplacementServer(0);
            String data = System.getProperty("app.server.data");
            if (data != null) {
                server.load(Paths.get(data));
            }
            String current = System.getProperty("app.server");
            if (current == null || current.equals(System.getProperty("app.server.started"))) {
                System.setProperty("app.server", server.baseUrl());
                System.setProperty("app.server.started", server.baseUrl());
            }
            running = server;
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Arguments: [port (0 = any)] [data file]. Prints the base URL and serves until killed. */
    public static void main(String[] args) throws IOException {
        ReplacementServer server = new ReplacementServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 1) {
            server.load(Paths.get(args[1]));
        }
        System.out.println(server.baseUrl());
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    // ---- state for runs and tests ----

    /**
     * Reads a data file: {"accounts":[{"phone"|"email":..., "password": plain text, other
     * UserInfoBean fields..., "devices":[{name,macIdofAndroid,macId}]}], "alpFile": path}.
     * A relative alpFile is taken from the data file's folder.
     */
    public synchronized void load(Path file) throws IOException {
        JsonObject root = new JsonParser().parse(Files.readString(file)).getAsJsonObject();
        if (root.has("accounts")) {
            for (JsonElement element : root.getAsJsonArray("accounts")) {
                Account account = newAccount();
                for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
                    if (entry.getKey().equals("password")) {
                        account.info.addProperty("password", md5(entry.getValue().getAsString()));
                    } else if (entry.getKey().equals("devices")) {
                        for (JsonElement device : entry.getValue().getAsJsonArray()) {
                            account.devices.add(device.getAsJsonObject());
                        }
                    } else {
                        account.info.add(entry.getKey(), entry.getValue());
                    }
                }
            }
        }
        if (root.has("alpFile")) {
            Path alpFile = file.toAbsolutePath().getParent().resolve(root.get("alpFile").getAsString());
            alp = Files.readAllBytes(alpFile);
            alpModified = Files.getLastModifiedTime(alpFile).toMillis() / 1000 * 1000;
        }
    }

    /** Registers an account; a phoneOrEmail with "@" is an email. Returns its userId. */
    public synchronized String addAccount(String phoneOrEmail, String password) {
        if (byLogin(phoneOrEmail) != null) {
            throw new IllegalArgumentException("already registered: " + phoneOrEmail);
        }
        Account account = newAccount();
        account.info.addProperty(phoneOrEmail.contains("@") ? "email" : "phone", phoneOrEmail);
        account.info.addProperty("password", md5(password));
        return account.info.get("userId").getAsString();
    }

    public synchronized void addDevice(String phoneOrEmail, String name, String macIdofAndroid, String macId) {
        JsonObject device = new JsonObject();
        device.addProperty("name", name);
        device.addProperty("macIdofAndroid", macIdofAndroid);
        device.addProperty("macId", macId);
        byLogin(phoneOrEmail).devices.add(device);
    }

    /** The GPS assistance file served at /alp/current_1d.alp; its date becomes now. */
    public synchronized void setAlp(byte[] bytes) {
        alp = bytes.clone();
        alpModified = System.currentTimeMillis() / 1000 * 1000;
    }

    /** The last verification code issued for a phone or email, or null. */
    public synchronized String lastCode(String phoneOrEmail) {
        return codes.get(phoneOrEmail);
    }

    /** A copy of the account's UserInfoBean fields, or null when no account has that phone/email. */
    public synchronized JsonObject userInfo(String phoneOrEmail) {
        Account account = byLogin(phoneOrEmail);
        return account == null ? null : account.info.deepCopy();
    }

    /** A copy of the UserInfoBean fields of the account a token is for, or null. */
    public synchronized JsonObject userInfoForToken(String token) {
        Account account = sessions.get(token);
        return account == null ? null : account.info.deepCopy();
    }

    /** Feedback received so far: {userId, content, contact, createdAt}. */
    public synchronized List<JsonObject> feedback() {
        List<JsonObject> copy = new ArrayList<>();
        for (JsonObject item : feedback) {
            copy.add(item.deepCopy());
        }
        return copy;
    }

    /** Bytes stored by PUT /bucket/key (the avatar images are in bucket "infomedia-image"), or null. */
    public synchronized byte[] uploadedObject(String bucket, String key) {
        byte[] bytes = objects.get(bucket + "/" + key);
        return bytes == null ? null : bytes.clone();
    }

    /** Server ids of the songs the account of a token likes (LikeSong/UnlikeSong). */
    public synchronized Set<String> likedSongs(String token) {
        Account account = sessions.get(token);
        return account == null ? new LinkedHashSet<>() : new LinkedHashSet<>(account.liked);
    }

    /** Copies of the sport records (SetSportRecord) of the account of a token. */
    public synchronized List<JsonObject> sportRecords(String token) {
        List<JsonObject> copy = new ArrayList<>();
        Account account = sessions.get(token);
        for (JsonObject record : account == null ? new ArrayList<JsonObject>() : account.records) {
            copy.add(record.deepCopy());
        }
        return copy;
    }

    // ---- HTTP ----

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.startsWith("/api/")) {
                JsonObject answer = api(path.substring("/api/".length()), ex);
                reply(ex, answer == null ? 404 : 200, answer == null ? envelope(404, "no such endpoint", null) : answer);
            } else if (path.equals("/sms/user/SendCodePhone")) {
                reply(ex, 200, sendCode(query(ex).get("phone")));
            } else if (path.equals("/sms/user/CheckCodePhone")) {
                Map<String, String> q = query(ex);
                String code = codes.get(q.get("phone"));
                reply(ex, 200, code != null && md5(code).equals(q.get("codephone"))
                        ? envelope(200, "OK", null) : envelope(500, "wrong verification code", null));
            } else if (path.equals("/email/user/sendMail")) {
                reply(ex, 200, sendCode(query(ex).get("email")));
            } else if (path.equals("/email/user/checkMail")) {
                Map<String, String> q = query(ex);
                String code = codes.get(q.get("email"));
                reply(ex, 200, code != null && code.equals(q.get("code"))
                        ? envelope(200, "OK", null) : envelope(500, "wrong verification code", null));
            } else if (path.equals("/alp/current_1d.alp")) {
                alpFile(ex);
            } else {
                storedObject(ex, path);
            }
        } catch (RuntimeException e) {
            reply(ex, 200, envelope(400, "bad request: " + e, null));
        }
    }

    /** Answers an api call, or null for a name the app never calls. */
    private JsonObject api(String name, HttpExchange ex) throws IOException {
        final JsonObject body = ex.getRequestMethod().equals("POST")
                ? new JsonParser().parse(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject()
                : null;
        switch (name) {
            case "CheckPhone":
                return byField("phone", str(body, "phone")) == null ? envelope(200, "not registered", null) : envelope(500, "phone already registered", null);
            case "CheckEmail": {
                // The signed-in owner of an address (VerifyEmailFragment asks about its own) may use it.
                Account owner = byField("email", str(body, "email"));
                return owner == null || owner == sessions.get(ex.getRequestHeaders().getFirst("token"))
                        ? envelope(200, "not registered", null) : envelope(500, "email already registered", null);
            }
            case "Login": {
                Account account = byLogin(str(body, "user"));
                if (account == null) {
                    return envelope(500, "unknown user", null);
                }
                if (!str(body, "password").equals(str(account.info, "password"))) {
                    return envelope(500, "wrong password", null);
                }
                return envelope(200, "OK", session(account));
            }
            case "CheckThirdUser":
                return byField(thirdField(body), str(body, "thirdId")) == null ? envelope(200, "unknown third-party id", null) : envelope(500, "third-party id already bound", null);
            case "ThirdLogin": {
                Account account = byField(thirdField(body), str(body, "thirdId"));
                return account == null ? envelope(500, "unknown third-party id", null) : envelope(200, "OK", session(account));
            }
            case "ResetPasswd": {
                String phone = str(body, "phone");
                Account account = byLogin(phone);
                String code = codes.get(phone);
                if (account == null) {
                    return envelope(500, "unknown user", null);
                }
                if (code == null || !md5(code).equals(str(body, "codePhone"))) {
                    return envelope(500, "wrong verification code", null);
                }
                codes.remove(phone);
                return update(account, "password", new JsonPrimitive(str(body, "newPwd")));
            }
            default:
                break;
        }
        String token = ex.getRequestHeaders().getFirst("token");
        if (token == null || token.isEmpty()) {
            return envelope(401, "not logged in", null);
        }
        if (!sessions.containsKey(token)) {
            sessions.put(token, newAccount());
            System.out.println("[ReplacementServer] account " + sessions.get(token).info.get("userId").getAsString() + " made for a new token");
        }
        final Account me = sessions.get(token);
        switch (name) {
            case "GetUserInfo": {
                JsonObject data = me.info.deepCopy();
                data.add("devices", GSON.toJsonTree(me.devices));
                return envelope(200, "OK", data);
            }
            case "UpdNick":
                return update(me, "nick", body.get("nick"));
            case "UpdGender":
                return update(me, "gender", new JsonPrimitive(body.get("gender").getAsInt()));
            case "UpdBirthday":
                return update(me, "birthday", body.get("birthday"));
            case "UpdHeight":
                return update(me, "height", new JsonPrimitive(body.get("height").getAsFloat()));
            case "UpdWeight":
                return update(me, "weight", new JsonPrimitive(body.get("weight").getAsFloat()));
            case "UpdAvatar":
                return update(me, "avatar", body.get("avatar"));
            case "UpdPhone": {
                Account other = byField("phone", str(body, "newPhone"));
                if (other != null && other != me) {
                    return envelope(500, "phone already registered", null);
                }
                return update(me, "phone", body.get("newPhone"));
            }
            case "BindEmail": {
                Account other = byField("email", str(body, "email"));
                if (other != null && other != me) {
                    return envelope(500, "email already registered", null);
                }
                me.info.addProperty("emailCheckFlg", 1);
                return update(me, "email", body.get("email"));
            }
            case "BindThirdId": {
                Account other = byField(thirdField(body), str(body, "thirdId"));
                if (other != null && other != me) {
                    return envelope(500, "third-party id already bound", null);
                }
                return update(me, thirdField(body), body.get("thirdId"));
            }
            case "UnbindThirdId":
                return update(me, thirdField(body), new JsonPrimitive(""));
            case "UnbindDevice":
                me.devices.removeIf(d -> (body.has("macIdofAndroid") && body.get("macIdofAndroid").equals(d.get("macIdofAndroid")))
                        || (body.has("deviceId") && body.get("deviceId").equals(d.get("macId"))));
                return envelope(200, "OK", null);
            case "Feedback": {
                JsonObject item = new JsonObject();
                item.add("userId", me.info.get("userId"));
                item.addProperty("content", str(body, "content"));
                item.addProperty("contact", str(body, "contact"));
                item.addProperty("createdAt", now());
                feedback.add(item);
                return envelope(200, "OK", null);
            }
            case "CloseAccount":
                // An account made for a token on first use never got a password, so it can't check one.
                if (me.info.has("password") && !me.info.get("password").getAsString().equals(str(body, "password"))) {
                    return envelope(500, "wrong password", null);
                }
                accounts.remove(me);
                sessions.values().removeIf(a -> a == me);
                return envelope(200, "OK", null);
            case "UploadSong": {
                JsonArray data = new JsonArray();
                for (JsonElement songName : body.getAsJsonArray("picoSongName")) {
                    String id = songIds.get(songName.getAsString());
                    if (id == null) {
                        id = String.valueOf(songIds.size() + 1);
                        songIds.put(songName.getAsString(), id);
                    }
                    me.songs.add(id);
                    JsonObject entry = new JsonObject();
                    entry.add("picoSongName", songName);
                    entry.addProperty("picoSongId", id);
                    data.add(entry);
                }
                return envelope(200, "OK", data);
            }
            case "LikeSong":
            case "UnlikeSong": {
                String id = str(body, "picoSongId");
                if (!me.songs.contains(id)) {
                    return envelope(500, "unknown song", null);
                }
                if (name.equals("LikeSong")) {
                    me.liked.add(id);
                } else {
                    me.liked.remove(id);
                }
                return envelope(200, "OK", null);
            }
            case "SetSportRecord":
                return setSportRecord(me, body);
            case "GetSportRecord":
                return getSportRecord(me, query(ex));
            default:
                return null;
        }
    }

    /** Keeps one row per startTime, with every column of SportRecordBean. */
    private JsonObject setSportRecord(Account me, JsonObject body) {
        long startTime = body.get("startTime").getAsLong();
        JsonObject record = new JsonObject();
        record.addProperty("startTime", startTime);
        for (String column : new String[]{"endTime", "trackRatio", "duration", "totalStep", "totalDistance", "totalCalorie"}) {
            record.add(column, body.has(column) ? body.get(column) : new JsonPrimitive(0));
        }
        record.addProperty("tracks", body.has("tracks") ? body.get("tracks").getAsString() : "");
        JsonArray songs = new JsonArray();
        if (body.has("songs")) {
            for (JsonElement element : body.getAsJsonArray("songs")) {
                JsonObject song = new JsonObject();
                for (String column : new String[]{"name", "picoSongId", "time"}) {
                    String value = str(element.getAsJsonObject(), column);
                    song.addProperty(column, value == null ? "" : value);
                }
                songs.add(song);
            }
        }
        record.add("songs", songs);
        me.records.removeIf(r -> r.get("startTime").getAsLong() == startTime);
        me.records.add(record);
        return envelope(200, "OK", null);
    }

    /** Newest first, pageIndex from 1; songs as one object of parallel arrays name/picoSongId/time. */
    private JsonObject getSportRecord(Account me, Map<String, String> q) {
        int pageIndex = Integer.parseInt(q.get("pageIndex"));
        int pageSize = Integer.parseInt(q.get("pageSize"));
        List<JsonObject> sorted = new ArrayList<>(me.records);
        sorted.sort((a, b) -> Long.compare(b.get("startTime").getAsLong(), a.get("startTime").getAsLong()));
        JsonArray data = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i >= 0 && i < sorted.size() && i < pageIndex * pageSize; i++) {
            JsonObject record = sorted.get(i).deepCopy();
            JsonObject columns = new JsonObject();
            for (String column : new String[]{"name", "picoSongId", "time"}) {
                JsonArray values = new JsonArray();
                for (JsonElement song : record.getAsJsonArray("songs")) {
                    values.add(song.getAsJsonObject().get(column));
                }
                columns.add(column, values);
            }
            JsonArray songs = new JsonArray();
            songs.add(columns);
            record.add("songs", songs);
            data.add(record);
        }
        return envelope(200, "OK", data);
    }

    private JsonObject sendCode(String phoneOrEmail) {
        if (phoneOrEmail == null || phoneOrEmail.isEmpty()) {
            return envelope(400, "no address", null);
        }
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phoneOrEmail, code);
        System.out.println("[ReplacementServer] verification code for " + phoneOrEmail + ": " + code);
        return envelope(200, "OK", null);
    }

    /** GET/HEAD of the GPS assistance file; its date goes out as Last-Modified. */
    private void alpFile(HttpExchange ex) throws IOException {
        if (alp == null) {
            ex.sendResponseHeaders(404, -1);
            ex.close();
            return;
        }
        ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
        ex.getResponseHeaders().set("Last-Modified",
                DateTimeFormatter.RFC_1123_DATE_TIME.format(Instant.ofEpochMilli(alpModified).atOffset(ZoneOffset.UTC)));
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.sendResponseHeaders(200, -1);
            ex.close();
            return;
        }
        send(ex, 200, alp);
    }

    /** Object storage, path style: PUT stores /bucket/key, GET returns it. */
    private void storedObject(HttpExchange ex, String path) throws IOException {
        String key = path.substring(1);
        if (ex.getRequestMethod().equals("PUT") && key.indexOf('/') > 0) {
            byte[] bytes = ex.getRequestBody().readAllBytes();
            objects.put(key, bytes);
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            objectTypes.put(key, type == null ? "application/octet-stream" : type);
            ex.getResponseHeaders().set("ETag", "\"" + md5(bytes).toUpperCase() + "\"");
            ex.sendResponseHeaders(200, -1);
            ex.close();
        } else if (ex.getRequestMethod().equals("GET") && objects.containsKey(key)) {
            ex.getResponseHeaders().set("Content-Type", objectTypes.get(key));
            send(ex, 200, objects.get(key));
        } else {
            ex.sendResponseHeaders(404, -1);
            ex.close();
        }
    }

    // ---- helpers ----

    private Account newAccount() {
        Account account = new Account();
        String userId = String.valueOf(nextUserId++);
        account.info.addProperty("userId", userId);
        account.info.addProperty("id", userId);
        account.info.addProperty("gender", 0);
        account.info.addProperty("emailCheckFlg", 0);
        account.info.addProperty("createdAt", now());
        account.info.addProperty("updatedAt", now());
        accounts.add(account);
        return account;
    }

    private JsonObject session(Account account) {
        byte[] bytes = new byte[48];
        random.nextBytes(bytes);
        String token = Base64.getEncoder().encodeToString(bytes);
        sessions.put(token, account);
        JsonObject data = new JsonObject();
        data.addProperty("token", token);
        data.add("userInfo", account.info.deepCopy());
        return data;
    }

    private JsonObject update(Account account, String field, JsonElement value) {
        account.info.add(field, value);
        account.info.addProperty("updatedAt", now());
        return envelope(200, "OK", null);
    }

    private Account byLogin(String user) {
        Account account = byField("phone", user);
        return account != null ? account : byField("email", user);
    }

    private Account byField(String field, String value) {
        if (value == null || value.isEmpty()) {
            return null;
        }
        for (Account account : accounts) {
            if (value.equals(str(account.info, field))) {
                return account;
            }
        }
        return null;
    }

    private static String thirdField(JsonObject body) {
        return THIRD_FIELDS[body.get("type").getAsInt()];
    }

    private static String str(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> query(HttpExchange ex) {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    // The app appends values unencoded, so a '+' is itself.
                    q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1).replace("+", "%2B"), StandardCharsets.UTF_8));
                }
            }
        }
        return q;
    }

    private static JsonObject envelope(int result, String message, JsonElement data) {
        JsonObject envelope = new JsonObject();
        envelope.addProperty("Result", result);
        envelope.addProperty("Message", message);
        if (data != null) {
            envelope.add("Data", data);
        }
        return envelope;
    }

    private static void reply(HttpExchange ex, int status, JsonObject answer) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, status, GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String md5(String text) {
        return md5(text.getBytes(StandardCharsets.UTF_8));
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
