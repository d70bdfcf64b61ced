/*
 * Lists the message threads of the logged-in user, optionally narrowed to one recipient, and keeps
 * only threads with more than one participant. execute's callback reads the body (unzipping gzip
 * responses), wraps it as a JSON array, sets statusErrorFlag from the HTTP status and parses. It
 * then calls fireTaskFinished, which the failure path also calls. A read error is only logged, a
 * wrapping error sets the flag to 1, and a parse error turns a 200 into 1.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.data.MessageThread;
import com.drarevex.brilatec.android.io.JSONArrayResponseV2;
import com.drarevex.brilatec.android.io.MessagesServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;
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

import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public class GetMessagesThreadsService extends AbstractServiceV2 {

    /**
     * Rebuilt by each parse; holds only the threads that passed the participant filter.
     */
    ArrayList<MessageThread> threads;
    String recipientId;

    public GetMessagesThreadsService(Context context, String recipientId) {
        super(context);
        this.recipientId = recipientId;
    }

    /**
     * Leaves recipientId null, so execute requests all threads rather than those with one
     * recipient.
     */
    public GetMessagesThreadsService(Context context) {
        super(context);

    }

    public void execute() {
        GetUserActivitiesInterface threadscall = MessagesServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        retrofit.Callback<Response> callback = new retrofit.Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                StringBuilder sb = new StringBuilder();
                try {
                    boolean gzipped = false;
                    // Gzip is detected by a case-insensitive match on Content-Encoding, and the
                    // scan stops at the first match.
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
                        // Only logged, so a partly read body still goes on to wrapping and
                        // parsing.
                        e.printStackTrace();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    String result = sb.toString();
                    jsonResponse = new JSONArrayResponseV2(result);
                    statusErrorFlag = response.getStatus();
                } catch (Exception e) {
                    statusErrorFlag = 1;
                }
                // A 200 whose body can't be parsed is no success; a 204 (no thread) keeps its
                // flag. threads may then be partial or null.
                try {
                    parseResponse();
                }catch (Exception e) {
                    if (statusErrorFlag == 200)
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
        // stringIsNotEmpty decides which overload is used, so a recipientId that it rejects is
        // never sent.
        if (UtilFunctions.stringIsNotEmpty(recipientId))
            threadscall.getMessagesThreads(loggedInUser, recipientId, callback);
        else
            threadscall.getMessagesThreads(loggedInUser, callback);
    }

    protected void parseResponse() throws JSONException, ParseException {
        JSONArray threadsArray = jsonResponse.getArrayData();
        threads = new ArrayList<>();
        int len = threadsArray.length();
        // Logs the raw count before filtering, so it can exceed the size of threads.
        Log.i("msglen", "" + len);

        for (int i = 0; i < len; i++) {
            JSONObject threadObject = threadsArray.getJSONObject(i);
            MessageThread t = JSONParser.parseMessageThread(threadObject);
            // Without braces, this if governs the threads.add below it despite the blank line. A
            // thread with one or no participants is dropped, so 5 threads of which 2 have a single
            // participant yield a list of 3.
            if(t.getParticipants().size()>1)

            threads.add(t);
        }
    }

    /**
     * Null until parseResponse has run.
     */
    public ArrayList<MessageThread> getThreads() {
        return threads;
    }
}
