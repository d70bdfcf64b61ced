/*
 * Creates a message thread with one recipient through the messaging service generator and keeps
 * the resulting thread. execute posts a JSON body that lists the recipient as the only
 * participant, and getResponseObject wraps the reply in a JSONResponseV2. parseResponse turns the
 * reply's data object into the MessageThread that getThread returns, and getThread yields null
 * until then.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.MessageThread;
import com.brilatec.moneytalks.io.JSONResponseV2;
import com.brilatec.moneytalks.io.MessagesServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.util.JSONParser;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

public class CreateMessagesThreadsService extends AbstractServiceV2 {
    MessageThread thread;
    String recipientId;
    public CreateMessagesThreadsService(Context context, String recipientId) {
        super(context);
        this.recipientId=recipientId;
    }
    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponseV2(response);
    }
    /*makes the rest call, the response goes to the callback
      * */
    public void execute(){
        GetUserActivitiesInterface threadcall = MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        threadcall.createThread(loggedInUser,addParamsRestClient(), callback);
    }
    /**
     * Builds {"participants":[recipientId]} and wraps it in TypedJsonString so it is sent with the
     * application/json type.
     */
    protected TypedInput addParamsRestClient(){
        JSONObject requestObject = new JSONObject();
        JSONArray part =new JSONArray();
        part.put(recipientId);
        try {
            requestObject.put("participants" , part);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return new TypedJsonString(requestObject.toString());
    }
    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // The whole data object is treated as the thread and handed to JSONParser without
        // unwrapping any nested key.
        JSONObject data = jsonResponse.getData();
        JSONObject threadObject=data;
        thread= JSONParser.parseMessageThread(threadObject);
        
    }
    public MessageThread getThread(){
        return thread;
    }

    /**
     * TypedString already holds the body text; overriding mimeType replaces its plain-text type
     * with application/json.
     */
    public class TypedJsonString extends TypedString {

        public TypedJsonString(String body) {
            super(body);
        }

        @Override public String mimeType() {
            return "application/json";
        }
    }
}
