package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.Section;
import com.brilatec.moneytalks.network.MessagingApiFactory;
import com.brilatec.moneytalks.network.RawObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.JsonParser;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

/**
 * Opens a messaging thread between the current user and one recipient. sendCreateThread posts
 * through MessagingApiFactory with the user id captured by the BaseRequest constructor.
 * BaseRequest's callback then calls parseBody, which wraps the raw text in a RawObjectResponse,
 * and afterwards parseResponse, which turns that object into the Section that getThread returns.
 */
public final class CreateThreadRequest extends BaseRequest {

    String recipientId;
    Section thread;

    public CreateThreadRequest(Context context, String recipientId) {
        super(context);
        this.recipientId = recipientId;
    }

    @Override
    protected final void parseBody(String response) {
        // Must set parser, since the callback calls parseResponse right after; if this throws, the
        // callback records status 1.
        parser = new RawObjectResponse(response);
    }

    public final void sendCreateThread() {
        GetUserActivitiesInterface rs = MessagingApiFactory.createService(GetUserActivitiesInterface.class, context);
        rs.createThread(currentUserId, buildParticipantsBody(), callback);
    }

    private TypedInput buildParticipantsBody() {
        JSONObject out = new JSONObject();
        JSONArray arr = new JSONArray();
        arr.put(recipientId);
        try {
            out.put("participants", arr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Wrapping in ParticipantsBody sends {"participants":[recipientId]} typed as
        // application/json.
        return new ParticipantsBody(this, out.toString());
    }

    @Override
    protected final void parseResponse() throws JSONException {
        JSONObject object = parser.getObject();
        // If parsing throws, thread stays null; the callback catches the error and still notifies
        // the listener.
        thread = JsonParser.parseConversation(object);
    }

    public final Section getThread() {
        return thread;
    }
}
