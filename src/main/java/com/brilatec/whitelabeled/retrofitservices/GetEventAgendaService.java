/*
 * Fetches an event's agenda and turns it into a list of days, each holding its sessions, plus the
 * event's tracks. execute sends the request with the inherited callback, and getResponseObject
 * wraps the raw reply as a JSONResponse. parseResponse reads that response's data object in three
 * passes: tracks first, then sessions linked to a track, then days that collect their sessions by
 * day id. The results are kept in fields and read through the getters, which return null until
 * parseResponse has filled them.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.whitelabeled.data.AgendaPerDay;
import com.brilatec.whitelabeled.data.AgendaTrack;
import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.whitelabeled.util.JSONParser;
import com.brilatec.whitelabeled.util.ServerDateOnlyFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaService extends AbstractService {

    private String eventId;

    private ArrayList<AgendaPerDay> agenda;
    /**
     * Tracks keyed by track id, in server order, with agendatracks holding the same objects as a
     * list; both stay null when the response has no "tracks" array, so callers must handle null.
     */
    LinkedHashMap<String, AgendaTrack> tracks;
    ArrayList<AgendaTrack> agendatracks;

    public GetEventAgendaService(Context applicationContext, String eventId) {
        super(applicationContext);
        this.eventId = eventId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute(){

        GetEventAgendaPreviewInterface agendacall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, this.context);
        agendacall.getAgenda(eventId, callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData = jsonResponse.getData();

        // optJSONArray returns null when the key is missing, so tracks are optional, while
        // "sessions" and "days" are read with getJSONArray and throw JSONException if absent.
        JSONArray tracksArray = responseData.optJSONArray("tracks");
        if(tracksArray != null) {
            tracks = new LinkedHashMap<>();
            agendatracks=new ArrayList<>();
            for (int j = 0, tracksLen = tracksArray.length(); j < tracksLen; j++) {
                JSONObject trackObject = tracksArray.getJSONObject(j);
                String id = trackObject.getString("id");
                String name = trackObject.getString("name");
                String colorCode = trackObject.getString("colorCode");
                AgendaTrack t = new AgendaTrack(id, name, colorCode);
                // On a duplicate id the map keeps only the last track but the list keeps both, so
                // two tracks with id "a" give a map of size 1 and a list of size 2.
                tracks.put(id, t);
                agendatracks.add(t);
                Log.i("tracks", t.getName() + "");
            }
        }
        Log.i("tracks", (tracks != null ? tracks.size() : 0) + "");

        JSONArray sessionsArray = responseData.getJSONArray("sessions");

        int sessionsLen = sessionsArray.length();
        ArrayList<SessionDetails> sessions=new ArrayList<>();
        for(int j=0; j<sessionsLen; j++)
        {
            JSONObject sessionObject = sessionsArray.getJSONObject(j);
            // optString returns an empty string instead of null when dayId is missing, so the
            // equals call in the day loop below never gets a null dayId from this step.
            String dayId = sessionObject.optString("dayId");
            JSONArray trackIds = sessionObject.optJSONArray("tracksIds");
            SessionDetails session = JSONParser.parseAgendaSession(sessionObject);
            // Only the first id in tracksIds is used; an id missing from the map makes tracks.get
            // return null, and that null is passed to setTrack.
            if(tracks != null && trackIds != null && trackIds.length()>0) session.setTrack(tracks.get(trackIds.getString(0)));
            session.setDayId(dayId);
            sessions.add(session);
        }

        JSONArray daysArray = responseData.getJSONArray("days");

        ServerDateOnlyFormat dayFormatter = new ServerDateOnlyFormat();

        int len=daysArray.length();

        agenda=new ArrayList<>();
        for(int i=0;i<len;i++)
        {
            JSONObject dayObject=daysArray.getJSONObject(i);
            String date=dayObject.getString("date");
            // A date the formatter cannot read throws ParseException and aborts the whole parse.
            Date dayDate=dayFormatter.parse(date);
            String id=dayObject.getString("id");
            ArrayList<SessionDetails> sessionsInDay=new ArrayList<>();
            // Each day scans every session, so work grows as days times sessions; sessions keep
            // server order within a day, a session whose dayId matches no day is left out, and two
            // days sharing an id both get the same sessions.
            for(int j=0;j<sessionsLen;j++)
            {
                SessionDetails s=sessions.get(j);
                if(s.getDayId().equals(id))
                {
                    sessionsInDay.add(s);
                }
            }
            AgendaPerDay agendaPerDay=new AgendaPerDay(dayDate,sessionsInDay);
            agenda.add(agendaPerDay);
        }

    }

    public ArrayList<AgendaPerDay> getAgenda(){
        return agenda;
    }

    public LinkedHashMap<String, AgendaTrack> getTracks(){
        return tracks;
    }

    public ArrayList<AgendaTrack> getAgendatracks() {
        return agendatracks;
    }
}
