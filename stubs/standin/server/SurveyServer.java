// Stand-in for the beta-survey service the app calls at the base URL of the device setting
// KindleSurvey.<domain>.<PFM>: a small working server on loopback, not the real service. It keeps
// surveys per account (from surveys.txt beside it, or addSurvey) and the ADM registrations the app
// sends, and answers only the paths the app calls, for the account that signs the request the way
// the sign-in stand-in's authenticated connection does.
package standin.server;

import com.amazon.identity.auth.device.api.AuthenticatedURLConnection;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SurveyServer {
    public static final int PORT = 18083;
    private static final String DATA = "stubs/standin/server/surveys.txt";
    private static final String LIST = "/api/surveylinks";
    private static final String REGISTER = "/api/adm/register/";
    private static final String DEREGISTER = "/api/adm/deregister/";

    private static SurveyServer running;
    private final HttpServer http;
    // account -> (survey id -> name), in order of adding
    private final Map<String, Map<String, String>> surveys = new HashMap<>();
    // registration id -> account
    private final Map<String, String> registrations = new HashMap<>();
    private final List<String> registerCalls = new ArrayList<>();

    private SurveyServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (f.length == 3 && !line.startsWith("#")) {
                addSurvey(f[0], f[1], f[2]);
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), PORT), 0);
        http.createContext(LIST, this::surveys);
        http.createContext(REGISTER, this::register);
        http.createContext(DEREGISTER, this::deregister);
        http.start();
    }

    /** Starts the server on PORT with the surveys of the data file, or returns the one running. */
    public static synchronized SurveyServer start() throws IOException {
        if (running == null) {
            running = new SurveyServer();
        }
        return running;
    }

    public void stop() {
        http.stop(0);
        synchronized (SurveyServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("Surveys on " + baseUrl());
    }

    /** The base URL to put in the device setting. */
    public static String baseUrl() {
        return "http://127.0.0.1:" + PORT;
    }

    /** Gives the account a pending survey, served at baseUrl()/api/surveylinks/<id>. */
    public synchronized void addSurvey(String account, String id, String name) {
        surveys.computeIfAbsent(account, a -> new LinkedHashMap<>()).put(id, name);
    }

    /** Registration ids stored, each with its account. */
    public synchronized Map<String, String> registrations() {
        return new HashMap<>(registrations);
    }

    /** The id of each register call received, in order. */
    public synchronized List<String> registerCalls() {
        return new ArrayList<>(registerCalls);
    }

    /** The signed-in account of an ADP-authenticated request, else null. */
    private static String account(HttpExchange ex) {
        return "ADPAuthenticator".equals(ex.getRequestHeaders().getFirst(AuthenticatedURLConnection.HEADER_AUTH_TYPE))
                ? ex.getRequestHeaders().getFirst(AuthenticatedURLConnection.HEADER_DIRECTED_ID) : null;
    }

    private synchronized void surveys(HttpExchange ex) throws IOException {
        String account = account(ex);
        if (account == null) {
            reply(ex, 401, "text/plain", "not signed in");
            return;
        }
        Map<String, String> mine = surveys.getOrDefault(account, Collections.emptyMap());
        String path = ex.getRequestURI().getPath();
        if (path.equals(LIST + "/pendingCount")) {
            reply(ex, 200, "text/plain", String.valueOf(mine.size()));
        } else if (path.equals(LIST) || path.equals(LIST + "/")) {
            StringBuilder page = new StringBuilder("<html><body><h1>Surveys</h1><ul>");
            for (Map.Entry<String, String> s : mine.entrySet()) {
                page.append("<li><a href=\"").append(LIST).append('/').append(s.getKey()).append("\">")
                        .append(s.getValue()).append("</a></li>");
            }
            reply(ex, 200, "text/html", page.append("</ul></body></html>").toString());
        } else {
            String name = mine.get(path.substring(LIST.length() + 1));
            if (name == null) {
                reply(ex, 404, "text/plain", "no such survey");
            } else {
                reply(ex, 200, "text/html", "<html><body><h1>" + name + "</h1></body></html>");
            }
        }
    }

    private synchronized void register(HttpExchange ex) throws IOException {
        String account = account(ex);
        String id = ex.getRequestURI().getPath().substring(REGISTER.length());
        if (!"POST".equals(ex.getRequestMethod()) || account == null || id.isEmpty()) {
            reply(ex, account == null ? 401 : 400, "text/plain", "bad request");
            return;
        }
        registerCalls.add(id);
        registrations.put(id, account);
        reply(ex, 200, "text/plain", "Active");
    }

    private synchronized void deregister(HttpExchange ex) throws IOException {
        String account = account(ex);
        String id = ex.getRequestURI().getPath().substring(DEREGISTER.length());
        if (!"POST".equals(ex.getRequestMethod()) || account == null) {
            reply(ex, account == null ? 401 : 400, "text/plain", "bad request");
            return;
        }
        reply(ex, 200, "text/plain", String.valueOf(registrations.remove(id, account)));
    }

    private static void reply(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
