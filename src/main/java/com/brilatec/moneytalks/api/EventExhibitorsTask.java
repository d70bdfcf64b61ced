/*
 * Fetches one page of an event's exhibitors, optionally filtered by a search text, and maps each
 * one to an EventDetails. Both constructors set approvedOnly to true and store the page number and
 * size. requestExhibitors picks the API overload with or without the query. The response is
 * wrapped as an ArrayResponse, and parseResponse builds a new exhibitors list from it on each
 * parse; the list is null before the first parse.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.EventDetails;
import com.brilatec.moneytalks.network.ArrayResponse;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventExhibitorsInterface;
import com.brilatec.moneytalks.support.StringUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final public class EventExhibitorsTask extends CacheableRequest {
    protected ArrayList<EventDetails> exhibitors;
    private String eventId;
    /**
     * page and pageSize go to the server unchanged, and this class never changes them after
     * construction.
     */
    int page, pageSize;
    String query;
    boolean approvedOnly;
    public EventExhibitorsTask(Context context, String eventId, int page, int pageSize) {
        super(context);
        this.eventId = eventId;
        this.approvedOnly = true;
        this.page = page;
        this.pageSize = pageSize;
    }
    public EventExhibitorsTask(Context context, String eventId, int page, int pageSize, String query) {
        super(context);
        this.eventId = eventId;
        this.approvedOnly = true;
        this.page = page;
        this.pageSize = pageSize;
        this.query = query;
    }

    @Override
    protected void createParser(String response) {
        parser = new ArrayResponse(response);
    }

    /**
     * The query is sent only when StringUtil.isValidText accepts it. Otherwise, as with the
     * four-argument constructor that leaves query null, the overload without a query parameter is
     * used.
     */
    public void requestExhibitors() {
        GetEventExhibitorsInterface exhibitorsApi = MainApiFactory.createService(GetEventExhibitorsInterface.class, context);
        if (StringUtil.isValidText(query))
            exhibitorsApi.getExhibitors(eventId, page, pageSize, approvedOnly, query, callback);
        else
            exhibitorsApi.getExhibitors(eventId, page, pageSize, approvedOnly, callback);
    }

    @Override
    protected void parseResponse() throws JSONException {
        JSONArray jsonArray = parser.getArray();
        exhibitors = new ArrayList<>();
        int size = jsonArray.length();
        for (int i = 0; i < size; ++i) {
            // Every field is read with opt methods, so missing keys never abort the parse: strings
            // become empty, and id and industryId become 0. For example, {"name":"Acme"} yields an
            // exhibitor with id 0, name Acme and empty other texts.
            JSONObject obj = jsonArray.getJSONObject(i);
            String name = obj.optString("name");
            int id = obj.optInt("id");
            String bio = obj.optString("bio");
            int industryId = obj.optInt("industryId");
            String industryName = obj.optString("industryName");
            String materialLabel = obj.optString("materialLabel");
            String materialLink = obj.optString("materialLink");
            String contactInfoTelephone = obj.optString("contactInfoTelephone");
            String contactInfoEmail = obj.optString("contactInfoEmail");
            String contactInfoWebsite = obj.optString("contactInfoWebsite");
            String boothNumber = obj.optString("boothNumber");
            String headline = obj.optString("headline");
            String logoUrl = obj.optString("logoUrl");

            // JSON fields go into EventDetails setters with other names: industryId to rank,
            // materialLink to thumbUrl, materialLabel to photoUrl, headline to location, logoUrl
            // to host, contactInfoWebsite to category, boothNumber to venue, industryName to
            // notes. Headline, booth and logo also have their own fields.
            EventDetails details = new EventDetails(id, name, bio, contactInfoTelephone, contactInfoEmail);
            details.setRank(industryId);
            details.setThumbUrl(materialLink);
            details.setPhotoUrl(materialLabel);
            details.setLocation(headline);
            details.setHost(logoUrl);
            details.setCategory(contactInfoWebsite);
            details.setVenue(boothNumber);
            details.setNotes(industryName);
            details.setHeadline(headline);
            details.setBooth(boothNumber);
            details.setLogoUrl(logoUrl);
            exhibitors.add(details);
        }
    }

    /**
     * Returns the list built by the last parse, the same instance the task holds, so a caller's
     * changes to it show in later reads.
     */
    public ArrayList<EventDetails> getExhibitors() {
        return exhibitors;
    }
}
