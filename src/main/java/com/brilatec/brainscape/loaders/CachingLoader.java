/*
 * Base for loaders that fetch a JSON payload through a Retrofit callback and can serve or store it
 * as a serialized string in the app cache directory. A subclass starts its request with the shared
 * callback. On success the callback reads the body, or the cached copy when fromCache is set, and
 * passes the string to wrapPayload and then parsePayload. It then records a status and notifies
 * the listener. wrapPayload must set payload before getResponseCount or getResponseText is called,
 * and the cache flags and key must be set before the request completes, because the callback reads
 * them only then.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.application.BrilatecApplication;
import com.brilatec.brainscape.listeners.Listener;
import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.network2.ApiResponse;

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

public abstract class CachingLoader {
	/**
	 * Shared by every subclass request; each outcome, success or failure, ends in notifyListener
	 * after the status is set.
	 */
	Callback<retrofit.client.Response> callback = new Callback<Response>() {

		@Override
		public final void success(Response result, Response response) {
			BufferedReader reader = null;
			StringBuilder builder = new StringBuilder();
			String payloadString = "";
			// In cache mode the response body is ignored, but the call still has to succeed before
			// the stored copy is read.
			if (fromCache) {

				ObjectInputStream ois;
				try {
					// The file name is the cache key with "cacheFile.srl" appended directly to it,
					// so key "ev12" gives "ev12cacheFile.srl" in the cache directory; the write
					// below uses the same expression.
					ois = new ObjectInputStream(new FileInputStream(new File(
							new File(context.getCacheDir(), cacheKey)
									+ "cacheFile.srl")));
					payloadString = (String) ois.readObject();
					ois.close();
				} catch (Exception e) {
					// A failed read only prints its trace and parsing is still attempted; any
					// exception from parsing sets status 1.
					e.printStackTrace();
				}
				
				try {
					wrapPayload(payloadString);
					parsePayload();
					status = 0;
				} catch (Exception e) {
					status = 1;
				}
			} else {
				try {
					// the body is gzip-compressed when the server says so
					boolean gzip = false;
					// Header names are lowercased before comparing, so "Content-Encoding" and
					// "content-encoding" both match, and the first gzip match ends the scan.
					for(Header h : response.getHeaders()){
						if(h.getName() != null) {
							if(h.getName().toLowerCase().equals("content-encoding") && h.getValue() != null && h.getValue().toLowerCase().equals("gzip")) {
								gzip = true;
								break;
							}
						}
					}
					if(gzip){
						GZIPInputStream gzipStream = new GZIPInputStream(response.getBody().in());
						reader = new BufferedReader(new InputStreamReader(gzipStream));
					}else {
						
						reader = new BufferedReader(new InputStreamReader(response
							.getBody().in()));
					}
					String line = "";
					try {
						// readLine drops line breaks, so the lines are joined with no separator.
						while ((line = reader.readLine()) != null) {
							builder.append(line);
						}
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						reader.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				}

				try {
					payloadString = builder.toString();
					wrapPayload(payloadString );
					// The status becomes the payload's error code rather than a fixed 0, so a
					// server-side error code survives a successful parse.
					status = getResponseCount();
				} catch (Exception e) {
					status = 1;
				}
				// Parsing and caching share one try block. An IOException from writing the cache
				// leaves the status unchanged, while a parse failure turns a 0 status into 1 and
				// keeps any nonzero code. The cache is written only after parsePayload returns.
				try {
					parsePayload();
					if (saveToCache) {
						ObjectOutput out = new ObjectOutputStream(
								new FileOutputStream(new File(
										context.getCacheDir(), cacheKey)
										+ "cacheFile.srl"));
						out.writeObject(payloadString);
						out.close();
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (Exception e) {
					if (status == 0)
						status = 1;
				}
			}
			notifyListener();
		}

		@Override
		public final void failure(RetrofitError error) {
			// Any transport or HTTP failure reports status 1.
			status = 1;
			notifyListener();
		}
	};
	protected Context context;
	protected Avatar currentUser;
	protected String userId;
	protected ApiResponse payload;
	protected int status;
	private Listener listener;
	boolean fromCache;
	boolean saveToCache;
	String cacheKey;

	public final void setFromCache(boolean fromCache) {
		this.fromCache = fromCache;
	}

	public final void enableSaveToCache() {
		saveToCache = true;
	}

	public final void setCacheKey(String cacheKey) {
		this.cacheKey = cacheKey;
	}

	protected abstract void parsePayload() throws ParseException, JSONException;

	public CachingLoader(Context context) {
		this.context = context;
		// The application context must be an BrilatecApplication with a current user, because
		// getId is called on that user.
		currentUser = ((BrilatecApplication) context.getApplicationContext())
				.getCurrentUser();
		// userId is read once here, so later changes to the current user do not reach a loader
		// that already exists.
		userId = currentUser.getId();
	}

	public final int getStatus() {
		return status;
	}

	public final String getResponseText() {
		return payload.getErrorMessage();
	}

	public final int getResponseCount() {
		return payload.getErrorCode();
	}

	public final synchronized void setListener(Listener listener) {
		this.listener = listener;
	}

	protected final synchronized void notifyListener() {
		if (listener != null)
			listener.onComplete();
	}
	protected abstract void wrapPayload(String response);
}
