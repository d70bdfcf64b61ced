/*
 * Fetches an event by POST; the caller-chosen path segment comes before the event id under /event.
 */
package com.brilatec.whitelabeled.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.POST;
import retrofit.http.Path;

public interface GetEventDetailsInterface {

    @POST("/event/{path}/{eventId}")
    void getEventDetails(@Path("path") String path, @Path("eventId") String eventId, Callback<Response> callback);
}
