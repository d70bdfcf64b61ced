/*
 * Requests a profile update for the logged-in user and reads back that user's profile fields.
 * execute sends loggedInUser, a JSON query naming the wanted fields and the inherited callback.
 * getResponseObject wraps the reply in a JSONResponse, and parseResponse then copies the "user"
 * object's values into fields that the getters expose.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEditProfileSevice extends AbstractService {

    private String email;
    private String bio;
    String company;
    String title;
    String phone;
    ArrayList<String> tags ;
    public GetEditProfileSevice(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse= new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface updateProfilecall = ServiceGenerator.createService(GetUserActivitiesInterface.class,context);
        updateProfilecall.updateProfile(loggedInUser,addParamsRestClient(), this.callback);

    }

    /**
     * Builds {"query":{"fields":["email","bio","title","company","phone","tags"]}} as a string,
     * with the names in the same order as the put calls.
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
        // email and bio are read with getString, so a missing one throws JSONException and stops
        // the parse. title, company and phone use optString and become "" when absent.
        JSONObject userObject = jsonResponse.getData().getJSONObject("user");
        email = userObject.getString("email");
        bio  = userObject.getString("bio");
        title = userObject.optString("title");
        company = userObject.optString("company");
        JSONArray tagsArray = userObject.optJSONArray("tags");
        // tags is replaced with a new list on every parse. The list stays empty when "tags" is
        // absent or is not an array.
        tags = new ArrayList<>();
        if(tagsArray != null){
            for(int i=0;i<tagsArray.length();i++){
                tags.add(tagsArray.getString(i));
            }
        }
        phone = userObject.optString("phone");


    }

    /**
     * Every getter returns null until parseResponse has run. getTags hands out the same list the
     * service holds.
     */
    public String getEmail() { return email; }  public String getBio(){ return bio;} public String getTitle(){return title;} public String getCompany(){return  company;} public String getPhone(){return  phone;} public ArrayList<String> getTags(){return  tags;}
}
