/*
 * Retrofit calls for an event's exhibitors: paged listing and keyword search, a single exhibitor,
 * its links, and a POST to an incrementContactInformation endpoint. Each hands the raw Response to
 * its callback.
 */
package com.drarevex.brilatec.android.retrofitinterfaces;

import com.drarevex.brilatec.android.data.RequestData;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GetEventExhibitorsInterface {

	@GET("/event/{eventId}/exhibitors")
	void getExhibitors(
			@Path("eventId") String eventId, 
			@Query("page") int page,
			@Query("perPage") int perPage,
			@Query("previewMode") boolean previewMode, 
			Callback<Response> callback);

	/**
	 * This overload shares the name getExhibitors but targets /exhibitors/search and adds keyword;
	 * Retrofit takes the URL from the annotation of whichever overload is called.
	 */
	@GET("/event/{eventId}/exhibitors/search")
	void getExhibitors(
			@Path("eventId") String eventId, 
			@Query("page") int page,
			@Query("perPage") int perPage,
			@Query("previewMode") boolean previewMode,
			@Query("keyword") String keyword, 
			Callback<Response> callback);

	@GET("/event/{eventId}/exhibitors/{exhibitorId}")
	void getExhibitor(
			@Path("eventId") String eventId, 
			@Path("exhibitorId") int exhibitorId,
			Callback<Response> callback);


	/**
	 * caller fills a path segment, so one method reaches
	 * /event/{eventId}/{caller}/{id}/incrementContactInformation for any segment passed; the
	 * RequestData body is serialized by the adapter's converter.
	 */
	@POST("/event/{eventId}/{caller}/{id}/incrementContactInformation")
	public void incrementContact(
			@Path("eventId") String eventId,
			@Path("caller") String caller,
			@Path("id") int id,
			@Body RequestData data,
			Callback<Response> callback);


	/**
	 * Built the same way: the caller segment, not the method name, decides which resource's links
	 * are requested.
	 */
	@GET("/event/{eventId}/{caller}/{id}/links")
	void getExhibitorLinks(
			@Path("eventId") String eventId, 
			@Path("caller") String caller,
			@Path("id") int id,
			Callback<Response> callback);

}
