// Stands in for the app's server (the REST API under /yybl/ and the photo server on port 8090): one loopback HTTP program that keeps its state and computes each answer from it.
package backend;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The app names its hosts (api.example, app.example, photo-server.example, ...); the JVM's
 * http.proxyHost/http.proxyPort point them here ({@link #useAsProxy}), so each request arrives with
 * an absolute URI and is routed by its path alone. A path under /yybl/ or /app/ is looked up
 * without that prefix ("login", "usrinfo/"); any other path as it stands ("/src/").
 * A route whose key ends in "/" takes every path that starts with it, and gets the rest
 * ({@link Call#rest}); exact keys win, then the longest prefix.
 */
public class BackendServer {

    /** One endpoint: reads the call, changes the state, returns what to send (a map or bean as JSON, byte[] as an image, a String as an HTML page). */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Thrown by a handler to answer with an HTTP error status. */
    public static class Status extends RuntimeException {
        final int code;

        public Status(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static final Charset UTF8 = Charset.forName("UTF-8");

    private final Gson gson = new Gson();
    private final Map<String, Handler> routes = new HashMap<String, Handler>();
    public final Store store;
    private HttpServer http;
    private ExecutorService executor;

    public BackendServer() {
        store = new Store();
        PhotoEndpoints.register(this);
        AccountEndpoints.register(this);
        ProfileEndpoints.register(this);
        ContactEndpoints.register(this);
        FeedEndpoints.register(this);
        ChatEndpoints.register(this);
        DoctorEndpoints.register(this);
        WalletEndpoints.register(this);
        CertifyEndpoints.register(this);
        OrderEndpoints.register(this);
    }

    /** Adds an endpoint: {@code server.route("login", handler)}; a key ending in "/" takes a path parameter. */
    public void route(String path, Handler handler) {
        routes.put(path, handler);
    }

    /** Starts on 127.0.0.1:port (0 picks a free one) and returns the port. */
    public int start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                dispatch(exchange);
            }
        });
        executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "backend-stand-in");
                t.setDaemon(true);
                return t;
            }
        });
        http.setExecutor(executor);
        http.start();
        return http.getAddress().getPort();
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** Points every plain-http host the code names at this server, through the JVM's proxy setting. */
    public void useAsProxy() {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port()));
        System.setProperty("http.nonProxyHosts", "");
    }

    /** The SMS code last sent to this mobile (what the user would read on the phone), or null. */
    public String lastSmsCode(String mobile) {
        synchronized (store) {
            return store.smsCodes.get(mobile);
        }
    }

    /** The picture code last drawn for this key (what the user would read on the image), or null. */
    public String imageCode(String randomKey) {
        synchronized (store) {
            return store.imageCodes.get(randomKey == null ? "" : randomKey);
        }
    }

    /** The path without its /yybl/ or /app/ prefix. */
    static String local(String path) {
        if (path.startsWith("/yybl/")) {
            return path.substring("/yybl/".length());
        } else if (path.startsWith("/app/")) {
            return path.substring("/app/".length());
        }
        return path;
    }

    /** The route key that answers this path: exact first, then the longest prefix key ("usrinfo/"). */
    String find(String path) {
        String key = local(path);
        if (routes.containsKey(key)) {
            return key;
        }
        if (routes.containsKey(path)) {
            return path;
        }
        String best = null;
        for (String k : routes.keySet()) {
            if (k.endsWith("/") && (key.startsWith(k) || path.startsWith(k))
                    && (best == null || k.length() > best.length())) {
                best = k;
            }
        }
        return best;
    }

    private void dispatch(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        Object answer;
        try {
            String key = find(path);
            if (key == null) {
                throw new Status(404, "no such endpoint: " + path);
            }
            String rest = "";
            if (key.endsWith("/")) {
                rest = path.startsWith(key) ? path.substring(key.length()) : local(path).substring(key.length());
            }
            Call call = new Call(exchange, readAll(exchange.getRequestBody()), rest);
            synchronized (store) {
                answer = routes.get(key).handle(call);
            }
        } catch (Status s) {
            status = s.code;
            answer = Store.fail(s.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            answer = Store.fail(String.valueOf(e));
        }
        byte[] body;
        if (answer instanceof byte[]) {
            body = (byte[]) answer;
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else if (answer instanceof String) {
            body = ((String) answer).getBytes(UTF8);
            exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
        } else {
            body = gson.toJson(answer).getBytes(UTF8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        }
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** One request: its form fields (url-encoded or multipart text parts), its file parts, headers and path rest. */
    public static class Call {
        private static final Pattern PART_NAME = Pattern.compile("[;\\s]name=\"([^\"]*)\"");
        public final String rest;
        public final Map<String, String> fields = new HashMap<String, String>();
        public final Map<String, byte[]> files = new HashMap<String, byte[]>();
        private final HttpExchange exchange;

        Call(HttpExchange exchange, byte[] body, String rest) throws UnsupportedEncodingException {
            this.exchange = exchange;
            this.rest = rest;
            parseForm(exchange.getRequestURI().getRawQuery());
            String type = exchange.getRequestHeaders().getFirst("Content-Type");
            if (type != null && type.startsWith("multipart/")) {
                parseMultipart(body, type.substring(type.indexOf("boundary=") + "boundary=".length()));
            } else {
                parseForm(new String(body, UTF8));
            }
        }

        /** The field's value, or null when the client left it out. */
        public String field(String name) {
            return fields.get(name);
        }

        public String header(String name) {
            return exchange.getRequestHeaders().getFirst(name);
        }

        private void parseForm(String form) throws UnsupportedEncodingException {
            if (form == null || form.isEmpty()) {
                return;
            }
            for (String pair : form.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                            URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }

        private void parseMultipart(byte[] body, String boundary) {
            String text = new String(body, Charset.forName("ISO-8859-1"));
            String sep = "--" + boundary.replace("\"", "");
            for (String part : text.split(Pattern.quote(sep))) {
                int headEnd = part.indexOf("\r\n\r\n");
                if (headEnd < 0) {
                    continue;
                }
                String head = part.substring(0, headEnd);
                String data = part.substring(headEnd + 4);
                if (data.endsWith("\r\n")) {
                    data = data.substring(0, data.length() - 2);
                }
                Matcher m = PART_NAME.matcher(head);
                if (!m.find()) {
                    continue;
                }
                byte[] bytes = data.getBytes(Charset.forName("ISO-8859-1"));
                if (head.contains("filename=")) {
                    files.put(m.group(1), bytes);
                } else {
                    fields.put(m.group(1), new String(bytes, UTF8));
                }
            }
        }
    }

    /** Starts the stand-in on the given port (default 8080) and keeps running. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = new BackendServer();
        server.start(port);
        System.out.println("backend stand-in on 127.0.0.1:" + server.port()
                + " (run the app with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + server.port()
                + " -Dhttp.nonProxyHosts=)");
        Thread.currentThread().join();
    }
}
