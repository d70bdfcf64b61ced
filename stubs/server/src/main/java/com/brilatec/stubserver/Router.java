// The backend replacement (stub server): routes "METHOD /path/{name}" patterns to handlers.
package com.brilatec.stubserver;

import java.util.ArrayList;
import java.util.List;

public class Router {
    public interface Handler {
        Response handle(Request request) throws Exception;
    }

    private static class Route {
        final String method;
        final String[] parts;
        final Handler handler;

        Route(String method, String pattern, Handler handler) {
            this.method = method;
            this.parts = split(pattern);
            this.handler = handler;
        }
    }

    private final List<Route> routes = new ArrayList<>();

    /** method is GET, POST, DELETE, PUT or ANY; a {name} segment matches one path segment. */
    public Router on(String method, String pattern, Handler handler) {
        routes.add(new Route(method, pattern, handler));
        return this;
    }

    public Router any(String pattern, Handler handler) {
        return on("ANY", pattern, handler);
    }

    /** The handler for this request, with its path parameters filled in; null when none fits. */
    Handler find(Request request) {
        String[] parts = split(request.path);
        Handler fallback = null;
        for (Route route : routes) {
            if (!match(route, parts, request)) continue;
            if (route.method.equals(request.method)) return route.handler;
            if (route.method.equals("ANY") && fallback == null) fallback = route.handler;
        }
        if (fallback != null) match(routeFor(fallback), parts, request);
        return fallback;
    }

    private Route routeFor(Handler handler) {
        for (Route route : routes) if (route.handler == handler) return route;
        return null;
    }

    private static boolean match(Route route, String[] parts, Request request) {
        if (route.parts.length != parts.length) return false;
        for (int i = 0; i < parts.length; i++) {
            String p = route.parts[i];
            if (!(p.startsWith("{") || p.equals(parts[i]))) return false;
        }
        request.pathParams.clear();
        for (int i = 0; i < parts.length; i++) {
            String p = route.parts[i];
            if (p.startsWith("{")) {
                request.pathParams.put(p.substring(1, p.length() - 1), decode(parts[i]));
            }
        }
        return true;
    }

    private static String decode(String text) {
        try {
            return java.net.URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private static String[] split(String path) {
        String trimmed = path.replaceAll("/+", "/");
        if (trimmed.startsWith("/")) trimmed = trimmed.substring(1);
        if (trimmed.endsWith("/")) trimmed = trimmed.substring(0, trimmed.length() - 1);
        return trimmed.isEmpty() ? new String[0] : trimmed.split("/");
    }
}
