// The backend replacement (stub server) for the four event apps: a plain HTTP server (the JDK's)
// answering the v1 REST API, the v2 messaging API and the outside calls the apps make (config file,
// push service's config, video oEmbed lookup, tracking, a stand-in OAuth 1 sign-in provider, placeholder
// images), plus a socket.io server for the live messages. All answers come from the in-memory
// Store, seeded from seed.json; POST /_reset reloads it.
package com.brilatec.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URI;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer {
    /** The admin path that reloads the seed state (reset() calls it). */
    static final String RESET_PATH = "/_reset";

    /** The server startForApps() gave out in this class loader (each Robolectric sandbox loads its own copy of this class). */
    private static StubServer forApps;

    private final String baseUrl;
    private final int socketPort;

    private StubServer(int httpPort, int socketPort) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(httpPort), 50);
        ExecutorService executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "stub-server-http");
            thread.setDaemon(true);
            return thread;
        });
        http.setExecutor(executor);
        Router router = new Router();
        http.createContext("/", exchange -> serve(router, exchange));
        LiveMessages live = new LiveMessages(socketPort == 0 ? freePort() : socketPort);
        Api.register(router);
        Messaging.register(router);
        Outside.register(router);
        router.on("POST", RESET_PATH, r -> {
            Store.get().reset();
            return Response.json(Json.obj("reset", Store.now()));
        });
        http.start();
        live.start();
        this.baseUrl = "http://localhost:" + http.getAddress().getPort();
        this.socketPort = live.port();
    }

    /** A handle on a server that runs elsewhere (another class loader's, or one started by hand). */
    private StubServer(String baseUrl, int socketPort) {
        this.baseUrl = baseUrl;
        this.socketPort = socketPort;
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
     * The one server the apps' settings point at. The first call in the JVM, from whichever class
     * loader, starts it on free ports and sets each of the apps' settings that is not set yet;
     * every later call gets a handle on the server that brilatec.api.url names.
     */
    public static StubServer startForApps() {
        // System properties are the JVM's own: locking them makes this once per JVM, not per class loader
        synchronized (System.getProperties()) {
            if (forApps == null) {
                String api = System.getProperty("brilatec.api.url");
                if (api == null) {
                    forApps = start(0, 0);
                    forApps.settings().forEach((name, value) -> {
                        if (System.getProperty(name) == null) System.setProperty(name, value);
                    });
                } else {
                    String socket = System.getProperty("brilatec.socket.url");
                    String origin = URI.create(api).resolve("/").toString();
                    forApps = new StubServer(origin.substring(0, origin.length() - 1), socket == null ? -1 : URI.create(socket).getPort());
                }
            }
            return forApps;
        }
    }

    /** The apps' settings (system property names and values) that point at this server. */
    public Map<String, String> settings() {
        String base = baseUrl();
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
        return URI.create(baseUrl).getPort();
    }

    public int socketPort() {
        return socketPort;
    }

    public String baseUrl() {
        return baseUrl;
    }

    /**
     * Reloads the seed state of the server the apps' settings point at, through its admin path,
     * so that it reaches that server whichever class loader calls; before any server is set,
     * reloads this class loader's store.
     */
    public static void reset() {
        String api = System.getProperty("brilatec.api.url");
        if (api == null) {
            Store.get().reset();
            return;
        }
        URI target = URI.create(api).resolve(RESET_PATH);
        try {
            HttpURLConnection connection = (HttpURLConnection) target.toURL().openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.getOutputStream().close();
            int status = connection.getResponseCode();
            connection.disconnect();
            if (status != HttpURLConnection.HTTP_OK) throw new IllegalStateException("stub server reset answered " + status + ": " + target);
        } catch (IOException e) {
            throw new IllegalStateException("stub server reset failed: " + target, e);
        }
    }

    private void serve(Router router, HttpExchange exchange) throws IOException {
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
