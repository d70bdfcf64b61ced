/*
 * Loads up to 20 messages of one thread for the inherited loggedInUser, optionally starting from a
 * timestamp, and turns the array response into Message objects. execute picks the request overload
 * according to whether a timestamp was given. parseResponse builds a fresh list from the
 * JSONArrayResponseV2 created in getResponseObject.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.Message;
import com.brilatec.whitelabeled.io.JSONArrayResponseV2;
import com.brilatec.whitelabeled.io.MessagesServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.whitelabeled.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         Gets the messages of a single thread;
 */

public class GetMessagesService extends AbstractServiceV2{

    String threadId, timestamp;
    /**
     * Page size passed to both getMessages overloads.
     */
    int limit=20;
    ArrayList<Message> messages;

    public GetMessagesService(Context applicationContext, String threadId) {
        super(applicationContext);
        this.threadId=threadId;
    }

    public GetMessagesService(Context applicationContext, String threadId, String timestamp) {
        super(applicationContext);
        this.threadId=threadId;
        this.timestamp=timestamp;
    }

    /**
     * Returns the timestamp given to the constructor; parsing never changes it.
     */
    public String getTimestamp() {
        return timestamp;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponseV2(response);
    }

    public void execute() {
        GetUserActivitiesInterface messagescall=MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        // With a timestamp the overload that takes it is used; otherwise the request carries only
        // user, thread and limit.
        if(UtilFunctions.stringIsNotEmpty(timestamp)) {
            messagescall.getMessages(loggedInUser, threadId, limit, timestamp, callback);
        }else{
            messagescall.getMessages(loggedInUser, threadId, limit, callback);
        }
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray messagesArray=jsonResponse.getArrayData();
        messages=new ArrayList<>();
        int len=messagesArray.length();
        for(int i=0; i<len; i++){
            JSONObject msgObject=messagesArray.getJSONObject(i);
            String id=msgObject.getString("id");
            String text=msgObject.getString("text");
            int type=msgObject.getInt("type");
            JSONArray readBy=msgObject.getJSONArray("readBy");
            ArrayList<String> readByList=new ArrayList<>();
            // Reader ids are copied as strings in the order the server lists them.
            for(int j=0; j<readBy.length(); j++){
                readByList.add(readBy.getString(j));
            }
            // Local variable that shadows the field, which keeps its constructor value.
            String timestamp=msgObject.getString("timestamp");
            String senderid=msgObject.getString("senderId");
            JSONObject data = new JSONObject();
            data = msgObject.optJSONObject("data");
            String eventName = "";
            String eventId = "";

            // Event name and id stay "" unless data holds an "event". If "data" is missing, event
            // keeps this empty object and optString returns "". If data has no "event", event
            // becomes null and the block is skipped.
            JSONObject event = new JSONObject();
            if (data != null) {
                event = data.optJSONObject("event");
            }
            if (event != null) {
                eventName = event.optString("name");
                eventId = event.optString("id");
            }

            Message message=new Message(id, text, type, timestamp, senderid);
            message.setReadBy(readByList);
            message.setEventId(eventId);
            message.setEventName(eventName);
            messages.add(message);
        }
    }



    public ArrayList<Message> getMessages() {
        return messages;
    }
}
