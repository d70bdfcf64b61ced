/*
 * Downloads a JSON config from the URL in the system property brilatec.config.url and keeps its
 * event_name and event_id. load() calls fetchWithEtag(), which sends a GET that can carry an ETag
 * kept in the "user-session" shared preferences. On a 200 answer it stores the new ETag and reads
 * the body through readStream(). The raw body is kept in response, and the two getters return what
 * load() last parsed.
 */
package com.brilatec.moneytalks.api2;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brilatec.moneytalks.util.UserSession;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public class ConfigLoader {
        private static final String TAG = ConfigLoader.class.getSimpleName();
        /**
         * eventName and eventId are written only by load(), so they stay null until a load reads
         * them.
         */
        String eventName;
        String eventId;
        public final String getEventId() {
                return this.eventId;
        }

        public final String getEventName() {
                return this.eventName;
        }

        String response;
        protected Context context;

        public ConfigLoader(Context context) {
                this.context = context;
        }

       /**
        * Returns 0 once both keys are read and 1 in every other case. result becomes 0 only after
        * both getString calls succeed, so the result is 1 for a null body, a non-JSON body or a
        * missing key. A null body comes back from fetchWithEtag for any answer other than 200.
        */
       public final int load() {
                int result = 1;
                try {
                        response = fetchWithEtag(System.getProperty("brilatec.config.url", "https://gist.example/config/raw"));
                } catch (Exception ex) {
                        // An exception that escapes fetchWithEtag, for example while reading the
                        // stored session before the request, ends load here with 1 before any
                        // parsing.
                        Log.getStackTraceString(ex);
                        return result;
                }

                try {
                        JSONObject json = new JSONObject(response);
                        this.eventName = json.getString("event_name");
                        this.eventId = json.getString("event_id");
                        result = 0;
                } catch (Exception ignored) {
                }
                return result;
        }

        /**
         * Returns the body text of a 200 answer and null otherwise. Null covers a 304 reply to the
         * conditional header and any exception during the request or the read, which the catch
         * below absorbs.
         */
        private String fetchWithEtag(String url) {
                String result = null;
                HttpClient httpclient = new DefaultHttpClient();
                HttpGet httpget = new HttpGet(url);

                // send the stored ETag so the server can answer with "not modified"
                if(UserSession.restoreEventID(context)!=null) {
                        // The header is added only when UserSession.restoreEventID gives a
                        // non-null value for this context. The ETag is read from the same
                        // "user-session" file and "etag" key that a 200 answer writes below.
                        httpget.addHeader("If-None-Match",
                                    context.getSharedPreferences("user-session", Context.MODE_PRIVATE).getString("etag",
                                                null));
                  }

                InputStream is;
                HttpResponse resp;

                try {
                        resp = httpclient.execute(httpget);
                        // The status line text is matched by substring against "200"; when it does
                        // not match, nothing is stored and result stays null.
                        if(resp.getStatusLine().toString().contains("200")) {
                                String etag = resp.getFirstHeader("ETag").getValue();
                                        SharedPreferences.Editor e = context.getSharedPreferences("user-session", Context.MODE_PRIVATE).edit();
                                        e.putString("etag", etag);
                                        // commit() saves the new ETag synchronously, before the
                                        // body is read.
                                        e.commit();
                                HttpEntity entity = resp.getEntity();
                                        if (entity != null) {
                                                is = entity.getContent();
                                                // readStream closes the stream itself in its finally
                                                // block, so the close that follows is a second close
                                                // of the same stream.
                                                result = readStream(is);
                                                is.close();
                                        }
                        }
                } catch (Exception ignored) {
                }
                return result;
        }

        /**
         * Reads the stream line by line and appends '\n' after each line, so "a\nb" and "a\nb\n"
         * both come back as "a\nb\n" and "\r\n" endings become '\n'. An IOException mid-read
         * returns what was read so far. The stream is closed in the finally block whatever
         * happens.
         */
        private static String readStream(InputStream is) {
                BufferedReader r = new BufferedReader(new InputStreamReader(is));
                StringBuilder total = new StringBuilder();

                try {
                        String line;
                        try {
                                while (true) {
                                        line = r.readLine();
                                        if (line == null) {
                                                break;
                                        }

                                        total.append(line).append('\n');
                                }
                        } catch (IOException ex) {
                                ex.printStackTrace();
                        }
                } finally {
                        try {
                                is.close();
                        } catch (IOException closeEx) {
                                closeEx.printStackTrace();
                        }

                }
                return total.toString();
        }
}
