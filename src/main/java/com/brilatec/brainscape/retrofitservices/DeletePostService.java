/*
 * Deletes a post by id through the events service, passing only the post id and the inherited
 * callback. The response is wrapped as a JSONResponse, but parseResponse reads nothing from it,
 * and the class keeps no result.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;

import java.text.ParseException;

import org.json.JSONException;

public class DeletePostService extends AbstractService {
    String postId;
    public DeletePostService(Context applicationContext, String postId) {
        super(applicationContext);
        this.postId=postId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventsInterface deletPostcall = ServiceGenerator.createService(GetEventsInterface.class, context);

        deletPostcall.deletePost(postId,callback);
    }

    /**
     * Empty, so a successful call leaves no state on this object.
     */
    @Override
    protected void parseResponse() throws JSONException, ParseException {

    }
}
