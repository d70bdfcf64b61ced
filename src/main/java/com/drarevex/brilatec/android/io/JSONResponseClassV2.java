/*
 * Common type for responses without a status envelope.
 */
package com.drarevex.brilatec.android.io;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JSONResponseClassV2
{
    public abstract JSONObject getData();

    public abstract JSONArray getArrayData();
}
