/*
 * Fetches an event's full agenda and groups its sessions by day. parseResponse reads three parts
 * of the response data in order: the optional tracks, then the sessions, then the days. Tracks
 * must come first because each session's track is looked up by id. Sessions must come before days
 * because each day collects the sessions whose dayId equals its id. Tracks are kept both in an
 * id-keyed map and in a list for the getters.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.drarevex.brilatec.android.data.AgendaPerDay;
import com.drarevex.brilatec.android.data.AgendaTrack;
import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.drarevex.brilatec.android.util.JSONParser;
import com.drarevex.brilatec.android.util.ServerDateOnlyFormat;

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
     * The LinkedHashMap keeps tracks in response order and also allows lookup by id. On a
     * duplicate id the map keeps the last track, while agendatracks holds both.
     */
    LinkedHashMap<String,AgendaTrack> tracks;
    public GetEventAgendaService(Context applicationContext, String eventId) {
        super(applicationContext);
        this.eventId = eventId;
    }

    @Override
    protected void getResponseObject(String response) {
        this.jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventAgendaPreviewInterface agendacall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class,context);
        agendacall.getAgenda(eventId, this.callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData = jsonResponse.getData();
        JSONArray tracksArray = responseData.optJSONArray("tracks");
        // Without a "tracks" array, tracks and agendatracks stay null, the getters return null and
        // no session gets a track.
        if(tracksArray!=null){
            tracks = new LinkedHashMap<>();
            agendatracks = new ArrayList<>();
            int tracksLen = tracksArray.length();
            for (int j = 0; j < tracksLen; j++) {
                JSONObject trackObject = tracksArray.getJSONObject(j);
                String id  = trackObject.getString("id");
                String name = trackObject.getString("name");
                String colorCode = trackObject.getString("colorCode");
                AgendaTrack t = new AgendaTrack(id, name, colorCode);
                tracks.put(id,t);
                agendatracks.add(t);
                Log.i("tracks",t.getName()+"");

            }
        }
        Log.i("tracks",(tracks != null ? tracks.size() : 0)+"");
        JSONArray sessionsArray = responseData.getJSONArray("sessions");


        int sessionsLen = sessionsArray.length();
        ArrayList<SessionDetails> sessions = new ArrayList<>();
        for (int j = 0; j < sessionsLen; j++) {
            JSONObject sessionObject = sessionsArray.getJSONObject(j);
            // optString makes dayId an empty string when it is absent.
            String dayId = sessionObject.optString("dayId");
            JSONArray trackIds = sessionObject.optJSONArray("tracksIds");
            SessionDetails session = JSONParser.parseAgendaSession(sessionObject);
            // Only the first id in tracksIds is used. An id that is not in the map makes
            // tracks.get return null, so that session's track is set to null.
            if(tracks != null && trackIds != null && trackIds.length()>0) {
                session.setTrack(tracks.get(trackIds.getString(0)));
            }
            session.setDayId(dayId);
            sessions.add(session);
        }
        JSONArray daysArray = responseData.getJSONArray("days");
        ServerDateOnlyFormat dayFormatter = new ServerDateOnlyFormat();
        int len= daysArray.length();
        agenda = new ArrayList<>();
        // Days keep response order, and each day scans every session, so the work grows as days
        // times sessions. Example: sessions with dayIds d1, d2, d1 and days d1, d2 give d1
        // sessions 0 and 2 and give d2 session 1. A session whose dayId matches no day appears in
        // no AgendaPerDay.
        for(int i=0;i<len;i++){
            JSONObject dayObject = daysArray.getJSONObject(i);
            String date = dayObject.getString("date");
            // If ServerDateOnlyFormat cannot parse a date, a ParseException leaves parseResponse
            // with agenda only partly filled.
            Date dayDate = dayFormatter.parse(date);
            String id = dayObject.getString("id");
            ArrayList<SessionDetails> sessionsInDay = new ArrayList<>();
            for(int j=0;j<sessionsLen;j++){
                SessionDetails s = sessions.get(j);
                if(s.getDayId().equals(id)){
                    sessionsInDay.add(s);
                }
            }
            AgendaPerDay agendaPerDay  = new AgendaPerDay(dayDate,sessionsInDay);
            agenda.add(agendaPerDay);
        }
    }


    public ArrayList<AgendaPerDay> getAgenda(){
        return agenda;
    }
    public LinkedHashMap<String,AgendaTrack> getTracks (){return tracks;}

    public ArrayList<AgendaTrack> getAgendatracks(){return agendatracks;}

}
