/*
 * Posts a check-in message to an event for the logged-in user, optionally with an image file
 * uploaded as image/jpg. To attach an image, call setImage before execute; whether a path is set
 * decides which postToEvent overload is used. parseResponse keeps nothing, so the caller sees only
 * the status flag and message.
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

public class CheckinService extends AbstractService{
	String message;
	String eventId;
	/**
	 * Sent unchanged as shareToSocial inside the event object.
	 */
	int shareOn;
	String image;


	public CheckinService(Context applicationContext,String eventId ,String message,int shareOn) {
		super(applicationContext);

		this.message = message;
		this.eventId = eventId;
		this.shareOn = shareOn;	
	}



	@Override
	protected void getResponseObject(String responseString) {
		jsonResponse = new JSONResponse(responseString);
	}



	public void execute() {

		GetUserActivitiesInterface checkincall=ServiceGenerator.createService(GetUserActivitiesInterface.class, context);

		// With no image path set, the text-only overload is called.
		if(UtilFunctions.stringIsNotEmpty(image)){
			checkincall.postToEvent(loggedInUser, eventId, addParamsRestClient(), new TypedFile("image/jpg", new File(image)), callback);


		}else {
			checkincall.postToEvent(loggedInUser, eventId, addParamsRestClient(), callback);

		}

	}



	@Override
	protected void parseResponse() throws JSONException,ParseException {

	}

	/**
	 * adds parameters to the request
	 */
	protected String addParamsRestClient() {

		// Example with shareOn 1 and message "Hi":
		// {"event":{"shareToSocial":1,"type":3},"text":"Hi"}; type is fixed at 3 for every
		// check-in.
		JSONObject requestObject = new JSONObject();
		JSONObject event = new JSONObject();
		try {
			event.put("shareToSocial", shareOn);
			event.put("type", 3);
			requestObject.put("event", event);
			requestObject.put("text", message);

		} catch (JSONException e) {

		}
		return requestObject.toString();
	}


	public void setImage(String image) {
		this.image = image;
	}

}
