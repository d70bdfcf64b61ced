/*
 * Sends one request to the event-log endpoint and leaves the payload to subclasses. send() creates
 * a new HttpRequest for the URL in the system property brilatec.log.url (or a built-in default)
 * and calls the buildPayload() hook so a subclass can add parameters to client. It then attaches
 * context and executes with priority. Any exception in these steps is logged under TAG and goes no
 * further, so callers get no error signal.
 */
package com.brilatec.moneytalks.api2;

import android.content.Context;
import android.util.Log;

import com.brilatec.moneytalks.network.HttpMethod;
import com.brilatec.moneytalks.network.HttpRequest;

public abstract class ApiSender {
        private static final String TAG = ApiSender.class.getSimpleName();
        protected HttpRequest client;
        protected Context context;
        protected int priority;

        public ApiSender(Context context) {
                super();
                // This is the value passed to client.execute in send(); a subclass may overwrite
                // it before send() runs.
                this.priority = HttpMethod.POST;
                this.context = context;
        }

        public final void send(){
                try {
                        client = new HttpRequest(System.getProperty("brilatec.log.url", "http://events.example/api/v1/events"));
                        // This must come after the client is created, because a subclass writes
                        // its parameters into client; the base version adds nothing.
                        buildPayload();
                        this.client.setContext(context);
                        this.client.execute(priority);
                }
                catch (Exception ex){
                        Log.e(TAG, "send failed", ex);
                }
        }

        protected void buildPayload() {
        }
}
