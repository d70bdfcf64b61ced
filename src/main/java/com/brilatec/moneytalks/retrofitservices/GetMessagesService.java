/*
 * Fetches one page of messages in a thread for the logged-in user and parses them into Message
 * objects. execute calls the messages endpoint with the thread id and a limit of 20, adding the
 * timestamp only when one was given. parseResponse reads the array that getResponseObject wrapped
 * and builds messages, which getMessages returns.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.Message;
import com.brilatec.moneytalks.io.JSONArrayResponseV2;
import com.brilatec.moneytalks.io.MessagesServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.StringUtil;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetMessagesService extends AbstractServiceV2 {


    String threadId;
    int limit = 20;
    ArrayList<Message> messages;
    /**
     * Optional paging point. When it is null or fails StringUtil.isValidText, execute uses the
     * request overload without a timestamp.
     */
    String timestamp;

    public GetMessagesService(Context applicationContext, String threadId) {
        super(applicationContext);
        this.threadId = threadId;
    }

    public GetMessagesService(Context applicationContext, String threadId, String timestamp) {
        super(applicationContext);
        this.threadId = threadId;
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponseV2(response);
    }

    public void execute() {
        GetUserActivitiesInterface messagescall = MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        if (StringUtil.isValidText(timestamp))
            messagescall.getMessages(loggedInUser, threadId, limit, timestamp, callback);
        else
            messagescall.getMessages(loggedInUser, threadId, limit, callback);
    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray messagesArray = jsonResponse.getArrayData();
        messages = new ArrayList<>();
        int len = messagesArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject msgObject = messagesArray.getJSONObject(i);
            String id = msgObject.getString("id");
            String text = msgObject.getString("text");
            int type = msgObject.getInt("type");
            // readBy is required, and each of its entries is read as a string into readByList.
            JSONArray readBy = msgObject.getJSONArray("readBy");
            ArrayList<String> readByList = new ArrayList<>();
            for (int j = 0; j < readBy.length(); j++)
                readByList.add(readBy.getString(j));
            // This local timestamp belongs to the message and shadows the paging field.
            String timestamp = msgObject.getString("timestamp");
            String senderid = msgObject.getString("senderId");
            // A missing or non-object data key falls back to an empty object, and event below does
            // the same. A message with no event therefore gets empty strings for eventName and
            // eventId instead of throwing.
            JSONObject data = new JSONObject();
            data = msgObject.optJSONObject("data");
            if (data == null)
                data = new JSONObject();
            JSONObject event = new JSONObject();
            event = data.optJSONObject("event");
            if (event == null)
                event = new JSONObject();
            String eventName = event.optString("name");
            String eventId = event.optString("id");


            Message message = new Message(id, text, type, timestamp, senderid);
            message.setReadBy(readByList);
            message.setEventId(eventId);
            message.setEventName(eventName);

            messages.add(message);
        }
    }

    /**
     * Returns null until a reply has been parsed.
     */
    public ArrayList<Message> getMessages() {
        return messages;
    }


}
