/*
 * Declares the Retrofit call that lists an event's sponsors, handing the raw Response to the
 * callback.
 */
package com.drarevex.brilatec.android.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface GetEventSponsorsInterface {
	
	@GET("/event/{eventId}/sponsors")
	public void getSponsors(
			@Path("eventId") String eventId,
			Callback<Response> cb);
}
