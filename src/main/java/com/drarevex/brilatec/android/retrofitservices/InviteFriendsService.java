/*
 * Sends an invitation to one event for a set of selected user ids. execute serialises the ids with
 * addParamsRestClient and posts them through inviteFriends on the events API, with the inherited
 * callback. parseResponse reads nothing from the reply, so the class exposes no result.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InviteFriendsService extends AbstractService {

    String eventId;
    ArrayList<String> userIds;

    public InviteFriendsService(Context applicationContext, String id, ArrayList<String> selectedIds) {
        super(applicationContext);
        eventId = id;
        userIds = selectedIds;
    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {

    }

    @Override
    protected void getResponseObject(String result) {
        jsonResponse = new JSONResponse(result);
    }

    public void execute() {
        GetEventsInterface invitecall = ServiceGenerator.createService(GetEventsInterface.class,
                context);
        invitecall.inviteFriends(eventId, addParamsRestClient(), callback);

    }

    /**
     * Builds a body such as {"users":["a","b"]} for ids a and b, keeping the order and any
     * duplicates of userIds. An empty list gives {"users":[]}. A JSONException from put is caught,
     * and the object is returned as it stands.
     */
    protected String addParamsRestClient() {

        JSONArray usersArray = new JSONArray();
        JSONObject usersObject = new JSONObject();
        for (String id : userIds) {
            usersArray.put(id);
        }

        try {
            usersObject.put("users", usersArray);
        } catch (JSONException e) {
        }

        return usersObject.toString();

    }

}
