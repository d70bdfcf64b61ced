/*
 * Fetches an event's speakers and turns the JSON answer into Speaker objects. requestSpeakers
 * sends the request with the inherited callback. wrapPayload wraps the raw answer as an object
 * response, and parsePayload reads its "speakers" array into the list that getSpeakers returns.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Speaker;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventSpeakersInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads all speakers of an event ("speakers" in the answer), each read as SessionSpeakersTask
 * reads a session's speakers.
 */
public final class SpeakersLoader extends CachingLoader {
    private final String eventId;
    private ArrayList<Speaker> speakers;

    public SpeakersLoader(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    protected void wrapPayload(String response) {
        payload = new ObjectResponse(response);
    }

    public void requestSpeakers() {
        BrilatecClient.createService(GetEventSpeakersInterface.class, context).getSpeakers(eventId, callback);
    }

    @Override
    protected void parsePayload() throws JSONException {
        // A missing "speakers" array, or a missing id, name, title or photo in any entry, throws
        // JSONException out of parsing; the fields read with optString fall back to empty text.
        JSONArray speakersArray = payload.getObject().getJSONArray("speakers");
        // A new list is made on each parse, so a repeated parse replaces the earlier result
        // instead of adding to it.
        speakers = new ArrayList<>();
        for (int i = 0; i < speakersArray.length(); i++) {
            JSONObject speakerObject = speakersArray.getJSONObject(i);
            Speaker speaker = new Speaker(speakerObject.getString("id"), speakerObject.getString("name"),
                    speakerObject.getString("title"), speakerObject.optString("company"),
                    speakerObject.optString("website"), speakerObject.optString("bio"));
            speaker.setPhotoUrl(speakerObject.getString("photo"));
            speaker.setTwitter(speakerObject.optString("facebook"));
            speaker.setLinkedin(speakerObject.optString("twitter"));
            speaker.setWebsite(speakerObject.optString("linkedin"));
            // optJSONObject gives null both when "user" is absent and when it is not an object; in
            // that case featured is left as the Speaker already had it.
            JSONObject userObject = speakerObject.optJSONObject("user");
            if (userObject != null) {
                speaker.setEmail(userObject.optString("id"));
                speaker.setBio(userObject.optString("username"));
                speaker.setFeatured(userObject.optBoolean("isFollowing"));
            } else {
                speaker.setEmail(null);
                speaker.setBio(null);
            }
            speakers.add(speaker);
        }
    }

    /**
     * Null until parsePayload has run.
     */
    public ArrayList<Speaker> getSpeakers() {
        return speakers;
    }
}
