/*
 * Loads one page of messages from a message thread for the logged-in user and turns each JSON
 * entry into a Message with its read-by ids and linked event. execute picks the endpoint overload
 * depending on whether a timestamp was given. The parseResponse hook fills a new list that
 * getMessages returns.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.Message;
import com.brilatec.brainscape.io.JSONArrayResponseV2;
import com.brilatec.brainscape.io.MessagesServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.CommonUtils;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessagesService extends AbstractServiceV2 {
    /**
     * Sent as the page size in both request overloads.
     */
    int limit = 20;
    /**
     * When timestamp is blank or not given, the request carries no timestamp argument.
     */
    String timestamp,threadId;
    ArrayList<Message> messages;

    public GetMessagesService(Context applicationContext,String threadId) {
        super(applicationContext);
        this.threadId = threadId;
    }

    public GetMessagesService(Context applicationContext,String threadId, String timestamp) {
        super(applicationContext);
        this.threadId = threadId;
        this.timestamp = timestamp;
    }

    /**
     * Returns the value given to the constructor; parsing does not change it, because the loop
     * uses a local variable with the same name.
     */
    public String getTimestamp(){
        return timestamp;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponseV2(response);
    }

    public void execute() {
        GetUserActivitiesInterface messagescall = MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        if(CommonUtils.isNotNullOrBlank(timestamp))
            messagescall.getMessages(loggedInUser,threadId,limit , timestamp,callback);
        else
            messagescall.getMessages(loggedInUser,threadId,limit , callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // The reply is a top-level array with one object per message.
        JSONArray messagesArray = jsonResponse.getArrayData();
        messages = new ArrayList<Message>();
        int len = messagesArray.length();

        for (int i = 0; i < len; i++) {
            JSONObject msgObject = messagesArray.getJSONObject(i);
            String id = msgObject.getString("id");
            String text = msgObject.getString("text");
            int type = msgObject.getInt("type");

            // readBy is required and is copied as strings, in the order the reply gives them.
            JSONArray readBy = msgObject.getJSONArray("readBy");
            ArrayList<String> readByList = new ArrayList<String>();
            for(int j=0;j<readBy.length();j++)
                readByList.add(readBy.getString(j));

            String timestamp = msgObject.getString("timestamp");
            String senderid = msgObject.getString("senderId");

            JSONObject data = new JSONObject();
            // optJSONObject returns null when "data" is missing or is not an object, which the
            // check below handles.
            data = msgObject.optJSONObject("data");
            // messages without event data keep an empty event object
            JSONObject event = new JSONObject();
            if (data != null && data.optJSONObject("event") != null)
                event = data.optJSONObject("event");



            // optString returns "" for a missing key, so a message without an event gets an empty
            // id and name instead of null.
            String eventName = event.optString("name"), eventId = event.optString("id");

            Message message = new Message(id,text,type,timestamp,senderid);
            message.setReadBy(readByList);
            message.setEventId(eventId);
            message.setEventName(eventName);
            messages.add(message);
        }
    }
    /**
     * null until a reply has been parsed.
     */
    public ArrayList<Message> getMessages(){
        return messages;
    }
}
