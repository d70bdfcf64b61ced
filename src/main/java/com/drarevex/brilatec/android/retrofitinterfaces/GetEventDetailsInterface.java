/*
 * Fetches event details by POST; the caller supplies the first segment, so path "details" and id
 * "7" give /event/details/7.
 */
package com.drarevex.brilatec.android.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.POST;
import retrofit.http.Path;

public interface GetEventDetailsInterface {

	@POST("/event/{path}/{eventId}")
	public void getEventDetails(
			@Path("path") String path,
			@Path("eventId") String eventId,
			Callback<Response> cb);

}
