/*
 * Sends a delete request for a single post by id. The reply is wrapped in JSONResponse, but no
 * data is extracted from it.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;

public class DeletePostService extends AbstractService {



    /**
     * Passed unchanged as the only identifying argument of the delete call.
     */
    String postId ;

    public DeletePostService(Context applicationContext,String postId) {
        super(applicationContext);
        this.postId = postId;


    }
    @Override
    protected void getResponseObject(String response) {

        jsonResponse = new JSONResponse(response);
    }


    /**
     * Nothing is read from the reply; callers rely on the status alone.
     */
    @Override
    protected void parseResponse() throws JSONException, ParseException {


    }

    public void execute() {
        GetEventsInterface deletPostcall = ServiceGenerator.createService(GetEventsInterface.class, context);
        deletPostcall.deletePost(postId, callback );
    }



}
