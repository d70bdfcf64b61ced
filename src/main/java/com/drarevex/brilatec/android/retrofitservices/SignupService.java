/*
 * Registers a new account and reads back the created user, the email and a token. execute sends a
 * JSON body holding the credentials, an optional geo point and the device and version fields. When
 * an image path is set, it sends that body together with the image file. setImage and setLocation
 * only take effect if they are called before execute, because execute reads image, lat and lon
 * when it builds the request.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;
import com.drarevex.brilatec.android.util.UtilFunctions;

import java.io.File;
import java.text.ParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class SignupService extends AbstractService {
    private User user;
    private String email;
    private String password;
    private String username;
    private String displayName;
    private String token;
    /**
     * Local file path of the profile picture; it stays unset unless setImage is called.
     */
    String image;
    double lon;
    double lat;


    public SignupService(Context context, String username, String email, String displayName, String password) {
        super(context);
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
        GetUserActivitiesInterface signupcall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);
        // Chooses the multipart signup overload only when an image path has been given.
        if (UtilFunctions.stringIsNotEmpty(image)) {
            // The file is labelled image/jpg whatever its real format.
            signupcall.signup(addParamsRestClient(), new TypedFile("image/jpg", new File(image)), callback);

        } else {
            signupcall.signup(addParamsRestClient(), callback);
        }

    }

    public void setImage(String image) {
        this.image = image;
    }

    protected String addParamsRestClient() {
        JSONObject data = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("username", username);
            userObject.put("password", password);
            userObject.put("email", email);
            userObject.put("displayName", displayName);
            // The geo point is added only when both coordinates are non-zero, so a point such as
            // lat 0, lon 10 is dropped. It is stored as [lat, lon], for example [40.4, -3.7].
            if ((lat != 0) && (lon != 0)) {
                JSONArray geo = new JSONArray();
                geo.put(lat);
                geo.put(lon);
                userObject.put("geo", geo);
                Log.i("geo", ""+ geo);
            }

            data.put("user", userObject);
            data.put("device", "android");
            data.put("version", "3.2.2");

        } catch (JSONException e) {
        }
        return data.toString();
    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData = jsonResponse.getData();
        JSONObject userResult = responseData.getJSONObject("user");
        user = JSONParser.parseUser(userResult);
        // Replaces the email given to the constructor with the value the server returns.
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
     * Takes longitude first and latitude second, the reverse of the order in the geo array.
     */
    public void setLocation(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
    }

    /**
     * Status message and error come from the wrapped response, so they are only available after
     * getResponseObject has run.
     */
    @Override
    public String getStatusMessage() {
        return jsonResponse.getStatusMessage();
    }

    @Override
    public int getStatusError() {
        return jsonResponse.getStatusError();
    }
}
