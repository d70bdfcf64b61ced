/*
 * Fetches one page of an event's attendees and wraps each user as a MemberItem. requestAttendees
 * sends the event id plus a JSON query built from lastId and the fixed page size of 20. The
 * three-argument constructor supplies the lastId for that query. The response is an object whose
 * rsvps array parseResponse converts into a fresh list.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.MemberItem;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAttendeesInterface;
import com.brilatec.moneytalks.support.JsonParser;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class EventAttendeesTask extends CacheableRequest {
    private ArrayList<MemberItem> attendees;
    private String eventId;
    String lastId;
    final int pageSize = 20;

    public EventAttendeesTask(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    public EventAttendeesTask(Context context, String eventId, String lastId) {
        super(context);
        this.eventId = eventId;
        this.lastId = lastId;
    }

    @Override
    protected void createParser(String response) {
        parser = new ObjectResponse(response);
    }

    public void requestAttendees() {
        GetEventAttendeesInterface eventsApi = MainApiFactory.createService(GetEventAttendeesInterface.class, context);
        eventsApi.getAttendees(eventId, buildQuery(), callback);
    }


    /**
     * Builds the JSON text sent as the query. With lastId "u42" it returns
     * {"query":{"lastId":"u42","limit":20}}. With a null or empty lastId, the lastId key is left
     * out. A JSONException is swallowed and whatever was built so far is returned.
     */
    private String buildQuery() {
        JSONObject reqObj = new JSONObject();
        JSONObject queryObj = new JSONObject();
        try {
            if (!StringUtil.isEmpty(lastId))
                queryObj.put("lastId", lastId);
            queryObj.put("limit", pageSize);
            reqObj.put("query", queryObj);
        } catch (JSONException ignored) {
        }
        return reqObj.toString();
    }

    @Override
    protected void parseResponse() throws JSONException {
        JSONObject res = parser.getObject();
        JSONArray jsonArray = res.getJSONArray("rsvps");
        attendees = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; ++i) {
            User user = JsonParser.parseUser(jsonArray.getJSONObject(i));
            MemberItem item = new MemberItem(user);
            attendees.add(item);
        }
    }

    public ArrayList<MemberItem> getAttendees() {
        return attendees;
    }
}
