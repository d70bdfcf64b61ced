/*
 * Makes loggedInUser follow one user or several, and can ask the server to return recommended
 * brands. The single-id constructor sets followUser, while the list constructor joins the ids into
 * the comma-separated follow string. execute uses follow when it is non-empty and falls back to
 * followUser otherwise. It adds the body from addParamsRestClient only after
 * setGetRecommendedBrands(true). In that mode alone, parseResponse fills brands from
 * recommendedBrands.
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

public class FollowService extends AbstractService {
    String followUser;
    /**
     * Starts empty so the list constructor can append to it and execute can tell whether the list
     * form was used.
     */
    String follow="";
    boolean getRecommendedBrands;

    ArrayList<User> brands;
    public FollowService(Context context, String followUser) {
        super(context);
        this.followUser=followUser;
    }

    /**
     * Every id except the last gets a trailing comma; for example, ["a","b","c"] becomes "a,b,c".
     * An empty list leaves follow empty.
     */
    public FollowService(Context context, ArrayList<String> usersId) {
        super(context);
        int len=usersId.size();
        for(int i=0;i<len;i++) {
            if(i==len-1) {
                follow+=usersId.get(i);
            }
            else {
                follow+=usersId.get(i)+",";
            }
        }
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse= new JSONResponse(response);
    }

    public void execute() {
        GetUserActivitiesInterface followcall= ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        // The flag has to be set before execute, because it chooses both the overload and whether
        // a body is sent.
        if(getRecommendedBrands) {
            if(UtilFunctions.stringIsNotEmpty(follow)) {
                followcall.follow(loggedInUser,follow,addParamsRestClient(),callback);
            }
            else {
                followcall.follow(loggedInUser,followUser,addParamsRestClient(),callback);
            }
        }
        else{
            if (UtilFunctions.stringIsNotEmpty(follow)) {
                followcall.follow(loggedInUser,follow,callback);
            }
            else {
                followcall.follow(loggedInUser,followUser,callback);
            }
        }

    }

    /**
     * Returns {"recommendBrands":true} when the flag is set and "{}" otherwise; execute only calls
     * it in the first case.
     */
    protected String addParamsRestClient() {
        JSONObject dataObject=new JSONObject();
        if(getRecommendedBrands) {
            try {
                dataObject.put("recommendBrands", true);
            }
            catch (JSONException e) {

            }
        }
        return dataObject.toString();
    }



    @Override
    protected void parseResponse() throws JSONException, ParseException {
        if(getRecommendedBrands) {
            try {
                // optJSONArray returns null when the key is absent. brands is built only for a
                // non-empty array, so it stays null when no brands come back, and callers of
                // getBrands have to check for that.
                JSONArray usersObject = jsonResponse.getData().optJSONArray("recommendedBrands");
                if(usersObject!=null && usersObject.length()>0) {
                    brands = new ArrayList<User>();
                    int len = usersObject.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject object = usersObject.getJSONObject(i);
                        User user = JSONParser.parseUser(object);
                        brands.add(user);
                    }
                }
            }catch (Exception e){

            }
        }
    }

    public void setGetRecommendedBrands(boolean getRecommendedBrands) {
        this.getRecommendedBrands = getRecommendedBrands;
    }

    public ArrayList<User> getBrands() {
        return brands;
    }
}
