/*
 * Posts a text status to an event, optionally with an image and a session, and keeps the id of the
 * new post. The constructor fixes the event, the text and the shareToSocial flag. setSessionId and
 * setImage are optional and take effect only if called before execute. parseResponse reads
 * data.status.id into postId, which getPostId returns.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.whitelabeled.util.UtilFunctions;

import java.io.File;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class PostToEventService extends AbstractService {

	String eventId;
	String sessionId;
	String text;
	String image;
	String postId;
	int shareToSocial;

	public PostToEventService(Context context, String eventId, String text,
			int shareToSocial) {
		super(context);
		this.eventId = eventId;
		this.text = text;
		this.shareToSocial = shareToSocial;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {

		GetUserActivitiesInterface posttoEventcall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		// A non-empty image path sends the file as "image/jpg" along with the JSON body; otherwise
		// only the JSON body goes out.
		if (UtilFunctions.stringIsNotEmpty(image)) {
			posttoEventcall.postToEvent(loggedInUser, eventId,
					addParamsRestClient(), new TypedFile("image/jpg", new File(
							image)), callback);
		} else {
			posttoEventcall.postToEvent(loggedInUser, eventId,
					addParamsRestClient(), callback);
		}

	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * The flag is nested under "event", while text sits at the top level. The session block
	 * appears only for a non-empty session id, giving for example
	 * {"event":{"shareToSocial":1},"text":"Hi","session":{"id":"42"}}.
	 */
	protected String addParamsRestClient() {

		JSONObject requestObject = new JSONObject();
		JSONObject event = new JSONObject();
		try {
			event.put("shareToSocial", shareToSocial);
			requestObject.put("event", event);
			requestObject.put("text", text);
			if (UtilFunctions.stringIsNotEmpty(sessionId)) {
				JSONObject session = new JSONObject();
				session.put("id", sessionId);
				requestObject.put("session", session);
			}
		} catch (JSONException e) {
		}
		return requestObject.toString();
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		postId = jsonResponse.getData().getJSONObject("status").getString("id");
	}

	/**
	 * Returns null until parseResponse has stored an id.
	 */
	public String getPostId() {
		return postId;
	}

}
