/*
 * Fetches one message thread by id for the logged-in user and turns the JSON object reply into a
 * MessageThread. execute sends the request with the inherited callback, and getResponseObject
 * wraps the reply as an object response. parseResponse hands that object to
 * JSONParser.parseMessageThread, and getThread returns the result, which stays null until a reply
 * is parsed.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.MessageThread;
import com.brilatec.moneytalks.io.JSONResponseV2;
import com.brilatec.moneytalks.io.MessagesServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.util.JSONParser;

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
        jsonResponse = new JSONResponseV2(response);
    }

    public void execute() {

        GetUserActivitiesInterface threadcall = MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);

        threadcall.getMessagesThread(loggedInUser, threadId ,callback);
    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {

        JSONObject threadObject = jsonResponse.getData();
        thread = JSONParser.parseMessageThread(threadObject);

    }

    public MessageThread getThread() {
        return thread;
    }


}
