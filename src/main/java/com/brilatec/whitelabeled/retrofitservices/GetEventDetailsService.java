/*
 * Fetches one event's details and builds an EventDetails around an EventBasic. setFeatured must be
 * called before execute, because execute picks the request path "featured" or "get" from that
 * flag. parseResponse reads the "event" object of the response data: fields read with get* throw
 * JSONException when absent and abort the parse, while fields read with opt* fall back to empty
 * strings, zero or false. Dates go through ServerDateFormat, and the signed-in user's rsvp and
 * first ticket come from an optional "user" object. getEvent returns null until a parse succeeds.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventDetails;
import com.brilatec.whitelabeled.data.LatLonPoint;
import com.brilatec.whitelabeled.data.RSVP;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventDetailsInterface;
import com.brilatec.whitelabeled.util.ServerDateFormat;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventDetailsService extends AbstractService {

    private String eventId;
    /**
     * Set only inside execute, from the featured flag.
     */
    String  path;

    private EventDetails event;
    private boolean featured=false;

    /**
     * Has an effect only before execute, since the path is chosen when the request is sent.
     */
    public void setFeatured(boolean featured) {
        this.featured = featured;
    }

    public GetEventDetailsService(Context applicationContext, String eventId) {
        super(applicationContext);
        this.eventId = eventId;

    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetEventDetailsInterface getActivities = ServiceGenerator.createService(GetEventDetailsInterface.class, this.context);
        if(featured){
            path="featured";
        }else{
            path="get";
        }
        getActivities.getEventDetails(path,eventId,callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData=jsonResponse.getData();
        JSONObject eventObject = responseData.getJSONObject("event");

        // id, name, startDate, endDate, coverImageThumb and coverImage are required; image is
        // optional and becomes an empty string.
        String id=eventObject.getString("id");
        String name=eventObject.getString("name");
        String start=eventObject.getString("startDate");
        String end=eventObject.getString("endDate");
        String imageUrl = eventObject.optString("image");
        // Replaces escaped backslash-slash pairs with plain slashes, so "a\/b" becomes "a/b"; the
        // same is done for both cover URLs.
        imageUrl = imageUrl.replace("\\/", "/");
        String coverImageThumb=eventObject.getString("coverImageThumb");
        coverImageThumb = coverImageThumb.replace("\\/", "/");
        String coverimageUrl=eventObject.getString("coverImage");
        coverimageUrl = coverimageUrl.replace("\\/", "/");

        // A date the formatter cannot read throws ParseException and no event is built.
        ServerDateFormat formatter = new ServerDateFormat();
        Date startDate = formatter.parse(start);
        Date endDate = formatter.parse(end);

        String videoUrl = eventObject.optString("video");
        Log.i("videoUrl",videoUrl+"call");
        EventBasic eventBasic = new EventBasic(id, name, startDate, endDate);
        eventBasic.setImageUrl(imageUrl);
        eventBasic.setCoverimageUrl(coverimageUrl);
        eventBasic.setCoverImageThumbUrl(coverImageThumb);
        eventBasic.setVideoUrl(videoUrl);
        JSONObject locationObject = eventObject.optJSONObject("location");

        // Without a location object the address is an empty string and no coordinate is set.
        String location = locationObject != null ? locationObject.optString("address") : "";
        eventBasic.setLocation(location);

        // optInt returns 0 when the count is missing.
        int rsvpNum=eventObject.optInt("rsvp");
        eventBasic.setRsvpAttending(rsvpNum);

        int exhibitorsNum=eventObject.optInt("exhibitorsCount");
        eventBasic.setExhibitorsCount(exhibitorsNum);

        if(locationObject != null) {
            // optDouble gives NaN for a missing or non-numeric value, so the point is set only
            // when both parse; lat 12.5 with no "long" leaves the coordinate unset.
            double lat = locationObject.optDouble("lat");
            double lon = locationObject.optDouble("long");
            if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                LatLonPoint geoPoint = new LatLonPoint(lat, lon);
                eventBasic.setLocationCoordinate(geoPoint);
            }
        }

        String website = eventObject.optString("website");
        String facebook = eventObject.optString("facebook");
        String twitter = eventObject.optString("twitter");
        String hashtag = eventObject.optString("hashtag");
        String info = eventObject.optString("info");
        JSONObject userObject=eventObject.optJSONObject("user");

        // Without a user object the rsvp value is 0 and there are no tickets.
        int userRsvp=userObject != null ? userObject.optInt("rsvp") : 0;
        JSONArray userTicketes=userObject != null ? userObject.optJSONArray("tickets") : null;
        int ticketStatus=0;
        String orderId="";
        String ticketId="";
        boolean isFree=false;
        boolean isPaid=false;
        // Only the first ticket is read, and its "status" is required. With tickets [{"status":2}]
        // this gives status 2, empty ticket and order ids, isFree true and isPaid false; with no
        // tickets, isFree stays false.
        if(userTicketes != null && userTicketes.length() > 0) {
            ticketStatus = userTicketes.getJSONObject(0).getInt("status");
            ticketId=userTicketes.getJSONObject(0).optString("ticket");
            orderId=userTicketes.getJSONObject(0).optString("order");
            isFree=userTicketes.getJSONObject(0).optBoolean("isFree",true);
            isPaid=userTicketes.getJSONObject(0).optBoolean("isPaid",false);
        }
        // These five flags are required, while hasSponsors and hasExhibitors default to false.
        boolean alive=eventObject.getBoolean("isAlive");
        boolean isTicketed=eventObject.getBoolean("isTicketed");
        boolean isEnded=eventObject.getBoolean("isEnded");
        boolean hasAgenda=eventObject.getBoolean("hasAgenda");
        boolean hasSpeakers=eventObject.getBoolean("hasSpeakers");
        boolean hasSponsors=eventObject.optBoolean("hasSponsors");
        boolean hasExhibitors=eventObject.optBoolean("hasExhibitors");


        // The event is built only after every field has been read, so a parse that throws earlier
        // leaves the previous value of event unchanged.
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
        event.setRsvp(RSVP.fromVal(userRsvp));
        event.setAlive(alive);
        event.setTicketed(isTicketed);
        event.setHasAgenda(hasAgenda);
        event.setHasSpeakers(hasSpeakers);

    }

    public EventDetails getEvent() {
        return event;
    }
}
