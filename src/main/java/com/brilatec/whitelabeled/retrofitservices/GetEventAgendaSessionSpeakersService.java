/*
 * Fetches the speakers of one agenda session and builds a Speaker for each entry. execute sends
 * the event and session ids with the inherited callback, and getResponseObject wraps the reply as
 * a JSONArrayResponse. parseResponse reads its array, copies each entry's profile fields and
 * optional linked user into a Speaker, and stores the list that getSessionSpeakers returns; that
 * list stays null before parsing or when no array arrives.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.Speaker;
import com.brilatec.whitelabeled.io.JSONArrayResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaSessionSpeakersService extends AbstractService {

    private String eventId;
    private String sessionId;

    private ArrayList<Speaker> speakers;

    public GetEventAgendaSessionSpeakersService(Context applicationContext, String eventId, String sessionId) {
        super(applicationContext);
        this.eventId = eventId;
        this.sessionId = sessionId;

    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {

        GetEventAgendaPreviewInterface sessioncall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, this.context);
        sessioncall.getAgendaSessionSpeakers(eventId, sessionId, callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray speakersArray = jsonResponse.getArrayData();
        // A null array leaves speakers null, while an empty array gives an empty list.
        if (speakersArray != null) {
            int speakersArrayLen = speakersArray.length();
            speakers = new ArrayList<>();
            for (int i = 0; i < speakersArrayLen; i++) {
                JSONObject sessionObject = speakersArray.getJSONObject(i);
                // id, name, photo and title are required, so one missing throws JSONException and
                // ends the whole parse; the remaining profile fields use optString and become
                // empty strings when absent.
                String id = sessionObject.getString("id");
                String name = sessionObject.getString("name");
                String photo = sessionObject.getString("photo");
                String title = sessionObject.getString("title");
                String company = sessionObject.optString("company");
                String website = sessionObject.optString("website");
                String bio = sessionObject.optString("bio");
                String facebook = sessionObject.optString("facebook");
                String twitter = sessionObject.optString("twitter");
                String linkedin = sessionObject.optString("linkedin");
                JSONObject userObject = sessionObject.optJSONObject("user");

                // Without a "user" object, brilatecId and brilatecUserName stay null and
                // isFollowing stays false. With one present, missing fields become "" and false
                // instead.
                String brilatecId = null;
                String brilatecUserName = null;
                boolean isFollowing = false;
                if (userObject != null) {
                    brilatecId = userObject.optString("id");
                    brilatecUserName = userObject.optString("username");
                    isFollowing = userObject.optBoolean("isFollowing");
                }
                // The photo goes in through setImageUrl because the constructor takes only the
                // text fields.
                Speaker speaker = new Speaker(id, name, title, company, website, bio);
                speaker.setImageUrl(photo);
                speaker.setFacebook(facebook);
                speaker.setTwitter(twitter);
                speaker.setLinkedin(linkedin);
                speaker.setBrilatecId(brilatecId);
                speaker.setBrilatecUserName(brilatecUserName);
                // Fields are set in the same order for every speaker, so each Speaker carries all
                // values read above, including the nulls and false left when there is no user
                // object.
                speaker.setFollowing(isFollowing);
                speakers.add(speaker);
            }
        }
    }

    public ArrayList<Speaker> getSessionSpeakers() {
        return speakers;
    }

}
