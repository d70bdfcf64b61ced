package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.whitelabeled.application.BrilatecApplication;
import com.brilatec.whitelabeled.asynctask.OnTaskFinishedListener;
import com.brilatec.whitelabeled.data.User;
import com.brilatec.whitelabeled.io.CallFlags;
import com.brilatec.whitelabeled.io.JSONResponseClass;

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

/**
 * Base for V1 services. Subclasses fill jsonResponse in getResponseObject and read it in
 * parseResponse. Callers read the outcome from statusErrorFlag once the listener fires.
 */
public abstract class AbstractService implements CallFlags{

	protected Context context;
	protected int statusErrorFlag;
	protected User loggedIn;
	protected String loggedInUser;
	protected JSONResponseClass jsonResponse;
	private OnTaskFinishedListener _listener;
	boolean fromCache;
	boolean addToCache;
	String fileName;
	public void setFromCache(boolean bool) {
		fromCache = bool;
	}

	public void setAddToCache(boolean bool) {
		addToCache = bool;
	}

	public void setFileName(String s) {
		fileName = s;
	}

	/**
	 * Expects a logged-in user. If getLoggedInUser returns null, getId throws NullPointerException
	 * here.
	 */
	public AbstractService(Context applicationContext)
	{
		this.context=applicationContext;
		BrilatecApplication app=((BrilatecApplication) context.getApplicationContext());
		loggedIn=app.getLoggedInUser();
		loggedInUser=loggedIn.getId();
	}
	
	public int getStatusErrorFlag()
	{
		return statusErrorFlag;
	}

	/**
	 * Needs getResponseObject to have run first; before that jsonResponse is null.
	 */
	public String getStatusMessage()
	{
		return jsonResponse.getStatusMessage();
	}

	public int getStatusError()
	{
		return jsonResponse.getStatusError();
	}
	public synchronized void setOnTaskFinishedListener(final OnTaskFinishedListener listener){
		_listener = listener;
	}
	protected synchronized void fireTaskFinished(){
		if(_listener != null)
			_listener.onTaskFinishedListener();
	}
	/**
	 * getResponseObject cast the string response to this object type
	 * if the cast failed throw exception to handle in the callback
	 * @param responseString
	 */
	protected abstract void getResponseObject(String responseString);
	/**
	 * parse the response obj to an object to be used, and throw 
	 * exception to handle in the callback
	 * @throws JSONException
	 * @throws ParseException
	 */
	protected abstract void parseResponse() throws JSONException, ParseException;

	Callback<Response>callback=new Callback<Response>() {
		@Override
		public void success(Response originalResponse, Response response) {
			StringBuilder sb = new StringBuilder(); 
			String inputString = "";
			// Cache mode ignores the network body and replays the string stored under fileName.
			// Success sets the stored status error, and any exception while wrapping or parsing
			// sets 1.
			if(fromCache) {
				// The path is a string join, not a child path: fileName "agenda" gives
				// "<cacheDir>/agendacacheFile.srl". If reading fails, the trace is printed and
				// parsing still runs on the initial inputString.
				try {
					// Restore the serialized response string
					FileInputStream fileIn = new FileInputStream(new File(new File(context.getCacheDir(), fileName) + "cacheFile.srl"));
					// Cast the Object to its class type
					try {
						inputString = (String) new ObjectInputStream(fileIn).readObject();
					} finally {
						fileIn.close();
					}
					Log.i("response from cache", inputString); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					getResponseObject(inputString);
					parseResponse();
					// A cached body reports the status error stored with it.
					statusErrorFlag=getStatusError();
				} catch (Exception e) {
					statusErrorFlag=1;
				}
			}else
			{
				try {
					Boolean gzipped = false;
					// Header names and values are compared case-insensitively, and only an exact
					// "gzip" value switches to decompression.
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
						// readLine drops line terminators, so the body is joined into one string
						// without newlines.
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
					inputString=  sb.toString();
					getResponseObject(inputString);
					// On this path the flag takes the status error from the parsed body rather
					// than a fixed 0.
					statusErrorFlag=getStatusError();
				} catch (Exception e) {
					statusErrorFlag=1;
				}
				// Caching sits after parseResponse in the same try, so only bodies that parse are
				// written. A parse error turns a success flag into 1; write errors are swallowed
				// and leave statusErrorFlag as set above.
				boolean parsed = false;
				try {
					// parse the jsonResponse obj
					parseResponse();
					parsed = true;
					if(addToCache)
					{
						File cacheFile = new File(new File(context.getCacheDir(), fileName) + "cacheFile.srl");
						FileOutputStream fileOut = new FileOutputStream(cacheFile);
						boolean written = false;
						try {
							ObjectOutput out = new ObjectOutputStream(fileOut);
							out.writeObject(inputString);
							out.close() ;
							written = true;
						} finally {
							fileOut.close();
							// A partial copy is removed so it is never replayed.
							if (!written)
								cacheFile.delete();
						}
						Log.i("cache  arr[arr.length - 1]",fileName);
					}
						
				} catch (Exception e) {
					if (!parsed && statusErrorFlag == 0)
						statusErrorFlag=1;
				}
			}
			// Runs once per response on both paths, after the flag is set.
			fireTaskFinished();

		}

		@Override
		public void failure(RetrofitError retrofitError) {
			statusErrorFlag=1;
			fireTaskFinished();

		}
	};
}
