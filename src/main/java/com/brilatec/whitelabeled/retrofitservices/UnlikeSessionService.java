/*
 * Removes the current user's like from an agenda session and keeps the updated like count. execute
 * calls AgendaSessionUnLike with the event and session ids. parseResponse reads data.likesCount
 * into likesCount, which getLikesCount returns.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;

import org.json.JSONException;

public class UnlikeSessionService extends AbstractService {

	String sessionId;
	String eventId;
	int likesCount;

	public UnlikeSessionService(Context context, String eventId,
			String sessionId) {
		super(context);
		this.sessionId = sessionId;
		this.eventId = eventId;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {

		GetEventAgendaPreviewInterface sessionUnLikecall = ServiceGenerator
				.createService(GetEventAgendaPreviewInterface.class, context);

		sessionUnLikecall.AgendaSessionUnLike(eventId, sessionId, callback);

	}

	/**
	 * Returns 0 until parseResponse has stored a count, because the int field starts at zero.
	 */
	public int getLikesCount() {
		return likesCount;
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		// getInt throws when likesCount is missing or not numeric, and the earlier value is then
		// kept.
		likesCount = jsonResponse.getData().getInt("likesCount");
	}
}
