/*
 * Event-scoped calls over Retrofit: the event card, announcements, the RSVP check, the email
 * login, polls, post deletion and material requests. Each runs asynchronously and hands the raw
 * Response to its Callback. The multipart calls carry their payload as a string part named "data".
 */
package com.brilatec.whitelabeled.retrofitinterfaces;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

public interface GetEventsInterface {

    @POST("/event/{eventId}/user/{userId}")
    void GetEventCard(@Path("eventId") String eventId, @Path("userId") String userId, Callback<Response> callback);

    @GET("/event/{eventId}/timeline/announcements")
    void getEventAnnouncements(@Path("eventId") String eventId,Callback<Response> callback);

    @Multipart
    @POST("/event/{eventId}/checkRsvp")
    void CheckRsvp(@Path("eventId") String eventId, @Part("data") String data, Callback<Response> callback);

    @Multipart
    @POST("/event/{eventId}/send-login-email")
    void sendLoginEmail(@Path("eventId") String eventId, @Part("data") String data, Callback<Response> callback);

    @Multipart
    @POST("/event/{eventId}/verify-exchange-token")
    void VerifyToken(@Path("eventId") String eventId, @Part("data") String data, Callback<Response> callback);

    @Multipart
    @POST("/event/{eventId}/new_polls")
    void getEventPolls(@Path("eventId") String eventId,@Part("data") String data,Callback<Response> callback);

    @POST("/event/{eventId}/polls/{questionId}")
    void GetEventPollQuestion(@Path("eventId") String eventId,@Path("questionId") String questionId,Callback<Response> callback);

    @POST("/event/{eventId}/polls/{questionId}/options/{answerId}/select")
    void choosePollAnswer(@Path("eventId") String eventId,@Path("questionId") String questionId,
                          @Path("answerId") String answerId, Callback<Response> callback);

    /**
     * Adds an oldOptionId query parameter to the same select endpoint; the three-argument overload
     * above sends none.
     */
    @POST("/event/{eventId}/polls/{questionId}/options/{answerId}/select")
    void choosePollAnswer(@Path("eventId") String eventId,@Path("questionId") String questionId,
                          @Path("answerId") String answerId,
                          @Query("oldOptionId") String oldOptionId, Callback<Response> callback);


    @Multipart
    @POST("/event/{eventId}/polls/create")
    void createPoll(@Path("eventId") String eventId, @Part("data") String data, Callback<Response> callback);

    /**
     * With an image, the TypedFile goes as a second multipart part named "image" beside the data
     * part; the overload above sends only the data part.
     */
    @Multipart
    @POST("/event/{eventId}/polls/create")
    void createPoll(@Path("eventId") String eventId, @Part("data") String data, @Part("image")TypedFile image, Callback<Response> callback);

    /**
     * Unlike the other calls here, this path has no event id: the post is addressed by its id
     * alone under /event/status.
     */
    @POST("/event/status/{postId}/delete")
    void deletePost(@Path("postId") String postId, Callback<Response> callback);

    @POST("/event/{eventId}/polls/{pollId}/delete")
    void deletePoll(@Path("eventId") String eventId,@Path("pollId") String pollId, Callback<Response> callback);

    /**
     * The label segment sits between the event id and the sponsor id, so one endpoint serves
     * whatever label the caller passes; sponsorId is an int written into the path.
     */
    @Multipart
    @POST("/event/{eventId}/{label}/{sponsorId}/request")
    void requestMaterial(@Path("eventId") String eventId,@Path("label") String label,@Path("sponsorId") int sponsorId, @Part("data") String data, Callback<Response> callback);
}
