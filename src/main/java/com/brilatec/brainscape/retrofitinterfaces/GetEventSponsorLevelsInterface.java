/*
 * Two GETs on the same levels path; the second has the fixed query getPartnersOnly=1 written into
 * its URL, so callers pick the filtered list by method rather than by argument.
 */
package com.brilatec.brainscape.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Path;

public interface GetEventSponsorLevelsInterface {

	@GET("/event/{eventId}/levels")
	public void getLevels(@Path("eventId") String eventId, Callback<Response> callback);
	
	@GET("/event/{eventId}/levels?getPartnersOnly=1")
	public void getPartnerLevels(@Path("eventId") String eventId, Callback<Response> callback);

}
