/*
 * A single asynchronous POST whose path segment after /event is supplied by the caller, followed
 * by the event id.
 */
package com.brilatec.brainscape.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.POST;
import retrofit.http.Path;

public interface GetEventDetailsInterface {

	@POST("/event/{path}/{eventId}")
	public void getEventDetails(@Path("path") String param, @Path("eventId") String eventId,

	Callback<Response> callback);

}
