// Stand-in for the Milibris API (api.milibris.com: catalog, issue, ticket), its thumbnail host
// (static.milibris.com) and its archive downloads (credentials.json Milibris.ArchivesBaseURL), which
// can't be reached here. HTTPS on 127.0.0.1:443 for both hosts (stubs/hosts maps them here), plain
// HTTP on localhost:8087 for the archives. Titles, issues and tables of contents come from
// stubs/standin/milibris/catalog.json.
//
// Protocol (the client side is milibris/repositories/NewspaperRepository.kt and SubDetailRepository.kt):
// - POST /4.0/catalog, header "Authorization: Basic <BasicAuth>", body
//   {"jsonrpc":"2.0","id":..,"method":"catalog.get","params":{"point_of_sale","business","titles":[titleMid],"issues_by_version":n}}
//   -> CatalogResponse: each known title, its issues newest first, n at most.
// - POST /4.0/issue, same header, body {"jsonrpc":"2.0","id":..,"method":"issue.summary","params":{..,"mid":issueMid}}
//   -> CatalogDetailResponse: the issue's rubrics and articles.
// - GET /4.0/ticket?hash=<h>&mid=<issueMid>&pos=<PointOfSale>, h = hex SHA-256 of pos + ":" + issueMid + ":" + Secret
//   -> TicketResponse whose result.value.mid is a fresh ticket, valid LIFETIME seconds.
// - GET http://localhost:8087/archives/<ticket>/download.complete -> a ZIP: content.xml (issue mid and title,
//   one <page number file> per page) and pages/<n>.txt (the articles on that page).
// - GET /thumbnail/issue/<mid>/front/<format>.png -> a solid-colour PNG, colour from the issue MID.
package standin.milibris;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Serves catalog, issue summary, ticket and cover routes over TLS and issue archives over plain
 * HTTP, all built from the titles array that start reads once from the data file, relative to the
 * working directory. Catalog and issue answers are deep copies, so trimming issues or removing
 * rubrics never changes the loaded data. A ticket goes into a concurrent map with its expiry and
 * is then the only key the archive route accepts; an expired ticket stays in the map but is
 * refused. The archive route builds each ZIP in memory on every request. Any RuntimeException in a
 * route becomes a JSON-RPC error body with status 400. A cover is a flat colour derived from the
 * MID's hash code, drawn without a window toolkit.
 */
public class MilibrisApiServer {

    static final int HTTPS_PORT = 443;
    static final int ARCHIVE_PORT = 8087;
    static final String DATA_FILE = "stubs/standin/milibris/catalog.json";
    static final char[] KEYSTORE_PASSWORD = "changeit".toCharArray();
    // The server's own settings; the app holds the same values in credentials.json (BasicAuth, Secret).
    static final String BASIC_AUTH = "standin-basic-auth";
    static final String SECRET = "standin-secret";
    static final int LIFETIME = 3600;

    private static final Gson GSON = new Gson();
    private static HttpsServer apiServer;
    private static HttpServer archiveServer;
    private static JsonArray titles;

    private record Ticket(String issueMid, long expiresAt) { }
    private static final Map<String, Ticket> tickets = new ConcurrentHashMap<>();

    /** Starts both listeners; a port already bound (by another copy of this class) is left to it. */
    public static synchronized void start() {
        if (titles == null) {
            try {
                titles = JsonParser.parseString(Files.readString(Path.of(DATA_FILE))).getAsJsonObject().getAsJsonArray("titles");
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read " + DATA_FILE, e);
            }
        }
        if (apiServer == null) {
            try {
                HttpsConfigurator tls = new HttpsConfigurator(sslContext());
                HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", HTTPS_PORT), 0);
                server.setHttpsConfigurator(tls);
                server.createContext("/4.0/catalog", e -> handle(e, MilibrisApiServer::catalog));
                server.createContext("/4.0/issue", e -> handle(e, MilibrisApiServer::issue));
                server.createContext("/4.0/ticket", e -> handle(e, MilibrisApiServer::ticket));
                server.createContext("/thumbnail/issue/", e -> handle(e, MilibrisApiServer::thumbnail));
                server.setExecutor(Executors.newCachedThreadPool(MilibrisApiServer::daemon));
                server.start();
                apiServer = server;
            } catch (BindException alreadyBound) {
                // Another Robolectric sandbox's copy of this class already serves the port.
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        if (archiveServer == null) {
            try {
                HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", ARCHIVE_PORT), 0);
                server.createContext("/archives/", e -> handle(e, MilibrisApiServer::archive));
                server.setExecutor(Executors.newCachedThreadPool(MilibrisApiServer::daemon));
                server.start();
                archiveServer = server;
            } catch (BindException alreadyBound) {
                // Same as above.
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    public static void main(String[] args) {
        start();
        System.out.println("Milibris API stand-in on https://api.milibris.com/ and http://localhost:" + ARCHIVE_PORT + "/archives/");
    }

    private static Thread daemon(Runnable runnable) {
        Thread thread = new Thread(runnable, "milibris-stand-in");
        thread.setDaemon(true);
        return thread;
    }

    /** Keystore made by build.sh (alias standin, SAN api/static.milibris.com); path from -Dstandin.keystore. */
    private static SSLContext sslContext() throws Exception {
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/stub-tls.p12"))) {
            keyStore.load(in, KEYSTORE_PASSWORD);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, KEYSTORE_PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    // ---- Exchanges

    /** An answer: status, content type and body. */
    private record Reply(int status, String type, byte[] body) {
        static Reply json(int status, JsonObject body) {
            return new Reply(status, "application/json; charset=utf-8", GSON.toJson(body).getBytes(StandardCharsets.UTF_8));
        }
    }

    private interface Route { Reply answer(HttpExchange exchange) throws IOException; }

    private static void handle(HttpExchange exchange, Route route) throws IOException {
        Reply reply;
        try {
            reply = route.answer(exchange);
        } catch (RuntimeException e) {
            reply = error(400, null, "Bad request: " + e.getMessage());
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type());
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(reply.status(), reply.body().length == 0 ? -1 : reply.body().length);
        exchange.getResponseBody().write(reply.body());
        exchange.close();
    }

    private static JsonObject rpcBody(HttpExchange exchange) throws IOException {
        return JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static boolean authorized(HttpExchange exchange) {
        return ("Basic " + BASIC_AUTH).equals(exchange.getRequestHeaders().getFirst("Authorization"));
    }

    private static Map<String, String> query(HttpExchange exchange) {
        Map<String, String> params = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) params.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return params;
    }

    private static JsonObject result(JsonElement id, JsonElement value) {
        JsonObject result = new JsonObject();
        result.add("messages", new JsonArray());
        result.add("value", value);
        JsonObject body = new JsonObject();
        body.addProperty("jsonrpc", "2.0");
        body.add("id", id);
        body.add("result", result);
        return body;
    }

    private static Reply error(int status, JsonElement id, String message) {
        JsonObject error = new JsonObject();
        error.addProperty("code", status);
        error.addProperty("message", message);
        JsonObject body = new JsonObject();
        body.addProperty("jsonrpc", "2.0");
        body.add("id", id);
        body.add("error", error);
        return Reply.json(status, body);
    }

    // ---- Routes

    private static Reply catalog(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) return error(405, null, "POST only");
        JsonObject request = rpcBody(exchange);
        if (!authorized(exchange)) return error(401, request.get("id"), "Unauthorized");
        JsonObject params = request.getAsJsonObject("params");
        int count = params.get("issues_by_version").getAsInt();
        JsonArray value = new JsonArray();
        for (JsonElement mid : params.getAsJsonArray("titles")) {
            JsonObject title = findTitle(mid.getAsString());
            if (title == null) continue;
            JsonObject copy = title.deepCopy();
            for (JsonElement version : copy.getAsJsonArray("versions")) {
                List<JsonObject> issues = new ArrayList<>();
                version.getAsJsonObject().getAsJsonArray("issues").forEach(i -> issues.add(catalogIssue(i.getAsJsonObject())));
                issues.sort(Comparator.comparing((JsonObject i) -> i.get("date").getAsString()).reversed());
                JsonArray page = new JsonArray();
                issues.stream().limit(count).forEach(page::add);
                version.getAsJsonObject().add("issues", page);
            }
            value.add(copy);
        }
        return Reply.json(200, result(request.get("id"), value));
    }

    /** The catalog's view of an issue: without its table of contents, with year, month and day from its date. */
    private static JsonObject catalogIssue(JsonObject issue) {
        JsonObject copy = issue.deepCopy();
        copy.remove("rubrics");
        String[] date = copy.get("date").getAsString().split("-");
        copy.addProperty("year", Integer.parseInt(date[0]));
        copy.addProperty("month", Integer.parseInt(date[1]));
        copy.addProperty("day", Integer.parseInt(date[2]));
        return copy;
    }

    private static Reply issue(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) return error(405, null, "POST only");
        JsonObject request = rpcBody(exchange);
        if (!authorized(exchange)) return error(401, request.get("id"), "Unauthorized");
        JsonObject issue = findIssue(request.getAsJsonObject("params").get("mid").getAsString());
        if (issue == null) return error(404, request.get("id"), "Unknown issue");
        return Reply.json(200, result(request.get("id"), issue.getAsJsonArray("rubrics").deepCopy()));
    }

    private static Reply ticket(HttpExchange exchange) {
        if (!"GET".equals(exchange.getRequestMethod())) return error(405, null, "GET only");
        Map<String, String> params = query(exchange);
        String issueMid = params.getOrDefault("mid", "");
        byte[] expected = sha256Hex(params.getOrDefault("pos", "") + ":" + issueMid + ":" + SECRET).getBytes(StandardCharsets.UTF_8);
        if (!MessageDigest.isEqual(expected, params.getOrDefault("hash", "").getBytes(StandardCharsets.UTF_8))) {
            return error(403, null, "Bad hash");
        }
        if (findIssue(issueMid) == null) return error(404, null, "Unknown issue");
        String ticket = UUID.randomUUID().toString();
        tickets.put(ticket, new Ticket(issueMid, System.currentTimeMillis() + LIFETIME * 1000L));
        JsonObject value = new JsonObject();
        value.addProperty("lifetime", LIFETIME);
        value.addProperty("issue", issueMid);
        value.addProperty("mid", ticket);
        value.addProperty("format", "complete");
        return Reply.json(200, result(GSON.toJsonTree(UUID.randomUUID().toString()), value));
    }

    static String sha256Hex(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** /archives/<ticket>/download.complete */
    private static Reply archive(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        Ticket ticket = parts.length == 4 && "download.complete".equals(parts[3]) ? tickets.get(parts[2]) : null;
        if (ticket == null || ticket.expiresAt() < System.currentTimeMillis()) {
            return new Reply(404, "text/plain; charset=utf-8", "Unknown ticket".getBytes(StandardCharsets.UTF_8));
        }
        JsonObject issue = findIssue(ticket.issueMid());
        int pages = issue.get("number_of_pages").getAsInt();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<issue mid=\"")
                .append(xmlText(ticket.issueMid())).append("\" title=\"").append(xmlText(issue.get("title").getAsString()))
                .append("\" date=\"").append(issue.get("date").getAsString()).append("\">\n");
            for (int page = 1; page <= pages; page++) {
                xml.append("  <page number=\"").append(page).append("\" file=\"pages/").append(page).append(".txt\"/>\n");
                zip.putNextEntry(new ZipEntry("pages/" + page + ".txt"));
                zip.write(pageText(issue, page).getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
            xml.append("</issue>\n");
            zip.putNextEntry(new ZipEntry("content.xml"));
            zip.write(xml.toString().getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        }
        return new Reply(200, "application/octet-stream", bytes.toByteArray());
    }

    /** The articles of the issue's table of contents that start on this page. */
    private static String pageText(JsonObject issue, int page) {
        StringBuilder text = new StringBuilder();
        for (JsonElement rubric : issue.getAsJsonArray("rubrics")) {
            for (JsonElement article : rubric.getAsJsonObject().getAsJsonArray("article")) {
                JsonObject a = article.getAsJsonObject();
                if (a.get("page").getAsInt() == page) {
                    text.append(rubric.getAsJsonObject().get("rubric").getAsString()).append(": ")
                        .append(a.get("title").getAsString()).append(". ").append(a.get("summary").getAsString()).append('\n');
                }
            }
        }
        return text.toString();
    }

    private static String xmlText(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
    }

    /** /thumbnail/issue/<mid>/front/<format>.png */
    private static Reply thumbnail(HttpExchange exchange) throws IOException {
        String[] parts = exchange.getRequestURI().getPath().split("/");
        if (parts.length != 6 || !"front".equals(parts[4]) || !parts[5].endsWith(".png") || findIssue(parts[3]) == null) {
            return new Reply(404, "text/plain; charset=utf-8", "Unknown cover".getBytes(StandardCharsets.UTF_8));
        }
        // A plain rectangle in a mid-tone colour taken from the MID (no toolkit needed, so it runs headless).
        int width = 300, height = 400;
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, Color.HSBtoRGB((parts[3].hashCode() & 0xffff) / 65536f, 0.45f, 0.8f));
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, width, height, pixels, 0, width);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Reply(200, "image/png", png.toByteArray());
    }

    // ---- Data file

    private static JsonObject findTitle(String mid) {
        for (JsonElement title : titles) {
            if (title.getAsJsonObject().get("mid").getAsString().equals(mid)) return title.getAsJsonObject();
        }
        return null;
    }

    private static JsonObject findIssue(String mid) {
        for (JsonElement title : titles) {
            for (JsonElement version : title.getAsJsonObject().getAsJsonArray("versions")) {
                for (JsonElement issue : version.getAsJsonObject().getAsJsonArray("issues")) {
                    if (issue.getAsJsonObject().get("mid").getAsString().equals(mid)) return issue.getAsJsonObject();
                }
            }
        }
        return null;
    }
}
