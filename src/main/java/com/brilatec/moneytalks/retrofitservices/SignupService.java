/*
 * Registers a new account from a username, email, display name and password, optionally with an
 * avatar file and a location. It then reads back the created user and session token. setImage and
 * setLocation must be called before execute, because execute and addParamsRestClient read those
 * fields while building the request. getResponseObject wraps the reply and parseResponse reads it.
 * The two overridden status getters read directly from that same wrapper.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.moneytalks.data.User;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.util.JSONParser;
import com.brilatec.moneytalks.support.StringUtil;

import java.io.File;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class SignupService extends AbstractService {

    private String username, password, displayName, email;
    private User user;
    private String token;
    String image;

    /**
     * Both stay 0.0 unless setLocation is called, and 0.0 in either one means no location is sent.
     */
    double lat , lon;
    public SignupService(Context applicationContext
             ,String username, String email, String displayName , String password) {
        super(applicationContext);
        this.username = username;
        this.password = password;
        this.displayName = displayName;
        this.email = email;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetUserActivitiesInterface signupcall = ServiceGenerator.createService(GetUserActivitiesInterface.class,context);

        // A valid image path selects the multipart signup overload, which uploads the file as
        // image/jpg.
        if (StringUtil.isValidText(image))

            signupcall.signup(  addParamsRestClient(), new TypedFile("image/jpg", new File(image)), callback);

        else
            signupcall.signup(  addParamsRestClient(), callback);

    }

    public void setImage(String image) {
        this.image = image;
    }


    protected String addParamsRestClient() {
        JSONObject data = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {

            userObject.put("username",username);
            userObject.put("password",password);
            userObject.put("email",email);
            userObject.put("displayName",displayName);

            // The geo array is ordered latitude then longitude, so lat 40.4 and lon -3.7 give
            // [40.4,-3.7]. A point with either coordinate exactly zero is treated as unset and
            // skipped.
            if(lat!=0.0 && lon!=0.0){
                JSONArray geo = new JSONArray();
                geo.put(lat);
                geo.put(lon);
                userObject.put("geo", geo);
                Log.i("geo", "" + geo);
            }

            data.put("user", userObject);
            data.put("device", "android");
            data.put("version", "3.2.1");

        } catch (JSONException e) {  }
        return data.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException  {
        JSONObject responseData = jsonResponse.getData();
        JSONObject userResult = responseData.getJSONObject("user");
        user = JSONParser.parseUser(userResult);
        // The email field is overwritten with the server's copy, so after a successful parse
        // getEmail returns the stored address.
        email = userResult.getString("email");
        token = responseData.getString("token");
     }

    public User getUser() {
        return user;
    }

    public String getToken() {
        return token;
    }

    public String getEmail() {
        return email;
    }

    /**
     * Longitude is the first argument, the reverse of the lat,lon order written into the geo
     * array.
     */
    public void setLocation(double lon, double lat) {
        this.lon=lon;
        this.lat=lat;
    }

    @Override
    public String getStatusMessage() {
        return jsonResponse.getStatusMessage();
    }

    @Override
    public int getStatusError() {
        return jsonResponse.getStatusError();
    }
}
