/*
 * Stand-in for the app's backend, its STS token server and Aliyun OSS, none of which can be had here:
 * a small HTTP server on the loopback address that works from seed.json beside it and keeps, in memory,
 * what the app submits. Paths: POST login; GET sync/check-update and sync/offline-data (base data changed
 * after lastUpdateTime); GET sync/upload-number, sync/check-qrCode; POST sync/submit-ledger,
 * sync/submit-equipment; GET sts; GET files/<name> (the app package); PUT and GET of any other path (OSS:
 * /<key> with a host-name endpoint such as http://localhost:port, /<bucket>/<key> path style). Start it in-process with start(port) (0 takes a free port), or from the command line:
 * java server.BackendServer [port] [seed.json].
 */
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public class BackendServer {

    private static final String T = "_updatedAt";

    private final HttpServer http;
    private final File seedDir;
    private final Map<String, JSONObject> users = new LinkedHashMap<>();
    private final Map<String, JSONObject> hospitals = new LinkedHashMap<>();
    private final JSONObject app;
    private final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    private final Set<String> securityTokens = ConcurrentHashMap.newKeySet();

    public static BackendServer start(int port) throws IOException {
        return start(port, new File("stubs/server/seed.json"));
    }

    public static BackendServer start(int port, File seed) throws IOException {
        return new BackendServer(port, seed);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        BackendServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                new File(args.length > 1 ? args[1] : "stubs/server/seed.json"));
        System.out.println("backend stand-in on " + server.baseUrl());
        Thread.currentThread().join();
    }

    private BackendServer(int port, File seed) throws IOException {
        seedDir = seed.getAbsoluteFile().getParentFile();
        JSONObject data = JSON.parseObject(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8));
        long now = System.currentTimeMillis();
        for (Object u : data.getJSONArray("users")) {
            users.put(((JSONObject) u).getString("username"), (JSONObject) u);
        }
        for (Map.Entry<String, Object> e : data.getJSONObject("hospitals").entrySet()) {
            JSONObject h = (JSONObject) e.getValue();
            Map<String, JSONObject> qrCodes = new LinkedHashMap<>();
            Map<String, JSONObject> ledgers = new LinkedHashMap<>();
            for (Object o : h.getJSONArray("qrCodes")) {
                qrCodes.put(((JSONObject) o).getString("qrCode"), stamp((JSONObject) o, e.getKey(), now));
            }
            for (Object o : h.getJSONArray("ledgers")) {
                ledgers.put(((JSONObject) o).getString("ledgerId"), stamp((JSONObject) o, e.getKey(), now));
            }
            for (Object o : h.getJSONArray("departs")) {
                stamp((JSONObject) o, e.getKey(), now);
            }
            h.put("qrCodes", qrCodes);
            h.put("ledgers", ledgers);
            JSONArray bound = h.getJSONArray("equipments");
            h.put("equipments", new JSONArray());
            h.put("uploads", new HashMap<String, Integer>());
            hospitals.put(e.getKey(), h);
            for (Object o : bound) {
                bind(e.getKey(), (JSONObject) o, now);
            }
        }
        app = data.getJSONObject("app");
        app.put(T, now);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::handle);
        http.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The bytes put to OSS under this path (the object key, or bucket/key path style), or null. */
    public byte[] object(String path) {
        return objects.get(path);
    }

    private static JSONObject stamp(JSONObject item, String hospitalId, long time) {
        item.put("hospitalId", hospitalId);
        item.put(T, time);
        return item;
    }

    private static String token(JSONObject user) {
        return UUID.nameUUIDFromBytes((user.getString("userId") + ":" + user.getString("password"))
                .getBytes(StandardCharsets.UTF_8)).toString();
    }

    @SuppressWarnings("unchecked")
    private Map<String, JSONObject> map(JSONObject hospital, String name) {
        return (Map<String, JSONObject>) hospital.get(name);
    }

    /** Binds a device to its QR code and ledger, copying the ledger's fields; returns its equId. */
    private synchronized String bind(String hospitalId, JSONObject equipment, long time) {
        JSONObject h = hospitals.get(hospitalId);
        String equId = equipment.getString("equId");
        if (equId == null) {
            equId = "E" + hospitalId + "-" + (h.getJSONArray("equipments").size() + 1);
        }
        JSONObject e = new JSONObject(new LinkedHashMap<>());
        e.put("equId", equId);
        e.put("userId", equipment.getString("userId"));
        e.put("qrCode", equipment.getString("qrCode"));
        JSONObject ledger = equipment.getString("ledgerId") == null ? null : map(h, "ledgers").get(equipment.getString("ledgerId"));
        if (ledger != null) {
            e.put("ledgerId", ledger.getString("ledgerId"));
            e.put("equName", ledger.getString("equName"));
            e.put("equModel", ledger.getString("equModel"));
            e.put("brand", ledger.getString("brandName"));
            e.put("equFactory", ledger.getString("factoryName"));
            e.put("assetCode", ledger.getString("assetCode"));
            ledger.put("isUse", true);
            ledger.put("ledgerType", "ALL_EXIST");
            ledger.put(T, time);
        }
        e.put("departId", equipment.getString("departId"));
        e.put("departName", equipment.getString("departName"));
        e.put("remark", equipment.getString("remark"));
        e.put("images", equipment.getJSONArray("images"));
        JSONObject qrCode = map(h, "qrCodes").get(equipment.getString("qrCode"));
        if (qrCode != null) {
            qrCode.put("isUse", true);
            qrCode.put(T, time);
        }
        h.getJSONArray("equipments").add(stamp(e, hospitalId, time));
        return equId;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> query = form(ex.getRequestURI().getRawQuery());
            if (path.equals("/login")) {
                login(ex, form(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8)));
            } else if (path.equals("/sts")) {
                sts(ex);
            } else if (path.startsWith("/files/")) {
                File file = new File(seedDir, path.substring(7));
                if (!file.isFile() || !file.getName().equals(app.getString("file"))) {
                    send(ex, 404, "not found");
                } else {
                    send(ex, 200, Files.readAllBytes(file.toPath()), "application/vnd.android.package-archive");
                }
            } else if (path.startsWith("/sync/")) {
                sync(ex, path.substring(6), query);
            } else {
                oss(ex, path.substring(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "{\"status\":500}");
        }
    }

    private void login(HttpExchange ex, Map<String, String> form) throws IOException {
        JSONObject user = users.get(form.get("username"));
        if (user == null || !user.getString("password").equals(form.get("password"))) {
            send(ex, 401, "{\"status\":401,\"message\":\"用户名或者密码错误\"}");
            return;
        }
        JSONObject body = new JSONObject(new LinkedHashMap<>());
        for (String key : new String[]{"userId", "username", "realName", "jobNumber", "mobilePhone"}) {
            body.put(key, user.getString(key));
        }
        body.put("token", token(user));
        JSONArray list = new JSONArray();
        for (Object id : user.getJSONArray("hospitals")) {
            JSONObject item = new JSONObject(new LinkedHashMap<>());
            item.put("hospitalId", id);
            item.put("hospitalName", hospitals.get(id).getString("hospitalName"));
            item.put("selected", id.equals(user.getString("selected")));
            list.add(item);
        }
        body.put("simpleHospitals", list);
        send(ex, 200, body.toJSONString());
    }

    private void sts(HttpExchange ex) throws IOException {
        String securityToken = UUID.randomUUID().toString();
        securityTokens.add(securityToken);
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        JSONObject body = new JSONObject(new LinkedHashMap<>());
        body.put("StatusCode", 200);
        body.put("AccessKeyId", "STS." + UUID.randomUUID().toString().replace("-", ""));
        body.put("AccessKeySecret", UUID.randomUUID().toString().replace("-", ""));
        body.put("SecurityToken", securityToken);
        body.put("Expiration", utc.format(System.currentTimeMillis() + 3600_000L));
        send(ex, 200, body.toJSONString());
    }

    private void oss(HttpExchange ex, String key) throws IOException {
        if (ex.getRequestMethod().equals("PUT")) {
            // Aliyun OSS verifies each request's signature against the issued secret and rejects
            // expired STS credentials. This code accepts any PUT whose x-oss-security-token header
            // is one that sts() handed out, whatever its signature, key id or Expiration.
            if (!securityTokens.contains(String.valueOf(ex.getRequestHeaders().getFirst("x-oss-security-token")))) {
                send(ex, 403, ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Error><Code>InvalidAccessKeyId</Code>"
                        + "<Message>The security token you provided is invalid.</Message><RequestId>0</RequestId></Error>")
                        .getBytes(StandardCharsets.UTF_8), "application/xml");
                return;
            }
            byte[] bytes = read(ex.getRequestBody());
            objects.put(key, bytes);
            StringBuilder md5 = new StringBuilder();
            try {
                for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                    md5.append(String.format("%02X", b));
                }
            } catch (Exception e) {
                throw new IOException(e);
            }
            ex.getResponseHeaders().add("ETag", "\"" + md5 + "\"");
            ex.getResponseHeaders().add("x-oss-request-id", UUID.randomUUID().toString());
            send(ex, 200, new byte[0], "application/xml");
        } else if (objects.containsKey(key)) {
            send(ex, 200, objects.get(key), "application/octet-stream");
        } else {
            send(ex, 404, "<Error><Code>NoSuchKey</Code></Error>".getBytes(StandardCharsets.UTF_8), "application/xml");
        }
    }

    private void sync(HttpExchange ex, String call, Map<String, String> query) throws IOException, ParseException {
        String hospitalId = ex.getRequestHeaders().getFirst("hospitalId");
        JSONObject user = null;
        for (JSONObject u : users.values()) {
            if (token(u).equals(ex.getRequestHeaders().getFirst("token"))) {
                user = u;
            }
        }
        if (user == null || !user.getJSONArray("hospitals").contains(hospitalId)) {
            send(ex, 401, "{\"status\":401}");
            return;
        }
        JSONObject h = hospitals.get(hospitalId);
        @SuppressWarnings("unchecked")
        Map<String, Integer> uploads = (Map<String, Integer>) h.get("uploads");
        String userId = user.getString("userId");
        switch (call) {
            case "check-update": {
                JSONObject data = offlineData(h, since(query.get("lastUpdateTime")));
                boolean needUpdate = false;
                for (String section : new String[]{"qrCodes", "ledgers", "departs", "equipments", "docs"}) {
                    needUpdate |= !data.getJSONArray(section).isEmpty();
                }
                JSONObject body = new JSONObject(new LinkedHashMap<>());
                body.put("needUpdate", needUpdate);
                body.put("dataSize", data.toJSONString().getBytes(StandardCharsets.UTF_8).length);
                send(ex, 200, body.toJSONString());
                break;
            }
            case "offline-data":
                send(ex, 200, offlineData(h, since(query.get("lastUpdateTime"))).toJSONString());
                break;
            case "upload-number":
                send(ex, 200, String.valueOf(uploads.getOrDefault(userId, 0)));
                break;
            case "check-qrCode":
                send(ex, 200, String.valueOf(boundTo(h, query.get("qrCode")) != null));
                break;
            case "submit-ledger": {
                JSONObject change = JSON.parseObject(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
                JSONObject ledger = map(h, "ledgers").get(change.getString("ledgerId"));
                if (ledger == null) {
                    send(ex, 404, "{\"status\":50003}");
                    return;
                }
                ledger.put("ledgerType", change.getString("ledgerType"));
                ledger.put("remark", change.getString("remark"));
                ledger.put(T, System.currentTimeMillis());
                send(ex, 200, "");
                break;
            }
            case "submit-equipment": {
                JSONObject equipment = JSON.parseObject(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
                String ledgerId = equipment.getString("ledgerId");
                int status = 0;
                if (equipment.getString("qrCode") == null || !userId.equals(equipment.getString("userId"))) {
                    status = 1052;
                } else if (boundTo(h, equipment.getString("qrCode")) != null) {
                    status = 50001;
                } else if (ledgerId != null && !map(h, "ledgers").containsKey(ledgerId)) {
                    status = 50003;
                } else if (ledgerId != null && map(h, "ledgers").get(ledgerId).getBooleanValue("isUse")) {
                    status = 50002;
                }
                if (status != 0) {
                    send(ex, 400, "{\"status\":" + status + "}");
                    return;
                }
                equipment.remove("equId");
                String equId = bind(hospitalId, equipment, System.currentTimeMillis());
                synchronized (uploads) {
                    uploads.put(userId, uploads.getOrDefault(userId, 0) + 1);
                }
                send(ex, 200, equId);
                break;
            }
            default:
                send(ex, 404, "{\"status\":404}");
        }
    }

    private static JSONObject boundTo(JSONObject h, String qrCode) {
        for (Object o : h.getJSONArray("equipments")) {
            if (((JSONObject) o).getString("qrCode").equals(qrCode)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** Whole seconds, as the app's "yyyy-MM-dd HH:mm:ss" in this machine's time zone has them. */
    private static long since(String lastUpdateTime) throws ParseException {
        return lastUpdateTime == null ? 0 : new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(lastUpdateTime).getTime() / 1000;
    }

    /** The hospital's base data changed after the given second. */
    private synchronized JSONObject offlineData(JSONObject h, long since) {
        JSONObject body = new JSONObject(new LinkedHashMap<>());
        body.put("qrCodes", changed(map(h, "qrCodes").values(), since));
        body.put("ledgers", changed(map(h, "ledgers").values(), since));
        body.put("departs", changed(h.getJSONArray("departs"), since));
        body.put("equipments", changed(h.getJSONArray("equipments"), since));
        JSONObject doc = new JSONObject(new LinkedHashMap<>());
        doc.put("docId", app.getString("docId"));
        doc.put("docName", app.getString("docName"));
        doc.put("docUrl", baseUrl() + "files/" + app.getString("file"));
        doc.put("remark", app.getString("remark"));
        JSONArray docs = new JSONArray();
        if (app.getLongValue(T) / 1000 > since) {
            docs.add(doc);
        }
        body.put("docs", docs);
        body.put("deleteDocs", new JSONArray());
        return body;
    }

    private static JSONArray changed(Iterable<?> items, long since) {
        JSONArray out = new JSONArray();
        for (Object o : items) {
            JSONObject item = (JSONObject) o;
            if (!item.containsKey(T) || item.getLongValue(T) / 1000 > since) {
                JSONObject copy = new JSONObject(new LinkedHashMap<>(item));
                copy.remove(T);
                out.add(copy);
            }
        }
        return out;
    }

    private static Map<String, String> form(String raw) throws IOException {
        Map<String, String> out = new HashMap<>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                out.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return out;
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String body) throws IOException {
        send(ex, status, body.getBytes(StandardCharsets.UTF_8), body.startsWith("{") ? "application/json; charset=utf-8" : "text/plain; charset=utf-8");
    }

    private static void send(HttpExchange ex, int status, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
