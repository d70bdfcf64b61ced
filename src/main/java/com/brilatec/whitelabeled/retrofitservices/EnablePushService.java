/*
 * Calls the enablePushNotification endpoint, which takes only the inherited callback and no body
 * or user id here. The reply is wrapped in a JSONResponse, and nothing is read from it.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;

public class EnablePushService extends AbstractService {

	public EnablePushService(Context context) {
		super(context);
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);

	}

	public void execute() {
		GetUserActivitiesInterface enablePush = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		// Unlike the profile services, this call passes no loggedInUser.
		enablePush.enablePushNotification(callback);
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {

	}

}
