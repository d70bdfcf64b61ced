/*
 * Posts a text status to an event, optionally with an image and a session link, and keeps the id
 * of the created post. The constructor fixes event, text and share flag; setSessionId and setImage
 * are optional and must be called before execute, which reads them while building the request.
 * parseResponse takes the id from the status object of the wrapped reply, so getPostId returns
 * null until then.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.CommonUtils;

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

	public PostToEventService(Context applicationContext, String eventId,
			String text, int shareToSocial) {
		super(applicationContext);
		this.eventId = eventId;
		this.text = text;
		this.shareToSocial = shareToSocial;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);

	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		postId = jsonResponse.getData().getJSONObject("status").getString("id");
	}

	public void execute() {
		GetUserActivitiesInterface posttoEventcall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		// With a non-blank image path the post goes out with a JPEG file part; otherwise only the
		// JSON body is sent.
		if (CommonUtils.isNotNullOrBlank(image)) {
			posttoEventcall.postToEvent(loggedInUser, eventId,
					addParamsRestClient(),
					new TypedFile("image/jpg", new File(image)), callback);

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
	 * Example: text "Hi", shareToSocial 1 and session "s9" give an object with event.shareToSocial
	 * 1, text "Hi" and session.id "s9"; with a blank session id the session key is left out.
	 */
	protected String addParamsRestClient() {
		JSONObject requestObject = new JSONObject();
		JSONObject event = new JSONObject();
		try {

			event.put("shareToSocial", shareToSocial);

			requestObject.put("event", event);

			requestObject.put("text", text);
			if (CommonUtils.isNotNullOrBlank(sessionId)) {
				JSONObject session = new JSONObject();
				session.put("id", sessionId);
				requestObject.put("session", session);
			}

		} catch (JSONException e) {
		}

		return requestObject.toString();

	}

	public String getPostId() {
		return postId;
	}

}
