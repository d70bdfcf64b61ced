/*
 * Fetches the links of one exhibitor or sponsor, chosen by event id, caller and numeric id, and
 * turns the returned JSON array into SponsorLink objects. getResponseObject wraps the body as an
 * array response, and parseResponse reads it. getSponsoreLinksResult then returns the list.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;
import android.text.Html;

import com.brilatec.whitelabeled.data.SponsorLink;
import com.brilatec.whitelabeled.io.JSONArrayResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventExhibitorsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *         Get an exhibitor links by id (id, name, iconColor, iconUnicode, url)
 */
public class GetExhibitorLinksService extends AbstractService {

    String eventId;
    ArrayList<SponsorLink> links;
    int id;
    /**
     * Passed unchanged to getExhibitorLinks together with eventId and id.
     */
    String caller;

    public GetExhibitorLinksService(Context applicationContext, String eventId, int id, String caller) {
        super(applicationContext);
        this.id=id;
        this.caller=caller;
        this.eventId=eventId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {
        GetEventExhibitorsInterface exhibitorLinkscall=ServiceGenerator.createService(GetEventExhibitorsInterface.class,context);
        exhibitorLinkscall.getExhibitorLinks(eventId,caller,id,callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray linksArray = jsonResponse.getArrayData();
        links = new ArrayList<>();
        int len = linksArray.length();
        // Each entry needs all five keys; one missing key throws JSONException and leaves the list
        // partially filled.
        for (int i = 0; i < len; i++) {
            JSONObject linkObject = linksArray.getJSONObject(i);
            int id = linkObject.getInt("id");
            String name = linkObject.getString("name");
            String url = linkObject.getString("url");
            String iconUnicode = linkObject.getString("iconUnicode");
            // Html.fromHtml decodes HTML entities, e.g. "&amp;" becomes "&", so an icon character
            // sent as an entity is stored as the character itself.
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
    public ArrayList<SponsorLink> getSponsoreLinksResult(){
        return links;
    }
}
