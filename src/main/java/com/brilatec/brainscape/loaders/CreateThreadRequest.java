/*
 * Opens a messaging thread between the current user and one participant. The body
 * {"participants":[participantId]} goes out as a JSON-typed ParticipantsBody through
 * MessagingClient. On reply, parseResponse wraps it in an ObjectPayload, and processBody maps it
 * to an Agenda via JsonMapper.parseConversation, which getThread returns once the listener fires.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Agenda;
import com.brilatec.brainscape.network2.MessagingClient;
import com.brilatec.brainscape.network2.ObjectPayload;
import com.brilatec.brainscape.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.brainscape.util.JsonMapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedInput;

public final class CreateThreadRequest extends AsyncRequest {
    String participantId;

    /**
     * Null until processBody succeeds, and stays null on a failed request or a parse error, since
     * ResponseCallback catches that exception.
     */
    Agenda thread;

    public CreateThreadRequest(Context context, String participantId) {
        super(context);
        this.participantId = participantId;
    }

    @Override
    protected void parseResponse(String response) {
        result = new ObjectPayload(response);
    }

    @Override
    protected void processBody() throws JSONException {
        thread = JsonMapper.parseConversation(result.getObject());
    }

    public void sendRequest() {

        GetUserActivitiesInterface service = MessagingClient.createService(GetUserActivitiesInterface.class, context);
        service.createThread(userId, buildParticipantsBody(), callback);
    }


    /**
     * Wrapping the text in ParticipantsBody sets the application/json MIME type on the request
     * body.
     */
    private TypedInput buildParticipantsBody() {

        JSONObject json = new JSONObject();

        JSONArray jsonArray = new JSONArray();

        jsonArray.put(participantId);

        try {
            json.put("participants", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return new ParticipantsBody(this, json.toString());
    }


    public Agenda getThread() {
        return thread;
    }
}
