/*
 * Fetches the logged-in user's profile fields (email, bio, title, company, phone, tags) and keeps
 * them for callers to read. execute sends the request through a GetUserActivitiesInterface proxy
 * with the query body built by addParamsRestClient. getResponseObject wraps the raw reply in a
 * JSONResponse, which parseResponse reads through the inherited jsonResponse field, so it has to
 * run before parseResponse. The getters return null until parseResponse has filled the fields.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEditProfileSevice extends AbstractService {

    private String email;
    private String bio;
    String phone;
    String title;
    String company;
    ArrayList<String> tags;

    public GetEditProfileSevice(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void getResponseObject(String response) {

        jsonResponse = new JSONResponse(response);
    }

    /**
     * Passes the inherited loggedInUser and the JSON query string to updateProfile, and gives it
     * the inherited callback so the reply comes back through this service.
     */
    public void execute() {
        GetUserActivitiesInterface updateProfilecall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        updateProfilecall.updateProfile(loggedInUser,addParamsRestClient(), callback);
    }

    /**
     * Builds the body {"query":{"fields":["email","bio","title","company","phone","tags"]}}, which
     * lists by name the fields that parseResponse later reads back.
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
            fieldsObject.put("fields",fieldsArray);
            queryObject.put("query",fieldsObject);
        } catch (JSONException e) {
        }
        return queryObject.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        // The reply must carry a "user" object under its data. email and bio are read with
        // getString, so the parse throws JSONException if either is missing. The other fields use
        // optString, which gives an empty string instead.
        JSONObject userObject = jsonResponse.getData().getJSONObject("user");
        email = userObject.getString("email");
        bio = userObject.getString("bio");
        title = userObject.optString("title");
        company = userObject.optString("company");
        JSONArray tagsArray = userObject.optJSONArray("tags");
        // tags is always a new list after parsing. It stays empty when "tags" is missing or is not
        // an array, so callers never get the previous call's tags.
        tags = new ArrayList();
        if (tagsArray != null){
            for (int i = 0; i <tagsArray.length() ; i++) {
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
