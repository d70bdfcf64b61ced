/*
 * Log event request. The constructor stamps the creation time. prepare packs name, message, time,
 * severity 200, a fixed source and version, and the optional data map into one JSON object sent as
 * the data form parameter.
 */
package com.brilatec.brainscape.network;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class LogRequest extends BaseRequest {
    String name;
    String rawMessage;
    String datetime;
    int severity = 200;
    HashMap<String, Object> data;

    public LogRequest(Context context, String name, String rawMessage, HashMap<String, Object> data) {
        super(context);
        this.name = name;
        this.rawMessage = rawMessage;
        this.data = data;
        // getTime() yields the current instant; the formatter has no zone set, so it prints in the
        // device's default zone with that zone's numeric offset, for example +0000 under UTC.
        this.datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ").format(Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime());
    }

    @Override
    protected final void prepare() {
        JSONObject json = new JSONObject();
        JSONObject dataObject = new JSONObject();
        try {
            json.put("name", this.name);
            json.put("rawMessage", this.rawMessage);
            json.put("datetime", this.datetime);
            json.put("severity", this.severity);
            json.put("source", "android");
            json.put("sourceVersion", "1.2");
            if (this.data != null && this.data.size() > 0) {
                // Pairs the i-th key with the i-th value, relying on keySet() and values()
                // iterating in the same order. A null or empty map omits the data key entirely.
                for (int i = 0; i < this.data.size(); i++) {
                    dataObject.put((String) this.data.keySet().toArray()[i], this.data.values().toArray()[i]);
                }
                json.put("data", dataObject);
            }
            this.client.addParam("data", json.toString());
            String hello = json.toString();
        } catch (JSONException e) {
        }
    }
}
