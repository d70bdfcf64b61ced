/*
 * Posts to the event endpoint named by the caller segment, sending the request's options in the
 * multipart "data" part; the answer arrives through the Callback.
 */
package com.brilatec.whitelabeled.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;

public interface GetEventTimelineInterface {

    @Multipart
    @POST("/event/{eventId}/{caller}")
    void getTimeline(@Path("eventId") String eventId, @Path("caller") String caller, @Part("data") String data, Callback<Response> callback);
}
