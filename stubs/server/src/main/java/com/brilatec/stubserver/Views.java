// The backend replacement (stub server): turns the stored records into the JSON objects the apps'
// parsers read (each object carries every field any of the four apps reads for it), as seen by
// the signed-in viewer (following, liked, bookmarked, chosen, RSVP and ticket state).
package com.brilatec.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

final class Views {
    /** "http://host:port" of the request being answered, for absolute image URLs. */
    static final ThreadLocal<String> BASE = ThreadLocal.withInitial(() -> "http://localhost");
    static final DateTimeFormatter ISO = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    private final Store store;
    private final ObjectNode viewer;

    Views(Store store, ObjectNode viewer) {
        this.store = store;
        this.viewer = viewer;
    }

    static String img(String path) {
        if (path == null || path.isEmpty()) return "";
        return path.startsWith("/") ? BASE.get() + path : path;
    }

    /** A stored UTC moment in the messaging API's ISO form. */
    static String iso(String serverDate) {
        LocalDateTime at = Store.parse(serverDate);
        if (at == LocalDateTime.MIN) return serverDate;
        return at.format(ISO);
    }

    private String viewerId() {
        return viewer == null ? "" : viewer.path("id").asText();
    }

    // ---- users ----

    boolean follows(String from, String to) {
        for (JsonNode follow : store.list("follows")) {
            if (follow.path("from").asText().equals(from) && follow.path("to").asText().equals(to)) return true;
        }
        return false;
    }

    List<ObjectNode> followers(String userId) {
        List<ObjectNode> users = new ArrayList<>();
        for (JsonNode follow : store.list("follows")) {
            if (follow.path("to").asText().equals(userId)) addUser(users, follow.path("from").asText());
        }
        return users;
    }

    List<ObjectNode> following(String userId) {
        List<ObjectNode> users = new ArrayList<>();
        for (JsonNode follow : store.list("follows")) {
            if (follow.path("from").asText().equals(userId)) addUser(users, follow.path("to").asText());
        }
        return users;
    }

    private void addUser(List<ObjectNode> users, String id) {
        ObjectNode user = store.find("users", id);
        if (user != null) users.add(user);
    }

    int rsvpOf(String userId, String eventId) {
        for (JsonNode rsvp : store.list("rsvps")) {
            if (rsvp.path("userId").asText().equals(userId) && rsvp.path("eventId").asText().equals(eventId)) {
                return rsvp.path("rsvp").asInt();
            }
        }
        return 0;
    }

    /** Users whose RSVP to the event is set (any value but 0), in RSVP order. */
    List<ObjectNode> attendees(String eventId) {
        List<ObjectNode> users = new ArrayList<>();
        for (JsonNode rsvp : store.list("rsvps")) {
            if (rsvp.path("eventId").asText().equals(eventId) && rsvp.path("rsvp").asInt() != 0) {
                addUser(users, rsvp.path("userId").asText());
            }
        }
        return users;
    }

    List<ObjectNode> eventsOf(String userId) {
        List<ObjectNode> events = new ArrayList<>();
        for (JsonNode rsvp : store.list("rsvps")) {
            if (rsvp.path("userId").asText().equals(userId) && rsvp.path("rsvp").asInt() != 0) {
                ObjectNode event = store.find("events", rsvp.path("eventId").asText());
                if (event != null) events.add(event);
            }
        }
        return events;
    }

    int acceptedHandshakes(String userId, String eventId) {
        int count = 0;
        for (JsonNode handshake : store.list("handshakes")) {
            boolean mine = handshake.path("from").asText().equals(userId) || handshake.path("to").asText().equals(userId);
            if (mine && handshake.path("status").asInt() == 2 && (eventId == null || handshake.path("eventId").asText().equals(eventId))) count++;
        }
        return count;
    }

    ObjectNode user(ObjectNode u) {
        if (u == null) return null;
        String id = u.path("id").asText();
        ObjectNode node = Json.obj(
                "id", id,
                "username", u.path("username").asText(),
                "displayName", u.path("displayName").asText(),
                "name", u.path("displayName").asText(),
                "email", u.path("email").asText(),
                "avatar", img(u.path("avatar").asText()),
                "avatarLarge", u.path("avatar").asText().isEmpty() ? "" : img(u.path("avatar").asText()) + "?size=large",
                "coverImage", img(u.path("coverImage").asText()),
                "isFollowing", viewer != null && follows(viewerId(), id),
                "twitter", u.path("twitter").asText(),
                "fb", Json.obj("link", u.path("facebookLink").asText(), "id", u.path("facebookId").asText()),
                "isAllowingMessaging", u.path("isAllowingMessaging").asBoolean(true),
                "title", u.path("title").asText(),
                "company", u.path("company").asText(),
                "bio", u.path("bio").asText(),
                "phone", u.path("phone").asText(),
                "linkedinAccount", u.path("linkedinAccount").asText(),
                "tags", u.path("tags").deepCopy(),
                "isNew", u.path("isNew").asBoolean(false));
        node.set("stats", Json.obj(
                "events", eventsOf(id).size(),
                "handshakes", acceptedHandshakes(id, null),
                "following", following(id).size(),
                "followers", followers(id).size()));
        node.set("viewer", Json.obj("following", viewer != null && follows(viewerId(), id)));
        return node;
    }

    ArrayNode users(List<ObjectNode> users) {
        ArrayNode array = Json.arr();
        for (ObjectNode u : users) array.add(user(u));
        return array;
    }

    /** A user with the sign-in extras: token and unread notification count sit beside it. */
    ObjectNode signIn(ObjectNode u) {
        return Json.obj("user", user(u), "token", u.path("token").asText(), "notifications", Json.obj("count", unread(u.path("id").asText())));
    }

    int unread(String userId) {
        int count = 0;
        for (JsonNode n : store.list("notifications")) {
            if (n.path("userId").asText().equals(userId) && !n.path("isRead").asBoolean()) count++;
        }
        return count;
    }

    ObjectNode preferences(ObjectNode u) {
        JsonNode stored = u.get("preferences");
        if (stored != null && stored.isObject()) return (ObjectNode) stored.deepCopy();
        return Json.obj(
                "email", Json.obj("follow", true, "mention", true, "eventReminder", true, "weeklyDigest", false, "eventInvitesFromFriendsOnly", false),
                "notification", Json.obj("eventAnnouncement", true, "eventReminder", true, "eventInvitesFromFriendsOnly", false),
                "fb", Json.obj("autoRSVP", false, "shareHandshake", false),
                "twitter", Json.obj("shareHandshake", false),
                "messaging", Json.obj("isAllowingMessaging", u.path("isAllowingMessaging").asBoolean(true)));
    }

    // ---- events ----

    String state(ObjectNode e) {
        LocalDateTime now = LocalDateTime.now();
        if (now.isAfter(Store.parse(e.path("endDate").asText()))) return "ended";
        if (now.isBefore(Store.parse(e.path("startDate").asText()))) return "upcoming";
        return "live";
    }

    ObjectNode event(ObjectNode e) {
        if (e == null) return null;
        String id = e.path("id").asText();
        String state = state(e);
        ObjectNode location = e.path("location").deepCopy();
        ObjectNode node = Json.obj(
                "id", id,
                "name", e.path("name").asText(),
                "startDate", e.path("startDate").asText(),
                "endDate", e.path("endDate").asText(),
                "image", img(e.path("image").asText()),
                "coverImage", img(e.path("coverImage").asText()),
                "coverImageThumb", img(e.path("coverImageThumb").asText()),
                "video", e.path("video").asText(),
                "location", location,
                "address", location.path("address").asText(),
                "rsvp", attendees(id).size(),
                "exhibitorsCount", store.where("exhibitors", "eventId", id).size(),
                "website", e.path("website").asText(),
                "facebook", e.path("facebook").asText(),
                "twitter", e.path("twitter").asText(),
                "hashtag", e.path("hashtag").asText(),
                "info", e.path("info").asText(),
                "description", e.path("info").asText(),
                "state", state,
                "isAlive", state.equals("live"),
                "isEnded", state.equals("ended"),
                "isTicketed", e.path("isTicketed").asBoolean(),
                "isClosed", e.path("closed").asBoolean(),
                "hasAgenda", e.path("hasAgenda").asBoolean(),
                "hasSpeakers", e.path("hasSpeakers").asBoolean(),
                "hasSponsors", e.path("hasSponsors").asBoolean(),
                "hasExhibitors", e.path("hasExhibitors").asBoolean(),
                "categoryId", e.path("categoryId").asText());
        ArrayNode tickets = Json.arr();
        String orderId = "";
        if (viewer != null) {
            for (ObjectNode ticket : store.where("userTickets", "userId", viewerId())) {
                ObjectNode type = store.find("ticketTypes", ticket.path("ticketTypeId").asText());
                if (type == null || !type.path("eventId").asText().equals(id)) continue;
                orderId = ticket.path("orderId").asText();
                // drarevex reads 1 as awaiting approval and 2 or 3 as issued
                tickets.add(Json.obj("status", ticket.path("isApproved").asBoolean() ? 2 : 1,
                        "ticket", ticket.path("id").asText(), "order", orderId,
                        "isFree", type.path("price").asDouble() == 0, "isPaid", ticket.path("isPaid").asBoolean()));
            }
        }
        node.put("orderId", orderId);
        node.set("user", Json.obj("rsvp", viewer == null ? 0 : rsvpOf(viewerId(), id), "tickets", tickets));
        return node;
    }

    ArrayNode events(List<ObjectNode> events) {
        ArrayNode array = Json.arr();
        for (ObjectNode e : events) array.add(event(e));
        return array;
    }

    // ---- agenda ----

    ObjectNode session(ObjectNode s) {
        ObjectNode node = s.deepCopy();
        node.remove("likes");
        node.remove("bookmarks");
        node.remove("speakerIds");
        ArrayNode likes = (ArrayNode) s.path("likes");
        node.put("likesCount", likes.size());
        node.put("hasLiked", viewer != null && Json.texts(likes).contains(viewerId()));
        node.put("hasBookmarked", viewer != null && Json.texts(s.path("bookmarks")).contains(viewerId()));
        node.put("startDate", s.path("from").asText());
        node.put("endDate", s.path("to").asText());
        node.put("room", s.path("location").asText());
        ArrayNode speakers = Json.arr();
        for (String speakerId : Json.texts(s.path("speakerIds"))) {
            ObjectNode speaker = store.find("speakers", speakerId);
            if (speaker != null) speakers.add(speaker(speaker));
        }
        node.set("speakers", speakers);
        return node;
    }

    ObjectNode speaker(ObjectNode sp) {
        ObjectNode node = sp.deepCopy();
        node.put("photo", img(sp.path("photo").asText()));
        node.remove("userId");
        ObjectNode u = store.find("users", sp.path("userId").asText());
        if (u != null) {
            node.set("user", Json.obj("id", u.path("id").asText(), "username", u.path("username").asText(),
                    "isFollowing", viewer != null && follows(viewerId(), u.path("id").asText())));
        }
        return node;
    }

    ObjectNode track(ObjectNode t) {
        return Json.obj("id", t.path("id").asText(), "name", t.path("name").asText(), "colorCode", t.path("colorCode").asText(), "color", t.path("colorCode").asText());
    }

    // ---- timeline ----

    ObjectNode post(ObjectNode p) {
        ObjectNode node = Json.obj(
                "id", p.path("id").asText(),
                "type", p.path("type").asInt(),
                "text", p.path("text").asText(),
                "createdAt", p.path("createdAt").asText(),
                "social", p.path("social").asInt(),
                "user", user(store.find("users", p.path("userId").asText())),
                "eventId", p.path("eventId").asText());
        String image = p.path("image").asText();
        if (!image.isEmpty() || p.path("type").asInt() == 1) {
            node.set("image", Json.obj("small", img(image).isEmpty() ? "" : img(image) + "?size=small", "large", img(image)));
        }
        ObjectNode session = store.find("sessions", p.path("sessionId").asText());
        if (session != null) node.set("session", Json.obj("id", session.path("id").asText(), "name", session.path("name").asText()));
        return node;
    }

    ObjectNode poll(ObjectNode q) {
        String id = q.path("id").asText();
        List<ObjectNode> votes = store.where("votes", "pollId", id);
        ArrayNode options = Json.arr();
        for (ObjectNode option : Json.objects(q.path("options"))) {
            String optionId = option.path("id").asText();
            int hits = 0;
            boolean chosen = false;
            for (ObjectNode vote : votes) {
                if (vote.path("optionId").asText().equals(optionId)) {
                    hits++;
                    if (vote.path("userId").asText().equals(viewerId())) chosen = true;
                }
            }
            int percentage = votes.isEmpty() ? 0 : Math.round(hits * 100f / votes.size());
            options.add(Json.obj("id", optionId, "name", option.path("name").asText(),
                    "stats", Json.obj("hitsCount", hits, "percentage", percentage),
                    "user", Json.obj("isChosen", chosen)));
        }
        String image = img(q.path("image").asText());
        return Json.obj(
                "id", id,
                "type", 4,
                "name", q.path("name").asText(),
                "description", q.path("description").asText(),
                "hitsCount", votes.size(),
                "createdAt", q.path("createdAt").asText(),
                "createdBy", user(store.find("users", q.path("userId").asText())),
                "image", image,
                "imgObj", Json.obj("small", image.isEmpty() ? "" : image + "?size=small", "large", image),
                "options", options,
                "eventId", q.path("eventId").asText());
    }

    // ---- sponsors, exhibitors ----

    ObjectNode company(ObjectNode c) {
        ObjectNode node = c.deepCopy();
        node.put("logoUrl", img(c.path("logoUrl").asText()));
        return node;
    }

    // ---- tickets ----

    ObjectNode userTicket(ObjectNode t) {
        ObjectNode type = store.find("ticketTypes", t.path("ticketTypeId").asText());
        ObjectNode event = type == null ? null : store.find("events", type.path("eventId").asText());
        ObjectNode eventNode = event == null ? Json.obj() : event(event);
        return Json.obj(
                "id", t.path("id").asText(),
                "name", type == null ? "" : type.path("name").asText(),
                "description", type == null ? "" : type.path("description").asText(),
                "priceFormatted", type == null ? "" : price(type.path("price").asDouble()),
                "shortCode", t.path("shortCode").asText(),
                "QrImgUrl", img(t.path("QrImgUrl").asText()),
                "isPaid", t.path("isPaid").asBoolean(),
                "isApproved", t.path("isApproved").asBoolean(),
                "orderId", t.path("orderId").asText(),
                "startDate", event == null ? "" : event.path("startDate").asText(),
                "endDate", event == null ? "" : event.path("endDate").asText(),
                "event", eventNode);
    }

    static String price(double amount) {
        return String.format(java.util.Locale.ROOT, "\u20ac%.2f", amount);
    }

    // ---- messaging ----

    ObjectNode message(ObjectNode m) {
        ObjectNode event = store.find("events", m.path("eventId").asText());
        return Json.obj(
                "id", m.path("id").asText(),
                "_id", m.path("id").asText(),
                "threadId", m.path("threadId").asText(),
                "text", m.path("text").asText(),
                "type", m.path("type").asInt(1),
                "senderId", m.path("senderId").asText(),
                "timestamp", iso(m.path("timestamp").asText()),
                "readBy", m.path("readBy").deepCopy(),
                "data", Json.obj("event", event == null ? Json.obj() : Json.obj("id", event.path("id").asText(), "name", event.path("name").asText())));
    }

    List<ObjectNode> messagesOf(String threadId) {
        List<ObjectNode> messages = store.where("messages", "threadId", threadId);
        messages.sort((a, b) -> a.path("timestamp").asText().compareTo(b.path("timestamp").asText()));
        return messages;
    }

    ObjectNode thread(ObjectNode th) {
        String id = th.path("id").asText();
        List<ObjectNode> messages = messagesOf(id);
        ArrayNode participants = Json.arr();
        for (String userId : Json.texts(th.path("participants"))) {
            ObjectNode u = store.find("users", userId);
            if (u != null) participants.add(user(u));
        }
        ArrayNode lastMessages = Json.arr();
        int unreadCount = 0;
        for (ObjectNode m : messages) {
            if (!Json.texts(m.path("readBy")).contains(viewerId())) unreadCount++;
        }
        if (!messages.isEmpty()) lastMessages.add(message(messages.get(messages.size() - 1)));
        ObjectNode event = store.find("events", th.path("lastEventId").asText());
        String lastAt = messages.isEmpty() ? th.path("createdAt").asText() : messages.get(messages.size() - 1).path("timestamp").asText();
        return Json.obj(
                "id", id,
                "_id", id,
                "createdAt", iso(th.path("createdAt").asText()),
                "lastMessageAt", iso(lastAt),
                "lastEvent", event == null ? null : Json.obj("id", event.path("id").asText(), "name", event.path("name").asText()),
                "unreadMessagesCount", unreadCount,
                "participants", participants,
                "messages", lastMessages);
    }

    // ---- notifications and activities ----

    ObjectNode notification(ObjectNode n) {
        ObjectNode node = Json.obj(
                "id", n.path("id").asText(),
                "type", n.path("type").asInt(),
                "text", n.path("text").asText(),
                "createdAt", n.path("createdAt").asText(),
                "isRead", n.path("isRead").asBoolean());
        ObjectNode event = store.find("events", n.path("eventId").asText());
        if (event != null) {
            ObjectNode eventNode = event(event);
            ObjectNode post = store.find("posts", n.path("postId").asText());
            if (post != null) eventNode.set("status", Json.obj("id", post.path("id").asText(), "text", post.path("text").asText()));
            ObjectNode poll = store.find("polls", n.path("pollId").asText());
            if (poll != null) eventNode.set("poll", Json.obj("id", poll.path("id").asText(), "name", poll.path("name").asText()));
            ObjectNode session = store.find("sessions", n.path("sessionId").asText());
            if (session != null) eventNode.set("session", Json.obj("id", session.path("id").asText(), "name", session.path("name").asText()));
            node.set("event", eventNode);
        }
        ObjectNode from = store.find("users", n.path("fromUserId").asText());
        if (from != null) {
            node.set("user", user(from));
            node.set("sender", user(from));
        }
        if (!n.path("threadId").asText().isEmpty()) {
            node.set("message", Json.obj("text", n.path("text").asText(), "threadId", n.path("threadId").asText()));
        }
        return node;
    }

    ObjectNode activity(ObjectNode a) {
        ObjectNode node = Json.obj(
                "id", a.path("id").asText(),
                "type", a.path("type").asText(),
                "createdAt", a.path("createdAt").asText(),
                "text", a.path("text").asText(),
                "user", user(store.find("users", a.path("userId").asText())));
        ObjectNode event = store.find("events", a.path("eventId").asText());
        if (event != null) node.set("event", event(event));
        ObjectNode second = store.find("users", a.path("user2Id").asText());
        if (second != null) node.set("user2", user(second));
        ArrayNode follow = Json.arr();
        for (String id : Json.texts(a.path("followIds"))) {
            ObjectNode u = store.find("users", id);
            if (u != null) follow.add(user(u));
        }
        node.set("follow", follow);
        ArrayNode created = Json.arr();
        for (String id : Json.texts(a.path("eventIds"))) {
            ObjectNode e = store.find("events", id);
            if (e != null) created.add(event(e));
        }
        node.set("eventsCreated", created);
        return node;
    }
}
