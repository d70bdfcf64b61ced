/*
 * Fetches one event's details and turns the response's "event" object into an EventDetails that
 * getEvent returns. execute builds the request interface through ServiceGenerator, picks the
 * "featured" or "get" path from the featured flag, and hands over the callback inherited from
 * AbstractService. parseResponse reads jsonResponse, which getResponseObject fills as a
 * JSONResponse. setFeatured only takes effect if it is called before execute, because the flag is
 * read only while the request is built.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.EventDetails;
import com.brilatec.moneytalks.data.LatLonPoint;
import com.brilatec.moneytalks.model.AttendanceStatus;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventDetailsInterface;
import com.brilatec.moneytalks.util.ServerDateFormat;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;


public class GetEventDetailsService extends AbstractService {
    /**
     * Stays null until parseResponse has finished, so getEvent returns null before a successful
     * parse.
     */
    private EventDetails event;
    String path;
    /**
     * The constructor sets this to false; only execute reads it.
     */
    private boolean featured ;

    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    private String eventId;

    public GetEventDetailsService(Context applicationContext, String eventId) {
        super(applicationContext);
        featured= false;
        this.eventId = eventId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetEventDetailsInterface getActivities = ServiceGenerator.createService(GetEventDetailsInterface.class, context);
        if(featured)
            path="featured";
        else
            path="get";
        getActivities.getEventDetails(path,eventId, callback);


    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        // getJSONObject throws JSONException when "event" is absent, so a response without it
        // fails the whole parse.
        JSONObject responseData = jsonResponse.getData();

        JSONObject eventObject = responseData.getJSONObject("event");

        String id = eventObject.getString("id");
        String name = eventObject.getString("name");

        String start = eventObject.getString("startDate");
        String end = eventObject.getString("endDate");

        // optString yields "" for a missing image, while the two cover fields below use getString
        // and throw when absent. The replace turns escaped slashes into plain ones, so
        // "img\/a.png" becomes "img/a.png".
        String imageUrl = eventObject.optString("image");
        imageUrl = imageUrl.replace("\\/", "/");

        String coverImageThumb =eventObject.getString("coverImageThumb");
        coverImageThumb= coverImageThumb.replace("\\/","/");

        String coverimageUrl =eventObject.getString("coverImage");
        coverimageUrl = coverimageUrl.replace("\\/", "/");

        ServerDateFormat formatter = new ServerDateFormat();

        // A date string that ServerDateFormat cannot read raises ParseException, which propagates
        // out of parseResponse before any EventDetails is built.
        Date startDate = formatter.parse(start);
        Date endDate = formatter.parse(end);
        String videoUrl =eventObject.optString("video");
        Log.i("videoUrl",videoUrl+"call");

        EventBasic eventBasic = new EventBasic(id, name, startDate, endDate);
        eventBasic.setImageUrl(imageUrl);
        eventBasic.setCoverimageUrl(coverimageUrl);
        eventBasic.setCoverImageThumbUrl(coverImageThumb);
        eventBasic.setVideoUrl(videoUrl);
        JSONObject locationObject= eventObject.optJSONObject("location");
        // With no location object the address becomes "", and coordinates are not set further
        // down.
        String location = locationObject != null ? locationObject.optString("address") : "";
        eventBasic.setLocation(location);

        // optInt gives 0 when "rsvp" or "exhibitorsCount" is missing or not numeric.
        int rsvpNum =eventObject.optInt("rsvp");
        eventBasic.setRsvpAttending(rsvpNum);

        int exhibitorsNum =eventObject.optInt("exhibitorsCount");
        eventBasic.setExhibitorsCount(exhibitorsNum);

        if (locationObject != null) {
            double lat = locationObject.optDouble("lat");
            double lon = locationObject.optDouble("long");
            // optDouble returns NaN for a missing or non-numeric value, so a coordinate is set
            // only when both "lat" and "long" are numbers; an address without "long" keeps no
            // coordinate.
            if(!Double.isNaN(lat) && !Double.isNaN(lon)) {
                LatLonPoint geoPoint = new LatLonPoint(lat, lon);
                eventBasic.setLocationCoordinate(geoPoint);
            }
        }
        String website =eventObject.optString("website");
        String facebook =eventObject.optString("facebook");
        String twitter =eventObject.optString("twitter");
        String hashtag =eventObject.optString("hashtag");
        String info =eventObject.optString("info");
        JSONObject userObject =eventObject.optJSONObject("user");
        // Without a "user" object the RSVP code falls back to 0 and there are no tickets to read.
        int userRsvp = userObject != null ? userObject.optInt("rsvp") : 0;
        JSONArray userTicketes = userObject != null ? userObject.optJSONArray("tickets") : null;
        int ticketStatus=0;

        String orderId="";
        String ticketId="";
        boolean isFree=false;
        boolean isPaid=false;


        // Only the first ticket is read. With no ticket the defaults remain: status 0, empty order
        // and ticket ids, and isFree and isPaid both false. Inside a ticket, "status" is required,
        // a missing "isFree" counts as true and a missing "isPaid" counts as false.
        if (userTicketes != null && userTicketes.length() > 0)
        {
             ticketStatus =userTicketes.getJSONObject(0).getInt("status");
             ticketId =userTicketes.getJSONObject(0).optString("ticket");
            orderId =userTicketes.getJSONObject(0).optString("order");
             isFree =userTicketes.getJSONObject(0).optBoolean("isFree",true);
             isPaid =userTicketes.getJSONObject(0).optBoolean("isPaid",false);


        }

        // The first five flags are required and throw when absent; hasSponsors and hasExhibitors
        // default to false.
        boolean alive = eventObject.getBoolean("isAlive");
        boolean isTicketed = eventObject.getBoolean("isTicketed");
        boolean isEnded = eventObject.getBoolean("isEnded");
        boolean hasAgenda =eventObject.getBoolean("hasAgenda");
        boolean hasSpeakers =eventObject.getBoolean("hasSpeakers");
        boolean hasSponsors =eventObject.optBoolean("hasSponsors");
        boolean hasExhibitors =eventObject.optBoolean("hasExhibitors");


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

        // fromCode maps the numeric RSVP code, which is 0 when the response has no user object.
        event.setRsvp(AttendanceStatus.fromCode(userRsvp));
        event.setAlive(alive);
        event.setTicketed(isTicketed);
        event.setHasAgenda(hasAgenda);
        event.setHasSpeakers(hasSpeakers);

    }

    public EventDetails getEvent() {
        return event;
    }


}
