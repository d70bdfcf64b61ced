/*
 * Retrofit calls for an event's attendees: a multipart POST to the community endpoint with a
 * "data" part, and a paged keyword search returning the raw Response.
 */
package com.drarevex.brilatec.android.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GetEventAttendeesInterface {

	@Multipart
	@POST("/event/{eventId}/community")
	public void getAttendees(
			@Path("eventId") String eventId,
			@Part("data") String data,
			Callback<Response> cb);


	/**
	 * Page and limit travel as query values, e.g. ?keywords=design&page=2&limit=20.
	 */
	@GET("/event/{eventId}/attendees")
	void searchAttendees(
			@Path("eventId") String eventId, 
			@Query("keywords") String keywords,
			@Query("page") int page, 
			@Query("limit") int limit,
			Callback<Response> callback);

}
