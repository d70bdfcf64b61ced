/*
 * Lists the current user's conversations through the AsyncRequest callback, either all of them or
 * those tied to a given thread id. The body is wrapped as an array payload and each element is
 * mapped with JsonMapper.parseConversation. The threads that are kept are returned by getThreads.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Agenda;
import com.brilatec.brainscape.network2.ArrayPayload;
import com.brilatec.brainscape.network2.MessagingClient;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.JsonMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessagesThreadsLoader extends AsyncRequest {

	ArrayList<Agenda> threads;
	String threadId;
	
	public MessagesThreadsLoader(Context context, String threadId) {
		super(context);
		this.threadId = threadId;
	}

	/**
	 * Leaves threadId null, so load requests the full list.
	 */
	public MessagesThreadsLoader(Context context) {
		super(context);
	}

	@Override
	protected final void parseResponse(String response) {
		result = new ArrayPayload(response);
	}

	public final void load() {
		GetUserActivitiesInterface service = MessagingClient
				.createService(GetUserActivitiesInterface.class, context);
		// A null or blank thread id falls back to the overload without it.
		if(CommonUtils.isNotNullOrBlank(threadId)){
			service.getMessagesThreads(userId,threadId, callback);
		}else {
			service.getMessagesThreads(userId, callback);
		}
	}

	@Override
	protected final void processBody() throws JSONException {
		JSONArray array = result.getArray();
		// A new list is built on each parse, so repeated loads do not pile up duplicates.
		threads = new ArrayList<Agenda>();
		JSONObject obj;
		for (int i = 0, l = array.length(); i < l; i++) {
			obj = array.getJSONObject(i);
			Agenda thread = JsonMapper.parseConversation(obj);
			// only conversations with more than one attendee are listed
			if(thread.getAttendees().size() > 1) {
				threads.add(thread);
			}
		}
	}

	public final ArrayList<Agenda> getThreads() {
		return threads;
	}
}
