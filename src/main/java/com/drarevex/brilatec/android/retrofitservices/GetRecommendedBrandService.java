/*
 * Loads recommended brands for the logged-in user as User objects parsed from the reply's "brands"
 * array. execute passes the user with the inherited callback. getResponseObject wraps the reply
 * for parseResponse. getBrands returns null before a parse, and also when the array is missing or
 * empty.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.User;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetUserActivitiesInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRecommendedBrandService extends AbstractService {

	ArrayList<User> brands;

	public GetRecommendedBrandService(Context applicationContext) {
		super(applicationContext);
	}

	@Override
	protected void getResponseObject(String response) {

		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetUserActivitiesInterface brandscall = ServiceGenerator.createService(GetUserActivitiesInterface.class,context);
		brandscall.getBrands(loggedInUser,callback);
	}

	@Override
	protected void parseResponse() throws JSONException,ParseException {

		// Any exception inside, including one from parseUser, is caught and dropped. A bad entry
		// therefore ends the loop, and brands keeps only the users parsed before it.
		try {
			// optJSONArray returns null instead of throwing when the key is missing or is not an
			// array.
			JSONArray usersObject = jsonResponse.getData().optJSONArray("brands");
			// Returns before the list is assigned, so brands keeps its earlier value (null at
			// first) for a missing or empty array.
			if(usersObject==null||usersObject.length()<=0){
				return;
			}
			brands = new ArrayList<User>();
			int len = usersObject.length();
			for(int i=0;i<len;i++)

			{
				JSONObject object = usersObject.getJSONObject(i);
				User user = JSONParser.parseUser(object);
				brands.add(user);
			}
		}catch(Exception ex){

		}

	}

	public ArrayList<User> getBrands() {
		return brands;
	}
}
