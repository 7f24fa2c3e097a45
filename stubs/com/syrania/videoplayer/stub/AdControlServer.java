// Stand-in for the ad-control server (api.adservice.example), which cannot be reached: a small
// HTTP server on 127.0.0.1 that answers the ad config and notification requests with the contents
// of two files. Runs reach it through the JVM proxy properties (http.proxyHost=127.0.0.1,
// http.proxyPort=<port>), so requests may arrive in proxy form with an absolute URI.
package com.syrania.videoplayer.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class AdControlServer {
    public static final String CONFIG_PATH = "/common/adctl/v1";
    public static final String NOTIFICATION_PATH = "/common/notification/v1";

    private final File configFile;
    private final File notificationFile;
    private final Map<String, Integer> requestCounts = new HashMap<>();
    private HttpServer server;

    /** Either file may be missing; its path then answers 404. */
    public AdControlServer(File configFile, File notificationFile) {
        this.configFile = configFile;
        this.notificationFile = notificationFile;
    }

    /** Starts on a free port of 127.0.0.1 and returns the port. */
    public synchronized int start() throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    public synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** How many requests have come for a path, e.g. CONFIG_PATH, whatever their answer. */
    public synchronized int getRequestCount(String path) {
        Integer count = requestCounts.get(path);
        return count != null ? count : 0;
    }

    private synchronized void count(String path) {
        requestCounts.put(path, getRequestCount(path) + 1);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try {
            // getPath() is the same for "/common/adctl/v1?.." and, in proxy form,
            // "http://api.adservice.example/common/adctl/v1?..".
            String path = exchange.getRequestURI().getPath();
            count(path);
            if (!"GET".equals(exchange.getRequestMethod())) {
                exchange.sendResponseHeaders(405, -1);
                return;
            }
            File file = null;
            if (CONFIG_PATH.equals(path)) {
                file = configFile;
            } else if (NOTIFICATION_PATH.equals(path)) {
                file = notificationFile;
            }
            if (file == null || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
        } finally {
            exchange.close();
        }
    }
}
