/*
 * Loads the logged-in user's interests as plain strings. execute sends the inherited loggedInUser
 * to getInterests with the shared callback, and getResponseObject stores the reply as a
 * JSONResponse. parseResponse copies data.user.interests into the list returned by getInterests,
 * which stays null until a reply has been parsed.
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

public class GetUserInterestsService extends AbstractService {

    private ArrayList<String> interests;

    public GetUserInterestsService(Context applicationContext) {
        super(applicationContext);
    }



    @Override
    protected void getResponseObject(String result) {
        jsonResponse = new JSONResponse(result);
    }


    public void execute() {
        GetUserActivitiesInterface interestscall = ServiceGenerator.createService(
                GetUserActivitiesInterface.class, context);
        interestscall.getInterests(loggedInUser, callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject data = jsonResponse.getData();
        JSONArray interestsArray = data.getJSONObject("user").getJSONArray("interests");

        // A fresh list on each parse, so parsing a second reply does not append to the first.
        interests = new ArrayList<String>();
        int len = interestsArray.length();
        for (int i = 0; i < len; i++) {
            // The cast requires every element to be a JSON string; a number or object element
            // throws ClassCastException rather than JSONException.
            String s = (String) interestsArray.get(i);
            interests.add(s);
        }
    }

    public ArrayList<String> getInterests() {
        return interests;
    }

}
