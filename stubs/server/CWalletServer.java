/*
 * Stand-in for the C-Wallet server, which cannot be had here. It keeps its state in memory, seeded
 * from data.json beside this file, and answers the paths and JSON keys the app's SDK uses. Errors
 * are answered as {"error": {"code", "message"}}.
 */
package cwalletserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CWalletServer {
    public static final String DEFAULT_DATA = "stubs/server/data.json";

    /** An error answer: HTTP status, error code and message. */
    static class ApiError extends RuntimeException {
        final int status;
        final String code;

        ApiError(int status, String code, String message) {
            super(message);
            this.status = status;
            this.code = code;
        }
    }

    private final HttpServer http;
    private final JSONObject data;
    private final JSONArray members = new JSONArray();
    private final Map<String, JSONObject> tokens = new ConcurrentHashMap<>();
    /** Paths (without query) that answer this error instead, as set by failNext. */
    private final Map<String, ApiError> failures = new ConcurrentHashMap<>();
    private int nextMemberId = 1;

    public CWalletServer(String host, int port, String dataFile) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(host, port), 0);
        http.setExecutor(Executors.newFixedThreadPool(4));
        http.createContext("/", this::handle);
    }

    /** Starts a stand-in at the address of an URL such as http://127.0.0.1:8480/. */
    public static CWalletServer start(String url, String dataFile) throws IOException, JSONException {
        URI uri = URI.create(url);
        CWalletServer server = new CWalletServer(uri.getHost(), uri.getPort(), dataFile);
        server.http.start();
        return server;
    }

    public void stop() {
        http.stop(0);
    }

    /** Makes every call to this path answer the given error until cleared. */
    public void fail(String path, int status, String code) {
        failures.put(path, new ApiError(status, code, code));
    }

    public JSONArray getMembers() {
        return members;
    }

    public static void main(String[] args) throws Exception {
        String url = args.length > 0 ? args[0] : "http://127.0.0.1:8480/";
        start(url, args.length > 1 ? args[1] : DEFAULT_DATA);
        System.out.println("C-Wallet server stand-in listening on " + url);
    }

    // ************************************
    // Request handling
    // ************************************

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().replaceAll("^/+|/+$", "");
        int status = 200;
        Object answer;
        try {
            ApiError failure = failures.get(path);
            if (failure != null) {
                throw failure;
            }
            String text = read(exchange.getRequestBody());
            JSONObject body = text.trim().isEmpty() ? new JSONObject() : new JSONObject(text);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            JSONObject member = auth != null && auth.startsWith("Bearer ") ? tokens.get(auth.substring(7)) : null;
            synchronized (this) {
                answer = route(method, path.split("/"), query(exchange.getRequestURI()), body, member);
            }
            if (answer == null) {
                status = 204;
            }
        } catch (ApiError e) {
            status = e.status;
            answer = error(e.code, e.getMessage());
        } catch (JSONException e) {
            status = 400;
            answer = error("invalid_request", e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error("unknown_error", String.valueOf(e));
        }
        System.out.println("[server] " + method + " /" + path + " -> " + status);
        byte[] bytes = answer == null ? new byte[0] : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Object route(String method, String[] p, Map<String, String> query, JSONObject body, JSONObject member) throws JSONException {
        String root = p[0];
        String id = p.length > 1 ? p[1] : null;
        boolean get = method.equals("GET");
        boolean post = method.equals("POST");
        if (root.equals("members")) {
            if (post && p.length == 1) {
                return publicMember(createMember(body));
            }
            if (post && "authentication".equals(id)) {
                JSONObject found = findMember("email", body.optString("email").toLowerCase());
                if (found == null || !found.has("password_hash") || !found.optString("password_hash").equals(hash(body.optString("password")))) {
                    throw new ApiError(401, "invalid_credentials", "Wrong email or password");
                }
                return session(found);
            }
            if (post && "social_authentication".equals(id)) {
                for (int i = 0; i < members.length(); i++) {
                    JSONObject social = members.getJSONObject(i).optJSONObject("social");
                    if (social != null && social.optString("id").equals(body.optString("id")) && !body.optString("id").isEmpty()) {
                        return session(members.getJSONObject(i));
                    }
                }
                throw new ApiError(404, "unknown_social_account", "No member with this social account");
            }
        }
        if (root.equals("games") && get && p.length == 1) {
            JSONArray games = new JSONArray();
            for (int i = 0; i < data.getJSONArray("games").length(); i++) {
                games.put(game(data.getJSONArray("games").getJSONObject(i), member));
            }
            return games;
        }
        if (root.equals("games") && get && p.length == 2) {
            return game(byId("games", id), member);
        }
        if (root.equals("games") && post && p.length == 3 && p[2].equals("subscriptions")) {
            JSONObject game = byId("games", id);
            signedIn(member).getJSONObject("subscriptions").put(game.getString("id"), body);
            return game(game, member);
        }
        if (root.equals("events") && get) {
            return p.length == 1 ? data.getJSONArray("events") : byId("events", id);
        }
        throw new ApiError(404, "not_found", "No such resource: " + method + " /" + String.join("/", p));
    }

    // ************************************
    // Members
    // ************************************

    private JSONObject createMember(JSONObject body) throws JSONException {
        String email = body.optString("email").toLowerCase();
        JSONObject social = body.optJSONObject("social");
        if (email.isEmpty() || (body.optString("password").isEmpty() && social == null)) {
            throw new ApiError(400, "invalid_request", "An email and a password or a social account are needed");
        }
        if (findMember("email", email) != null) {
            throw new ApiError(409, "email_already_exists", "This email is already used");
        }
        JSONObject member = new JSONObject(body.toString());
        member.remove("password");
        member.put("email", email);
        member.put("id", nextMemberId++);
        if (!body.optString("password").isEmpty()) {
            member.put("password_hash", hash(body.optString("password")));
        }
        if (!member.has("sponsoring_code")) {
            member.put("sponsoring_code", "CW" + (1000 + member.getInt("id")));
        }
        if (social != null) {
            member.put("social", new JSONObject().put("id", social.optString("id")).put("type", social.optInt("type")));
        }
        member.put("subscriptions", new JSONObject());
        members.put(member);
        return member;
    }

    private JSONObject session(JSONObject member) throws JSONException {
        String access = UUID.randomUUID().toString();
        tokens.put(access, member);
        return new JSONObject().put("id", member.getInt("id")).put("short_term_access_token", access)
                .put("refresh_token", UUID.randomUUID().toString()).put("member", publicMember(member));
    }

    /** The member as answered: without the password hash and the server's own records. */
    private static JSONObject publicMember(JSONObject member) throws JSONException {
        JSONObject copy = new JSONObject(member.toString());
        copy.remove("password_hash");
        copy.remove("subscriptions");
        return copy;
    }

    private JSONObject findMember(String key, String value) throws JSONException {
        for (int i = 0; i < members.length(); i++) {
            if (members.getJSONObject(i).optString(key).equalsIgnoreCase(value)) {
                return members.getJSONObject(i);
            }
        }
        return null;
    }

    private static JSONObject signedIn(JSONObject member) {
        if (member == null) {
            throw new ApiError(401, "unauthorized", "Sign in first");
        }
        return member;
    }

    // ************************************
    // Catalogue
    // ************************************

    private JSONObject byId(String collection, String id) throws JSONException {
        JSONArray items = data.getJSONArray(collection);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).optString("id").equals(id)) {
                return items.getJSONObject(i);
            }
        }
        throw new ApiError(404, "not_found", "No " + collection + " with id " + id);
    }

    private static JSONObject game(JSONObject game, JSONObject member) throws JSONException {
        return new JSONObject(game.toString()).put("subscribed",
                member != null && member.getJSONObject("subscriptions").has(game.getString("id")));
    }

    // ************************************
    // Helpers
    // ************************************

    private static String error(String code, String message) {
        return "{\"error\":{\"code\":" + JSONObject.quote(code) + ",\"message\":" + JSONObject.quote(message) + "}}";
    }

    private static Map<String, String> query(URI uri) {
        Map<String, String> map = new HashMap<>();
        if (uri.getRawQuery() != null) {
            for (String pair : uri.getRawQuery().split("&")) {
                String[] kv = pair.split("=", 2);
                map.put(java.net.URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? java.net.URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
        }
        return map;
    }

    private static String hash(String password) {
        try {
            StringBuilder out = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(password.getBytes(StandardCharsets.UTF_8))) {
                out.append(String.format("%02x", b));
            }
            return out.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toString(StandardCharsets.UTF_8);
    }
}
