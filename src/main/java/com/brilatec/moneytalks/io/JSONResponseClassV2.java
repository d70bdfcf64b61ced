/*
 * Common type for responses parsed without a status envelope, exposing either an object or an
 * array.
 */
package com.brilatec.moneytalks.io;

import org.json.JSONArray;
import org.json.JSONObject;

public abstract class JSONResponseClassV2 {


	public abstract JSONObject getData();
	public abstract JSONArray getArrayData();

}
