/*
 * Declares the calls under /user, each asynchronous, with its raw Response passed to a Callback.
 * Most writes send a String payload as a multipart part named "data". Overloads that take a
 * TypedFile add an "image" part on the same path. Overloads sharing a path differ only in the
 * parts or query parameters they add, so the caller picks the request shape by the arguments it
 * passes.
 */
package com.brilatec.whitelabeled.retrofitinterfaces;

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

/**
 * User account, profile, messaging and preference calls.
 */
public interface GetUserActivitiesInterface {

    /**
     * Has no user id in the path; the payload in "data" is the whole request.
     */
    @Multipart
    @POST("/user/auth")
    void login(@Part("data") String data, Callback<Response> callback);


    /**
     * Has the same shape as login, on its own path.
     */
    @Multipart
    @POST("/user/auth_using_fb")
    void facebooklogin(@Part("data") String data, Callback<Response> callback);

    /**
     * Posts to /user/{userId} itself, a different path from editProfile's /user/{userId}/edit.
     */
    @Multipart
    @POST("/user/{userId}")
    void updateProfile(@Path("userId") String userId, @Part("data") String data, Callback<Response> callback);

    /**
     * The location payload travels in "data", with the user id in the path.
     */
    @Multipart
    @POST("/user/{userId}/location/update")
    void updateLocation(@Path("userId") String userId, @Part("data") String data, Callback<Response> callback);

    /**
     * Has no user id in the path; everything goes in "data".
     */
    @Multipart
    @POST("/user/check")
    void userCheck(@Part("data") String data, Callback<Response> callback);

    /**
     * Multipart body plus a query string. A null eventId is left out.
     */
    @Multipart
    @POST("/user/{userId}/notifications")
    void getNotifications(@Path("userId") String userId, @Part("data") String data,@Query("filterByEventId") String eventId,Callback<Response> callback);

    /**
     * No user id in the path or body.
     */
    @POST("/user/push-notification/enable")
    void enablePushNotification(Callback<Response> callback);

    @Multipart
    @POST("/user/{userId}/edit/facebook")
    void linkFb(@Path("userId") String userId,@Part("data") String data, Callback<Response> callback);


    @Multipart
    @POST("/user/{userId}/edit/twitter")
    void linkTwitter(@Path("userId") String userId,@Part("data") String data, Callback<Response> callback);

    /**
     * Sends a text-only post; the user id comes first in the path, then the event id.
     */
    @Multipart
    @POST("/user/{userId}/post_to_event/{eventId}")
    void postToEvent(@Path("userId") String userId,@Path("eventId") String eventId,@Part("data") String data, Callback<Response> callback);

    /**
     * Uses the same path as the text-only overload, plus the file as an "image" part.
     */
    @Multipart
    @POST("/user/{userId}/post_to_event/{eventId}")
    void postToEvent(@Path("userId") String userId,@Path("eventId") String eventId,@Part("data") String data,@Part("image")TypedFile image, Callback<Response> callback);

    /**
     * rsvp is an int path segment, e.g. 1 becomes /rsvp/{eventId}/1.
     */
    @POST("/user/{userId}/rsvp/{eventId}/{rsvp}")
    void rsvp(@Path("userId") String userId,@Path("eventId") String eventId,@Path("rsvp") int rsvp, Callback<Response> callback);

    /**
     * Sends a POST with no body; both ids come from the path.
     */
    @POST("/user/{userId}/user_tickets/{ticketId}")
    void getTicket(@Path("userId") String userId,@Path("ticketId") String ticketId,Callback<Response> callback);

    /**
     * Sends no recipient filter.
     */
    @GET("/user/{userId}/threads")
    void getMessagesThreads(@Path("userId") String userId,Callback<Response> callback);

    /**
     * A null recipientId is left out, which makes this the same request as the overload above.
     */
    @GET("/user/{userId}/threads")
    void getMessagesThreads(@Path("userId") String userId,@Query("recipientId") String userRecipientId,Callback<Response> callback);

    /**
     * Fetches one thread by id; both ids fill path segments.
     */
    @GET("/user/{userId}/threads/{threadId}")
    void getMessagesThread(@Path("userId") String userId,@Path("threadId") String threadId,Callback<Response> callback);

    /**
     * TypedInput is sent as-is with its own MIME type, bypassing the converter.
     */
    @POST("/user/{userId}/threads")
    void createThread(@Path("userId") String userId,@Body TypedInput data,Callback<Response> callback);

    /**
     * limit is always sent. timestamp is only in this overload.
     */
    @GET("/user/{userId}/threads/{threadId}/messages")
    void getMessages(@Path("userId") String userId,@Path("threadId") String threadId,@Query("limit") int limit,@Query("timestamp") String timestamp,Callback<Response> callback);

    /**
     * Use this overload when no timestamp is wanted.
     */
    @GET("/user/{userId}/threads/{threadId}/messages")
    void getMessages(@Path("userId") String userId,@Path("threadId") String threadId,@Query("limit") int limit,Callback<Response> callback);

    @Multipart
    @POST("/user/{userId}/preferences")
    void editPreferences(@Path("userId") String userId,@Part("data") String data,Callback<Response> callback);

    /**
     * Sends a POST with no body to the same path as the multipart overload.
     */
    @POST("/user/{userId}/preferences")
    void editPreferences(@Path("userId") String userId,Callback<Response> callback);

    /**
     * Uses the same /edit path as the text-only overload below, with the picture as an "image"
     * part.
     */
    @Multipart
    @POST("/user/{userId}/edit")
    void editProfile(@Path("userId") String userId,@Part("data") String data, @Part("image")TypedFile image, Callback<Response> callback);

    /**
     * Text-only counterpart of the overload above.
     */
    @Multipart
    @POST("/user/{userId}/edit")
    void editProfile(@Path("userId") String userId,@Part("data") String data,Callback<Response> callback);
}
