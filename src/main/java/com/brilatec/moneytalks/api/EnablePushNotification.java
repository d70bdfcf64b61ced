/*
 * Calls the user service's push-notification endpoint, passing only the callback. The reply is
 * wrapped as an object response, but parseResponse reads nothing, so the outcome reaches callers
 * only through the shared callback.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;

public final class EnablePushNotification extends CacheableRequest
{

	public EnablePushNotification(Context context)
	{
		super(context);
	}

	@Override
	protected final void createParser(String result)
	{
		parser = new ObjectResponse(result);
	}

	public final void execute()
	{
		GetUserActivitiesInterface gInterface = MainApiFactory.createService(GetUserActivitiesInterface.class, context);
		gInterface.enablePushNotification(callback);

	}

	@Override
	protected final void parseResponse()
	{

	}
}
