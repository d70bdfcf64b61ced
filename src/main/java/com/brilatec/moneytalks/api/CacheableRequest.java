/*
 * Runs the shared Retrofit callback for API requests whose JSON reply can be read from, or saved
 * to, a serialized file in the app cache directory. On success or failure the callback picks a
 * body, either the cached string or the network body. It then calls the subclass's createParser
 * and then parseResponse, sets status and notifies the listener. Cache flags, key and listener are
 * read only when the reply arrives.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.application.BrilatecApplication;
import com.brilatec.moneytalks.callback.Callback2;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.BaseResponse;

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

public abstract class CacheableRequest {

	protected String token;
	protected Context context;
	protected User currentUser;
	protected BaseResponse parser;

	/**
	 * whether to use cache or not
	 */
	boolean useCache;
    /**
     * When set, a network body that parses without error is also written to the cache file; it is
     * ignored on the cache and failure paths.
     */
    boolean saveCache;

    /**
     * The request cache key
     */
    String cacheKey;

    /**
     * Enables or disables reading the response from the cache.
     * 
     * @param use boolean true if you want to use the cached response for this request.
     */
    public final void setUseCache(boolean use) {
    	useCache = use;
    }
    public final void enableSaveCache() {
        saveCache = true;
    }
	/**
	 * The key is joined to the cache directory and cacheFile.srl is appended with no separator, so
	 * key speakers gives the file speakerscacheFile.srl.
	 */
	public final void setCacheKey(String key) {
		cacheKey = key;
	}

	/**
	 * refrence to callback method
	 */
	Callback<Response> callback = new Callback<Response>() {
		@Override
		public final void success(Response result, Response response) {

			StringBuilder theString = new StringBuilder();

			// With useCache on, the network body is ignored and the stored string is parsed
			// instead; status becomes 0 only if both parse steps succeed.
			if (useCache) {
				String bufferedString = "";
				try {
					ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(new File(context.getCacheDir(), cacheKey) + "cacheFile.srl")));
					bufferedString = (String) ois.readObject();
					ois.close();
				}catch(Exception e) {
					e.printStackTrace();
				}
				try {
					// If reading failed, the empty string is parsed, and any exception from
					// parsing sets status 1.
					createParser(bufferedString);
					parseResponse();
					status = 0;
				} catch (Exception e) {
					status = 1;
				}
			}else {
				try {
					boolean isGzip = false;
					for (Header header : response.getHeaders()) {
						if (header.getName() != null && header.getName().toLowerCase().equals("content-encoding"))
							if (header.getValue() != null && header.getValue().toLowerCase().equals("gzip")) {
								isGzip = true;
								break;
							}
					}
					BufferedReader reader;
					if (isGzip) {
						GZIPInputStream gStream = new GZIPInputStream(response.getBody().in());
						reader = new BufferedReader(new InputStreamReader(gStream));
					}else {
						reader = new BufferedReader(new InputStreamReader(response.getBody().in()));
					}
					String line = "";
					try {
						// readLine drops line breaks, so lines are joined without them; an error
						// mid-read keeps the text read so far.
						while((line = reader.readLine()) != null) {
							theString.append(line);
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				} catch (IOException e1) {
					e1.printStackTrace();
				}

				String bufferedString = "";
				try {
					bufferedString = theString.toString();
					createParser(bufferedString);
					// status starts as the error code the parsed reply carries, so a server code
					// stays even if parseResponse then succeeds.
					status = getParseStatus();
				} catch (Exception e) {
					status = 1;
				}

				try {
					parseResponse();
					// The cache is written only after parseResponse returns, so a body that fails
					// to parse is never stored; an error while writing leaves status unchanged.
					if (saveCache) {
						ObjectOutput cacheFile = new ObjectOutputStream (new FileOutputStream(new File(context.getCacheDir(), cacheKey) + "cacheFile.srl"));
					    cacheFile.writeObject(bufferedString);
					    cacheFile.close();
					}
				}catch(IOException e) {
				}catch(Exception e) {
					// A server error code already in status is kept.
					if (status == 0)
						status = 1;
				}
			}

			// The listener is called on every path, whatever the status, so it must check
			// getStatus.
			notifyListener();
		}

		@Override
		public final void failure(RetrofitError error) {

			if (useCache) {
				String bufferedString = "";
				try {
					ObjectInputStream ois = new ObjectInputStream(new FileInputStream(new File(new File(context.getCacheDir(), cacheKey) + "cacheFile.srl")));
					bufferedString = (String) ois.readObject();
					ois.close();
				}catch(Exception e) {
					e.printStackTrace();
				}
				try {
					createParser(bufferedString);
					parseResponse();
					status = 0;
				} catch (Exception e) {
					status = 1;
				}
			}else
				status = 1;

			notifyListener();
		}
	};

	/**
	 * 0 means parsed, 1 means a read, parse or network failure; other values come from
	 * getParseStatus.
	 */
	protected int status;
	private Callback2 listener;

	protected abstract void parseResponse() throws ParseException, JSONException ;

	protected abstract void createParser(String t);

	/**
	 * The application context must be an BrilatecApplication with a current user. The token is
	 * taken once, here.
	 */
	public CacheableRequest(Context context) {
		this.context = context;
		BrilatecApplication application = (BrilatecApplication) context.getApplicationContext();
		currentUser = application.getCurrentUser();
		token =     currentUser.getToken();
	}

	public final int getStatus() {
		return status;
	}

	/**
	 * Valid only after the callback has created the parser; before that parser is null.
	 */
	public String getRaw() {
		return parser.getMessage();
	}

	public int getParseStatus() {
		return parser.getErrorCode();
	}

	public final synchronized void setListener(Callback2 listener) {
		this.listener = listener;
	}

	protected final synchronized void notifyListener() {
		if(listener != null)
			listener.onComplete();
	}
}
