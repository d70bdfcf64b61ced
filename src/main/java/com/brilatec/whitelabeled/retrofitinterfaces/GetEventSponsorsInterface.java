/*
 * Declares two asynchronous Retrofit 1 GETs on an event's sponsors path; each callback gets the
 * raw Response to parse.
 */
package com.brilatec.whitelabeled.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface GetEventSponsorsInterface {

    /**
     * Returns the unfiltered list, with no query parameter sent.
     */
    @GET("/event/{eventId}/sponsors")
    void getSponsors(@Path("eventId") String eventId, Callback<Response> callback);

    /**
     * The fixed getPartnersOnly=1 narrows the sponsor list to partners.
     */
    @GET("/event/{eventId}/sponsors?getPartnersOnly=1")
    void getPartners(@Path("eventId") String eventId, Callback<Response> callback);

}
