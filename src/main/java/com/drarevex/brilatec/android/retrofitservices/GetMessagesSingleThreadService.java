/*
 * Fetches a single message thread by id and parses it into a MessageThread. execute's callback
 * reads the body, unzipping it when the response is gzip-encoded, and wraps it as a JSON object
 * response. It then sets statusErrorFlag from the HTTP status and parses; any failure sets the
 * flag to 1. Both the success and failure paths end in fireTaskFinished, after which getThread and
 * the inherited status hold the result.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.MessageThread;
import com.drarevex.brilatec.android.io.JSONResponseV2;
import com.drarevex.brilatec.android.io.MessagesServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class GetMessagesSingleThreadService extends AbstractServiceV2{
    String threadId;
    MessageThread thread;

    public GetMessagesSingleThreadService(Context context, String threadId) {
        super(context);
        this.threadId = threadId;
    }

    public void execute() {
        GetUserActivitiesInterface threadcall = MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        retrofit.Callback<Response> callback = new retrofit.Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                StringBuilder sb = new StringBuilder();
                try {
                    boolean gzipped = false;
                    // Case-insensitive match on the Content-Encoding header; the first gzip match
                    // stops the scan.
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
                        while ((line = in.readLine()) != null) {
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        // Read errors are only logged here, so parsing continues on whatever text
                        // was read before the error.
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    String result = sb.toString();
                    jsonResponse = new JSONResponseV2(result);
                    // The status is set only after the wrapper is built, so a body that fails to
                    // wrap leaves the flag at 1.
                    statusErrorFlag = response.getStatus();
                } catch (Exception e) {
                    statusErrorFlag =1;
                }
                // A parse failure clears thread and sets the flag to 1.
                try {
                    parseResponse();
                }catch (Exception e) {
                    thread = null;
                    // Unlike the list services, this sets 1 even for a non-200 status such as 204.
                    statusErrorFlag = 1;
                }
                fireTaskFinished();
            }

            @Override
            public void failure(RetrofitError error) {
                statusErrorFlag = 1;
                fireTaskFinished();
            }
        };
        // Sends the request with the logged-in user from the base class and the thread id.
        threadcall.getMessagesThread(loggedInUser, threadId, callback);
    }

    protected void parseResponse() throws JSONException, ParseException {
        // Expects the data object of the response and hands it whole to
        // JSONParser.parseMessageThread.
        JSONObject threadObject = jsonResponse.getData();
        thread = JSONParser.parseMessageThread(threadObject);
    }

    /**
     * Null until a successful parse, and again after a failed one.
     */
    public MessageThread getThread () {
        return thread;
    }
}
