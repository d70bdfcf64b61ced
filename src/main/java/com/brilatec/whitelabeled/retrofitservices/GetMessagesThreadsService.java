/*
 * Fetches the logged-in user's message threads, narrowed to one recipient when a non-empty
 * recipientId is given. Each entry of the array response is parsed with
 * JSONParser.parseMessageThread, and only some threads are kept in the list returned by
 * getThreads.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.MessageThread;
import com.brilatec.whitelabeled.io.JSONArrayResponseV2;
import com.brilatec.whitelabeled.io.MessagesServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.whitelabeled.util.JSONParser;
import com.brilatec.whitelabeled.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         Gets the message threads of the logged in user, optionally with one recipient.
 */

public class GetMessagesThreadsService extends AbstractServiceV2{

    ArrayList<MessageThread> threads;
    String recipientId;

    /**
     * A recipientId makes execute use the recipient-filtered request; the one-argument constructor
     * leaves it null for the unfiltered one.
     */
    public GetMessagesThreadsService(Context applicationContext, String recipientId) {
        super(applicationContext);
        this.recipientId=recipientId;
    }
    public GetMessagesThreadsService(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponseV2(response);
    }

    public void execute() {
        GetUserActivitiesInterface threadscall=MessagesServiceGenerator.createService(GetUserActivitiesInterface.class,context);
        // Chooses the request overload; an empty or missing recipientId lists every thread.
        if(UtilFunctions.stringIsNotEmpty(recipientId)) {
            threadscall.getMessagesThreads(loggedInUser, recipientId, callback);
        }else{
            threadscall.getMessagesThreads(loggedInUser, callback);
        }
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray threadsArray= jsonResponse.getArrayData();
        threads=new ArrayList<>();
        int len=threadsArray.length();
        // Kept threads stay in the order the server returned them.
        for(int i=0; i<len; i++){
            JSONObject threadObject= threadsArray.getJSONObject(i);
            MessageThread t=JSONParser.parseMessageThread(threadObject);
            // only keep threads with more than one participant
            if(t.getParticipants().size()>1){
                threads.add(t);
            }
        }
    }

    /**
     * Null until parseResponse has run.
     */
    public ArrayList<MessageThread> getThreads() {
        return threads;
    }
}
