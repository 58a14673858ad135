// Stand-in for the app's ad-config server (no ad network is reachable here): a small local
// HTTP server, JDK only, that answers the config POST with ads.json and serves logo files.
// Run without a build from /work/main: java stubs/adserver/AdConfigServer.java [port] [dataDir]
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;

public class AdConfigServer {

    private static final int DEFAULT_PORT = 8089;
    private static final String DEFAULT_DATA_DIR = "stubs/adserver";
    private static final String LOGOS_PREFIX = "/logos/";

    private AdConfigServer() {
    }

    public static HttpServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, dataDir);
            } catch (IOException e) {
                sendText(exchange, 500, "server error: " + e.getMessage());
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        File dataDir = new File(args.length > 1 ? args[1] : DEFAULT_DATA_DIR);
        HttpServer server = start(port, dataDir);
        InetSocketAddress address = server.getAddress();
        System.out.println("Ad config server listening on http://" + address.getHostString() + ":"
                + address.getPort() + "/ (data folder " + dataDir.getAbsolutePath() + ")");
    }

    private static void handle(HttpExchange exchange, File dataDir) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        if ("POST".equalsIgnoreCase(method) && "/".equals(path)) {
            handleConfig(exchange, dataDir);
        } else if ("GET".equalsIgnoreCase(method) && path != null && path.startsWith(LOGOS_PREFIX)) {
            handleLogo(exchange, dataDir, path.substring(LOGOS_PREFIX.length()));
        } else {
            drain(exchange);
            sendText(exchange, 404, "not found");
        }
    }

    private static void handleConfig(HttpExchange exchange, File dataDir) throws IOException {
        // The body is an enciphered text the server does not read; it is only consumed.
        drain(exchange);
        String app = queryParameter(exchange.getRequestURI().getRawQuery(), "app");
        if (app == null || app.isEmpty()) {
            sendText(exchange, 400, "missing app parameter");
            return;
        }
        byte[] body;
        try {
            body = Files.readAllBytes(new File(dataDir, "ads.json").toPath());
        } catch (NoSuchFileException e) {
            sendText(exchange, 500, "no ads.json in data folder");
            return;
        }
        sendBytes(exchange, 200, "application/json", body);
    }

    private static void handleLogo(HttpExchange exchange, File dataDir, String name) throws IOException {
        drain(exchange);
        if (name.isEmpty() || name.contains("/") || name.contains("\\") || name.contains("..")) {
            sendText(exchange, 404, "not found");
            return;
        }
        File file = new File(new File(dataDir, "logos"), name);
        if (!file.isFile()) {
            sendText(exchange, 404, "not found");
            return;
        }
        sendBytes(exchange, 200, "image/png", Files.readAllBytes(file.toPath()));
    }

    private static String queryParameter(String rawQuery, String key) {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq >= 0 ? pair.substring(0, eq) : pair;
            if (key.equals(URLDecoder.decode(name, StandardCharsets.UTF_8))) {
                return eq >= 0 ? URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8) : "";
            }
        }
        return null;
    }

    private static void drain(HttpExchange exchange) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            while (in.read(buffer) != -1) {
                // Discarded.
            }
        }
    }

    private static void sendText(HttpExchange exchange, int status, String text) throws IOException {
        sendBytes(exchange, status, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
    }

    private static void sendBytes(HttpExchange exchange, int status, String contentType, byte[] body)
            throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
