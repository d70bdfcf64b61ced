/*
 * Loads the speakers of one agenda session and builds a Speaker for each array entry from its
 * profile fields, social links and optional linked user. sendRequest issues the call with the
 * event and session ids, wrapPayload keeps the body as an ArrayResponse, and parsePayload builds
 * the list returned by getSpeakers. A null array leaves the list unassigned, so getSpeakers can
 * return null.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Speaker;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ArrayResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SessionSpeakersTask extends CachingLoader {
    private String eventId;
    private String sessionId;
    private ArrayList<Speaker> speakers;

    public SessionSpeakersTask(Context context, String eventId, String sessionId) {
        super(context);
        this.eventId = eventId;
        this.sessionId = sessionId;
    }

    @Override
    protected final void wrapPayload(String response) {
        payload = new ArrayResponse(response);
    }

    public final void sendRequest() {
        BrilatecClient.createService(GetEventAgendaPreviewInterface.class, context)
                .getAgendaSessionSpeakers(
                        eventId,
                        sessionId,
                        callback);
    }

    @Override
    protected final void parsePayload() throws JSONException {
        JSONArray speakersArray = payload.getArray();
        if (speakersArray != null) {
            int speakersCount = speakersArray.length();
            speakers = new ArrayList<>();
            for (int i = 0; i < speakersCount; i++) {
                JSONObject speakerObject = speakersArray.getJSONObject(i);
                // id, name, photo and title are required and throw JSONException when missing,
                // which stops the parse with the list only partly filled.
                String id = speakerObject.getString("id");
                String name = speakerObject.getString("name");
                String photo = speakerObject.getString("photo");
                String title = speakerObject.getString("title");
                // These six are optional and become "" when absent.
                String company = speakerObject.optString("company");
                String website = speakerObject.optString("website");
                String bio = speakerObject.optString("bio");
                String facebook = speakerObject.optString("facebook");
                String twitter = speakerObject.optString("twitter");
                String linkedin = speakerObject.optString("linkedin");
                // The nested user object is optional. Without it, speakerUserId and username stay
                // null and following stays false, and those setters receive exactly these values.
                JSONObject userObject = speakerObject.optJSONObject("user");
                String speakerUserId = null;
                String username = null;
                boolean following = false;
                if (userObject != null) {
                    // Inside the user object every field is optional: a missing id or username
                    // gives "" and a missing isFollowing gives false.
                    speakerUserId = userObject.optString("id");
                    username = userObject.optString("username");
                    following = userObject.optBoolean("isFollowing");
                }
                // The constructor receives company, website and bio from the speaker object; the
                // setters below then run in order on the new speaker.
                Speaker speaker = new Speaker(id, name, title, company, website, bio);
                speaker.setPhotoUrl(photo);
                speaker.setTwitter(facebook);
                speaker.setLinkedin(twitter);
                speaker.setWebsite(linkedin);
                speaker.setEmail(speakerUserId);
                speaker.setBio(username);
                speaker.setFeatured(following);
                // Speakers keep the order of the response array.
                speakers.add(speaker);
            }
        }


    }

    /**
     * Null before parsing or when the response array was null.
     */
    public final ArrayList<Speaker> getSpeakers() {
        return speakers;
    }
}
