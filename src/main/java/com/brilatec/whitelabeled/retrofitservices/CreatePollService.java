/*
 * Creates a poll in an event and builds a local PollQuestion from the reply. The caller gives the
 * event id and poll name, must call setAnswers before execute, and may set a description, an image
 * path and the share flag. An image path switches to the multipart overload, which uploads the
 * file as image/jpg. After success, getQuestion returns a question whose id and option ids come
 * from the server, while name, description, image and author come from this object.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.PollAnswer;
import com.brilatec.whitelabeled.data.PollQuestion;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventsInterface;
import com.brilatec.whitelabeled.util.ServerDateFormat;
import com.brilatec.whitelabeled.util.UtilFunctions;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class CreatePollService extends AbstractService{
	private String description;
	private String image;
	private String name;
	/**
	 * Stays 0 unless setShareToSocial is called.
	 */
	private int shareToSocial;
	private ArrayList<String> answers;
	private PollQuestion question;
	private String eventId;

	public CreatePollService(Context applicationContext,String eventId,String name) {
		super(applicationContext);
		this.eventId = eventId;
		this.name = name;

	}
	
	@Override
	protected void getResponseObject(String responseString) {
		jsonResponse = new JSONResponse(responseString);
		
	}

	public void execute() {
		GetEventsInterface createpollccall=ServiceGenerator.createService(GetEventsInterface.class, context);

		if(UtilFunctions.stringIsNotEmpty(image)){
			createpollccall.createPoll(eventId, addParamsRestClient(), new TypedFile("image/jpg", new File(image)), callback);

		}else{
			createpollccall.createPoll(eventId, addParamsRestClient(), callback);
		}
	}



	protected String addParamsRestClient()
	{
		JSONObject requestObject = new JSONObject();
		try {
			requestObject.put("shareToSocial", shareToSocial);
			requestObject.put("name", name);
			// The description key is sent only when a description is set.
			if(UtilFunctions.stringIsNotEmpty(description))
				requestObject.put("description", description);
			JSONArray answersArray = new JSONArray();
			// Each answer string becomes {"name": answer}, so ["Yes","No"] gives options
			// [{"name":"Yes"},{"name":"No"}]. A null list throws a NullPointerException, which the
			// JSONException catch does not handle.
			for(String answer:answers)
			{
				JSONObject answerObject = new JSONObject();
				answerObject.put("name", answer);
				answersArray.put(answerObject);
			}
			requestObject.put("options", answersArray);
		} catch (JSONException e) {
		}

		return requestObject.toString();
	}



	@Override
	protected void parseResponse() throws JSONException, ParseException {
		// Expects data.poll with an id and an options array of objects that each have an id and a
		// name; a missing key throws JSONException, question stays null, and the callback turns a
		// success flag into 1.
		JSONObject responseData = jsonResponse.getData();
		JSONObject questionObject = responseData.getJSONObject("poll");
		String id = questionObject.getString("id");
		JSONArray answersArray=questionObject.getJSONArray("options");
		ArrayList<PollAnswer> answers=new ArrayList<PollAnswer>();
		int answersLen = answersArray.length();
		for(int j=0;j<answersLen;j++)
		{
			JSONObject answerObject = answersArray.getJSONObject(j);
			String answerId=answerObject.getString("id");
			String answerName=answerObject.getString("name");
			PollAnswer answer=new PollAnswer(answerId, answerName, 0, 0);
			answers.add(answer);
		}
		
		
		// The creation time is the device's current time formatted by ServerDateFormat, not a
		// value from the reply.
		Calendar cal = Calendar.getInstance();
		Date d = cal.getTime();
		ServerDateFormat formatter = new ServerDateFormat();
		
		question=new PollQuestion(id, name, description, 0, formatter.format(d),answers);
		// The author is the logged-in user, and the image is the path given to setImage, not a
		// value from the reply.
		question.setUser(loggedIn);
		question.setImage(image);
		
	}
	public PollQuestion getQuestion()
	{
		return question;
	}
	public void setShareToSocial(int shareToSocial) {
		this.shareToSocial = shareToSocial;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public void setAnswers(ArrayList<String> answers) {
		this.answers = answers;
	}
}
