/*
 * Creates a poll on an event and builds a local Broadcast for it from the server's reply. Callers
 * must set options, and may set description, share flag and image path, before sendRequest. The
 * body is JSON, and a non-blank image path adds the file as a JPEG part. parsePayload then takes
 * the new poll id and option ids from the reply and combines them with the request's own name,
 * description and image path.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Broadcast;
import com.brilatec.brainscape.model.PollOption;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.network2.ObjectResponse;
import com.brilatec.brainscape.retrofitinterfaces.GetEventsInterface;
import com.brilatec.brainscape.util.ServerDateFormat;
import com.brilatec.brainscape.util.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit.mime.TypedFile;

public final class CreatePollRequest extends CachingLoader {
    private String name;
    private String description;
    /**
     * Must be set through setOptions before sendRequest, because buildBody iterates it without a
     * null check.
     */
    private ArrayList<String> options;
    /**
     * Sent as is; stays 0 unless setShareToSocial is called.
     */
    private int shareToSocial;
    private String eventId;
    private String imagePath;
    private Broadcast poll;


    public CreatePollRequest(Context context, String eventId, String name) {
        super(context);
        this.eventId = eventId;
        this.name = name;
    }

    @Override
    protected void wrapPayload(String responseBody) {
        payload = new ObjectResponse(responseBody);

    }

    public void sendRequest() {
        GetEventsInterface service = BrilatecClient.createService(GetEventsInterface.class, context);

        if(CommonUtils.isNotNullOrBlank(imagePath))
        {
            service.createPoll(eventId, buildBody(), new TypedFile("image/jpg", new File(imagePath)), callback);

        }else
        {
            service.createPoll(eventId, buildBody(), callback);
        }


    }

    /**
     * Example: name "Lunch", options ["A","B"] and no description give shareToSocial 0, name
     * "Lunch" and options [{"name":"A"},{"name":"B"}]. A JSONException stops filling and returns
     * what was built so far.
     */
    private String buildBody() {
        JSONObject root = new JSONObject();

        try {
            root.put("shareToSocial", shareToSocial);
            root.put("name", name);
            if (CommonUtils.isNotNullOrBlank(description)) {
                root.put("description", description);
            }

            JSONArray optionsArray = new JSONArray();

            for (String s : options) {
                JSONObject option = new JSONObject();
                option.put("name", s);
                optionsArray.put(option);
            }

            root.put("options", optionsArray);

        } catch (JSONException ignored) {
        }
        return root.toString();
    }

    /**
     * Requires the reply shape {poll:{id, options:[{id, name}]}}, and any missing key throws
     * JSONException. Each PollOption is built with both numeric arguments set to 0.
     */
    @Override
    protected void parsePayload() throws JSONException {

        JSONObject responseJsonObject = payload.getObject();

        JSONObject pollJsonObject = responseJsonObject.getJSONObject("poll");

        String pollId = pollJsonObject.getString("id");

        JSONArray optionsJsonArray = pollJsonObject.getJSONArray("options");

        ArrayList<PollOption> options = new ArrayList<>();

        int length = optionsJsonArray.length();
        for (int i = 0; i < length; i++) {

            JSONObject singleOptionJSONObject = optionsJsonArray.getJSONObject(i);

            String optionId = singleOptionJSONObject.getString("id");
            String optionName = singleOptionJSONObject.getString("name");

            options.add(new PollOption(optionId, optionName, 0, 0));

        }

        // The post date is the device clock at parse time, not a server value, formatted with
        // ServerDateFormat.
        Date postDate = Calendar.getInstance().getTime();

        ServerDateFormat format = new ServerDateFormat();

        poll = new Broadcast(pollId, name, description, format.format(postDate), options);

        // The poll is attributed to currentUser, and the image path, possibly null, becomes its
        // headline.
        poll.setSender(currentUser);

        poll.setHeadline(imagePath );
    }

    public void setShareToSocial(int shareToSocial) {
        this.shareToSocial = shareToSocial;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    public void setOptions(ArrayList<String> options) {
        this.options = options;
    }
}
