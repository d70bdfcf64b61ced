/*
 * Base for fire-and-forget HTTP requests: send creates the client, lets subclasses add parameters
 * in prepare, then executes at the stored priority.
 */
package com.brilatec.brainscape.network;

import android.content.Context;
import android.util.Log;

import com.brilatec.brainscape.network2.HttpMethod;
import com.brilatec.brainscape.network2.HttpRequest;

public abstract class BaseRequest {
    private static final String TAG = BaseRequest.class.getSimpleName();
    protected HttpRequest client;
    protected Context context;
    protected int priority = HttpMethod.NORMAL;


    public BaseRequest(Context context) {
        this.context = context;
    }

    public final void send() {
        try {
            // The URL comes from the brilatec.log.url system property, or the built-in default
            // when it is unset. prepare must run after the client exists because subclasses use it
            // there. Any exception in send is caught and dropped.
            this.client = new HttpRequest(System.getProperty("brilatec.log.url", "http://api.example/api/v1/events"));
            prepare();
            this.client.setContext(this.context);
            this.client.execute(this.priority);
        } catch (Exception e) {
            String resultTag = Log.getStackTraceString(e);
        }
    }

    protected void prepare() {
    }
}
