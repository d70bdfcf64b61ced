/*
 * Loads an event's announcements and maps each entry of the response's "statuses" array to a Post
 * carrying its author, text, creation time and image links. sendRequest issues the call,
 * wrapPayload keeps the body as an ObjectResponse, and parsePayload builds the list returned by
 * getAnnouncements, which is null before parsing.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.JsonMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventAnnouncementsTask extends CachingLoader {
    private String eventId;
    private ArrayList<Post> announcements;

    public EventAnnouncementsTask(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    protected final void wrapPayload(String response) {
        payload = new ObjectResponse(response);
    }

    public final void sendRequest() {
        BrilatecClient.createService(GetEventsInterface.class, context)
                .getEventAnnouncements(
                        eventId,
                        callback);
    }

    @Override
    protected final void parsePayload() throws JSONException {
        JSONObject object = payload.getObject();
        JSONArray announcementsArray = object.getJSONArray("statuses");
        announcements = new ArrayList<>();
        int length = announcementsArray.length();
        for (int i = 0; i < length; i++) {
            // id, text, createdAt, image and user are all required; a missing one throws
            // JSONException and ends the parse.
            JSONObject statusObject = announcementsArray.getJSONObject(i);
            String id = statusObject.getString("id");
            String text = statusObject.getString("text");
            String date = statusObject.getString("createdAt");
            JSONObject imageObject = statusObject.getJSONObject("image");
            // optString gives "" for an absent size, and replace turns each backslash-slash pair
            // into a plain slash, so "a\/b.jpg" becomes "a/b.jpg".
            String preview = imageObject.optString("small").replace("\\/", "/");
            String photo = imageObject.optString("large").replace("\\/", "/");
            Avatar avatar = JsonMapper.parseUser(statusObject.getJSONObject("user"));
            Post post = new Post(id, avatar, text, date);
            // The large image goes to the subtitle and the small preview to the summary.
            post.setSubtitle(photo);
            post.setSummary(preview);
            announcements.add(post);
        }
    }

    public final ArrayList<Post> getAnnouncements() {
        return announcements;
    }
}
