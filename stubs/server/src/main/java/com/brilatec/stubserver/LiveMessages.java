// The backend replacement (stub server): the socket.io server for the live messages (engine.io
// protocol 3, as socket.io 1.x clients speak it). A client emits "subscribe" {threadId, userId,
// eventId, token} and gets "subscribed"; each "new message" {text, senderId, token, ackGuid,
// timestamp} is stored in the subscribed thread, acknowledged to the sender with "message ack"
// {ackGuid} and sent as "new message" to the thread's other subscribers.
package com.brilatec.stubserver;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.Transport;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.util.LinkedHashMap;
import java.util.List;

public class LiveMessages {
    private final int port;
    private final SocketIOServer server;

    LiveMessages(int port) {
        this.port = port;
        Configuration config = new Configuration();
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        // Long polling only: the apps' socket.io client pairs okhttp-ws 2.4 with okhttp 2.7, whose
        // websocket upgrade fails, so no upgrade is offered.
        config.setTransports(Transport.POLLING);
        server = new SocketIOServer(config);
        server.addEventListener("subscribe", LinkedHashMap.class, (client, data, ack) -> subscribe(client, Store.MAPPER.valueToTree(data)));
        server.addEventListener("new message", LinkedHashMap.class, (client, data, ack) -> newMessage(client, Store.MAPPER.valueToTree(data)));
    }

    int port() {
        return port;
    }

    void start() {
        server.start();
    }

    private void subscribe(SocketIOClient client, JsonNode data) {
        ObjectNode marker = null;
        String threadId;
        synchronized (Store.get()) {
            Store store = Store.get();
            ObjectNode user = store.userByToken(Json.text(data, "token"));
            threadId = Json.text(data, "threadId");
            ObjectNode thread = store.find("threads", threadId);
            if (user == null || thread == null || !Json.texts(thread.path("participants")).contains(user.path("id").asText())) {
                client.sendEvent("error", Json.obj("error", "unauthorized", "threadId", threadId));
                return;
            }
            client.set("userId", user.path("id").asText());
            client.set("threadId", threadId);
            String eventId = Json.text(data, "eventId");
            client.set("eventId", eventId);
            if (!eventId.isEmpty() && store.find("events", eventId) != null && !eventId.equals(thread.path("lastEventId").asText())) {
                marker = new Views(store, user).message(Messaging.addMessage(store, thread, 2, "", user.path("id").asText(), eventId));
            }
        }
        client.joinRoom(threadId);
        client.sendEvent("subscribed", Json.obj("threadId", threadId));
        if (marker != null) server.getRoomOperations(threadId).sendEvent("new message", marker);
    }

    private void newMessage(SocketIOClient client, JsonNode data) {
        String threadId = client.get("threadId");
        ObjectNode sent;
        synchronized (Store.get()) {
            Store store = Store.get();
            ObjectNode user = store.userByToken(Json.text(data, "token"));
            ObjectNode thread = store.find("threads", threadId);
            if (user == null || thread == null || !user.path("id").asText().equals(client.get("userId"))) {
                client.sendEvent("error", Json.obj("error", "unauthorized", "ackGuid", Json.text(data, "ackGuid")));
                return;
            }
            String senderId = user.path("id").asText();
            String eventId = client.get("eventId");
            if (eventId == null || eventId.isEmpty()) eventId = thread.path("lastEventId").asText();
            ObjectNode message = Messaging.addMessage(store, thread, 1, Json.text(data, "text"), senderId, eventId);
            sent = new Views(store, user).message(message);
            List<String> participants = Json.texts(thread.path("participants"));
            for (String other : participants) {
                if (other.equals(senderId)) continue;
                store.list("notifications").add(Json.obj("id", store.nextId("n"), "userId", other, "type", 14, "text", message.path("text").asText(),
                        "createdAt", Store.now(), "isRead", false, "fromUserId", senderId, "threadId", threadId));
            }
        }
        client.sendEvent("message ack", Json.obj("ackGuid", Json.text(data, "ackGuid"), "id", sent.path("id").asText(), "timestamp", sent.path("timestamp").asText()));
        server.getRoomOperations(threadId).sendEvent("new message", client, sent);
    }
}
