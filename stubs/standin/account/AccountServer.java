// Stand-in for the Taltavan account server (credentials.json Taltavan.baseURL and rcBaseURL), which
// can't be reached here. It serves the six calls of taltavan/repositories/UserRepository.kt over
// plain HTTP on localhost:8086, keeps users, tokens, rights and issues in memory, and also serves
// the Links pages at /pages/<name>.
package standin.account;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

/**
 * Answers the app's account calls from two in-memory maps, one keyed by e-mail and one by token,
 * so every account, token and granted issue is lost when the process ends. start binds the
 * loopback port at most once per copy of the class, and if another copy already holds the port it
 * leaves that copy to serve it. handle is synchronized, so only one request at a time reads or
 * changes the maps. A request is checked against the route set, then against the pk key (restore
 * skips this check), and is then dispatched. A RuntimeException from malformed JSON or a missing
 * field becomes a 400 with error true. Tokens never expire, and each login adds one more token
 * without dropping the earlier ones.
 */
public class AccountServer {

    static final int PORT = 8086;
    // Taltavan.key in credentials.json, sent by the app in the "pk" header.
    static final String KEY = "standin-pk";
    // Title of the right every new account starts with (Milibris.titleMidDaily in credentials.json).
    static final String DAILY_TITLE = "title-daily";

    static final String RESTORE = "POST /rc/restore-subscriptions";
    static final Set<String> ROUTES = Set.of("PUT /user", "POST /user/auth/password", "GET /user/resetPassword",
        "POST /user/auth/withAuthToken", "POST /rc/unit-purchase", RESTORE);

    private static final Gson GSON = new Gson();
    private static HttpServer server;

    // The shapes parsed by the app's UserResult, User, Right, Right.Issue and ProviderInfos.
    static class Issue { String date, issueMID, titleMID, versionMID, productId; }
    static class Right {
        String media = "newspaper", titleMID, milibrisVersionId = "";
        List<String> productsIds = new ArrayList<>();
        boolean isSubscribed = false;
        List<Issue> issues = new ArrayList<>();
    }
    static class ProviderInfos { String appUserId, platform; boolean hadRightsBefore120525 = false; }
    static class BaseProviderInfos { String provider = "revenuecat"; ProviderInfos providerInfos = new ProviderInfos(); }
    static class User {
        String id, email, createdBy, createdAt, updatedAt, transactionId = "";
        List<Right> rights = new ArrayList<>();
        BaseProviderInfos providerInfos = new BaseProviderInfos();
        transient String password;
    }

    private static final Map<String, User> usersByEmail = new HashMap<>();
    private static final Map<String, User> usersByToken = new HashMap<>();

    public static synchronized void start() {
        if (server != null) return;
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        } catch (BindException alreadyBound) {
            // Another copy of this class (another Robolectric sandbox) already serves the port.
            return;
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        server.createContext("/", AccountServer::handle);
        server.start();
    }

    public static void main(String[] args) {
        start();
        System.out.println("Account stand-in on http://localhost:" + PORT + "/");
    }

    private static synchronized void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        try {
            if (method.equals("GET") && path.matches("/pages/[A-Za-z0-9_-]+")) {
                String name = path.substring("/pages/".length());
                send(exchange, 200, "text/html; charset=utf-8",
                    "<html><head><title>" + name + "</title></head><body><h1>" + name + "</h1></body></html>");
                return;
            }
            String route = method + " " + path;
            if (!ROUTES.contains(route)) {
                sendJson(exchange, 404, error("Not found"));
                return;
            }
            // restore-subscriptions is the one call the app sends without the key.
            if (!route.equals(RESTORE) && !KEY.equals(exchange.getRequestHeaders().getFirst("pk"))) {
                sendJson(exchange, 403, error("Invalid key"));
                return;
            }
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            switch (route) {
                case "PUT /user" -> register(exchange, JsonParser.parseString(body).getAsJsonObject());
                case "POST /user/auth/password" -> login(exchange, JsonParser.parseString(body).getAsJsonObject());
                case "GET /user/resetPassword" -> resetPassword(exchange);
                case "POST /user/auth/withAuthToken" -> refresh(exchange, JsonParser.parseString(body).getAsJsonObject());
                case "POST /rc/unit-purchase" -> unitPurchase(exchange, JsonParser.parseString(body).getAsJsonArray());
                default -> restore(exchange);
            }
        } catch (RuntimeException badRequest) {
            sendJson(exchange, 400, error("Bad request: " + badRequest.getMessage()));
        }
    }

    private static void register(HttpExchange exchange, JsonObject body) throws IOException {
        String email = body.get("email").getAsString();
        if (usersByEmail.containsKey(email)) {
            // Answered with 200: the app reads error == true and retries as a login.
            sendJson(exchange, 200, error("An account already exists for this e-mail"));
            return;
        }
        User user = new User();
        user.id = UUID.randomUUID().toString();
        user.email = email;
        user.password = body.get("password").getAsString();
        user.createdBy = "app";
        user.createdAt = user.updatedAt = Instant.now().toString();
        setProviderInfos(user, body);
        Right daily = new Right();
        daily.titleMID = DAILY_TITLE;
        user.rights.add(daily);
        usersByEmail.put(email, user);
        sendJson(exchange, 200, userResult(user, newToken(user)));
    }

    private static void login(HttpExchange exchange, JsonObject body) throws IOException {
        User user = usersByEmail.get(body.get("email").getAsString());
        if (user == null || !user.password.equals(body.get("password").getAsString())) {
            sendJson(exchange, 401, error("Wrong e-mail or password"));
            return;
        }
        sendJson(exchange, 200, userResult(user, newToken(user)));
    }

    private static void resetPassword(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String email = query == null || !query.startsWith("email=") ? ""
            : URLDecoder.decode(query.substring("email=".length()), StandardCharsets.UTF_8);
        if (!usersByEmail.containsKey(email)) {
            sendJson(exchange, 404, error("Unknown e-mail"));
            return;
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("error", false);
        answer.addProperty("message", "Password reset e-mail sent");
        sendJson(exchange, 200, answer);
    }

    private static void refresh(HttpExchange exchange, JsonObject body) throws IOException {
        String token = body.get("authToken").getAsString();
        User user = usersByToken.get(token);
        if (user == null) {
            sendJson(exchange, 401, error("Unknown token"));
            return;
        }
        setProviderInfos(user, body);
        sendJson(exchange, 200, userResult(user, token));
    }

    private static void unitPurchase(HttpExchange exchange, JsonArray orders) throws IOException {
        User user = usersByToken.get(exchange.getRequestHeaders().getFirst("x-token"));
        if (user == null) {
            sendJson(exchange, 401, error("Unknown token"));
            return;
        }
        JsonArray results = new JsonArray();
        for (JsonElement element : orders) {
            JsonObject order = element.getAsJsonObject();
            Right right = rightFor(user, order.get("titleMID").getAsString());
            String issueMID = order.get("issueMID").getAsString();
            // An order posted again (its answer lost) doesn't grant the issue twice.
            if (right.issues.stream().noneMatch(it -> it.issueMID.equals(issueMID))) {
                Issue issue = new Issue();
                issue.date = order.get("issueDate").getAsString();
                issue.issueMID = issueMID;
                issue.titleMID = right.titleMID;
                issue.versionMID = right.milibrisVersionId;
                issue.productId = order.get("transactionId").getAsString();
                right.issues.add(issue);
            }
            user.transactionId = order.get("transactionId").getAsString();
            user.updatedAt = Instant.now().toString();
            JsonObject result = new JsonObject();
            for (String field : new String[] {"entitlementId", "issueMID", "titleMID", "issueDate", "transactionId"}) {
                result.addProperty(field, order.get(field).getAsString());
            }
            result.addProperty("userId", user.id);
            result.addProperty("success", true);
            result.addProperty("message", "Issue granted");
            results.add(result);
        }
        sendJson(exchange, 200, results);
    }

    private static void restore(HttpExchange exchange) throws IOException {
        String token = exchange.getRequestHeaders().getFirst("x-token");
        User user = usersByToken.get(token);
        if (user == null) {
            sendJson(exchange, 401, error("Unknown token"));
            return;
        }
        // No store is reachable here, so there is no subscription to add: the account is answered as kept.
        sendJson(exchange, 200, userResult(user, token));
    }

    private static Right rightFor(User user, String titleMID) {
        for (Right right : user.rights) {
            if (right.titleMID.equals(titleMID)) return right;
        }
        Right right = new Right();
        right.titleMID = titleMID;
        user.rights.add(right);
        return right;
    }

    private static void setProviderInfos(User user, JsonObject body) {
        JsonObject infos = body.getAsJsonObject("providerInfos");
        user.providerInfos.providerInfos.platform = infos.get("platform").getAsString();
        user.providerInfos.providerInfos.appUserId = infos.get("appUserId").getAsString();
    }

    private static String newToken(User user) {
        String token = UUID.randomUUID().toString();
        usersByToken.put(token, user);
        return token;
    }

    private static JsonObject userResult(User user, String token) {
        JsonObject result = new JsonObject();
        result.add("user", GSON.toJsonTree(user));
        result.addProperty("authToken", token);
        result.addProperty("error", false);
        result.addProperty("message", "");
        return result;
    }

    private static JsonObject error(String message) {
        JsonObject result = new JsonObject();
        result.addProperty("error", true);
        result.addProperty("message", message);
        return result;
    }

    private static void sendJson(HttpExchange exchange, int status, JsonElement json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", GSON.toJson(json));
    }

    private static void send(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
