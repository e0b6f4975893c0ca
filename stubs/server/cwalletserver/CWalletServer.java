/*
 * Stand-in for the C-Wallet server, which cannot be had here. It keeps its state in memory, seeded
 * from stubs/server/data.json, and answers the paths and JSON keys the app's SDK uses. Errors
 * are answered as {"error": {"code", "message"}}.
 */
package cwalletserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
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
import java.util.concurrent.ThreadLocalRandom;

import javax.imageio.ImageIO;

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
    /** Paths (without query) that answer this error instead, as set by fail. */
    private final Map<String, ApiError> failures = new ConcurrentHashMap<>();
    private int nextMemberId = 1;
    /** Mails the server sent: {to, subject, code?}. */
    private final JSONArray outbox = new JSONArray();
    private int nextId = 1;
    private String userAgent;

    /** Keys of a member the server keeps for itself. */
    private static final String[] HIDDEN = {"password_hash", "subscriptions", "basket", "bonuses", "rewards", "two_fa_code"};
    private static final String[] EDITABLE = {"firstname", "lastname", "street", "postcode", "city", "beneficiary", "bank_iban",
            "bank_bic", "paypal_id", "news_optin", "personalised_optin", "optin_push_campaigns", "optin_push_automatic"};

    /** A text/html answer. */
    record Html(String text) {
        @Override
        public String toString() {
            return text;
        }
    }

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

    public JSONArray getOutbox() {
        return outbox;
    }

    /** The two-factor code waiting for the member of this email, or null. */
    public synchronized String lastTwoFACode(String email) throws JSONException {
        JSONObject member = findMember("email", email);
        return member == null ? null : member.optString("two_fa_code", null);
    }

    /** The user agent of the last devices call. */
    public String getUserAgent() {
        return userAgent;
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
        byte[] bytes = answer == null ? new byte[0] : answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", answer instanceof byte[] ? "image/png"
                : answer instanceof Html ? "text/html; charset=utf-8" : "application/json; charset=utf-8");
        // No connection is kept alive: a stand-in restarted at the same address finds none stale
        exchange.getResponseHeaders().set("Connection", "close");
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
            if (get && "email_availability".equals(id)) {
                return new JSONObject().put("exists", findMember("email", query.getOrDefault("email", "")) != null);
            }
            if (post && "email_validation".equals(id)) {
                mail(required(body, "email"), "Validez votre adresse e-mail", null);
                return null;
            }
            if ("me".equals(id)) {
                return me(method, p, query, body, signedIn(member));
            }
        }
        if (root.equals("retailers") && get) {
            if (p.length == 1) {
                return data.getJSONArray("retailers");
            }
            byId("retailers", id);
            String what = p.length > 2 ? p[2] : "";
            if (what.equals("offers") && p.length == 3) {
                JSONArray offers = new JSONArray();
                for (int i = 0; i < of("offers", id).length(); i++) {
                    offers.put(offer(of("offers", id).getJSONObject(i), id, member));
                }
                return new JSONObject().put("offers", offers).put("categories", of("categories", id))
                        .put("spotlights", of("spotlights", id)).put("inread_covers", of("inread_covers", id));
            }
            if (what.equals("offers") && p.length == 4) {
                return offer(offer(id, p[3]), id, member);
            }
            if (what.equals("interstitial")) {
                return of("interstitials", id).length() == 0 ? null : of("interstitials", id).get(0);
            }
        }
        if (root.equals("brands") && get) {
            return data.getJSONArray("brands");
        }
        if (root.equals("offers") && get && p.length == 3 && p[2].equals("video")) {
            JSONObject video = offer(byId("offers", id), null, member).optJSONObject("video");
            if (video == null) {
                throw notFound("video of offer " + id);
            }
            return video;
        }
        if (root.equals("sponsorship_campaign") && get) {
            return data.getJSONObject("sponsorship_campaign");
        }
        if (root.equals("pages") && get && !data.getJSONObject("pages").optString(id).isEmpty()) {
            return new Html(data.getJSONObject("pages").getString(id));
        }
        if (root.equals("images") && get && p.length == 2 && id.endsWith(".png")) {
            return png(id);
        }
        if (root.equals("devices") && post) {
            userAgent = body.optString("user_agent");
            return null;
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
        throw notFound("resource " + method + " /" + String.join("/", p));
    }

    /** The calls on members/me/...: the signed-in member's account, basket, refunds and bonuses. */
    private Object me(String method, String[] p, Map<String, String> query, JSONObject body, JSONObject me) throws JSONException {
        String rid = method.equals("POST") ? required(body, "retailer_id") : query.get("retailer_id");
        JSONArray basket = me.getJSONArray("basket");
        JSONArray mine = filter(basket, rid);
        switch (method + " " + (p.length > 2 ? p[2] : "") + (p.length > 3 ? "/" : "")) {
            case "GET ":
                return publicMember(me);
            case "PUT ":
                return publicMember(update(me, body));
            case "DELETE ":
                drop(members, me);
                tokens.values().removeIf(m -> m == me);
                return null;
            case "PUT balances/":
                if (!byId("retailers", p[3]).optBoolean("balance_available")) {
                    throw invalid("No balance at retailer " + p[3]);
                }
                drop(me.getJSONArray("balances"), p[3]);
                if (body.optBoolean("active")) {
                    me.getJSONArray("balances").put(p[3]);
                }
                return publicMember(me);
            case "PUT loyalty_cards/":
                String number = required(body, "number");
                if (!byId("retailers", p[3]).optBoolean("loyalty_card")) {
                    throw invalid("No loyalty card at retailer " + p[3]);
                }
                me.getJSONObject("loyalty_cards").put(p[3], number);
                return publicMember(me);
            case "GET basket":
                JSONArray items = new JSONArray();
                for (int i = 0; i < mine.length(); i++) {
                    items.put(item(mine.getJSONObject(i), me));
                }
                return items;
            case "POST basket":
                String oid = offer(rid, body.optString("offer_id")).getString("id");
                JSONObject item = basketItem(me, rid, oid);
                if (item == null) {
                    item = new JSONObject().put("id", "b" + nextId++).put("retailer_id", rid).put("offer_id", oid).put("sent", false)
                            .put("bonus_displayed", body.optBoolean("bonus_displayed"));
                    basket.put(item);
                }
                return item(item, me);
            case "DELETE basket/":
                for (int i = 0; i < basket.length(); i++) {
                    if (basket.getJSONObject(i).getString("id").equals(p[3])) {
                        if (basket.getJSONObject(i).getBoolean("sent")) {
                            throw invalid("The receipt of this offer is sent");
                        }
                        basket.remove(i);
                        return null;
                    }
                }
                throw notFound("basket item " + p[3]);
            case "POST receipts":
                // a linked loyalty card (L2C) stands for the receipts
                if ((body.optJSONArray("images") == null || body.optJSONArray("images").length() == 0)
                        && !(byId("retailers", rid).optBoolean("loyalty_card") && me.getJSONObject("loyalty_cards").has(rid))) {
                    throw invalid("No receipt picture");
                }
                int sent = 0;
                for (int i = 0; i < mine.length(); i++) {
                    JSONObject unsent = mine.getJSONObject(i);
                    if (!unsent.getBoolean("sent")) {
                        JSONObject offer = byId("offers", unsent.getString("offer_id"));
                        double amount = offer.optDouble("discount", 0) * (offer.optInt("discount_type") == 1 ? 0.02 : 1) + bonuses(me, offer);
                        me.getJSONArray("rewards").put(new JSONObject().put("id", "r" + nextId++).put("retailer_id", rid).put("status", "to_be_paid")
                                .put("offer_title", offer.getString("title")).put("amount", Math.round(amount * 100) / 100.0));
                        unsent.put("sent", true);
                        sent++;
                    }
                }
                if (sent == 0) {
                    throw invalid("Nothing to refund in the basket");
                }
                return new JSONObject().put("sent", sent);
            case "POST bonuses":
                boolean quiz = body.has("quiz_id");
                JSONObject bonus = offer(rid, body.optString("offer_id")).optJSONObject(quiz ? "quiz" : "video");
                if (bonus == null || !bonus.getString("id").equals(body.optString(quiz ? "quiz_id" : "video_id"))) {
                    throw notFound("bonus of offer " + body.optString("offer_id"));
                }
                boolean correct = !quiz || bonus.optString("correct_answer").equals(body.optString("answer_id"));
                me.getJSONObject("bonuses").put(bonus.getString("id"), correct && bonusState(me, bonus).equals("available") ? "activated" : "quota_reached");
                return quiz ? new JSONObject().put("correct", correct) : null;
            case "GET rewards":
                JSONObject rewards = new JSONObject().put("to_be_paid", new JSONArray()).put("validated", new JSONArray());
                for (int i = 0; i < filter(me.getJSONArray("rewards"), rid).length(); i++) {
                    JSONObject reward = filter(me.getJSONArray("rewards"), rid).getJSONObject(i);
                    rewards.getJSONArray(reward.getString("status")).put(reward);
                }
                return rewards;
            case "GET challenges":
                JSONArray challenges = new JSONArray();
                for (int i = 0; i < of("challenges", rid).length(); i++) {
                    JSONObject challenge = of("challenges", rid).getJSONObject(i);
                    String rule = challenge.getString("rule");
                    int count = 0;
                    for (int j = 0; j < mine.length(); j++) {
                        JSONObject clipped = mine.getJSONObject(j);
                        count += rule.equals("clipped") || (rule.equals("refunds") && clipped.getBoolean("sent"))
                                || (rule.equals("bonuses") && bonuses(me, byId("offers", clipped.getString("offer_id"))) > 0) ? 1 : 0;
                    }
                    challenges.put(new JSONObject(challenge.toString()).put("progress", Math.min(count, challenge.getInt("target"))));
                }
                return challenges;
            default:
                throw notFound("resource " + method + " /" + String.join("/", p));
        }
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
        member.put("subscriptions", new JSONObject()).put("basket", new JSONArray()).put("bonuses", new JSONObject())
                .put("loyalty_cards", new JSONObject()).put("balances", new JSONArray()).put("rewards", new JSONArray());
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
        for (String key : HIDDEN) {
            copy.remove(key);
        }
        return copy;
    }

    /**
     * Saves the fields of PUT members/me. A change of the bank details needs the code the server
     * makes and mails at the first try.
     */
    private JSONObject update(JSONObject me, JSONObject body) throws JSONException {
        String email = body.optString("email", me.getString("email")).toLowerCase();
        JSONObject other = findMember("email", email);
        if (other != null && other != me) {
            throw new ApiError(409, "email_already_exists", "This email is already used");
        }
        boolean bank = false;
        // Clearing the bank details for a PayPal account (the PayPal screen sends no code) needs none.
        boolean toPaypal = !body.optString("paypal_id").isEmpty();
        for (String key : new String[] {"beneficiary", "bank_iban", "bank_bic"}) {
            bank |= body.has(key) && !body.optString(key).equals(me.optString(key)) && !(toPaypal && body.optString(key).isEmpty());
        }
        if (bank && !body.has("two_fa_code")) {
            String code = String.format("%06d", ThreadLocalRandom.current().nextInt(1_000_000));
            me.put("two_fa_code", code);
            System.out.println("[server] two-factor code for " + me.getString("email") + ": " + code);
            mail(me.getString("email"), "Votre code de vérification", code);
            throw new ApiError(403, "two_fa_required", "A code was sent to " + me.getString("email"));
        }
        if (bank && !body.optString("two_fa_code").equals(me.optString("two_fa_code", null))) {
            throw new ApiError(403, "invalid_two_fa_code", "Wrong code");
        }
        if (bank) {
            me.remove("two_fa_code");
        }
        for (String key : EDITABLE) {
            if (body.has(key)) {
                me.put(key, body.get(key));
            }
        }
        if (!email.isEmpty()) {
            me.put("email", email);
        }
        if (!body.optString("password").isEmpty()) {
            me.put("password_hash", hash(body.optString("password")));
        }
        return me;
    }

    private void mail(String to, String subject, String code) throws JSONException {
        outbox.put(new JSONObject().put("to", to).put("subject", subject).putOpt("code", code));
    }

    private JSONObject basketItem(JSONObject member, String retailerId, String offerId) throws JSONException {
        JSONArray items = filter(member.getJSONArray("basket"), retailerId);
        for (int i = 0; i < items.length(); i++) {
            if (items.getJSONObject(i).getString("offer_id").equals(offerId)) {
                return items.getJSONObject(i);
            }
        }
        return null;
    }

    /** A basket item as answered: with its offer and the offer's end date. */
    private JSONObject item(JSONObject item, JSONObject member) throws JSONException {
        JSONObject offer = byId("offers", item.getString("offer_id"));
        return new JSONObject(item.toString()).put("offer", offer(offer, item.getString("retailer_id"), member))
                .put("date_expired", offer.optString("end_date"));
    }

    private static String bonusState(JSONObject member, JSONObject bonus) throws JSONException {
        return member == null ? "available" : member.getJSONObject("bonuses").optString(bonus.getString("id"), "available");
    }

    /** The sum of the offer's bonuses the member activated. */
    private static double bonuses(JSONObject member, JSONObject offer) throws JSONException {
        double sum = 0;
        for (String kind : new String[] {"video", "quiz"}) {
            JSONObject bonus = offer.optJSONObject(kind);
            sum += bonus != null && bonusState(member, bonus).equals("activated") ? bonus.optDouble("bonus", 0) : 0;
        }
        return sum;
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

    /** The items of a data collection that belong to the retailer. */
    private JSONArray of(String collection, String retailerId) throws JSONException {
        return filter(data.getJSONArray(collection), retailerId);
    }

    /** The offer of this id at this retailer, 404 otherwise. */
    private JSONObject offer(String retailerId, String offerId) throws JSONException {
        JSONObject offer = byId("offers", offerId);
        if (!belongs(offer, retailerId)) {
            throw notFound("offer " + offerId + " at retailer " + retailerId);
        }
        return offer;
    }

    /** An offer as answered: with the member's state and bonus states, without the quiz's answer. */
    private JSONObject offer(JSONObject offer, String retailerId, JSONObject member) throws JSONException {
        JSONObject copy = new JSONObject(offer.toString());
        JSONObject item = member == null ? null : basketItem(member, retailerId, offer.getString("id"));
        copy.put("state", item == null ? "not_clipped" : item.getBoolean("sent") ? "refund_requested" : "clipped");
        for (String kind : new String[] {"video", "quiz"}) {
            JSONObject bonus = copy.optJSONObject(kind);
            if (bonus != null) {
                bonus.remove("correct_answer");
                bonus.put("bonus_state", bonusState(member, bonus));
            }
        }
        return copy;
    }

    private static JSONObject game(JSONObject game, JSONObject member) throws JSONException {
        return new JSONObject(game.toString()).put("subscribed",
                member != null && member.getJSONObject("subscriptions").has(game.getString("id")));
    }

    // ************************************
    // Helpers
    // ************************************

    /** The items whose retailer_id or retailer_ids name the retailer; all when it is null or "-1". */
    private static JSONArray filter(JSONArray items, String retailerId) throws JSONException {
        JSONArray found = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            if (belongs(items.getJSONObject(i), retailerId)) {
                found.put(items.getJSONObject(i));
            }
        }
        return found;
    }

    private static boolean belongs(JSONObject item, String retailerId) {
        return retailerId == null || retailerId.equals("-1") || retailerId.equals(item.optString("retailer_id"))
                || String.valueOf(item.optJSONArray("retailer_ids")).contains(JSONObject.quote(retailerId));
    }

    private static void drop(JSONArray array, Object value) {
        for (int i = array.length() - 1; i >= 0; i--) {
            if (value.equals(array.opt(i))) {
                array.remove(i);
            }
        }
    }

    private static String required(JSONObject body, String key) {
        if (body.optString(key).trim().isEmpty()) {
            throw invalid("Missing " + key);
        }
        return body.optString(key).trim();
    }

    private static ApiError invalid(String message) {
        return new ApiError(400, "invalid_request", message);
    }

    private static ApiError notFound(String what) {
        return new ApiError(404, "not_found", "No " + what);
    }

    /** A placeholder picture: one colour per name. */
    private static byte[] png(String name) {
        BufferedImage image = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(Color.getHSBColor((name.hashCode() & 0xFFFF) / 65535f, 0.45f, 0.9f));
        graphics.fillRect(0, 0, 120, 120);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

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
