/*
 * Loads a full event agenda and groups its sessions by day. parseResponse makes three passes over
 * the reply data. First it reads the optional tracks into an id-keyed map and a list. Next it
 * parses every session, attaches its track and stores its dayId. Last it builds one AgendaPerDay
 * per entry in "days" from the sessions whose dayId matches that day's id. The order matters:
 * sessions need the track map, and days need the parsed sessions.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.brainscape.data.AgendaPerDay;
import com.brilatec.brainscape.data.AgendaTrack;
import com.brilatec.brainscape.data.SessionDetails;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.brainscape.util.JSONParser;
import com.brilatec.brainscape.util.ServerDateOnlyFormat;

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
    ArrayList<AgendaTrack> agendatracks;
    /**
     * Keyed by track id, in server order. It stays null when the reply has no "tracks" array, and
     * so does agendatracks.
     */
    LinkedHashMap<String,AgendaTrack> tracks;


    public GetEventAgendaService(Context applicationContext, String eventId) {
        super(applicationContext);
        this.eventId = eventId;
    }

    @Override
    protected void getResponseObject(String response) {

        jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventAgendaPreviewInterface agendacall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class, context);
        // Uses the getAgenda overload without a preview flag, unlike GetEventAgendaPreviewService.
        agendacall.getAgenda(eventId, callback);
    }
    @Override
    protected void parseResponse ()throws JSONException, ParseException {

        final JSONObject responseData = jsonResponse.getData();
        JSONArray tracksArray = responseData.optJSONArray("tracks");
        if (tracksArray != null){
            tracks = new LinkedHashMap();
            agendatracks = new ArrayList<>();
            int tracksLen = tracksArray.length();
            for(int j = 0; j < tracksLen; j++){
                JSONObject trackObject = tracksArray.getJSONObject(j);
                String id = trackObject.getString("id");
                String name = trackObject.getString("name");
                String colorCode = trackObject.getString("colorCode");

                AgendaTrack t = new AgendaTrack(id,name,colorCode);
                tracks.put(id,t);
                agendatracks.add(t);
                Log.i("tracks", ""+ t.getName());

            }
        }
        // Logs the number of tracks, or 0 when the reply has none.
        Log.i("tracks",""+(tracks != null ? tracks.size() : 0));
        JSONArray sessionsArray = responseData.getJSONArray("sessions");
        int sessionsLen = sessionsArray.length();
        ArrayList<SessionDetails> sessions = new ArrayList<>();
        for(int j = 0; j < sessionsLen; j++){
            JSONObject sessionObject = sessionsArray.getJSONObject(j);
            String dayId = sessionObject.optString("dayId");
            // Only the first id in "tracksIds" is used. An id that is not in the map sets the
            // session's track to null.
            JSONArray trackIds = sessionObject.optJSONArray("tracksIds");
            SessionDetails session = JSONParser.parseAgendaSession(sessionObject);
            if(trackIds != null && trackIds.length() > 0 && tracks != null){
                session.setTrack(tracks.get(trackIds.getString(0)));
            }
            session.setDayId(dayId);
            sessions.add(session);
        }

        JSONArray daysArray = responseData.getJSONArray("days");
        ServerDateOnlyFormat dayFormatter = new ServerDateOnlyFormat();


        int len = daysArray.length();
        agenda = new ArrayList();
        for(int i = 0; i < len; i++){
            JSONObject dayObject = daysArray.getJSONObject(i);
            String date =  dayObject.getString("date");
            // ServerDateOnlyFormat.parse throws ParseException when a day's date string does not
            // match its format, and that aborts the whole parse.
            Date dayDate = dayFormatter.parse(date);
            final String id = dayObject.getString("id");

            // Walks the full session list for every day and keeps server order. For example, with
            // days [d1, d2] and sessions with dayIds d2, d1, d2, d1 gets [s2] and d2 gets [s1,
            // s3]. A session whose dayId matches no day appears in no AgendaPerDay.
            ArrayList<SessionDetails> sessionsInDay = new ArrayList<>();
            for(int j = 0; j < sessionsLen; j++){
                SessionDetails s = sessions.get(j);
                if(s.getDayId().equals(id)){
                    sessionsInDay.add(s);
                }
            }
            AgendaPerDay agendaPerDay = new AgendaPerDay(dayDate, sessionsInDay);
            agenda.add(agendaPerDay);


        }

    }

    public ArrayList<AgendaPerDay> getAgenda() {
        return agenda;
    }

    public LinkedHashMap<String, AgendaTrack> getTracks() {
        return tracks;
    }

    public ArrayList<AgendaTrack> getAgendatracks() {
        return agendatracks;
    }
}
