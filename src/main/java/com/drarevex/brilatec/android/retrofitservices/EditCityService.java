/*
 * Adds a city to the logged-in user, or removes one, choosing the endpoint by the remove flag.
 * Both calls send the same body built from cityId. The reply is not parsed, so only the status
 * reports the result.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class EditCityService  extends AbstractService {


    String cityId;
    /**
     * Defaults to false, so execute adds the city unless setRemove(true) is called first.
     */
    boolean remove;

    public void setRemove(boolean remove) {
        this.remove = remove;
    }

    public EditCityService(Context applicationContext, String cityId) {
        super(applicationContext);
        this.cityId = cityId;


    }


    @Override
    protected void getResponseObject(String response) {

        jsonResponse = new JSONResponse(response);
    }


    public void execute() {
        GetUserActivitiesInterface citiescall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        if(remove){
        citiescall.removeCity(loggedInUser,addParamsRestClient(), callback);}
        else
            citiescall.addCity(loggedInUser,addParamsRestClient(), callback);
    }
    /**
     * With cityId "42" the body is {"city":{"id":"42"}}; a swallowed JSONException falls through
     * to the last return with whatever was put so far.
     */
    protected String addParamsRestClient() {
        JSONObject requestObject = new JSONObject();
        JSONObject city;
        city = new JSONObject();
        try {
            city.put("id", cityId);


            requestObject.put("city", city);

            return requestObject.toString();

        } catch (JSONException e) {

        }
        return requestObject.toString();

    }

    /**
     * Neither the add nor the remove reply is read.
     */
    @Override
    protected void parseResponse() throws JSONException, ParseException {



    }


}
