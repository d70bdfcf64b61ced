/*
 * Deletes a post by id through the events service. The reply is wrapped as an ObjectResponse, and
 * parsePayload reads nothing from it.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;

public final class DeletePostRequest extends CachingLoader {
    String postId;

    public DeletePostRequest(Context context, String postId) {
        super(context);
        this.postId = postId;
    }

    @Override
    protected void wrapPayload(String responseBody) {
        payload = new ObjectResponse(responseBody);

    }


    @Override
    protected void parsePayload() {


    }

    public void sendRequest() {

        GetEventsInterface service = BrilatecClient.createService(GetEventsInterface.class, context);
        // Only the post id identifies the target; no event id is passed.
        service.deletePost(postId, callback);
    }
}
