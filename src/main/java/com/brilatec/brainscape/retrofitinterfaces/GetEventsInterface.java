/*
 * Collects Retrofit 1 calls for event-level actions: RSVP checks, event cards, token verification,
 * announcements, polls and poll answers, login emails and material requests. Many POSTs send a
 * single multipart part named data that holds a string the caller has already built, while the
 * rest carry all their input in the path. Every call is asynchronous and delivers the raw Response
 * to its Callback.
 */
package com.brilatec.brainscape.retrofitinterfaces;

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

	@Multipart
	@POST("/event/{eventId}/checkRsvp")
	public void CheckRsvp(@Path("eventId") String eventId, @Part("data") String data, Callback<Response> callback);

	@POST("/event/{eventId}/user/{userId}")
	public void GetEventCard(@Path("eventId") String eventId, @Path("userId") String userId, Callback<Response> callback);

    @POST("/event/{eventId}/polls/{questionId}")
    public void GetEventPollQuestion(@Path("eventId") String eventId, @Path("questionId") String questionId, Callback<Response> callback);

	@Multipart
	@POST("/event/{eventId}/verify-exchange-token")
	public void VerifyToken(@Path("eventId") String eventId, @Part("data") String data, Callback<Response> callback);

	/**
	 * The post id alone identifies the target here; unlike the other calls, no event id appears in
	 * the path.
	 */
	@POST("/event/status/{postId}/delete")
    public void deletePost(@Path("postId") String postId, Callback<Response> callback);


    @GET("/event/{eventId}/timeline/announcements")
    public void getEventAnnouncements(@Path("eventId") String eventId,Callback<Response> callback);

    /**
     * The poll list is fetched with a multipart POST to new_polls rather than a GET, so any
     * request options travel in the data part.
     */
    @Multipart
    @POST("/event/{eventId}/new_polls")
    public void getEventPolls(@Path("eventId") String eventId, @Part("data") String data, Callback<Response> callback);

    @POST("/event/{eventId}/polls/{pollId}/delete")
    public void deletePoll(@Path("eventId") String eventId, @Path("pollId") String pollId, Callback<Response> callback);

    @Multipart
    @POST("/event/{eventId}/send-login-email")
    public void sendLoginEmail(@Path("eventId") String eventId, @Part("data") String data, Callback<Response> callback);

    @POST("/event/{eventId}/polls/{questionId}/options/{answerId}/select")
    public void choosePollAnswer(@Path("eventId") String eventId, @Path("questionId") String questionId,
                                 @Path("answerId") String answerId, Callback<Response> callback);
    /**
     * Same endpoint as the three-id overload, adding oldOptionId as a query parameter alongside
     * the new answer id in the path.
     */
    @POST("/event/{eventId}/polls/{questionId}/options/{answerId}/select")
    public void choosePollAnswer(@Path("eventId") String eventId, @Path("questionId") String questionId,
                                 @Path("answerId") String answerId, @Query("oldOptionId") String oldOptionId, Callback<Response> callback);

    /**
     * With an image, the poll is sent as two parts, data and image; the overload below sends only
     * data to the same create path.
     */
    @Multipart
    @POST("/event/{eventId}/polls/create")
    void createPoll(@Path("eventId") String eventId,
                              @Part("data") String jsonObject,
                              @Part("image") TypedFile image, Callback<Response> callback);

    @Multipart
    @POST("/event/{eventId}/polls/create")
    void createPoll(@Path("eventId") String eventId,
                              @Part("data") String jsonObject, Callback<Response> callback);
    /**
     * label fills the path segment before the numeric sponsor id, so one request method serves
     * whatever section name the caller passes.
     */
    @Multipart
    @POST("/event/{eventId}/{label}/{sponsorId}/request")
    void requestMaterial(@Path("eventId") String eventId,
                         @Path("label") String label,
                         @Path("sponsorId") int sponsorId,
                         @Part("data") String jsonObject,
                            Callback<Response> callback);

}
