package com.facebook.model;

import org.json.JSONObject;

/**
 * Stand-in for a Facebook SDK 3 Graph user (sign-in service, not rebuilt): the user given as a
 * JSON object by the setting brilatec.facebook.user.
 */
public final class GraphUser {

    private final JSONObject json;

    public GraphUser(JSONObject json) {
        this.json = json;
    }

    public String getId() {
        return json.optString("id", null);
    }
}
