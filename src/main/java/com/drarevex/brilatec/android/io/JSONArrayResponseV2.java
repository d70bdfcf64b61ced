/*
 * Parses a body that is a bare JSON array with no status envelope, so there is no error code to
 * check.
 */
package com.drarevex.brilatec.android.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONArrayResponseV2 extends JSONResponseClassV2
{
    private JSONArray dataArray;

    public JSONArrayResponseV2(String response)
    {
        try
        {
            // A body that is not a JSON array is logged rather than thrown, and getArrayData then
            // returns null.
            dataArray = new JSONArray(response);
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
        return null;
    }
}
