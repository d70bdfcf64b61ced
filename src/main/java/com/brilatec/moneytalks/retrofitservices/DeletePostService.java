/*
 * Deletes a single post identified only by its id; no event id is involved. execute creates the
 * events interface and calls deletePost with the shared callback. The reply is wrapped in a
 * JSONResponse, and parseResponse extracts nothing from it.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;

public class DeletePostService extends AbstractService {
    String postId;
    public DeletePostService(Context context, String postId) {
        super(context);
        this.postId=postId;
    }
    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }
    @Override
    protected void parseResponse() throws JSONException, ParseException {

    }
    /**makes the rest call, the response goes to the callback
     * */
    public void execute(){
        GetEventsInterface deletPostcall = ServiceGenerator.createService(GetEventsInterface.class ,context);
        deletPostcall.deletePost(postId, callback);
    }

}
