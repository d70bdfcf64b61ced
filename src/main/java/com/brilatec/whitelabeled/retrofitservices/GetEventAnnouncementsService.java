/*
 * Fetches an event's announcements and turns the "statuses" array in the response data into
 * EventPostItem entries, kept in server order. execute sends the request through
 * GetEventsInterface with the inherited callback, and getResponseObject wraps the reply as a
 * JSONResponse for parseResponse to read. getEventTimeline returns the list, or null before
 * parseResponse has run.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.EventPostItem;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventsInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAnnouncementsService extends AbstractService {

    private String eventId;

    private ArrayList<EventPostItem> timeline;

    public GetEventAnnouncementsService(Context applicationContext, String eventId) {
        super(applicationContext);
        this.eventId=eventId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse=new JSONResponse(response);
    }

    public void execute(){

        GetEventsInterface announcall = ServiceGenerator.createService(GetEventsInterface.class, this.context);
        announcall.getEventAnnouncements(eventId,callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // "statuses" is required and throws JSONException when missing; an empty array gives an
        // empty list, not null.
        JSONArray statusArray=jsonResponse.getData().getJSONArray("statuses");
        timeline=new ArrayList<>();
        for (int i=0, len=statusArray.length(); i<len; i++)
        {
            JSONObject status = statusArray.getJSONObject(i);
            String statusId = status.getString("id");
            String feedText = status.getString("text");
            String time = status.getString("createdAt");
            // Each status must carry an image object, but its "small" and "large" URLs fall back
            // to empty strings when absent.
            JSONObject iamge=status.getJSONObject("image");
            String imageSmallUrl = iamge.optString("small");
            // Turns every escaped backslash-slash pair into a plain slash, so a value "a\/b"
            // becomes "a/b".
            imageSmallUrl = imageSmallUrl.replace("\\/", "/");
            String imageLargeUrl = iamge.optString("large");
            imageLargeUrl = imageLargeUrl.replace("\\/", "/");

            JSONObject userObject = status.getJSONObject("user");
            User user = JSONParser.parseUser(userObject);
            // Built without a post type, unlike session comments, which pass one parsed from the
            // "type" field.
            EventPostItem item=new EventPostItem(statusId,user,feedText,time);
            item.setImageLarge(imageLargeUrl);
            item.setImageSmall(imageSmallUrl);
            if(item!=null)
            {
                timeline.add(item);
            }

        }
    }

    public ArrayList<EventPostItem> getEventTimeline(){
        return timeline;
    }
}
