/*
 * Exhibitor calls of an event over Retrofit: paged listing and keyword search, a single exhibitor,
 * its links and contact counting. All but the last run asynchronously and hand back the raw
 * Response.
 */
package com.brilatec.whitelabeled.retrofitinterfaces;

import com.brilatec.whitelabeled.data.RequestData;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GetEventExhibitorsInterface {

    @GET("/event/{eventId}/exhibitors")
    void getExhibitors(@Path("eventId") String eventId, @Query("page") int page, @Query("perPage") int perPage,@Query("previewMode") boolean previewMode, Callback<Response> callback);

    @GET("/event/{eventId}/exhibitors/{exhibitorId}")
    void getExhibitor(@Path("eventId") String eventId,@Path("exhibitorId") int exhibitorId,Callback<Response> callback);

    /**
     * The caller segment is chosen by the caller, and the numeric id is looked up under it, so one
     * method serves links for any segment passed.
     */
    @GET("/event/{eventId}/{caller}/{id}/links")
    void getExhibitorLinks(@Path("eventId") String eventId,@Path("caller") String caller,@Path("id") int id,Callback<Response> callback);

    /**
     * Unlike the listing overload above, this path ends in /search and adds the keyword query;
     * page, perPage and previewMode work the same.
     */
    @GET("/event/{eventId}/exhibitors/search")
    void getExhibitors(@Path("eventId") String eventId,@Query("page") int page,@Query("perPage") int perPage,@Query("previewMode") boolean previewMode,@Query("keyword") String query,Callback<Response> callback);

    /**
     * Synchronous: the RequestData is serialized as the JSON request body, and the call must run
     * off the main thread.
     */
    @POST("/event/{eventId}/{caller}/{id}/incrementContactInformation")
    Response incrementContact(@Path("eventId") String eventId,@Path("caller") String caller,@Path("id") int id,@Body RequestData data);
}
