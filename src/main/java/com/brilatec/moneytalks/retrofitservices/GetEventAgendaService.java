/*
 * Loads an event's full agenda and groups its sessions by day. parseResponse makes three passes
 * over one response object: tracks first, so sessions can be linked to them; then all sessions;
 * then days, each collecting the sessions whose dayId equals the day's id. The results are the
 * per-day list and, when the response carries tracks, those tracks both as an id-keyed map and as
 * an ordered list.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.moneytalks.data.AgendaPerDay;
import com.brilatec.moneytalks.model.Track;
import com.brilatec.moneytalks.data.SessionDetails;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.moneytalks.util.JSONParser;
import com.brilatec.moneytalks.util.ServerDateOnlyFormat;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaService extends AbstractService {

    private ArrayList<AgendaPerDay> agenda;
    private String eventId;
    /**
     * Both track collections are filled only when the response has a "tracks" array; otherwise
     * they stay null. The map keeps response order, and for a duplicate id it holds the later
     * Track while the list holds both.
     */
    LinkedHashMap<String, Track> tracks;
    ArrayList<Track> agendatracks;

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
        agendacall.getAgenda(eventId, callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONObject responseData = jsonResponse.getData();
        JSONArray tracksArray = responseData.optJSONArray("tracks");


        if (tracksArray != null) {
            tracks = new LinkedHashMap<>();
            agendatracks = new ArrayList<>();
            int tracksLen = tracksArray.length();

            for (int j = 0; j < tracksLen; j++) {
                JSONObject trackObject = tracksArray.getJSONObject(j);
                String id = trackObject.getString("id");
                String name = trackObject.getString("name");
                String colorCode = trackObject.getString("colorCode");
                Track t = new Track(id, name, colorCode);
                tracks.put(id, t);
                agendatracks.add(t);
                Log.i("tracks", "" + t.getName());
            }
        }
        Log.i("tracks", "" + (tracks != null ? tracks.size() : 0));


        // Sessions are parsed once here, before the days, so the day loop below reuses the same
        // objects instead of parsing each session per day.
        JSONArray sessionsArray = responseData.getJSONArray("sessions");

        int sessionsLen = sessionsArray.length();
        ArrayList<SessionDetails> sessions = new ArrayList<>();
        for (int j = 0; j < sessionsLen; j++) {
            JSONObject sessionObject = sessionsArray.getJSONObject(j);
            // optString yields an empty string when a session has no dayId.
            String dayId = sessionObject.optString("dayId");
            JSONArray trackIds = sessionObject.optJSONArray("tracksIds");
            SessionDetails session = JSONParser.parseAgendaSession(sessionObject);
            // A session receives only the first id in its tracksIds. If that id is not among the
            // loaded tracks, setTrack receives null.
            if (trackIds != null && trackIds.length() > 0 && tracks != null)
                session.setTrack(tracks.get(trackIds.getString(0)));
            session.setDayId(dayId);
            sessions.add(session);
        }


        JSONArray daysArray = responseData.getJSONArray("days");

        ServerDateOnlyFormat dayFormatter = new ServerDateOnlyFormat();

        int len = daysArray.length();

        agenda = new ArrayList<>();

        for (int i = 0; i < len; i++) {
            JSONObject dayObject = daysArray.getJSONObject(i);
            String date = dayObject.getString("date");
            Date dayDate = dayFormatter.parse(date);
            String id = dayObject.getString("id");
            ArrayList<SessionDetails> sessionsInDay = new ArrayList<>();
            // Each day scans every session, so the cost is days times sessions. For example,
            // sessions with dayIds d1, d2, d1 and days d1, d2 give d1 sessions 0 and 2 and d2
            // session 1, in response order. A session whose dayId matches no day appears in no
            // AgendaPerDay.
            for (int j = 0; j < sessionsLen; j++) {

                SessionDetails s = sessions.get(j);

                if (s.getDayId().equals(id))
                    sessionsInDay.add(s);
            }
            AgendaPerDay agendaPerDay = new AgendaPerDay(dayDate, sessionsInDay);
            agenda.add(agendaPerDay);
        }

    }

    public ArrayList<AgendaPerDay> getAgenda() {
        return agenda;
    }

    public LinkedHashMap<String, Track> getTracks() {
        return tracks;
    }

    public ArrayList<Track> getAgendatracks() {
        return agendatracks;
    }

}
