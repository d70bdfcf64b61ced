/*
 * Runs one event-log send off the calling thread. The constructor stores the context, data map,
 * name and message. When the AsyncTask runs, doInBackground calls sendLog(), which builds an
 * EventLogSender and calls send(). The task result is always null and any exception is dropped, so
 * the caller learns nothing about the outcome.
 */
package com.brilatec.moneytalks.callback;

import android.content.Context;
import android.os.AsyncTask;

import com.brilatec.moneytalks.api2.EventLogSender;

import java.util.HashMap;

final public class AsyncLogTask extends AsyncTask {
        EventLogSender sender;
        Context context;
        HashMap<String, Object> data;
        String name;
        String rawMessage;

        @Override
        protected final Object doInBackground(Object[] params) {
                return sendLog();
        }

        public AsyncLogTask(Context context, HashMap<String, Object> data, String name, String rawMessage) {
                super();
                this.context = context;
                this.data = data;
                this.name = name;
                this.rawMessage = rawMessage;
        }

        private Void sendLog() {
                try {
                        // The sender gets the application context rather than the context passed
                        // in. A null context throws here, and the catch below drops the exception.
                        this.sender = new EventLogSender(this.context.getApplicationContext(), this.name, this.rawMessage, this.data);
                        this.sender.send();
                }
                catch (Exception ignored) {

                }
                return null;
        }
}
