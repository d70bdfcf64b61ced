/*
 * Sends a delete request for one post, identified by the id given at construction, through the
 * GetEventsInterface deletePost endpoint. The reply is wrapped in a JSONResponse, but no fields
 * are read from it.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;

public class DeletePostService extends AbstractService {

	/**
	 * Passed unchanged to deletePost as the post to remove, together with the inherited callback.
	 */
	String postId;
	
	public DeletePostService(Context context, String postId) {
		super(context);
		this.postId = postId;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
		
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		
	}

	public void execute() {
		GetEventsInterface deletPostcall = ServiceGenerator.createService(
				GetEventsInterface.class, context);
		deletPostcall.deletePost(postId, callback);

	}

}
