// The backend replacement (stub server): small helpers to build and read Jackson JSON trees.
package com.brilatec.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

final class Json {
    static final JsonNodeFactory F = JsonNodeFactory.instance;

    private Json() {
    }

    /** An object from key, value pairs; a null value leaves its key out. */
    static ObjectNode obj(Object... pairs) {
        ObjectNode node = F.objectNode();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (pairs[i + 1] != null) node.set((String) pairs[i], node(pairs[i + 1]));
        }
        return node;
    }

    static ArrayNode arr(Collection<?> values) {
        ArrayNode node = F.arrayNode();
        for (Object value : values) node.add(node(value));
        return node;
    }

    static ArrayNode arr() {
        return F.arrayNode();
    }

    static JsonNode node(Object value) {
        if (value == null) return F.nullNode();
        if (value instanceof JsonNode) return (JsonNode) value;
        if (value instanceof String) return F.textNode((String) value);
        if (value instanceof Integer) return F.numberNode((Integer) value);
        if (value instanceof Long) return F.numberNode((Long) value);
        if (value instanceof Double) return F.numberNode((Double) value);
        if (value instanceof Boolean) return F.booleanNode((Boolean) value);
        if (value instanceof Collection) return arr((Collection<?>) value);
        return F.textNode(value.toString());
    }

    /** The text at a path of keys, or "" when any part is missing. */
    static String text(JsonNode node, String... path) {
        JsonNode at = at(node, path);
        return at == null || at.isNull() || at.isContainerNode() ? "" : at.asText();
    }

    static JsonNode at(JsonNode node, String... path) {
        JsonNode at = node;
        for (String key : path) {
            if (at == null) return null;
            at = at.get(key);
        }
        return at;
    }

    static List<String> texts(JsonNode array) {
        List<String> values = new ArrayList<>();
        if (array != null && array.isArray()) array.forEach(v -> values.add(v.asText()));
        return values;
    }

    static List<ObjectNode> objects(JsonNode array) {
        List<ObjectNode> values = new ArrayList<>();
        if (array != null && array.isArray()) array.forEach(v -> values.add((ObjectNode) v));
        return values;
    }
}
