/*
 * Declares Retrofit 1 asynchronous calls for an event's agenda: the whole agenda, one session,
 * that session's speakers and activities, and liking or unliking a session. Each method returns at
 * once and hands the raw Response to its Callback, so callers parse the body themselves.
 */
package com.brilatec.brainscape.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

public interface GetEventAgendaPreviewInterface {

    @GET("/event/{eventId}/agenda/v2/sessions/{sessionId}/speakers")
    public void getAgendaSessionSpeakers(@Path("eventId") String eventId, @Path("sessionId") String sessionId,
			Callback<Response> callback);

    @GET("/event/{eventId}/agenda/v2/sessions/{sessionId}/activities")
    public void getAgendaSessionComments(@Path("eventId") String eventId, @Path("sessionId") String sessionId,
			Callback<Response> callback);

    @GET("/event/{eventId}/agenda/v2/sessions/{sessionId}")
    public void getAgendaSession(@Path("eventId") String eventId, @Path("sessionId") String sessionId,
			Callback<Response> callback);

    @GET("/event/{eventId}/agenda/v2")
    public void getAgenda(@Path("eventId") String eventId,  Callback<Response> callback);

    /**
     * Same path as the two-argument getAgenda; this overload also appends previewMode to the URL
     * as true or false, while the other sends no query.
     */
    @GET("/event/{eventId}/agenda/v2")
    public void getAgenda(@Path("eventId") String eventId, @Query("previewMode") boolean previewMode, Callback<Response> callback);

    /**
     * POST and DELETE on the same likes/me path add and remove the like; unlike the read calls
     * above, this path has no v2 segment.
     */
    @POST("/event/{eventId}/agenda/sessions/{sessionId}/likes/me")
    public void AgendaSessionLike(@Path("eventId") String eventId, @Path("sessionId") String sessionId,
                                  Callback<Response> callback);

    @DELETE("/event/{eventId}/agenda/sessions/{sessionId}/likes/me")
    public void AgendaSessionUnLike(@Path("eventId") String eventId, @Path("sessionId") String sessionId,
                                    Callback<Response> callback);




}
