/*
 * Accessor contract for responses parsed without a status envelope.
 */
package com.brilatec.moneytalks.network;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class RawResponse {

    public abstract JSONArray getArray();

    public abstract JSONObject getObject();
}
