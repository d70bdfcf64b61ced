/*
 * Payload accessors for responses that have no status wrapper.
 */
package com.brilatec.brainscape.io;

import org.json.JSONArray;
import org.json.JSONObject;

abstract public class JSONResponseClassV2 {
    public abstract JSONObject getData();

    public abstract JSONArray getArrayData();
}
