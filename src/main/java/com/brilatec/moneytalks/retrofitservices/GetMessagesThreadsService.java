/*
 * Lists the logged-in user's message threads, optionally narrowed to one recipient, and parses
 * them into MessageThread objects. execute picks the request overload by whether recipientId holds
 * valid text. parseResponse runs each array entry through JSONParser.parseMessageThread and keeps
 * only threads with more than one participant. getThreads returns that filtered list.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.MessageThread;
import com.brilatec.moneytalks.io.JSONArrayResponseV2;
import com.brilatec.moneytalks.io.MessagesServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.util.JSONParser;
import com.brilatec.moneytalks.support.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessagesThreadsService extends AbstractServiceV2 {

    String recipientId;
    ArrayList<MessageThread> threads;

    public GetMessagesThreadsService(Context applicationContext, String recipientId) {
        super(applicationContext);
        this.recipientId = recipientId;
    }

    /**
     * Leaves recipientId null, so execute requests every thread of the logged-in user.
     */
    public GetMessagesThreadsService(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponseV2(response);
    }

    public void execute() {

        GetUserActivitiesInterface threadscall = MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        if (StringUtil.isValidText(recipientId))
            threadscall.getMessagesThreads(loggedInUser, recipientId, callback);
        else
            threadscall.getMessagesThreads(loggedInUser, callback);
    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray threadsArray = jsonResponse.getArrayData();
        threads = new ArrayList<>();
        int len = threadsArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject threadObject = threadsArray.getJSONObject(i);
            MessageThread t = JSONParser.parseMessageThread(threadObject);
            // For example, a reply of three threads with 2, 1 and 3 participants keeps two of
            // them. getParticipants must not return null, since size is called on its result.
            if (t.getParticipants().size() > 1) // skip threads with a single participant
                threads.add(t);
        }
    }

    /**
     * Returns null until a reply has been parsed.
     */
    public ArrayList<MessageThread> getThreads() {
        return threads;
    }
}
