/*
 * Fetches a single poll of an event and builds a Post of type POLL with its options, author and
 * image. requestPoll sends the event and poll ids with the inherited callback. The response is
 * wrapped as an ObjectResponse, and parseResponse reads its nested poll object. poll stays null
 * until a parse completes.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.data.PollAnswer;
import com.brilatec.moneytalks.model.Post;
import com.brilatec.moneytalks.model.PostType;
import com.brilatec.moneytalks.model.User;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventsInterface;
import com.brilatec.moneytalks.support.JsonParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventPollTask extends CacheableRequest {
    private String pollId, eventId;
    private Post poll;

    public EventPollTask(Context context, String eventId, String pollId) {
        super(context);
        this.eventId = eventId;
        this.pollId = pollId;
    }

    @Override
    protected void createParser(String response) {
        parser = new ObjectResponse(response);
    }

    public void requestPoll() {
        GetEventsInterface questionApi = MainApiFactory.createService(GetEventsInterface.class, context);
        questionApi.GetEventPollQuestion(eventId, pollId, callback);
    }

    @Override
    protected void parseResponse() throws JSONException {
        JSONObject obj = parser.getObject();
        // id, name, description, hitsCount, createdAt, createdBy and options are all required. A
        // missing one throws JSONException and leaves poll unset.
        obj = obj.getJSONObject("poll");
        String id = obj.getString("id");
        String name = obj.getString("name");
        String description = obj.getString("description");
        int hitsCount = obj.getInt("hitsCount");

        // The image URL is the large entry of imgObj, or an empty string when imgObj or its large
        // key is absent.
        String imageUrl = "";
        JSONObject awsObj = obj.optJSONObject("imgObj");
        if(awsObj != null) {
            imageUrl = awsObj.optString("large");
        }

        String createdAt = obj.getString("createdAt");
        User user = JsonParser.parseUser(obj.getJSONObject("createdBy"));
        JSONArray options = obj.getJSONArray("options");
        ArrayList<PollAnswer> allopts = new ArrayList<>();
        // chosen records whether the user picked any option. With options A (isChosen false) and B
        // (isChosen true) it ends true, and it stays false for an empty options list. Each option
        // also needs stats and user objects.
        boolean chosen = false;
        for (int i =0 ; i < options.length(); ++i) {
            JSONObject option = options.getJSONObject(i);
            String optionId = option.getString("id");
            String optionName = option.getString("name");
            JSONObject stats = option.getJSONObject("stats");
            int hitsCountOption = stats.getInt("hitsCount");
            int percentage = stats.getInt("percentage");
            JSONObject opUser = option.getJSONObject("user");
            boolean isChosen = opUser.getBoolean("isChosen");

            if (isChosen)
                chosen = true;

            PollAnswer opObj = new PollAnswer(optionId, optionName, hitsCountOption, percentage);
            opObj.setChosenByMe(isChosen);
            allopts.add(opObj);
        }

        // allopts keeps the server's option order. The post takes the poll-level hitsCount, while
        // each PollAnswer carries its own count and percentage.
        poll = new Post(id, name, description, hitsCount, createdAt, allopts, PostType.POLL);
        poll.setAuthor(user);
        poll.setHasChosenOption(chosen);
        poll.setImageUrl(imageUrl);
    }

    public Post getPoll() {
        return poll;
    }
}
