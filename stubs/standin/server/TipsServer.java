// Stand-in for the did-you-know tips service at the DYKEndpoint resource: a small working server on
// loopback, not the real service. It picks the tips of tips.tsv (beside this file) for the asked
// device, app, language and marketplace, and answers only the two paths the app asks, for a caller
// signed in the way the sign-in stand-in's authenticated connection signs a request.
package standin.server;

import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * GET /help/dyk/<lang>/devices/<device>/os/<version>/alldyks?marketplace=&directedId=&dsn= gives
 * every app's tips; .../dyks/?previousapp=<app>&... those of that app and the global ones.
 */
public final class TipsServer {
    public static final int PORT = 18082;
    public static final String ENDPOINT = "http://127.0.0.1:" + PORT + "/help/dyk/";
    static final String DATA = "stubs/standin/server/tips.tsv";
    static final String GLOBAL = "global";
    private static final Pattern PATH =
            Pattern.compile("/help/dyk/([^/]+)/devices/([^/]+)/os/[^/]+/(alldyks|dyks/)");
    private static TipsServer running;

    private final HttpServer server;
    private final List<String[]> tips = new ArrayList<>();  // devices, app, languages, marketplaces, priority, heading, body
    private final List<String[]> flags = new ArrayList<>(); // devices, languages, marketplaces, hideDyk, weblabTag
    private final List<String> served = new ArrayList<>();

    private TipsServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t", -1);
            if (f.length == 8 && f[0].equals("tip")) {
                tips.add(Arrays.copyOfRange(f, 1, 8));
            } else if (f.length == 6 && f[0].equals("flag")) {
                flags.add(Arrays.copyOfRange(f, 1, 6));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/help/dyk/", this::handle);
        server.start();
    }

    /** Starts the server on its port, or returns the one already running. */
    public static synchronized TipsServer start() throws IOException {
        if (running == null) {
            running = new TipsServer();
        }
        return running;
    }

    public void stop() {
        server.stop(0);
        synchronized (TipsServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** The requests answered since the last call, as "<status> <path>?<query>", and forgets them. */
    public synchronized List<String> takeServed() {
        List<String> copy = new ArrayList<>(served);
        served.clear();
        return copy;
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Tips on " + ENDPOINT);
    }

    private void handle(HttpExchange ex) throws IOException {
        Matcher m = PATH.matcher(ex.getRequestURI().getPath());
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String account = ex.getRequestHeaders().getFirst(AuthenticatedURLConnection.HEADER_DIRECTED_ID);
        int status = 200;
        String body;
        if (!m.matches() || !"GET".equals(ex.getRequestMethod())) {
            status = 404;
            body = "{\"error\":\"not found\"}";
        } else if (account == null || !account.equals(q.get("directedId"))
                || !"ADPAuthenticator".equals(ex.getRequestHeaders().getFirst(AuthenticatedURLConnection.HEADER_AUTH_TYPE))) {
            status = 401;
            body = "{\"error\":\"not signed in\"}";
        } else if (q.get("marketplace") == null || (m.group(3).equals("dyks/") && q.get("previousapp") == null)) {
            status = 400;
            body = "{\"error\":\"missing parameter\"}";
        } else {
            body = answer(m.group(2), m.group(1), q.get("marketplace"),
                    m.group(3).equals("dyks/") ? q.get("previousapp") : null);
        }
        synchronized (this) {
            served.add(status + " " + ex.getRequestURI());
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The tips for the device, language and marketplace by app: all apps, or app and global. */
    private String answer(String device, String lang, String marketplace, String app) {
        Map<String, StringBuilder> byApp = new LinkedHashMap<>();
        for (String[] t : tips) {
            if (matches(t[0], device) && matchesLanguage(t[2], lang) && matches(t[3], marketplace)
                    && (app == null || t[1].equals(app) || t[1].equals(GLOBAL))) {
                StringBuilder list = byApp.computeIfAbsent(t[1], k -> new StringBuilder());
                list.append(list.length() == 0 ? "" : ",").append("{\"text\":")
                        .append(quote(t[5] + "<br/>" + t[6] + "<br/>")).append(",\"priority\":").append(t[4]).append('}');
            }
        }
        StringBuilder json = new StringBuilder();
        for (Map.Entry<String, StringBuilder> e : byApp.entrySet()) {
            json.append(json.length() > 0 ? "," : "").append(quote(e.getKey())).append(":[").append(e.getValue()).append(']');
        }
        json.insert(0, "{\"dyks\":{").append('}');
        for (String[] f : flags) {
            if (matches(f[0], device) && matchesLanguage(f[1], lang) && matches(f[2], marketplace)) {
                json.append(",\"hideDyk\":").append(Boolean.parseBoolean(f[3]));
                if (!f[4].isEmpty()) {
                    json.append(",\"weblabTag\":").append(quote(f[4]));
                }
                break;
            }
        }
        return json.append('}').toString();
    }

    private static boolean matches(String list, String value) {
        return list.equals("*") || Arrays.asList(list.split(",")).contains(value);
    }

    /** "en" matches en, en_US, en_GB; "en_US" only en_US. */
    private static boolean matchesLanguage(String list, String locale) {
        return matches(list, locale) || matches(list, locale.split("_")[0]);
    }

    /** The decoded parameters of a raw query string. */
    static Map<String, String> query(String raw) {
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

    /** A JSON string, non-ASCII escaped so any reader charset decodes it. */
    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20 || c > 0x7e) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
