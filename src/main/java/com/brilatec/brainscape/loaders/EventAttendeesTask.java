/*
 * Fetches one page of an event's attendees and wraps each RSVP user in an AvatarItem. The request
 * carries a JSON query with the page size and, when an anchor id was given, the id to continue
 * from; parsePayload then sets the paging flags from how full the page was. getAttendees returns
 * null until a response has been parsed.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.AvatarItem;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAttendeesInterface;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.JsonMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventAttendeesTask extends CachingLoader {
    private String eventId;
    /**
     * Page size sent in every query and compared with the row count to decide hasPrevious.
     */
    final int pageLimit = 20;
    String lastId;
    private ArrayList<AvatarItem> attendees;
    /**
     * Whether more attendees may come: the grid pages back from the last one it shows (the
     * anchor), so a page that is not full ends it (and none comes after).
     */
    public boolean hasPrevious, hasNext;

    public EventAttendeesTask(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    /**
     * The anchor becomes lastId; an anchor that CommonUtils.isBlank accepts gives the same
     * first-page query as the two-argument constructor.
     */
    public EventAttendeesTask(Context context, String eventId, String anchor) {
        super(context);
        this.eventId = eventId;
        this.lastId = anchor;
    }


    @Override
    protected final void wrapPayload(String response) {
        payload = new ObjectResponse(response);
    }

    public final void sendRequest() {
        BrilatecClient.createService(GetEventAttendeesInterface.class, context)
                .getAttendees(
                        eventId,
                        buildQuery(),
                        callback);
    }

    /**
     * Builds the query string: lastId "u42" gives a "query" object holding lastId "u42" and limit
     * 20, while a blank lastId leaves only limit 20.
     */
    private String buildQuery() {
        JSONObject jsonObject = new JSONObject();
        JSONObject params = new JSONObject();
        try {
            if (!CommonUtils.isBlank(lastId)) {
                params.put("lastId", lastId);
            }
            params.put("limit", pageLimit);
            jsonObject.put("query", params);
        } catch (JSONException e) {

        }
        return jsonObject.toString();
    }

    @Override
    protected final void parsePayload() throws JSONException {
        JSONObject responseObject = payload.getObject();
        JSONArray rsvpsArray = responseObject.getJSONArray("rsvps");
        attendees = new ArrayList<AvatarItem>();
        int length = rsvpsArray.length();
        for (int index = 0; index < length; index++) {
            Avatar avatar = JsonMapper.parseUser(rsvpsArray.getJSONObject(index));
            AvatarItem avatarItem = new AvatarItem(avatar);
            attendees.add(avatarItem);
        }
        // The count must equal pageLimit exactly, so 20 rows set it true even when no more remain
        // and 19 rows set it false; hasNext is always false.
        hasPrevious = attendees.size() == pageLimit;
        hasNext = false;
    }

    public final ArrayList<AvatarItem> getAttendees() {
        return attendees;
    }
}
