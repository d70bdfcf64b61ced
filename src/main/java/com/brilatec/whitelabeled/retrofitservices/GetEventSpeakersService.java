/*
 * Loads all speakers of an event and builds Speaker objects from the "speakers" array in the
 * reply's data. execute calls GetEventSpeakersInterface.getSpeakers with this.callback.
 * getResponseObject wraps the reply as a JSONResponse, and parseResponse reads from that wrapper,
 * so the wrap comes first. getSpeakers returns null until a parse has run.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.Speaker;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventSpeakersInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSpeakersService extends AbstractService {
	
	private String eventId;
	
	private ArrayList<Speaker> speakers;

    public GetEventSpeakersService(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

	@Override
	protected void getResponseObject(String response) {
        this.jsonResponse = new JSONResponse(response);
    }



    public void execute() {
        GetEventSpeakersInterface speakerscall = ServiceGenerator.createService(GetEventSpeakersInterface.class, context);
        speakerscall.getSpeakers(eventId, this.callback);
    }
	

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();
        // A missing speakers array throws JSONException here, before speakers is replaced.
        JSONArray speakersArray = responseData.getJSONArray("speakers");
        int speakersArrayLen = speakersArray.length();
        speakers = new ArrayList<Speaker>();
		for(int i=0; i<speakersArrayLen; i++) {
			JSONObject sessionObject = speakersArray.getJSONObject(i);
			// id, name, photo and title are required and throw JSONException when absent, leaving
			// the list with only the earlier speakers. company, website, bio and the social links
			// fall back to empty strings.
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
            // The linked user account is optional. Without it, the brilatec id and username stay
            // null and isFollowing stays false, so code that reads those values must allow for
            // null.
            JSONObject userObject = sessionObject.optJSONObject("user");
            String brilatecId = null, brilatecUserName = null;
            boolean isFollowing = false;
            if(userObject != null) {
                brilatecId = userObject.optString("id");
                brilatecUserName = userObject.optString("username");
                isFollowing = userObject.optBoolean("isFollowing");
            }
			
			// The constructor covers the core profile. Photo, social links and the linked-user
			// fields are set afterwards.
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
	
	public ArrayList<Speaker> getSpeakers() {
		return this.speakers;
	}

}
