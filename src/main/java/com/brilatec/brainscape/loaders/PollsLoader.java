/*
 * Fetches one page of an event's polls and turns each poll into a Post of type POLL. sendRequest
 * builds the query and hands the loader's callback to the service. When the answer comes back,
 * wrapPayload stores it as an ObjectResponse, and parsePayload reads its "polls" array into the
 * list that getPolls returns. Until parsing has run, getPolls returns null.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Post;
import com.brilatec.brainscape.model.PollOption;
import com.brilatec.brainscape.model.PostType;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.CommonUtils;
import com.brilatec.brainscape.util.JsonMapper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads a page of an event's polls (8 at a time), the newest first, or those after or before a
 * given poll id. Each poll is read as EventPollTask reads one.
 */
public final class PollsLoader extends CachingLoader {
    /**
     * The page size sent as "limit" with every request.
     */
    static final int LIMIT = 8;
    private final String eventId;
    /**
     * Set only by the four-argument constructor. When it is null or blank, the newest page is
     * asked for and "future" is ignored.
     */
    private String sinceId;
    private boolean future;
    private ArrayList<Post> polls;

    public PollsLoader(Context context, String eventId) {
        super(context);
        this.eventId = eventId;
    }

    /**
     * For example, sinceId "p42" with future false asks for up to 8 polls in the "past" direction
     * from poll p42.
     */
    public PollsLoader(Context context, String eventId, String sinceId, boolean future) {
        this(context, eventId);
        this.sinceId = sinceId;
        this.future = future;
    }

    @Override
    protected void wrapPayload(String response) {
        // parsePayload reads this object through getObject(), so this must run first.
        payload = new ObjectResponse(response);
    }

    /**
     * The query is {"query":{"limit":8}}, with "since" and "direction" ("future" or "past") when a
     * poll id is given.
     */
    public void sendRequest() {
        JSONObject data = new JSONObject();
        JSONObject query = new JSONObject();
        try {
            // With sinceId "p42" and future true, the query becomes
            // {"since":"p42","direction":"future","limit":8}. Without a sinceId it is just
            // {"limit":8}.
            if (CommonUtils.isNotNullOrBlank(sinceId)) {
                query.put("since", sinceId);
                query.put("direction", future ? "future" : "past");
            }
            query.put("limit", LIMIT);
            data.put("query", query);
        } catch (JSONException e) {
        }
        // The query goes over as a JSON string, wrapped as {"query":{...}}.
        BrilatecClient.createService(GetEventsInterface.class, context).getEventPolls(eventId, data.toString(), callback);
    }

    @Override
    protected void parsePayload() throws JSONException {
        // Any required key that is missing ("polls", "options", "stats", "user", "id", and so on)
        // throws a JSONException out of this method, and the list stays only partly filled.
        JSONArray pollsArray = payload.getObject().getJSONArray("polls");
        polls = new ArrayList<>();
        for (int i = 0; i < pollsArray.length(); i++) {
            JSONObject pollObject = pollsArray.getJSONObject(i);
            JSONArray optionsArray = pollObject.getJSONArray("options");
            ArrayList<PollOption> options = new ArrayList<>();
            boolean voted = false;
            for (int j = 0; j < optionsArray.length(); j++) {
                JSONObject optionObject = optionsArray.getJSONObject(j);
                JSONObject statsObject = optionObject.getJSONObject("stats");
                boolean chosen = optionObject.getJSONObject("user").getBoolean("isChosen");
                // voted becomes true once any option is chosen. For example, options chosen false,
                // true, false give true.
                voted |= chosen;
                PollOption option = new PollOption(optionObject.getString("id"), optionObject.getString("name"),
                        statsObject.getInt("hitsCount"), statsObject.getInt("percentage"));
                option.setChosen(chosen);
                options.add(option);
            }
            JSONObject imageObject = pollObject.optJSONObject("imgObj");
            Post poll = new Post(pollObject.getString("id"), pollObject.getString("name"), pollObject.getString("description"),
                    pollObject.getInt("hitsCount"), pollObject.getString("createdAt"), options, PostType.POLL);
            poll.setAuthor(JsonMapper.parseUser(pollObject.getJSONObject("createdBy")));
            // For a poll, the pinned flag carries whether the current user has voted in it.
            poll.setPinned(voted);
            // A poll without "imgObj" gets an empty caption. An "imgObj" without "large" also
            // gives "", because optString returns an empty string for a missing key.
            poll.setCaption(imageObject != null ? imageObject.optString("large") : "");
            polls.add(poll);
        }
    }

    public ArrayList<Post> getPolls() {
        return polls;
    }
}
