/*
 * Fetches an event's announcements and turns each one into a Post with an author and two image
 * sizes. requestAnnouncements sends the event id with the inherited callback. The response is
 * wrapped as an ObjectResponse, and parseResponse reads its statuses array, replacing
 * announcements with a fresh list on every parse.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.support.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class EventAnnouncementsTask extends CacheableRequest {
    private ArrayList<Post> announcements;
    private String eventId;

    public EventAnnouncementsTask(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    protected void createParser(String response) {
        parser = new ObjectResponse(response);
    }

    public void requestAnnouncements() {
        GetEventsInterface announcementsApi = MainApiFactory.createService(GetEventsInterface.class, context);
        announcementsApi.getEventAnnouncements(eventId, callback);
    }

    @Override
    protected void parseResponse() throws JSONException {
        // A response without a statuses array throws JSONException here, before the list is
        // created, so any earlier list stays in place.
        JSONArray jsonArray = parser.getObject().getJSONArray("statuses");
        announcements = new ArrayList<>();
        for (int i = 0; i <jsonArray.length(); ++i) {
            JSONObject o = jsonArray.getJSONObject(i);
            String id = o.getString("id");
            String text = o.getString("text");
            String createdAt = o.getString("createdAt");
            // image is required for every item, so one status without it aborts the whole parse. A
            // missing small or large key gives an empty URL, and replace turns escaped slashes
            // such as a\/b into a/b.
            JSONObject image = o.getJSONObject("image");
            String smallUrl = image.optString("small").replace("\\/", "/");
            String largeUrl = image.optString("large").replace("\\/", "/");
            User user = JsonParser.parseUser(o.getJSONObject("user"));
            Post post = new Post(id, user, text, createdAt);
            post.setImageUrl(largeUrl);
            post.setSmallImageUrl(smallUrl);
            announcements.add(post);
        }
    }

    public ArrayList<Post> getAnnouncements() {
        return announcements;
    }
}
