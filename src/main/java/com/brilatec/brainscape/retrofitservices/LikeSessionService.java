/*
 * Sends a like for one agenda session in an event and records the like total the server returns.
 * The constructor takes eventId before sessionId, and execute passes them to the interface in that
 * same order. parseResponse reads "likesCount" from the response data, and getLikesCount reports
 * it.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;

import org.json.JSONException;

public class LikeSessionService extends AbstractService{
		String sessionId;
		String eventId;
		/**
		 * Stays 0 until a response has been parsed; a reply without likesCount throws in
		 * parseResponse instead.
		 */
		int likesCount;

		public LikeSessionService(Context applicationContext, String eventId, String sessionId) {
				super(applicationContext);
				this.sessionId = sessionId;
				this.eventId = eventId;
		}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute(){




		GetEventAgendaPreviewInterface sessionLikecall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
		sessionLikecall.AgendaSessionLike(eventId , sessionId,callback);

	}

	public int getLikesCount(){
		return likesCount;
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		likesCount = jsonResponse.getData().getInt("likesCount");
	}
}
