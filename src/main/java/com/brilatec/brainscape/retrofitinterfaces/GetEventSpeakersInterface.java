/*
 * A single asynchronous GET that lists an event's speakers from the non-v2 agenda path and passes
 * the raw Response to the callback.
 */
package com.brilatec.brainscape.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface GetEventSpeakersInterface {

	@GET("/event/{eventId}/agenda/speakers")
	public void getSpeakers(@Path("eventId") String eventId, Callback<Response> callback);

}
