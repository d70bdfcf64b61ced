/*
 * Base for calls whose body is plain JSON with no status envelope. The shared callback reads the
 * network body, gunzipping it when Content-Encoding says gzip. It passes the body to
 * getResponseObject and parseResponse and sets statusErrorFlag from the HTTP status code rather
 * than from the body. The listener is notified after success or failure, and there is no cache
 * path.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.asynctask.OnTaskFinishedListener;
import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.io.CallFlags;
import com.brilatec.moneytalks.io.JSONResponseClassV2;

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

public abstract class AbstractServiceV2 implements CallFlags{

	protected User loggedIn;
	protected String loggedInUser;
	protected Context context;
	protected JSONResponseClassV2 jsonResponse;
	protected int statusErrorFlag;

	/**
	 * Calls getId on the application's logged-in user at once, so one must exist before the
	 * service is built.
	 */
	public AbstractServiceV2(Context applicationContext)  {

		this.context = applicationContext;
		this.loggedIn = ((BrilatecApplication) context.getApplicationContext()).getLoggedInUser();
		this.loggedInUser = loggedIn.getId();
		
	}

	public int getStatusErrorFlag(){
		return this.statusErrorFlag;
	}

	protected abstract void getResponseObject(String response);

	protected abstract void parseResponse() throws JSONException, ParseException;

	private OnTaskFinishedListener _listener;

	public synchronized void setOnTaskFinishedListener(
			OnTaskFinishedListener listener) {
		_listener = listener;
	}
	/**
	 * Clears the listener so a call that finishes later notifies no one.
	 */
	public synchronized void removeEventListener() {
		_listener = null;
	}

	protected synchronized void fireTaskFinished() {
		if (_listener != null)
			_listener.onTaskFinishedListener();
	}


	Callback<Response> callback = new Callback<Response>() {
		public void success(Response data, Response response) {
			StringBuilder sb = new StringBuilder();


			try {
				boolean gzipped = false;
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
				while((line = reader.readLine()) != null) {
					sb.append(line);
				}}
				catch( IOException e){

					e.printStackTrace();
				}
				// close sits outside the inner try, so after a read error the partial body is
				// still closed and then used.
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}


			try {
				String result = sb.toString();
				getResponseObject(result);
				// Unlike AbstractService, the flag is the HTTP status code, so a normal reply
				// gives 200 rather than SUCCESS_FLAG; it is 1 only if reading the status or
				// wrapping threw.
				statusErrorFlag = data.getStatus();} catch (Exception e) {
					statusErrorFlag = 1;
				}


			try {
				// Runs even if wrapping failed. Its exceptions are printed, and a 200 flag
				// is then set to 1; other statuses, such as an empty 204, are kept.
				parseResponse();}
			catch(Exception e) {
				e.printStackTrace();
				if (statusErrorFlag == 200)
					statusErrorFlag = 1;
			}
			fireTaskFinished();
		}

		// Errors that Retrofit routes here, including error HTTP statuses, set the flag to 1
		// without calling parseResponse.
		public void failure(RetrofitError retrofitError) {

			statusErrorFlag = 1;

			fireTaskFinished();
		}
	};

}
