/*
 * Retrofit 1 calls for an event's exhibitors: a paged list, a paged keyword search, one exhibitor
 * by numeric id, and two calls for links and a contact counter whose second path segment is
 * supplied by the caller.
 */
package com.brilatec.brainscape.retrofitinterfaces;

import com.brilatec.brainscape.model.ValueHolder;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GetEventExhibitorsInterface {
	@GET("/event/{eventId}/exhibitors")
	public void getExhibitors(@Path("eventId") String eventId, @Query("page")int page,@Query("perPage")int perPage,@Query("previewMode")boolean forMobile ,Callback<Response> callback);

    /**
     * Overloads the list call; adding the keyword argument switches to the /search path, and in
     * both overloads the Java parameter forMobile is sent as previewMode.
     */
    @GET("/event/{eventId}/exhibitors/search")
    public void getExhibitors(@Path("eventId") String eventId, @Query("page")int page,@Query("perPage")int perPage,@Query("previewMode")boolean forMobile ,@Query("keyword") String keyword,Callback<Response> callback);

    @GET("/event/{eventId}/exhibitors/{exhibitorId}")
	public void getExhibitor(@Path("eventId") String eventId, @Path("exhibitorId")int id ,Callback<Response> callback);

	@GET("/event/{eventId}/{caller}/{id}/links")
	public void getExhibitorLinks(@Path("eventId") String eventId,@Path("caller") String caller, @Path("id") int id ,Callback<Response> callback);
	
	/**
	 * The ValueHolder goes in the request body through the RestAdapter's converter, not as a
	 * multipart part.
	 */
	@POST("/event/{eventId}/{caller}/{id}/incrementContactInformation")
	public void incrementContact(@Path("eventId") String eventId, @Path("caller") String caller, @Path("id") int id ,@Body
	ValueHolder jsonObject, Callback<Response> callback);
}
