/*
 * Fetches the sponsor levels of an event, or its partner levels when caller is "partners", and
 * parses the top-level JSON array of the reply into Level objects returned by
 * getSponsoreLevelsResult. getResponseObject wraps the reply in a JSONArrayResponse, which
 * parseResponse then reads.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.Level;
import com.brilatec.brainscape.io.JSONArrayResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventSponsorLevelsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSponsorLevelsService extends AbstractService {
	String eventId,caller;
	protected ArrayList<Level> levels;

	public GetEventSponsorLevelsService(Context applicationContext,
			String eventId,String caller) {
		super(applicationContext);
		this.eventId = eventId;
		this.caller=caller;

	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONArrayResponse(response);
	}

	public void execute() {
		GetEventSponsorLevelsInterface levelscall = ServiceGenerator
				.createService(GetEventSponsorLevelsInterface.class, context);

		// caller must be non-null here; any value other than "partners" requests sponsor levels.
		if(caller.equals("partners")){

	      levelscall.getPartnerLevels(eventId,
		    		callback);

		}else{
			 levelscall.getLevels(eventId,
					callback);
		}
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONArray levelsArray = jsonResponse.getArrayData();

		levels = new ArrayList<Level>();
		int len = levelsArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject levelObject = levelsArray.getJSONObject(i);
			// Every field is optional: a missing id becomes 0, and a missing name or color becomes
			// "".
			int id = levelObject.optInt("id");
			String name = levelObject.optString("name");
			String color = levelObject.optString("color");

			Level level = new Level(id);
			
			level.setName(name);
			level.setColor(color);
			levels.add(level);
		}
	}

	public ArrayList<Level> getSponsoreLevelsResult() {
		return levels;
	}

}
