// Stand-in for the remote user-guide search service: a small working server on loopback that
// searches the documents in userguide-search.tsv (beside this file), not the real service.
package standin.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** GET /help/guide/search?queryString=..&pageSize=..&pageNumber=..&excerptLength=.. gives JSON hits. */
public final class UserGuideSearchServer {
    public static final int PORT = 18081;
    public static final String PATH = "/help/guide/search";
    static final String DATA = "stubs/standin/server/userguide-search.tsv";
    private static final Pattern WORD = Pattern.compile("\\w+");
    private static UserGuideSearchServer running;

    private final HttpServer server;
    private final List<String[]> docs = new ArrayList<>();
    private final AtomicInteger requests = new AtomicInteger();

    private UserGuideSearchServer() throws IOException {
        for (String line : Files.readAllLines(Paths.get(DATA), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                docs.add(line.split("\t", 3)); // nodeId, title, text
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext(PATH, this::handle);
        server.start();
    }

    /** Starts the server on its port, or returns the one already running. */
    public static synchronized UserGuideSearchServer start() throws IOException {
        if (running == null) {
            running = new UserGuideSearchServer();
        }
        return running;
    }

    public synchronized void stop() {
        server.stop(0);
        synchronized (UserGuideSearchServer.class) {
            if (running == this) {
                running = null;
            }
        }
    }

    /** Number of search requests answered or refused so far. */
    public int getRequestCount() {
        return requests.get();
    }

    public static void main(String[] args) throws IOException {
        start();
        System.out.println("User-guide search on http://127.0.0.1:" + PORT + PATH);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        int status = 200;
        String body;
        try {
            if (!PATH.equals(exchange.getRequestURI().getPath()) || !"GET".equals(exchange.getRequestMethod())) {
                status = 404;
                body = "{\"error\":\"not found\"}";
            } else {
                body = search(TipsServer.query(exchange.getRequestURI().getRawQuery()));
            }
        } catch (IllegalArgumentException e) {
            status = 400;
            body = "{\"error\":" + quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static int number(Map<String, String> params, String name, int min) {
        try {
            int value = Integer.parseInt(params.get(name));
            if (value >= min) {
                return value;
            }
        } catch (NumberFormatException e) {
            // reported below
        }
        throw new IllegalArgumentException("bad " + name);
    }

    /** Every query word must start a word of the title or text; title hits weigh more. */
    private String search(Map<String, String> params) {
        List<String> terms = new ArrayList<>();
        Matcher words = WORD.matcher(params.getOrDefault("queryString", "").toLowerCase(Locale.ROOT));
        while (words.find()) {
            terms.add(words.group());
        }
        if (terms.isEmpty()) {
            throw new IllegalArgumentException("no search terms");
        }
        int pageSize = number(params, "pageSize", 1);
        int pageNumber = number(params, "pageNumber", 1);
        int excerptLength = number(params, "excerptLength", 0);

        List<int[]> hits = new ArrayList<>(); // {doc index, score}
        for (int i = 0; i < docs.size(); i++) {
            int score = 0;
            for (String term : terms) {
                int inTitle = count(docs.get(i)[1], term);
                int inText = count(docs.get(i)[2], term);
                if (inTitle + inText == 0) {
                    score = 0;
                    break;
                }
                score += 3 * inTitle + inText;
            }
            if (score > 0) {
                hits.add(new int[] {i, score});
            }
        }
        hits.sort((a, b) -> b[1] != a[1] ? b[1] - a[1] : a[0] - b[0]);

        StringBuilder json = new StringBuilder("{\"results\":[");
        int from = (int) Math.min((long) (pageNumber - 1) * pageSize, hits.size());
        int to = (int) Math.min((long) from + pageSize, hits.size());
        for (int h = from; h < to; h++) {
            String[] doc = docs.get(hits.get(h)[0]);
            int dot = doc[2].indexOf(". ");
            json.append(h > from ? "," : "")
                    .append("{\"nodeId\":").append(quote(doc[0]))
                    .append(",\"title\":").append(quote(html(doc[1])))
                    .append(",\"summary\":").append(quote(html(dot < 0 ? doc[2] : doc[2].substring(0, dot + 1))))
                    .append(",\"excerpt\":").append(quote(excerpt(doc[2], terms, excerptLength)))
                    .append('}');
        }
        return json.append("]}").toString();
    }

    private static int count(String text, String term) {
        int n = 0;
        Matcher m = WORD.matcher(text.toLowerCase(Locale.ROOT));
        while (m.find()) {
            if (m.group().startsWith(term)) {
                n++;
            }
        }
        return n;
    }

    /** At most length characters of text from the first hit on, cut at a space, hits in bold. */
    private static String excerpt(String text, List<String> terms, int length) {
        int start = 0;
        Matcher m = WORD.matcher(text.toLowerCase(Locale.ROOT));
        search:
        while (m.find()) {
            for (String term : terms) {
                if (m.group().startsWith(term)) {
                    start = m.start();
                    break search;
                }
            }
        }
        String cut = text.substring(start, Math.min(text.length(), start + length));
        int space = cut.lastIndexOf(' ');
        if (start + length < text.length() && space > 0 && Character.isLetterOrDigit(text.charAt(start + length))) {
            cut = cut.substring(0, space);
        }
        StringBuilder out = new StringBuilder();
        int last = 0;
        Matcher w = WORD.matcher(cut);
        while (w.find()) {
            for (String term : terms) {
                if (w.group().toLowerCase(Locale.ROOT).startsWith(term)) {
                    out.append(html(cut.substring(last, w.start()))).append("<b>").append(html(w.group())).append("</b>");
                    last = w.end();
                    break;
                }
            }
        }
        return out.append(html(cut.substring(last))).toString().trim();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static String quote(String s) {
        StringBuilder out = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') {
                out.append('\\').append(c);
            } else if (c < 0x20) {
                out.append(String.format("\\u%04x", (int) c));
            } else {
                out.append(c);
            }
        }
        return out.append('"').toString();
    }
}
