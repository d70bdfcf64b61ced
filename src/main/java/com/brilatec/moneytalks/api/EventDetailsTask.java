/*
 * Fetches an event's full details and assembles an Event wrapped in an EventInfo. The EventInfo
 * holds links, feature flags, the user's RSVP and ticket state. requestDetails picks the request
 * type from featuredOnly and sends it with the event id. parseResponse reads the nested event
 * object from the ObjectResponse. A required key read with getString, getBoolean or getInt throws
 * JSONException when absent, and details stays unset.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.AttendanceStatus;
import com.brilatec.moneytalks.model.Event;
import com.brilatec.moneytalks.model.EventInfo;
import com.brilatec.moneytalks.model.GeoLocation;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventDetailsInterface;
import com.brilatec.moneytalks.util.ServerDateFormat;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class EventDetailsTask extends CacheableRequest {
    private EventInfo details;
    private String eventId;
    String requestType;
    private boolean featuredOnly = false;

    public EventDetailsTask(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    protected void createParser(String response) {
        parser = new ObjectResponse(response);
    }

    public void requestDetails() {
        GetEventDetailsInterface detailsApi = MainApiFactory.createService(GetEventDetailsInterface.class, context);
        if (featuredOnly)
            requestType = "featured";
        else requestType = "get";
        detailsApi.getEventDetails(requestType, eventId, callback);
    }

    @Override
    protected void parseResponse() throws ParseException, JSONException {
        JSONObject obj = parser.getObject();
        // All fields below come from the nested event object. The local eventId shadows the field
        // and holds the id from the response.
        obj = obj.getJSONObject("event");
        String eventId = obj.getString("id");
        String name = obj.getString("name");
        String startDate = obj.getString("startDate");
        String endDate = obj.getString("endDate");
        // image is optional and becomes an empty string when absent, while both cover images are
        // required. replace turns escaped slashes like a\/b into a/b.
        String image = obj.optString("image").replace("\\/","/");
        String coverImageThumb = obj.getString("coverImageThumb").replace("\\/", "/");
        String coverImage = obj.getString("coverImage").replace("\\/","/");
        // Both dates go through ServerDateFormat, and parseResponse declares ParseException for
        // these parse calls.
        ServerDateFormat formatter = new ServerDateFormat();
        Date start = formatter.parse(startDate);
        Date end = formatter.parse(endDate);
        String video = obj.optString("video");
        Event event = new Event(eventId, name, start, end);
        event.setImageUrl(image);
        event.setCoverImage(coverImage);
        event.setCoverImageThumb(coverImageThumb);
        event.setVideo(video);


        String website, address;
        int rsvp;
        JSONObject location = obj.optJSONObject("location");
        // Without a location object, the address is an empty string and no GeoLocation is set.
        address = location != null ? location.optString("address") : "";
        event.setAddress(address);
        event.setRsvp(obj.optInt("rsvp"));
        event.setExhibitorsCount(obj.optInt("exhibitorsCount"));

        if (location != null) {
            // optDouble gives NaN for a missing or non-numeric value. A location with only lat, or
            // with neither coordinate, therefore leaves the event's location unset.
            double latitude = location.optDouble("lat");

            double longitude = location.optDouble("long");
            if (!Double.isNaN(latitude) && !Double.isNaN(longitude)) {
                GeoLocation loc = new GeoLocation(latitude, longitude);
                event.setLocation(loc);

            }
        }
        website = obj.optString("website");
        String facebook = obj.optString("facebook");
        String twitter = obj.optString("twitter");
        String hashtag = obj.optString("hashtag");
        String info = obj.optString("info");

        JSONObject user = obj.optJSONObject("user");
        // rsvp falls back to 0 and tickets to null when the response has no user object.
        rsvp = user != null ? user.optInt("rsvp") : 0;
        JSONArray tickets =  user != null ? user.optJSONArray("tickets") : null;
        int ticketStatus = 0;
        String order = "";
        String ticketNo = "";
        boolean paid = false;
        boolean free = false;
        // Only the first ticket is read. With no ticket, the status is 0, order and ticket number
        // are empty, and free and paid are both false. For a ticket that lacks isFree, free
        // defaults to true.
        if (tickets != null && tickets.length() > 0) {


            JSONObject ticketObj = tickets.getJSONObject(0);
            ticketStatus = ticketObj.getInt("status");
            ticketNo = ticketObj.optString("ticket");
            order = ticketObj.optString("order");
            free = ticketObj.optBoolean("isFree", true);
            paid = ticketObj.optBoolean("isPaid", false);

        }
        // isAlive, isTicketed, isEnded, hasAgenda and hasSpeakers are required booleans.
        // hasSponsors and hasExhibitors fall back to false.
        boolean alive = obj.getBoolean("isAlive");
        boolean ticketed = obj.getBoolean("isTicketed");

        boolean isEnded = obj.getBoolean("isEnded");

        boolean hasAgenda = obj.getBoolean("hasAgenda");
        boolean hasSpeakers = obj.getBoolean("hasSpeakers");
        boolean hasSponsors = obj.optBoolean("hasSponsors");
        boolean  hasExhibitors = obj.optBoolean("hasExhibitors");


        details = new EventInfo(event);
        details.setEnded(isEnded);
        details.setWebsite(website);
        details.setFacebook(facebook);
        details.setTwitter(twitter);
        details.setHashtag(hashtag);
        details.setInfo(info);
        details.setStatus(ticketStatus);
        details.setOrder(order);
        details.setHasSponsors(hasSponsors);
        details.setHasExhibitors(hasExhibitors);
        details.setTicket(ticketNo);
        details.setPaid(paid);
        details.setFree(free);

        // The user's rsvp code, 0 when there is no user object, goes through
        // AttendanceStatus.fromCode. This setStatus takes an AttendanceStatus, while the earlier
        // call passes the int ticket status.
        details.setStatus(AttendanceStatus.fromCode(rsvp));
        details.setAlive(alive);
        details.setTicketed(ticketed);
        details.setHasAgenda(hasAgenda);
        details.setHasSpeakers(hasSpeakers);
    }

    public EventInfo getDetails() {
        return details;
    }

}
