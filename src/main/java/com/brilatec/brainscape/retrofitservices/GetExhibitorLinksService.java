/*
 * Loads the list of links for one exhibitor or sponsor of an event. execute passes the event id,
 * caller string and numeric id to the exhibitors interface. The parseResponse hook then reads the
 * top-level JSON array into SponsorLink objects, which getSponsoreLinksResult returns.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;
import android.text.Html;

import com.brilatec.brainscape.data.SponsorLink;
import com.brilatec.brainscape.io.JSONArrayResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventExhibitorsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExhibitorLinksService extends AbstractService {

    /**
     * caller and id are sent together with eventId as arguments of getExhibitorLinks.
     */
    String caller,eventId;
    int id;
    ArrayList<SponsorLink> links;
    public GetExhibitorLinksService(Context applicationContext,String eventId, int id, String caller) {
        super(applicationContext);
        this.id = id;
        this.caller = caller;
        this.eventId = eventId;
    }


    @Override
    protected void getResponseObject(String response) {
        // The reply is wrapped as a top-level array, which parseResponse reads through
        // getArrayData.
        jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {
        GetEventExhibitorsInterface exhibitorLinkscall = ServiceGenerator.createService(GetEventExhibitorsInterface.class, context);
        exhibitorLinkscall.getExhibitorLinks(eventId,caller,id , callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray linksArray = jsonResponse.getArrayData();
        links = new ArrayList<SponsorLink>();
        int len = linksArray.length();

        for (int i = 0; i < len; i++) {

            JSONObject linkObject = linksArray.getJSONObject(i);

            // All five fields are required, and a missing one makes the whole parse fail with a
            // JSONException.
            int id = linkObject.getInt("id");
            String name = linkObject.getString("name");
            String url = linkObject.getString("url");
            String iconUnicode = linkObject.getString("iconUnicode");
            // The icon arrives HTML-encoded and is turned into plain text; for example "&amp;"
            // becomes "&".
            iconUnicode = Html.fromHtml(iconUnicode).toString();
            String iconColor = linkObject.getString("iconColor");

            SponsorLink link = new SponsorLink(id);
            link.setName(name);
            link.setIconColor(iconColor);
            link.setIconUnicode(iconUnicode);
            link.setUrl(url);
            links.add(link);

        }
    }

    /**
     * null until a reply has been parsed.
     */
    public ArrayList<SponsorLink> getSponsoreLinksResult(){
        return links;
    }
}
