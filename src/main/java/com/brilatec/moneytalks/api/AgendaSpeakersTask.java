/*
 * Loads the speakers of one agenda session as a list of Speaker objects. requestSpeakers sends the
 * event and agenda ids with the inherited callback. createParser wraps the response as an
 * ArrayResponse, and parseResponse walks its array, building one Speaker per element in server
 * order.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.Speaker;
import com.brilatec.moneytalks.network.ArrayResponse;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class AgendaSpeakersTask extends CacheableRequest {
    private ArrayList<Speaker> speakers;
    private String eventId;
    private String agendaId;

    public AgendaSpeakersTask(Context context, String eventId, String agendaId) {
        super(context);
        this.eventId = eventId;
        this.agendaId = agendaId;
    }

    @Override
    protected void createParser(String response) {
        parser = new ArrayResponse(response);

    }

    public void requestSpeakers() {
        GetEventAgendaPreviewInterface previewApi= MainApiFactory.createService(GetEventAgendaPreviewInterface.class, context);
        previewApi.getAgendaSessionSpeakers(eventId,agendaId,callback);
    }

    /**
     * When the parser gives no array, speakers is left untouched, so a first parse of such a
     * response leaves getSpeakers returning null rather than an empty list.
     */
    @Override
    protected void parseResponse() throws JSONException {
        JSONArray jsonArray = parser.getArray();
        if (jsonArray != null) {
            int size = jsonArray.length();
            speakers = new ArrayList<>();

            for (int i = 0 ; i < size;i++) {
                JSONObject obj =  jsonArray.getJSONObject(i);
                // id, name, photo and title are required: getString throws JSONException if any is
                // missing, which ends the whole parse. The opt fields below fall back to an empty
                // string.
                String speakerId = obj.getString("id");
                String name = obj.getString("name");
                String photo = obj.getString("photo");
                String title = obj.getString("title");
                String company=obj.optString("company");
                String website=obj.optString("website");
                String bio=obj.optString("bio");
                String facebook = obj.optString("facebook");
                String twitter =obj.optString("twitter");
                String linkedin = obj.optString("linkedin");
                // These stay null and false when the element has no user object. If a user object
                // exists but lacks id or username, optString yields an empty string instead of
                // null, and a missing isFollowing reads as false.
                String userId = null;
                String username = null;
                boolean userIsFollowing = false;

                JSONObject user = obj.optJSONObject("user");
                if (user != null) {
                    userId = user.optString("id");
                    username = user.optString("username");
                    userIsFollowing = user.optBoolean("isFollowing");
                }

                Speaker speaker = new Speaker(speakerId,name,title,company,website,bio);
                speaker.setPhotoUrl(photo);
                speaker.setFacebook(facebook);
                speaker.setTwitter(twitter);
                speaker.setLinkedin(linkedin);
                speaker.setUserId(userId);
                speaker.setUsername(username);
                speaker.setFollowing(userIsFollowing);
                speakers.add(speaker);

            }
        }
    }

    public ArrayList<Speaker> getSpeakers() {
        return speakers;
    }
}
