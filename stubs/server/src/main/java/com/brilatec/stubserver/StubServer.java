// The backend replacement (stub server) for the four event apps: a plain HTTP server (the JDK's)
// answering the v1 REST API, the v2 messaging API and the outside calls the apps make (config file,
// push service's config, video oEmbed lookup, tracking, a stand-in OAuth 1 sign-in provider, placeholder
// images), plus a socket.io server for the live messages. All answers come from the in-memory
// Store, seeded from seed.json.
package com.brilatec.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    private static StubServer forApps;

    private final HttpServer http;
    private final ExecutorService executor;
    private final LiveMessages live;
    private final Router router = new Router();

    private StubServer(int httpPort, int socketPort) throws IOException {
        http = HttpServer.create(new InetSocketAddress(httpPort), 50);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server-http");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        http.createContext("/", this::serve);
        live = new LiveMessages(socketPort == 0 ? freePort() : socketPort);
        Api.register(router, live);
        Messaging.register(router, live);
        Outside.register(router, this);
        http.start();
        live.start();
    }

    /** Starts a server; 0 for either port picks a free one. */
    public static StubServer start(int httpPort, int socketPort) {
        try {
            return new StubServer(httpPort, socketPort);
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    /**
     * Starts the server once per JVM on free ports and sets each of the apps' settings that is
     * not set yet to point at it.
     */
    public static synchronized StubServer startForApps() {
        if (forApps == null) {
            forApps = start(0, 0);
            forApps.settings().forEach((name, value) -> {
                if (System.getProperty(name) == null) System.setProperty(name, value);
            });
        }
        return forApps;
    }

    /** The apps' settings (system property names and values) that point at this server. */
    public Map<String, String> settings() {
        String base = "http://localhost:" + httpPort();
        Map<String, String> settings = new java.util.LinkedHashMap<>();
        settings.put("brilatec.api.url", base + "/api/v1");
        settings.put("brilatec.messages.url", base + "/api/v2");
        settings.put("brilatec.socket.url", "http://localhost:" + socketPort());
        settings.put("brilatec.domain.url", base);
        settings.put("brilatec.config.url", base + "/config/raw");
        settings.put("brilatec.log.url", base + "/log/events");
        settings.put("brilatec.oembed.url", base + "/oembed.json?url=http%3A//vimeo.com/");
        settings.put("brilatec.parse.url", base + "/parse/");
        settings.put("brilatec.twitter.url", base + "/twitter");
        settings.put("brilatec.facebook.token", Store.get().facebookToken());
        settings.put("brilatec.facebook.user", Store.get().facebookUser());
        return settings;
    }

    public int httpPort() {
        return http.getAddress().getPort();
    }

    public int socketPort() {
        return live.port();
    }

    public String baseUrl() {
        return "http://localhost:" + httpPort();
    }

    public void stop() {
        live.stop();
        http.stop(0);
        executor.shutdownNow();
        synchronized (StubServer.class) {
            if (forApps == this) forApps = null;
        }
    }

    /** Reloads the seed state (shared by every server in this JVM). */
    public static void reset() {
        Store.get().reset();
    }

    private void serve(HttpExchange exchange) throws IOException {
        Response response;
        try {
            Request request = new Request(exchange);
            String host = request.header("Host");
            Views.BASE.set("http://" + (host == null ? "localhost:" + httpPort() : host));
            Router.Handler handler = router.find(request);
            if (handler == null) {
                response = Response.text(404, "text/plain", "no such path: " + request.method + " " + request.path);
            } else {
                synchronized (Store.get()) {
                    response = handler.handle(request);
                }
            }
        } catch (Exception e) {
            response = Response.text(500, "text/plain", "stub server error: " + e);
        }
        response.headers.forEach((name, value) -> exchange.getResponseHeaders().set(name, value));
        if (response.contentType != null) exchange.getResponseHeaders().set("Content-Type", response.contentType);
        boolean noBody = response.status == 304 || response.status == 204 || exchange.getRequestMethod().equals("HEAD");
        exchange.sendResponseHeaders(response.status, noBody ? -1 : response.body.length);
        if (!noBody) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(response.body);
            }
        }
        exchange.close();
    }

    private static int freePort() throws IOException {
        try (ServerSocket socket = new ServerSocket(0)) {
            socket.setReuseAddress(true);
            return socket.getLocalPort();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : port + 1;
        StubServer server = start(port, socketPort);
        System.out.println("stub server: http://localhost:" + server.httpPort() + " (REST, config, log, oEmbed, push config, OAuth, images)");
        System.out.println("stub server: socket.io on http://localhost:" + server.socketPort());
        server.settings().forEach((name, value) -> System.out.println("  -D" + name + "=" + value));
    }
}
