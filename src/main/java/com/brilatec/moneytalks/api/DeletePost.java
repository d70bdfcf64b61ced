/*
 * Asks the server to delete a single post by id through the events service. The reply is wrapped
 * as an object response, but parseResponse reads no fields, so callers learn the outcome only
 * through the shared callback.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;

public final class DeletePost extends CacheableRequest
{
	String postId;

	public DeletePost(Context context, String postId)
	{
		super(context);
		this.postId = postId;
	}

	@Override
	protected final void createParser(String result)
	{
		parser = new ObjectResponse(result);
	}

	public final void execute()
	{
		GetEventsInterface gInterface = MainApiFactory.createService(GetEventsInterface.class, context);
		gInterface.deletePost(postId, callback);
	}

	@Override
	protected final void parseResponse()
	{
	}

}
