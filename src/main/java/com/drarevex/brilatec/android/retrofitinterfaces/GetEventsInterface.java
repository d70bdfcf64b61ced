/*
 * Retrofit calls for events and their side features: discovery lists, a user's RSVPed events,
 * tickets, sharing and invites, polls, material requests and post deletion. The annotated calls
 * hand the raw Response to their Callback. Payloads go either in the path and query or as a
 * multipart text part named "data". Overloads that share a name and URL differ only by an extra
 * query value or an image part.
 */
package com.drarevex.brilatec.android.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

public interface GetEventsInterface {

	/**
	 * Deletes a post by its id alone; no event id is part of the URL.
	 */
	@POST("/event/status/{postId}/delete")
	public void deletePost(
			@Path("postId") String postId, 
			Callback<Response> cb);
	
	@POST("/event/category/{categoryId}")
	public void getCategoryEvents(
			@Path("categoryId") String categoryId,
			Callback<Response> cb);

	@POST("/event/trending")
	public void gettrendingEvents(
			Callback<Response> cb);

	@POST("/user/{userId}/events/recommended")
	public void gettrecommendedEvents(
			@Path("userId") String userId,
			Callback<Response> cb);

	@POST("/user/{userId}/happening_now")
	public void happeningnowEvents(
			@Path("userId") String userId,
			Callback<Response> cb);

	@POST("/user/{userId}/rsvped_events")
	public void getUserEvents(
			@Path("userId") String userId,
			@Query("page") int page,
			@Query("max") int max,
			Callback<Response> cb);

	/**
	 * The search text goes in the q query value, e.g. searchEvents("jazz", cb) posts to
	 * /event/search?q=jazz.
	 */
	@POST("/event/search")
	public void searchEvents(
			@Query("q") String query, 
			Callback<Response> cb);

	/**
	 * Coordinates become path segments through their string form, e.g. 48.85 and 2.35 give
	 * /event/location/48.85/2.35. A value smaller than 0.001 in size, such as 0.0001, is written
	 * as 1.0E-4.
	 */
	@POST("/event/location/{lat}/{lon}")
	public void nearByEvents(
			@Path("lat") double lat,
			@Path("lon") double lon,
			Callback<Response> cb);

	@POST("/event/{eventId}/user/{userId}")
	void GetEventCard
	(@Path("eventId") String eventId,
			@Path("userId") String userId,
			Callback<Response> callback);

	@POST("/event/{eventId}/tickets")
	public void GetEventTickets(
			@Path("eventId") String eventId, 
			Callback<Response> cb);

	/**
	 * Same URL as the overload above, with the promocode added as a query value.
	 */
	@POST("/event/{eventId}/tickets")
	public void GetEventTickets(
			@Path("eventId") String eventId, 
			@Query("promocode") String promocode,
			Callback<Response> cb);

	@Multipart
	@POST("/user/{userId}/share_event/{eventId}")
	void shareEvent(@Path("userId") String userId, 
			@Path("eventId") String eventId, 
			@Part("data") String data,
			Callback<Response> callback);

	@Multipart
	@POST("/event/{eventId}/invite")
	void inviteFriends(@Path("eventId") String eventId, 
			@Part("data") String data,
			Callback<Response> callback);

	@POST("/event/{eventId}/polls/{questionId}")
	void GetEventPollQuestion
	(@Path("eventId") String eventId,
			@Path("questionId") String questionId,
			Callback<Response> callback);
	
	@Multipart
	@POST("/event/{eventId}/new_polls")
	void getEventPolls
	(@Path("eventId") String eventId,
			@Part("data") String data,
			Callback<Response> callback);
	

	@POST("/event/{eventId}/polls/{questionId}/options/{answerId}/select")
	void choosePollAnswer(@Path("eventId") String eventId,
			@Path("questionId") String questionId, 
			@Path("answerId") String answerId, 
			Callback<Response> callback);
	
	/**
	 * Sends the earlier choice as oldOptionId in the query, alongside the new answerId in the
	 * path.
	 */
	@POST("/event/{eventId}/polls/{questionId}/options/{answerId}/select")
	void choosePollAnswer(@Path("eventId") String eventId,
			@Path("questionId") String questionId, 
			@Path("answerId") String answerId,
			@Query("oldOptionId") String oldOptionId,	
			Callback<Response> callback);
	
	@Multipart
	@POST("/event/{eventId}/polls/create")
	void createPoll(@Path("eventId") String eventId,
			@Part("data") String data,
			Callback<Response> callback);
	
	/**
	 * Adds a TypedFile part named "image" to the same multipart request; the file part carries its
	 * own MIME type.
	 */
	@Multipart
	@POST("/event/{eventId}/polls/create")
	void createPoll(@Path("eventId") String eventId,
			@Part("data") String data,
			@Part("image") TypedFile file,
			Callback<Response> callback);
	
	@POST("/event/{eventId}/polls/{pollId}/delete")
	void deletePoll(@Path("eventId") String eventId,
			@Path("pollId") String pollId, 
			Callback<Response> callback);


	/**
	 * label fills the middle segment, so the same method serves any path of the form
	 * /event/{eventId}/{label}/{sponsorId}/request, with the request details in the "data" part.
	 */
	@Multipart
	@POST("/event/{eventId}/{label}/{sponsorId}/request")
	public void requestMaterial(
			@Path("eventId") String eventId, 
			@Path("label") String label, 
			@Path("sponsorId") int sponsorId,
			@Part("data") String data,
			Callback<Response> cb);

	/*
	 * The calls of the order screens (GetEventTicketsStatusService, GetOrderSummaryService,
	 * GetTicketsOrderIdService), which nothing in the app opens. Their paths are not known, so
	 * they carry none, and Retrofit answers each call with a failure.
	 */
	public void GetEventTicketsStatus(String eventId, String userId, Callback<Response> cb);

	public void GetEventTicketsStatus(String eventId, String userId, int limit, Callback<Response> cb);

	public void GetEventOrderSummary(String eventId, int orderId, Callback<Response> cb);

	public void GetEventTicketsOrderId(String eventId, TypedInput body, Callback<Response> cb);
}
