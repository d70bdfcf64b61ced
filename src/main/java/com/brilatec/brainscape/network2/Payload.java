/*
 * Parsed JSON body offering an array view and an object view.
 */
package com.brilatec.brainscape.network2;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class Payload {

    public abstract JSONArray getArray();
    public abstract JSONObject getObject();
}
