/*
 * Asks the server to delete one poll of an event through the events service, passing the poll id
 * and then the event id. The reply is wrapped as an object response, but parseResponse reads
 * nothing from it, so the outcome reaches callers only through the shared callback.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;

public final class DeletePoll extends CacheableRequest
{
	String pollId;
	String eventId;

	public DeletePoll(Context context, String pollId, String eventId)
	{
		super(context);
		this.eventId = eventId;
		this.pollId = pollId;
	}

	@Override
	protected final void createParser(String result)
	{
		parser = new ObjectResponse(result);
	}

	public final void execute()
	{
		GetEventsInterface gInterface = MainApiFactory.createService(GetEventsInterface.class, context);
		gInterface.deletePoll(pollId, eventId, callback);
	}

	@Override
	protected final void parseResponse()
	{
	}

}
