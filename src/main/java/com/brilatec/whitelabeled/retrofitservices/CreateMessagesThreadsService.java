/*
 * Creates a message thread between the logged-in user and one recipient through the messages
 * service generator. It uses the V2 base, so the flag holds the HTTP status. The body is a JSON
 * object with a single-element participants array, sent as application/json, and the reply's data
 * object is parsed into thread.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.MessageThread;
import com.brilatec.whitelabeled.io.JSONResponseV2;
import com.brilatec.whitelabeled.io.MessagesServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.whitelabeled.util.JSONParser;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

public class CreateMessagesThreadsService extends AbstractServiceV2 {
    String recipientId;
    MessageThread thread;

    public CreateMessagesThreadsService(Context applicationContext,String recipientId) {
        super(applicationContext);
        this.recipientId = recipientId;

    }

    @Override
    protected void getResponseObject(String responseString) {
        jsonResponse = new JSONResponseV2(responseString);
    }

    public void execute() {
        GetUserActivitiesInterface threadcall=MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        threadcall.createThread(loggedInUser, addParamsRestClient(), callback);
    }



    /**
     * Example: recipient "42" gives {"participants":["42"]}. Returning a TypedInput rather than a
     * String lets the body carry its own MIME type.
     */
    protected TypedInput addParamsRestClient() {
        JSONObject requestObject = new JSONObject();
        JSONArray part = new JSONArray();
        part.put(recipientId);

        try {
            requestObject.put("participants", part);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  new TypedJsonString(requestObject.toString());
    }

    /**
     * A plain TypedString reports a text/plain MIME type; this override labels the body as JSON.
     */
    public class TypedJsonString extends TypedString {

        public TypedJsonString(String body) {
            super(body);
        }

        @Override
        public String mimeType() {
            return "application/json";
        }
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // Throws if the data is not an object the parser accepts. V2 then turns a 200 into 1, so
        // thread is null only when the flag shows failure.
        JSONObject threadObject=jsonResponse.getData();
        thread= JSONParser.parseMessageThread(threadObject);
    }

    public MessageThread getThread() {
        return thread;

    }
}
