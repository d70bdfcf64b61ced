/*
 * Parses an enveloped response whose "data" member is a JSON array. The superclass constructor
 * runs first and fills responseObject and the status.
 */
package com.drarevex.brilatec.android.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONArrayResponse extends JSONResponseClass
{

    private JSONArray dataArray;

    public JSONArrayResponse(String response)
    {
        super(response);
        try
        {
            // The array is read only if the body parsed as an object; a missing or non-array
            // "data" is logged and leaves dataArray null.
            if (responseObject != null)
                dataArray = responseObject.getJSONArray("data");

        } catch (JSONException e)
        {
            Log.w("JSONResponse", Log.getStackTraceString(e));
        }
    }

    @Override
    public JSONArray getArrayData()
    {
        return dataArray;
    }

    @Override
    public JSONObject getData()
    {
        // This type never carries object data, so callers use getArrayData.
        return null;
    }


}
