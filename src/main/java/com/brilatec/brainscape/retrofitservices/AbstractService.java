/*
 * Base for status-wrapped API calls. A subclass builds its request in execute and passes the
 * shared callback to a Retrofit interface, and the callback turns the reply into statusErrorFlag
 * before notifying the single registered listener. On success it either replays a body serialized
 * earlier under fileName or reads the live body, gunzipping it when the response declares gzip. It
 * then calls getResponseObject to set jsonResponse and parseResponse to extract fields, and may
 * serialize the body for a later replay. The constructor needs a BrilatecApplication with a
 * logged-in user.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.asynctask.OnTaskFinishedListener;
import com.brilatec.brainscape.data.User;
import com.brilatec.brainscape.io.CallFlags;
import com.brilatec.brainscape.io.JSONResponseClass;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Header;
import retrofit.client.Response;

public abstract class AbstractService implements CallFlags {

    protected Context context;
    protected User loggedIn;
    protected String loggedInUser;
    /**
     * 0 or the server's status error after a success, 1 after a transport failure or an exception.
     * Read it once the listener fires.
     */
    protected int statusErrorFlag;
    private OnTaskFinishedListener _listener;
    protected JSONResponseClass jsonResponse;
    /**
     * fromCache makes the next success ignore the network body and replay the stored one.
     * addToCache writes the body after a successful parse. Both build their path from fileName,
     * and a null fileName makes the read fall back to an empty body and the write fail silently.
     */
    boolean fromCache, addToCache;
    String fileName;

    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setAddToCache(boolean addToCache) {
        this.addToCache = addToCache;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * The application context has to be an BrilatecApplication with a logged-in user, or getId
     * throws NullPointerException.
     */
    public AbstractService(Context applicationContext) {
        context = applicationContext;
        loggedIn = ((BrilatecApplication) (context.getApplicationContext())).getLoggedInUser();
        loggedInUser = loggedIn.getId();
    }

    public int getStatusErrorFlag() {
        return statusErrorFlag;
    }

    /**
     * jsonResponse is set only inside the success callback, so calling this or getStatusError
     * earlier, or after only a failure, throws NullPointerException.
     */
    public String getStatusMessage() {
        return jsonResponse.getStatusMessage();
    }

    public int getStatusError() {
        return jsonResponse.getStatusError();
    }

    Callback<Response> callback = new Callback<Response>() {
        @Override
        public void success(Response httpResponse, Response response) {

            StringBuilder sb = new StringBuilder();

            if (fromCache) {
                // Serve the last serialized response stored for this file name
                String result = "";
                File cacheDir = context.getCacheDir();
                File file = new File(cacheDir, fileName);
                try {

                    // The suffix is appended to the name rather than used as a child. fileName
                    // "events" gives <cacheDir>/eventscacheFile.srl, the same path the write below
                    // uses.
                    ObjectInputStream in =
                            new ObjectInputStream(
                                    new FileInputStream(new File(file.toString() + "cacheFile.srl")));

                    result = (String) in.readObject();
                    in.close();

                    Log.i("response from cache", result);

                } catch (Exception e) {

                    // A failed read, such as no cache file yet, leaves result empty. The
                    // JSONResponse subclasses then log it as unparseable, giving status error 1
                    // and null data.
                    e.printStackTrace();

                }


                try {
                    getResponseObject(result);
                    parseResponse();
                    // Becomes 0 whenever nothing throws, whatever status error the cached body
                    // holds.
                    statusErrorFlag = 0;

                } catch (Exception e) {
                    statusErrorFlag = 1;
                }

            } else {
                try {
                    BufferedReader reader = null;

                    boolean gzipped = false;
                    // Names and values are compared case-insensitively, so "Content-Encoding:
                    // GZIP" also selects decompression.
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
                        // readLine drops line breaks, so a multi-line body is joined into one
                        // line. A read error keeps whatever was read so far.
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        reader.close();
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }
                String result = "";
                try {
                    result = sb.toString();
                    getResponseObject(result);
                    // Copies status.error from the body: 0 stays 0, a code such as 101000 passes
                    // through, and a missing status gives 1.
                    statusErrorFlag = getStatusError();

                } catch (Exception e) {
                    statusErrorFlag = 1;
                }

                // parseResponse runs even after a failed build. Its exceptions turn a 0 flag into 1;
                // cache-write errors are swallowed, leaving the flag as set above.
                boolean parsed = false;
                try {
                    parseResponse();
                    parsed = true;

                    // Reached only after parseResponse returns normally, so an unparseable body is
                    // never cached. A body with a non-zero status error still is.
                    if (addToCache) {
                        ObjectOutput out;

                        out = new ObjectOutputStream(new FileOutputStream(new File(context.getCacheDir(), fileName).toString() + "cacheFile.srl"));

                        out.writeObject(result);

                        out.close();
                        Log.i("cache  arr[arr.length - 1]", fileName);
                    }
                } catch (Exception e) {
                    if (!parsed && statusErrorFlag == 0) {
                        statusErrorFlag = 1;
                    }
                }
            }

            fireTaskFinished();
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // jsonResponse is left untouched, keeping an earlier success's value or null.
            statusErrorFlag = 1;
            fireTaskFinished();
        }
    };

    /**
     * Holds a single listener, and a new call replaces the old one.
     */
    public synchronized void setOnTaskFinishedListener(final OnTaskFinishedListener listener) {
        _listener = listener;
    }

    protected synchronized void fireTaskFinished() {
        if (_listener != null) {
            _listener.onTaskFinishedListener();
        }
    }

    protected abstract void parseResponse() throws JSONException, ParseException;

    /**
     * Must assign jsonResponse from the raw body; both paths call it before parseResponse.
     */
    protected abstract void getResponseObject(String responseString);

}
