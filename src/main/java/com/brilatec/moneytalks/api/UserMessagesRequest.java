/*
 * Loads one page of messages in a thread from the messaging service and maps each one to a
 * ScheduledTask. loadMessages sends currentUserId, threadId and pageSize, plus a cursor when one
 * was given, to pick where the page starts. parseBody expects a raw JSON array, and parseResponse
 * rebuilds messages from it. getCursor returns only the cursor passed to the constructor, because
 * nothing here reads a new one from the response.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.ScheduledTask;
import com.brilatec.moneytalks.network.MessagingApiFactory;
import com.brilatec.moneytalks.network.RawArrayResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetUserActivitiesInterface;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class UserMessagesRequest extends BaseRequest {
    String threadId;
    ArrayList<ScheduledTask> messages;
    /**
     * Every page asks for 20 messages; no code here changes it.
     */
    int pageSize = 20;
    String cursor;

    public final String getCursor() {
        return cursor;
    }

    public UserMessagesRequest(Context context, String threadId) {
        super(context);
        this.threadId = threadId;
    }

    /**
     * Passing a cursor asks for the page that follows it, while the two-argument constructor
     * leaves cursor null.
     */
    public UserMessagesRequest(Context context, String threadId, String cursor) {
        super(context);
        this.threadId = threadId;
        this.cursor = cursor;
    }

    @Override
    protected final void parseBody(String responseBody) {
        parser = new RawArrayResponse(responseBody);
    }

    public final void loadMessages() {
        GetUserActivitiesInterface service = MessagingApiFactory.createService(GetUserActivitiesInterface.class, context);
        // The cursor is sent only when StringUtil.isValidText accepts it; otherwise the request is
        // made without one.
        if (StringUtil.isValidText(cursor)) {
            service.getMessages(currentUserId, threadId, pageSize, cursor, callback);
        } else {
            service.getMessages(currentUserId, threadId, pageSize, callback);
        }
    }

    @Override
    protected final void parseResponse() throws JSONException {
        JSONArray data = parser.getArray();
        messages = new ArrayList<>();
        int count = data.length();
        for (int i = 0; i < count; i++) {
            JSONObject object = data.getJSONObject(i);
            String id = object.getString("id");
            String text = object.getString("text");
            int type = object.getInt("type");
            // "readBy" is required; its ids are copied into a list in array order.
            JSONArray readList = object.getJSONArray("readBy");
            ArrayList<String> readBy = new ArrayList<>();
            for (int j = 0; j < readList.length(); j++) {
                String user = readList.getString(j);
                readBy.add(user);
            }
            String timestamp = object.getString("timestamp");
            String senderId = object.getString("senderId");
            // Both "data" and "data.event" are optional, and swapping in empty objects makes
            // optString return "", so a message without an event gets "" as tag and footer instead
            // of null.
            JSONObject extra = object.optJSONObject("data");
            if (extra == null) {
                extra = new JSONObject();
            }
            JSONObject event = extra.optJSONObject("event");
            if (event == null) {
                event = new JSONObject();
            }
            String eventName = event.optString("name");
            String eventId = event.optString("id");
            // Reader ids go into items, the event id into tag and the event name into footer.
            ScheduledTask message = new ScheduledTask(id, text, type, timestamp, senderId);
            message.setItems(readBy);
            message.setTag(eventId);
            message.setFooter(eventName);
            messages.add(message);
        }
    }

    public final ArrayList<ScheduledTask> getMessages() {
        return messages;
    }
}
