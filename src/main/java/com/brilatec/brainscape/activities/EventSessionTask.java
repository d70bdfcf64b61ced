package com.brilatec.brainscape.activities;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.brilatec.brainscape.network.ConfigFetcher;
import com.brilatec.brainscape.util.SessionPrefs;

/**
 * Loads the app's config off the main thread and, when it names the event, keeps the event's id
 * and name in SessionPrefs for every later request.
 */
public class EventSessionTask extends AsyncTask<Void, Void, Integer> {
    private final Context context;
    private ConfigFetcher fetcher;

    public EventSessionTask(Activity activity) {
        this.context = activity.getApplicationContext();
    }

    @Override
    protected Integer doInBackground(Void... params) {
        fetcher = new ConfigFetcher(context);
        return fetcher.fetchConfig();
    }

    /**
     * Only a result of 0 saves the event.
     */
    @Override
    protected void onPostExecute(Integer result) {
        if (result == 0) {
            SessionPrefs.setEvent(context, fetcher.getEventId(), fetcher.getEventName());
        }
    }
}
