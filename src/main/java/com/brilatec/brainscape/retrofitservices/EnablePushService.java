/*
 * Asks the user service to enable push notifications, passing only the inherited callback with no
 * body or user argument. The response is wrapped as a JSONResponse, and parseResponse reads
 * nothing, so the class holds no result.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;

public class EnablePushService extends AbstractService {
    public EnablePushService(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface enablePush= ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        enablePush.enablePushNotification(callback);
    }

    /**
     * Empty, so nothing from the response is kept.
     */
    @Override
    protected void parseResponse() throws JSONException, ParseException {

    }
}
