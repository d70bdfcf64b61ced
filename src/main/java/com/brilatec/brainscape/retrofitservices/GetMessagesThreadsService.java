/*
 * Fetches the logged-in user's message threads, optionally only those with one recipient. The
 * parseResponse hook turns each array entry into a MessageThread through JSONParser and keeps only
 * threads with more than one participant, which getThreads then returns.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.MessageThread;
import com.brilatec.brainscape.io.JSONArrayResponseV2;
import com.brilatec.brainscape.io.MessagesServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JSONParser;
import com.brilatec.brainscape.util.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessagesThreadsService extends AbstractServiceV2 {
    String recipientId;
    ArrayList<MessageThread> threads;


    /**
     * A non-blank recipientId selects the request overload that filters by recipient, while the
     * one-argument constructor leaves it null and lists all threads.
     */
    public GetMessagesThreadsService(Context applicationContext,String recipientId) {
        super(applicationContext);
        this.recipientId = recipientId;
    }

    public GetMessagesThreadsService(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponseV2(response);
    }

    public void execute() {
        GetUserActivitiesInterface threadscall = MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        if(CommonUtils.isNotNullOrBlank(recipientId))
            threadscall.getMessagesThreads(loggedInUser , recipientId, callback);
        else
            threadscall.getMessagesThreads(loggedInUser, callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray threadsArray = jsonResponse.getArrayData();
        threads = new ArrayList<MessageThread>();
        int len = threadsArray.length();

        for (int i = 0; i < len; i++) {
            JSONObject threadObject = threadsArray.getJSONObject(i);
            MessageThread t = JSONParser.parseMessageThread(threadObject);
            // Threads with one or zero participants are dropped; for example, a reply of three
            // threads with 2, 1 and 3 participants gives a list of two.
            if(t.getParticipants().size() > 1)
                threads.add(t);
        }
    }
    /**
     * null until a reply has been parsed.
     */
    public ArrayList<MessageThread> getThreads(){
        return threads;
    }
}
