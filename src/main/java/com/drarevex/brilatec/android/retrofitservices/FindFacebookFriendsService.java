/*
 * Fetches loggedInUser's Facebook friends and turns each element of the response's users array
 * into a User through JSONParser.parseUser, keeping the server's order. getUsers returns null
 * until parseResponse has run.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FindFacebookFriendsService extends AbstractService {

    private ArrayList<User> users;

    public FindFacebookFriendsService(Context context) {
        super(context);
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse=new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface getFbFriends= ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        getFbFriends.getFacebookFriends(loggedInUser,callback);
    }



    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray usersObject=jsonResponse.getData().getJSONArray("users");
        // A new list is made on each parse, so running it again replaces earlier results instead
        // of appending. An empty array gives an empty list, and a malformed element throws after
        // the earlier ones have been added.
        users=new ArrayList<User>();
        int len=usersObject.length();
        for(int i=0;i<len;i++) {
            JSONObject object=usersObject.getJSONObject(i);
            User user= JSONParser.parseUser(object);
            users.add(user);
        }

    }

    public ArrayList<User> getUsers() {
        return users;
    }
}
