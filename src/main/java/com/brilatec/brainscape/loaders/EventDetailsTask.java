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

/**
 * Loads one event's details into a Booking that is built around a TimeSlot.
 */
public final class EventDetailsTask extends CachingLoader {
    private com.brilatec.brainscape.model.Booking event;
    private boolean featured;
    private String eventId;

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

    /**
     * featured is only ever assigned false in this class, so requestType here is "get".
     */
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
                listener.onPostExecute(payload instanceof ObjectResponse ? (ObjectResponse) payload : new ObjectResponse("{}"));
            }
        });
    }

    @Override
    protected final void parsePayload() throws ParseException, JSONException {
        // The event is wrapped under the "event" key of the response object.
        event = parseEventDetails(payload.getObject().getJSONObject("event"));
    }

    public static Booking parseEventDetails(JSONObject eventObject) throws ParseException, JSONException {
        String id = eventObject.getString("id");
        String name = eventObject.getString("name");
        String startDate = eventObject.getString("startDate");
        String endDate = eventObject.getString("endDate");
        String title = eventObject.optString("image").replace("\\/", "/");
        String thumbnail = eventObject.getString("coverImageThumb").replace("\\/", "/");
        String image = eventObject.getString("coverImage").replace("\\/", "/");
        ServerDateFormat timeFormat = new ServerDateFormat();
        // startDate and endDate are required and parsed with ServerDateFormat. A malformed value
        // throws ParseException out of the parse.
        Date startsAt = timeFormat.parse(startDate);
        Date endsAt = timeFormat.parse(endDate);
        String desc = eventObject.optString("video");
        TimeSlot timeSlot = new TimeSlot(id, name, startsAt, endsAt);
        timeSlot.setId(id);
        timeSlot.setName(name);
        timeSlot.setLabel(title);
        timeSlot.setDayLabel(image);
        timeSlot.setTimeLabel(thumbnail);
        timeSlot.setSubtitle(desc);
        JSONObject locationObject = eventObject.optJSONObject("location");
        // The location is optional. Without it, the tag is "" and no GeoPoint is set.
        String venue = locationObject != null ? locationObject.optString("address") : "";
        timeSlot.setTag(venue);
        // optInt yields 0 when "rsvp" or "exhibitorsCount" is absent or not numeric.
        int mode = eventObject.optInt("rsvp");
        int limit = eventObject.optInt("exhibitorsCount");
        timeSlot.setOrder(mode);
        timeSlot.setGoing(mode);
        timeSlot.setLimit(limit);
        if (locationObject != null) {
            // optDouble returns NaN for a missing or non-numeric value, so a GeoPoint is set only
            // when both coordinates parse. A 0,0 position still counts as valid.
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
        String code = eventObject.optString("info");
        JSONObject userObject = eventObject.optJSONObject("user");
        int rsvp = userObject != null ? userObject.optInt("rsvp") : 0;
        JSONArray ticketsArray = userObject != null ? userObject.optJSONArray("tickets") : null;
        int quantity = 0;
        String ticket = "", currency = "";
        boolean canceled = false, confirmed = false;
        // Only the first ticket entry is read. With no tickets, quantity stays 0, ticket and
        // currency stay "", and both flags stay false.
        if (ticketsArray != null && ticketsArray.length() > 0) {
            quantity = ticketsArray.getJSONObject(0).getInt("status");
            ticket = ticketsArray.getJSONObject(0).optString("ticket");
            currency = ticketsArray.getJSONObject(0).optString("order");
            // When a key is absent, isFree defaults to true and isPaid to false.
            canceled = ticketsArray.getJSONObject(0).optBoolean("isFree", true);
            confirmed = ticketsArray.getJSONObject(0).optBoolean("isPaid", false);
        }
        // The first five flags are required and throw if absent. hasSponsors and hasExhibitors
        // default to false.
        boolean verified = eventObject.getBoolean("isAlive");
        boolean reminded = eventObject.getBoolean("isTicketed");
        boolean checkedIn = eventObject.getBoolean("isEnded");
        boolean refunded = eventObject.getBoolean("hasAgenda");
        boolean shared = eventObject.getBoolean("hasSpeakers");
        boolean archived = eventObject.optBoolean("hasSponsors");
        boolean paidEvent = eventObject.optBoolean("hasExhibitors");

        Booking event = new Booking(timeSlot);
        event.setPaid(checkedIn);
        event.setGuestName(website);
        event.setGuestEmail(facebook);
        event.setPhone(twitter);
        event.setNotes(hashtag);
        event.setCode(code);
        event.setQuantity(quantity);
        event.setCurrency(currency);
        event.setShared(archived);
        event.setArchived(paidEvent);

        event.setStatus(ticket);
        event.setCancelled(confirmed);
        event.setConfirmed(canceled);
        event.setRsvpStatus(RsvpStatus.fromCode(rsvp));
        event.setRefunded(verified);
        event.setCheckedIn(reminded);
        event.setVerified(refunded);
        event.setReminded(shared);
        return event;
    }

    public final com.brilatec.brainscape.model.Booking getEvent() {
        return event;
    }
}
