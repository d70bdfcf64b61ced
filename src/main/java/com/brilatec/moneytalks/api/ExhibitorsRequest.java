/*
 * Loads an event's exhibitor links and maps each JSON array entry to a Location2 holding id, name,
 * url, icon and color. loadExhibitors passes eventId, eventSlug and pageSize with the inherited
 * callback. createParser expects a top-level JSON array, and parseResponse rebuilds exhibitors
 * from it, so getExhibitors returns null until a response has been parsed.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;
import android.text.Html;

import com.brilatec.moneytalks.model.Location2;
import com.brilatec.moneytalks.network.ArrayResponse;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventExhibitorsInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ExhibitorsRequest extends CacheableRequest {
    String eventId;
    int pageSize;
    String eventSlug;
    ArrayList<Location2> exhibitors;

    public ExhibitorsRequest(Context context, String eventId, int pageSize, String eventSlug) {
        super(context);
        this.pageSize = pageSize;
        this.eventSlug = eventSlug;
        this.eventId = eventId;
    }

    @Override
    protected final void createParser(String responseBody) {
        parser = new ArrayResponse(responseBody);
    }

    public final void loadExhibitors() {
        MainApiFactory.createService(GetEventExhibitorsInterface.class, context)
                .getExhibitorLinks(eventId, eventSlug, pageSize, callback);
    }

    @Override
    protected final void parseResponse() throws JSONException {
        JSONArray data = parser.getArray();
        // A fresh list on every parse means results never pile up across calls.
        exhibitors = new ArrayList<>();
        int count = data.length();
        for (int i = 0; i < count; i++) {
            JSONObject object = data.getJSONObject(i);
            // id, name, url, iconUnicode and iconColor are all required; one missing key throws
            // JSONException and ends the whole parse.
            int id = object.getInt("id");
            String title = object.getString("name");
            String url = object.getString("url");
            String unicode = object.getString("iconUnicode");
            // iconUnicode arrives HTML-encoded, and Html.fromHtml decodes its entities into
            // characters, for example "&amp;" becomes "&".
            String icon = Html.fromHtml(unicode).toString();
            String color = object.getString("iconColor");
            Location2 exhibitorLink = new Location2(id);
            exhibitorLink.setName(title);
            exhibitorLink.setColor(color);
            exhibitorLink.setIcon(icon);
            exhibitorLink.setUrl(url);
            exhibitors.add(exhibitorLink);
        }
    }

    public final ArrayList<Location2> getExhibitors() {
        return exhibitors;
    }
}
