/*
 * Opens a message thread with one recipient. execute builds a JSON body that names the recipient
 * as the only participant and sends it through the messages service, along with the logged-in user
 * and the inherited callback. getResponseObject wraps the response as a JSONResponseV2.
 * parseResponse then turns its data object into the MessageThread that getThread returns.
 * getThread gives null until parseResponse has run.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.MessageThread;
import com.brilatec.brainscape.io.JSONResponseV2;
import com.brilatec.brainscape.io.MessagesServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JSONParser;

import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

public class CreateMessagesThreadsService extends AbstractServiceV2 {
    MessageThread thread;
    String recipientId;
    public CreateMessagesThreadsService(Context applicationContext,String recipientId) {
        super(applicationContext);
        this.recipientId=recipientId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponseV2(response);

    }

    public void execute() {
        GetUserActivitiesInterface threadcall = MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);

        threadcall.createThread(loggedInUser,addParamsRestClient(),callback);

    }

    /**
     * Builds {"participants":[recipientId]}. On JSONException the catch only prints the trace, and
     * the object is sent without the participants key.
     */
    protected TypedInput addParamsRestClient() {
        JSONObject requestObject=new JSONObject();
        JSONArray part=new JSONArray();
        part.put(recipientId);
        try {
            requestObject.put("participants",part);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        TypedString data=new TypedJsonString(requestObject.toString());

        return data;
    }
    /**
     * Overrides only the MIME type, so the string body goes out as application/json rather than
     * TypedString's plain-text type.
     */
    public class TypedJsonString extends TypedString {
        public TypedJsonString(String body) {
            super(body);
        }

        @Override public String mimeType() {
            return "application/json";
        }
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        JSONObject threadObject=jsonResponse.getData();

        thread= JSONParser.parseMessageThread(threadObject);

    }

    public MessageThread getThread() {
        return thread;
    }
}
