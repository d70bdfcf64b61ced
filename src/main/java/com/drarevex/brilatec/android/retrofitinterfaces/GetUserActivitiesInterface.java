/*
 * Declares the Retrofit endpoints under /user that the service classes call for login, sign-up,
 * profiles, follows, feeds, messages, city preferences and event posts. Each method returns void
 * and takes a Callback<Response> last, so Retrofit runs the request asynchronously and hands back
 * the raw Response, and the callback reads the body itself, as AbstractService and ServiceCallback
 * do. Methods marked @Multipart send their payload as a form part named data, and some overloads
 * add an image file part. Many names are overloaded, and the overload chosen decides which query
 * parameters or parts go out, so two calls of one name can reach the same URL with different
 * requests.
 */
package com.drarevex.brilatec.android.retrofitinterfaces;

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
	
/**
 * Whatever string is passed as email becomes the data part as it stands; only the part name data
 * reaches the server, not the parameter name.
 */
@Multipart
@POST("/user/auth")
void login(
    @Part("data") String email,
    Callback<Response> callback
);
@Multipart
@POST("/user/auth_using_fb")
void facebooklogin(
    @Part("data") String email,
    Callback<Response> callback
);
@Multipart
@POST("/user/check")
void userCheck(
	    @Part("data") String email,
		Callback<Response> callback
);
/**
 * Same URL as the overload below; this one adds an image part from a TypedFile, whose MIME type
 * the caller sets.
 */
@Multipart
@POST("/user/create")
void signup(
    @Part("data") String email,
   @Part("image")TypedFile image,
    Callback<Response> callback
);
@Multipart
@POST("/user/create")
void signup(
    @Part("data") String email,
  	Callback<Response> callback
);


@POST("/user/push-notification/enable")
void enablePushNotification(
		Callback<Response> callback
		);
@GET("/user/{userId}/activities")
void getuserActivities(
@Path("userId") String userId,
@Query("limit") int limit,
Callback<Response> callback
);
/**
 * The timeStamp argument goes out as query.sinceActivityId, so the query key, not the parameter
 * name, decides what the server receives.
 */
@GET("/user/{userId}/activities")
void getuserActivities(
@Path("userId") String userId,
@Query("query.direction") String direction,
@Query("query.sinceActivityId") String timeStamp,
@Query("limit") int limit,
Callback<Response> callback
);
/**
 * Read-style endpoints such as this one are declared as POST without a body, so the HTTP verb
 * follows these annotations and not the method name.
 */
@POST("/user/{userId}/handshakes")
void getUserHandshakes(
@Path("userId") String userId,
Callback<Response> callback
);

@POST("/user/{userId}/preferences/city/autocomplete")
void searchCities(
@Path("userId")String userId,
@Query("city")String city, 
Callback<Response> callback
);

@POST("/user/{userId}/following")
void getUserFollowing(
@Path("userId") String userId,
Callback<Response> callback
);

@POST("/user/{userId}/followers")
void getUserFollowers(
@Path("userId") String userId,
Callback<Response> callback
);

@POST("/user/{userId}/user_tickets")
void getMyTickets(
@Path("userId") String userId,
Callback<Response> callback
);

/**
 * Same URL as updateProfile; this one posts with no data part, while updateProfile is multipart
 * and carries the data.
 */
@POST("/user/{userId}")
void getUserProfile(
@Path("userId") String userId,
Callback<Response> callback
);

@POST("/user/{userId}/recommended/brands")
void getBrands(
@Path("userId") String userId,
Callback<Response> callback
);

/**
 * Both placeholders are filled from path arguments, which Retrofit URL-encodes by default; the
 * next overload uses the same URL and adds a data part.
 */
@POST("/user/{userId}/follow/{users}")
void follow(
@Path("userId")String userId,
@Path("users") String follow,
Callback<Response> callback
);

@Multipart
@POST("/user/{userId}/follow/{users}")
void follow(
@Path("userId")String userId,
@Path("users") String follow,
@Part("data") String data,
Callback<Response> callback
);

@POST("/user/{userId}/unfollow/{users}")
void unfollow(
@Path("userId")String userId,
@Path("users") String unfollow,
Callback<Response> callback
);

@POST("/user/{userId}/user_tickets/{ticketId}")
void getTicket(
@Path("userId")String userId,
@Path("ticketId") String ticketId,
Callback<Response> callback
);

@Multipart
@POST("/user/{userId}/location/update")
void updateLocation(
@Path("userId") String userId,
@Part("data") String location,
Callback<Response> callback
);
@POST("/user/{userId}/preferences/city")
void getCities(
		  	    @Path("userId") String userId,
				Callback<Response> callback
				);
@Multipart
@POST("/user/{userId}/preferences/city/add")
void addCity(
	    @Path("userId") String userId,
  	    @Part("data") String cityId,
		Callback<Response> callback
);	
/**
 * Same URL as the multipart overload below, which also sends the cityId argument as the data part.
 */
@POST("/user/{userId}/preferences")
void editPreferences(
	    @Path("userId") String userId,
		Callback<Response> callback
);	
@Multipart
@POST("/user/{userId}/preferences")
void editPreferences(
	    @Path("userId") String userId,
  	    @Part("data") String cityId,
		Callback<Response> callback
);	



@POST("/user/{userId}/find_friends/facebook")
void getFacebookFriends(
@Path("userId") String userId,
Callback<Response> callback
);

@POST("/user/{userId}/find_friends/twitter")
void getTwitterFriends(
@Path("userId") String userId,
Callback<Response> callback
);

@POST("/user/{userId}/interests")
void getInterests(
@Path("userId") String userId,
Callback<Response> callback
);

@Multipart
@POST("/user/{userId}/interests/edit")
void editInterests(
    @Path("userId") String userId,
    @Part("data") String data,
    Callback<Response> callback
);
@Multipart
@POST("/user/{userId}/edit/twitter")
void linkTwitter(
    @Path("userId") String userId,
    @Part("data") String data,
    Callback<Response> callback
);
/**
 * The search string travels in the q query parameter of a POST, not in a body.
 */
@POST("/user/search")
void searchUsers(
   @Query("q") String data,
	Callback<Response> callback
);
@Multipart
@POST("/user/{userId}")
void updateProfile(
    @Path("userId") String userId,
    @Part("data") String loggedInUser,
    Callback<Response> callback
);
@Multipart
@POST("/user/{userId}/edit/facebook")
void linkFb(
    @Path("userId") String userId,
    @Part("data") String data,
    Callback<Response> callback
);
/**
 * CheckinService calls this overload when it has an image path and the one below otherwise; both
 * post to the same URL.
 */
@Multipart
@POST("/user/{userId}/post_to_event/{eventId}")
void postToEvent(
    @Path("userId") String userId,
    @Path("eventId") String eventId,
    @Part("data") String data,
    @Part("image")TypedFile image,
    Callback<Response> callback
);
@Multipart
@POST("/user/{userId}/post_to_event/{eventId}")
void postToEvent(
    @Path("userId") String userId,
    @Path("eventId") String eventId,
    @Part("data") String data,
    Callback<Response> callback
);
/**
 * rsvp is an int path segment, so a value of 1 gives /user/{userId}/rsvp/{eventId}/1.
 */
@POST("/user/{userId}/rsvp/{eventId}/{rsvp}")
void rsvp(
    @Path("userId") String userId,
    @Path("eventId") String eventId,
    @Path("rsvp") int rsvp,
    Callback<Response> callback
);
@GET("/user/{userId}/feed")
void getuserFeed(
@Path("userId") String userId,
Callback<Response> callback
);

/**
 * Adds three paging keys: timeStamp goes into query.sinceActivityId and sinceEventId into
 * query.sinceEventId.
 */
@GET("/user/{userId}/feed")
void getuserFeed(
@Path("userId") String userId,
@Query("query.direction") String direction,
@Query("query.sinceActivityId") String timeStamp,
@Query("query.sinceEventId") String sinceEventId,
@Query("limit") int limit,
Callback<Response> callback
);

/**
 * The access_token argument is sent as the featured query parameter; with featured 1 and limit 20
 * the URL ends in ?featured=1&limit=20, since both ints are always sent.
 */
@GET("/user/{userId}/feed")
void getuserFeed(
@Path("userId") String userId,
@Query("featured") int access_token,
@Query("limit") int limit,
Callback<Response> callback
);

@GET("/user/{userId}/threads")
void getMessagesThreads(
@Path("userId") String userId,
Callback<Response> callback
);

/**
 * recipientId is a query parameter on the same threads URL that createThread posts to.
 */
@GET("/user/{userId}/threads")
void getMessagesThreads(
@Path("userId") String userId,
@Query("recipientId") String recipientId,
Callback<Response> callback
);
@GET("/user/{userId}/threads/{threadId}")
void getMessagesThread(
@Path("userId") String userId,
@Path("threadId") String threadId,
Callback<Response> callback
);
@POST("/user/{userId}/threads")
void createThread(
@Path("userId") String userId,
@Body TypedInput recipients,
Callback<Response> callback
);
/**
 * timestamp is sent as a query parameter; the overload below leaves it out and sends only limit.
 */
@GET("/user/{userId}/threads/{threadId}/messages")
void getMessages(
@Path("userId") String userId,
@Path("threadId") String threadId,
@Query("limit") int limit,
@Query("timestamp") String timestamp,
Callback<Response> callback
);
@GET("/user/{userId}/threads/{threadId}/messages")
void getMessages(
@Path("userId") String userId,
@Path("threadId") String threadId,
@Query("limit") int limit,
Callback<Response> callback
);
@Multipart
@POST("/user/{userId}/notifications")
void getNotifications(
@Path("userId") String userId,
@Part("data")String pageTimestamp,
Callback<Response> callback
);
@Multipart
@POST("/user/{userId}/edit")
void editProfile(
		@Path("userId") String userId,
		  @Part("data") String dataString, 
		  Callback<Response> callback);
/**
 * Same URL as the overload above, with an image file part added after the data part.
 */
@Multipart
@POST("/user/{userId}/edit")
void editProfile(
	@Path("userId") String userId,
	  @Part("data") String dataString, 
	  @Part("image")TypedFile image,
	  Callback<Response> callback);
@Multipart
@POST("/user/{userId}/preferences/city/remove")
void removeCity(@Path("userId") String userId,
		@Part("data")String string,
		Callback<Response> callback);
}
