/*
 * Registers a new account, optionally with a location and a profile image, and reads back the
 * created user and token. setLocation and setImagePath must be called before execute, which builds
 * the JSON body and image part at that point. It also overrides getRaw and getParseStatus to
 * expose the parser's message and error code.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.JsonParser;
import com.brilatec.moneytalks.support.StringUtil;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

/**
 * This class handles the 'signup' API calls.
 */
public final class SignupRequest extends CacheableRequest {

    private String username, password, email, displayName;
    private User user;
    private String userToken;
    /**
     * Both start at 0, which the body treats as no location unless setLocation changes them.
     */
    double longitude;
    double latitude;
    String imagePath;

    public SignupRequest(Context context, String username, String email, String displayName, String password) {
        super(context);
        this.username = username;
        this.password = password;
        this.displayName = displayName;
        this.email = email;
    }


    @Override
    protected final void createParser(String rawData){
        parser = new ObjectResponse(rawData);
    }

    public final void execute(){
        GetUserActivitiesInterface rs = MainApiFactory.createService(GetUserActivitiesInterface.class, context);
        if (StringUtil.isValidText(imagePath)) {
            TypedFile convertedImage = new TypedFile("image/jpg", new File(imagePath));
            rs.signup(buildSignupBody(), convertedImage, callback);
        }
        else
            rs.signup(buildSignupBody(), callback);
    }

    public final void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    private String buildSignupBody() {
        JSONObject outerJsonObject = new JSONObject();
        JSONObject userJsonObject = new JSONObject();
        try {
            userJsonObject.put("username", username);
            userJsonObject.put("password", password);
            userJsonObject.put("email", email);
            userJsonObject.put("displayName", displayName);
            // The pair is sent only when both values are non-zero, so latitude 0 with longitude
            // 12.5 is sent with no location. Order is [longitude, latitude]: setLocation(48.2,
            // 16.4) gives "geo":[16.4,48.2].
            if(longitude != 0 && latitude != 0) {
                // A NaN or infinite coordinate makes arr.put throw; the catch below swallows it,
                // "user" is never added, and the body goes out as {}.
                JSONArray arr = new JSONArray();
                arr.put(longitude);
                arr.put(latitude);
                userJsonObject.put("geo", arr);

            }
            outerJsonObject.put("user", userJsonObject);
            outerJsonObject.put("device", "android");
            outerJsonObject.put("version", "1.0");
        } catch (JSONException e) {
        }
        return outerJsonObject.toString();
    }

    @Override
    protected final void parseResponse() throws JSONException {
        JSONObject object = parser.getObject();
        JSONObject temp = object.getJSONObject("user");
        user = JsonParser.parseUser(temp);
        // Replaces the email given to the constructor with the server's value; a missing key
        // throws before userToken is read.
        email = temp.getString("email");
        userToken = object.getString("token");
    }

    public final User getUser() {
        return user;
    }

    public final String getToken() {
        return userToken;
    }

    @Override
    public final String getRaw() {
        // Both overrides pass the parser's own message and error code through, so they reflect the
        // last body that createParser wrapped.
        return parser.getMessage();
    }

    @Override
    public final int getParseStatus() {
        return parser.getErrorCode();
    }

    /**
     * Arguments come latitude first, the reverse of their order in the sent "geo" array.
     */
    public final void setLocation(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
