/*
 * Updates the logged-in user's profile and stores the returned user data locally. Callers pass the
 * identity fields to a constructor, add optional values through setters, then call execute, which
 * uses the overload with a file when a valid image path is set. addParamsRestClient nests the user
 * fields under "user" and can also ask for recommended interests. parseResponse copies the
 * returned names and image URLs into loggedIn, saves it through UserSession, and fills
 * suggestedInterests when the server sends any.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.util.UserSession;
import com.brilatec.moneytalks.support.StringUtil;

import java.io.File;
import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public class EditMyProfileService extends AbstractService{
    String displayName,userName, bio, email, password, phone, company, title;
    String image;
    String coverImage;
    ArrayList<String> suggestedInterests;
    /**
     * When true, the request also asks for recommended interests, which parseResponse collects
     * into suggestedInterests.
     */
    boolean getRecommendInterests = false;
    /**
     * A value of 0.0 for either coordinate counts as no location, so geo is sent only when both
     * are non-zero.
     */
    double lat, lon;
    ArrayList<String> tags;
    public EditMyProfileService(Context context,String displayname ,String email ,String username) {
        super(context);
        displayName=displayname;
        userName=username;
        this.email=email;
    }

    public EditMyProfileService(Context context,String displayname , String email ,
                                String username, String title, String company) {
        super(context);
        displayName=displayname;
        userName=username;
        this.email=email;
        this.title = title;
        this.company = company;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }
    /**makes the rest call, the response goes to the callback
     * */
    public void execute() {
        GetUserActivitiesInterface updateProfilecall = ServiceGenerator.createService(GetUserActivitiesInterface.class ,context);
        if(StringUtil.isValidText(image))
            updateProfilecall.editProfile(loggedInUser ,addParamsRestClient() ,
                    new TypedFile("image/jpg", new File(image)), callback);
        else
            updateProfilecall.editProfile(loggedInUser ,addParamsRestClient(), callback);
    }

    /**request params to be passed
     *
     * @return params json
     */
    protected String addParamsRestClient() {
        JSONObject dataObject = new JSONObject();
        JSONObject userObject = new JSONObject();
        try {
            userObject.put("displayName",displayName);
            userObject.put("username",userName);
            userObject.put("email",email);
            // bio is sent whenever it is non-null, even when empty, while password must pass
            // StringUtil.isValidText.
            if(bio!=null)
                userObject.put("bio", bio);
            if(StringUtil.isValidText(password))
                userObject.put("password",password);
            // In org.json, putting a null value removes the key, so a null title, phone or company
            // is simply left out of the body.
            userObject.put("title", title);
            userObject.put("phone", phone);
            userObject.put("company", company);
            Log.i("company", String.valueOf(company));
            // Tags become one comma-joined string with no trailing comma, so ["music","art"] gives
            // "music,art". A null list sends an empty string, while an empty non-null list sends
            // no tags key at all.
            String tagstxt = "";
            if (tags !=null) {
                if (tags.size() > 0) {
                    for (int i = 0; i < tags.size(); i++)
                        if (i == tags.size() - 1)
                            tagstxt += tags.get(i);
                        else
                            tagstxt += tags.get(i) + ",";
                    userObject.put("tags", tagstxt);
                }
            }else {
                userObject.put("tags", tagstxt);
            }
            if(StringUtil.isValidText(coverImage)){
                userObject.put("coverImage",coverImage);
            }
            // geo is written latitude first, then longitude, for example [40.7,-74.0].
            if(lat!=0.0&&lon!=0.0){
                JSONArray geo=new JSONArray();
                geo.put(lat);
                geo.put(lon);
                userObject.put("geo",geo);
            }
            dataObject.put("user",userObject);
            //for UPDATING RECOMMENDED INTERESTS
            if(getRecommendInterests)
                dataObject.put("recommendInterests",true);
        } catch (JSONException e) {
        }
        return dataObject.toString();
    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData =jsonResponse.getData();
        JSONObject userObject=responseData.getJSONObject("user");
        String userName = userObject.getString("username");
        String displayName = userObject.getString("displayName");
        String userImage = userObject.getString("avatar");
        String userLargeImage = userObject.optString("avatarLarge");
        String coverImage = userObject.optString("coverImage");
        // recommendedInterests is read from the data object beside "user", not from inside it.
        // When the array is absent or empty, suggestedInterests keeps its previous value.
        JSONArray interestsArray = responseData.optJSONArray("recommendedInterests");
        if(interestsArray != null) {
            if(interestsArray.length() > 0) {
                suggestedInterests = new ArrayList<String>();
                int len = interestsArray.length();
                for (int i = 0; i < len; i++) {
                    // Each element is cast to String, so a non-string entry throws
                    // ClassCastException.
                    String s = (String) interestsArray.get(i);
                    suggestedInterests.add(s);
                }
            }
        }
        // Only the display name, username and three image URLs are copied back. optString gives an
        // empty string when avatarLarge or coverImage is missing, whereas a missing username,
        // displayName or avatar makes getString throw JSONException before loggedIn is touched.
        loggedIn.setDisplayName(displayName);
        loggedIn.setUserName(userName);
        loggedIn.setImageUrl(userImage);
        loggedIn.setLargeImageUrl(userLargeImage);
        loggedIn.setCoverImageUrl(coverImage);
        // Saving after the updates makes the new values persist for later reads of the session.
        UserSession.saveUser(loggedIn,context);
    }


    public void setBio(String bio){
        this.bio=bio;
    }

    public void setGetRecommendInterests(boolean getRecommendInterests) {
        this.getRecommendInterests = getRecommendInterests;
    }

    public void setImage(String url){
        image=url;
    }
    public void setPassword(String Password){
        password=Password;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getUserName() {
        return userName;
    }

    public String getEmail() {
        return email;
    }

    public String getBio() {
        return bio;
    }

    public ArrayList<String> getSuggestedInterests() {
        return suggestedInterests;
    }

    /**
     * Longitude comes first in the arguments, the reverse of the order written into geo.
     */
    public void setLocation(double lon , double lat){
        this.lon=lon;
        this.lat=lat;
    }
    public void setCoverImage(String url){coverImage=url;}

    public ArrayList<String> getTags() {
        return tags;
    }

    public void setTags(ArrayList<String> tags) {
        this.tags = tags;
    }
}
