/*
 * Loads an event's announcements as a timeline. execute requests them by event id, and
 * parseResponse turns each entry of data.statuses into an EventPostItem carrying author, text,
 * creation time and image URLs, in response order. getEventTimeline returns null before parsing.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.EventPostItem;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAnnouncementsService extends AbstractService {

	private ArrayList<EventPostItem> timeline;
	private String eventId;

	public GetEventAnnouncementsService(Context applicationContext, String eventId) {
		super(applicationContext);
		this.eventId = eventId;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetEventsInterface announcall = ServiceGenerator.createService(GetEventsInterface.class, context);
		announcall.getEventAnnouncements(eventId, callback);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONArray statusArray = jsonResponse.getData().getJSONArray("statuses");
		timeline = new ArrayList<EventPostItem>();
		int len = statusArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject status = statusArray.getJSONObject(i);
			String statusId = status.getString("id");
			String feedText = status.getString("text");
			String time = status.getString("createdAt");
			// Every status must carry an image object, but its small and large URLs may each be
			// missing, in which case they become empty strings.
			JSONObject iamge=status.getJSONObject("image");
			String imageSmallUrl = iamge.optString("small");
			imageSmallUrl=imageSmallUrl.replace("\\/","/");
			String imageLargeUrl = iamge.optString("large");
			imageLargeUrl=imageLargeUrl.replace("\\/","/");
			JSONObject userObject = status.getJSONObject("user");
			User user = JSONParser.parseUser(userObject);
			EventPostItem item = new EventPostItem(statusId, user, feedText,time);
			item.setImageLarge(imageLargeUrl);
			item.setImageSmall(imageSmallUrl);
			if(item!=null){
				timeline.add(item);
			}

		}

	}

	public ArrayList<EventPostItem> getEventTimeline() {
		return timeline;
	}

}
