/*
 * Retrofit calls for an event's agenda: listing sessions, reading one session with its comments
 * and speakers, and toggling bookmarks and likes. Each call is asynchronous and hands the raw
 * Response to its Callback, which must parse the body itself.
 */
package com.drarevex.brilatec.android.retrofitinterfaces;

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
	
	/**
	 * Bookmark and unbookmark differ only in the last path segment, and both send the payload as a
	 * multipart text part named "data".
	 */
	@Multipart
	@POST("/event/{eventId}/agenda/v2/sessions/{sessionId}/bookmark")
	public void bookmarkSession(@Path("eventId") String eventId,
			@Path("sessionId") String sessionId,
			@Part("data") String data,
			Callback<Response> cb);
	
	@Multipart
	@POST("/event/{eventId}/agenda/v2/sessions/{sessionId}/unbookmark")
	public void UnbookmarkSession(@Path("eventId") String eventId,
			@Path("sessionId") String sessionId,
			@Part("data") String data,
			Callback<Response> cb);
	
	 /**
	  * The three getAgenda overloads hit the same URL and differ only in the query value they add;
	  * getAgenda("12", true, cb) requests /event/12/agenda/v2?previewMode=true.
	  */
	 @GET("/event/{eventId}/agenda/v2")
	 public void getAgenda(
			@Path("eventId") String eventId,
			Callback<Response> cb);
	 
	 @GET("/event/{eventId}/agenda/v2")
	 public void getAgenda(
			@Path("eventId") String eventId,
			@Query("previewMode") boolean previewMode,
			Callback<Response> cb);
	 
	 @GET("/event/{eventId}/agenda/v2")
	 public void getAgenda(
			@Path("eventId") String eventId,
			@Query("speakerId") String speakerId,
			Callback<Response> cb);
	 
	 @GET("/event/{eventId}/agenda/v2/sessions/{sessionId}")
	 public void getAgendaSession(
			@Path("eventId") String eventId,
			@Path("sessionId") String sessionId, 
			Callback<Response> cb);
	 
	 /**
	  * Like and unlike share one URL and are told apart only by POST versus DELETE; this URL lacks
	  * the v2 segment the other session calls use.
	  */
	 @POST("/event/{eventId}/agenda/sessions/{sessionId}/likes/me")
	 public void AgendaSessionLike(
			@Path("eventId") String eventId,
			@Path("sessionId") String sessionId, 
			Callback<Response> cb);
	 
	 @DELETE("/event/{eventId}/agenda/sessions/{sessionId}/likes/me")
	 public void AgendaSessionUnLike(
			@Path("eventId") String eventId,
			@Path("sessionId") String sessionId, 
			Callback<Response> cb);
	 
	 @GET("/event/{eventId}/agenda/v2/sessions/{sessionId}/activities")
	 public void getAgendaSessionComments(
			@Path("eventId") String eventId,
			@Path("sessionId") String sessionId, 
			Callback<Response> cb);
	 
	 @GET("/event/{eventId}/agenda/v2/sessions/{sessionId}/speakers")
	 public void getAgendaSessionSpeakers(
			@Path("eventId") String eventId,
			@Path("sessionId") String sessionId, 
			Callback<Response> cb);
	 
}
