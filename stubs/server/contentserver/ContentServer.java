/*
 * Answers on a plain HTTP and an HTTPS listener through one handler, which routes each request by
 * path and method either to a stored file or to a builder that puts together XML or JSON from
 * stored files. Every stored text passes through fill before it is parsed or sent, so placeholders
 * are resolved alike in files and in built answers. The content root, both servers and the
 * newsletter subscriptions are static and shared by every request; start must run before any
 * request, as it sets the content root, and while a server runs a further start does nothing.
 */
package contentserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import app.aspect.NtvNamespaces;

/**
 * Stand-in for the app's content servers, which cannot be reached here: an HTTP server on this
 * machine (localhost, port 8765, or the system property contentserver.port) that serves the
 * documents under stubs/server/content (or contentserver.content) by path, and computes what a
 * request asks for from them: a search returns the stored articles that match the query, a
 * weather request the stored entry for the location, a stock request the stored instruments
 * asked for, the newsletters this device subscribed to, an article's web address its web page. Other POSTs (push and sports push
 * registration) are accepted and answered "ok", and tracking requests (/track/...) with no
 * content. stubs/server/content/README.md lists what it holds.
 * <p>
 * In the text documents the server fills in the app's namespace URIs for "urn:content:ns:1.N"
 * and dates relative to today for "{{date+N:pattern}}" (a SimpleDateFormat pattern).
 */
public final class ContentServer {

    public static final int DEFAULT_PORT = 8765;
    /** HTTPS (localhost.p12 beside this file) for the sign-in service, which AppAuth reaches by https only. */
    public static final int DEFAULT_TLS_PORT = 8766;
    public static final String KEY_STORE = "stubs/server/contentserver/localhost.p12";
    public static final char[] KEY_STORE_PASSWORD = "contentserver".toCharArray();
    private static final Pattern DATE = Pattern.compile("\\{\\{date([+-]\\d+)?:([^}]+)}}");
    private static final Pattern NAMESPACE = Pattern.compile("urn:content:ns:1\\.([0-4])");
    /**
     * Kept in memory only, for the life of the process and for every client at once, so a
     * subscription made by one test is still there in the next.
     */
    private static final Set<String> SUBSCRIBED_NEWSLETTERS = new HashSet<>();
    private static HttpServer server;
    private static HttpsServer tlsServer;
    private static Path content;

    private ContentServer() {
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("content server on http://localhost:" + server.getAddress().getPort() + "/ serving " + content.toAbsolutePath());
    }

    public static synchronized void start() throws IOException {
        start(Integer.getInteger("contentserver.port", DEFAULT_PORT),
                Paths.get(System.getProperty("contentserver.content", "stubs/server/content")));
    }

    public static synchronized void start(int port, Path contentDir) throws IOException {
        if (server != null) {
            return;
        }
        content = contentDir;
        try {
            server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        } catch (BindException taken) {
            // Robolectric loads this class once in each of its sandboxes (a test with its own
            // instrumentation gets its own): the server of the first one serves them all.
            return;
        }
        server.createContext("/", ContentServer::handle);
        server.start();
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            keys.load(Files.newInputStream(Paths.get(KEY_STORE)), KEY_STORE_PASSWORD);
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keyManagers.init(keys, KEY_STORE_PASSWORD);
            SSLContext tls = platformTls();
            tls.init(keyManagers.getKeyManagers(), null, null);
            tlsServer = HttpsServer.create(new InetSocketAddress("localhost", Integer.getInteger("contentserver.tlsport", DEFAULT_TLS_PORT)), 0);
            tlsServer.setHttpsConfigurator(new HttpsConfigurator(tls));
            tlsServer.createContext("/", ContentServer::handle);
            tlsServer.start();
        } catch (java.security.GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /**
     * Android's TLS (Conscrypt) where the run has it, as the app's connections under Robolectric
     * use it and the JDK's server doesn't answer it; else the JDK's own.
     */
    private static SSLContext platformTls() throws java.security.GeneralSecurityException {
        try {
            return SSLContext.getInstance("TLS", (java.security.Provider) Class.forName("org.conscrypt.Conscrypt").getMethod("newProvider").invoke(null));
        } catch (ReflectiveOperationException | LinkageError e) {
            return SSLContext.getInstance("TLS", "SunJSSE");
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            tlsServer.stop(0);
            tlsServer = null;
        }
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            if (path.equals("/newsletter/subscriptions")) {
                send(exchange, 200, "application/json", newsletters(exchange.getRequestMethod(), body));
            } else if (!"GET".equals(exchange.getRequestMethod()) && !"HEAD".equals(exchange.getRequestMethod())) {
                send(exchange, 200, "application/json", "{\"status\":\"ok\"}".getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/track/")) {
                // tracking pixels and video heartbeats: counted nowhere, answered with no content
                exchange.sendResponseHeaders(204, -1);
                exchange.close();
            } else if (path.equals("/web/index.html") && query.containsKey("article")) {
                // Keeps only word characters and hyphens, so "a/../b" becomes "ab"; an id with no
                // stored article gets the plain stored page instead.
                String id = query.get("article").replaceAll("[^\\w-]", "");
                if (Files.isRegularFile(content.resolve("articles/" + id + ".xml"))) {
                    send(exchange, 200, "text/html; charset=utf-8", articlePage(id));
                } else {
                    sendFile(exchange, "web/index.html");
                }
            } else if (path.equals("/search")) {
                send(exchange, 200, "text/xml; charset=utf-8", search(query.getOrDefault("q", ""), Integer.parseInt(query.getOrDefault("rows", "100"))));
            } else if (path.equals("/weather/forecast")) {
                sendFile(exchange, "weather/forecast/" + query.getOrDefault("location", "").replaceAll("[^\\w-]", "") + ".json");
            } else if (path.equals("/weather/search")) {
                String q = query.getOrDefault("q", "").trim().toLowerCase(Locale.GERMAN);
                send(exchange, 200, "application/json", weatherLocations(location -> location.get("name").getAsString().toLowerCase(Locale.GERMAN).contains(q)));
            } else if (path.equals("/weather/location")) {
                send(exchange, 200, "application/json", nearestWeatherLocation(Double.parseDouble(query.getOrDefault("lat", "0")), Double.parseDouble(query.getOrDefault("lon", "0"))));
            } else if (path.startsWith("/stocks/") && !path.startsWith("/stocks/files/")) {
                send(exchange, 200, "text/xml; charset=utf-8", stocks(path.substring("/stocks/".length()).split("/")));
            } else {
                sendFile(exchange, path.substring(1));
            }
        } catch (Exception e) {
            send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void sendFile(HttpExchange exchange, String relative) throws IOException {
        Path file = content.resolve(relative).normalize();
        if (!file.startsWith(content) || !Files.isRegularFile(file)) {
            // every missing picture is the placeholder, so image, icon, logo and chart URLs resolve
            file = relative.startsWith("img/") ? content.resolve("img/placeholder.png") : null;
        }
        if (file == null) {
            send(exchange, 404, "text/plain", ("not found: " + relative).getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getFileName().toString();
        String type = name.endsWith(".xml") ? "text/xml; charset=utf-8" : name.endsWith(".json") ? "application/json"
                : name.endsWith(".yaml") ? "application/x-yaml" : name.endsWith(".png") ? "image/png"
                : name.endsWith(".mp4") ? "video/mp4" : name.endsWith(".mp3") ? "audio/mpeg" : name.endsWith(".html") ? "text/html; charset=utf-8"
                : name.endsWith(".js") ? "text/javascript" : "application/octet-stream";
        byte[] bytes = Files.readAllBytes(file);
        // Text types and application types other than octet-stream are filled as UTF-8 text, so
        // JSON, YAML and JavaScript get their placeholders resolved while PNG, MP4 and MP3 go out
        // as stored bytes.
        send(exchange, 200, type, type.startsWith("text") || type.startsWith("application/") && !type.endsWith("octet-stream")
                ? fill(new String(bytes, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8) : bytes);
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(bytes);
            }
        }
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> params = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    /** The app's namespace URIs and today's dates, put into a stored text document. */
    static String fill(String text) {
        String[] namespaces = {NtvNamespaces.namespaceV1_0, NtvNamespaces.namespaceV1_1, NtvNamespaces.namespaceV1_2,
                NtvNamespaces.namespaceV1_3, NtvNamespaces.namespaceV1_4};
        Matcher ns = NAMESPACE.matcher(text);
        StringBuffer withNamespaces = new StringBuffer();
        while (ns.find()) {
            ns.appendReplacement(withNamespaces, Matcher.quoteReplacement(namespaces[Integer.parseInt(ns.group(1))]));
        }
        ns.appendTail(withNamespaces);
        Matcher date = DATE.matcher(withNamespaces);
        StringBuffer result = new StringBuffer();
        while (date.find()) {
            Calendar day = Calendar.getInstance();
            // For "{{date-2:dd.MM.yyyy}}" the day is two days before today; with no offset it is
            // today, and the time of day stays the current one.
            day.add(Calendar.DAY_OF_MONTH, date.group(1) == null ? 0 : Integer.parseInt(date.group(1)));
            date.appendReplacement(result, Matcher.quoteReplacement(new SimpleDateFormat(date.group(2), Locale.ENGLISH).format(day.getTime())));
        }
        date.appendTail(result);
        return result.toString();
    }

    private static Document read(String relative) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        String text = fill(new String(Files.readAllBytes(content.resolve(relative)), StandardCharsets.UTF_8));
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8)));
    }

    private static byte[] write(Document document) throws Exception {
        StringWriter out = new StringWriter();
        javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
        transformer.transform(new DOMSource(document), new StreamResult(out));
        return out.toString().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * A search feed with the stored articles (articles/*.xml) whose text holds every word of the
     * query, newest file name first, at most rows of them.
     */
    private static byte[] search(String q, int rows) throws Exception {
        String ns = NtvNamespaces.namespaceV1_0;
        Document result = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        Element feed = result.createElementNS(ns, "c:feed");
        feed.setAttributeNS(ns, "c:type", "search");
        result.appendChild(feed);
        Element list = result.createElementNS(ns, "c:searchresultlist");
        feed.appendChild(list);
        List<Path> files = new ArrayList<>();
        try (Stream<Path> articles = Files.list(content.resolve("articles"))) {
            articles.filter(p -> p.toString().endsWith(".xml")).sorted().forEach(files::add);
        }
        String[] words = q.toLowerCase(Locale.GERMAN).trim().split("\\s+");
        for (Path file : files) {
            Element article = (Element) read("articles/" + file.getFileName()).getDocumentElement().getElementsByTagNameNS(ns, "article").item(0);
            String text = article == null ? "" : article.getTextContent().toLowerCase(Locale.GERMAN);
            // A blank query matches nothing; otherwise each word must occur as a substring, so
            // "wahl berlin" finds an article holding "Berliner Wahlen".
            boolean matches = !q.isBlank();
            for (String word : words) {
                matches &= text.contains(word);
            }
            if (matches && list.getChildNodes().getLength() < rows) {
                list.appendChild(result.importNode(article, true));
            }
        }
        return write(result);
    }

    /** An article's web page (web/index.html?article=ID): the stored article's headlines and text. */
    private static byte[] articlePage(String id) throws Exception {
        Element article = (Element) read("articles/" + id + ".xml").getDocumentElement()
                .getElementsByTagNameNS(NtvNamespaces.namespaceV1_0, "article").item(0);
        Map<String, String> fields = new HashMap<>();
        NodeList list = article.getElementsByTagNameNS(NtvNamespaces.namespaceV1_0, "field");
        for (int i = 0; i < list.getLength(); i++) {
            Element field = (Element) list.item(i);
            if (field.getParentNode() == article) {
                StringBuilder text = new StringBuilder();
                for (Node part = field.getFirstChild(); part != null; part = part.getNextSibling()) {
                    // the body's paragraphs stay paragraphs
                    text.append(part instanceof Element ? "<p>" + part.getTextContent() + "</p>" : part.getTextContent());
                }
                fields.put(field.getAttributeNS(NtvNamespaces.namespaceV1_0, "name"), text.toString());
            }
        }
        String headline = fields.getOrDefault("headline", "");
        return ("<!DOCTYPE html>\n<html lang=\"de\"><head><meta charset=\"utf-8\"><title>" + headline + "</title></head>\n<body><p>"
                + fields.getOrDefault("subheadline", "") + "</p><h1>" + headline + "</h1>" + fields.getOrDefault("body", "")
                + "</body></html>").getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The stored newsletters (newsletter/newsletters.json), each marked subscribed or not; a POST
     * of {"id": ...} subscribes this device to one, a DELETE unsubscribes it.
     */
    private static synchronized byte[] newsletters(String method, String body) throws IOException {
        if ("POST".equals(method) || "DELETE".equals(method)) {
            String id = JsonParser.parseString(body).getAsJsonObject().get("id").getAsString();
            if ("POST".equals(method)) {
                SUBSCRIBED_NEWSLETTERS.add(id);
            } else {
                SUBSCRIBED_NEWSLETTERS.remove(id);
            }
        }
        JsonObject stored = JsonParser.parseString(fill(Files.readString(content.resolve("newsletter/newsletters.json")))).getAsJsonObject();
        for (JsonElement item : stored.getAsJsonObject("areas").getAsJsonArray("main")) {
            for (JsonElement channel : item.getAsJsonObject().getAsJsonObject("model").getAsJsonArray("channels")) {
                channel.getAsJsonObject().addProperty("subscribed", SUBSCRIBED_NEWSLETTERS.contains(channel.getAsJsonObject().get("id").getAsString()));
            }
        }
        return stored.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static JsonArray storedWeatherLocations() throws IOException {
        return JsonParser.parseString(fill(Files.readString(content.resolve("weather/locations.json")))).getAsJsonObject().getAsJsonArray("locations");
    }

    /** A weather search answer with the stored locations wanted. */
    private static byte[] weatherLocations(Predicate<JsonObject> wanted) throws IOException {
        JsonArray found = new JsonArray();
        for (JsonElement location : storedWeatherLocations()) {
            if (wanted.test(location.getAsJsonObject())) {
                found.add(location);
            }
        }
        JsonObject response = new JsonObject();
        response.addProperty("success", true);
        response.add("result", found);
        return response.toString().getBytes(StandardCharsets.UTF_8);
    }

    /** The stored location nearest to a position, as a weather search answer. */
    private static byte[] nearestWeatherLocation(double lat, double lon) throws IOException {
        JsonObject nearest = null;
        double best = Double.MAX_VALUE;
        for (JsonElement element : storedWeatherLocations()) {
            JsonObject location = element.getAsJsonObject();
            // Distance is measured in plain degrees, with longitude not scaled by latitude; with
            // no stored locations the id stays null and the answer lists none.
            double distance = Math.hypot(location.get("lat").getAsDouble() - lat, location.get("long").getAsDouble() - lon);
            if (distance < best) {
                best = distance;
                nearest = location;
            }
        }
        String id = nearest == null ? null : nearest.get("id").getAsString();
        return weatherLocations(location -> location.get("id").getAsString().equals(id));
    }

    /**
     * The instruments of stocks/instruments.xml that a stock request asks for: INSTRUMENT/id (one),
     * INDEX/COMPOSITION/id/range (the members of an index), ARBITRAGE/id (one instrument at all its
     * exchanges), INSTRUMENT/POOL/FULL/text/category/range (a search by name) and list/CODE (all of a
     * category).
     */
    private static byte[] stocks(String[] request) throws Exception {
        String root;
        Predicate<Element> wanted;
        // The POOL check sends INSTRUMENT/POOL/FULL/siem/... to the name search branch below,
        // whose text is the fourth part, "siem"; a POOL request with fewer than four parts is
        // refused.
        if (request.length >= 2 && request[0].equals("INSTRUMENT") && !request[1].equals("POOL")) {
            root = "instrumentComposition";
            wanted = instrument -> request[1].equals(instrument.getAttribute("instrumentId"));
        } else if (request.length >= 4 && request[0].equals("INSTRUMENT")) {
            root = "instrumentComposition";
            String text = URLDecoder.decode(request[3], StandardCharsets.UTF_8).trim().toLowerCase(Locale.GERMAN);
            wanted = instrument -> child(instrument, "name").toLowerCase(Locale.GERMAN).contains(text);
        } else if (request.length >= 3 && request[0].equals("INDEX") && request[1].equals("COMPOSITION")) {
            root = "indexComposition";
            // Spaces on both sides match memberOf as a space-separated list, so index DAX matches
            // "DAX MDAX" but not "TECDAX".
            wanted = instrument -> (" " + instrument.getAttribute("memberOf") + " ").contains(" " + request[2] + " ");
        } else if (request.length >= 2 && request[0].equals("ARBITRAGE")) {
            root = "arbitrageComposition";
            wanted = instrument -> request[1].equals(instrument.getAttribute("arbitrageId"));
        } else if (request.length >= 2 && request[0].equals("list")) {
            root = "indexComposition";
            wanted = instrument -> request[1].equals(((Element) instrument.getElementsByTagName("instrumentCategory").item(0)).getAttribute("code"));
        } else {
            throw new IllegalArgumentException("unknown stock request " + String.join("/", request));
        }
        Document stored = read("stocks/instruments.xml");
        Document result = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        result.appendChild(result.createElement(root));
        NodeList instruments = stored.getElementsByTagName("instrument");
        for (int i = 0; i < instruments.getLength(); i++) {
            if (wanted.test((Element) instruments.item(i))) {
                result.getDocumentElement().appendChild(result.importNode(instruments.item(i), true));
            }
        }
        return write(result);
    }

    private static String child(Element element, String name) {
        Node child = element.getElementsByTagName(name).item(0);
        return child == null ? "" : child.getTextContent();
    }
}
