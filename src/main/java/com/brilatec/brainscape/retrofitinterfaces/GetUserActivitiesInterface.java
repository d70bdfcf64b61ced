/*
 * Gathers Retrofit 1 calls scoped to a user: authentication, profile and preference edits, social
 * account linking, RSVPs, message threads, tickets, notifications, location updates and posting to
 * an event. Most are multipart POSTs whose data part is a string the caller has already built.
 * Overloads add an optional image, query value or data part only when the caller supplies one.
 * Each call returns at once and passes the raw Response to its Callback.
 */
package com.brilatec.brainscape.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;
import retrofit.mime.TypedInput;

public interface GetUserActivitiesInterface {

	@POST("/user/{userId}/threads")
	public void createThread(@Path("userId") String userId, @Body TypedInput object, Callback<Response> callback);

	@Multipart
	@POST("/user/{userId}/edit")
	public void editProfile(@Path("userId") String userId, @Part("data") String data, Callback<Response> callback);

	@Multipart
	@POST("/user/{userId}/preferences")
	public void editPreferences(@Path("userId") String userId, @Part("data") String data, Callback<Response> callback);

	/**
	 * Takes no arguments besides the callback; unlike most calls here, no user id is in the path.
	 */
	@POST("/user/push-notification/enable")
	public void enablePushNotification(Callback<Response> callback);

	@POST("/user/{userId}/preferences")
	public void editPreferences(@Path("userId") String userId, Callback<Response> callback);

	/**
	 * Same edit path as the data-only overload, with the image file sent as a second multipart
	 * part.
	 */
	@Multipart
	@POST("/user/{userId}/edit")
	public void editProfile(@Path("userId") String userId, @Part("data") String data, @Part("image") TypedFile file,
			Callback<Response> callback);

	@Multipart
	@POST("/user/{userId}/edit/facebook")
	public void linkFb(@Path("userId") String userId, @Part("data") String data, Callback<Response> callback);

	@Multipart
	@POST("/user/{userId}/edit/twitter")
	public void linkTwitter(@Path("userId") String userId, @Part("data") String data, Callback<Response> callback);

	/**
	 * The two auth calls carry all their input in the data part and have no user id in the path.
	 */
	@Multipart
	@POST("/user/auth")
	public void login(@Part("data") String data, Callback<Response> callback);

	@Multipart
	@POST("/user/auth_using_fb")
	public void facebooklogin(@Part("data") String data, Callback<Response> fbCallback);

	/**
	 * The int rsvp becomes a path segment, so for user 5, event 9 and rsvp 1 the request goes to
	 * /user/5/rsvp/9/1.
	 */
	@POST("/user/{userId}/rsvp/{eventId}/{rsvp}")
	public void rsvp(@Path("userId") String userId, @Path("eventId") String eventId, @Path("rsvp") int rsvp,
			Callback<Response> callback);

	@GET("/user/{userId}/threads/{threadId}/messages")
	public void getMessages(@Path("userId") String userId, @Path("threadId") String threadId, @Query("limit") int limit,
			Callback<Response> callback);

	/**
	 * Same path and limit as the overload above, with timestamp sent as an extra query value.
	 */
	@GET("/user/{userId}/threads/{threadId}/messages")
	public void getMessages(@Path("userId") String userId, @Path("threadId") String threadId, @Query("limit") int limit,
			@Query("timestamp") String timestamp, Callback<Response> callback);

	@GET("/user/{userId}/threads/{threadId}")
	public void getMessagesThread(@Path("userId") String userId, @Path("threadId") String threadId,
			Callback<Response> callback);

	@GET("/user/{userId}/threads")
	public void getMessagesThreads(@Path("userId") String userId, Callback<Response> callback);

	/**
	 * Same threads path as the overload above, sending recipientId as a query parameter.
	 */
	@GET("/user/{userId}/threads")
	public void getMessagesThreads(@Path("userId") String userId, @Query("recipientId") String recipientId,
			Callback<Response> callback);

	@POST("/user/{userId}/user_tickets/{ticketId}")
	public void getTicket(@Path("userId") String userId, @Path("ticketId") String ticketId, Callback<Response> callback);

	/**
	 * Mixes a multipart data part with a filterByEventId query parameter in the URL, so the event
	 * filter is not inside the data string.
	 */
	@Multipart
	@POST("/user/{userId}/notifications")
	public void getNotifications(@Path("userId") String userId, @Part("data") String data, @Query("filterByEventId") String eventId,
			Callback<Response> callback);

	@Multipart
	@POST("/user/{userId}/location/update")
	public void updateLocation(@Path("userId") String userId, @Part("data") String data, Callback<Response> callback);

	@Multipart
	@POST("/user/{userId}/post_to_event/{eventId}")
	public void postToEvent(@Path("userId") String userId, @Path("eventId") String eventId, @Part("data") String data,
			Callback<Response> callback);

	/**
	 * Image variant of postToEvent: same path, with the file sent as an extra image part.
	 */
	@Multipart
	@POST("/user/{userId}/post_to_event/{eventId}")
	public void postToEvent(@Path("userId") String userId, @Path("eventId") String eventId, @Part("data") String data,
			@Part("image") TypedFile file, Callback<Response> callback);

	@Multipart
	@POST("/user/check")
	public void userCheck(@Part("data") String data, Callback<Response> callback);

	/**
	 * Posts to the bare user path, not the /edit path that editProfile uses.
	 */
	@Multipart
	@POST("/user/{userId}")
	public void updateProfile(@Path("userId") String userId, @Part("data") String data, Callback<Response> callback);
}
