/*
 * Attendee lookups for an event: a paged keyword search by GET, and a community list whose filters
 * go as the multipart "data" part of a POST; both answer through a Callback.
 */
package com.brilatec.whitelabeled.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GetEventAttendeesInterface {

    @GET("/event/{eventId}/attendees")
    void searchAttendees(@Path("eventId") String eventId,@Query("keywords") String keyword,@Query("page") int page,@Query("limit") int limit,Callback<Response> callback);

    @Multipart
    @POST("/event/{eventId}/community")
    void getAttendees(@Path("eventId") String eventId,@Part("data") String data,Callback<Response> callback);
}
