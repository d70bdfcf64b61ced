/*
 * Loads one page of messages for a message thread and reports the outcome to the Context, which
 * must implement MyCallback. execute builds the request, optionally with a timestamp. Its callback
 * reads the body itself, unzipping it when the server marks it as gzip, then wraps it as a JSON
 * array and runs parseResponse. The status passed to callbackMessages is 1 for transport, read or
 * parse failures and otherwise the HTTP status. Parsed messages are read afterwards through
 * getMessages.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.Message;
import com.drarevex.brilatec.android.io.JSONArrayResponseV2;
import com.drarevex.brilatec.android.io.MessagesServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.zip.GZIPInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class GetMessagesService extends AbstractServiceV2 {

    /**
     * Receives the final status: 1 for any failure, otherwise the HTTP status of the response.
     */
    public interface MyCallback {
        public void callbackMessages(int status);
    }

    ArrayList<Message> messages;
    String threadId;
    /**
     * Page size sent with every request.
     */
    int limit = 20;
    String timestamp;
    MyCallback datacallback;

    public GetMessagesService(Context context, String threadId) {
        super(context);
        this.threadId = threadId;
    }

    /**
     * A non-empty timestamp makes execute use the request overload that also sends it.
     */
    public GetMessagesService(Context context, String threadId, String timestamp) {
        super(context);
        this.threadId = threadId;
        this.timestamp = timestamp;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void execute() {
        // The cast throws ClassCastException unless the Context implements MyCallback, so callers
        // must pass such a Context.
        datacallback = (MyCallback) context;
        GetUserActivitiesInterface messagescall = MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        Callback<Response> callback = new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                StringBuilder sb = new StringBuilder();
                try {
                    boolean gzipped = false;
                    // Header names and values are compared lower-cased, so Content-Encoding: GZIP
                    // also counts. The first matching header ends the scan.
                    for (Header h : response2.getHeaders()) {
                        if (h.getName() != null && h.getName().toLowerCase().equals("content-encoding")
                                && h.getValue() != null && h.getValue().toLowerCase().equals("gzip")) {
                            gzipped = true;
                            break;
                        }
                    }
                    BufferedReader in = null;
                    if (gzipped) {
                        in = new BufferedReader(new InputStreamReader(
                                new GZIPInputStream(response2.getBody().in())));
                    } else
                        in = new BufferedReader(
                                new InputStreamReader(response2.getBody().in()));
                    String line = "";
                    try {
                        // readLine drops line breaks, so the text is joined without them; JSON
                        // parsing does not need them.
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        // Rethrown so the outer handler reports the failure and returns before any
                        // parsing.
                        throw e;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    statusErrorFlag = 1;
                    datacallback.callbackMessages(1);
                    return;
                }
                String result = sb.toString();
                jsonResponse = new JSONArrayResponseV2(result);
                // Starts as the HTTP status. A 200 whose body can't be parsed becomes 1; a 204 (no
                // messages) keeps its status.
                statusErrorFlag = response.getStatus();
                try {
                    parseResponse();
                } catch (Exception e) {
                    if (statusErrorFlag == 200)
                        statusErrorFlag = 1;
                }

                // The callback receives statusErrorFlag, so a parse failure is reported as 1.
                datacallback.callbackMessages(statusErrorFlag);
            }

            @Override
            public void failure(RetrofitError error) {
                statusErrorFlag = 1;
                datacallback.callbackMessages(1);
            }
        };
        // Picks the overload by whether timestamp is non-empty; the two-argument constructor
        // leaves it null.
        if (UtilFunctions.stringIsNotEmpty(timestamp))
            messagescall.getMessages(loggedInUser, threadId, limit, timestamp, callback);
        else
            messagescall.getMessages(loggedInUser, threadId, limit, callback);
    }

    /**
     * Rebuilds messages from scratch on each call. id, text, type, readBy, timestamp and senderId
     * are required and throw when missing, leaving a partial list. data and data.event are
     * optional and are replaced by empty objects, so eventName and eventId become empty strings
     * when absent.
     */
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray messagesArray = jsonResponse.getArrayData();
        messages = new ArrayList<>();
        int len = messagesArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject msgObject = messagesArray.getJSONObject(i);
            String id = msgObject.getString("id");
            String text = msgObject.getString("text");
            int type = msgObject.getInt("type");
            JSONArray readBy = msgObject.getJSONArray("readBy");
            ArrayList<String> readByList = new ArrayList<>();
            for (int j = 0; j < readBy.length(); j++) {
                readByList.add(readBy.getString(j));
            }
            // This local timestamp shadows the field, which keeps the value given to the
            // constructor.
            String timestamp = msgObject.getString("timestamp");
            String senderid = msgObject.getString("senderId");
            JSONObject data = msgObject.optJSONObject("data");
            if (data == null) {
                data = new JSONObject();
            }
            JSONObject event = data.optJSONObject("event");
            if (event == null) {
                event = new JSONObject();
            }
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
     * Null until parseResponse has run; may hold a partial list after a parse failure.
     */
    public ArrayList<Message> getMessages () {
        return messages;
    }
}
