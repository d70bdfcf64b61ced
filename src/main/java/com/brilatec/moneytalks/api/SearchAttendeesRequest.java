/*
 * Searches an event's attendees page by page and wraps each returned user as a MemberItem. execute
 * passes the event id, query, page and page size to the service. parseResponse turns the array
 * held by parser into a new list that getAttendees returns, which is null until a reply parses.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.MemberItem;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.ArrayResponse;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAttendeesInterface;
import com.brilatec.moneytalks.support.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class SearchAttendeesRequest extends CacheableRequest {

    private ArrayList<MemberItem> attendees;
    private String eventId;
    int page;
    /**
     * The constructor always overwrites this default of 20, so the caller's perPage is what is
     * sent.
     */
    int perPage = 20;
    String query;

    public SearchAttendeesRequest(Context context, String eventId, int page, int perPage, String query) {
        super(context);
        this.eventId = eventId;
        this.page = page;
        this.perPage = perPage;
        this.query = query;
    }

    @Override
    protected final void createParser(String rawData) {
        parser = new ArrayResponse(rawData);
    }

    public final void execute() {
        GetEventAttendeesInterface rs = MainApiFactory.createService(GetEventAttendeesInterface.class, context);
        rs.searchAttendees(eventId, query, page, perPage, callback);
    }

    @Override
    protected final void parseResponse() throws JSONException {
        JSONArray array = parser.getArray();
        // A fresh list on each parse: an empty array gives an empty list, while a failure midway
        // leaves only the users parsed before it.
        attendees = new ArrayList<>();
        int len = array.length();
        for (int i = 0; i < len; i++) {
            User user = JsonParser.parseUser(array.getJSONObject(i));
            MemberItem item = new MemberItem(user);
            attendees.add(item);
        }
    }

    public final ArrayList<MemberItem> getAttendees() {
        return attendees;
    }
}
