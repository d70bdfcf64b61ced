/*
 * Declares the Retrofit call that fetches an event's sponsor levels, handing the raw Response to
 * the callback.
 */
package com.drarevex.brilatec.android.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface GetEventSponsorLevelsInterface {
	
	@GET("/event/{eventId}/levels")
	void getLevels(
			@Path("eventId") String eventId,
			Callback<Response> callback);
}
