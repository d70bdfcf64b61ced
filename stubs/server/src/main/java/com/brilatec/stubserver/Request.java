// The backend replacement (stub server): one HTTP request, its path parts and its parameters,
// read the way the caller sends them (query string, url-encoded form, multipart form or JSON body).
package com.brilatec.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class Request {
    public final String method;
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    /** Uploaded files of a multipart body: part name to file name. */
    public final Map<String, String> files = new LinkedHashMap<>();
    public final Map<String, String> pathParams = new HashMap<>();
    public JsonNode json;
    private final HttpExchange exchange;
    private final byte[] body;

    Request(HttpExchange exchange) throws IOException {
        this.exchange = exchange;
        this.method = exchange.getRequestMethod().toUpperCase();
        this.path = exchange.getRequestURI().getRawPath();
        String query = exchange.getRequestURI().getRawQuery();
        if (query != null) parseForm(query);
        this.body = readAll(exchange.getRequestBody());
        String type = header("Content-Type");
        if (type == null) type = "";
        String lower = type.toLowerCase();
        if (lower.startsWith("multipart/")) {
            parseMultipart(type);
        } else if (lower.startsWith("application/x-www-form-urlencoded")) {
            parseForm(new String(body, StandardCharsets.UTF_8));
        } else if (body.length > 0) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (text.startsWith("{") || text.startsWith("[")) {
                try {
                    json = new ObjectMapper().readTree(text);
                    if (json.isObject()) {
                        json.fields().forEachRemaining(e -> params.putIfAbsent(e.getKey(),
                                e.getValue().isValueNode() ? e.getValue().asText() : e.getValue().toString()));
                    }
                } catch (IOException ignored) {
                    // not JSON after all
                }
            } else if (text.contains("=")) {
                parseForm(text);
            }
        }
        String data = params.get("data");
        if (json == null && data != null) {
            try {
                JsonNode parsed = new ObjectMapper().readTree(data);
                // a JSON string literal holding the JSON text
                if (parsed.isTextual()) parsed = new ObjectMapper().readTree(parsed.asText());
                if (parsed.isContainerNode()) json = parsed;
            } catch (IOException ignored) {
                // "data" is not JSON: the other parameters still stand
            }
        }
    }

    public String header(String name) {
        return exchange.getRequestHeaders().getFirst(name);
    }

    public String param(String name) {
        return params.get(name);
    }

    public String param(String name, String fallback) {
        String value = params.get(name);
        return value == null ? fallback : value;
    }

    public int intParam(String name, int fallback) {
        try {
            return Integer.parseInt(params.get(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    public boolean has(String name) {
        String value = params.get(name);
        return value != null && !value.isEmpty();
    }

    public String path(String name) {
        return pathParams.get(name);
    }

    /** The user's token: the X-User header the apps send on every call (empty when signed out). */
    public String token() {
        return header("X-User");
    }

    private void parseForm(String form) {
        for (String pair : form.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = decode(eq < 0 ? pair : pair.substring(0, eq));
            String value = eq < 0 ? "" : decode(pair.substring(eq + 1));
            params.put(key, value);
        }
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (Exception e) {
            return text;
        }
    }

    private void parseMultipart(String type) {
        String boundary = null;
        for (String part : type.split(";")) {
            part = part.trim();
            if (part.toLowerCase().startsWith("boundary=")) {
                boundary = part.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) return;
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        for (String section : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int headerEnd = section.indexOf("\r\n\r\n");
            if (headerEnd < 0) continue;
            String headers = section.substring(0, headerEnd);
            String content = section.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) content = content.substring(0, content.length() - 2);
            String name = attribute(headers, "name");
            if (name == null) continue;
            String fileName = attribute(headers, "filename");
            if (fileName != null) {
                files.put(name, fileName);
            } else {
                params.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern
                .compile("[; ]" + name + "=\"([^\"]*)\"", java.util.regex.Pattern.CASE_INSENSITIVE).matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
        return out.toByteArray();
    }
}
