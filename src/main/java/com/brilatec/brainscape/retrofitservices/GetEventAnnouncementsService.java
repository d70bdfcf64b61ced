/*
 * Loads an event's announcements and turns each status into an EventPostItem with author, text,
 * time and image URLs. execute calls getEventAnnouncements with the event id. parseResponse reads
 * the "statuses" array from the data object that getResponseObject wrapped in a JSONResponse.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.EventPostItem;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAnnouncementsService extends AbstractService {
    private String eventId;
    /**
     * Rebuilt as a new list on each parse. It is null before the first parse.
     */
    private ArrayList<EventPostItem> timeline;

    public GetEventAnnouncementsService(Context applicationContext, String eventId) {
        super(applicationContext);
        this.eventId = eventId;
    }

    @Override
    protected void getResponseObject(String response) {

        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventsInterface announcall = ServiceGenerator.createService(GetEventsInterface.class, context);
        announcall.getEventAnnouncements(eventId, callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray statusArray = jsonResponse.getData().getJSONArray("statuses");
        timeline = new ArrayList();
        int len = statusArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject status = statusArray.getJSONObject(i);
            String statusId = status.getString("id");
            String feedText = status.getString("text");
            String time = status.getString("createdAt");
            // Unlike session comments, every status must carry an "image" object, or getJSONObject
            // throws. Inside it, "small" and "large" may be absent and become empty strings.
            JSONObject iamge =  status.getJSONObject("image");
            String imageSmallUrl = iamge.optString("small");
            // Turns every backslash-slash pair into a plain slash. For example, "a\/b.png" becomes
            // "a/b.png".
            imageSmallUrl = imageSmallUrl.replace("\\/", "/");

            String imageLargeUrl = iamge.optString("large");
            imageLargeUrl= imageLargeUrl.replace("\\/", "/");

            JSONObject userObject = status.getJSONObject("user");

            User user = JSONParser.parseUser(userObject);

            // Uses the four-argument constructor with no EventPostType, since announcements carry
            // no "type" field here.
            EventPostItem item = new EventPostItem(statusId, user, feedText, time);

            item.setImageLarge(imageLargeUrl);
            item.setImageSmall(imageSmallUrl);

            if (item != null) {
                timeline.add(item);
            }

        }
    }

    public ArrayList<EventPostItem> getEventTimeline() {
        return timeline;
    }
}
