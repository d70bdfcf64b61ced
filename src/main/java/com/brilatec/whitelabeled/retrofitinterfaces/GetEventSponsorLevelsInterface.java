/*
 * Sponsor level lists of an event, answered through a Callback.
 */
package com.brilatec.whitelabeled.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface GetEventSponsorLevelsInterface {

    @GET("/event/{eventId}/levels")
    void getLevels(@Path("eventId") String eventId,Callback<Response> callback);

    /**
     * The fixed getPartnersOnly=1 query is written into the path string, so every call sends it.
     */
    @GET("/event/{eventId}/levels?getPartnersOnly=1")
    void getPartnerLevels(@Path("eventId") String eventId,Callback<Response> callback);
}
