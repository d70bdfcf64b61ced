/*
 * One multipart POST whose endpoint directly under /event/{eventId} is named by the caller
 * argument, with the caller-built data string as its only part.
 */
package com.brilatec.brainscape.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;

public interface GetEventTimelineInterface {

	@Multipart
	@POST("/event/{eventId}/{caller}")
	public void getTimeline(@Path("eventId") String eventId, @Path("caller") String caller, @Part("data") String data,
			Callback<Response> callback);

}
