/*
 * Fetches one agenda session of an event and turns it into an EventSchedule. requestPreview sends
 * the event and agenda ids with the inherited callback. createParser wraps the raw response as an
 * ObjectResponse, and parseResponse reads that object, so createParser has to run before
 * parseResponse.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.EventSchedule;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.moneytalks.support.JsonParser;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

final public class AgendaPreviewTask extends CacheableRequest {
    private String eventId;
    private EventSchedule preview;
    private String agendaId;
    public AgendaPreviewTask(Context context, String eventId, String agendaId) {
        super(context);
        this.eventId = eventId;
        this.agendaId = agendaId;
    }

    @Override
    protected void createParser(String response) {
        parser = new ObjectResponse(response);
    }

    public void requestPreview() {
        GetEventAgendaPreviewInterface previewApi= MainApiFactory.createService(GetEventAgendaPreviewInterface.class, context);
        previewApi.getAgendaSession(eventId, agendaId, callback);
    }

    /**
     * Hands the whole top-level object to JsonParser.parseEventItem, so preview stays null until
     * this runs.
     */
    @Override
    protected void parseResponse() throws ParseException, JSONException {
        JSONObject sessionObj = parser.getObject();
        preview = JsonParser.parseEventItem(sessionObj);
    }

    public EventSchedule getPreview() {
        return preview;
    }

}
