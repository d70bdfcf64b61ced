/*
 * Lists cities for loggedInUser, either every city or only those matching a search query. execute
 * calls searchCities when query is non-empty and getCities otherwise, so the context-only
 * constructor behaves the same as passing an empty query. parseResponse turns each element of the
 * cities array into a City built from its id, name and subText.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.City;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetCitiesService extends AbstractService {
    private ArrayList<City> cities;

    String query;

    String userId;

    public GetCitiesService(Context context) {
        super(context);
    }

    public GetCitiesService(Context context, String query) {
        super(context);
        this.query=query;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse= new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface citiescall= ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        // Null and empty queries both take the full-list branch, since the choice rests on
        // UtilFunctions.stringIsNotEmpty.
        if(UtilFunctions.stringIsNotEmpty(query)) {
            citiescall.searchCities(loggedInUser, query, callback);
        }
        else {
            citiescall.getCities(loggedInUser,callback);
        }
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // The list is rebuilt on each parse. id, name and subText are required, so one element
        // missing any of them throws and leaves the list partly filled.
        JSONArray citiesObject=jsonResponse.getData().getJSONArray("cities");
        cities=new ArrayList<City>();
        int len=citiesObject.length();
        for(int i=0;i<len;i++) {
            JSONObject object=citiesObject.getJSONObject(i);
            String id=object.getString("id");
            String name=object.getString("name");
            String subText=object.getString("subText");
            City city=new City(id,name,subText);
            cities.add(city);
        }
    }

    public ArrayList<City> getCities() {
        return cities;
    }
}
