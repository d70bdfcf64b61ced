/*
 * Fetches one conversation of the current user by thread id through the AsyncRequest callback. The
 * body is wrapped as an object payload, and processBody maps it with JsonMapper.parseConversation
 * into the Agenda that getThread returns. getThread stays null until that mapping has run.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Agenda;
import com.brilatec.brainscape.network2.MessagingClient;
import com.brilatec.brainscape.network2.ObjectPayload;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JsonMapper;

import org.json.JSONException;
import org.json.JSONObject;

public final class MessagesThreadLoader extends AsyncRequest {

	Agenda thread;
	String threadId;

	public MessagesThreadLoader(Context context, String threadId) {
		super(context);
		this.threadId = threadId;
	}

	@Override
	protected final void parseResponse(String response) {
		result = new ObjectPayload(response);
	}

	public final void load() {
		GetUserActivitiesInterface readMyMessagesThreadsService = MessagingClient
				.createService(GetUserActivitiesInterface.class, context);
		
		readMyMessagesThreadsService.getMessagesThread(userId, threadId, callback);
	}

	@Override
	protected final void processBody() throws JSONException {
		JSONObject data = result.getObject();
		// A JSONException thrown while mapping propagates out of processBody.
		thread = JsonMapper.parseConversation(data);
	}

	public final Agenda getThread() {
		return thread;
	}
}
