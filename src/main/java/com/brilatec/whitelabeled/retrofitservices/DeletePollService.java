/*
 * Deletes a poll from an event by its id. No body is sent and parseResponse keeps nothing, so once
 * the listener fires the caller learns the result only from the inherited status flag and message.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;

public class DeletePollService extends AbstractService{
	String eventId;
	String pollId;

	public DeletePollService(Context applicationContext,String eventId,String pollId) {
		super(applicationContext);
		this.pollId = pollId;
		this.eventId = eventId;

	}



	@Override
	protected void getResponseObject(String responseString) {
		jsonResponse = new JSONResponse(responseString);
	}



	/**
	 * With nothing to parse, the flag is the status error of the wrapped reply, or 1 if wrapping
	 * failed.
	 */
	@Override
	protected void parseResponse() throws JSONException, ParseException {


	}

	public void execute() {
		GetEventsInterface deletPollcall=ServiceGenerator.createService(GetEventsInterface.class, context);
		deletPollcall.deletePoll(eventId, pollId, callback);
		
	}

}
