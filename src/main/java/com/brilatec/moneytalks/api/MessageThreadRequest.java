/*
 * Fetches one message thread for the current user from the messaging service and turns the raw
 * JSON object into a Section through JsonParser.parseConversation. It extends BaseRequest and
 * builds its parser in parseBody with a RawObjectResponse. getThread returns null until
 * parseResponse has run.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.Section;
import com.brilatec.moneytalks.network.MessagingApiFactory;
import com.brilatec.moneytalks.network.RawObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessageThreadRequest extends BaseRequest {
    String threadId;
    Section thread;

    public MessageThreadRequest(Context context, String threadId) {
        super(context);
        this.threadId = threadId;
    }

    @Override
    protected final void parseBody(String responseBody) {
        parser = new RawObjectResponse(responseBody);
    }

    public final void loadThread() {
        MessagingApiFactory.createService(GetUserActivitiesInterface.class, context)
                .getMessagesThread(currentUserId, threadId, callback);
    }

    @Override
    protected final void parseResponse() throws JSONException {
        JSONObject data = parser.getObject();
        this.thread = JsonParser.parseConversation(data);
    }

    public final Section getThread() {
        return thread;
    }
}
