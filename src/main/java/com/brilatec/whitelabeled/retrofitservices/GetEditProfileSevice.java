/*
 * Fetches the profile fields an edit form needs. addParamsRestClient builds a query naming email,
 * bio, title, company, phone and tags, which is sent through updateProfile for the logged-in user.
 * parseResponse then stores the returned values for the getters. email and bio are required in the
 * reply, while the rest fall back to empty values.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEditProfileSevice extends AbstractService{

	public GetEditProfileSevice(Context context) {
		super(context);
	}

	private String email, bio;
	
	String title,company,phone;
	ArrayList<String> tags;
	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
		
	}

	public void execute() {
		GetUserActivitiesInterface updateProfilecall = ServiceGenerator
				.createService(GetUserActivitiesInterface.class, context);
			updateProfilecall.updateProfile(loggedInUser,
					addParamsRestClient(), callback);
	}

	/**
	 * Produces {"query":{"fields":["email","bio","title","company","phone","tags"]}}. A field
	 * added here also has to be read in parseResponse before a getter can return it.
	 */
	protected String addParamsRestClient() {
		JSONObject fieldsObject = new JSONObject();
		JSONArray fieldsArray = new JSONArray();
		JSONObject queryObject = new JSONObject();

		fieldsArray.put("email");
		fieldsArray.put("bio");
		fieldsArray.put("title");
		fieldsArray.put("company");
		fieldsArray.put("phone");
		fieldsArray.put("tags");
		
		
		try {
			fieldsObject.put("fields", fieldsArray);
			queryObject.put("query", fieldsObject);
		} catch (JSONException e) {
		}

		return queryObject.toString();
	}
	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONObject userObject = jsonResponse.getData().getJSONObject("user");
		email = userObject.getString("email");
		bio = userObject.getString("bio");
		title = userObject.optString("title");
		company = userObject.optString("company");
		JSONArray tagsArray = userObject.optJSONArray("tags");
		// A new list is created on every parse and stays empty when the reply has no tags array,
		// so getTags returns null only before any response has been parsed.
		tags = new ArrayList<String>();
		if(tagsArray != null){
			for(int i=0;i<tagsArray.length();i++){
				tags.add(tagsArray.getString(i));
			}
		}
			
		phone = userObject.optString("phone");
	}
	
	public String getEmail() {
		return email;
	}
	public String getBio() {
		return bio;
	}
	public String getTitle() {
		return title;
	}
	public String getCompany() {
		return company;
	}
	public String getPhone() {
		return phone;
	}
	public ArrayList<String> getTags() {
		return tags;
	}

}
