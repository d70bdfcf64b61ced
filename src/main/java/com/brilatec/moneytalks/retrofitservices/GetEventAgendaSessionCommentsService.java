/*
 * Loads the comments posted on one agenda session, given its event and session ids. parseResponse
 * walks the returned array and builds one EventPostItem for each entry whose numeric type
 * EventPostType.fromVal recognises; entries it maps to null are skipped without error.
 * getSessionComments returns null if the array is absent or before any parse has run.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.EventPostItem;
import com.brilatec.moneytalks.data.EventPostType;
import com.brilatec.moneytalks.data.PostType;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.io.JSONArrayResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.moneytalks.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaSessionCommentsService extends AbstractService {

	private ArrayList<EventPostItem> comments;
	private String eventId, sessionId;

	public GetEventAgendaSessionCommentsService(Context applicationContext, String eventId, String sessionId) {
		super(applicationContext);
		this.eventId = eventId;
		this.sessionId = sessionId;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONArrayResponse(response);
	}

	public void execute() {
		GetEventAgendaPreviewInterface sessionCommentscall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
		sessionCommentscall.getAgendaSessionComments(eventId, sessionId, callback);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONArray commentsArray = jsonResponse.getArrayData();
		if (commentsArray != null) {
			// The list is created before the loop, so a JSONException partway through leaves the
			// comments parsed so far in place.
			comments = new ArrayList<>();
			int commentsLen = commentsArray.length();
			for (int k = 0; k < commentsLen; k++) {
				JSONObject status = commentsArray.getJSONObject(k);
				int type = status.getInt("type");
				EventPostType feedType = EventPostType.fromVal(type);
				if (feedType != null) {
					// For every recognised entry, id, text, createdAt, social and user are
					// required, and a missing one throws JSONException and stops the parse.
					String statusId = status.getString("id");
					String feedText = status.getString("text");
					String time = status.getString("createdAt");
					int social = status.getInt("social");
					JSONObject userObject = status.getJSONObject("user");
					User user = JSONParser.parseUser(userObject);
					EventPostItem item = new EventPostItem(statusId, user, feedText, time, feedType);
					// The numeric social field is mapped to a PostType separately from the feed
					// type passed to the constructor.
					item.setPostType(PostType.fromVal(social));
					JSONObject imageObject = status.optJSONObject("image");
					// The image is optional, but when it is present both the small and large URLs
					// are required.
					if (imageObject != null) {
						String imageSmall = imageObject.getString("small");
						String imageLarge = imageObject.getString("large");
						item.setImageSmall(imageSmall);
						item.setImageLarge(imageLarge);

					}
					if (item != null) {
						comments.add(item);
					}
				}
			}
		}

	}

	public ArrayList<EventPostItem> getSessionComments() {
		return comments;
	}

}
