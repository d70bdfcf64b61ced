// The backend replacement (stub server): the in-memory state, one JSON tree seeded from seed.json.
// Two kinds of dates, each written as the apps read it. Schedule dates (events, days, sessions,
// ticket sales) are wall-clock times in the JVM's default time zone, which the apps' server date
// formats parse: "@N HH:mm" in the seed is that time N days from the day the state is (re)loaded,
// so the seeded event runs from today's first minute to tomorrow's last, whatever the hour.
// Moments that happened (createdAt, message times) are UTC, as the apps' relative-time helpers
// read them: "@-Nm", "@-Nh", "@-Nd" is N minutes, hours or days before the state was loaded, so
// they stay in the past, in the same order, and older than anything the apps write.
package com.brilatec.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.databind.node.TextNode;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Store {
    static final ObjectMapper MAPPER = new ObjectMapper();
    static final DateTimeFormatter SERVER = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final Pattern SCHEDULE = Pattern.compile("@(-?\\d+) (\\d\\d:\\d\\d)");
    private static final Pattern MOMENT = Pattern.compile("@-(\\d+)([mhd])");
    private static final Store INSTANCE = new Store();

    private ObjectNode db;
    private int sequence;

    private Store() {
        reset();
    }

    public static Store get() {
        return INSTANCE;
    }

    /** Reloads the seed state. */
    public synchronized void reset() {
        try (InputStream in = Store.class.getResourceAsStream("/seed.json")) {
            db = (ObjectNode) MAPPER.readTree(in);
        } catch (IOException e) {
            throw new IllegalStateException("seed.json unreadable", e);
        }
        resolveDates(db, LocalDate.now(), LocalDateTime.now(ZoneOffset.UTC));
        sequence = 100;
    }

    private static void resolveDates(JsonNode node, LocalDate today, LocalDateTime nowUtc) {
        if (node.isObject()) {
            Iterator<Map.Entry<String, JsonNode>> fields = node.fields();
            while (fields.hasNext()) {
                Map.Entry<String, JsonNode> field = fields.next();
                if (field.getValue().isTextual()) {
                    String text = field.getValue().asText();
                    Matcher schedule = SCHEDULE.matcher(text);
                    Matcher moment = MOMENT.matcher(text);
                    if (schedule.matches()) {
                        LocalDateTime at = LocalDateTime.of(today.plusDays(Integer.parseInt(schedule.group(1))), LocalTime.parse(schedule.group(2)));
                        // a time that a clock change skips in this zone moves past the gap, so that it parses
                        field.setValue(new TextNode(at.atZone(ZoneId.systemDefault()).toLocalDateTime().format(SERVER)));
                    } else if (moment.matches()) {
                        long amount = Long.parseLong(moment.group(1));
                        ChronoUnit unit = moment.group(2).equals("m") ? ChronoUnit.MINUTES : moment.group(2).equals("h") ? ChronoUnit.HOURS : ChronoUnit.DAYS;
                        field.setValue(new TextNode(nowUtc.minus(amount, unit).format(SERVER)));
                    }
                } else {
                    resolveDates(field.getValue(), today, nowUtc);
                }
            }
        } else if (node.isArray()) {
            node.forEach(child -> resolveDates(child, today, nowUtc));
        }
    }

    ObjectNode root() {
        return db;
    }

    ArrayNode list(String name) {
        JsonNode list = db.get(name);
        if (list == null || !list.isArray()) {
            list = db.putArray(name);
        }
        return (ArrayNode) list;
    }

    /** The element of a list whose "id" reads as the given text, or null. */
    ObjectNode find(String listName, String id) {
        if (id == null) return null;
        for (JsonNode item : list(listName)) {
            if (item.path("id").asText().equals(id)) return (ObjectNode) item;
        }
        return null;
    }

    List<ObjectNode> where(String listName, String key, String value) {
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode item : list(listName)) {
            if (item.path(key).asText().equals(value)) found.add((ObjectNode) item);
        }
        return found;
    }

    void remove(String listName, ObjectNode item) {
        ArrayNode list = list(listName);
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) == item) {
                list.remove(i);
                return;
            }
        }
    }

    String nextId(String prefix) {
        return prefix + (++sequence);
    }

    int nextNumber() {
        return ++sequence;
    }

    /** The user with this id, token or username (paths carry any of the three), or null. */
    ObjectNode user(String reference) {
        if (reference == null || reference.isEmpty()) return null;
        for (JsonNode user : list("users")) {
            if (reference.equals(user.path("id").asText()) || reference.equals(user.path("token").asText())
                    || reference.equalsIgnoreCase(user.path("username").asText())) {
                return (ObjectNode) user;
            }
        }
        return null;
    }

    ObjectNode userByToken(String token) {
        if (token == null || token.isEmpty()) return null;
        for (JsonNode user : list("users")) {
            if (token.equals(user.path("token").asText())) return (ObjectNode) user;
        }
        return null;
    }

    /** Now in UTC, for the moments the apps' writes happen. */
    static String now() {
        return LocalDateTime.now(ZoneOffset.UTC).format(SERVER);
    }

    static LocalDateTime parse(String date) {
        try {
            return LocalDateTime.parse(date, SERVER);
        } catch (RuntimeException e) {
            return LocalDateTime.MIN;
        }
    }

    String facebookToken() {
        ObjectNode account = find("socialAccounts", db.path("socialSession").asText());
        return account == null ? "" : account.path("token").asText();
    }

    /** The user of the social sign-in stand-in's session, as a JSON object string. */
    String facebookUser() {
        ObjectNode account = find("socialAccounts", db.path("socialSession").asText());
        if (account == null) return "{}";
        ObjectNode user = account.deepCopy();
        user.remove("token");
        return user.toString();
    }
}
