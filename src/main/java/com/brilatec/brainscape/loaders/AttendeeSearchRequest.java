/*
 * Runs one page of an attendee search for an event and turns the returned JSON array into avatar
 * items. searchAttendees sends the event id, query, offset and limit through the network client
 * with the inherited callback. wrapPayload wraps the response text as an array response, and
 * parsePayload reads that wrapped payload, so it depends on wrapPayload having run first. After
 * parsing, getAttendees holds the page and hasNext tells whether another page may follow.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.AvatarItem;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ArrayResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventAttendeesInterface;
import com.brilatec.brainscape.util.JsonMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public final class AttendeeSearchRequest extends CachingLoader {

    String query;
    /**
     * The constructor always assigns limit, so this default of 20 is always overwritten.
     */
    int limit = 20;
    int offset;
    private String eventId;
    private ArrayList<AvatarItem> attendees;
    /**
     * Whether more results may come: the grid pages a search forward only, so a page that is not
     * full ends it (and none comes before).
     */
    public boolean hasPrevious, hasNext;

    public AttendeeSearchRequest(Context context,String eventId, int offset, int limit, String query) {
        super(context);
        this.eventId = eventId;
        this.offset = offset;
        this.limit = limit;
        this.query = query;
    }

    @Override
    protected final void wrapPayload(String payloadString) {
        this.payload = new ArrayResponse(payloadString);
    }

    public final void searchAttendees() {
        GetEventAttendeesInterface getEventAttendeesInterface = BrilatecClient.createService(GetEventAttendeesInterface.class, context);
        getEventAttendeesInterface.searchAttendees(eventId,query,offset,limit, callback);
    }

    @Override
    protected final void parsePayload() throws JSONException {
        JSONArray array = this.payload.getArray();
        AvatarItem avatarItem;
        // A fresh list is made on each parse, so a reused request does not append to an earlier
        // page.
        this.attendees = new ArrayList<>();
        for (int i = 0, length = array.length(); i < length; i++) {
            Avatar avatar = JsonMapper.parseUser(array.getJSONObject(i));
             avatarItem = new AvatarItem(avatar);
            this.attendees.add(avatarItem);
        }
        hasPrevious = false;
        // A full page means more may exist. With limit 20, 20 results set hasNext to true and 19
        // set it to false. When the total is an exact multiple of the limit, the last full page
        // still reports true.
        hasNext = attendees.size() == limit;
    }

    public final ArrayList<AvatarItem> getAttendees() {
        return this.attendees;
    }

}
