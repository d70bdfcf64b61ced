/*
 * Base for calls whose replies have no status wrapper. The shared callback reads the body,
 * gunzipping it when the response declares gzip, and has getResponseObject build jsonResponse. It
 * then records the HTTP status as statusErrorFlag and calls parseResponse before notifying the
 * listener. Unlike AbstractService it has no cache and exposes no status message.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.asynctask.OnTaskFinishedListener;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.io.CallFlags;
import com.brilatec.brainscape.io.JSONResponseClassV2;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public abstract class AbstractServiceV2 implements CallFlags {

    protected Context context;
    protected User loggedIn;
    protected String loggedInUser;
    /**
     * After a success this holds the HTTP code, such as 200, rather than SUCCESS_FLAG's 0. It is 1
     * after a transport failure or an exception while building.
     */
    protected int statusErrorFlag;
    private OnTaskFinishedListener _listener;
    /**
     * Null until the first success callback runs getResponseObject.
     */
    protected JSONResponseClassV2 jsonResponse;

    public AbstractServiceV2(Context applicationContext) {
        context = applicationContext;
        loggedIn = ((BrilatecApplication) (context.getApplicationContext())).getLoggedInUser();
        loggedInUser = loggedIn.getId();
    }

    public int getStatusErrorFlag() {
        return statusErrorFlag;
    }

    Callback<Response> callback = new Callback<Response>() {
        @Override
        public void success(Response httpResponse, Response response) {

            StringBuilder sb = new StringBuilder();

            BufferedReader reader = null;

            try {

                boolean gzipped = false;
                // Names and values are compared case-insensitively.
                for (Header h : response.getHeaders()) {
                    if (h.getName() != null && h.getName().toLowerCase().equals("content-encoding")) {
                        if (h.getValue() != null && h.getValue().toLowerCase().equals("gzip")) {
                            gzipped = true;
                            break;
                        }
                    }
                }


                if (gzipped) {
                    GZIPInputStream zis = new GZIPInputStream(response.getBody().in());
                    reader = new BufferedReader(new InputStreamReader(zis));
                } else {
                    reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                }


                String line = "";
                try {
                    // readLine drops line breaks; a read error keeps the partial body.
                    while ((line = reader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    reader.close();
                }

            } catch (IOException e) {
                // If opening the body fails, sb stays empty and the steps below still run on an
                // empty string.
                e.printStackTrace();
            }

            String result = "";

            try {
                result = sb.toString();
                // JSONResponseV2 and JSONArrayResponseV2 catch their own parse errors, so an
                // unparseable body still reaches the status assignment with null data.
                getResponseObject(result);

                // V2 responses carry no status object, so the HTTP status is used
                statusErrorFlag = httpResponse.getStatus();

            } catch (Exception e) {
                statusErrorFlag = 1;
            }

            // Runs even when the build failed. Exceptions are printed and turn a 200 into 1; other
            // statuses, such as a 204 with no body, keep their flag.
            try {
                parseResponse();
            } catch (Exception e) {
                e.printStackTrace();
                if (statusErrorFlag == 200)
                    statusErrorFlag = 1;
            }

            fireTaskFinished();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // Retrofit reports network errors and non-2xx replies here, so those read as 1 rather
            // than as their HTTP code.
            statusErrorFlag = 1;
            fireTaskFinished();
        }
    };

    public synchronized void setOnTaskFinishedListener(OnTaskFinishedListener listener) {
        _listener = listener;
    }

    /**
     * Lets a later callback finish without notifying anyone, since fireTaskFinished checks for
     * null.
     */
    public synchronized void removeEventListener() {
        _listener = null;
    }

    protected synchronized void fireTaskFinished() {
        if (_listener != null) {
            _listener.onTaskFinishedListener();
        }
    }

    protected abstract void parseResponse() throws JSONException, ParseException;

    /**
     * Must set jsonResponse. If it throws, the flag is 1, and parseResponse still runs.
     */
    protected abstract void getResponseObject(String responseString);

}
