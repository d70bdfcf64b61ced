/*
 * Deletes one poll of an event through the events service. The reply is wrapped as an
 * ObjectResponse, and parsePayload reads nothing from it.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;

public final class DeletePollRequest extends CachingLoader {
    String pollId;
    String eventId;

    /**
     * Arguments come as event id then poll id, the same order in which deletePoll receives them.
     */
    public DeletePollRequest(Context context, String eventId, String pollId) {
        super(context);
        this.pollId = pollId;
        this.eventId = eventId;
    }

    @Override
    protected void wrapPayload(String responseBody) {
        payload = new ObjectResponse(responseBody);

    }


    @Override
    protected void parsePayload() {


    }

    public void sendRequest() {

        GetEventsInterface service = BrilatecClient.createService(GetEventsInterface.class, context);
        service.deletePoll(eventId, pollId, callback);
    }
}
