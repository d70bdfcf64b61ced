/*
 * Fetches one event's full details and turns the server JSON into an EventDetails object.
 * execute() picks the "featured" or "get" path from the featured flag and sends the request with
 * the inherited callback. getResponseObject wraps the raw text in a JSONResponse kept in the
 * inherited jsonResponse field, and parseResponse reads that field, so parsing can only work after
 * the wrapping step. parseResponse first fills an EventBasic with the core fields, then wraps it
 * in EventDetails and adds links, ticket data and flags. getEvent returns null until a parse has
 * finished.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.EventDetails;
import com.drarevex.brilatec.android.data.LatLonPoint;
import com.drarevex.brilatec.android.data.RSVP;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventDetailsInterface;
import com.drarevex.brilatec.android.util.ServerDateFormat;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventDetailsService  extends AbstractService{

    String path;
    private boolean featured =false;
    private EventDetails event;
    private String eventId;


    /**
     * Must be called before execute(), because execute reads the flag only when it builds the
     * path; changing it later does not affect a request already sent.
     */
    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public GetEventDetailsService(Context _context, String eventId) {
        super(_context);
        this.eventId = eventId;

    }



    @Override
    protected void getResponseObject(String responseText) {
        jsonResponse = new JSONResponse(responseText);
    }

    public void execute() {
        GetEventDetailsInterface getActivities = ServiceGenerator.createService(GetEventDetailsInterface.class,context);
        // The path is chosen on every call, so after setFeatured the same instance can be run
        // again against the other endpoint.
        if(featured)
            path = "featured";
        else
            path = "get";
        getActivities.getEventDetails(path , eventId,callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject data = jsonResponse.getData();
        // Everything is nested under "event". getString and getJSONObject throw JSONException when
        // a key is missing, so id, name, both dates and both cover images are required. image and
        // video fall back to an empty string through optString.
        JSONObject eventObj=data.getJSONObject("event");

        String id = eventObj.getString("id");
        String name = eventObj.getString("name");
        String start = eventObj.getString("startDate");
        String end = eventObj.getString("endDate");
        String imageUrl =eventObj.optString("image");
        // Turns escaped slashes (a backslash followed by a slash) into plain slashes, e.g.
        // "a\/b.png" becomes "a/b.png"; the same is done to both cover image URLs.
        imageUrl = imageUrl.replace("\\/","/");
        String coverImageThumb=eventObj.getString("coverImageThumb");
        coverImageThumb=coverImageThumb.replace("\\/","/");
        String coverimageUrl=eventObj.getString("coverImage");
        coverimageUrl=coverimageUrl.replace("\\/","/");

        ServerDateFormat  serverDateFormatter = new ServerDateFormat();
        // ServerDateFormat.parse throws ParseException on a date string it can't read, which ends
        // the parse before event is assigned.
        Date startDate = serverDateFormatter.parse(start);
        Date endDate = serverDateFormatter.parse(end);

        //for video
        String videoUrl =eventObj.optString("video");
        Log.i("videoUrl", videoUrl + "call");




        EventBasic eventBasic = new EventBasic(id, name, startDate,endDate);
        eventBasic.setImageUrl(imageUrl);
        eventBasic.setCoverimageUrl(coverimageUrl);
        eventBasic.setCoverImageThumbUrl(coverImageThumb);
        eventBasic.setVideoUrl(videoUrl);


        // location is optional: without it the address is an empty string. rsvp and
        // exhibitorsCount default to 0 through optInt.
        JSONObject locationJson = eventObj.optJSONObject("location");

        // parse location data
        String location = locationJson != null ? locationJson.optString("address") : "";
        eventBasic.setLocation(location);
        // parse event RSVP
        int rsvpNum = eventObj.optInt("rsvp");
        eventBasic.setRsvpAttending(rsvpNum);
        //get exhibitors count
        int exhibitorsNum = eventObj.optInt("exhibitorsCount");
        eventBasic.setExhibitorsCount(exhibitorsNum);

        if (locationJson != null) {
            double lat = locationJson.optDouble("lat");
            double lon = locationJson.optDouble("long");

            // optDouble gives NaN for a missing or non-numeric value, so a coordinate is set only
            // when both lat and long are numbers; a location with only "lat" leaves it unset.
            if (!(Double.isNaN(lat) || Double.isNaN(lon))) {
                LatLonPoint geoPoint = new LatLonPoint(lat, lon);
                eventBasic.setLocationCoordinate(geoPoint);
            }
        }

        // parse user data such as rsvpstatus
        String website = eventObj.optString("website");
        String facebook = eventObj.optString("facebook");
        String twitter = eventObj.optString("twitter");
        String hashtag = eventObj.optString("hashtag");
        String info = eventObj.optString("info");

        JSONObject userObj = eventObj.optJSONObject("user");
        // Without a "user" object the user's RSVP value is 0 and no ticket is read.
        int userRsvp = userObj != null ? userObj.optInt("rsvp") : 0;
        JSONArray tickets = userObj != null ? userObj.optJSONArray("tickets") : null;
        int ticketStatus = 0;
        String orderId = "";
        String ticketId = "";
        boolean isFree = false;
        boolean isPaid = false;
        // Only the first ticket in the array is used; any later entries are ignored.
        if (tickets != null && tickets.length() > 0) {

            // status is required on the ticket and getInt throws if it is missing. ticket and
            // order default to empty strings.
            ticketStatus = tickets.getJSONObject(0).getInt("status");
            ticketId = tickets.getJSONObject(0).optString("ticket");
            orderId= tickets.getJSONObject(0).optString("order");
            // When a ticket exists but lacks the key, isFree defaults to true and isPaid to false.
            // With no ticket at all, both keep their initial false.
            isFree = tickets.getJSONObject(0).optBoolean("isFree",true);
            isPaid = tickets.getJSONObject(0).optBoolean("isPaid",false);
        }


        // isAlive, isTicketed, isEnded, hasAgenda and hasSpeakers are required and throw if
        // absent; hasSponsors and hasExhibitors default to false.
        boolean alive = eventObj.getBoolean("isAlive");
        boolean isTicketed=eventObj.getBoolean("isTicketed");
        boolean isEnded = eventObj.getBoolean("isEnded");
        boolean hasAgenda = eventObj.getBoolean("hasAgenda");
        boolean hasSpeakers = eventObj.getBoolean("hasSpeakers");
        boolean hasSponsors = eventObj.optBoolean("hasSponsors");
        boolean hasExhibitors=eventObj.optBoolean("hasExhibitors");

        event = new EventDetails(eventBasic);

        event.setEnded(isEnded);
        event.setWebsite(website);
        event.setFbPage(facebook);
        event.setTwitterAccount(twitter);
        event.setHashtag(hashtag);
        event.setInfo(info);
        event.setTicketStatus(ticketStatus);
        event.setOrderId(orderId);
        event.setHasSponsors(hasSponsors);
        event.setHasExhibitors(hasExhibitors);
        event.setTicketId(ticketId);
        event.setPaid(isPaid);
        event.setFree(isFree);

        // userRsvp is 0 here when the reply had no user object.
        RSVP rsvp = RSVP.fromVal(userRsvp);
        event.setRsvp(rsvp);
        event.setAlive(alive);
        event.setTicketed(isTicketed);
        event.setHasAgenda(hasAgenda);
        event.setHasSpeakers(hasSpeakers);
    }

    public EventDetails getEvent() {
        return event;
    }



}
