/*
 * Sends the request that turns on push notifications, with no body and no user argument.
 * parseResponse reads nothing, so the caller learns the outcome only through the shared callback.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;

public class EnablePushService extends AbstractService {

    public EnablePushService(Context context) {
        super(context);
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface enablePush = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        enablePush.enablePushNotification(callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

    }
}
