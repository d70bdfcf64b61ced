/*
 * Fetches the speakers of one agenda session and builds a Speaker for each. execute calls
 * getAgendaSessionSpeakers with the event and session ids. The reply is a top-level array, so
 * getResponseObject wraps it in a JSONArrayResponse. parseResponse reads each entry's own profile
 * fields and, when present, the nested user account's id, username and follow state.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.Speaker;
import com.brilatec.brainscape.io.JSONArrayResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaSessionSpeakersService extends AbstractService {

    private String eventId;
    private String sessionId;
    /**
     * Stays null if the reply array is null. Otherwise it is rebuilt on every parse, in server
     * order.
     */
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
        GetEventAgendaPreviewInterface sessioncall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
        sessioncall.getAgendaSessionSpeakers(eventId, sessionId, callback);
    }

    @Override
    protected void parseResponse ()throws JSONException, ParseException {
        JSONArray speakersArray = jsonResponse.getArrayData();
        if(speakersArray != null) {
            int speakersArrayLen = speakersArray.length();
            speakers = new ArrayList();

            for (int i = 0; i < speakersArrayLen; i++) {
                // Although the variable is named sessionObject, each element is a speaker entry.
                JSONObject sessionObject = speakersArray.getJSONObject(i);

                // id, name, photo and title are required through getString, so any one missing
                // throws and stops the parse. The remaining profile fields use optString and
                // become empty strings when absent.
                final String id = sessionObject.getString("id");
                final String name = sessionObject.getString("name");
                final String photo = sessionObject.getString("photo");
                final String title = sessionObject.getString("title");
                final String company = sessionObject.optString("company");
                final String website = sessionObject.optString("website");
                final String bio = sessionObject.optString("bio");
                final String facebook = sessionObject.optString("facebook");
                final String twitter = sessionObject.optString("twitter");
                final String linkedin = sessionObject.optString("linkedin");
                JSONObject userObject = sessionObject.optJSONObject("user");
                // These defaults stay when the speaker has no linked "user" object: null id and
                // username, and not following. When the object exists, a missing id or username
                // becomes an empty string instead of null.
                String brilatecId = null;
                String brilatecUserName = null;
                boolean isFollowing = false;
                if (userObject != null) {
                    brilatecId = userObject.optString("id");
                    brilatecUserName = userObject.optString("username");
                    isFollowing = userObject.optBoolean("isFollowing");
                }
                // The constructor takes only id, name, title, company, website and bio. Photo,
                // social links and the linked-user fields must be applied through setters
                // afterwards.
                Speaker speaker = new Speaker(id, name, title, company, website, bio);
                speaker.setImageUrl(photo);
                speaker.setFacebook(facebook);
                speaker.setTwitter(twitter);
                speaker.setLinkedin(linkedin);
                speaker.setBrilatecId(brilatecId);
                speaker.setBrilatecUserName(brilatecUserName);
                speaker.setFollowing(isFollowing);

                speakers.add(speaker);

            }
        }

    }

    public ArrayList<Speaker> getSessionSpeakers() {
        return speakers;
    }
}
