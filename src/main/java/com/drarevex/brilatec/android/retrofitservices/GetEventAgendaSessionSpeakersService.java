/*
 * Fetches the speakers of one agenda session. execute sends eventId and sessionId, and the reply
 * is wrapped as a JSONArrayResponse. parseResponse builds one Speaker per array element. Each
 * Speaker combines the speaker's own profile and social links with the optional linked user
 * account and follow state.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.Speaker;
import com.drarevex.brilatec.android.io.JSONArrayResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventAgendaPreviewInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventAgendaSessionSpeakersService extends AbstractService {

    private String eventId;
    private String sessionId;
    private ArrayList<Speaker> speakers;


    public GetEventAgendaSessionSpeakersService(Context applicationContext, String eventId, String sessionId) {
        super(applicationContext);

        this.eventId = eventId;
        this.sessionId = sessionId;

    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {
        GetEventAgendaPreviewInterface sessioncall = ServiceGenerator.createService(GetEventAgendaPreviewInterface.class,context);
        sessioncall.getAgendaSessionSpeakers(eventId,sessionId, this.callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray speakersArray = jsonResponse.getArrayData();
        // With no array in the response, speakers stays null instead of becoming an empty list.
        if(speakersArray!=null){
            int speakersArrayLen = speakersArray.length();
            // A new list is made on each parse, so a repeated parse replaces an earlier result
            // instead of adding to it.
            speakers = new ArrayList<>();
            for(int i=0;i<speakersArrayLen;i++){
                JSONObject sessionObject = speakersArray.getJSONObject(i);

                // id, name, photo and title are read with getString, so a missing one throws
                // JSONException and stops the parsing of all speakers. The remaining profile and
                // social fields are optional and become "" when absent.
                String id = sessionObject.getString("id");
                String name = sessionObject.getString("name");
                String photo = sessionObject.getString("photo");
                String title = sessionObject.getString("title");
                String company = sessionObject.optString("company");
                String website = sessionObject.optString("website");
                String bio = sessionObject.optString("bio");
                String facebook = sessionObject.optString("facebook");
                String twitter = sessionObject.optString("twitter");
                String linkedin = sessionObject.optString("linkedin");

               // "user" is optional. Without it, brilatecId and brilatecUserName stay null rather
               // than "", and isFollowing stays false. With it, missing inner fields give "" and
               // false.
               JSONObject userObject = sessionObject.optJSONObject("user");
                String brilatecId = null;
                String brilatecUserName = null;
               boolean isFollowing = false;
                if(userObject!=null){
                    brilatecId = userObject.optString("id");
                    brilatecUserName = userObject.optString("username");
                    isFollowing = userObject.optBoolean("isFollowing");
                }
                // photo is not a constructor argument. It is set through setImageUrl, along with
                // the social links and the user-derived values set after it.
                Speaker speaker = new Speaker(id,name,title,company,website,bio);
                speaker.setImageUrl(photo);
                speaker.setFacebook(facebook);
                speaker.setTwitter(twitter);
                speaker.setLinkedin(linkedin);
                speaker.setBrilatecId(brilatecId);
                speaker.setBrilatecUserName(brilatecUserName);
                speaker.setFollowing(isFollowing);
                speakers.add(speaker);
            }
        }


    }

    /**
     * Null before parseResponse runs or when no array came back. Otherwise it holds one entry per
     * response element, in order.
     */
    public ArrayList<Speaker> getSessionSpeakers(){
        return speakers;
    }
}
