/*
 * Fetches an event's speakers and parses the "speakers" array of the reply into Speaker objects.
 * execute sends the request for eventId with the inherited callback, and getResponseObject wraps
 * the raw reply in a JSONResponse. parseResponse fills the list that getSpeakers returns, which is
 * null before any parse.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.Speaker;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventSpeakersInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSpeakersService extends AbstractService {
	private String eventId;
	private ArrayList<Speaker> speakers;

	public GetEventSpeakersService(Context applicationContext, String eventId) {
		super(applicationContext);
		this.eventId = eventId;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetEventSpeakersInterface speakerscall = ServiceGenerator
				.createService(GetEventSpeakersInterface.class, context);
		speakerscall.getSpeakers(eventId, callback);

	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject responseData = jsonResponse.getData();
		JSONArray speakersArray = responseData.getJSONArray("speakers");
		int speakersArrayLen = speakersArray.length();
		// Created before the loop, so a failing entry leaves the speakers parsed before it in the
		// list.
		speakers = new ArrayList<Speaker>();

		for (int i = 0; i < speakersArrayLen; i++) {
			JSONObject sessionObject = speakersArray.getJSONObject(i);

			// id, name, photo and title are required and throw JSONException when absent; company,
			// website, bio and the social links default to "".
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

			// The user object is optional. Without it the brilatec id and user name stay null and
			// following stays false, unlike the other optional fields, which default to "".
			JSONObject userObject = sessionObject.optJSONObject("user");
			String brilatecId = null;
			String brilatecUserName = null;
			boolean isFollowing = false;

			if (userObject != null) {
				brilatecId = userObject.optString("id");
				brilatecUserName = userObject.optString("username");
				// When the user object is present but lacks isFollowing, optBoolean still gives
				// false.
				isFollowing = userObject.optBoolean("isFollowing");
			}

			// photo is not a constructor argument; it is attached separately as the image URL.
			Speaker speaker = new Speaker(id, name, title, company, website,
					bio);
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
		return speakers;
	}

}
