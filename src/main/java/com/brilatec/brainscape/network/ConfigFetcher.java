/*
 * Downloads a JSON configuration and extracts an event name and id from it. fetchConfig calls
 * fetchUrl, which issues a GET with an If-None-Match header when the session already has an event
 * id. fetchUrl stores any new ETag in the user-session preferences on a 200 reply and returns the
 * body, or null otherwise. fetchConfig parses that body and reports 0 on success or 1 on any
 * failure; the getters return the last parsed values.
 */
package com.brilatec.brainscape.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.brilatec.brainscape.util.SessionPrefs;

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

public class ConfigFetcher
{
    private static final String TAG = ConfigFetcher.class.getSimpleName() ;
    String eventName;
    String eventId;
    String response;
    protected Context context;

    public final String getEventId() {
        return this.eventId;
    }

    public final String getEventName() {
        return this.eventName;
    }

    public ConfigFetcher(Context context)
    {
        this.context = context;
    }

    public final int fetchConfig()
    {
        int result = 1;

        try
        {
            // The URL comes from the brilatec.config.url system property, falling back to the
            // built-in default.
            this.response = fetchUrl(System.getProperty("brilatec.config.url", "https://config.example/raw"));
        }
        catch (Exception e)
        {
            String stackTrace = Log.getStackTraceString(e);
            return result;
        }

        try
        {
            JSONObject config = new JSONObject(this.response);
            // A null or malformed body throws into the catch below, leaving result at 1. If
            // event_name reads but event_id is missing, eventName is already updated while eventId
            // keeps its old value.
            this.eventName = config.getString("event_name");
            this.eventId = config.getString("event_id");
            result = 0;
        }
        catch (Exception e)
        {

        }
        return result;
    }

    private String fetchUrl(String url) {
        String resultString = null;

        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);

        // Send the stored ETag so the server can skip unchanged content
        if (SessionPrefs.getEventId(context) != null) {
            SharedPreferences prefs = context.getSharedPreferences("user-session", Context.MODE_PRIVATE);
            String etag = prefs.getString("etag", null);
            httpGet.addHeader("If-None-Match", etag);
        }
        try {

            HttpResponse httpResponse = httpClient.execute(httpGet);

            // The status line is matched as text, so a 304 reply to the If-None-Match header skips
            // the body and fetchUrl returns null, which fetchConfig reports as failure.
            if (httpResponse.getStatusLine().toString().contains("200")) {
                if (httpResponse.getFirstHeader("ETag") != null) {
                    String etag = httpResponse.getFirstHeader("ETag").getValue();
                    SharedPreferences prefs = context.getSharedPreferences("user-session", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString("etag", etag);
                    // commit writes the preference synchronously, before the body is read.
                    editor.commit();
                }

                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    resultString = readStream(inputStream);
                    inputStream.close();
                }
            }
        }catch(Exception e){

        } finally {
            // Runs on every path, success or exception, so the client's connections are released.
            httpClient.getConnectionManager().shutdown();
        }
        return resultString;
    }

    private static String readStream(InputStream is) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        String line;
        StringBuilder sb = new StringBuilder();
        try {
            while ((line = rd.readLine()) != null) {
                // Every line, including the last, gets a trailing newline, so a two-line body a, b
                // comes back as a newline b newline.
                sb.append(line + '\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return sb.toString();
    }
}
