/*
 * Fetches one message thread by id for the logged-in user, and the parseResponse hook turns the
 * reply object into a MessageThread through JSONParser.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.MessageThread;
import com.brilatec.brainscape.io.JSONResponseV2;
import com.brilatec.brainscape.io.MessagesServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JSONParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetMessagesSingleThreadService extends AbstractServiceV2 {
    String threadId;
    MessageThread thread;

    public GetMessagesSingleThreadService(Context applicationContext, String threadId) {
        super(applicationContext);
        this.threadId = threadId;
    }

    @Override
    protected void getResponseObject(String response) {
        // The reply is a single JSON object, not an array.
        jsonResponse = new JSONResponseV2(response);
    }

    public void execute() {
        GetUserActivitiesInterface threadcall = MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        threadcall.getMessagesThread(loggedInUser,threadId,callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject threadObject = jsonResponse.getData();
        // Decoding is left entirely to JSONParser.parseMessageThread.
        thread = JSONParser.parseMessageThread(threadObject);
    }
    /**
     * null until a reply has been parsed.
     */
    public MessageThread getThread(){
        return thread;
    }
}
