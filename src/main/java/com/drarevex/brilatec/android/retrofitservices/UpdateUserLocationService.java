/*
 * Reports the logged-in user's position together with a LoggedAt value. setLocation stores the
 * coordinates, and execute builds the body with addParamsRestClient. execute then sends that body
 * under loggedInUser. No data is read from the reply, so setLocation has to be called before
 * execute for the coordinates to go out.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserLocationService extends AbstractService {

String LoggedAt;
double lat;
double lon;

    public UpdateUserLocationService(Context context,String LoggedAt) {
        super(context);
        this.LoggedAt = LoggedAt;
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException { }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface updateLocationcall = ServiceGenerator.createService(GetUserActivitiesInterface.class,context);
        updateLocationcall.updateLocation(loggedInUser, addParamsRestClient(), callback);
    }

    protected String addParamsRestClient() {
        JSONObject data = new JSONObject();
        JSONObject location = new JSONObject();
        try {
            // The location object is added only when both coordinates are non-zero. Otherwise the
            // body carries only LoggedAt, for example {"LoggedAt":"..."} when no location was set.
            if ((lat != 0) && (lon != 0)) {
                location.put("latitude", lat);
                location.put("longitude", lon);
                data.put("location", location);
            }
            // LoggedAt is always sent, even when the location is left out.
            data.put("LoggedAt", LoggedAt);
        } catch (JSONException e) {
        }
        return data.toString();
    }
    /**
     * Longitude comes before latitude, the reverse of the JSON key order above.
     */
    public void setLocation(double lon, double lat){
        this.lon = lon;
        this.lat = lat;
    }

}
