// The backend replacement (stub server): the v2 messaging REST API under /api/v2 (threads and
// their messages). Answers are bare JSON (no envelope); an unknown token gets HTTP 401, a thread
// lookup that finds none and a page of messages that holds none get 204: each app's
// MessagesActivity creates the thread, shows the empty chat or stops paging on 204, and reads a
// 200's list as holding at least one thread.
package com.brilatec.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

class Messaging {
    static final String V2 = "/api/v2";

    static void register(Router router) {
        String u = V2 + "/user/{userId}";
        router.on("GET", u + "/threads", Messaging::threads);
        router.on("POST", u + "/threads", Messaging::createThread);
        router.on("GET", u + "/threads/{threadId}", Messaging::thread);
        router.on("GET", u + "/threads/{threadId}/messages", Messaging::messages);
    }

    /** The user the request acts for: the X-User token, which must match the path's user when both are given. */
    static ObjectNode me(Request r) {
        Store store = Store.get();
        ObjectNode me = store.userByToken(r.token());
        ObjectNode path = store.user(r.path("userId"));
        if (me == null && path != null && path == store.userByToken(r.path("userId"))) me = path;
        if (me == null || (path != null && path != me)) return null;
        return me;
    }

    static Response unauthorized() {
        return Response.text(401, "application/json", "{\"error\":\"unauthorized\"}");
    }

    static List<ObjectNode> threadsOf(Store store, String userId) {
        List<ObjectNode> threads = new ArrayList<>();
        for (JsonNode th : store.list("threads")) {
            if (Json.texts(th.path("participants")).contains(userId)) threads.add((ObjectNode) th);
        }
        return threads;
    }

    static Response threads(Request r) {
        ObjectNode me = me(r);
        if (me == null) return unauthorized();
        Store store = Store.get();
        Views views = new Views(store, me);
        String meId = me.path("id").asText();
        ObjectNode recipient = store.user(r.param("recipientId", ""));
        List<ObjectNode> threads = threadsOf(store, meId);
        if (r.has("recipientId")) {
            String otherId = recipient == null ? "" : recipient.path("id").asText();
            threads.removeIf(th -> !Json.texts(th.path("participants")).contains(otherId));
        }
        if (threads.isEmpty()) return new Response(204, null, new byte[0]);
        List<ObjectNode> nodes = new ArrayList<>();
        for (ObjectNode th : threads) nodes.add(views.thread(th));
        nodes.sort(Comparator.comparing((ObjectNode n) -> n.path("lastMessageAt").asText()).reversed());
        return Response.json(Json.arr(nodes));
    }

    static Response createThread(Request r) {
        ObjectNode me = me(r);
        if (me == null) return unauthorized();
        Store store = Store.get();
        String meId = me.path("id").asText();
        List<String> participants = new ArrayList<>();
        participants.add(meId);
        JsonNode given = r.json == null ? null : r.json.path("participants");
        for (String reference : Json.texts(given)) {
            ObjectNode other = store.user(reference);
            if (other != null && !participants.contains(other.path("id").asText())) participants.add(other.path("id").asText());
        }
        if (participants.size() < 2) return Response.text(400, "application/json", "{\"error\":\"participants\"}");
        for (ObjectNode th : threadsOf(store, meId)) {
            List<String> existing = Json.texts(th.path("participants"));
            if (existing.size() == participants.size() && existing.containsAll(participants)) {
                return Response.json(new Views(store, me).thread(th));
            }
        }
        String eventId = r.header("X-Brilatec-WLEventId");
        ObjectNode thread = Json.obj("id", store.nextId("th"), "participants", participants, "createdAt", Store.now(),
                "lastEventId", eventId == null ? "" : eventId);
        store.list("threads").add(thread);
        if (eventId != null && store.find("events", eventId) != null) {
            addMessage(store, thread, 2, "", meId, eventId);
        }
        return Response.json(new Views(store, me).thread(thread));
    }

    static ObjectNode addMessage(Store store, ObjectNode thread, int type, String text, String senderId, String eventId) {
        List<String> readBy = new ArrayList<>();
        readBy.add(senderId);
        ObjectNode message = Json.obj("id", store.nextId("m"), "threadId", thread.path("id").asText(), "type", type, "text", text,
                "senderId", senderId, "timestamp", Store.now(), "eventId", eventId == null ? "" : eventId, "readBy", readBy);
        store.list("messages").add(message);
        if (eventId != null && !eventId.isEmpty()) thread.put("lastEventId", eventId);
        return message;
    }

    static ObjectNode participantThread(Request r, ObjectNode me) {
        ObjectNode thread = Store.get().find("threads", r.path("threadId"));
        if (thread == null || !Json.texts(thread.path("participants")).contains(me.path("id").asText())) return null;
        return thread;
    }

    static Response thread(Request r) {
        ObjectNode me = me(r);
        if (me == null) return unauthorized();
        ObjectNode thread = participantThread(r, me);
        if (thread == null) return Response.text(404, "application/json", "{\"error\":\"no such thread\"}");
        return Response.json(new Views(Store.get(), me).thread(thread));
    }

    /** The last "limit" messages before the "timestamp" cursor (ISO time), oldest first; they become read by the caller. None: 204. */
    static Response messages(Request r) {
        ObjectNode me = me(r);
        if (me == null) return unauthorized();
        ObjectNode thread = participantThread(r, me);
        if (thread == null) return Response.text(404, "application/json", "{\"error\":\"no such thread\"}");
        Views views = new Views(Store.get(), me);
        String cursor = r.param("timestamp", "");
        int limit = r.intParam("limit", 20);
        List<ObjectNode> before = new ArrayList<>();
        for (ObjectNode m : views.messagesOf(thread.path("id").asText())) {
            if (cursor.isEmpty() || Views.iso(m.path("timestamp").asText()).compareTo(cursor) < 0) before.add(m);
        }
        List<ObjectNode> page = before.subList(Math.max(0, before.size() - limit), before.size());
        if (page.isEmpty()) return new Response(204, null, new byte[0]);
        ArrayNode array = Json.arr();
        String meId = me.path("id").asText();
        for (ObjectNode m : page) {
            array.add(views.message(m));
            List<String> readBy = Json.texts(m.path("readBy"));
            if (!readBy.contains(meId)) {
                readBy.add(meId);
                m.set("readBy", Json.arr(readBy));
            }
        }
        return Response.json(array);
    }
}
