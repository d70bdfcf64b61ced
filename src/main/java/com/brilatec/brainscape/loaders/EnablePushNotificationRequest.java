/*
 * Asks the user-activities service to enable push notifications, passing nothing but the callback.
 * The reply is wrapped as an ObjectResponse, and parsePayload reads nothing from it.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;

public final class EnablePushNotificationRequest extends CachingLoader {


    public EnablePushNotificationRequest(Context context) {
        super(context);
    }

    @Override
    protected void wrapPayload(String responseBody) {

        payload = new ObjectResponse(responseBody);

    }

    @Override
    protected void parsePayload() {


    }

    public void sendRequest() {
        GetUserActivitiesInterface service = BrilatecClient.createService(GetUserActivitiesInterface.class, context);

        service.enablePushNotification( callback);


    }


}
