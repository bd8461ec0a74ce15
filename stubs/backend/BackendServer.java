package backend;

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
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Stand-in for the app's back end, which can't be had here: a small HTTP server on 127.0.0.1
 * (the JDK's com.sun.net.httpserver) under /app/, answering each ApiPaths path in the ResultInfo
 * shape ({code, message, data}; code 1 is success). State is in memory; the app config, index
 * header, cartoon list, reward tasks and the books' unlock numbers come from stubs/backend-data.json.
 * Equipment login creates a user; each ad unlock report raises the user's unlocked count until the
 * required count, then the user is super-unlocked (a report after that answers 4100); book unlock
 * reports count against the book's configured number; event and UV reports are recorded; images
 * under /app/img/ are plain placeholder PNGs.
 */
public class BackendServer {
    public static final String DATA_FILE = "stubs/backend-data.json";
    public final HttpServer server;
    public final JsonObject data;
    public final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    public final Map<String, String> userByEquipment = new ConcurrentHashMap<>();
    public final Map<String, Integer> bookUnlocks = new ConcurrentHashMap<>();
    public final List<JsonObject> events = new CopyOnWriteArrayList<>();
    public final List<Map<String, String>> uvReports = new CopyOnWriteArrayList<>();
    private final Gson gson = new Gson();

    /**
     * Starts on the given port of 127.0.0.1 (0 takes a free one).
     */
    public BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String text = new String(Files.readAllBytes(Paths.get(DATA_FILE)), StandardCharsets.UTF_8);
        data = JsonParser.parseString(text.replace("${server}", "http://127.0.0.1:" + server.getAddress().getPort() + "/app/"))
                .getAsJsonObject();
        server.createContext("/app/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/app/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/app/".length());
        try {
            if (path.startsWith("img/")) {
                send(exchange, "image/png", placeholderPng(path));
                return;
            }
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            params.putAll(parse(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8)));
            JsonObject reply = answer(path, params);
            if (reply == null) {
                send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, "application/json", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private JsonObject answer(String path, Map<String, String> p) {
        switch (path) {
            case "user/equipment_login": {
                String equipment = p.get("equipment");
                if (isEmpty(equipment)) return result(1002, "equipment required", null);
                String id = userByEquipment.get(equipment);
                if (id == null) {
                    id = String.valueOf(10000 + users.size() + 1);
                    JsonObject user = new JsonObject();
                    user.addProperty("userid", id);
                    user.addProperty("avatar", baseUrl() + "img/avatar.png");
                    user.addProperty("unlocked_count", "0");
                    user.addProperty("required_count", data.get("required_count").getAsString());
                    user.addProperty("super_unlocked", "0");
                    users.put(id, user);
                    userByEquipment.put(equipment, id);
                }
                return result(1, "ok", users.get(id));
            }
            case "user/info": {
                JsonObject user = users.get(String.valueOf(p.get("userid")));
                return user == null ? result(1001, "no such user", null) : result(1, "ok", user);
            }
            case "user/unlock_ad": {
                JsonObject user = users.get(String.valueOf(p.get("userid")));
                if (user == null) return result(1001, "no such user", null);
                if ("1".equals(user.get("super_unlocked").getAsString())) {
                    return result(4100, "super unlock already used", null);
                }
                int unlocked = user.get("unlocked_count").getAsInt() + 1;
                user.addProperty("unlocked_count", String.valueOf(unlocked));
                if (unlocked >= user.get("required_count").getAsInt()) {
                    user.addProperty("super_unlocked", "1");
                }
                return result(1, "ok", new JsonObject());
            }
            case "book/unlock_ad": {
                if (!users.containsKey(String.valueOf(p.get("userid")))) return result(1001, "no such user", null);
                bookUnlocks.merge(p.get("userid") + "/" + p.get("book_id"), 1, Integer::sum);
                return result(1, "ok", new JsonObject());
            }
            case "book/deblocking_status":
            case "book/check_deblocking": {
                if (!users.containsKey(String.valueOf(p.get("userid")))) return result(1001, "no such user", null);
                int num = bookUnlocks.getOrDefault(p.get("userid") + "/" + p.get("book_id"), 0);
                JsonElement configured = data.getAsJsonObject("books").get(String.valueOf(p.get("book_id")));
                int configNum = configured != null ? configured.getAsInt() : data.get("book_unlock_num").getAsInt();
                JsonObject status = new JsonObject();
                status.addProperty("NumCode", num >= configNum ? "1" : "0");
                status.addProperty("num", String.valueOf(num));
                status.addProperty("configNum", String.valueOf(configNum));
                return result(1, "ok", status);
            }
            case "app/config":
                return result(1, "ok", data.get("app_config"));
            case "task/reward_tasks": {
                JsonArray tasks = data.getAsJsonArray("reward_tasks");
                JsonArray list = new JsonArray();
                int num = isEmpty(p.get("num")) ? tasks.size() : Integer.parseInt(p.get("num"));
                for (int i = 0; i < Math.min(num, tasks.size()); i++) list.add(tasks.get(i));
                JsonObject wrapper = new JsonObject();
                wrapper.add("list", list);
                return result(1, "ok", wrapper);
            }
            case "cartoon/list": {
                JsonObject wrapper = new JsonObject();
                wrapper.add("list", data.get("cartoons"));
                return result(1, "ok", wrapper);
            }
            case "index/header":
                return result(1, "ok", data.get("index_header"));
            case "report/event":
                events.add(JsonParser.parseString(p.get("data")).getAsJsonObject());
                return result(1, "ok", null);
            case "report/uv":
                uvReports.add(p);
                return result(1, "ok", null);
            default:
                return null;
        }
    }

    private JsonObject result(int code, String message, JsonElement value) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("message", message);
        if (value != null) reply.add("data", value);
        return reply;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static Map<String, String> parse(String form) {
        Map<String, String> params = new HashMap<>();
        if (isEmpty(form)) return params;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) continue;
            try {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        send(exchange, 200, type, body);
    }

    private void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A 90 x 120 PNG of one colour, taken from the image's name so that images tell apart.
     */
    static byte[] placeholderPng(String name) throws IOException {
        int w = 90, h = 120, colour = name.hashCode();
        byte[] raw = new byte[h * (1 + w * 3)];
        for (int y = 0, i = 0; y < h; y++) {
            raw[i++] = 0;
            for (int x = 0; x < w; x++) {
                raw[i++] = (byte) (0x40 | (colour >> 16 & 0x7f));
                raw[i++] = (byte) (0x40 | (colour >> 8 & 0x7f));
                raw[i++] = (byte) (0x40 | (colour & 0x7f));
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw);
        deflater.finish();
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        while (!deflater.finished()) idat.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
        chunk(png, "IDAT", idat.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] body) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(new byte[]{(byte) (body.length >> 24), (byte) (body.length >> 16), (byte) (body.length >> 8), (byte) body.length});
        out.write(typeBytes);
        out.write(body);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(body);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /**
     * Runs the server alone: java backend.BackendServer [port].
     */
    public static void main(String[] args) throws IOException {
        BackendServer backend = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("back end at " + backend.baseUrl());
    }
}
