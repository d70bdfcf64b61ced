/*
 * Accessor contract for responses parsed without a status envelope.
 */
package com.brilatec.whitelabeled.io;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JSONResponseClassV2 {
    public abstract JSONObject getData();
    public abstract JSONArray getArrayData();
}
