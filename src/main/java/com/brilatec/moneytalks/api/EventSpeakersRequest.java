/*
 * Downloads an event's speakers and turns the speakers array of the reply into Speaker objects.
 * fetch hands the shared callback to Retrofit; the base class then calls createParser and
 * parseResponse, after which getSpeakers returns the list.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.Speaker;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventSpeakersInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventSpeakersRequest extends CacheableRequest {

	private ArrayList<Speaker> speakers;
	private String eventId;

	public EventSpeakersRequest(Context context, String eventId) {
		super(context);
		this.eventId = eventId;
	}

	@Override
	protected final void createParser(String t) {
		parser = new ObjectResponse(t);
	}

	public final void fetch() {
		GetEventSpeakersInterface downloader = MainApiFactory.createService(GetEventSpeakersInterface.class, context);
		downloader.getSpeakers(eventId, callback);
	}

	@Override
	protected final void parseResponse () throws JSONException {
		JSONObject responseObject = parser.getObject();
		// A missing speakers array throws, which the base callback turns into status 1.
		JSONArray speakersArray = responseObject.getJSONArray("speakers");

		int length = speakersArray.length();
		JSONObject jsonObj;

		String speakerId, name, photoUrl, title, company, website, bio, facebook, twitter, linkedin; 
		String userId = null, username = null;
		boolean isFollowing = false;
		Speaker speaker;
		// A new list per parse; on an exception it keeps the speakers read so far.
		speakers = new ArrayList<>();
		for (int i=0; i<length; i++) {
			jsonObj = speakersArray.getJSONObject(i);
			speakerId = jsonObj.getString("id");
			name = jsonObj.getString("name");
			// id, name, photo and title are required and throw if absent; the other fields default
			// to empty strings.
			photoUrl = jsonObj.getString("photo");
			title = jsonObj.getString("title");
			company = jsonObj.optString("company");
			website = jsonObj.optString("website");
			bio = jsonObj.optString("bio");
			facebook = jsonObj.optString("facebook");
			twitter = jsonObj.optString("twitter");
			linkedin = jsonObj.optString("linkedin");
			JSONObject userObj = jsonObj.optJSONObject("user");
			// The user fields are reset when there is no user object, so values from the previous
			// speaker never carry over.
			if (userObj != null){
				userId = userObj.optString("id");
				username = userObj.optString("username");
				isFollowing = userObj.optBoolean("isFollowing");
			} else {
				userId = null;
				username = null;
				isFollowing = false;
			}
			speaker = new Speaker(speakerId, name, title, company, website, bio);
			speaker.setPhotoUrl(photoUrl);
			speaker.setFacebook(facebook);
			speaker.setTwitter(twitter);
			speaker.setLinkedin(linkedin);
			speaker.setUserId(userId);
			speaker.setUsername(username);
			speaker.setFollowing(isFollowing);

			speakers.add(speaker);
		}
	}

	public final ArrayList<Speaker> getSpeakers() {
		return speakers;
	}
}
