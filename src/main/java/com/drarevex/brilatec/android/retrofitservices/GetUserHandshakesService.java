/*
 * Fetches the events at which a given user exchanged handshakes and turns the reply into a list of
 * EventHandshakes. execute builds the user-activities API through ServiceGenerator and sends the
 * stored user id with the inherited callback. getResponseObject wraps the raw reply in a
 * JSONResponse, and parseResponse reads that object's data to fill the list. getHandshakes returns
 * that list, which is null until a reply has been parsed.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.EventHandshakes;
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

public class GetUserHandshakesService extends AbstractService {


    /**
     * One entry per element of the reply's handshakes array, in reply order; each parse replaces
     * it with a new list.
     */
    private ArrayList<EventHandshakes> handshakes;
    private String userId;

    public GetUserHandshakesService(Context applicationContext, String id) {
        super(applicationContext);
        userId = id;
    }



    @Override
    protected void getResponseObject(String result) {
        jsonResponse = new JSONResponse(result);
    }


    public void execute() {
        GetUserActivitiesInterface getHandshakes = ServiceGenerator.createService(
                GetUserActivitiesInterface.class, context);
        getHandshakes.getUserHandshakes(userId, callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // parseResponse depends on jsonResponse having been set by getResponseObject for the same
        // reply.
        JSONObject userData = jsonResponse.getData();
        JSONArray handshakesObject = userData.getJSONArray("handshakes");

        // The list is assigned before the loop, so if a later getString or getJSONArray throws
        // JSONException, the field holds only the events parsed up to that point.
        handshakes = new ArrayList<EventHandshakes>();

        int handshakesLen = handshakesObject.length();

        for (int i = 0; i < handshakesLen; i++) {
            JSONObject eventObject = handshakesObject.getJSONObject(i);
            String eventId = eventObject.getString("id");
            String eventName = eventObject.getString("name");
            String eventImage = eventObject.getString("image");

            JSONArray usersArray = eventObject.getJSONArray("users");

            ArrayList<User> userHandshakes = new ArrayList<User>();


            int usersLen = usersArray.length();
            // Each user is decoded by the shared JSONParser.parseUser. An empty users array gives
            // an event with an empty user list; the event is still added.
            for (int j = 0; j < usersLen; j++) {
                JSONObject userObject = usersArray.getJSONObject(j);
                User user = JSONParser.parseUser(userObject);
                userHandshakes.add(user);
            }
            handshakes.add(new EventHandshakes(eventId, eventName, eventImage, userHandshakes));
        }

    }

    public ArrayList<EventHandshakes> getHandshakes() {
        return handshakes;
    }

}
