/*
 * Sends profile edits for the logged-in user and copies the profile the server returns into the
 * local session. Callers set any of display name, title, company and image path before execute.
 * Only non-blank text fields go into the JSON body, and an image path makes execute use the
 * multipart call that also uploads the file. When the reply is parsed, the returned name, display
 * name and avatar URLs are written onto the inherited loggedIn object and saved through
 * UserSession. The stored session therefore holds the server's values, not the ones sent.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.moneytalks.support.StringUtil;

import java.io.File;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class OnBoardingUpdateProfileService extends AbstractService {
    String image;
    String displayName;
    String company;
    String title;

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setCompany(String company) {
        this.company = company;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public OnBoardingUpdateProfileService(Context applicationContext) {
        super(applicationContext);
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetUserActivitiesInterface updateProfilecall = ServiceGenerator.createService(GetUserActivitiesInterface.class, context);

        // isValidText on the image path chooses between the two editProfile overloads: with a
        // path, the file is attached as image/jpg; without one, only the JSON body is sent.
        if (StringUtil.isValidText(image))
            updateProfilecall.editProfile(loggedInUser, addParamsRestClient(), new TypedFile("image/jpg", new File(image)), callback);

        else
            updateProfilecall.editProfile(loggedInUser, addParamsRestClient(), callback);

    }

    /**
     * Fields that fail isValidText are left out, so an edit with no text fields still sends
     * {"user":{}}.
     */
    protected String addParamsRestClient() {
        JSONObject dataObject = new JSONObject();

        JSONObject userObject = new JSONObject();

        try {

            if (StringUtil.isValidText(displayName))
                userObject.put("displayName", displayName);

             if (StringUtil.isValidText(title))
                userObject.put("title", title);

             if (StringUtil.isValidText(company))
                userObject.put("company", company);

            dataObject.put("user", userObject);

        } catch (JSONException e) {
        }

        return dataObject.toString();
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        JSONObject userObject = jsonResponse.getData().getJSONObject("user");
        String userName = userObject.getString("username");
        // This local displayName shadows the field, so getDisplayName keeps returning the value
        // the caller set, not the server's.
        String displayName = userObject.getString("displayName");
        String userImage = userObject.getString("avatar");
        // avatarLarge is optional and becomes an empty string when missing. The three getString
        // reads above all run before any setter, so a missing username, displayName or avatar
        // throws with loggedIn untouched and nothing saved.
        String userLargeImage = userObject.optString("avatarLarge");
        loggedIn.setDisplayName(displayName);
        loggedIn.setUserName(userName);
        loggedIn.setImageUrl(userImage);
        loggedIn.setLargeImageUrl(userLargeImage);
        UserSession.saveUser(loggedIn, context);
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getDisplayName() {
        return displayName;
    }
}
