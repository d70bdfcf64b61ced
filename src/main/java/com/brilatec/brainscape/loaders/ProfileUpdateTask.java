/*
 * Sends a profile request for the inherited userId naming six profile fields, and reads the
 * returned user's email, bio, title, company, phone and tags into fields exposed by getters.
 * sendRequest builds the fields query and issues updateProfile; parsePayload fills the fields from
 * the "user" object of the ObjectResponse. All getters return null until a response has been
 * parsed.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProfileUpdateTask extends CachingLoader {
    private String email;
    private String bio;
    String title;
    String company;
    String phone;
    ArrayList<String> tags;

    public ProfileUpdateTask(Context context) {
        super(context);
    }

    @Override
    protected final void wrapPayload(String response) {
        payload = new ObjectResponse(response);
    }

    public final void sendRequest() {
        BrilatecClient.createService(GetUserActivitiesInterface.class, context).updateProfile(userId, buildFieldsQuery(), callback);
    }

    /**
     * Builds the same string on every call: a "query" object whose "fields" array lists email,
     * bio, title, company, phone and tags in that order.
     */
    private static String buildFieldsQuery() {
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        JSONObject queryObject = new JSONObject();
        jsonArray.put("email");
        jsonArray.put("bio");
        jsonArray.put("title");
        jsonArray.put("company");
        jsonArray.put("phone");
        jsonArray.put("tags");
        try {
            jsonObject.put("fields", jsonArray);
            queryObject.put("query", jsonObject);
        } catch (JSONException e) {

        }
        return queryObject.toString();
    }


    @Override
    protected final void parsePayload() throws JSONException {
        // user, email and bio are required and throw JSONException when missing; title, company
        // and phone become "" when absent.
        JSONObject userObject = payload.getObject().getJSONObject("user");
        email = userObject.getString("email");
        bio = userObject.getString("bio");
        title = userObject.optString("title");
        company = userObject.optString("company");
        // tags is optional; without it the list is empty rather than null.
        JSONArray jsonArray = userObject.optJSONArray("tags");
        tags = new ArrayList<>();
        if (jsonArray != null) {
            for (int i = 0; i < jsonArray.length(); i++) {
                tags.add(jsonArray.getString(i));
            }
        }
        // phone is read last, so a failure while reading tags leaves phone at its earlier value.
        phone = userObject.optString("phone");

    }


    public final String getEmail() {
        return email;
    }

    public final String getBio() {
        return bio;
    }

    public final String getTitle() {
        return title;
    }

    public final String getCompany() {
        return company;
    }

    public final String getPhone() {
        return phone;
    }

    public final ArrayList<String> getTags() {
        return tags;
    }

}
