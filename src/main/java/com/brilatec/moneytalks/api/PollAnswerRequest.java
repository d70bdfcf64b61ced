/*
 * Submits a user's choice in an event's poll, optionally with free text. execute uses the call
 * with otherText when StringUtil.isValidText accepts it and the call without it otherwise. The
 * reply is wrapped but never read, so only the status code shows the outcome.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.support.StringUtil;

/**
 * This class handles the 'choosePollAnswer' API request.
 */
public final class PollAnswerRequest extends CacheableRequest {

    String eventId;
    String pollId;
    String answerId;
    String otherText;

    /**
     * Leaves otherText null, which makes execute use the call without free text.
     */
    public PollAnswerRequest(Context context, String eventId, String pollId, String answerId) {
        super(context);
        this.eventId = eventId;
        this.pollId = pollId;
        this.answerId = answerId;
    }

    @Override
    protected final void parseResponse() {
    }

    /**
     * The text given here is sent only if StringUtil.isValidText accepts it when execute runs.
     */
    public PollAnswerRequest(Context context, String eventId, String pollId, String answerId, String otherText) {
        super(context);
        this.eventId = eventId;
        this.pollId = pollId;
        this.answerId = answerId;
        this.otherText = otherText;
    }

    @Override
    protected final void createParser(String rawData) {
        parser = new ObjectResponse(rawData);
    }

    public final void execute() {
        GetEventsInterface rs = MainApiFactory.createService(GetEventsInterface.class, context);
        if (StringUtil.isValidText(otherText))
            rs.choosePollAnswer(eventId, pollId, answerId, otherText, callback);
        else
            rs.choosePollAnswer(eventId, pollId, answerId, callback);
    }
}
