/*
 * Parses an enveloped response whose "data" member is a JSON object, on top of the status that
 * JSONResponseClass reads. The two-argument constructor can skip data entirely.
 */
package com.drarevex.brilatec.android.io;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONResponse extends JSONResponseClass
{

    private JSONObject data;

    public JSONResponse(String response)
    {
        super(response);

        try
        {
            // The null check covers bodies that were not JSON objects; a missing or non-object
            // "data" leaves data null.
            if (responseObject != null)
                data = responseObject.getJSONObject("data");

        } catch (JSONException e)
        {
            Log.w("JSONResponse", Log.getStackTraceString(e));
        }
    }

    public JSONResponse(String response, boolean isCMapiCall)
    {

        super(response);

        // With isCMapiCall true, data is never extracted: JSONResponse(body, true) still reports
        // status, but getData returns null; with false it behaves like the one-argument
        // constructor.
        if (!isCMapiCall)
        {
            try
            {
                if (responseObject != null)
                    data = responseObject.getJSONObject("data");

            } catch (JSONException e)
            {
                Log.w("JSONResponse", Log.getStackTraceString(e));
            }
        }
    }

    @Override
    public JSONObject getData()
    {
        return data;
    }

    @Override
    public JSONArray getArrayData()
    {
        // Array data is never provided by this type.
        return null;
    }

}
