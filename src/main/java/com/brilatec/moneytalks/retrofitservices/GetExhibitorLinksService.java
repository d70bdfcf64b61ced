/*
 * Fetches the links of one exhibitor or sponsor of an event and parses them into SponsorLink
 * objects. execute sends the event id, the caller string and the numeric id with the inherited
 * callback. parseResponse reads the array that getResponseObject wrapped and fills links, which
 * getSponsoreLinksResult returns.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;
import android.text.Html;

import com.brilatec.moneytalks.data.SponsorLink;
import com.brilatec.moneytalks.io.JSONArrayResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventExhibitorsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExhibitorLinksService extends AbstractService {

    String eventId;
    int id;
    ArrayList<SponsorLink> links;
    /**
     * Forwarded unchanged into the request by execute.
     */
    String caller;

    public GetExhibitorLinksService(Context applicationContext, String eventId, int id, String caller) {
        super(applicationContext);
        this.id = id;
        this.caller = caller;

        this.eventId = eventId;
    }


    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {
        GetEventExhibitorsInterface exhibitorLinkscall = ServiceGenerator.createService(GetEventExhibitorsInterface.class, context);
        exhibitorLinkscall.getExhibitorLinks(eventId, caller, id, callback);
    }


    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray linksArray = jsonResponse.getArrayData();
        links = new ArrayList<>();
        int len = linksArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject linkObject = linksArray.getJSONObject(i);
            // These strict getters throw JSONException on any missing key and abort the whole
            // parse, unlike the lenient opt getters used for sponsors. The local id shadows the id
            // field.
            int id = linkObject.getInt("id");
            String name = linkObject.getString("name");
            String url = linkObject.getString("url");
            String iconUnicode = linkObject.getString("iconUnicode");
            // Html.fromHtml decodes HTML entities, so the stored value is the plain character
            // rather than its escaped form.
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
     * Returns null until a reply has been parsed.
     */
    public ArrayList<SponsorLink> getSponsoreLinksResult() {
        return links;
    }
}
