/*
 * Base for request services that use the V2 response wrapper. A subclass builds a request and
 * hands the shared callback to a Retrofit interface; the callback reads the body, has the subclass
 * wrap and parse it, records the outcome in statusErrorFlag and notifies the single listener. The
 * flag holds the HTTP status of the raw response when wrapping succeeds, and 1 when wrapping or
 * the call fails, so callers should read it only after onTaskFinishedListener runs. The
 * constructor needs the application to be a BrilatecApplication with a logged-in user, because it
 * reads that user's id immediately.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.CallFlags;
import com.brilatec.whitelabeled.io.JSONResponseClassV2;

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
    /**
     * Holds an HTTP status such as 200 after a wrapped reply, or 1 on failure; 1 is below any HTTP
     * status code, so the two cannot be confused.
     */
    protected int statusErrorFlag;
    protected User loggedIn;
    protected String loggedInUser;
    protected JSONResponseClassV2 jsonResponse;
    private OnTaskFinishedListener _listener;

    public AbstractServiceV2(Context applicationContext) {
        this.context = applicationContext;
        BrilatecApplication app = ((BrilatecApplication) context.getApplicationContext());
        loggedIn = app.getLoggedInUser();
        loggedInUser = loggedIn.getId();
    }

    public int getStatusErrorFlag() {
        return statusErrorFlag;
    }

    public synchronized void setOnTaskFinishedListener(final OnTaskFinishedListener listener) {
        _listener = listener;
    }

    /**
     * Clears the listener so a reply arriving later fires nothing; it is synchronized with
     * fireTaskFinished, so clearing and firing never interleave.
     */
    public synchronized void removeEventListener() {
        this._listener = null;
    }

    protected synchronized void fireTaskFinished() {
        if (_listener != null)
            _listener.onTaskFinishedListener();
    }

    /**
     * getResponseObject cast the string response to this object type
     * if the cast failed throw exception to handle in the callback
     *
     * @param responseString
     */
    protected abstract void getResponseObject(String responseString);

    /**
     * parse the response obj to an object to be used, and throw
     * exception to handle in the callback
     *
     * @throws JSONException
     * @throws ParseException
     */
    protected abstract void parseResponse() throws JSONException, ParseException;

    /**
     * One instance per service object, so the fields it sets always describe the latest reply this
     * service received.
     */
    Callback<Response> callback = new Callback<Response>() {
        @Override
        public void success(Response originalResponse, Response response) {
            StringBuilder sb = new StringBuilder();
            String inputString;
            try {
                // Header names are compared case-insensitively; only a value equal to gzip, in any
                // case, marks the body as compressed, and the first match ends the loop.
                Boolean gzipped = false;
                for (Header header : response.getHeaders()) {
                    if (header.getName() != null
                            && header.getName().toLowerCase()
                            .equals("content-encoding")) {

                        if (header.getValue() != null
                                && header.getValue().toLowerCase().equals("gzip")) {
                            gzipped = true;
                            break;
                        }
                    }

                }

                BufferedReader bReader;
                if (gzipped) {
                    GZIPInputStream zis = new GZIPInputStream(
                            response.getBody().in());
                    bReader = new BufferedReader(
                            new InputStreamReader(zis));
                } else
                    bReader = new BufferedReader(
                            new InputStreamReader(response.getBody().in()));


                String line = null;
                try {
                    // readLine drops line terminators, so a multi-line body is joined into one
                    // string; JSON parses the same either way.
                    while ((line = bReader.readLine()) != null) {
                        sb.append(line);
                    }
                } catch (IOException e1) {
                    e1.printStackTrace();
                } finally {
                    bReader.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            try {
                inputString = sb.toString();

                getResponseObject(inputString);
                // The status is taken from originalResponse, the raw response, not from the
                // response whose body was read.
                statusErrorFlag = originalResponse.getStatus();
            } catch (Exception e) {
                statusErrorFlag = 1;
            }

            // Parse errors are printed, and turn a 200 into 1; other statuses, such as a 204
            // with no body, keep their flag.
            try {
                // parse the jsonResponse obj
                parseResponse();
            } catch (Exception e) {
                e.printStackTrace();
                if (statusErrorFlag == 200)
                    statusErrorFlag = 1;
            }

            // Both success and failure end by firing, so the listener runs once for each completed
            // call.
            fireTaskFinished();

        }

        @Override
        public void failure(RetrofitError retrofitError) {
            statusErrorFlag = 1;
            fireTaskFinished();

        }
    };
}
