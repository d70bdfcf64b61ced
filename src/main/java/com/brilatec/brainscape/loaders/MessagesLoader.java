/*
 * Loads a page of messages in one of the current user's threads through the AsyncRequest callback,
 * optionally only those after a given message id. parseResponse wraps the raw body as an array
 * payload in result. processBody turns each element into a Ticker, and getMessages returns the
 * list.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Ticker;
import com.brilatec.brainscape.network2.ArrayPayload;
import com.brilatec.brainscape.network2.MessagingClient;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.CommonUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class MessagesLoader extends AsyncRequest {

	ArrayList<Ticker> messages;
	/**
	 * Page size sent with every request, fixed at 20.
	 */
	int pageSize = 20;
	String threadId;
	String sinceMessageId;

	public MessagesLoader(Context context, String threadId) {
		super(context);
		this.threadId = threadId;
	}
	
	public MessagesLoader(Context context, String threadId, String sinceMessageId) {
		super(context);
		this.threadId = threadId;
		this.sinceMessageId = sinceMessageId; 
	}
	
	public final String getSinceMessageId() {
		return sinceMessageId;
	}

	@Override
	protected final void parseResponse(String response) {
		result = new ArrayPayload(response);
	}

	public final void load() {
		GetUserActivitiesInterface readMessagesInterface = MessagingClient.createService(GetUserActivitiesInterface.class, context);
		// A null or blank since-id selects the overload without it, so both constructors can share
		// this method.
		if(CommonUtils.isNotNullOrBlank(sinceMessageId)){
			readMessagesInterface.getMessages(userId, threadId, pageSize, sinceMessageId, callback);
		}else {
			readMessagesInterface.getMessages(userId, threadId, pageSize, callback);
		}
	}

	@Override
	protected final void processBody() throws JSONException {
		JSONArray array = result.getArray();
		messages = new ArrayList<Ticker>();
		JSONObject obj;
		Ticker ticker;
		for (int i = 0, l = array.length(); i < l; i++) {
			obj = array.getJSONObject(i);
			// Required keys are read with getString and getInt, which throw JSONException when a
			// key is missing; readBy must be an array.
			String messageId = obj.getString("id");
			String message = obj.getString("text");
			int messageType = obj.getInt("type");
			JSONArray ids = obj.getJSONArray("readBy");
			// Every reader id is copied, in array order, into the ticker's pending list.
			ArrayList<String> pending = new ArrayList<String>();
			for (int j = 0; j < ids.length(); j++) {
				pending.add(ids.getString(j));
			}
			String timestamp = obj.getString("timestamp");  
			String senderId = obj.getString("senderId");
			JSONObject data = new JSONObject();
			// Each message needs a data object that holds an event object; optString then gives an
			// empty string for a missing event name or id.
			data = obj.optJSONObject("data");
			JSONObject event = new JSONObject();
			event = data.optJSONObject("event");
			String eventName = event.optString("name");
			String eventId = event.optString("id");
			ticker = new Ticker(messageId, message, messageType, timestamp, senderId);
			ticker.setPending(pending);
			ticker.setNote(eventId);
			ticker.setHint(eventName);
			messages.add(ticker);
		}
	}

	public final ArrayList<Ticker> getMessages() {
		return messages;
	}
}
