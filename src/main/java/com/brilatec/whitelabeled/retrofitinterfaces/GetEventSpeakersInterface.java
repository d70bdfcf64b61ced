/*
 * Declares one asynchronous Retrofit 1 GET whose callback receives the raw Response, leaving
 * parsing of the speakers to the caller.
 */
package com.brilatec.whitelabeled.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface GetEventSpeakersInterface
{

    /**
     * Returns every speaker of the event's agenda.
     */
    @GET("/event/{eventId}/agenda/speakers")
    void getSpeakers(@Path("eventId") String eventId, Callback<Response> callback);

}
