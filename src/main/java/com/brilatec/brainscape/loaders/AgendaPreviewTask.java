/*
 * Loads an event's agenda preview and turns it into per-day schedules plus a list of tracks.
 * sendRequest asks the agenda service for the event, wrapPayload keeps the body as an
 * ObjectResponse, and parsePayload reads it in three passes: tracks, then sessions, then days.
 * Sessions are linked to tracks through tracksById and to days through the day id stored with
 * setLink, so tracks must be parsed before sessions and sessions before days. getDays and
 * getTracks return null until parsePayload has run.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.AgendaTrack;
import com.brilatec.brainscape.model.DaySchedule;
import com.brilatec.brainscape.model.Event2;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.brainscape.util.ServerDateOnlyFormat;
import com.brilatec.brainscape.util.JsonMapper;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AgendaPreviewTask extends CachingLoader {
    private String eventId;
    /**
     * Track lookup by id, filled in response order; a repeated id keeps only the last track here
     * while tracks keeps both.
     */
    LinkedHashMap<String, AgendaTrack> tracksById;
    ArrayList<AgendaTrack> tracks;
    private ArrayList<DaySchedule> days;

    public AgendaPreviewTask(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    @Override
    protected final void wrapPayload(String response) {
        payload = new ObjectResponse(response);
    }

    public final void sendRequest() {
        BrilatecClient.createService(GetEventAgendaPreviewInterface.class, context)
                .getAgenda(
                        eventId,
                        callback);
    }

    @Override
    protected final void parsePayload() throws ParseException, JSONException {
        JSONObject agendaObject = payload.getObject();
        JSONArray tracksArray = agendaObject.optJSONArray("tracks");

        tracksById = new LinkedHashMap<>();
        tracks = new ArrayList<>();
        // "tracks" is optional: without it both collections stay empty rather than null, and any
        // session track id then resolves to null.
        if (tracksArray != null) {

            int length = tracksArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject trackObject = tracksArray.getJSONObject(i);
                String id = trackObject.getString("id");
                String name = trackObject.getString("name");
                String color = trackObject.getString("colorCode");
                AgendaTrack track = new AgendaTrack(id, name, color);
                tracksById.put(id, track);
                tracks.add(track);
            }
        }

        JSONArray sessionsArray = agendaObject.getJSONArray("sessions");
        int length = sessionsArray.length();
        ArrayList<Event2> sessions = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            JSONObject sessionObject = sessionsArray.getJSONObject(i);
            String dayCode = sessionObject.optString("dayId");
            JSONArray trackIds = sessionObject.optJSONArray("tracksIds");
            Event2 event = JsonMapper.parseEvent(sessionObject);
            // Only the first listed track id becomes the venue; an id with no matching track gives
            // a null venue, and a session with no ids keeps whatever venue parseEvent gave it.
            if (trackIds != null && trackIds.length() > 0) {
                String venueCode = trackIds.getString(0);
                event.setVenue(tracksById.get(venueCode));
            }
            // optString gives "" when dayId is absent; the day code is kept in the link so the day
            // pass below can match on it.
            event.setLink(dayCode);
            sessions.add(event);
        }
        JSONArray daysArray = agendaObject.getJSONArray("days");
        ServerDateOnlyFormat dateFormat = new ServerDateOnlyFormat();
        length = daysArray.length();
        days = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            JSONObject dayObject = daysArray.getJSONObject(i);
            // Both date and id are required; a date ServerDateOnlyFormat cannot read throws
            // ParseException and stops the whole parse.
            Date day = dateFormat.parse(dayObject.getString("date"));
            String dayId = dayObject.getString("id");

            ArrayList<Event2> eventsWithDay = new ArrayList<>();
            // Every session is scanned for each day, keeping response order: sessions on days d1,
            // d2, d1 give day d1 the first and third sessions and d2 the second, and a session
            // whose day id matches no day appears in no schedule.
            for (int sessionPosition = 0; sessionPosition < sessions.size(); sessionPosition++) {
                Event2 event = sessions.get(sessionPosition);
                if (event.getLink().equals(dayId)) {
                    eventsWithDay.add(event);
                }
            }
            DaySchedule daySchedule = new DaySchedule(day, eventsWithDay);
            days.add(daySchedule);
        }
    }

    public final ArrayList<DaySchedule> getDays() {
        return days;
    }

    public final ArrayList<AgendaTrack> getTracks() {
        return tracks;
    }
}
