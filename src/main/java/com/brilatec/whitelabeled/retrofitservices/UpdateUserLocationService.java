/*
 * Reports a LoggedAt value, and optionally the user's coordinates, for the logged-in user. The
 * constructor takes LoggedAt. setLocation is optional and must come before execute, which builds
 * the JSON body and passes it to updateLocation. parseResponse reads nothing from the response.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserLocationService extends AbstractService {

	double lat;
	double lon;
	String LoggedAt;

	public UpdateUserLocationService(Context context, String LoggedAt) {
		super(context);
		this.LoggedAt = LoggedAt;
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {

	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetUserActivitiesInterface updateLocationcall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
		updateLocationcall.updateLocation(loggedInUser, addParamsRestClient(),
				callback);
	}

	protected String addParamsRestClient() {
		JSONObject data = new JSONObject();
		JSONObject location = new JSONObject();
		try {
			// Location is sent only when both coordinates are non-zero. Without setLocation, or
			// with lat 0.0 and lon 12.5, the body holds only LoggedAt.
			if (lat != 0 && lon != 0) {
				location.put("latitude", lat);
				location.put("longitude", lon);
				data.put("location", location);
			}
			data.put("LoggedAt", LoggedAt);
		} catch (JSONException e) {
		}
		return data.toString();
	}

	/**
	 * Takes longitude first and latitude second, the reverse of the field order.
	 */
	public void setLocation(double lon, double lat) {
		this.lon = lon;
		this.lat = lat;
	}
}
