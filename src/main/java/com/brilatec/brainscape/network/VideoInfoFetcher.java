/*
 * Looks up a video's title, description and thumbnail URL through an oEmbed JSON endpoint. fetch
 * appends the video id to the base URL, downloads the reply with fetchUrl and parses the three
 * fields into a VideoInfo. It returns 0 on success and 1 otherwise. getInfo then returns the
 * result, or null if no fetch has succeeded yet.
 */
package com.brilatec.brainscape.network;

import android.content.Context;

import com.brilatec.brainscape.model.VideoInfo;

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

public final class VideoInfoFetcher {
    public final VideoInfo getInfo() {
        return this.info;
    }
    protected Context context;
    VideoInfo info;
    String response;
    String videoId;

    public VideoInfoFetcher(Context context, String videoId) {
        this.context = context;
        this.videoId = videoId;
    }

    public final int fetch() {
        int result = 1;
        try {
            // The base comes from the brilatec.oembed.url property or the built-in default; the id
            // is appended as given, without URL encoding.
            this.response = fetchUrl(System.getProperty("brilatec.oembed.url", "http://vimeo.com/api/oembed.json?url=http%3A//vimeo.com/") + this.videoId);
            try {
                JSONObject jObject = new JSONObject(this.response);
                // All three keys are required. A missing key, or a null body from fetchUrl, throws
                // and leaves info unchanged with result 1.
                this.info = new VideoInfo(jObject.getString("title"), jObject.getString("description"), jObject.getString("thumbnail_url"));
                result = 0;
            } catch (Exception ie) {
                ie.printStackTrace();
            }
        } catch (Exception e) {
        }
        return result;
    }

    private static String fetchUrl(String url) {
        String resultString = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // Only a status line containing 200 has its body read; any other status, or an
            // exception, returns null.
            if (httpResponse.getStatusLine().toString().contains("200")) {
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null) {
                    InputStream inputStream = httpEntity.getContent();
                    resultString = readStream(inputStream);
                    inputStream.close();
                }
            }
        } catch (Exception e) {
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return resultString;
    }

    private static String readStream(InputStream is) {
        BufferedReader rd = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();
        try {
            while (true) {
                String readLine = rd.readLine();
                if (readLine != null) {
                    // Each line is appended with a newline, so any non-empty body comes back
                    // ending in one, while an empty body gives an empty string.
                    sb.append(readLine + "\n");
                } else {
                    break;
                }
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
