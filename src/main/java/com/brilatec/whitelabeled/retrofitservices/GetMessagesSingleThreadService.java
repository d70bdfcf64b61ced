/*
 * Fetches one message thread of the logged-in user by id and hands the response's data object to
 * JSONParser.parseMessageThread. getThread returns the result once parseResponse has run on the
 * JSONResponseV2 made in getResponseObject.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.MessageThread;
import com.brilatec.whitelabeled.io.JSONResponseV2;
import com.brilatec.whitelabeled.io.MessagesServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *         Gets a single message thread by id.
 */

public class GetMessagesSingleThreadService extends AbstractServiceV2{

    String threadId;

    MessageThread thread;

    public GetMessagesSingleThreadService(Context applicationContext, String threadId) {
        super(applicationContext);
        this.threadId=threadId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponseV2(response);
    }

    public void execute() {
        GetUserActivitiesInterface threadcall=MessagesServiceGenerator.createService(GetUserActivitiesInterface.class,context);
        threadcall.getMessagesThread(loggedInUser,threadId,callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // All field handling is done by JSONParser; any JSONException or ParseException it throws
        // propagates out.
        JSONObject threadObject=jsonResponse.getData();
        thread= JSONParser.parseMessageThread(threadObject);
    }

    /**
     * Null until parseResponse has completed.
     */
    public MessageThread getThread() {
        return thread;
    }
}
