// The backend replacement (stub server): the v1 REST API under /api/v1 (users and sign-in, the
// event, agenda, speakers, attendees, timeline, polls, sponsors, exhibitors, tickets,
// notifications, discovery). Answers use the envelope {"status":{"error":n,"message":m},"data":...};
// every answer is computed from the Store and writes change it.
package com.brilatec.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

class Api {
    static final String V1 = "/api/v1";
    // Status codes the apps branch on.
    static final int UNAUTHORIZED = 3;
    static final int WRONG_CREDENTIALS = 101000;
    static final int RSVP_REFUSED = 102000;
    static final int POST_NOT_ALLOWED = 103000;
    static final int ALREADY_CHECKED_IN = 103004;
    static final int EDIT_FAILED = 115000;
    static final int EDIT_EMAIL = 115002;
    static final int EDIT_USERNAME = 115003;
    static final int USERNAME_TAKEN = 131001;
    static final int EMAIL_INVALID = 131002;
    static final int EMAIL_TAKEN = 131003;
    static final int USERNAME_INVALID = 131004;
    static final int NOT_ATTENDING = 206003;
    static final int BAD_PROMOCODE = 210000;
    static final int POLL_CLOSED_EVENT = 501005;
    static final int POLL_INVALID = 501007;
    static final int VOTE_CLOSED_EVENT = 602000;
    static final int NOT_FOUND = 404000;
    static final int FORBIDDEN = 403000;

    private static final Pattern USERNAME = Pattern.compile("[A-Za-z0-9_.]{3,20}");
    private static final Pattern EMAIL = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");

    /** An error answered in the envelope, with the data the apps read on it (empty unless given). */
    static class Fail extends Exception {
        final int code;
        final JsonNode data;

        Fail(int code, String message) {
            this(code, message, Json.obj());
        }

        Fail(int code, String message, JsonNode data) {
            super(message);
            this.code = code;
            this.data = data;
        }
    }

    interface V1Handler {
        JsonNode handle(Call call) throws Exception;
    }

    /** One request with its store, viewer and views. */
    static final class Call {
        final Request r;
        final Store store = Store.get();
        final ObjectNode viewer;
        final Views views;

        Call(Request r) throws Fail {
            this.r = r;
            String token = r.token();
            if (token != null && !token.isEmpty()) {
                viewer = store.userByToken(token);
                if (viewer == null) throw new Fail(UNAUTHORIZED, "Session expired, please sign in again");
            } else {
                viewer = null;
            }
            views = new Views(store, viewer);
        }

        /** The signed-in user; the path's {userId} (an id, token or username) must be this user when given. */
        ObjectNode me() throws Fail {
            ObjectNode me = viewer;
            String reference = r.path("userId");
            if (me == null && reference != null) me = store.userByToken(reference);
            if (me == null) throw new Fail(UNAUTHORIZED, "Sign in first");
            if (reference != null && store.user(reference) != me) throw new Fail(UNAUTHORIZED, "Not your account");
            return me;
        }

        String meId() throws Fail {
            return me().path("id").asText();
        }

        ObjectNode event() throws Fail {
            ObjectNode event = store.find("events", r.path("eventId"));
            if (event == null) throw new Fail(NOT_FOUND, "No such event");
            return event;
        }

        /** The request's JSON: the multipart or form "data" field, else a JSON body. */
        JsonNode data() {
            return r.json == null ? Json.obj() : r.json;
        }

        boolean attending(ObjectNode event) {
            return viewer != null && views.rsvpOf(viewer.path("id").asText(), event.path("id").asText()) != 0;
        }
    }

    static Router.Handler v1(V1Handler handler) {
        return request -> {
            try {
                Call call = new Call(request);
                JsonNode data = handler.handle(call);
                return Response.json(envelope(0, "OK", data == null ? Json.obj() : data));
            } catch (Fail fail) {
                return Response.json(envelope(fail.code, fail.getMessage(), fail.data));
            }
        };
    }

    static ObjectNode envelope(int code, String message, JsonNode data) {
        ObjectNode node = Json.obj("status", Json.obj("error", code, "message", message));
        node.set("data", data);
        return node;
    }

    static void register(Router router) {
        String u = V1 + "/user";
        String e = V1 + "/event";
        // users and sign-in
        router.on("POST", u + "/auth", v1(Api::login));
        router.on("POST", u + "/auth_using_fb", v1(Api::facebookLogin));
        router.on("POST", u + "/create", v1(Api::signup));
        router.on("POST", u + "/check", v1(c -> c.views.signIn(c.me())));
        router.on("POST", u + "/search", v1(c -> Json.obj("users", c.views.users(searchUsers(c)))));
        router.on("POST", u + "/push-notification/enable", v1(c -> Json.obj("user", c.views.user(c.me().put("pushEnabled", true)), "pushEnabled", true)));
        router.on("POST", u + "/{userId}", v1(Api::profile));
        router.on("POST", u + "/{userId}/edit", v1(Api::editProfile));
        router.on("POST", u + "/{userId}/edit/facebook", v1(Api::linkFacebook));
        router.on("POST", u + "/{userId}/edit/twitter", v1(Api::linkTwitter));
        router.on("POST", u + "/{userId}/preferences", v1(Api::preferences));
        router.on("POST", u + "/{userId}/preferences/city", v1(c -> Json.obj("cities", cities(c, Json.texts(c.me().path("cities"))))));
        router.on("POST", u + "/{userId}/preferences/city/autocomplete", v1(Api::cityAutocomplete));
        router.on("POST", u + "/{userId}/preferences/city/add", v1(c -> editCity(c, true)));
        router.on("POST", u + "/{userId}/preferences/city/remove", v1(c -> editCity(c, false)));
        router.on("POST", u + "/{userId}/interests", v1(Api::interests));
        router.on("POST", u + "/{userId}/interests/edit", v1(Api::editInterests));
        router.on("POST", u + "/{userId}/location/update", v1(Api::updateLocation));
        router.on("POST", u + "/{userId}/rsvp/{eventId}/{rsvp}", v1(Api::rsvp));
        router.on("POST", u + "/{userId}/notifications", v1(Api::notifications));
        router.on("POST", u + "/{userId}/post_to_event/{eventId}", v1(Api::postToEvent));
        router.on("POST", u + "/{userId}/share_event/{eventId}", v1(Api::shareEvent));
        router.on("POST", u + "/{userId}/user_tickets", v1(Api::myTickets));
        router.on("POST", u + "/{userId}/user_tickets/{ticketId}", v1(Api::myTicket));
        router.on("GET", u + "/{userId}/feed", v1(Api::userFeed));
        router.on("GET", u + "/{userId}/activities", v1(Api::userActivities));
        router.on("POST", u + "/{userId}/happening_now", v1(c -> Json.obj("events", c.views.events(eventsWhere(c, "live")), "IPUsed", false)));
        router.on("POST", u + "/{userId}/events/recommended", v1(Api::recommendedEvents));
        router.on("POST", u + "/{userId}/rsvped_events", v1(Api::rsvpedEvents));
        router.on("POST", u + "/{userId}/followers", v1(c -> Json.obj("users", c.views.users(c.views.followers(target(c).path("id").asText())))));
        router.on("POST", u + "/{userId}/following", v1(c -> Json.obj("users", c.views.users(c.views.following(target(c).path("id").asText())))));
        router.on("POST", u + "/{userId}/follow/{users}", v1(c -> follow(c, true)));
        router.on("POST", u + "/{userId}/unfollow/{users}", v1(c -> follow(c, false)));
        router.on("POST", u + "/{userId}/handshakes", v1(Api::handshakes));
        router.on("POST", u + "/{userId}/find_friends/facebook", v1(c -> Json.obj("users", c.views.users(friends(c, "facebookId")))));
        router.on("POST", u + "/{userId}/find_friends/twitter", v1(c -> Json.obj("users", c.views.users(friends(c, "twitterId")))));
        router.on("POST", u + "/{userId}/recommended/brands", v1(c -> Json.obj("brands", c.views.users(brands(c)))));

        // discovery
        router.on("POST", e + "/trending", v1(Api::trending));
        router.on("POST", e + "/search", v1(Api::searchEvents));
        router.on("POST", e + "/calendar", v1(Api::calendar));
        router.on("POST", e + "/category/{categoryId}", v1(c -> Json.obj("events", c.views.events(c.store.where("events", "categoryId", c.r.path("categoryId"))), "IPUsed", false)));
        router.on("POST", e + "/location/{lat}/{lon}", v1(Api::nearby));
        router.on("POST", e + "/status/{postId}/delete", v1(Api::deletePost));
        router.on("POST", e + "/get/{eventId}", v1(c -> Json.obj("event", c.views.event(c.event()))));
        router.on("POST", e + "/featured/{eventId}", v1(c -> Json.obj("event", c.views.event(c.event()))));

        // the event
        router.on("POST", e + "/{eventId}/send-login-email", v1(Api::sendLoginEmail));
        router.on("POST", e + "/{eventId}/verify-exchange-token", v1(Api::verifyExchangeToken));
        router.on("POST", e + "/{eventId}/checkRsvp", v1(Api::checkRsvp));
        router.on("POST", e + "/{eventId}/community", v1(Api::community));
        router.on("GET", e + "/{eventId}/attendees", v1(Api::searchAttendees));
        router.on("POST", e + "/{eventId}/user/{cardUserId}", v1(Api::card));
        router.on("POST", e + "/{eventId}/tickets", v1(Api::tickets));
        router.on("POST", e + "/{eventId}/invite", v1(Api::invite));
        router.on("GET", e + "/{eventId}/agenda/v2", v1(Api::agenda));
        router.on("GET", e + "/{eventId}/agenda/speakers", v1(Api::speakers));
        router.on("GET", e + "/{eventId}/agenda/v2/sessions/{sessionId}", v1(c -> c.views.session(session(c))));
        router.on("GET", e + "/{eventId}/agenda/v2/sessions/{sessionId}/speakers", v1(Api::sessionSpeakers));
        router.on("GET", e + "/{eventId}/agenda/v2/sessions/{sessionId}/activities", v1(Api::sessionActivities));
        router.on("POST", e + "/{eventId}/agenda/v2/sessions/{sessionId}/bookmark", v1(c -> toggle(c, "bookmarks", true)));
        router.on("POST", e + "/{eventId}/agenda/v2/sessions/{sessionId}/unbookmark", v1(c -> toggle(c, "bookmarks", false)));
        router.on("POST", e + "/{eventId}/agenda/sessions/{sessionId}/likes/me", v1(c -> toggle(c, "likes", true)));
        router.on("DELETE", e + "/{eventId}/agenda/sessions/{sessionId}/likes/me", v1(c -> toggle(c, "likes", false)));
        router.on("GET", e + "/{eventId}/timeline/announcements", v1(Api::announcements));
        router.on("POST", e + "/{eventId}/new_polls", v1(Api::polls));
        router.on("POST", e + "/{eventId}/polls/create", v1(Api::createPoll));
        router.on("POST", e + "/{eventId}/polls/{pollId}", v1(c -> Json.obj("poll", c.views.poll(poll(c)))));
        router.on("POST", e + "/{eventId}/polls/{pollId}/delete", v1(Api::deletePoll));
        router.on("POST", e + "/{eventId}/polls/{pollId}/options/{optionId}/select", v1(Api::vote));
        router.on("GET", e + "/{eventId}/levels", v1(Api::levels));
        router.on("GET", e + "/{eventId}/sponsors", v1(Api::sponsors));
        router.on("GET", e + "/{eventId}/exhibitors", v1(Api::exhibitors));
        router.on("GET", e + "/{eventId}/exhibitors/search", v1(Api::exhibitors));
        router.on("GET", e + "/{eventId}/exhibitors/{exhibitorId}", v1(Api::exhibitor));
        router.on("GET", e + "/{eventId}/{caller}/{ownerId}/links", v1(Api::links));
        router.on("POST", e + "/{eventId}/{caller}/{ownerId}/incrementContactInformation", v1(Api::incrementContact));
        router.on("POST", e + "/{eventId}/{caller}/{ownerId}/request", v1(Api::requestMaterial));
        router.on("POST", e + "/{eventId}/{caller}", v1(Api::timeline));
    }

    // ---------------------------------------------------------------- sign-in

    static JsonNode login(Call c) throws Fail {
        JsonNode user = c.data().path("user");
        String name = Json.text(user, "username");
        if (name.isEmpty()) name = Json.text(user, "email");
        ObjectNode found = c.store.user(name);
        if (found == null) found = byEmail(c.store, name);
        if (found == null || !found.path("password").asText().equals(Json.text(user, "password"))) {
            throw new Fail(WRONG_CREDENTIALS, "Wrong username or password");
        }
        return new Views(c.store, found).signIn(found);
    }

    static ObjectNode byEmail(Store store, String email) {
        for (JsonNode u : store.list("users")) {
            if (!email.isEmpty() && u.path("email").asText().equalsIgnoreCase(email)) return (ObjectNode) u;
        }
        return null;
    }

    /** Signs in with a social account id and token its sign-in stand-in issued; a new account is created on first use. */
    static JsonNode facebookLogin(Call c) throws Fail {
        JsonNode user = c.data().path("user");
        String fbId = Json.text(user, "fbId");
        ObjectNode account = c.store.find("socialAccounts", fbId);
        if (account == null || !account.path("token").asText().equals(Json.text(user, "fbToken"))) {
            throw new Fail(WRONG_CREDENTIALS, "Social sign-in failed");
        }
        ObjectNode found = null;
        for (ObjectNode u : c.store.where("users", "facebookId", fbId)) found = u;
        boolean isNew = found == null;
        if (isNew) {
            found = newUser(c.store, uniqueUsername(c.store, account.path("first_name").asText("user")),
                    account.path("email").asText(), account.path("name").asText(), "");
            found.put("facebookId", fbId);
            found.put("facebookLink", "https://social.example/" + fbId);
        }
        found.put("isNew", isNew);
        ObjectNode session = new Views(c.store, found).signIn(found);
        found.put("isNew", false);
        return session;
    }

    static String uniqueUsername(Store store, String base) {
        String clean = base.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_.]", "");
        if (clean.length() < 3) clean = clean + "user";
        String name = clean;
        for (int i = 2; store.user(name) != null; i++) name = clean + i;
        return name;
    }

    static ObjectNode newUser(Store store, String username, String email, String displayName, String password) {
        String id = store.nextId("u");
        ObjectNode user = Json.obj("id", id, "username", username, "displayName", displayName.isEmpty() ? username : displayName,
                "email", email, "password", password, "token", "tok-" + UUID.randomUUID(), "avatar", "/images/avatar-" + id + ".png",
                "coverImage", "", "title", "", "company", "", "phone", "", "bio", "", "linkedinAccount", "",
                "facebookId", "", "facebookLink", "", "twitter", "", "twitterId", "", "isAllowingMessaging", true,
                "pushEnabled", false, "createdAt", Store.now());
        user.set("tags", Json.arr());
        user.set("interests", Json.arr());
        user.set("cities", Json.arr());
        store.list("users").add(user);
        return user;
    }

    static JsonNode signup(Call c) throws Fail {
        JsonNode user = c.data().path("user");
        String username = Json.text(user, "username");
        String email = Json.text(user, "email");
        if (!USERNAME.matcher(username).matches()) throw new Fail(USERNAME_INVALID, "Username must be 3-20 letters, digits, _ or .");
        if (c.store.user(username) != null) throw new Fail(USERNAME_TAKEN, "Username is taken");
        if (!EMAIL.matcher(email).matches()) throw new Fail(EMAIL_INVALID, "E-mail address is not valid");
        if (byEmail(c.store, email) != null) throw new Fail(EMAIL_TAKEN, "E-mail address is already registered");
        ObjectNode created = newUser(c.store, username, email, Json.text(user, "displayName"), Json.text(user, "password"));
        if (c.r.files.containsKey("image")) created.put("avatar", "/images/avatar-" + created.path("id").asText() + "-upload.png");
        setGeo(created, user.path("geo"));
        return new Views(c.store, created).signIn(created);
    }

    static void setGeo(ObjectNode user, JsonNode geo) {
        if (geo.isArray() && geo.size() == 2) user.set("geo", geo.deepCopy());
    }

    /** The login e-mail: a one-time exchange token, "sent" to the outbox (GET /mail shows it). */
    static JsonNode sendLoginEmail(Call c) throws Fail {
        ObjectNode event = c.event();
        String email = Json.text(c.data(), "email");
        ObjectNode user = byEmail(c.store, email);
        if (user == null) throw new Fail(WRONG_CREDENTIALS, "No attendee with this e-mail address");
        String token = UUID.randomUUID().toString().replace("-", "");
        c.store.list("exchangeTokens").add(Json.obj("token", token, "userId", user.path("id").asText(), "eventId", event.path("id").asText()));
        String link = Views.BASE.get() + "/login/" + event.path("id").asText() + "/" + token + "/" + java.net.URLEncoder.encode(email, java.nio.charset.StandardCharsets.UTF_8);
        c.store.list("outbox").add(Json.obj("to", email, "subject", "Your login link for " + event.path("name").asText(), "token", token, "link", link, "sentAt", Store.now()));
        return Json.obj("email", email);
    }

    /**
     * Trades an e-mailed exchange token for the session. The token is matched in "email" too:
     * brainscape's BrilatecLoginActivity.login builds VerifyTokenRequest(context, email,
     * exchangeToken) with (token, eventId), so its token arrives in that field.
     */
    static JsonNode verifyExchangeToken(Call c) throws Fail {
        JsonNode data = c.data();
        for (JsonNode pending : c.store.list("exchangeTokens")) {
            String token = pending.path("token").asText();
            if (token.equals(Json.text(data, "exchangeToken")) || token.equals(Json.text(data, "email"))) {
                ObjectNode user = c.store.find("users", pending.path("userId").asText());
                c.store.remove("exchangeTokens", (ObjectNode) pending);
                return new Views(c.store, user).signIn(user);
            }
        }
        throw new Fail(WRONG_CREDENTIALS, "This login link is no longer valid");
    }

    static JsonNode checkRsvp(Call c) throws Fail {
        ObjectNode event = c.event();
        ObjectNode user = byEmail(c.store, Json.text(c.data(), "email"));
        int rsvp = user == null ? 0 : c.views.rsvpOf(user.path("id").asText(), event.path("id").asText());
        if (rsvp == 0) throw new Fail(NOT_ATTENDING, "This e-mail address has no RSVP for the event");
        return Json.obj("rsvp", rsvp, "isAttending", true);
    }

    // ---------------------------------------------------------------- profile

    /** A user's profile (own or another's); the signed-in viewer decides the following flags. */
    static ObjectNode target(Call c) throws Fail {
        ObjectNode user = c.store.user(c.r.path("userId"));
        if (user == null) throw new Fail(NOT_FOUND, "No such user");
        if (c.viewer == null && c.store.userByToken(c.r.path("userId")) == null) throw new Fail(UNAUTHORIZED, "Sign in first");
        return user;
    }

    static JsonNode profile(Call c) throws Fail {
        ObjectNode user = target(c);
        ObjectNode viewer = c.viewer != null ? c.viewer : c.store.userByToken(c.r.path("userId"));
        return Json.obj("user", new Views(c.store, viewer).user(user));
    }

    static JsonNode editProfile(Call c) throws Fail {
        ObjectNode me = c.me();
        JsonNode user = c.data().path("user");
        String username = Json.text(user, "username");
        String email = Json.text(user, "email");
        if (user.has("username")) {
            ObjectNode other = c.store.user(username);
            if (!USERNAME.matcher(username).matches() || (other != null && other != me)) throw new Fail(EDIT_USERNAME, "Username is taken or not valid");
        }
        if (user.has("email")) {
            ObjectNode other = byEmail(c.store, email);
            if (!EMAIL.matcher(email).matches() || (other != null && other != me)) throw new Fail(EDIT_EMAIL, "E-mail address is taken or not valid");
        }
        if (user.has("displayName") && Json.text(user, "displayName").trim().isEmpty()) throw new Fail(EDIT_FAILED, "Name cannot be empty");
        for (String field : new String[] {"displayName", "username", "email", "bio", "password", "title", "phone", "company", "coverImage"}) {
            if (user.has(field) && !user.get(field).isNull()) me.put(field, user.get(field).asText());
        }
        if (user.has("tags")) {
            ArrayNode tags = Json.arr();
            JsonNode given = user.get("tags");
            if (given.isArray()) given.forEach(tags::add);
            else for (String tag : given.asText().split(",")) if (!tag.trim().isEmpty()) tags.add(tag.trim());
            me.set("tags", tags);
        }
        setGeo(me, user.path("geo"));
        if (c.r.files.containsKey("image")) me.put("avatar", "/images/avatar-" + me.path("id").asText() + "-" + c.store.nextNumber() + ".png");
        ObjectNode answer = Json.obj("user", c.views.user(me));
        if (c.data().path("recommendInterests").asBoolean()) answer.set("recommendedInterests", Json.arr(recommendedInterests(c.store, me)));
        return answer;
    }

    static List<String> recommendedInterests(Store store, ObjectNode me) {
        List<String> mine = Json.texts(me.path("interests"));
        List<String> all = new ArrayList<>();
        for (String interest : Json.texts(store.root().path("interests"))) if (!mine.contains(interest)) all.add(interest);
        return all;
    }

    static JsonNode linkFacebook(Call c) throws Fail {
        ObjectNode me = c.me();
        JsonNode facebook = c.data().path("user").path("facebook");
        ObjectNode account = c.store.find("socialAccounts", Json.text(facebook, "id"));
        if (account == null || !account.path("token").asText().equals(Json.text(facebook, "token"))) {
            throw new Fail(WRONG_CREDENTIALS, "Social account could not be verified");
        }
        me.put("facebookId", account.path("id").asText());
        me.put("facebookLink", "https://social.example/" + account.path("id").asText());
        return recommendation(c, me, "facebookId", "facebook");
    }

    static JsonNode linkTwitter(Call c) throws Fail {
        ObjectNode me = c.me();
        JsonNode twitter = c.data().path("user").path("twitter");
        if (!Outside.validTwitterToken(c.store, Json.text(twitter, "token"), Json.text(twitter, "id"))) {
            throw new Fail(WRONG_CREDENTIALS, "Linked account could not be verified");
        }
        me.put("twitter", Json.text(twitter, "username"));
        me.put("twitterId", Json.text(twitter, "id"));
        return recommendation(c, me, "twitterId", "twitter");
    }

    /** After linking a network: people on it whom the user doesn't follow yet. */
    static ObjectNode recommendation(Call c, ObjectNode me, String key, String type) throws Fail {
        ObjectNode answer = Json.obj("user", c.views.user(me));
        if (c.data().path("recommendFriends").asBoolean()) {
            List<ObjectNode> found = friends(c, key);
            answer.set("recommendedUsers", c.views.users(found));
            answer.put("recommendationType", found.isEmpty() ? "popular" : type);
            if (found.isEmpty()) answer.set("recommendedUsers", c.views.users(brands(c)));
        }
        return answer;
    }

    static List<ObjectNode> friends(Call c, String key) throws Fail {
        ObjectNode me = c.me();
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode u : c.store.list("users")) {
            if (u != me && !u.path(key).asText().isEmpty() && !c.views.follows(me.path("id").asText(), u.path("id").asText())) found.add((ObjectNode) u);
        }
        return found;
    }

    static List<ObjectNode> brands(Call c) throws Fail {
        ObjectNode me = c.me();
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode u : c.store.list("users")) if (u != me && u.path("brand").asBoolean()) found.add((ObjectNode) u);
        return found;
    }

    static JsonNode preferences(Call c) throws Fail {
        ObjectNode me = c.me();
        JsonNode given = c.data().path("user").path("preferences");
        if (given.isObject()) {
            ObjectNode merged = c.views.preferences(me);
            given.fields().forEachRemaining(group -> {
                if (group.getValue().isObject() && merged.path(group.getKey()).isObject()) {
                    ((ObjectNode) merged.get(group.getKey())).setAll((ObjectNode) group.getValue());
                } else {
                    merged.set(group.getKey(), group.getValue());
                }
            });
            me.set("preferences", merged);
            me.put("isAllowingMessaging", merged.path("messaging").path("isAllowingMessaging").asBoolean(true));
        }
        return Json.obj("user", Json.obj("id", me.path("id").asText(), "preferences", c.views.preferences(me)));
    }

    static ArrayNode cities(Call c, List<String> ids) {
        ArrayNode array = Json.arr();
        for (String id : ids) {
            ObjectNode city = c.store.find("cities", id);
            if (city != null) array.add(city.deepCopy());
        }
        return array;
    }

    static JsonNode cityAutocomplete(Call c) throws Fail {
        c.me();
        String query = c.r.param("city", "").toLowerCase(Locale.ROOT);
        ArrayNode array = Json.arr();
        for (JsonNode city : c.store.list("cities")) {
            if (city.path("name").asText().toLowerCase(Locale.ROOT).startsWith(query)) array.add(city.deepCopy());
        }
        return Json.obj("cities", array);
    }

    static JsonNode editCity(Call c, boolean add) throws Fail {
        ObjectNode me = c.me();
        String id = Json.text(c.data(), "city", "id");
        if (c.store.find("cities", id) == null) throw new Fail(NOT_FOUND, "No such city");
        List<String> mine = Json.texts(me.path("cities"));
        mine.remove(id);
        if (add) mine.add(id);
        me.set("cities", Json.arr(mine));
        return Json.obj("cities", cities(c, mine));
    }

    static JsonNode interests(Call c) throws Fail {
        ObjectNode me = c.me();
        return Json.obj("user", Json.obj("interests", me.path("interests").deepCopy()), "interests", c.store.root().path("interests").deepCopy());
    }

    static JsonNode editInterests(Call c) throws Fail {
        ObjectNode me = c.me();
        me.set("interests", c.data().path("user").path("interests").isArray() ? c.data().path("user").path("interests").deepCopy() : Json.arr());
        ObjectNode answer = Json.obj("user", Json.obj("interests", me.path("interests").deepCopy()));
        if (c.data().path("recommendFriends").asBoolean()) {
            List<String> mine = Json.texts(me.path("interests"));
            List<ObjectNode> found = new ArrayList<>();
            for (JsonNode u : c.store.list("users")) {
                if (u == me || c.views.follows(me.path("id").asText(), u.path("id").asText())) continue;
                for (String interest : Json.texts(u.path("interests"))) {
                    if (mine.contains(interest)) {
                        found.add((ObjectNode) u);
                        break;
                    }
                }
            }
            answer.set("recommendedUsers", c.views.users(found));
            answer.put("recommendationType", "interests");
        }
        return answer;
    }

    static JsonNode updateLocation(Call c) throws Fail {
        ObjectNode me = c.me();
        JsonNode location = c.data().path("location");
        me.set("geo", Json.arr(List.of(location.path("longitude").asDouble(), location.path("latitude").asDouble())));
        me.put("locationLoggedAt", Json.text(c.data(), "LoggedAt"));
        return Json.obj("location", location.deepCopy());
    }

    static List<ObjectNode> searchUsers(Call c) throws Fail {
        c.me();
        String query = c.r.param("q", "").toLowerCase(Locale.ROOT);
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode u : c.store.list("users")) {
            if (matches(query, u, "displayName", "username", "company", "title")) found.add((ObjectNode) u);
        }
        return found;
    }

    static boolean matches(String query, JsonNode item, String... fields) {
        if (query.isEmpty()) return true;
        for (String field : fields) if (item.path(field).asText().toLowerCase(Locale.ROOT).contains(query)) return true;
        return false;
    }

    static JsonNode follow(Call c, boolean follow) throws Fail {
        ObjectNode me = c.me();
        String meId = me.path("id").asText();
        List<String> added = new ArrayList<>();
        for (String reference : c.r.path("users").split(",")) {
            ObjectNode other = c.store.user(reference.trim());
            if (other == null || other == me) continue;
            String otherId = other.path("id").asText();
            boolean already = c.views.follows(meId, otherId);
            if (follow && !already) {
                c.store.list("follows").add(Json.obj("from", meId, "to", otherId));
                c.store.list("notifications").add(Json.obj("id", c.store.nextId("n"), "userId", otherId, "type", 3,
                        "text", "started to follow your updates", "createdAt", Store.now(), "isRead", false, "fromUserId", meId));
                added.add(otherId);
            } else if (!follow && already) {
                ArrayNode follows = c.store.list("follows");
                for (int i = follows.size() - 1; i >= 0; i--) {
                    if (follows.get(i).path("from").asText().equals(meId) && follows.get(i).path("to").asText().equals(otherId)) follows.remove(i);
                }
            }
        }
        if (!added.isEmpty()) {
            c.store.list("activities").add(Json.obj("id", c.store.nextId("a"), "type", "FollowUser", "userId", meId, "followIds", added, "createdAt", Store.now()));
        }
        ObjectNode answer = Json.obj("following", c.views.following(meId).size());
        if (c.data().path("recommendBrands").asBoolean()) answer.set("recommendedBrands", c.views.users(brands(c)));
        return answer;
    }

    static JsonNode handshakes(Call c) throws Fail {
        String userId = target(c).path("id").asText();
        ArrayNode byEvent = Json.arr();
        for (JsonNode event : c.store.list("events")) {
            List<ObjectNode> users = new ArrayList<>();
            for (JsonNode h : c.store.where("handshakes", "eventId", event.path("id").asText())) {
                if (h.path("status").asInt() != 2) continue;
                if (h.path("from").asText().equals(userId)) users.add(c.store.find("users", h.path("to").asText()));
                else if (h.path("to").asText().equals(userId)) users.add(c.store.find("users", h.path("from").asText()));
            }
            users.removeIf(java.util.Objects::isNull);
            if (!users.isEmpty()) {
                byEvent.add(Json.obj("id", event.path("id").asText(), "name", event.path("name").asText(),
                        "image", Views.img(event.path("image").asText()), "users", c.views.users(users)));
            }
        }
        return Json.obj("handshakes", byEvent);
    }

    // ---------------------------------------------------------------- RSVP, tickets, notifications

    static JsonNode rsvp(Call c) throws Fail {
        ObjectNode me = c.me();
        ObjectNode event = c.event();
        int value;
        try {
            value = Integer.parseInt(c.r.path("rsvp"));
        } catch (NumberFormatException e) {
            throw new Fail(RSVP_REFUSED, "Unknown RSVP value");
        }
        if (c.views.state(event).equals("ended")) throw new Fail(RSVP_REFUSED, "This event has ended");
        String meId = me.path("id").asText();
        String eventId = event.path("id").asText();
        ObjectNode found = null;
        for (ObjectNode r : c.store.where("rsvps", "userId", meId)) if (r.path("eventId").asText().equals(eventId)) found = r;
        int before = found == null ? 0 : found.path("rsvp").asInt();
        if (found == null) {
            found = Json.obj("userId", meId, "eventId", eventId, "createdAt", Store.now());
            c.store.list("rsvps").add(found);
        }
        found.put("rsvp", value);
        if (before == 0 && value != 0) {
            c.store.list("activities").add(Json.obj("id", c.store.nextId("a"), "type", "AttendEvent", "userId", meId, "eventId", eventId, "text", "", "createdAt", Store.now()));
        }
        return Json.obj("rsvp", value, "event", c.views.event(event));
    }

    static JsonNode myTickets(Call c) throws Fail {
        ArrayNode tickets = Json.arr();
        for (ObjectNode t : c.store.where("userTickets", "userId", c.meId())) tickets.add(c.views.userTicket(t));
        return Json.obj("tickets", tickets);
    }

    static JsonNode myTicket(Call c) throws Fail {
        ObjectNode ticket = c.store.find("userTickets", c.r.path("ticketId"));
        // drarevex's event page and tickets screen open a ticket by its order id
        for (ObjectNode t : c.store.where("userTickets", "orderId", c.r.path("ticketId"))) ticket = t;
        if (ticket == null || !ticket.path("userId").asText().equals(c.meId())) throw new Fail(NOT_FOUND, "No such ticket");
        return Json.obj("ticket", c.views.userTicket(ticket));
    }

    static JsonNode tickets(Call c) throws Fail {
        ObjectNode event = c.event();
        String code = c.r.param("promocode", "");
        ObjectNode promo = null;
        for (ObjectNode p : c.store.where("promocodes", "eventId", event.path("id").asText())) {
            if (!code.isEmpty() && p.path("code").asText().equalsIgnoreCase(code)) promo = p;
        }
        int percentage = promo == null ? 0 : promo.path("percentage").asInt();
        ArrayNode tickets = Json.arr();
        for (ObjectNode type : c.store.where("ticketTypes", "eventId", event.path("id").asText())) {
            double price = type.path("price").asDouble() * (100 - percentage) / 100.0;
            ObjectNode node = type.deepCopy();
            node.put("priceFormatted", Views.price(price));
            node.put("price", price);
            if (percentage > 0) node.set("promocode", Json.obj("code", code, "percentage", percentage));
            tickets.add(node);
        }
        // drarevex reads data.tickets on every answer, so a wrong code lists them too, undiscounted
        if (!code.isEmpty() && promo == null) throw new Fail(BAD_PROMOCODE, "This promo code is not valid", Json.obj("tickets", tickets));
        return Json.obj("tickets", tickets);
    }

    static JsonNode notifications(Call c) throws Fail {
        String meId = c.meId();
        String filter = c.r.param("filterByEventId", "");
        int limit = c.data().path("query").path("limit").asInt(20);
        List<ObjectNode> mine = c.store.where("notifications", "userId", meId);
        mine.removeIf(n -> !filter.isEmpty() && !n.path("eventId").asText().isEmpty() && !n.path("eventId").asText().equals(filter));
        mine.sort(Comparator.comparing((ObjectNode n) -> n.path("createdAt").asText()).reversed());
        ArrayNode array = Json.arr();
        for (ObjectNode n : mine.subList(0, Math.min(limit, mine.size()))) {
            array.add(c.views.notification(n));
            n.put("isRead", true);
        }
        return Json.obj("notifications", array, "count", c.views.unread(meId));
    }

    // ---------------------------------------------------------------- posts and check-ins

    static JsonNode postToEvent(Call c) throws Fail {
        ObjectNode me = c.me();
        ObjectNode event = c.event();
        JsonNode data = c.data();
        int type = data.path("event").path("type").asInt(0);
        String meId = me.path("id").asText();
        String eventId = event.path("id").asText();
        if (event.path("closed").asBoolean() && !c.attending(event)) throw new Fail(POST_NOT_ALLOWED, "Only attendees can post to this event");
        if (type == 3) {
            for (ObjectNode p : c.store.where("posts", "eventId", eventId)) {
                if (p.path("type").asInt() == 3 && p.path("userId").asText().equals(meId)) throw new Fail(ALREADY_CHECKED_IN, "You already checked in");
            }
        }
        String text = Json.text(data, "text");
        if (type != 3 && text.trim().isEmpty() && !c.r.files.containsKey("image")) throw new Fail(POST_NOT_ALLOWED, "Nothing to post");
        String id = c.store.nextId("p");
        ObjectNode post = Json.obj("id", id, "eventId", eventId, "type", type == 3 ? 3 : 0, "userId", meId, "text", text,
                "createdAt", Store.now(), "social", data.path("event").path("shareToSocial").asInt(0),
                "image", c.r.files.containsKey("image") ? "/images/post-" + id + ".png" : "",
                "sessionId", Json.text(data, "session", "id"));
        c.store.list("posts").add(post);
        if (type == 3) {
            c.store.list("activities").add(Json.obj("id", c.store.nextId("a"), "type", "EventCheckin", "userId", meId, "eventId", eventId, "text", text, "createdAt", Store.now()));
        }
        notifyMentions(c, text, meId, eventId, id);
        return Json.obj("status", c.views.post(post));
    }

    /** Each "@username" in a post notifies that user (type 7, mention). */
    static void notifyMentions(Call c, String text, String meId, String eventId, String postId) {
        java.util.regex.Matcher m = Pattern.compile("@([A-Za-z0-9_.]+)").matcher(text);
        while (m.find()) {
            ObjectNode mentioned = c.store.user(m.group(1));
            if (mentioned == null || mentioned.path("id").asText().equals(meId)) continue;
            c.store.list("notifications").add(Json.obj("id", c.store.nextId("n"), "userId", mentioned.path("id").asText(), "type", 7,
                    "text", text, "createdAt", Store.now(), "isRead", false, "eventId", eventId, "postId", postId, "fromUserId", meId));
        }
    }

    static JsonNode shareEvent(Call c) throws Fail {
        ObjectNode me = c.me();
        ObjectNode event = c.event();
        ObjectNode activity = Json.obj("id", c.store.nextId("a"), "type", "ShareEvent", "userId", me.path("id").asText(),
                "eventId", event.path("id").asText(), "text", Json.text(c.data(), "text"), "createdAt", Store.now());
        c.store.list("activities").add(activity);
        return Json.obj("activity", c.views.activity(activity));
    }

    static JsonNode deletePost(Call c) throws Fail {
        ObjectNode me = c.me();
        ObjectNode post = c.store.find("posts", c.r.path("postId"));
        if (post == null) throw new Fail(NOT_FOUND, "No such post");
        if (!post.path("userId").asText().equals(me.path("id").asText())) throw new Fail(FORBIDDEN, "Only the author can delete this post");
        c.store.remove("posts", post);
        return Json.obj("id", post.path("id").asText());
    }

    // ---------------------------------------------------------------- the event

    static JsonNode community(Call c) throws Fail {
        ObjectNode event = c.event();
        JsonNode query = c.data().path("query");
        String lastId = Json.text(query, "lastId");
        int limit = query.path("limit").asInt(20);
        List<ObjectNode> all = c.views.attendees(event.path("id").asText());
        int start = 0;
        for (int i = 0; i < all.size(); i++) if (all.get(i).path("id").asText().equals(lastId)) start = i + 1;
        List<ObjectNode> page = all.subList(Math.min(start, all.size()), Math.min(start + limit, all.size()));
        return Json.obj("rsvps", c.views.users(page), "count", all.size());
    }

    static JsonNode searchAttendees(Call c) throws Fail {
        ObjectNode event = c.event();
        String query = c.r.param("keywords", c.r.param("keyword", "")).toLowerCase(Locale.ROOT);
        int limit = c.r.intParam("limit", c.r.intParam("perPage", 20));
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode u : c.views.attendees(event.path("id").asText())) {
            if (matches(query, u, "displayName", "username", "company", "title")) found.add(u);
        }
        return c.views.users(page(found, c.r.intParam("page", 1), limit));
    }

    static <T> List<T> page(List<T> all, int page, int limit) {
        int start = Math.max(0, page - 1) * Math.max(1, limit);
        return all.subList(Math.min(start, all.size()), Math.min(start + Math.max(1, limit), all.size()));
    }

    /** An attendee's card at the event, as the viewer sees it. */
    static JsonNode card(Call c) throws Fail {
        ObjectNode event = c.event();
        String eventId = event.path("id").asText();
        ObjectNode user = c.store.user(c.r.path("cardUserId"));
        if (user == null) throw new Fail(NOT_FOUND, "No such user");
        String userId = user.path("id").asText();
        if (c.views.rsvpOf(userId, eventId) == 0) throw new Fail(NOT_ATTENDING, "This user didn't RSVP to the event");
        String viewerId = c.viewer == null ? "" : c.viewer.path("id").asText();
        ObjectNode card = c.views.user(user);
        card.put("isAllowingMessaging", user.path("isAllowingMessaging").asBoolean(true));
        card.put("currentUserCanMessage", c.viewer != null && !viewerId.equals(userId) && user.path("isAllowingMessaging").asBoolean(true)
                && c.views.rsvpOf(viewerId, eventId) != 0);
        card.put("handshakes", c.views.acceptedHandshakes(userId, eventId));
        List<ObjectNode> commonEvents = new ArrayList<>();
        for (ObjectNode e : c.views.eventsOf(userId)) {
            if (c.viewer != null && !viewerId.equals(userId) && c.views.rsvpOf(viewerId, e.path("id").asText()) != 0) commonEvents.add(e);
        }
        List<ObjectNode> commonFollows = new ArrayList<>();
        for (ObjectNode f : c.views.following(userId)) {
            if (c.viewer != null && !viewerId.equals(userId) && c.views.follows(viewerId, f.path("id").asText())) commonFollows.add(f);
        }
        card.set("common", Json.obj("events", commonEvents.size(), "follows", commonFollows.size(),
                "followsList", c.views.users(commonFollows), "eventsList", c.views.events(commonEvents)));
        card.set("event", Json.obj("id", eventId, "name", event.path("name").asText(), "image", Views.img(event.path("image").asText()),
                "isAlive", c.views.state(event).equals("live")));
        ObjectNode handshake = Json.obj("status", -1, "sentBy", "", "id", "");
        for (ObjectNode h : c.store.where("handshakes", "eventId", eventId)) {
            String from = h.path("from").asText();
            String to = h.path("to").asText();
            if ((from.equals(viewerId) && to.equals(userId)) || (from.equals(userId) && to.equals(viewerId))) {
                handshake = Json.obj("status", h.path("status").asInt(), "sentBy", from.equals(viewerId) ? "me" : "other", "id", h.path("id").asText());
            }
        }
        card.set("handshake", handshake);
        return Json.obj("card", card);
    }

    static JsonNode invite(Call c) throws Fail {
        ObjectNode me = c.me();
        ObjectNode event = c.event();
        int invited = 0;
        for (String reference : Json.texts(c.data().path("users"))) {
            ObjectNode other = c.store.user(reference);
            if (other == null || other == me) continue;
            c.store.list("notifications").add(Json.obj("id", c.store.nextId("n"), "userId", other.path("id").asText(), "type", 4,
                    "text", "is inviting you to " + event.path("name").asText(), "createdAt", Store.now(), "isRead", false,
                    "eventId", event.path("id").asText(), "fromUserId", me.path("id").asText()));
            invited++;
        }
        return Json.obj("invited", invited);
    }

    // ---------------------------------------------------------------- agenda

    static List<ObjectNode> sessionsOf(Call c, String eventId) {
        List<ObjectNode> sessions = c.store.where("sessions", "eventId", eventId);
        sessions.sort(Comparator.comparing((ObjectNode s) -> s.path("from").asText()));
        return sessions;
    }

    /** With previewMode the next sessions as a list; with speakerId that speaker's sessions; else days, tracks and sessions. */
    static JsonNode agenda(Call c) throws Fail {
        ObjectNode event = c.event();
        String eventId = event.path("id").asText();
        List<ObjectNode> sessions = sessionsOf(c, eventId);
        if (c.r.param("previewMode", "false").equals("true")) {
            ArrayNode preview = Json.arr();
            LocalDateTime now = LocalDateTime.now();
            for (ObjectNode s : sessions) {
                if (preview.size() < 3 && Store.parse(s.path("to").asText()).isAfter(now)) preview.add(c.views.session(s));
            }
            return preview;
        }
        String speakerId = c.r.param("speakerId", "");
        ArrayNode sessionNodes = Json.arr();
        for (ObjectNode s : sessions) {
            if (speakerId.isEmpty() || Json.texts(s.path("speakerIds")).contains(speakerId)) sessionNodes.add(c.views.session(s));
        }
        ArrayNode days = Json.arr();
        for (ObjectNode d : c.store.where("days", "eventId", eventId)) {
            days.add(Json.obj("id", d.path("id").asText(), "date", d.path("date").asText().substring(0, 10)));
        }
        ArrayNode tracks = Json.arr();
        for (ObjectNode t : c.store.where("tracks", "eventId", eventId)) tracks.add(c.views.track(t));
        return Json.obj("days", days, "tracks", tracks, "sessions", sessionNodes);
    }

    static ObjectNode session(Call c) throws Fail {
        ObjectNode session = c.store.find("sessions", c.r.path("sessionId"));
        if (session == null || !session.path("eventId").asText().equals(c.r.path("eventId"))) throw new Fail(NOT_FOUND, "No such session");
        return session;
    }

    static JsonNode speakers(Call c) throws Fail {
        ArrayNode speakers = Json.arr();
        for (ObjectNode sp : c.store.where("speakers", "eventId", c.event().path("id").asText())) speakers.add(c.views.speaker(sp));
        return Json.obj("speakers", speakers);
    }

    static JsonNode sessionSpeakers(Call c) throws Fail {
        ArrayNode speakers = Json.arr();
        for (String id : Json.texts(session(c).path("speakerIds"))) {
            ObjectNode sp = c.store.find("speakers", id);
            if (sp != null) speakers.add(c.views.speaker(sp));
        }
        return speakers;
    }

    static JsonNode sessionActivities(Call c) throws Fail {
        String sessionId = session(c).path("id").asText();
        List<ObjectNode> posts = c.store.where("posts", "sessionId", sessionId);
        posts.sort(Comparator.comparing((ObjectNode p) -> p.path("createdAt").asText()).reversed());
        ArrayNode array = Json.arr();
        for (ObjectNode p : posts) array.add(c.views.post(p));
        return array;
    }

    /** Likes and bookmarks toggle the viewer's id in the session's list. */
    static JsonNode toggle(Call c, String list, boolean on) throws Fail {
        String meId = c.meId();
        ObjectNode session = session(c);
        List<String> ids = Json.texts(session.path(list));
        ids.remove(meId);
        if (on) ids.add(meId);
        session.set(list, Json.arr(ids));
        return c.views.session(session);
    }

    // ---------------------------------------------------------------- timeline and polls

    static List<ObjectNode> newestFirst(List<ObjectNode> items) {
        items.sort(Comparator.comparing((ObjectNode p) -> p.path("createdAt").asText()).thenComparing(p -> p.path("id").asText()).reversed());
        return items;
    }

    /** Items after (past) or before (future) the cursor item in newest-first order, at most limit. */
    static List<ObjectNode> pageFrom(List<ObjectNode> newestFirst, String cursor, String direction, int limit) {
        int from = 0;
        int to = newestFirst.size();
        if (!cursor.isEmpty()) {
            int at = -1;
            for (int i = 0; i < newestFirst.size(); i++) if (newestFirst.get(i).path("id").asText().equals(cursor)) at = i;
            if (at >= 0) {
                if (direction.equals("future")) to = at;
                else from = at + 1;
            }
        }
        List<ObjectNode> slice = newestFirst.subList(from, to);
        if (direction.equals("future") && slice.size() > limit) return slice.subList(slice.size() - limit, slice.size());
        return slice.subList(0, Math.min(limit, slice.size()));
    }

    /** {caller} "feed" holds posts, check-ins, announcements and polls; "timeline" posts and check-ins. */
    static JsonNode timeline(Call c) throws Fail {
        ObjectNode event = c.event();
        String caller = c.r.path("caller");
        if (!caller.equals("feed") && !caller.equals("timeline")) throw new Fail(NOT_FOUND, "No such list");
        JsonNode query = c.data().path("query");
        String direction = Json.text(query, "direction");
        int limit = query.path("limit").asInt(8);
        String sessionId = Json.text(c.data(), "session", "id");
        List<ObjectNode> posts = c.store.where("posts", "eventId", event.path("id").asText());
        posts.removeIf(p -> !sessionId.isEmpty() && !p.path("sessionId").asText().equals(sessionId));
        posts.removeIf(p -> caller.equals("timeline") && p.path("type").asInt() == 1);
        String statusCursor = Json.text(query, "sinceStatusId");
        if (statusCursor.isEmpty()) statusCursor = Json.text(query, "sinceId");
        List<ObjectNode> items = new ArrayList<>(pageFrom(newestFirst(posts), statusCursor, direction, limit));
        if (caller.equals("feed") && sessionId.isEmpty()) {
            List<ObjectNode> polls = c.store.where("polls", "eventId", event.path("id").asText());
            items.addAll(pageFrom(newestFirst(polls), Json.text(query, "sincePollId"), direction, limit));
        }
        newestFirst(items);
        ArrayNode statuses = Json.arr();
        for (ObjectNode item : items) statuses.add(item.has("options") ? c.views.poll(item) : c.views.post(item));
        return Json.obj("statuses", statuses);
    }

    static JsonNode announcements(Call c) throws Fail {
        List<ObjectNode> posts = c.store.where("posts", "eventId", c.event().path("id").asText());
        posts.removeIf(p -> p.path("type").asInt() != 1);
        ArrayNode statuses = Json.arr();
        for (ObjectNode p : newestFirst(posts)) statuses.add(c.views.post(p));
        return Json.obj("statuses", statuses);
    }

    static JsonNode polls(Call c) throws Fail {
        JsonNode query = c.data().path("query");
        List<ObjectNode> polls = newestFirst(c.store.where("polls", "eventId", c.event().path("id").asText()));
        ArrayNode array = Json.arr();
        for (ObjectNode q : pageFrom(polls, Json.text(query, "since"), Json.text(query, "direction"), query.path("limit").asInt(8))) {
            array.add(c.views.poll(q));
        }
        return Json.obj("polls", array);
    }

    static ObjectNode poll(Call c) throws Fail {
        ObjectNode poll = c.store.find("polls", c.r.path("pollId"));
        if (poll == null || !poll.path("eventId").asText().equals(c.r.path("eventId"))) throw new Fail(NOT_FOUND, "No such poll");
        return poll;
    }

    static JsonNode createPoll(Call c) throws Fail {
        ObjectNode me = c.me();
        ObjectNode event = c.event();
        if (event.path("closed").asBoolean() && !c.attending(event)) throw new Fail(POLL_CLOSED_EVENT, "This is a closed event");
        JsonNode data = c.data();
        ArrayNode options = Json.arr();
        for (JsonNode option : data.path("options")) {
            String name = option.isObject() ? Json.text(option, "name") : option.asText();
            if (!name.trim().isEmpty()) options.add(Json.obj("id", c.store.nextId("o"), "name", name.trim()));
        }
        if (Json.text(data, "name").trim().isEmpty() || options.size() < 2) throw new Fail(POLL_INVALID, "A poll needs a question and two options");
        String id = c.store.nextId("q");
        ObjectNode poll = Json.obj("id", id, "eventId", event.path("id").asText(), "userId", me.path("id").asText(),
                "name", Json.text(data, "name").trim(), "description", Json.text(data, "description"), "createdAt", Store.now(),
                "image", c.r.files.containsKey("image") ? "/images/poll-" + id + ".png" : "", "options", options);
        c.store.list("polls").add(poll);
        return Json.obj("poll", c.views.poll(poll));
    }

    static JsonNode deletePoll(Call c) throws Fail {
        ObjectNode me = c.me();
        ObjectNode poll = poll(c);
        if (!poll.path("userId").asText().equals(me.path("id").asText())) throw new Fail(FORBIDDEN, "Only the author can delete this poll");
        c.store.remove("polls", poll);
        for (ObjectNode vote : c.store.where("votes", "pollId", poll.path("id").asText())) c.store.remove("votes", vote);
        return Json.obj("id", poll.path("id").asText());
    }

    /** One vote per user and poll; choosing again moves the vote (oldOptionId names the one it leaves). */
    static JsonNode vote(Call c) throws Fail {
        ObjectNode me = c.me();
        ObjectNode event = c.event();
        ObjectNode poll = poll(c);
        if (event.path("closed").asBoolean() && !c.attending(event)) throw new Fail(VOTE_CLOSED_EVENT, "This is a closed event. Only attendees can vote on polls.");
        String optionId = c.r.path("optionId");
        boolean known = false;
        for (JsonNode option : poll.path("options")) if (option.path("id").asText().equals(optionId)) known = true;
        if (!known) throw new Fail(NOT_FOUND, "No such option");
        String meId = me.path("id").asText();
        ArrayNode votes = c.store.list("votes");
        for (int i = votes.size() - 1; i >= 0; i--) {
            if (votes.get(i).path("pollId").asText().equals(poll.path("id").asText()) && votes.get(i).path("userId").asText().equals(meId)) votes.remove(i);
        }
        votes.add(Json.obj("pollId", poll.path("id").asText(), "optionId", optionId, "userId", meId));
        return Json.obj("poll", c.views.poll(poll));
    }

    // ---------------------------------------------------------------- sponsors and exhibitors

    static JsonNode levels(Call c) throws Fail {
        boolean partners = c.r.param("getPartnersOnly", "0").equals("1");
        ArrayNode array = Json.arr();
        for (ObjectNode level : c.store.where("levels", "eventId", c.event().path("id").asText())) {
            if (level.path("partner").asBoolean() == partners) array.add(level.deepCopy());
        }
        return array;
    }

    static JsonNode sponsors(Call c) throws Fail {
        boolean partners = c.r.param("getPartnersOnly", "0").equals("1");
        ArrayNode array = Json.arr();
        for (ObjectNode sponsor : c.store.where("sponsors", "eventId", c.event().path("id").asText())) {
            ObjectNode level = c.store.find("levels", sponsor.path("eventSponsorLevelId").asText());
            if ((level != null && level.path("partner").asBoolean()) == partners) array.add(c.views.company(sponsor));
        }
        return array;
    }

    static JsonNode exhibitors(Call c) throws Fail {
        String keyword = c.r.param("keyword", "").toLowerCase(Locale.ROOT);
        List<ObjectNode> found = new ArrayList<>();
        for (ObjectNode x : c.store.where("exhibitors", "eventId", c.event().path("id").asText())) {
            if (matches(keyword, x, "name", "headline", "industryName", "boothNumber")) found.add(x);
        }
        ArrayNode array = Json.arr();
        for (ObjectNode x : page(found, c.r.intParam("page", 1), c.r.intParam("perPage", 20))) array.add(c.views.company(x));
        return array;
    }

    static JsonNode exhibitor(Call c) throws Fail {
        ObjectNode x = c.store.find("exhibitors", c.r.path("exhibitorId"));
        if (x == null || !x.path("eventId").asText().equals(c.event().path("id").asText())) throw new Fail(NOT_FOUND, "No such exhibitor");
        return c.views.company(x);
    }

    static ObjectNode owner(Call c) throws Fail {
        String caller = c.r.path("caller");
        if (!caller.equals("sponsors") && !caller.equals("exhibitors")) throw new Fail(NOT_FOUND, "No such list");
        ObjectNode owner = c.store.find(caller, c.r.path("ownerId"));
        if (owner == null || !owner.path("eventId").asText().equals(c.event().path("id").asText())) throw new Fail(NOT_FOUND, "Not found");
        return owner;
    }

    static JsonNode links(Call c) throws Fail {
        ObjectNode owner = owner(c);
        ArrayNode array = Json.arr();
        for (ObjectNode link : c.store.where("links", "owner", c.r.path("caller"))) {
            if (link.path("ownerId").asText().equals(owner.path("id").asText())) array.add(link.deepCopy());
        }
        return array;
    }

    /** Counts a use of one contact field (telephone, email, website), sent as {"field": f} or {"value": f}. */
    static JsonNode incrementContact(Call c) throws Fail {
        ObjectNode owner = owner(c);
        owner.put("contactCount", owner.path("contactCount").asInt() + 1);
        String field = Json.text(c.data(), "field");
        if (field.isEmpty()) field = Json.text(c.data(), "value");
        ObjectNode counts = owner.has("contactCounts") ? (ObjectNode) owner.get("contactCounts") : owner.putObject("contactCounts");
        if (!field.isEmpty()) counts.put(field, counts.path(field).asInt() + 1);
        return Json.obj("contactCount", owner.path("contactCount").asInt(), "contactCounts", counts.deepCopy());
    }

    static JsonNode requestMaterial(Call c) throws Fail {
        ObjectNode owner = owner(c);
        String email = Json.text(c.data(), "email");
        if (!EMAIL.matcher(email).matches()) throw new Fail(EMAIL_INVALID, "E-mail address is not valid");
        ObjectNode request = Json.obj("owner", c.r.path("caller"), "ownerId", owner.path("id").asInt(), "email", email,
                "userId", c.viewer == null ? "" : c.viewer.path("id").asText(), "requestedAt", Store.now());
        c.store.list("materialRequests").add(request);
        c.store.list("outbox").add(Json.obj("to", email, "subject", owner.path("materialLabel").asText("Material") + " from " + owner.path("name").asText(),
                "link", owner.path("materialLink").asText(), "sentAt", Store.now()));
        ArrayNode answer = Json.arr();
        answer.add(request.deepCopy());
        return answer;
    }

    // ---------------------------------------------------------------- discovery and the home feed

    static List<ObjectNode> eventsWhere(Call c, String state) {
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode e : c.store.list("events")) if (state == null || c.views.state((ObjectNode) e).equals(state)) found.add((ObjectNode) e);
        return found;
    }

    /** Upcoming and live events, the most attended first. */
    static JsonNode trending(Call c) {
        List<ObjectNode> events = eventsWhere(c, null);
        events.removeIf(e -> c.views.state(e).equals("ended"));
        events.sort(Comparator.comparing((ObjectNode e) -> c.views.attendees(e.path("id").asText()).size()).reversed());
        return Json.obj("events", c.views.events(events), "IPUsed", false);
    }

    static JsonNode recommendedEvents(Call c) throws Fail {
        String meId = c.meId();
        List<ObjectNode> events = eventsWhere(c, null);
        events.removeIf(e -> c.views.state(e).equals("ended") || c.views.rsvpOf(meId, e.path("id").asText()) != 0);
        return Json.obj("events", c.views.events(events), "IPUsed", false);
    }

    static JsonNode rsvpedEvents(Call c) throws Fail {
        ObjectNode user = target(c);
        List<ObjectNode> events = c.views.eventsOf(user.path("id").asText());
        return Json.obj("events", c.views.events(page(events, c.r.intParam("page", 1), c.r.intParam("max", 20))), "IPUsed", false);
    }

    static JsonNode searchEvents(Call c) {
        String query = c.r.param("q", "").toLowerCase(Locale.ROOT);
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode e : c.store.list("events")) {
            if (matches(query, e, "name", "info", "hashtag") || e.path("location").path("address").asText().toLowerCase(Locale.ROOT).contains(query)) found.add((ObjectNode) e);
        }
        return Json.obj("events", c.views.events(found), "IPUsed", false);
    }

    static JsonNode calendar(Call c) {
        int days = c.r.intParam("daysCount", 7);
        ArrayNode calendar = Json.arr();
        LocalDate today = LocalDate.now();
        for (int i = 0; i < days; i++) {
            LocalDate day = today.plusDays(i);
            List<ObjectNode> events = new ArrayList<>();
            for (JsonNode e : c.store.list("events")) {
                LocalDate start = Store.parse(e.path("startDate").asText()).toLocalDate();
                LocalDate end = Store.parse(e.path("endDate").asText()).toLocalDate();
                if (!day.isBefore(start) && !day.isAfter(end)) events.add((ObjectNode) e);
            }
            calendar.add(Json.obj("date", day.toString(), "events", c.views.events(events), "IPUsed", false));
        }
        return Json.obj("calendar", calendar);
    }

    /** Events within 100 km of the point, nearest first. */
    static JsonNode nearby(Call c) {
        double lat = Double.parseDouble(c.r.path("lat"));
        double lon = Double.parseDouble(c.r.path("lon"));
        List<ObjectNode> found = new ArrayList<>();
        for (JsonNode e : c.store.list("events")) if (distanceKm(lat, lon, e.path("location")) <= 100) found.add((ObjectNode) e);
        found.sort(Comparator.comparing((ObjectNode e) -> distanceKm(lat, lon, e.path("location"))));
        return Json.obj("events", c.views.events(found), "IPUsed", false);
    }

    static double distanceKm(double lat, double lon, JsonNode location) {
        double dLat = Math.toRadians(location.path("lat").asDouble() - lat);
        double dLon = Math.toRadians(location.path("long").asDouble() - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(location.path("lat").asDouble())) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** The home feed: activities of the user and the people they follow; featured=1 adds the featured events. */
    static JsonNode userFeed(Call c) throws Fail {
        ObjectNode me = c.me();
        String meId = me.path("id").asText();
        List<String> circle = new ArrayList<>();
        circle.add(meId);
        for (ObjectNode f : c.views.following(meId)) circle.add(f.path("id").asText());
        List<ObjectNode> activities = new ArrayList<>();
        for (JsonNode a : c.store.list("activities")) if (circle.contains(a.path("userId").asText())) activities.add((ObjectNode) a);
        ObjectNode answer = Json.obj("feed", activityPage(c, activities));
        if (c.r.param("featured", "0").equals("1")) {
            ArrayNode featured = Json.arr();
            for (JsonNode e : c.store.list("events")) {
                if (!e.path("featured").asBoolean() || c.views.state((ObjectNode) e).equals("ended")) continue;
                String image = Views.img(e.path("image").asText());
                featured.add(Json.obj("id", "f" + e.path("id").asText(), "eventId", e.path("id").asText(), "name", e.path("name").asText(),
                        "address", e.path("location").path("address").asText(), "startDate", e.path("startDate").asText(), "endDate", e.path("endDate").asText(),
                        "image", Json.obj("large", image, "small", image + "?size=small", "coverImageThumb", Views.img(e.path("coverImageThumb").asText()),
                                "coverImage", Views.img(e.path("coverImage").asText()), "eventImage", image)));
            }
            answer.set("featured", featured);
        }
        return answer;
    }

    static ArrayNode activityPage(Call c, List<ObjectNode> activities) {
        ArrayNode array = Json.arr();
        for (ObjectNode a : pageFrom(newestFirst(activities), c.r.param("query.sinceActivityId", ""), c.r.param("query.direction", ""), c.r.intParam("limit", 20))) {
            array.add(c.views.activity(a));
        }
        return array;
    }

    static JsonNode userActivities(Call c) throws Fail {
        ObjectNode user = target(c);
        return Json.obj("activities", activityPage(c, c.store.where("activities", "userId", user.path("id").asText())));
    }
}
