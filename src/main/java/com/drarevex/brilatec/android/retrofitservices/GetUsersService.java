/*
 * Fetches a list of users from one of three endpoints: a search by query text, the followers of a
 * given user id, or the users that id follows. The constructor used sets the mode: the
 * two-argument form sets only query, and the three-argument form sets userId and the caller kind.
 * execute picks the endpoint, and parseResponse decodes data.users with JSONParser.parseUser into
 * the list that getUsers returns.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUsersService extends AbstractService {


    private ArrayList<User> users;
    /**
     * Compared ignoring case against followers and following; with an empty query and any other
     * value, execute sends no request.
     */
    String caller;
    private String userId;
    String query;

    public GetUsersService(Context applicationContext, String id, String callType) {
        super(applicationContext);
        caller = callType;
        userId = id;
    }
    public GetUsersService(Context applicationContext, String query) {
        super(applicationContext);
        this.query = query;
    }

    @Override
    protected void getResponseObject(String result) {
        jsonResponse = new JSONResponse(result);
    }



    public void execute() {
        GetUserActivitiesInterface getActivities = ServiceGenerator.createService(
                GetUserActivitiesInterface.class, context);

        // The query is checked first, so search is chosen whenever query has text, whatever caller
        // holds.
        if(UtilFunctions.stringIsNotEmpty(query)) {

            getActivities.searchUsers(query, callback);
        } else {

            if (caller.equalsIgnoreCase("followers")) {
                getActivities.getUserFollowers(userId, callback);
            } else if (caller.equalsIgnoreCase("following")) {
                getActivities.getUserFollowing(userId, callback);
            }
        }
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject data = jsonResponse.getData();
        JSONArray usersObject = data.getJSONArray("users");

        // Each reply replaces the list. An empty users array gives an empty list, not null.
        users = new ArrayList<User>();
        int len = usersObject.length();
        for (int i = 0; i < len; i++) {
            JSONObject object = usersObject.getJSONObject(i);
            User user = JSONParser.parseUser(object);
            users.add(user);
        }

    }

    public ArrayList<User> getUsers() {
        return users;
    }
}
