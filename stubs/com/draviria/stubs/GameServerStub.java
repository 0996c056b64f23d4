// Stand-in for the game's server: an HTTP server on 127.0.0.1 that hands out user ids, keeps each player's state in memory, answers the market/user diff with it, acknowledges and remembers every action, answers the resources diff with an empty map, serves the asset files of a directory and the cross-promotion's CSV files.
package com.draviria.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * Settings (system properties): gameserver.port (default 8765), gameserver.assets (the directory
 * served under /assets/) and gameserver.energy (a new player's energy, the energy maximum: 30).
 * Actions are recognised by the end of their path, so any base path works. Requests are JSON or
 * form posts, or GETs with a query; user_id may be in either.
 */
public final class GameServerStub {

    public static final int DEFAULT_PORT = 8765;

    private static HttpServer server;
    private static File assetDir;
    private static int nextUserId = 100001;
    private static final Map<String, Map<String, Object>> users = new HashMap<>();
    private static final Map<String, List<Map<String, Object>>> actions = new HashMap<>();
    /** The market rows every diff carries (none: the bundled database is current); a test may put others. */
    public static final Map<String, Object> market = new LinkedHashMap<>();

    /** The cross-promotion's files (its host is set to /promotion on this server): their versions, its settings, the games it promotes. */
    private static final Map<String, String> PROMOTION_FILES = Map.of(
            "/promotion/KiwiMeta.csv", "KiwiConfig.csv,1\nKiwiPromotion.csv,1\n",
            "/promotion/KiwiConfig.csv", "name,value\nthrottle_base_interval,1\nthrottle_month_base_interval,30\n"
                    + "daily_target_promo_total_limit,1\ndaily_promo_install__limit,1\ndaily_promo_reengage_limit,1\n"
                    + "monthly_promo_install_limit,5\nmonthly_target_limit,5\n",
            "/promotion/KiwiPromotion.csv", "package,promoted games\ncom.velvivia.jsbeta,com.example.othergame\n");

    private GameServerStub() {
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("gameserver.port", DEFAULT_PORT);
        start(port, args.length > 1 ? args[1] : System.getProperty("gameserver.assets"));
        System.out.println("Game server stand-in on http://127.0.0.1:" + port + "/");
    }

    public static void start() throws IOException {
        start(Integer.getInteger("gameserver.port", DEFAULT_PORT), System.getProperty("gameserver.assets"));
    }

    public static synchronized void start(int port, String assetDirectory) throws IOException {
        if (server != null) {
            return;
        }
        assetDir = assetDirectory == null ? null : new File(assetDirectory);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", GameServerStub::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "game server stand-in");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Stops the server; it forgets every player. */
    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            users.clear();
            actions.clear();
        }
    }

    /** The paths of the actions the user sent, in order. */
    public static synchronized List<String> getActions(String userId) {
        List<String> paths = new ArrayList<>();
        for (Map<String, Object> action : actions.getOrDefault(userId, new ArrayList<>())) {
            paths.add((String) action.get("path"));
        }
        return paths;
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath().replaceAll("/+", "/");
            if (exchange.getRequestMethod().equals("GET") && PROMOTION_FILES.containsKey(path)) {
                reply(exchange, 200, "text/csv", PROMOTION_FILES.get(path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (exchange.getRequestMethod().equals("GET") && path.startsWith("/assets/")) {
                serveAsset(exchange, path.substring("/assets/".length()));
                return;
            }
            Map<String, Object> params = new HashMap<>(query(exchange.getRequestURI().getRawQuery()));
            String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
            if (body.startsWith("{")) {
                params.putAll((Map<String, Object>) new Json(body).value());
            } else {
                params.putAll(query(body));
            }
            Object answer;
            synchronized (GameServerStub.class) {
                answer = answer(path, params);
            }
            reply(exchange, 200, "application/json", Json.write(answer).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            reply(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static Map<String, Object> answer(String path, Map<String, Object> params) {
        String userId = params.get("user_id") == null ? "" : String.valueOf(params.get("user_id"));
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "success");
        if (path.endsWith("/users/new")) {
            userId = String.valueOf(nextUserId++);
            player(userId);
            answer.put("user_id", userId);
        } else if (path.endsWith("/batch/process")) {
            List<Object> responses = new ArrayList<>();
            for (Object request : (List<?>) params.get("requests")) {
                URI uri = URI.create((String) ((Map<?, ?>) request).get("url"));
                Map<String, Object> requestParams = new HashMap<>(query(uri.getRawQuery()));
                Object body = ((Map<?, ?>) request).get("params");
                if (body instanceof Map) {
                    requestParams.putAll((Map<String, Object>) body);
                }
                responses.add(answer(uri.getPath().replaceAll("/+", "/"), requestParams));
            }
            answer.put("responses", responses);
        } else if (path.endsWith("/diff")) {
            if (userId.isEmpty()) {
                answer.put("status", "failure");
                return answer;
            }
            if (params.containsKey("market_version")) {
                answer.put("market_version", number(params.get("market_version")));
            }
            answer.put("market", market);
            Map<String, Object> player = player(userId);
            player.put("server_epoch_time", System.currentTimeMillis() / 1000L);
            answer.put("user", player);
        } else if (path.endsWith("/diff/resources")) {
            answer.put("source_resources", new LinkedHashMap<>());
        } else {
            actions.computeIfAbsent(userId, id -> new ArrayList<>()).add(map("path", path, "params", params));
            if (!userId.isEmpty()) {
                apply(player(userId), path, params);
            }
        }
        return answer;
    }

    /** The player's state, a new player's when the id is unknown. */
    private static Map<String, Object> player(String userId) {
        return users.computeIfAbsent(userId, id -> {
            Map<String, Object> player = new LinkedHashMap<>();
            player.put("user_id", id);
            player.put("resources", map("gold", 20L, "silver", 1000L, "energy", Long.getLong("gameserver.energy", 30L),
                    "xp", 0L, "aura", 0L, "happiness", 0L));
            player.put("collectables", new LinkedHashMap<>());
            player.put("minigame_levels", new ArrayList<>(List.of(map("level", 1L, "score", 0L))));
            player.put("minigame_highscores", new LinkedHashMap<>());
            player.put("energy_last_increment_time", 0L);
            player.put("active_quests", new LinkedHashMap<>());
            player.put("completed_quests", new ArrayList<>());
            player.put("daily_bonus", new LinkedHashMap<>());
            player.put("expansion_counts", new LinkedHashMap<>());
            player.put("inventory_slots", 0L);
            player.put("user_assets", new ArrayList<>());
            player.put("user_animal_helpers", new ArrayList<>());
            return player;
        });
    }

    /** What an action changes in the player's state. */
    private static void apply(Map<String, Object> player, String path, Map<String, Object> params) {
        if (params.get("resources") instanceof Map) {
            Map<String, Object> resources = (Map<String, Object>) player.get("resources");
            boolean absolute = path.endsWith("/resources/set_resources");
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) params.get("resources")).entrySet()) {
                String key = String.valueOf(entry.getKey());
                resources.put(key, (absolute ? 0L : number(resources.get(key))) + number(entry.getValue()));
            }
        }
        if (params.get("time") != null && path.contains("/resources/update_")) {
            player.put("energy_last_increment_time", number(params.get("time")));
        }
        if (path.endsWith("/mini/unlock") || path.endsWith("/mini/level_score")) {
            List<Object> levels = (List<Object>) player.get("minigame_levels");
            long level = number(params.get("level"));
            levels.removeIf(entry -> number(((Map<?, ?>) entry).get("level")) == level);
            levels.add(map("level", level, "score", number(params.get("score"))));
        }
        if (path.endsWith("/collectables/update")) {
            Map<String, Object> collectables = (Map<String, Object>) player.get("collectables");
            String collectableId = String.valueOf(params.get("collectable_id"));
            collectables.put(collectableId, number(collectables.get(collectableId)) + number(params.get("count")));
        }
        if (path.endsWith("/minigamehighscores/update")) {
            ((Map<String, Object>) player.get("minigame_highscores")).put(String.valueOf(number(params.get("level"))), number(params.get("score")));
        }
        Map<String, Object> activeQuests = (Map<String, Object>) player.get("active_quests");
        String questId = params.get("quest_id") == null ? null : String.valueOf(params.get("quest_id"));
        if ((path.endsWith("/questtasks/progress") || path.endsWith("/questtasks/skip")) && questId != null) {
            // A skipped task is done, whatever it required: the client counts no more than that.
            ((Map<String, Object>) activeQuests.computeIfAbsent(questId, id -> new LinkedHashMap<>())).put(String.valueOf(params.get("quest_task_id")),
                    path.endsWith("/skip") ? Integer.MAX_VALUE : number(params.get("current_quantity")));
        }
        if ((path.endsWith("/quests/progress_complete") || path.endsWith("/quests/skip")) && questId != null) {
            activeQuests.remove(questId);
            List<Object> completed = (List<Object>) player.get("completed_quests");
            if (!completed.contains(questId)) {
                completed.add(questId);
            }
        }
    }

    private static long number(Object value) {
        return value == null ? 0L : value instanceof Number ? ((Number) value).longValue() : Long.parseLong(String.valueOf(value));
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static void serveAsset(HttpExchange exchange, String name) throws IOException {
        File file = assetDir == null ? null : new File(assetDir, URLDecoder.decode(name, StandardCharsets.UTF_8));
        if (file == null || !file.isFile() || !file.getCanonicalPath().startsWith(assetDir.getCanonicalPath() + File.separator)) {
            reply(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        } else {
            reply(exchange, 200, "application/octet-stream", Files.readAllBytes(file.toPath()));
        }
    }

    private static Map<String, Object> query(String query) {
        Map<String, Object> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    params.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** The JSON the client and this server exchange: objects, arrays, strings, numbers, booleans, null. */
    private static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skipSpace();
            char c = text.charAt(at);
            if (c == '{') {
                Map<String, Object> object = new LinkedHashMap<>();
                at++;
                skipSpace();
                if (text.charAt(at) == '}') {
                    at++;
                    return object;
                }
                do {
                    skipSpace();
                    String key = (String) value();
                    skipSpace();
                    at++;
                    object.put(key, value());
                    skipSpace();
                } while (text.charAt(at++) == ',');
                return object;
            }
            if (c == '[') {
                List<Object> array = new ArrayList<>();
                at++;
                skipSpace();
                if (text.charAt(at) == ']') {
                    at++;
                    return array;
                }
                do {
                    array.add(value());
                    skipSpace();
                } while (text.charAt(at++) == ',');
                return array;
            }
            if (c == '"') {
                StringBuilder string = new StringBuilder();
                for (at++; text.charAt(at) != '"'; at++) {
                    char next = text.charAt(at);
                    if (next == '\\') {
                        next = text.charAt(++at);
                        if (next == 'u') {
                            next = (char) Integer.parseInt(text.substring(at + 1, at + 5), 16);
                            at += 4;
                        } else {
                            next = "\"\\/bfnrt".indexOf(next) < 0 ? next : "\"\\/\b\f\n\r\t".charAt("\"\\/bfnrt".indexOf(next));
                        }
                    }
                    string.append(next);
                }
                at++;
                return string.toString();
            }
            int start = at;
            while (at < text.length() && ",}] \t\r\n".indexOf(text.charAt(at)) < 0) {
                at++;
            }
            String literal = text.substring(start, at);
            if (literal.equals("null")) {
                return null;
            }
            if (literal.equals("true") || literal.equals("false")) {
                return Boolean.valueOf(literal);
            }
            return literal.matches("-?\\d+") ? (Object) Long.valueOf(literal) : (Object) Double.valueOf(literal);
        }

        private void skipSpace() {
            while (at < text.length() && Character.isWhitespace(text.charAt(at))) {
                at++;
            }
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder out = new StringBuilder("{");
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(out.length() > 1 ? "," : "").append(write(String.valueOf(entry.getKey()))).append(':').append(write(entry.getValue()));
                }
                return out.append('}').toString();
            }
            if (value instanceof Collection) {
                StringBuilder out = new StringBuilder("[");
                for (Object element : (Collection<?>) value) {
                    out.append(out.length() > 1 ? "," : "").append(write(element));
                }
                return out.append(']').toString();
            }
            if (value instanceof String) {
                StringBuilder out = new StringBuilder("\"");
                for (char c : ((String) value).toCharArray()) {
                    out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return out.append('"').toString();
            }
            return String.valueOf(value);
        }
    }
}
