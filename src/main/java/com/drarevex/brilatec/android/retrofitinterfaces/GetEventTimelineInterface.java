/*
 * Posts a multipart "data" part to /event/{eventId}/{caller}, so one method fetches whichever
 * timeline resource the caller segment names, and hands back the raw Response.
 */
package com.drarevex.brilatec.android.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;

public interface GetEventTimelineInterface {
	@Multipart
	@POST("/event/{eventId}/{caller}")
	public void getTimeline(
			@Path("eventId") String eventId,
			@Path("caller") String caller,
			@Part("data") String data,
			Callback<Response> cb);
}
