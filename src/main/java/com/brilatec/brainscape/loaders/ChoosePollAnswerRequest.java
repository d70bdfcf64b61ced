/*
 * Records the user's chosen answer for a poll of an event. sendRequest picks between two call
 * variants: the one with a previous option id when a non-blank one was supplied, otherwise the one
 * with only event, poll and answer ids. The reply is wrapped but not parsed, so callers see only
 * the status.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.CommonUtils;

public final class ChoosePollAnswerRequest extends CachingLoader {
    String eventId;
    String pollId;
    String answerId;
    /**
     * Null unless the five-argument constructor set it; only sendRequest reads it.
     */
    String oldOptionId;

    public ChoosePollAnswerRequest(Context context, String eventId, String pollId, String answerId) {
        super(context);
        this.eventId = eventId;
        this.pollId = pollId;
        this.answerId = answerId;
    }

    /**
     * Supplying oldOptionId selects the call variant that takes it. The shorter constructor leaves
     * it null.
     */
    public ChoosePollAnswerRequest(Context context, String eventId, String pollId, String answerId, String oldOptionId) {
        super(context);
        this.eventId = eventId;
        this.pollId = pollId;
        this.answerId = answerId;
        this.oldOptionId = oldOptionId;

    }

    @Override
    protected void wrapPayload(String responseBody) {
        payload = new ObjectResponse(responseBody);

    }


    /**
     * Nothing is read from the reply; the outcome is the status code and the wrapped payload.
     */
    @Override
    protected void parsePayload() {


    }

    public void sendRequest() {

        GetEventsInterface service = BrilatecClient.createService(GetEventsInterface.class, context);


        // A null or blank oldOptionId falls back to the shorter call, so passing "" behaves like
        // the first constructor.
        if(CommonUtils.isNotNullOrBlank(oldOptionId))
        {
            service.choosePollAnswer(eventId, pollId, answerId, oldOptionId, callback);
        }else
        {
            service.choosePollAnswer(eventId, pollId, answerId, callback);
        }

    }
}
