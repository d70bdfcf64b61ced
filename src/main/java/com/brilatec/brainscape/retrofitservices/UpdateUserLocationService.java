/*
 * Reports the user's login time and, when known, their coordinates. Callers may call setLocation
 * before execute; the body then carries a location object next to the LoggedAt string, and
 * parseResponse reads nothing from the reply.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserLocationService extends
		AbstractService {

	String LoggedAt;

	double lon, lat;

	public UpdateUserLocationService(Context applicationContext, String LoggedAt) {
		super(applicationContext);
		this.LoggedAt = LoggedAt;

	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		return;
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

			// Either coordinate being exactly zero drops the whole location: setLocation(0, 51.5)
			// sends only LoggedAt.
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
	 * Longitude comes first here, the reverse of the latitude, longitude order used in the body.
	 */
	public void setLocation(double lon, double lat) {
		this.lon = lon;
		this.lat = lat;
	}
}
