/*
 * Lists the current user's message threads, optionally filtered by another userId, and keeps only
 * conversations with more than one participant. loadThreads picks one of two service overloads,
 * and parseBody wraps the body as a raw JSON array. parseResponse turns each element into a
 * Section with JsonParser.parseConversation.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.Section;
import com.brilatec.moneytalks.network.MessagingApiFactory;
import com.brilatec.moneytalks.network.RawArrayResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.JsonParser;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessageThreadsRequest extends BaseRequest {
    ArrayList<Section> threads;
    String userId;

    public MessageThreadsRequest(Context context, String userId) {
        super(context);
        this.userId = userId;
    }

    /**
     * userId stays null here, and loadThreads then falls back to the overload without a user
     * filter only if StringUtil.isValidText rejects that null.
     */
    public MessageThreadsRequest(Context context) {
        super(context);
    }

    @Override
    protected final void parseBody(String responseBody) {
        parser = new RawArrayResponse(responseBody);
    }

    public final void loadThreads() {
        GetUserActivitiesInterface service = MessagingApiFactory.createService(GetUserActivitiesInterface.class, context);
        // A userId accepted by StringUtil.isValidText is sent as a filter; any other value uses
        // the call that lists all threads.
        if (StringUtil.isValidText(userId)) {
            service.getMessagesThreads(currentUserId, userId, callback);
        } else {
            service.getMessagesThreads(currentUserId, callback);
        }
    }

    @Override
    protected final void parseResponse() throws JSONException {
        JSONArray data = parser.getArray();
        this.threads = new ArrayList<>();
        int count = data.length();
        for (int i = 0; i < count; i++) {
            JSONObject object = data.getJSONObject(i);
            Section conversation = JsonParser.parseConversation(object);
            // A conversation whose people list holds one person or none is dropped, so a thread
            // with only the current user never appears in getThreads.
            if (conversation.getPeople().size() > 1) {
                threads.add(conversation);
            }
        }
    }

    public final ArrayList<Section> getThreads() {
        return threads;
    }
}
