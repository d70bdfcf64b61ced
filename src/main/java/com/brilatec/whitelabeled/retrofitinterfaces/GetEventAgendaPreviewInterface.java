/*
 * Declares the agenda calls of an event for Retrofit. Each method fills the event id, and the
 * session id where there is one, into the path. The call runs asynchronously and hands the raw
 * Response to its Callback, so callers parse the body themselves.
 */
package com.brilatec.whitelabeled.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GetEventAgendaPreviewInterface {

    @GET("/event/{eventId}/agenda/v2")
    void getAgenda(@Path("eventId") String eventId,Callback<Response> callback);

    /**
     * Hits the same endpoint as the one-argument form but adds a previewMode query parameter
     * carrying true or false; the other form sends no such parameter.
     */
    @GET("/event/{eventId}/agenda/v2")
    void getAgenda(@Path("eventId") String eventId,@Query("previewMode") boolean admin,Callback<Response> callback);

    @GET("/event/{eventId}/agenda/v2/sessions/{sessionId}")
    void getAgendaSession(@Path("eventId") String eventId,@Path("sessionId") String sessionId,Callback<Response> callback);

    @GET("/event/{eventId}/agenda/v2/sessions/{sessionId}/speakers")
    void getAgendaSessionSpeakers(@Path("eventId") String eventId,@Path("sessionId") String sessionId ,Callback<Response> callback);

    @GET("/event/{eventId}/agenda/v2/sessions/{sessionId}/activities")
    void getAgendaSessionComments(@Path("eventId") String eventId,@Path("sessionId") String sessionId,Callback<Response> callback);

    /**
     * Like and unlike share this path and differ only by HTTP method: POST here adds, DELETE below
     * removes.
     */
    @POST("/event/{eventId}/agenda/sessions/{sessionId}/likes/me")
    void AgendaSessionLike(@Path("eventId") String eventId,@Path("sessionId") String sessionId,Callback<Response> callback);

    @DELETE("/event/{eventId}/agenda/sessions/{sessionId}/likes/me")
    void AgendaSessionUnLike(@Path("eventId") String eventId,@Path("sessionId") String sessionId ,Callback<Response> callback);

    /**
     * Multipart: the data string travels as a form part named "data", not as a JSON body.
     */
    @Multipart
    @POST("/event/{eventId}/agenda/v2/sessions/{sessionId}/bookmark")
    void bookmarkSession(@Path("eventId") String eventId,@Path("sessionId") String sessionId,@Part("data") String data,Callback<Response> callback);

    @Multipart
    @POST("/event/{eventId}/agenda/v2/sessions/{sessionId}/unbookmark")
    void UnbookmarkSession(@Path("eventId") String eventId,@Path("sessionId") String sessionId,@Part("data") String data,Callback<Response> callback);
}
