/*
 * Downloads an event's sponsor or partner levels, a top-level JSON array, and stores each as a
 * Comment. fetch picks the endpoint by type and the base callback runs parseResponse.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.Comment;
import com.brilatec.moneytalks.network.ArrayResponse;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventSponsorLevelsInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventSponsorLevelsRequest extends CacheableRequest {

	String levelType;

	protected ArrayList<Comment> levels;
	String eventId;

	public EventSponsorLevelsRequest(Context context, String eventId, String type) {
		super(context);
		this.eventId = eventId;
		this.levelType = type;
	}

	@Override
	protected final void createParser(String t) {
		parser = new ArrayResponse(t);
	}

	public final void fetch() {
		GetEventSponsorLevelsInterface levelsDownloader = MainApiFactory.createService(GetEventSponsorLevelsInterface.class, context);
		// Only the exact type partners selects partner levels; any other value fetches sponsor
		// levels.
		if (levelType.equals("partners"))
			levelsDownloader.getPartnerLevels(eventId, callback);
		else
			levelsDownloader.getLevels(eventId, callback);
	}

	@Override
	protected final void parseResponse() throws JSONException {
		JSONArray levelsArray = parser.getArray();

		levels = new ArrayList<Comment>();

		int levelsLength = levelsArray.length();
		JSONObject jsonObj;

		String levelName; int levelId; String levelColor;
		Comment level;
		for (int i=0; i<levelsLength; i++) {
			jsonObj = levelsArray.getJSONObject(i);
			// A missing id, name or color defaults to 0 or an empty string instead of failing.
			levelId = jsonObj.optInt("id");
			levelName = jsonObj.optString("name");
			levelColor = jsonObj.optString("color");

			// Comment carries the level: name goes in body and color in author, so readers must
			// use this mapping.
			level = new Comment(levelId);
			level.setBody(levelName);
			level.setAuthor(levelColor);

			levels.add(level);
		}
	}

	public final ArrayList<Comment> getLevels() {
		return levels;
	}
}
