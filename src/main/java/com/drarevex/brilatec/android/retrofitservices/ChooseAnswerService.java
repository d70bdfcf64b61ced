/*
 * Sends the user's choice of answer to an event poll question through
 * GetEventsInterface.choosePollAnswer; a non-empty oldOptionId selects the overload that also
 * sends it. parseResponse does nothing, so callers read only statusErrorFlag and the wrapped
 * response.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.ParseException;

import org.json.JSONException;

public class ChooseAnswerService extends AbstractService{
	String eventId;
	String questionId;
	String answerId;
	String oldOptionId;
	/**
	 * Leaves oldOptionId null; execute then lets UtilFunctions.stringIsNotEmpty decide which
	 * overload goes out.
	 */
	public ChooseAnswerService(Context applicationContext, String eventId, String questionId, String answerId) {
		super(applicationContext);
		this.eventId =eventId;
		this.questionId =questionId;
		this.answerId =answerId;
		
	}
	public ChooseAnswerService(Context applicationContext, String eventId, String questionId, String answerId, String oldOptionId) {
		super(applicationContext);
		this.eventId =eventId;
		this.questionId =questionId;
		this.answerId =answerId;
		this.oldOptionId =oldOptionId;
		
	}

	@Override
	protected void getResponseObject(String resp) {
		jsonResponse = new JSONResponse(resp);
		
	}

	public void execute() {
		GetEventsInterface choosePollAnswercall = ServiceGenerator.createService(GetEventsInterface.class, context);
		// The choice rests on the field's value when execute runs, not on which constructor built
		// the object.
		if(UtilFunctions.stringIsNotEmpty(oldOptionId))
		choosePollAnswercall.choosePollAnswer(eventId, questionId, answerId, oldOptionId, callback);
		else
			choosePollAnswercall.choosePollAnswer(eventId, questionId, answerId, callback);
		
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
				
	}

}
