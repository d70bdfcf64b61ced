/*
 * Fetches an event's full agenda and groups its sessions by day, attaching a track to each
 * session. parseResponse makes three passes over the reply object. First it collects the tracks
 * into an id map, then the sessions into one flat list, and then the days, each of which gathers
 * the sessions whose stored day id equals its own id. getDays and getTracks return the results in
 * the order the server listed them.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.DatedItems;
import com.brilatec.moneytalks.model.EventSchedule;
import com.brilatec.moneytalks.model.Track;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.moneytalks.util.ServerDateOnlyFormat;
import com.brilatec.moneytalks.support.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GetAgendaWithTracks extends CacheableRequest
{
	private String eventId;
	private ArrayList<DatedItems> days;
	ArrayList<Track> tracks;
	/**
	 * Starts empty so that the track lookups below still run when the reply has no tracks array;
	 * in that case tracks stays null.
	 */
	LinkedHashMap<String, Track> tracksById = new LinkedHashMap<String, Track>();

	public GetAgendaWithTracks(Context context, String eventId)
	{
		super(context);
		this.eventId = eventId;
	}

	@Override
	protected final void createParser(String result)
	{
		parser = new ObjectResponse(result);
	}

	public final void execute()
	{
		GetEventAgendaPreviewInterface gInterface = MainApiFactory.createService(GetEventAgendaPreviewInterface.class, context);
		gInterface.getAgenda(eventId, callback);
	}

	@Override
	protected final void parseResponse() throws ParseException, JSONException
	{
		JSONObject responseObj = parser.getObject();
		JSONArray tracksArr = responseObj.optJSONArray("tracks");
		if (tracksArr != null)
		{
			tracksById = new LinkedHashMap<String, Track>();
			tracks = new ArrayList<Track>();
			for (int i = 0, len = tracksArr.length(); i < len; i++)
			{
				JSONObject trackObj = tracksArr.getJSONObject(i);
				String id = trackObj.getString("id");
				String name = trackObj.getString("name");
				String colorCode = trackObj.getString("colorCode");
				Track track = new Track(id, name, colorCode);
				tracksById.put(id, track);
				tracks.add(track);
			}
		}

		JSONArray sessionsArr = responseObj.getJSONArray("sessions");
		int size = sessionsArr.length();
		ArrayList<EventSchedule> allEvents = new ArrayList<EventSchedule>();
		for (int i = 0; i < size; i++)
		{
			JSONObject sessionObj = sessionsArr.getJSONObject(i);
			// The session's dayId is stored with setTimeZone and compared with each day's id
			// through getTimeZone when grouping; optString gives an empty string when the key is
			// missing.
			String dayTimeZone = sessionObj.optString("dayId");
			JSONArray sessionTracks = sessionObj.optJSONArray("tracksIds");
			EventSchedule eventSchedule = JsonParser.parseEventItem(sessionObj);
			// An id that is not in the tracks map gives null, so that session receives a null
			// track.
			if (sessionTracks != null && sessionTracks.length() > 0)
			{// get only one track.
				eventSchedule.setRecurrence(tracksById.get(sessionTracks.getString(0)));
				eventSchedule.setTrack(tracksById.get(sessionTracks.getString(0)));
			}
			eventSchedule.setTimeZone(dayTimeZone);
			allEvents.add(eventSchedule);
		}

		JSONArray daysArr = responseObj.getJSONArray("days");
		ServerDateOnlyFormat df = new ServerDateOnlyFormat();
		int len = daysArr.length();
		days = new ArrayList<DatedItems>();
		for (int i = 0; i < len; i++)
		{
			JSONObject jo = daysArr.getJSONObject(i);
			// Dates are parsed with ServerDateOnlyFormat; a string in another format throws
			// ParseException out of parseResponse.
			Date date = df.parse(jo.getString("date"));
			String dayId = jo.getString("id");

			ArrayList<EventSchedule> eventsInDay = new ArrayList<EventSchedule>();
			// Each day rescans all sessions, so 3 days and 40 sessions take 120 comparisons. A
			// session whose day id matches no day ends up in no group.
			for (int j = 0; j < size; j++)
			{
				EventSchedule event = allEvents.get(j);
				if (event.getTimeZone().equals(dayId))
				{
					eventsInDay.add(event);
				}
			}

			DatedItems datedItem = new DatedItems(date, eventsInDay);
			days.add(datedItem);
		}
	}

	public final ArrayList<DatedItems> getDays()
	{
		return days;
	}

	public final ArrayList<Track> getTracks()
	{
		return tracks;
	}
}
