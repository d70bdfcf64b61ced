/*
 * Fetches the link list for one exhibitor of an event and turns it into SponsorLink objects.
 * execute sends the request with the inherited callback. getResponseObject wraps the raw body as a
 * JSON array response, and parseResponse reads that wrapper, so it depends on getResponseObject
 * having run first. Results are read afterwards through getSponsoreLinksResult.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;
import android.text.Html;

import com.drarevex.brilatec.android.data.SponsorLink;
import com.drarevex.brilatec.android.io.JSONArrayResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventExhibitorsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetExhibitorLinksService extends AbstractService {
    ArrayList<SponsorLink> links;
    int id;
    String caller;
    String eventId;
    /**
     * Only stores the request parameters; nothing is sent until execute is called.
     */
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
        // Each element must carry id, name, url, iconUnicode and iconColor. A missing key throws
        // JSONException and stops the loop, leaving links holding only the elements read so far.
        JSONArray linksArray = jsonResponse.getArrayData();
        links = new ArrayList<>();
        int len = linksArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject linkObject = linksArray.getJSONObject(i);
            int id = linkObject.getInt("id");
            String name = linkObject.getString("name");
            String url = linkObject.getString("url");
            String iconUnicode = linkObject.getString("iconUnicode");
            // Html.fromHtml turns HTML entity text into the characters it encodes, so the icon
            // glyph is stored ready to display.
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
     * Returns null until a parse has run.
     */
    public ArrayList<SponsorLink> getSponsoreLinksResult() {
        return links;
    }
}
