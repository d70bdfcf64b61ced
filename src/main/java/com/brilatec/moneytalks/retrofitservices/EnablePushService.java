/*
 * Calls the endpoint that enables push notifications, taking nothing but the context. execute
 * creates the user activities interface and calls enablePushNotification with only the callback,
 * so no user id or body is passed from here. The reply is wrapped in a JSONResponse, and
 * parseResponse reads nothing from it.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;

public class EnablePushService extends AbstractService{
    public EnablePushService(Context context) {
        super(context);
    }
    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }
    @Override
    protected void parseResponse() throws JSONException, ParseException {
    }
    /**makes the rest call, the response goes to the callback
     * */
    public void execute(){
        GetUserActivitiesInterface enablePush = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        enablePush.enablePushNotification(callback);
    }
}
