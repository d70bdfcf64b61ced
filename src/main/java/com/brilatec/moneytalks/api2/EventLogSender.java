/*
 * Builds the JSON body of one event-log request. The constructor records the name, raw message,
 * optional data map and a timestamp taken at construction. buildPayload(), called by
 * ApiSender.send(), turns these into one JSON object with fixed source fields and sends its text
 * as the single "data" parameter.
 */
package com.brilatec.moneytalks.api2;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventLogSender extends ApiSender {
        String name;
        String rawMessage;
        String datetime;
        HashMap<String, Object> data;
        int severity;

        public EventLogSender(Context ctx, String name, String raw, HashMap<String, Object> data) {
                super(ctx);
                // This severity is written into every payload from this sender.
                this.severity = 200;
                this.name = name;
                this.rawMessage = raw;
                this.data = data;
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");
                // The Calendar's GMT zone only selects the current instant. format keeps its own
                // default zone, so the text shows the device's local time, and the Z field gives
                // its offset, such as +0100.
                Calendar time = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault());

                datetime = format.format(time.getTime());
        }

        @Override
        protected final void buildPayload() {
                JSONObject json = new JSONObject();
                JSONObject payload = new JSONObject();

                try {
                        json.put("name", this.name);
                        json.put("rawMessage", this.rawMessage);
                        json.put("datetime", this.datetime);
                        json.put("severity", this.severity);
                        json.put("source", "android");
                        json.put("sourceVersion", "1.0");
                        // A null or empty map leaves the "data" key out of the payload entirely.
                        if (this.data != null && !this.data.isEmpty()) {
                                // Both arrays come from the same unchanged HashMap, so the key and
                                // the value at one index belong together; each pass rebuilds both
                                // arrays.
                                for (int entry = 0; entry < this.data.size(); ++entry) {
                                        String key = (String) this.data.keySet().toArray()[entry];
                                        Object value = this.data.values().toArray()[entry];
                                        payload.put(key, value);
                                }

                                json.put("data", payload);
                        }

                        // The whole object is sent as one string under the parameter "data". If a
                        // put fails with JSONException, no parameter is added, but send() still
                        // executes the request.
                        this.client.addParameter("data", json.toString());
                } catch (JSONException ignored) {
                }

        }
}
