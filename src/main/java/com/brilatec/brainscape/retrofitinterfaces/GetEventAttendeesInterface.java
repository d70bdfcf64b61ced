/*
 * Two Retrofit calls for an event's people: a multipart POST that sends a caller-built data string
 * to the community endpoint, and a GET that searches attendees by keywords, with page and limit
 * sent as query parameters.
 */
package com.brilatec.brainscape.retrofitinterfaces;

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
	public void getAttendees(@Path("eventId") String eventId, @Part("data") String data, Callback<Response> callback);

	@GET("/event/{eventId}/attendees")
	public void searchAttendees(@Path("eventId") String eventId, @Query("keywords") String keywords, @Query("page") int page,
			@Query("limit") int limit, Callback<Response> callback);

}
