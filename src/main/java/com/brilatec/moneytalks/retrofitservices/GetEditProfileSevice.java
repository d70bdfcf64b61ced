/*
 * Fetches the logged-in user's profile fields for editing. execute posts a query naming the wanted
 * fields to the update-profile endpoint, together with the inherited loggedInUser and callback.
 * parseResponse copies the returned user fields into values read through the getters, all of which
 * are null until that parse runs.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEditProfileSevice extends AbstractService {

    private  String bio, email;
    String title,company,phone;
    ArrayList<String> tags;

    public GetEditProfileSevice(Context applicationContext) {
        super(applicationContext);
    }
    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface updateProfilecall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        updateProfilecall.updateProfile(loggedInUser,addParamsRestClient(),callback);
    }

    /**
     * Produces {"query":{"fields":["email","bio","title","company","phone","tags"]}}, with the
     * array in the same order as the put calls.
     */
    protected String addParamsRestClient() {


        JSONObject fieldsObject=new   JSONObject();
        JSONArray fieldsArray=new JSONArray();
        JSONObject queryObject=new JSONObject();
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
        // email and bio are required and throw JSONException when absent, while title, company and
        // phone fall back to empty strings.
        JSONObject userObject = jsonResponse.getData().getJSONObject("user");
        email = userObject.getString("email");
        bio = userObject.getString("bio");
        title=userObject.optString("title");
        company=userObject.optString("company");
        JSONArray tagsArray=userObject.optJSONArray("tags");
        // tags is replaced with a new list on every parse, so it is empty rather than null when
        // the response has no tags array. Each element is read as a string, in array order.
        tags=new ArrayList<>();
        if(tagsArray!=null){
            for(int i=0;i<tagsArray.length();i++){
                tags.add(tagsArray.getString(i));
            }
        }
        phone=userObject.optString("phone");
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
