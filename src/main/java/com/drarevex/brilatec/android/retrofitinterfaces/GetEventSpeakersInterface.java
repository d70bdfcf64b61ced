/*
 * Declares the Retrofit call that lists the speakers of an event's agenda, handing the raw
 * Response to the callback.
 */
package com.drarevex.brilatec.android.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface GetEventSpeakersInterface {
	
	 @GET("/event/{eventId}/agenda/speakers")
	 public void getSpeakers(
			@Path("eventId") String eventId,
			Callback<Response> cb);
}
