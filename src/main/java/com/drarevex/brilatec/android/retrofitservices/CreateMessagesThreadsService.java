/*
 * Creates a message thread with a single participant and, on success, reads the raw response body
 * itself, inflating it when the headers say gzip, before parsing it into a MessageThread. execute
 * builds the JSON body with addParamsRestClient and hands Retrofit an inline callback. Both
 * callback branches set the inherited statusErrorFlag and then call fireTaskFinished, so listeners
 * are notified whether the call succeeds or fails. getThread returns the parsed thread and stays
 * unset if parsing failed.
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;
import retrofit.mime.TypedInput;
import retrofit.mime.TypedString;

public class CreateMessagesThreadsService extends AbstractServiceV2 {

    /**
     * Sent as the only entry of the participants array.
     */
    String recipientId;
    /**
     * Assigned only by parseResponse, after the response has been read, and exposed through
     * getThread.
     */
    MessageThread thread;

    public CreateMessagesThreadsService(Context applicationContext, String recipientId) {
        super(applicationContext);
        this.recipientId = recipientId;
    }


    public void execute() {
        GetUserActivitiesInterface threadcall = MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        Callback<Response> callback = new Callback<Response>() {


            // Retrofit passes the converted body first and the raw response second; both are
            // Response here, the status is read from the first and the headers and body from the
            // second.
            @Override
            public void success(Response statusResponse, Response response) {
                StringBuilder sb;
                // the response body is a byte stream, and we need
                // to convert it to a String:

                sb = new StringBuilder();
                try {
                    boolean gzipped = false;
                    // Header names and values are lowercased before comparing, so
                    // "Content-Encoding: GZIP" matches, but a combined value such as "gzip,
                    // deflate" does not.
                    for (Header h : response.getHeaders()) {
                        if (h.getName() != null && h.getName().toLowerCase().equals("content-encoding")
                                && h.getValue() != null && h.getValue().toLowerCase().equals("gzip")) {
                            gzipped = true;
                            break;
                        }
                    }
                    BufferedReader reader;
                    if (gzipped) {
                        // If the body is not really gzip, the GZIPInputStream constructor throws
                        // IOException, the outer catch logs it, and sb stays empty.
                        GZIPInputStream zis = new GZIPInputStream(response.getBody().in());

                        reader = new BufferedReader(new InputStreamReader(zis));
                    } else {


                        reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    }


                    String line;


                    try {

                        // Line breaks are dropped when appending; JSON treats them as whitespace
                        // between tokens, so the joined text still parses.
                        while ((line = reader.readLine()) != null) {

                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    String result;

                    result = sb.toString();

                    // A body that fails to build a JSONResponseV2 sets the flag to 1; otherwise
                    // the flag holds the HTTP status, for example 201.
                    jsonResponse = new JSONResponseV2(result);
                    statusErrorFlag = statusResponse.getStatus();
                } catch (Exception e) {
                    statusErrorFlag = 1;
                }


                // A parse failure leaves thread unset and sets the flag to 1.
                try {
                    parseResponse();

                } catch (Exception e) {
                    statusErrorFlag = 1;
                }

                // Runs last, after the flag and thread are final, so listeners read settled
                // values.
                fireTaskFinished();

            }

            @Override
            public void failure(RetrofitError retrofitError) {
                // Network and HTTP errors carry no body here, so only the flag is set.
                statusErrorFlag = 1;

                fireTaskFinished();


            }

        };
        threadcall.createThread(loggedInUser, addParamsRestClient(), callback);
    }

    /**
     * Builds {"participants":["<recipientId>"]} and wraps it so Retrofit sends it with a JSON
     * content type.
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
        return new TypedJsonString(requestObject.toString());

    }

    /**
     * Reads the data object of the response envelope and converts it with JSONParser; a
     * JSONException or ParseException reaches the catch in success.
     */
    protected void parseResponse() throws JSONException, ParseException {


        JSONObject threadObject = jsonResponse.getData();

        thread = JSONParser.parseMessageThread(threadObject);
    }

    public MessageThread getThread() {
        return thread;
    }

    /**
     * Overrides only the mime type, so the server receives the string body as JSON.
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
}
