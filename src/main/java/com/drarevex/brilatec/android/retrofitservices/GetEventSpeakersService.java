/*
 * Fetches the speakers of an event and parses the "speakers" array of the reply into Speaker
 * objects, attaching account data when a user object is present. execute() sends the event id with
 * the inherited callback. getResponseObject stores the wrapped reply in jsonResponse.
 * parseResponse builds a new list from it, which getSpeakers returns; before any parse it returns
 * null.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.Speaker;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventSpeakersInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSpeakersService extends AbstractService {

    private String eventId;
    private ArrayList<Speaker> speakers;

    public GetEventSpeakersService(Context _context,String _eventId) {
        super(_context);
        this.eventId = _eventId;
    }

    @Override
    protected void getResponseObject(String responseText) {
        jsonResponse = new JSONResponse(responseText);
    }

    public void execute(){
        GetEventSpeakersInterface speakerscall = ServiceGenerator.createService(GetEventSpeakersInterface.class, context);
        speakerscall.getSpeakers(eventId, callback);
        }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject data = jsonResponse.getData();
        JSONArray speakersArray = data.getJSONArray("speakers");

        int speakersArrayLen = speakersArray.length();
        speakers = new ArrayList<Speaker>();

        for (int i = 0; i < speakersArrayLen; i++) {

            JSONObject sessionObject = speakersArray.getJSONObject(i);

            // id, name, photo and title use getString and are required. One speaker missing any of
            // them throws and stops the whole list from being built. company, website, bio and the
            // social links fall back to empty strings.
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

            // Without a linked user object, brilatecId and brilatecUserName stay null rather than
            // "", and isFollowing stays false. Callers must handle null here, unlike the other
            // strings.
            String brilatecId=null;
            String brilatecUserName=null;
            boolean isFollowing = false;
            JSONObject userObject = sessionObject.optJSONObject("user");
            if(userObject!=null) {
                // Inside a present user object, optString and optBoolean still default to "" and
                // false. So an empty user object gives empty strings here rather than null.
                brilatecId = userObject.optString("id");
                brilatecUserName = userObject.optString("username");
                isFollowing = userObject.optBoolean("isFollowing");
            }
            Speaker speaker = new Speaker(id, name, title,company,website, bio);
            // The photo value is stored as the image URL. It is set after construction, because
            // the constructor takes only the text fields.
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
    public ArrayList<Speaker> getSpeakers(){
        return speakers;
    }
}
