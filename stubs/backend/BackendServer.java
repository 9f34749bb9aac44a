/*
 * Stand-in for the app's backend (https://api.example/platform/h5/) and the version-check
 * service, which cannot be had here. A plain JDK HTTP server on 127.0.0.1 that answers every
 * path the app calls, in the {"code","msg","data"} envelope, on data it keeps in memory and
 * seeds from seed.json. Start it alone with:
 *   mvn -B -q compile exec:java -Dexec.mainClass=backend.BackendServer -Dexec.args="8080 stubs/backend/seed.json"
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BiConsumer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class BackendServer {
    public static final String API = "/platform/h5/";
    public static final String PGYER = "/pgyer/";

    /** Told of each room's IM group when the server starts, as the backend creates them: (group id, owner's user id). */
    public static final List<BiConsumer<String, String>> GROUPS = new CopyOnWriteArrayList<>();

    /** Receives the IM group notices that the real backend pushes: (group id, JSON). */
    public static final List<BiConsumer<String, String>> NOTICES = new CopyOnWriteArrayList<>();

    /** Receives the custom messages that the real backend sends to an IM group: (group id, description); "CLOSE" ends a live. */
    public static final List<BiConsumer<String, String>> MESSAGES = new CopyOnWriteArrayList<>();

    private final HttpServer http;
    private final File seedFile;
    private JsonObject seed;
    private final SecureRandom random = new SecureRandom();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, JsonObject> usersByPhone = new LinkedHashMap<>();
    private final Map<String, JsonObject> sessions = new HashMap<>();
    private final Map<Long, JsonObject> rooms = new LinkedHashMap<>();
    private final Map<Long, Set<Long>> subscriptions = new HashMap<>();
    private final Map<Long, JsonArray> admins = new HashMap<>();
    private final Map<Long, Set<Long>> enrolled = new HashMap<>();
    private final Map<Long, Set<Long>> marquee = new HashMap<>();
    private final Map<Long, List<JsonObject>> gifts = new HashMap<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private long nextId = 1000;
    private final Set<Long> drawn = new HashSet<>();
    private final java.util.concurrent.ScheduledExecutorService timer = java.util.concurrent.Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "backend-timer");
        t.setDaemon(true);
        return t;
    });
    /** Calls that answer a server error (code 500) instead of their data, to try the app's error paths. */
    public final Set<String> failing = java.util.concurrent.ConcurrentHashMap.newKeySet();
    /** How long each call waits before it is answered, to try the app with a slow server. */
    public volatile long delayMs;

    public BackendServer(int port, File seedFile) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(java.util.concurrent.Executors.newCachedThreadPool());
        this.seedFile = seedFile.getAbsoluteFile();
        reset();
    }

    /** Forgets everything that was done and answers from the seed file again. */
    public synchronized void reset() throws IOException {
        String base = "http://127.0.0.1:" + http.getAddress().getPort();
        seed = JsonParser.parseString(new String(Files.readAllBytes(seedFile.toPath()), StandardCharsets.UTF_8)
                .replace("{base}", base)).getAsJsonObject();
        File seedDir = seedFile.getParentFile();
        for (Map<?, ?> m : List.of(codes, usersByPhone, sessions, rooms, subscriptions, admins, enrolled, marquee, gifts, files)) {
            m.clear();
        }
        drawn.clear();
        for (JsonElement u : seed.getAsJsonArray("users")) {
            usersByPhone.put(u.getAsJsonObject().get("userPhone").getAsString(), u.getAsJsonObject().deepCopy());
        }
        for (JsonElement r : seed.getAsJsonArray("rooms")) {
            JsonObject room = r.getAsJsonObject().deepCopy();
            rooms.put(room.get("id").getAsLong(), room);
            admins.put(room.get("id").getAsLong(), room.has("admins") ? room.getAsJsonArray("admins") : new JsonArray());
        }
        files.put(seed.get("bundle").getAsString(), zip(new File(seedDir, "dist")));
        for (File f : new File(seedDir, "files").listFiles()) {
            files.put(f.getName(), Files.readAllBytes(f.toPath()));
        }
    }

    /** The socket endpoint that pages connect to. */
    public SocketServer socket;

    public static BackendServer start(int port, File seedFile) throws IOException {
        BackendServer server = new BackendServer(port, seedFile);
        server.socket = new SocketServer(port == 0 ? 0 : port + 1);
        server.http.start();
        for (JsonObject room : server.rooms.values()) {
            if (room.has("roomNo")) {
                for (BiConsumer<String, String> c : GROUPS) c.accept(room.get("roomNo").getAsString(), room.get("performUserId").getAsString());
            }
        }
        server.log("backend on " + server.apiBase() + ", socket on " + server.socket.url());
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/backend/seed.json"));
    }

    public String apiBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + API;
    }

    public String pgyerBase() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + PGYER;
    }

    public void stop() {
        timer.shutdownNow();
        http.stop(0);
    }

    /** The data the server answers from, as seeded; changes take effect on the next call. */
    public JsonObject seed() {
        return seed;
    }

    /** The server's log, where the SMS codes are printed. */
    public List<String> log() {
        return log;
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[backend] " + line);
    }

    private void handle(HttpExchange ex) throws IOException {
        if (delayMs > 0 && ex.getRequestURI().getPath().startsWith(API)) {
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        synchronized (this) {
            answer(ex);
        }
    }

    private void answer(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.startsWith(API + "anon/file/downloadFile")) {
                log("request " + path);
            }
            byte[] body = readAll(ex.getRequestBody());
            if (!path.startsWith(API)) {
                log("request " + path);
            }
            if (path.startsWith(API + "anon/file/downloadFile")) {
                send(ex, files.get(query(ex, "filePath")), "application/zip");
            } else if (path.startsWith("/live/")) {
                String roomNo = path.substring("/live/".length()).replace(".flv", "");
                boolean live = false;
                for (JsonObject room : rooms.values()) {
                    live |= room.has("roomNo") && room.get("roomNo").getAsString().equals(roomNo) && room.get("directBroadcastingStatus").getAsInt() == 1;
                }
                // A live room's stream answers with an empty body and status 200; any other room
                // gets a 404. Only whether the room is live is imitated: a real live FLV stream
                // would carry video data.
                send(ex, live ? new byte[0] : null, "video/x-flv");
            } else if (path.startsWith("/files/")) {
                send(ex, files.get(path.substring("/files/".length())), "application/octet-stream");
            } else if (path.equals(PGYER + "app/check")) {
                JsonObject data = new JsonObject();
                data.addProperty("buildVersion", seed.get("buildVersion").getAsString());
                String apk = "gbyx-" + seed.get("buildVersion").getAsString() + ".apk";
                // The offered download is just the text "apk" followed by the seeded buildVersion,
                // not an installable package. The version check always reports that seeded version
                // as the newest build.
                files.putIfAbsent(apk, ("apk " + seed.get("buildVersion").getAsString()).getBytes(StandardCharsets.UTF_8));
                data.addProperty("downloadURL", "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + apk);
                JsonObject reply = new JsonObject();
                reply.addProperty("code", 0);
                reply.addProperty("message", "");
                reply.add("data", data);
                send(ex, reply.toString().getBytes(StandardCharsets.UTF_8), "application/json");
            } else if (path.startsWith(API)) {
                String call = path.substring(API.length());
                log("call " + call);
                Request request = new Request(ex, body);
                JsonObject user = sessions.get(ex.getRequestHeaders().getFirst("X-Access-Token"));
                JsonObject reply;
                if (request.badSign) {
                    reply = envelope(403, "签名错误", JsonNull.INSTANCE);
                } else if (failing.contains(call)) {
                    reply = envelope(500, "服务器繁忙", JsonNull.INSTANCE);
                } else if (!call.startsWith("anon/") && user == null) {
                    reply = envelope(401, "登录已失效，请重新登录", JsonNull.INSTANCE);
                } else if (call.equals("anon/file/uploadOssFile") || call.equals("anon/file/encryptUploadFile")) {
                    reply = envelope(200, "操作成功", upload(request));
                } else if (call.equals("anon/file/encryptDownloadFile")) {
                    send(ex, files.get(str(request.params, "filePath")), "application/octet-stream");
                    return;
                } else {
                    try {
                        reply = envelope(200, "操作成功", api(call, request.params, user));
                    } catch (Refused r) {
                        reply = envelope(500, r.getMessage(), JsonNull.INSTANCE);
                    } catch (Unknown u) {
                        reply = envelope(404, u.getMessage(), JsonNull.INSTANCE);
                        reply.addProperty("message", u.getMessage());
                        byte[] text = reply.toString().getBytes(StandardCharsets.UTF_8);
                        ex.getResponseHeaders().set("Content-Type", "application/json");
                        ex.sendResponseHeaders(404, text.length);
                        try (OutputStream out = ex.getResponseBody()) {
                            out.write(text);
                        }
                        return;
                    }
                }
                String text = reply.toString();
                send(ex, (request.encrypted ? Crypto.encrypt(text) : text).getBytes(StandardCharsets.UTF_8), "application/json");
            } else {
                send(ex, null, null);
            }
        } catch (RuntimeException e) {
            log("error " + e);
            send(ex, envelope(500, String.valueOf(e.getMessage()), JsonNull.INSTANCE).toString().getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private JsonElement api(String call, JsonObject p, JsonObject user) {
        switch (call) {
            case "anon/smsLog/sendSms": {
                String phone = str(p, "phone");
                if (phone == null || !phone.matches("\\d{11}")) throw new Refused("手机号格式错误");
                String code = String.format("%04d", random.nextInt(10000));
                codes.put(phone, code);
                log("SMS code for " + phone + ": " + code);
                return JsonNull.INSTANCE;
            }
            case "anon/role/getRegisterRole": {
                JsonElement roles = seed.getAsJsonObject("roles").get(String.valueOf(p.get("userType").getAsInt()));
                return roles == null ? new JsonArray() : roles;
            }
            case "anon/user/doRegister": {
                String phone = str(p, "userPhone");
                useCode(phone, str(p, "verificationCode"));
                if (usersByPhone.containsKey(phone)) throw new Refused("该手机号已注册");
                JsonObject u = new JsonObject();
                u.addProperty("id", nextId++);
                u.addProperty("userPhone", phone);
                u.addProperty("nickName", str(p, "nickName"));
                u.addProperty("password", str(p, "password"));
                u.addProperty("headImgSrc", "");
                u.add("roleSet", p.get("roleSet"));
                u.addProperty("beans", seed.get("newUserBeans").getAsInt());
                u.addProperty("realNameStatus", 1);
                usersByPhone.put(phone, u);
                return JsonNull.INSTANCE;
            }
            case "anon/user/doLogin": {
                String phone = str(p, "userPhone");
                JsonObject u = usersByPhone.get(phone);
                if (str(p, "password") != null) {
                    if (u == null || !str(p, "password").equals(str(u, "password"))) throw new Refused("账号或密码错误");
                } else {
                    useCode(phone, str(p, "verificationCode"));
                    if (u == null) throw new Refused("该手机号未注册");
                }
                String token = UUID.randomUUID().toString();
                sessions.put(token, u);
                JsonObject out = publicUser(u);
                out.addProperty("token", token);
                return out;
            }
            case "anon/user/forgetPassword": {
                String phone = str(p, "userPhone");
                useCode(phone, str(p, "verificationCode"));
                JsonObject u = usersByPhone.get(phone);
                if (u == null) throw new Refused("该手机号未注册");
                u.addProperty("password", str(p, "password"));
                return JsonNull.INSTANCE;
            }
            case "user/getCurrent":
                return publicUser(user);
            case "user/checkRealName": {
                JsonObject out = new JsonObject();
                boolean pass = user.get("realNameStatus").getAsInt() == 1;
                out.addProperty("pass", pass);
                out.addProperty("message", pass ? "" : "请先完成实名认证");
                return out;
            }
            case "jxUserBeansLog/getAccountInfo": {
                JsonObject out = new JsonObject();
                out.addProperty("beansCount", user.get("beans").getAsInt());
                out.addProperty("moneyCount", 0);
                return out;
            }
            case "anon/homePageLayout/findHomePage":
                return seed.get("homePage");
            case "anon/homePageLayout/findLiveHomePage":
                return seed.get("liveHomePage");
            case "anon/jxSettledMessage/findNewSettledMessage":
                return seed.get("newSettled");
            case "anon/pcExpert/indexData":
                return seed.get("expert");
            case "anon/jxMaterial/home/latest/published":
                return seed.get("ziliao");
            case "anon/file/getMobileFileBag": {
                JsonObject out = new JsonObject();
                out.addProperty("configName", seed.get("bundle").getAsString());
                return out;
            }
            case "anon/jxDirectBroadcastingRoom/liveIndexList": {
                JsonObject out = new JsonObject();
                String[] lists = {"upcomingList", "comingList", "finishList"};
                for (String l : lists) out.add(l, new JsonArray());
                out.add("comingCategoryList", new JsonArray());
                out.add("finishCategoryList", new JsonArray());
                for (JsonObject room : rooms.values()) {
                    out.getAsJsonArray(lists[room.get("directBroadcastingStatus").getAsInt()]).add(room);
                }
                JsonArray subs = new JsonArray();
                if (user != null) subscriptions.getOrDefault(id(user), new HashSet<>()).forEach(subs::add);
                out.add("subscribeRoomIds", subs);
                return out;
            }
            case "pcDirectBroadcastingSubscribe/add":
                subscriptions.computeIfAbsent(id(user), k -> new HashSet<>()).add(room(p, "roomId").get("id").getAsLong());
                return JsonNull.INSTANCE;
            case "pcDirectBroadcastingSubscribe/del":
                subscriptions.computeIfAbsent(id(user), k -> new HashSet<>()).remove(room(p, "roomId").get("id").getAsLong());
                return JsonNull.INSTANCE;
            case "anon/jxDirectBroadcastingRoom/info": {
                JsonObject room = room(p, "id").deepCopy();
                room.remove("admins");
                room.remove("history");
                room.addProperty("applyFlag", user != null && marquee.getOrDefault(room.get("id").getAsLong(), new HashSet<>()).contains(id(user)) ? "1" : "0");
                return room;
            }
            case "anon/jxDirectBroadcastingRoom/findById": {
                JsonObject room = room(p, "id");
                JsonObject out = new JsonObject();
                out.add("playNum", room.get("playNum"));
                out.add("playBackNum", room.get("playBackNum"));
                return out;
            }
            case "anon/jxVideoHistoryLog/findList": {
                JsonObject room = room(p, "roomId");
                JsonObject out = new JsonObject();
                out.add("historyLogList", room.has("history") ? room.get("history") : new JsonArray());
                out.add("playBackNum", room.get("playBackNum"));
                return out;
            }
            case "jxRoomMember/findList":
                return admins.get(room(p, "roomId").get("id").getAsLong());
            case "jxRoomMember/save": {
                JsonObject room = room(p, "roomId");
                long userId = Long.parseLong(str(p, "userId"));
                JsonObject member = userById(userId);
                JsonArray list = admins.get(room.get("id").getAsLong());
                for (JsonElement a : list) {
                    if (a.getAsJsonObject().get("userId").getAsLong() == userId) throw new Refused("该用户已是管理员");
                }
                JsonObject a = new JsonObject();
                a.addProperty("id", nextId++);
                a.addProperty("userId", userId);
                a.addProperty("nickName", str(member, "nickName"));
                a.addProperty("headImg", str(member, "headImgSrc"));
                a.addProperty("authority", str(p, "authority"));
                list.add(a);
                notice(room, 6, adminChange(userId, true));
                return JsonNull.INSTANCE;
            }
            case "jxRoomMember/delete": {
                JsonObject room = room(p, "roomId");
                JsonArray list = admins.get(room.get("id").getAsLong());
                for (JsonElement idElement : p.getAsJsonArray("ids")) {
                    for (int i = list.size() - 1; i >= 0; i--) {
                        JsonObject a = list.get(i).getAsJsonObject();
                        if (a.get("id").getAsLong() == idElement.getAsLong()) {
                            list.remove(i);
                            notice(room, 6, adminChange(a.get("userId").getAsLong(), false));
                        }
                    }
                }
                return JsonNull.INSTANCE;
            }
            case "jxRoomMember/shutUp": {
                JsonObject room = room(p, "roomId");
                int scene = p.get("scene").getAsInt();
                if (scene == 1 || scene == 2) {
                    notice(room, 2, new com.google.gson.JsonPrimitive(scene == 1));
                } else {
                    JsonObject data = new JsonObject();
                    data.addProperty("startShutUp", scene == 3);
                    data.add("userIds", p.get("imUserIds"));
                    if (scene == 3) data.add("shutUpTime", p.get("shutUpTime"));
                    notice(room, 4, data);
                }
                return JsonNull.INSTANCE;
            }
            case "jxEventPrize/comingDraw": {
                JsonObject room = room(p, "roomId");
                if (!room.has("draw")) return JsonNull.INSTANCE;
                JsonObject out = room.getAsJsonObject("draw").deepCopy();
                out.addProperty("applyStatus", enrolled.getOrDefault(room.get("id").getAsLong(), new HashSet<>()).contains(id(user)));
                return out;
            }
            case "pcEventApply/add": {
                JsonObject room = room(p, "roomId");
                enrolled.computeIfAbsent(room.get("id").getAsLong(), k -> new HashSet<>()).add(id(user));
                scheduleDraw(room);
                return JsonNull.INSTANCE;
            }
            case "jxMarqueeApply/save":
                marquee.computeIfAbsent(room(p, "correlationId").get("id").getAsLong(), k -> new HashSet<>()).add(id(user));
                return JsonNull.INSTANCE;
            case "jxMarqueeApply/findById": {
                JsonObject out = new JsonObject();
                out.addProperty("applyStatus", marquee.getOrDefault(room(p, "roomId").get("id").getAsLong(), new HashSet<>()).contains(id(user)));
                return out;
            }
            case "pcGiftDirectBroadcasting/sendGift": {
                JsonObject room = room(p, "roomId");
                int cost = p.get("sendGiftNum").getAsInt() * p.get("giftBeansNum").getAsInt();
                int beans = user.get("beans").getAsInt();
                if (cost > beans) throw new Refused("余额不足");
                user.addProperty("beans", beans - cost);
                JsonObject g = new JsonObject();
                g.addProperty("sendGiftUserName", str(user, "nickName"));
                g.addProperty("recordTime", new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date()));
                g.addProperty("giftName", str(p, "giftName"));
                g.add("giftBeansNum", p.get("giftBeansNum"));
                g.add("sendGiftNum", p.get("sendGiftNum"));
                gifts.computeIfAbsent(room.get("id").getAsLong(), k -> new ArrayList<>()).add(0, g);
                return JsonNull.INSTANCE;
            }
            case "pcGiftDirectBroadcasting/liveAcceptGiftPage": {
                List<JsonObject> all = gifts.getOrDefault(room(p, "roomId").get("id").getAsLong(), new ArrayList<>());
                int size = p.get("size").getAsInt();
                int from = (p.get("current").getAsInt() - 1) * size;
                JsonArray records = new JsonArray();
                for (int i = from; i < Math.min(all.size(), from + size); i++) records.add(all.get(i));
                JsonObject out = new JsonObject();
                out.add("records", records);
                out.addProperty("total", all.size());
                return out;
            }
            case "jxDirectBroadcastingRoom/destroyGroup": {
                JsonObject room = room(p, "id");
                room.addProperty("directBroadcastingStatus", 2);
                if (room.has("roomNo")) {
                    String group = room.get("roomNo").getAsString();
                    log("message to group " + group + ": CLOSE");
                    for (BiConsumer<String, String> c : MESSAGES) c.accept(group, "CLOSE");
                }
                return JsonNull.INSTANCE;
            }
            default:
                throw new Unknown("接口不存在：" + call);
        }
    }

    /**
     * Draws the room's lottery among those enrolled when its event starts (at once when it has
     * already started), and tells the room the winner (notice scene 1).
     */
    private void scheduleDraw(JsonObject room) {
        long roomId = room.get("id").getAsLong();
        if (!room.has("draw") || drawn.contains(roomId)) {
            return;
        }
        drawn.add(roomId);
        long delay = 0;
        try {
            delay = Math.max(0, new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                    .parse(room.getAsJsonObject("draw").get("eventStartTime").getAsString()).getTime() - System.currentTimeMillis());
        } catch (java.text.ParseException ignored) {
        }
        timer.schedule(() -> {
            synchronized (BackendServer.this) {
                List<Long> candidates = new ArrayList<>(enrolled.getOrDefault(roomId, new HashSet<>()));
                JsonObject winner = userById(candidates.get(random.nextInt(candidates.size())));
                JsonObject data = new JsonObject();
                data.addProperty("userName", str(winner, "nickName"));
                notice(room, 1, data);
            }
        }, delay, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    private void useCode(String phone, String code) {
        if (code == null || !code.equals(codes.get(phone))) throw new Refused("验证码错误");
        codes.remove(phone);
    }

    private JsonObject publicUser(JsonObject u) {
        JsonObject out = u.deepCopy();
        out.remove("password");
        out.remove("beans");
        return out;
    }

    private JsonObject userById(long id) {
        for (JsonObject u : usersByPhone.values()) {
            if (u.get("id").getAsLong() == id) return u;
        }
        throw new Refused("用户不存在");
    }

    private JsonObject room(JsonObject p, String key) {
        JsonObject room = p.has(key) && !p.get(key).isJsonNull() ? rooms.get(p.get(key).getAsLong()) : null;
        if (room == null) throw new Refused("直播间不存在");
        return room;
    }

    private static JsonObject adminChange(long userId, boolean adminStatus) {
        JsonObject data = new JsonObject();
        data.addProperty("userId", userId);
        data.addProperty("adminStatus", adminStatus);
        return data;
    }

    private void notice(JsonObject room, int scene, JsonElement data) {
        JsonObject n = new JsonObject();
        n.addProperty("scene", scene);
        n.add("data", data);
        if (!room.has("roomNo")) {
            return;
        }
        String group = room.get("roomNo").getAsString();
        log("notice to group " + group + ": " + n);
        for (BiConsumer<String, String> c : NOTICES) c.accept(group, n.toString());
    }

    private static long id(JsonObject user) {
        return user.get("id").getAsLong();
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    private static JsonObject envelope(int code, String msg, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", data);
        return o;
    }

    private static String query(HttpExchange ex, String key) {
        String q = ex.getRequestURI().getRawQuery();
        if (q == null) return null;
        for (String pair : q.split("&")) {
            if (pair.startsWith(key + "=")) return URLDecoder.decode(pair.substring(key.length() + 1), StandardCharsets.UTF_8);
        }
        return null;
    }

    private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
        if (body == null) {
            ex.sendResponseHeaders(404, -1);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(200, body.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        return in.readAllBytes();
    }

    private static byte[] zip(File dir) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (File f : dir.listFiles()) {
                zip.putNextEntry(new ZipEntry(f.getName()));
                zip.write(Files.readAllBytes(f.toPath()));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static class Unknown extends RuntimeException {
        Unknown(String msg) {
            super(msg);
        }
    }

    /** Stores an uploaded file; its path reads it back through /files/. */
    private JsonElement upload(Request request) {
        JsonObject out = new JsonObject();
        for (Map.Entry<String, byte[]> f : request.files.entrySet()) {
            String name = "upload/" + System.currentTimeMillis() + "-" + f.getKey();
            files.put(name, f.getValue());
            out.addProperty("filePath", name);
            out.addProperty("url", "http://127.0.0.1:" + http.getAddress().getPort() + "/files/" + name);
        }
        if (!out.has("filePath")) throw new Refused("请上传文件");
        return out;
    }

    /**
     * A call's parameters, from a JSON body, a form, a multipart body (with its files) or the
     * query. An encrypted call (MobileParams) is decrypted and its sign checked.
     */
    private class Request {
        JsonObject params = new JsonObject();
        final Map<String, byte[]> files = new LinkedHashMap<>();
        boolean encrypted;
        boolean badSign;

        Request(HttpExchange ex, byte[] body) {
            String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
            Map<String, String> fields = new LinkedHashMap<>(pairs(ex.getRequestURI().getRawQuery()));
            String text = new String(body, StandardCharsets.UTF_8);
            if (type.startsWith("multipart/form-data")) {
                multipart(body, type.substring(type.indexOf("boundary=") + 9), fields);
            } else if (type.startsWith("application/x-www-form-urlencoded")) {
                fields.putAll(pairs(text));
            }
            String mobileParams = fields.remove("MobileParams");
            String url = "http://" + ex.getRequestHeaders().getFirst("Host") + ex.getRequestURI().getPath();
            String sign = null;
            if (mobileParams != null) {
                encrypted = true;
                String plain = Crypto.decrypt(mobileParams);
                if (plain.contains("=")) {
                    Map<String, String> decrypted = new LinkedHashMap<>();
                    for (String pair : plain.split("&")) {
                        int eq = pair.indexOf('=');
                        if (eq > 0) decrypted.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                    sign = decrypted.remove("sign");
                    fields.putAll(decrypted);
                } else {
                    sign = mobileParams;
                    text = Crypto.decrypt(text);
                }
                badSign = sign == null || !Crypto.signMatches(sign, ex.getRequestMethod(), url);
            }
            if (!type.startsWith("multipart/form-data") && !type.startsWith("application/x-www-form-urlencoded") && text.trim().startsWith("{")) {
                params = JsonParser.parseString(text).getAsJsonObject();
            }
            for (Map.Entry<String, String> f : fields.entrySet()) {
                if (!params.has(f.getKey())) params.addProperty(f.getKey(), f.getValue());
            }
        }

        private void multipart(byte[] body, String boundary, Map<String, String> fields) {
            String all = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : all.split("--" + boundary)) {
                int split = part.indexOf("\r\n\r\n");
                if (split < 0) continue;
                String headers = part.substring(0, split);
                String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                String name = between(headers, "name=\"", "\"");
                String filename = between(headers, "filename=\"", "\"");
                if (filename != null) {
                    files.put(new String(filename.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8), content.getBytes(StandardCharsets.ISO_8859_1));
                } else if (name != null) {
                    fields.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        }
    }

    private static String between(String text, String start, String end) {
        int i = text.indexOf(start);
        if (i < 0) return null;
        int j = text.indexOf(end, i + start.length());
        return j < 0 ? null : text.substring(i + start.length(), j);
    }

    private static Map<String, String> pairs(String text) {
        Map<String, String> out = new LinkedHashMap<>();
        if (text == null) return out;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    /**
     * The app's scheme for encrypted calls: AES (ECB, PKCS5) under the shared key (the setting
     * gbyx.http.key), Base64; a sign is the encrypted "time:hmac" with hmac the HmacSHA256 in hex
     * of "METHOD\nurl\ntime".
     */
    static final class Crypto {
        static String key() {
            return System.getProperty("gbyx.http.key", "gbyx-mobile-key!");
        }

        static String encrypt(String text) {
            return java.util.Base64.getEncoder().encodeToString(cipher(javax.crypto.Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8)));
        }

        static String decrypt(String text) {
            return new String(cipher(javax.crypto.Cipher.DECRYPT_MODE, java.util.Base64.getDecoder().decode(text.trim())), StandardCharsets.UTF_8);
        }

        static boolean signMatches(String sign, String method, String url) {
            String[] parts = decrypt(sign).split(":", 2);
            return parts.length == 2 && parts[1].equals(hmac(method + "\n" + url + "\n" + parts[0]));
        }

        private static String hmac(String text) {
            try {
                javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
                mac.init(new javax.crypto.spec.SecretKeySpec(key().getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
                StringBuilder hex = new StringBuilder();
                for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b & 0xff));
                return hex.toString();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        private static byte[] cipher(int mode, byte[] data) {
            try {
                javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("AES/ECB/PKCS5Padding");
                cipher.init(mode, new javax.crypto.spec.SecretKeySpec(key().getBytes(StandardCharsets.UTF_8), "AES"));
                return cipher.doFinal(data);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static class Refused extends RuntimeException {
        Refused(String msg) {
            super(msg);
        }
    }
}
