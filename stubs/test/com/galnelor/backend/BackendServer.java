/*
 * Replacement for the app's own backend, which can't be had: a small HTTP server on this machine that
 * speaks the app's protocol (shared/protocol.md). One POST endpoint (/api) takes the form fields
 * service=<command> and content=<Base64 payload> and answers {"resp_code":0,"service":..,"resp_text":Base64(inner)}.
 * It keeps accounts, profiles, photos and every upload per user in memory, answers each download from what
 * was uploaded, serves /ip.json with its own two addresses, the photos it stored (/photo/NAME), firmware files
 * from the folder given by -Dbackend.firmware (/fw/NAME, named MODEL_VERSION.hex or .zip), the splash ad
 * image given by -Dbackend.ad (listed in /ip.json as "ad" when the file exists, served at /ad/NAME), and takes
 * robot.do uploads (/robot/robot.do). A password reset by e-mail is kept in the outbox instead of being mailed.
 * WeChat's sign-in service (/sns/..., /mmopen/...) is answered by the stand-in StandInWeChat.
 * Start: mvn -q test-compile exec:java -Dexec.mainClass=com.galnelor.backend.BackendServer -Dexec.classpathScope=test -Dbackend.port=18089
 */
package com.galnelor.backend;

import com.galnelor.standin.StandInWeChat;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class BackendServer {
    static final int OK = 0, NOT_FOUND = 500, EXISTS = 2004, NO_USER = 2011, WRONG_PASSWORD = 2012;

    public static class Account {
        public long uid;
        public String email = "", phone = "", password, openid, phoneModel;
        public JsonObject profile = new JsonObject();
        final Map<String, JsonObject> sport = new TreeMap<>(), heart = new TreeMap<>(), sleep = new TreeMap<>();
        final Map<Long, JsonObject> weight = new TreeMap<>();
        public final List<JsonObject> tracks = new ArrayList<>();
        final List<byte[]> robotLogs = new ArrayList<>();
        /** The last WeChat-sport step upload: band mac and steps. */
        JsonObject wxSport;
    }

    private final HttpServer http;
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, byte[]> photos = new HashMap<>();
    private final File firmware = new File(System.getProperty("backend.firmware", "firmware"));
    private final File ad = new File(System.getProperty("backend.ad", "ad.jpg"));
    private long nextUid = 10001;
    /** The commands received, in order (for runs and tests to see what the app sent). */
    public final List<String> received = new ArrayList<>();
    /** The addresses that asked for a password reset mail, in order. */
    public final List<String> outbox = new ArrayList<>();
    /** WeChat's sign-in service, which the app asks at the same address (StandInWeChat). */
    public final StandInWeChat weChat = new StandInWeChat();

    public BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public String base() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    public synchronized Account account(String emailOrPhone) {
        for (Account a : accounts.values()) if (emailOrPhone.equals(a.email) || emailOrPhone.equals(a.phone)) return a;
        return null;
    }

    /** The user's last WeChat-sport step upload ({mac, steps}), or null. */
    public synchronized JsonObject wxSport(long uid) {
        Account a = accounts.get(uid);
        return a == null ? null : a.wxSport;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] body = read(ex.getRequestBody());
        byte[] reply;
        String type = "application/json";
        try {
            if (path.equals("/ip.json")) {
                String ads = ad.isFile() ? ",\"ad\":\"" + base() + "ad/" + ad.getName() + "\"" : "";
                reply = ("{\"ips\":[\"" + base() + "api\",\"" + base() + "photo/\"]" + ads + "}").getBytes(StandardCharsets.UTF_8);
            } else if (path.equals("/ad/" + ad.getName()) && ad.isFile()) {
                reply = Files.readAllBytes(ad.toPath());
                type = "image/jpeg";
            } else if (path.startsWith("/photo/") && photos.containsKey(path.substring(7))) {
                reply = photos.get(path.substring(7));
                type = "image/jpeg";
            } else if (path.startsWith("/fw/") && new File(firmware, path.substring(4)).isFile()) {
                reply = Files.readAllBytes(new File(firmware, path.substring(4)).toPath());
                type = "application/octet-stream";
            } else if (path.equals("/robot/robot.do")) {
                String text = new String(body, StandardCharsets.ISO_8859_1);
                Account a = auth(field(text, "uid"), field(text, "password"));
                if (a == null) { send(ex, 403, "text/plain", new byte[0]); return; }
                a.robotLogs.add(body);
                reply = "ok".getBytes();
            } else if ((path.startsWith("/sns/") || path.startsWith("/mmopen/"))
                    && (reply = weChat.answer(path, form(String.valueOf(ex.getRequestURI().getRawQuery())))) != null) {
                type = path.startsWith("/mmopen/") ? "image/png" : type;
            } else if (path.equals("/api")) {
                Map<String, String> form = form(new String(body, StandardCharsets.UTF_8));
                String service = form.get("service");
                received.add(service);
                String payload = new String(Base64.getDecoder().decode(form.get("content").replace(' ', '+')), StandardCharsets.UTF_8);
                JsonObject inner = command(service, payload);
                JsonObject outer = new JsonObject();
                outer.addProperty("resp_code", 0);
                outer.addProperty("service", service);
                outer.addProperty("resp_text", Base64.getEncoder().encodeToString(inner.toString().getBytes(StandardCharsets.UTF_8)));
                reply = outer.toString().getBytes(StandardCharsets.UTF_8);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
                return;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = "{\"resp_code\":6000}".getBytes();
        }
        send(ex, 200, type, reply);
    }

    private JsonObject command(String service, String payload) {
        JsonObject in = payload.trim().startsWith("{") ? JsonParser.parseString(payload).getAsJsonObject() : query(payload);
        JsonObject out = new JsonObject();
        int error = OK;
        Account a;
        switch (service) {
            case "login":
                a = account(str(in, "email"));
                if (a == null) error = NO_USER;
                else if (!a.password.equals(str(in, "password"))) error = WRONG_PASSWORD;
                else login(a, out, true);
                break;
            case "login#logining": {
                String openid = str(in, "openid"), platform = str(in, "platform");
                a = null;
                for (Account b : accounts.values()) if ((platform + ":" + openid).equals(b.openid)) a = b;
                boolean exists = a != null;
                if (!exists) {
                    a = create("", Long.toHexString(Double.doubleToLongBits(Math.random())));
                    a.openid = platform + ":" + openid;
                }
                JsonObject content = new JsonObject();
                login(a, content, false);
                content.addProperty("plaintextpassword", a.password);
                content.addProperty("exists", exists ? "YES" : "NO");
                out.add("content", content);
                break;
            }
            case "register#newRegister":
                if (account(str(in, "username")) != null) error = EXISTS;
                else {
                    a = create(str(in, "username"), str(in, "password"));
                    a.profile.addProperty("nickname", str(in, "nickname"));
                    JsonObject content = new JsonObject();
                    content.addProperty("uid", a.uid);
                    out.add("content", content);
                }
                break;
            case "retrievepassword":
                if (account(str(in, "email")) == null) error = NOT_FOUND;
                else outbox.add(str(in, "email"));
                break;
            case "retrievepassword#phoneFoundPassword":
                a = account(str(in, "phonenumber"));
                if (a == null) error = NO_USER;
                else a.password = str(in, "newpassword");
                break;
            default:
                a = auth(str(in, "uid"), str(in, "password"));
                error = a == null ? WRONG_PASSWORD : own(a, service, in, out);
        }
        out.addProperty("errorid", error);
        return out;
    }

    /** The commands that carry uid and password. */
    private int own(Account a, String service, JsonObject in, JsonObject out) {
        JsonObject content = in.has("content") && in.get("content").isJsonObject() ? in.getAsJsonObject("content") : new JsonObject();
        switch (service) {
            case "edtProfile":
                for (String key : new String[]{"nickname", "icon", "height", "weight", "birthday", "gender", "meetset", "clockset", "secretset", "bdaddress"}) {
                    if (!in.has(key)) continue;
                    String value = str(in, key);
                    if (key.equals("icon") && value.contains("/photo/")) value = value.substring(value.lastIndexOf("/photo/") + 7);
                    a.profile.addProperty(key, value);
                }
                if (in.has("pwd") && !str(in, "pwd").isEmpty()) a.password = str(in, "pwd");
                return OK;
            case "edtProfile#editPhoneOrEmail": {
                String text = str(content, "text");
                boolean email = "1".equals(str(content, "platform"));
                Account other = account(text);
                if (other != null && other != a) return EXISTS;
                if (email) a.email = text; else a.phone = text;
                return OK;
            }
            case "savemembericon": {
                if (str(in, "icon").isEmpty()) return 301;
                String name = a.uid + "_" + System.currentTimeMillis() + ".jpg";
                photos.put(name, Base64.getMimeDecoder().decode(str(in, "icon")));
                a.profile.addProperty("icon", name);
                out.addProperty("filename", name);
                return OK;
            }
            case "getProfile":
                for (String key : new String[]{"nickname", "birthday", "gender", "icon"}) out.addProperty(key, str(a.profile, key));
                for (String key : new String[]{"height", "weight"}) if (a.profile.has(key)) out.addProperty(key, Float.parseFloat(str(a.profile, key)));
                return OK;
            case "udSleepData":
                for (JsonElement e : in.getAsJsonArray("datas")) {
                    JsonObject row = e.getAsJsonObject();
                    a.sleep.put(str(row, "time").substring(0, 8), row);
                }
                return OK;
            case "dlSleepData": {
                JsonArray rows = new JsonArray();
                String from = str(in, "startTime").substring(0, 8), to = str(in, "endTime").substring(0, 8);
                for (Map.Entry<String, JsonObject> e : a.sleep.entrySet()) {
                    if (e.getKey().compareTo(from) < 0 || e.getKey().compareTo(to) > 0) continue;
                    JsonObject row = e.getValue().deepCopy();
                    row.addProperty("year", Integer.parseInt(e.getKey().substring(0, 4)));
                    row.addProperty("month", Integer.parseInt(e.getKey().substring(4, 6)));
                    row.addProperty("day", Integer.parseInt(e.getKey().substring(6, 8)));
                    rows.add(row);
                }
                out.add("content", rows);
                return OK;
            }
            case "v3sportdata#upload":
                for (JsonElement e : content.getAsJsonArray("data")) a.sport.put(day(e.getAsJsonObject()), e.getAsJsonObject());
                return OK;
            case "v3sportdata#download":
                out.add("content", since(a.sport, content.get("time").getAsInt()));
                return OK;
            case "heartratedata#upload":
                for (JsonElement e : content.getAsJsonArray("data")) a.heart.put(day(e.getAsJsonObject()), e.getAsJsonObject());
                return OK;
            case "heartratedata#download": {
                JsonObject data = new JsonObject();
                data.add("data", since(a.heart, content.get("startDate").getAsInt()));
                out.add("content", data);
                return OK;
            }
            case "v3weightdata#upload":
                for (JsonElement e : content.getAsJsonArray("data")) a.weight.put(e.getAsJsonObject().get("time_stamp").getAsLong(), e.getAsJsonObject());
                return OK;
            case "v3weightdata#download": {
                JsonArray rows = new JsonArray();
                for (JsonObject row : a.weight.values()) rows.add(row);
                out.add("content", rows);
                return OK;
            }
            case "wxsport#upload":
                a.wxSport = new JsonObject();
                a.wxSport.addProperty("mac", str(in, "mac"));
                a.wxSport.addProperty("steps", in.get("steps").getAsInt());
                return OK;
            case "gPSData#upload":
                for (JsonElement e : in.getAsJsonArray("datas")) a.tracks.add(e.getAsJsonObject());
                return OK;
            case "fwupdaterequest":
                firmware(in, out);
                return OK;
            case "phoneCategory":
                a.phoneModel = str(in, "phone_model");
                return OK;
            case "getgrade": {
                long steps = 0;
                for (JsonObject row : a.sport.values()) steps += row.has("total_steps") ? row.get("total_steps").getAsLong() : 0;
                int level = (int) (steps / 100000) + 1;
                out.addProperty("grade", (int) (steps / 1000));
                out.addProperty("level", level);
                out.addProperty("updateRatio", (steps % 100000) / 100000.0);
                return OK;
            }
            default:
                return 6000;
        }
    }

    /** Offers the newest firmware file of the band's model that is newer than the band's version. */
    private void firmware(JsonObject in, JsonObject out) {
        String model = str(in, "devicemodel");
        double current = in.has("deviceversion") ? in.get("deviceversion").getAsDouble() : 0, best = current;
        String file = null;
        File[] files = firmware.listFiles();
        for (File f : files == null ? new File[0] : files) {
            String n = f.getName();
            if (!n.startsWith(model + "_")) continue;
            try {
                double v = Double.parseDouble(n.substring(model.length() + 1, n.lastIndexOf('.')));
                if (v > best) { best = v; file = n; }
            } catch (NumberFormatException ignored) {
            }
        }
        out.addProperty("needupdate", file == null ? 0 : 1);
        out.addProperty("fw", file == null ? "" : base() + "fw/" + file);
        out.addProperty("deviceversion", best);
        out.addProperty("updatedetail", file == null ? "" : "Firmware " + best + " for " + model);
        out.addProperty("message", "");
    }

    private Account create(String email, String password) {
        Account a = new Account();
        a.uid = nextUid++;
        if (email.contains("@")) a.email = email; else a.phone = email;
        a.password = password;
        accounts.put(a.uid, a);
        return a;
    }

    private void login(Account a, JsonObject out, boolean withPassword) {
        out.addProperty("uid", a.uid);
        out.addProperty("password", a.password);
        out.addProperty("upload_flag", 1);
        out.addProperty("email", a.email);
        out.addProperty("phone", a.phone);
    }

    private Account auth(String uid, String password) {
        try {
            Account a = accounts.get(Long.parseLong(uid));
            return a != null && a.password.equals(password) ? a : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static JsonArray since(Map<String, JsonObject> rows, int from) {
        JsonArray out = new JsonArray();
        for (Map.Entry<String, JsonObject> e : rows.entrySet()) if (Integer.parseInt(e.getKey()) >= from) out.add(e.getValue());
        return out;
    }

    private static String day(JsonObject row) {
        return String.format("%04d%02d%02d", row.get("year").getAsInt(), row.get("month").getAsInt(), row.get("day").getAsInt());
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** A payload the app builds as key=value&... without URL-encoding its values. */
    private static JsonObject query(String text) {
        JsonObject o = new JsonObject();
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) o.addProperty(pair.substring(0, i), pair.substring(i + 1));
        }
        return o;
    }

    private static Map<String, String> form(String text) {
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) map.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
        return map;
    }

    /** A multipart field's value, as the robot.do upload sends uid and password. */
    private static String field(String body, String name) {
        int i = body.indexOf("name=\"" + name + "\"");
        if (i < 0) return "";
        int start = body.indexOf("\r\n\r\n", i) + 4;
        return body.substring(start, body.indexOf("\r\n", start)).trim();
    }

    /** The robot.do uploads kept for the account with this email or phone, oldest first. */
    public synchronized List<byte[]> robotLogs(String emailOrPhone) {
        Account a = account(emailOrPhone);
        return a == null ? new ArrayList<>() : new ArrayList<>(a.robotLogs);
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        BackendServer server = new BackendServer(Integer.getInteger("backend.port", 18089));
        System.out.println("backend replacement at " + server.base() + " (ip list: " + server.base() + "ip.json)");
        Thread.currentThread().join();
    }
}
