/*
 * Sponsors are fetched either unfiltered or with the fixed getPartnersOnly=1 query written into
 * the path, and the raw Response goes to the callback.
 */
package com.brilatec.brainscape.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface GetEventSponsorsInterface {

	@GET("/event/{eventId}/sponsors")
	public void getSponsors(@Path("eventId") String eventId, Callback<Response> callback);

	@GET("/event/{eventId}/sponsors?getPartnersOnly=1")
	public void getPartners(@Path("eventId") String eventId, Callback<Response> callback);

}
