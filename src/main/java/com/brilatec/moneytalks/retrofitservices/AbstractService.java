/*
 * Base for API calls whose body has a status envelope. A subclass's execute hands the shared
 * callback to a Retrofit interface. On success the callback gets the body from the network,
 * gunzipping it when Content-Encoding says gzip, or replays it from a serialized cache file. It
 * then calls getResponseObject to wrap it and parseResponse to extract data. statusErrorFlag
 * records the outcome, and the listener is notified last, after failures too. fromCache,
 * addToCache and fileName must be set before the response arrives.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.asynctask.OnTaskFinishedListener;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.io.CallFlags;
import com.brilatec.moneytalks.io.JSONResponseClass;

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

public abstract class AbstractService implements CallFlags{

    /**
     * The constructor fills this from the application object and calls getId on it at once, so a
     * logged-in user must exist before any service is created.
     */
    protected User loggedIn;
    protected String loggedInUser;
    protected Context context;
    protected JSONResponseClass jsonResponse;
    protected int statusErrorFlag;
    /**
     * Cache key: the path is the cache directory joined with this name, with "cacheFile.srl"
     * appended directly. For example, "agenda" gives "<cacheDir>/agendacacheFile.srl".
     */
    String fileName;
    boolean addToCache;

    /**
     * When true, success ignores the network body and replays the last stored body instead.
     */
    boolean fromCache;




    public void setFromCache(boolean fromCache) {
        this.fromCache = fromCache;
    }

    public void setAddToCache(boolean addToCache) {
        this.addToCache = addToCache;
    }
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }




    public AbstractService(Context applicationContext)  {

        this.context = applicationContext;
        this.loggedIn = ((BrilatecApplication) context.getApplicationContext()).getLoggedInUser();
        this.loggedInUser = loggedIn.getId();

    }

    public int getStatusErrorFlag(){
        return this.statusErrorFlag;
    }

    /**
     * Both status getters read jsonResponse, which the subclasses shown assign in
     * getResponseObject; they are meaningful only after the callback has run.
     */
    public String getStatusMessage(){

        return jsonResponse.getStatusMessage();
    }

    public int getStatusError(){
        return jsonResponse.getStatusError();
    }
    /**
     * Must assign jsonResponse from the raw body; the callback calls it before parseResponse and
     * before reading the status.
     */
    protected abstract void getResponseObject(String response);

    protected abstract void parseResponse() throws JSONException, ParseException;

    private OnTaskFinishedListener _listener;

    public synchronized void setOnTaskFinishedListener(
            OnTaskFinishedListener listener) {
        _listener = listener;
    }

    protected synchronized void fireTaskFinished() {
        if (_listener != null)
            _listener.onTaskFinishedListener();
    }


    Callback<Response> callback = new Callback<Response>() {
        public void success(Response data, Response response) {
            StringBuilder sb = new StringBuilder();
            if(fromCache){
                String result = "";
                try
                {
                    // Any failure opening or reading the file leaves result empty. "" then fails
                    // to parse, so the flag ends up 1 whether or not parseResponse throws.
                    ObjectInputStream in = new ObjectInputStream(new FileInputStream(
                            new File(new File(context.getCacheDir(), fileName) + "cacheFile.srl")));
                    try {
                        result = (String) in.readObject();
                    } finally {
                        in.close();
                    }
                    Log.i("response from cache", result);

                }
                catch(Exception e)
                {
                    e.printStackTrace();

                }

                // The status is read only after parseResponse returns; if parsing throws, the flag
                // is forced to 1 even when the cached status was 0.
                try {getResponseObject(result);
                    parseResponse();
                    // A cached body reports the status error stored with it.
                    statusErrorFlag = getStatusError();
                } catch (Exception e) {
                    statusErrorFlag = 1;
                }




            }else{

                try {
                    boolean gzipped = false;
                    // Name and value are compared case-insensitively, and the scan stops at the
                    // first gzip match; headers with null names or values are skipped.
                    for (Header h : response.getHeaders()) {
                        if (h.getName() == null)
                            continue;
                        if (h.getName().toLowerCase()
                                .equals("content-encoding")) {
                            if (h.getValue() == null)
                                continue;
                            if (h.getValue().toLowerCase().equals("gzip")) {
                                gzipped = true;
                                break;
                            }
                        }
                    }
                    BufferedReader reader;
                    // gzip compression
                    if (gzipped) {
                        GZIPInputStream zis = new GZIPInputStream(response.getBody().in());
                        reader = new BufferedReader(new InputStreamReader(zis));
                    } else {
                        reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
                    }

                    try{ String line;
                        // readLine drops line breaks and they are not added back; JSON does not
                        // need whitespace between tokens.
                        while((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    }catch (IOException e){

                        e.printStackTrace();
                    } finally {
                        reader.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                String result = "";
                try {

                    // An I/O failure above leaves sb partial or empty, and whatever was read is
                    // still wrapped and its status taken.
                    result = sb.toString();
                    getResponseObject(result);
                    statusErrorFlag = getStatusError();} catch (Exception e) {
                    statusErrorFlag = 1;
                }

                // parseResponse runs even if wrapping threw; any exception from parsing or caching
                // is caught here and leaves statusErrorFlag as set above.
                try {
                    parseResponse();
                    // The raw string is cached only after parseResponse returns normally, so a
                    // body that could not be parsed is not stored.
                    if(addToCache){
                        String cachePath = new File(context.getCacheDir(), fileName) + "cacheFile.srl";
                        FileOutputStream fos = new FileOutputStream(cachePath);
                        // Tracks whether serialization finished; if it did not, the partial file
                        // is deleted after the stream closes, so a later cache read does not meet
                        // a half-written file.
                        boolean written = false;
                        try {
                            ObjectOutput out = new ObjectOutputStream(fos);
                            out.writeObject(result);
                            out.close();
                            written = true;
                        } finally {
                            try {
                                fos.close();
                            } finally {
                                if (!written) {
                                    new File(cachePath).delete();
                                }
                            }
                        }
                        Log.i("cache  arr[arr.length - 1]" ,fileName);
                    }}
                catch(Exception e) {

                }
            }


            // Runs after both branches whatever the outcome; listeners should check
            // getStatusErrorFlag.
            fireTaskFinished();
        }

        // Network and conversion errors reported by Retrofit skip parsing and caching;
        // jsonResponse keeps whatever it held before.
        public void failure(RetrofitError retrofitError) {
            statusErrorFlag = 1;
            fireTaskFinished();
        }
    };



}
