/*
 * Removes the current user's like from an agenda session and records the session's new like count.
 * execute sends event and session ids; parseResponse reads likesCount from the reply's data
 * object, so getLikesCount returns 0 until a reply is parsed, and a missing count throws
 * JSONException.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;

import org.json.JSONException;

public class UnlikeSessionService extends AbstractService {
	String eventId;
	String sessionId;
	int likesCount;

	public UnlikeSessionService(Context applicationContext, String eventId,
			String sessionId) {
		super(applicationContext);
		this.sessionId = sessionId;
		this.eventId = eventId;
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		likesCount = jsonResponse.getData().getInt("likesCount");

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

	public int getLikesCount() {
		return likesCount;
	}

}
