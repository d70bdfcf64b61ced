/*
 * Loads a single poll of an event and builds a POLL-type Post holding its options, vote count,
 * author, image and whether any option is marked chosen. sendRequest issues GetEventPollQuestion
 * with the event and poll ids, wrapPayload keeps the body as an ObjectResponse, and parsePayload
 * reads the "poll" object. getPoll returns null until parsing succeeds.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Avatar;
import com.brilatec.brainscape.model.PollOption;
import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.PostType;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.JsonMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventPollTask extends CachingLoader {
    private String eventId;
    private String pollId;
    private Post poll;

    public EventPollTask(Context context, String eventId, String pollId) {
        super(context);
        this.eventId = eventId;
        this.pollId = pollId;
    }

    @Override
    protected final void wrapPayload(String response) {
        payload = new ObjectResponse(response);
    }

    public final void sendRequest() {
        BrilatecClient.createService(GetEventsInterface.class, context)
                .GetEventPollQuestion(
                        eventId,
                        pollId,
                        callback);
    }


    @Override
    protected final void parsePayload() throws JSONException {
        JSONObject response = payload.getObject();
        // poll, id, name, description, hitsCount, createdAt, createdBy and options are required;
        // any missing one throws JSONException.
        JSONObject pollObject = response.getJSONObject("poll");
        String id = pollObject.getString("id");
        String name = pollObject.getString("name");
        String desc = pollObject.getString("description");
        int votes = pollObject.getInt("hitsCount");
        JSONObject photoObject = pollObject.optJSONObject("imgObj");
        // imgObj is optional; without it the caption image is "".
        String image = photoObject != null ? photoObject.optString("large") : "";
        String date = pollObject.getString("createdAt");
        Avatar user = JsonMapper.parseUser(pollObject.getJSONObject("createdBy"));
        JSONArray optionsArray = pollObject.getJSONArray("options");
        ArrayList<PollOption> options = new ArrayList<>();
        int length = optionsArray.length();
        boolean voted = false;
        for (int i = 0; i < length; i++) {

            // Each option needs id, name, a stats object with hitsCount and percentage, and a user
            // object with isChosen, or the parse throws.
            JSONObject optionObject = optionsArray.getJSONObject(i);
            String optionId = optionObject.getString("id");
            String optionName = optionObject.getString("name");
            JSONObject statsObject = optionObject.getJSONObject("stats");
            int hits = statsObject.getInt("hitsCount");
            int percentage = statsObject.getInt("percentage");
            JSONObject userObject = optionObject.getJSONObject("user");
            boolean chosen = userObject.getBoolean("isChosen");
            // Stays true once any option is chosen, so options chosen false, true, false give
            // true; an empty options array leaves it false.
            if (chosen) voted = true;
            PollOption option = new PollOption(optionId, optionName, hits, percentage);
            option.setChosen(chosen);
            options.add(option);
        }
        poll = new Post(id, name, desc, votes, date, options, PostType.POLL);
        poll.setAuthor(user);
        // The any-option-chosen result is stored through setPinned.
        poll.setPinned(voted);
        poll.setCaption(image);

    }

    public final Post getPoll() {
        return poll;
    }
}
