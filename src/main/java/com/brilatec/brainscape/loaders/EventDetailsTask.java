/*
 * Loads one event's details and maps them onto a Booking built around a TimeSlot. sendRequest
 * picks the request type from the featured flag and issues the call; parsePayload passes the
 * response's "event" object to parseEventDetails, which is static so other code can turn the same
 * JSON into a Booking. The Listener form of setListener hands the ObjectResponse to its caller
 * once the request completes. getEvent returns null until a response has been parsed.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Booking;
import com.brilatec.brainscape.model.GeoPoint;
import com.brilatec.brainscape.model.RsvpStatus;
import com.brilatec.brainscape.model.TimeSlot;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventDetailsInterface;
import com.brilatec.brainscape.util.ServerDateFormat;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventDetailsTask extends CachingLoader {
    private com.brilatec.brainscape.model.Booking event;
    private boolean featured;
    private String eventId;

    /**
     * Set on every sendRequest to "featured" or "get" and sent as the first argument of
     * getEventDetails.
     */
    String requestType;

    public EventDetailsTask(Context context, String eventId) {
        super(context);
        featured = false;
        this.eventId = eventId;
    }

    @Override
    protected final void wrapPayload(String response) {
        payload = new ObjectResponse(response);
    }

    public final void sendRequest() {
        GetEventDetailsInterface service = BrilatecClient.createService(GetEventDetailsInterface.class, context);
        if (featured) {
            requestType = "featured";
        } else {
            requestType = "get";
        }
        service.getEventDetails(requestType, eventId, callback);
    }

    /** Told the response once the request has completed. */
    public interface Listener {
        void onPostExecute(ObjectResponse event);
    }

    /**
     * A failed request (no answer) is handed on as a response with error 1.
     */
    public final void setListener(final Listener listener) {
        setListener(new com.brilatec.brainscape.listeners.Listener() {
            @Override
            public void onComplete() {
                // instanceof is false for null and for other payload types, so in those cases the
                // caller receives a new ObjectResponse built from "{}" instead of null.
                listener.onPostExecute(payload instanceof ObjectResponse ? (ObjectResponse) payload : new ObjectResponse("{}"));
            }
        });
    }

    @Override
    protected final void parsePayload() throws ParseException, JSONException {
        // The "event" object is required; without it JSONException is thrown before any field is
        // read.
        event = parseEventDetails(payload.getObject().getJSONObject("event"));
    }

    public static Booking parseEventDetails(JSONObject eventObject) throws ParseException, JSONException {
        String id = eventObject.getString("id");
        String name = eventObject.getString("name");
        String startDate = eventObject.getString("startDate");
        String endDate = eventObject.getString("endDate");
        // Only "image" is optional and becomes ""; the two cover image fields are required. Each
        // has backslash-slash pairs turned into slashes.
        String eventImage = eventObject.optString("image").replace("\\/", "/");
        String thumbnail = eventObject.getString("coverImageThumb").replace("\\/", "/");
        String image = eventObject.getString("coverImage").replace("\\/", "/");
        // A new formatter is made on each call, so concurrent calls to this static method share no
        // formatter.
        ServerDateFormat timeFormat = new ServerDateFormat();
        // startDate and endDate are required and parsed with ServerDateFormat. A malformed value
        // throws ParseException out of the parse.
        Date startsAt = timeFormat.parse(startDate);
        Date endsAt = timeFormat.parse(endDate);
        String video = eventObject.optString("video");
        TimeSlot timeSlot = new TimeSlot(id, name, startsAt, endsAt);
        timeSlot.setId(id);
        timeSlot.setName(name);
        timeSlot.setLabel(eventImage);
        timeSlot.setDayLabel(image);
        timeSlot.setTimeLabel(thumbnail);
        timeSlot.setSubtitle(video);
        // location is optional: without it the tag is "" and no GeoPoint is set; an object lacking
        // address also gives "".
        JSONObject locationObject = eventObject.optJSONObject("location");
        String venue = locationObject != null ? locationObject.optString("address") : "";
        timeSlot.setTag(venue);
        // optInt gives 0 for a missing or unreadable count, and the RSVP count is used as both
        // order and going.
        int rsvpCount = eventObject.optInt("rsvp");
        int exhibitorsCount = eventObject.optInt("exhibitorsCount");
        timeSlot.setOrder(rsvpCount);
        timeSlot.setGoing(rsvpCount);
        timeSlot.setLimit(exhibitorsCount);
        if (locationObject != null) {
            // optDouble yields NaN when a coordinate is missing or not numeric, so a location is
            // attached only when both lat and long are numbers.
            double lat = locationObject.optDouble("lat");
            double lng = locationObject.optDouble("long");
            if (!Double.isNaN(lat) && !Double.isNaN(lng)) {
                GeoPoint location = new GeoPoint(lat, lng);
                timeSlot.setLocation(location);
            }
        }
        String website = eventObject.optString("website");
        String facebook = eventObject.optString("facebook");
        String twitter = eventObject.optString("twitter");
        String hashtag = eventObject.optString("hashtag");
        String info = eventObject.optString("info");
        JSONObject userObject = eventObject.optJSONObject("user");
        // Without a user object the RSVP code is 0 and no tickets are read.
        int rsvp = userObject != null ? userObject.optInt("rsvp") : 0;
        JSONArray ticketsArray = userObject != null ? userObject.optJSONArray("tickets") : null;
        int ticketStatus = 0;
        String ticket = "", order = "";
        boolean free = false, paid = false;
        // Only the first ticket entry is read. With no tickets, ticketStatus stays 0, ticket and
        // order stay "", and both flags stay false.
        if (ticketsArray != null && ticketsArray.length() > 0) {
            // status is required in the first ticket, while isFree defaults to true and isPaid to
            // false when absent.
            ticketStatus = ticketsArray.getJSONObject(0).getInt("status");
            ticket = ticketsArray.getJSONObject(0).optString("ticket");
            order = ticketsArray.getJSONObject(0).optString("order");
            free = ticketsArray.getJSONObject(0).optBoolean("isFree", true);
            paid = ticketsArray.getJSONObject(0).optBoolean("isPaid", false);
        }
        // These five flags are required and throw JSONException when missing; hasSponsors and
        // hasExhibitors default to false.
        boolean alive = eventObject.getBoolean("isAlive");
        boolean ticketed = eventObject.getBoolean("isTicketed");
        boolean ended = eventObject.getBoolean("isEnded");
        boolean hasAgenda = eventObject.getBoolean("hasAgenda");
        boolean hasSpeakers = eventObject.getBoolean("hasSpeakers");
        boolean hasSponsors = eventObject.optBoolean("hasSponsors");
        boolean hasExhibitors = eventObject.optBoolean("hasExhibitors");

        Booking event = new Booking(timeSlot);
        event.setPaid(ended);
        event.setGuestName(website);
        event.setGuestEmail(facebook);
        event.setPhone(twitter);
        event.setNotes(hashtag);
        event.setCode(info);
        event.setQuantity(ticketStatus);
        event.setCurrency(order);
        event.setShared(hasSponsors);
        event.setArchived(hasExhibitors);

        event.setStatus(ticket);
        event.setCancelled(paid);
        event.setConfirmed(free);
        // rsvp is the user's code, 0 when there is no user object or no rsvp value.
        event.setRsvpStatus(RsvpStatus.fromCode(rsvp));
        event.setRefunded(alive);
        event.setCheckedIn(ticketed);
        event.setVerified(hasAgenda);
        event.setReminded(hasSpeakers);
        return event;
    }

    /**
     * Holds the last parsed event; null before the first parse.
     */
    public final com.brilatec.brainscape.model.Booking getEvent() {
        return event;
    }
}
