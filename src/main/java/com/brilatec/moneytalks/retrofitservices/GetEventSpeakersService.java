/*
 * Fetches an event's speakers and maps the response's "speakers" array to a list of Speaker
 * objects. execute sends eventId with the inherited callback, and parseResponse reads
 * jsonResponse, which getResponseObject fills as a JSONResponse. getSpeakers returns null until a
 * parse has run.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.Speaker;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventSpeakersInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSpeakersService extends AbstractService {
    private String eventId;

    private ArrayList<Speaker> speakers ;

    public GetEventSpeakersService(Context applicationContext,String eventId) {
        super(applicationContext);
        this.eventId = eventId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetEventSpeakersInterface speakerscall = ServiceGenerator.createService(GetEventSpeakersInterface.class, context);

        speakerscall.getSpeakers(eventId,callback);


    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {


        JSONObject responseData = jsonResponse.getData();




            // A missing "speakers" key throws JSONException before the list is created, so
            // speakers keeps its earlier value.
            JSONArray speakersArray = responseData.getJSONArray("speakers");


        int speakersArrayLen= speakersArray.length();
        speakers= new ArrayList<Speaker>();

        for ( int i = 0; i < speakersArrayLen; i++ ) {

            JSONObject sessionObject = speakersArray.getJSONObject(i);


            // "id", "name", "photo" and "title" are required and throw when absent; the other text
            // fields fall back to "".
            String id =sessionObject.getString("id");
            String name = sessionObject.getString("name");
            String photo = sessionObject.getString("photo");
            String title = sessionObject.getString("title");
            String company = sessionObject.optString("company");
            String website = sessionObject.optString("website");
            String bio = sessionObject.optString("bio");
            String facebook = sessionObject.optString("facebook");
            String twitter = sessionObject.optString("twitter");
            String linkedin = sessionObject.optString("linkedin");
            JSONObject userObject =sessionObject.optJSONObject("user");

            // When there is no "user" object the two ids stay null, but when the object exists
            // without "id" or "username" they become "". isFollowing is false in both cases unless
            // set.
            String brilatecId =null;
            String brilatecUserName=null;
            boolean isFollowing=false;
            if(userObject !=null) {
                 brilatecId = userObject.optString("id");
                 brilatecUserName = userObject.optString("username");
                  isFollowing = userObject.optBoolean("isFollowing");
            }


            Speaker speaker = new Speaker(id, name, title,company, website, bio);
            speaker.setImageUrl(photo);
            speaker.setFacebook(facebook);
            speaker.setTwitter(twitter);
            speaker.setLinkedin(linkedin);
            speaker.setBrilatecId(brilatecId);
            speaker.setBrilatecUserName(brilatecUserName);
            speaker.setFollowing(isFollowing);
            // Speakers are added in the order they appear in the response array.
            speakers.add(speaker);

        }


    }
    public ArrayList<Speaker>  getSpeakers(){

        return  speakers;
    }

}
