// The backend replacement (stub server): the outside calls the apps make, answered locally: the
// remote config file (with ETag / If-None-Match), the push service's config and objects under /parse/,
// the video oEmbed lookup, the tracking/log endpoint, a plain stand-in for an OAuth 1 sign-in
// provider under /twitter/oauth/ (request_token, authorize, access_token), placeholder images
// for every /images/ path the data names, and the e-mail outbox (/mail) where login links land.
package com.brilatec.stubserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

class Outside {
    private static final DateTimeFormatter PARSE_DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static void register(Router router) {
        router.on("GET", "/config/raw", Outside::config);
        router.any("/parse/config", r -> Response.json(Json.obj("params", Store.get().root().path("parseConfig").deepCopy())));
        router.on("POST", "/parse/classes/{className}", Outside::parseCreate);
        router.on("PUT", "/parse/classes/{className}/{objectId}", Outside::parseUpdate);
        router.on("GET", "/parse/classes/{className}/{objectId}", Outside::parseGet);
        router.on("POST", "/parse/events/{name}", Outside::parseEvent);
        router.on("GET", "/oembed.json", Outside::oembed);
        router.on("POST", "/log/events", Outside::log);
        router.on("GET", "/log/events", r -> Response.json(Store.get().list("logs").deepCopy()));
        router.on("GET", "/mail", r -> Response.json(Store.get().list("outbox").deepCopy()));
        router.any("/twitter/oauth/request_token", Outside::requestToken);
        router.on("GET", "/twitter/oauth/authorize", Outside::authorize);
        router.any("/twitter/oauth/access_token", Outside::accessToken);
        router.on("GET", "/images/{name}", r -> new Response(200, "image/png", placeholder(r.path("name"))));
    }

    // ---- the config file ----

    static Response config(Request r) throws Exception {
        JsonNode config = Store.get().root().path("config");
        byte[] body = config.toString().getBytes(StandardCharsets.UTF_8);
        // If-None-Match is compared as one exact string, so a header listing several ETags, a weak
        // W/ tag or "*" gets a 200 here, whereas HTTP treats any matching tag in the list, and
        // "*", as a match for a 304.
        String etag = "\"" + hex(MessageDigest.getInstance("SHA-1").digest(body)).substring(0, 16) + "\"";
        if (etag.equals(r.header("If-None-Match"))) return new Response(304, null, new byte[0]).header("ETag", etag);
        return new Response(200, "application/json; charset=utf-8", body).header("ETag", etag);
    }

    static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    // ---- the push service's config and objects ----

    static String parseNow() {
        return ZonedDateTime.now(ZoneOffset.UTC).format(PARSE_DATE);
    }

    static Response parseCreate(Request r) {
        ObjectNode object = r.json != null && r.json.isObject() ? (ObjectNode) r.json.deepCopy() : Json.obj();
        String id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
        String now = parseNow();
        object.put("objectId", id);
        object.put("className", r.path("className"));
        object.put("createdAt", now);
        object.put("updatedAt", now);
        Store.get().list("parseObjects").add(object);
        return Response.json(201, Json.obj("objectId", id, "createdAt", now));
    }

    static ObjectNode parseObject(Request r) {
        for (JsonNode object : Store.get().list("parseObjects")) {
            if (object.path("objectId").asText().equals(r.path("objectId")) && object.path("className").asText().equals(r.path("className"))) {
                return (ObjectNode) object;
            }
        }
        return null;
    }

    static Response parseUpdate(Request r) {
        ObjectNode object = parseObject(r);
        if (object == null) return Response.json(404, Json.obj("code", 101, "error", "object not found for update"));
        // The body's keys are copied in as they stand, so Parse operation objects such as
        // {"__op":"Increment"} are stored literally instead of being applied as Parse Server does.
        if (r.json != null && r.json.isObject()) object.setAll((ObjectNode) r.json.deepCopy());
        object.put("updatedAt", parseNow());
        return Response.json(Json.obj("updatedAt", object.path("updatedAt").asText()));
    }

    static Response parseGet(Request r) {
        ObjectNode object = parseObject(r);
        if (object == null) return Response.json(404, Json.obj("code", 101, "error", "object not found"));
        return Response.json(object.deepCopy());
    }

    /** The push service's analytics event: logged beside the tracking entries. */
    static Response parseEvent(Request r) {
        ObjectNode entry = r.json != null && r.json.isObject() ? (ObjectNode) r.json.deepCopy() : Json.obj();
        entry.put("parseEvent", r.path("name"));
        entry.put("receivedAt", Store.now());
        Store.get().list("logs").add(entry);
        return Response.json(Json.obj());
    }

    // ---- video oEmbed ----

    static Response oembed(Request r) {
        String url = r.param("url", "");
        String id = url.substring(url.lastIndexOf('/') + 1);
        ObjectNode video = Store.get().find("videos", id);
        if (video == null) return Response.text(404, "text/plain", "404 Not Found");
        return Response.json(Json.obj("type", "video", "version", "1.0", "provider_name", "Video stand-in",
                "title", video.path("title").asText(), "description", video.path("description").asText(),
                "author_name", video.path("author_name").asText(), "duration", video.path("duration").asInt(),
                "thumbnail_url", Views.img(video.path("thumbnail_url").asText()), "thumbnail_width", 640, "thumbnail_height", 360,
                "video_id", id, "uri", "/videos/" + id));
    }

    // ---- tracking ----

    static Response log(Request r) {
        ObjectNode entry = r.json != null && r.json.isObject() ? (ObjectNode) r.json.deepCopy() : Json.obj();
        ObjectNode params = Json.obj();
        r.params.forEach((key, value) -> {
            if (!key.equals("data")) params.put(key, value);
        });
        entry.set("params", params);
        entry.put("receivedAt", Store.now());
        Store.get().list("logs").add(entry);
        return Response.json(Api.envelope(0, "OK", Json.obj("count", Store.get().list("logs").size())));
    }

    // ---- the OAuth 1 sign-in stand-in ----

    /** The oauth_* values of the Authorization header and of the query or form. */
    static Map<String, String> oauth(Request r) {
        Map<String, String> values = new HashMap<>(r.params);
        String header = r.header("Authorization");
        if (header != null) {
            Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(header);
            while (m.find()) values.put(m.group(1), URLDecoder.decode(m.group(2), StandardCharsets.UTF_8));
        }
        return values;
    }

    static Response form(String... pairs) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            if (sb.length() > 0) sb.append('&');
            sb.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], StandardCharsets.UTF_8));
        }
        return Response.text(200, "application/x-www-form-urlencoded", sb.toString());
    }

    static Response requestToken(Request r) {
        Map<String, String> oauth = oauth(r);
        // Only the presence of a consumer key is checked; the request's signature, timestamp and
        // nonce are never verified, whereas an OAuth 1 provider rejects a request whose signature
        // does not match.
        if (oauth.getOrDefault("oauth_consumer_key", "").isEmpty()) return Response.text(401, "text/plain", "missing consumer key");
        String token = "rt-" + UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        Store.get().list("oauthTokens").add(Json.obj("kind", "request", "token", token, "secret", secret,
                "callback", oauth.getOrDefault("oauth_callback", "oob"), "verifier", ""));
        return form("oauth_token", token, "oauth_token_secret", secret, "oauth_callback_confirmed", "true");
    }

    static ObjectNode oauthToken(String kind, String token) {
        for (JsonNode t : Store.get().list("oauthTokens")) {
            if (t.path("kind").asText().equals(kind) && t.path("token").asText().equals(token)) return (ObjectNode) t;
        }
        return null;
    }

    /** The account signed in at the stand-in approves at once and goes back to the app's callback. */
    static Response authorize(Request r) {
        ObjectNode pending = oauthToken("request", r.param("oauth_token", ""));
        // The request token is not removed or marked used here, so it can be authorized again and
        // gets a fresh verifier each time, whereas an OAuth 1 provider shows the user a consent
        // page before redirecting.
        if (pending == null) return Response.text(400, "text/html", "<html><body>Unknown request token</body></html>");
        String verifier = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
        pending.put("verifier", verifier);
        pending.put("accountId", Store.get().root().path("oauthSignedIn").asText());
        String callback = pending.path("callback").asText();
        String target = callback + (callback.contains("?") ? "&" : "?") + "oauth_token=" + pending.path("token").asText() + "&oauth_verifier=" + verifier;
        return Response.text(302, "text/html", "<html><body><a href=\"" + target + "\">Continue</a></body></html>").header("Location", target);
    }

    static Response accessToken(Request r) {
        Map<String, String> oauth = oauth(r);
        ObjectNode pending = oauthToken("request", oauth.getOrDefault("oauth_token", ""));
        // Only the request token and verifier are compared; the OAuth signature made with the
        // token secret is not checked, as an OAuth 1 provider would.
        if (pending == null || pending.path("verifier").asText().isEmpty() || !pending.path("verifier").asText().equals(oauth.get("oauth_verifier"))) {
            return Response.text(401, "text/plain", "Invalid request token or verifier");
        }
        ObjectNode account = Store.get().find("oauthAccounts", pending.path("accountId").asText());
        if (account == null) return Response.text(401, "text/plain", "No account signed in");
        Store.get().remove("oauthTokens", pending);
        String token = account.path("id").asText() + "-" + UUID.randomUUID().toString().replace("-", "");
        String secret = UUID.randomUUID().toString().replace("-", "");
        Store.get().list("oauthTokens").add(Json.obj("kind", "access", "token", token, "secret", secret, "accountId", account.path("id").asText()));
        return form("oauth_token", token, "oauth_token_secret", secret, "user_id", account.path("id").asText(), "screen_name", account.path("screen_name").asText());
    }

    /** True when the stand-in issued this access token for this account id. */
    static boolean validTwitterToken(Store store, String token, String accountId) {
        ObjectNode issued = oauthToken("access", token);
        return issued != null && issued.path("accountId").asText().equals(accountId);
    }

    // ---- placeholder images ----

    /** A 64x64 PNG in one solid colour taken from the name, so different images tell apart. */
    static byte[] placeholder(String name) throws IOException {
        int hash = name.replaceAll("\\?.*", "").hashCode();
        int red = 64 + (hash & 0x7f), green = 64 + ((hash >> 8) & 0x7f), blue = 64 + ((hash >> 16) & 0x7f);
        int size = 64;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(red);
                raw.write(green);
                raw.write(blue);
            }
        }
        Deflater deflater = new Deflater();
        deflater.setInput(raw.toByteArray());
        deflater.finish();
        ByteArrayOutputStream compressed = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) compressed.write(buffer, 0, deflater.deflate(buffer));
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(header);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[] {8, 2, 0, 0, 0});
        chunk(png, "IHDR", header.toByteArray());
        chunk(png, "IDAT", compressed.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        d.writeInt(data.length);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        d.write(typeBytes);
        d.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        d.writeInt((int) crc.getValue());
    }
}
