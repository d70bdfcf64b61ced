/*
 * Base for the services that extend it: a subclass starts a Retrofit call with the shared
 * callback, and on success the callback reads the body, passes it to getResponseObject, takes
 * statusErrorFlag from the parsed status, runs parseResponse and then notifies the listener. On
 * failure it only sets the flag to 1 and notifies. A listener set after the answer arrives is
 * never told, so set it before the request starts.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.application.BrilatecApplication;
import com.drarevex.brilatec.android.asynctask.OnTaskFinishedListener;
import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.CallFlags;
import com.drarevex.brilatec.android.io.JSONResponseClass;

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

public abstract class AbstractService implements CallFlags {
	/**
	 * This code treats 0 as success; failures and unreadable answers become 1, while a server
	 * error status from getStatusError is kept as it is.
	 */
	protected int statusErrorFlag;
	protected User loggedIn;
	protected Context context;
	/**
	 * Stays null until a success callback runs getResponseObject, so getStatusMessage and
	 * getStatusError throw NullPointerException before that or when only failures have come in.
	 */
	protected JSONResponseClass jsonResponse;
	protected String loggedInUser;

	/**
	 * Needs the application context to be BrilatecApplication with a logged-in user. Otherwise the
	 * cast or getId() throws.
	 */
	public AbstractService(Context applicationContext) {
		context = applicationContext;
		loggedIn = ((BrilatecApplication) context.getApplicationContext())
				.getLoggedInUser();
		loggedInUser = loggedIn.getId();
		}

	public int getStatusErrorFlag() {
		return statusErrorFlag;
	}

	public String getStatusMessage() {
		return jsonResponse.getStatusMessage();
	}

	public int getStatusError() {
		return jsonResponse.getStatusError();
	}

	private OnTaskFinishedListener _listener;
	
	/**
	 * One callback per service object, so every request this object starts reports into the same
	 * fields and listener.
	 */
	Callback<Response> callback = new Callback<Response>() {
	    @Override
	    public void success(
	        Response object, 
	        Response response
	    ) {

	        StringBuilder sb = null;
	        try {
	            sb = new StringBuilder();

	        boolean gzipped = false;

	        for (Header h : response.getHeaders()) {
	            // Header name and value are matched case-insensitively, so Content-Encoding: GZIP
	            // also turns on decompression.
	            if (h.getName() != null && h.getName().toLowerCase().equals("content-encoding") && h.getValue() != null && h.getValue().toLowerCase().equals("gzip")) {
	                gzipped = true;
	                break;
	            }
	        }
	        BufferedReader reader;
	        if (gzipped) {
	            GZIPInputStream zis = new GZIPInputStream(response.getBody().in());
	            reader = new BufferedReader(new InputStreamReader(zis));
	        }	        
	        else{
	            reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
	                
	         }
	            
	            String line = null;

	            try {

	                // readLine drops line breaks, so a body sent as the two lines { and } reaches
	                // the subclass as {}.
	                while ((line = reader.readLine()) != null) {

	                    sb.append(line);

	                }
	            
	            } catch (IOException  e) {

	                e.printStackTrace();

	            } 


	        } catch (IOException  e1) {

	            // sb was created before anything could throw, so if the stream can't be opened the
	            // subclass still gets an empty string.
	            e1.printStackTrace();

	        } 

	        String result = null;
			try {
				result = sb.toString();
				Log.i("result", result);
				getResponseObject(result);
				statusErrorFlag = getStatusError();
			} catch (Exception e) {
				statusErrorFlag = 1;
				}
			// A parse error turns a success flag into 1; a server error flag is kept. The listener
			// still fires, so callers must check statusErrorFlag.
			try {
				parseResponse();
			} catch (Exception e) {
				if (statusErrorFlag == 0)
					statusErrorFlag = 1;
				}
			fireTaskFinished();
	    }

	    @Override
	    public void failure(RetrofitError retrofitError) {
	    	// The error body is not read here, so jsonResponse keeps whatever an earlier success
	    	// left in it.
	    	statusErrorFlag = 1;
	    	
	    	fireTaskFinished();

	    }
	};

	public synchronized void setOnTaskFinishedListener(
			OnTaskFinishedListener listener) {
		_listener = listener;
	}

	protected synchronized void fireTaskFinished() {
		if (_listener != null) _listener.onTaskFinishedListener();
	}

	protected abstract void getResponseObject(String resp);

	protected abstract void parseResponse() throws JSONException, ParseException;
}
