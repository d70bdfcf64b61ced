/*
 * Loads the speakers of one agenda session from a JSON array reply. parseResponse builds one
 * Speaker per element, in array order. Each Speaker combines the speaker's own fields with an
 * optional linked user account, which supplies the account id, username and follow state.
 * getSessionSpeakers returns null if the array is absent or before parsing.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.Speaker;
import com.brilatec.moneytalks.io.JSONArrayResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaSessionSpeakersService extends AbstractService {

	private ArrayList<Speaker> speakers;
	private String eventId, sessionId;

	public GetEventAgendaSessionSpeakersService(Context applicationContext,	String eventId, String sessionId) {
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
	protected void parseResponse() throws JSONException, ParseException {
		JSONArray speakersArray = jsonResponse.getArrayData();
		if (speakersArray != null) {
			int speakersArrayLen = speakersArray.length();
			speakers = new ArrayList<>();
			for (int i = 0; i < speakersArrayLen; i++) {
				JSONObject sessionObject = speakersArray.getJSONObject(i);
				// id, name, photo and title are required and throw JSONException when missing,
				// which aborts the remaining speakers. The optString fields below fall back to
				// empty strings.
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
				// A speaker without a linked "user" keeps a null brilatecId and brilatecUserName
				// and counts as not followed. When user is present but lacks id or username, those
				// become "" instead of null.
				String brilatecId =null,brilatecUserName = null;
				boolean isFollowing = false;
				if(userObject !=null){
					brilatecId = userObject.optString("id");
					brilatecUserName = userObject.optString("username");
					isFollowing = userObject.optBoolean("isFollowing");
				}
				// Only id, name, title, company, website and bio go through the constructor; the
				// photo URL, social links and account details are applied afterwards by setters.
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
