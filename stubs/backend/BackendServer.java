// Stand-in for the app's own server (HttpUtils_2's hosts: SERVER_HOST, SERVER_ADDRESS, _CMS, _TRS, ...).
// A plain stand-in: a local HTTP server (JDK HttpServer on 127.0.0.1, free port) that answers each
// request path from a data folder written in the app's wire format and records every request.
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Path api/x/y/ (any slashes around or doubled) answers the file <data>/api/x/y.json with status
 * 200, every "${base}" in it replaced by this server's base URL; a missing file answers 404.
 */
public class BackendServer {

    public static final String BASE_PLACEHOLDER = "${base}";

    /** One request as received: method, path without surrounding slashes, raw query, body text. */
    public static class Request {
        public final String method;
        public final String path;
        public final String query;
        public final String body;

        Request(String method, String path, String query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        @Override
        public String toString() {
            return method + " " + path + (query == null ? "" : "?" + query) + " " + body;
        }
    }

    private final HttpServer server;
    private final File dataFolder;
    private final String baseUrl;
    private final List<Request> requests = new ArrayList<Request>();

    private BackendServer(HttpServer server, File dataFolder) {
        this.server = server;
        this.dataFolder = dataFolder;
        this.baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Starts a server answering from dataFolder; see getBaseUrl. */
    public static BackendServer start(File dataFolder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        final BackendServer backend = new BackendServer(server, dataFolder);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                backend.answer(exchange);
            }
        });
        server.start();
        return backend;
    }

    /** "http://127.0.0.1:<port>/", ending with a slash. */
    public String getBaseUrl() {
        return baseUrl;
    }

    public void stop() {
        server.stop(0);
    }

    /** Every request so far, oldest first. */
    public List<Request> requests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** The latest request to path (written either way: "/api/x/y/" or "api/x/y"), or null. */
    public Request lastRequest(String path) {
        String wanted = normalize(path);
        synchronized (requests) {
            for (int i = requests.size() - 1; i >= 0; i--) {
                if (requests.get(i).path.equals(wanted)) {
                    return requests.get(i);
                }
            }
        }
        return null;
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = normalize(rawPath(exchange.getRequestURI().toString()));
        String body = new String(readAll(exchange.getRequestBody()), "UTF-8");
        synchronized (requests) {
            requests.add(new Request(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(), body));
        }
        File file = new File(dataFolder, path + ".json");
        byte[] answer;
        int status;
        if (path.length() > 0 && file.isFile()) {
            String text = new String(readAll(new FileInputStream(file)), "UTF-8");
            answer = text.replace(BASE_PLACEHOLDER, baseUrl).getBytes("UTF-8");
            status = 200;
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        } else {
            answer = ("not found: " + path).getBytes("UTF-8");
            status = 404;
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, answer.length);
        OutputStream out = exchange.getResponseBody();
        out.write(answer);
        out.close();
    }

    /** The decoded path of the request target as sent ("//a" stays a path, not a host). */
    private static String rawPath(String target) throws IOException {
        int query = target.indexOf('?');
        String path = query < 0 ? target : target.substring(0, query);
        try {
            return URLDecoder.decode(path.replace("+", "%2B"), "UTF-8");
        } catch (IllegalArgumentException e) {
            return path;
        }
    }

    /** "//api/x//y/" -> "api/x/y". */
    private static String normalize(String path) {
        StringBuilder sb = new StringBuilder();
        for (String part : path.split("/")) {
            if (part.length() > 0) {
                if (sb.length() > 0) {
                    sb.append('/');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
