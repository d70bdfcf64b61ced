/*
 * Reports a location and a LoggedAt value for the logged-in user. setLocation must be called
 * before execute for coordinates to be sent. The reply is wrapped, but nothing is extracted from
 * it.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateUserLocationService extends AbstractService {

    double lat , lon;
   String LoggedAt;
    public UpdateUserLocationService(Context applicationContext ,String LoggedAt) {
        super(applicationContext);
        this.LoggedAt=LoggedAt;
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException  {


     }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetUserActivitiesInterface updateLocationcall = ServiceGenerator.createService(GetUserActivitiesInterface.class ,context);

        updateLocationcall.updateLocation(  loggedInUser,addParamsRestClient(), callback);

    }
    protected String addParamsRestClient() {
        JSONObject data = new JSONObject();
        JSONObject location = new JSONObject();
        try {

            // A coordinate of exactly 0.0 on either axis, including the unset default, drops the
            // location object, leaving just {"LoggedAt":...}. For example, lat 51.5 with lon 0.0
            // sends no location.
            if(lat!=0.0 && lon!=0.0){


                location.put("latitude", lat);
                location.put("longitude", lon);

                data.put("location",location);

            }
            // LoggedAt is sent on every call. A null value leaves the key out, because
            // JSONObject.put drops nulls.
            data.put("LoggedAt",LoggedAt );

        } catch (JSONException e) {  }
        return data.toString();
    }
    /**
     * Longitude is the first argument, while the body sends the values under named latitude and
     * longitude keys.
     */
    public void setLocation(double lon, double lat) {
        this.lon=lon;
        this.lat=lat;
    }
}
