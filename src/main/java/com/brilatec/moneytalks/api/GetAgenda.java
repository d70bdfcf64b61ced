/*
 * Fetches an event's agenda as a JSON array and turns each element into an EventSchedule through
 * JsonParser.parseEventItem. The list is rebuilt in server order on each parse and returned by
 * getSessions. getSessions returns null until a response has been parsed.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.EventSchedule;
import com.brilatec.moneytalks.network.ArrayResponse;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;
import com.brilatec.moneytalks.support.JsonParser;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class GetAgenda extends CacheableRequest
{
	private String eventId;
	/**
	 * The constructor sets this to true, and it is passed as is to getAgenda.
	 */
	boolean previewMode;
	private ArrayList<EventSchedule> sessions;

	public GetAgenda(Context context, String eventId)
	{
		super(context);
		this.eventId = eventId;
		previewMode = true;
	}

	@Override
	protected final void createParser(String result)
	{
		parser = new ArrayResponse(result);
	}

	public final void execute()
	{
		GetEventAgendaPreviewInterface gInterface = MainApiFactory.createService(GetEventAgendaPreviewInterface.class, context);
		gInterface.getAgenda(eventId, previewMode, callback);
	}

	@Override
	protected final void parseResponse() throws ParseException, JSONException
	{
		JSONArray array = parser.getArray();
		sessions = new ArrayList<EventSchedule>();
		int len = array.length();
		for (int i = 0; i < len; i++)
		{
			EventSchedule session = JsonParser.parseEventItem(array.getJSONObject(i));
			sessions.add(session);
		}
	}

	public final ArrayList<EventSchedule> getSessions()
	{
		return sessions;
	}
}
