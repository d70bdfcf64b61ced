/*
 * Submits a chosen answer for a poll question in an event. The five-argument constructor also
 * records a previously chosen option, which selects the overload that sends it too. No body is
 * built and parseResponse keeps nothing, so the result is only the inherited status flag.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventsInterface;
import com.brilatec.whitelabeled.util.UtilFunctions;

import java.text.ParseException;

import org.json.JSONException;

public class ChooseAnswerService extends AbstractService{
	String questionId;
	String answerId;
	String eventId;
	/**
	 * Null unless the five-argument constructor was used.
	 */
	String oldOptionId;
	public ChooseAnswerService(Context applicationContext, String eventId,String questionId,String answerId) {
		super(applicationContext);
		this.eventId = eventId;
		this.questionId = questionId;
		this.answerId = answerId;

	}
	@Override
	protected void parseResponse() throws JSONException, ParseException {

	}

	public ChooseAnswerService(Context applicationContext, String eventId,String questionId,String answerId, String oldOptionId) {
		super(applicationContext);
		this.eventId = eventId;
		this.questionId = questionId;
		this.answerId = answerId;
		this.oldOptionId = oldOptionId;

	}

	@Override
	protected void getResponseObject(String responseString) {
		jsonResponse = new JSONResponse(responseString);


	}

	public void execute() {
	
		GetEventsInterface choosePollAnswercall=ServiceGenerator.createService(GetEventsInterface.class, context);

		// An old option id selects the four-id overload; when none was given, the three-id
		// overload is used.
		if(UtilFunctions.stringIsNotEmpty(oldOptionId)){
			choosePollAnswercall.choosePollAnswer(eventId, questionId, answerId,oldOptionId,callback);
		}
		else{

			choosePollAnswercall.choosePollAnswer(eventId, questionId, answerId,callback);

		}
		
	}


}
