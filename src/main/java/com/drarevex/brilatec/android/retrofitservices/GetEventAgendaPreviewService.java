/*
 * Fetches an event's agenda as a flat list of sessions. execute sends eventId and the previewMode
 * flag chosen at construction. The reply is wrapped as a JSONArrayResponse, and parseResponse
 * turns each array element into a SessionDetails through JSONParser.parseAgendaSession.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.io.JSONArrayResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.brilatec.android.util.JSONParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaPreviewService extends AbstractService {

    private String eventId;
    private ArrayList<SessionDetails> agenda;

    /**
     * Passed unchanged to getAgenda and not read anywhere else in this class.
     */
    boolean previewMode;
    public GetEventAgendaPreviewService(Context applicationContext, String eventId,boolean previewMode) {
        super(applicationContext);
        this.eventId = eventId;
        this.previewMode=previewMode;

    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {
        GetEventAgendaPreviewInterface agendacall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class,context);
        agendacall.getAgenda(eventId,previewMode, this.callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray agendaSessionsArray = jsonResponse.getArrayData();
        // A new list is made on each parse and filled in response order, so an empty array gives
        // an empty list.
        agenda = new ArrayList<>();
        int agendaSessionsLen= agendaSessionsArray.length();
        for(int j=0;j<agendaSessionsLen;j++){
            JSONObject sessionObject = agendaSessionsArray.getJSONObject(j);

            SessionDetails session = JSONParser.parseAgendaSession(sessionObject);
            agenda.add(session);

        }

    }

    /**
     * Null until parseResponse has completed.
     */
    public ArrayList<SessionDetails> getAgenda(){
        return agenda;
    }

}
