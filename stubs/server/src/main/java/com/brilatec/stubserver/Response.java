// The backend replacement (stub server): one answer (status, content type, body, extra headers).
package com.brilatec.stubserver;

import com.fasterxml.jackson.databind.JsonNode;

import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class Response {
    public final int status;
    public final String contentType;
    public final byte[] body;
    public final Map<String, String> headers = new LinkedHashMap<>();

    public Response(int status, String contentType, byte[] body) {
        this.status = status;
        this.contentType = contentType;
        this.body = body;
    }

    public static Response json(JsonNode node) {
        return json(200, node);
    }

    public static Response json(int status, JsonNode node) {
        return new Response(status, "application/json; charset=utf-8", node.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static Response text(int status, String contentType, String text) {
        return new Response(status, contentType, text.getBytes(StandardCharsets.UTF_8));
    }

    public Response header(String name, String value) {
        headers.put(name, value);
        return this;
    }
}
