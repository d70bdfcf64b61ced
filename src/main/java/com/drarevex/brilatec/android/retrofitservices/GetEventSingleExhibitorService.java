/*
 * Fetches one exhibitor of an event by its numeric id and builds a single Exhibitor from the
 * reply. execute() calls getExhibitor with the event and exhibitor ids. getResponseObject stores
 * the wrapped reply in jsonResponse, and parseResponse reads the exhibitor fields straight from
 * its data object, with no wrapping key. getExhibtorsResult returns null until parseResponse has
 * run.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.Exhibitor;
import com.drarevex.brilatec.android.io.JSONResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventExhibitorsInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSingleExhibitorService extends AbstractService {

    private String eventId;
    int exhibitorId;
    Exhibitor exhibitor;

    public GetEventSingleExhibitorService(Context _context, String _eventId, int _exhibitorId) {
        super(_context);
        this.eventId = _eventId;
        this.exhibitorId = _exhibitorId;
        }

    @Override
    protected void getResponseObject(String responseText) {
        jsonResponse = new JSONResponse(responseText);
    }

    public void execute() {
        GetEventExhibitorsInterface exhibitorscall = ServiceGenerator.createService(GetEventExhibitorsInterface.class, context);

        exhibitorscall.getExhibitor(eventId,exhibitorId,callback);

    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // Every field is read with optString or optInt, so missing keys give "" or 0 instead of
        // throwing. An empty data object still yields an Exhibitor, with id 0 and empty strings.
        JSONObject exibitorObject = jsonResponse.getData();

            String name = exibitorObject.optString("name");
            String bio = exibitorObject.optString("bio");
            int id = exibitorObject.optInt("id");
            int industryId = exibitorObject.optInt("industryId");
            String industryName = exibitorObject.optString("industryName");
            String materialLabel = exibitorObject.optString("materialLabel");
            String materialLink = exibitorObject.optString("materialLink");
            String contactInfoTelephone = exibitorObject.optString("contactInfoTelephone");
            String contactInfoEmail = exibitorObject.optString("contactInfoEmail");
            String contactInfoWebsite = exibitorObject.optString("contactInfoWebsite");
            String boothNumber = exibitorObject.optString("boothNumber");
            String headline = exibitorObject.optString("headline");
            String logoUrl = exibitorObject.optString("logoUrl");

        // Only id, name, bio, phone and email go through the constructor. The remaining fields are
        // set afterwards, so a field missing from the reply ends up as an empty string rather than
        // left unset.
        exhibitor = new Exhibitor(id, name,bio,contactInfoTelephone,contactInfoEmail);
        exhibitor.setIndustryId( industryId);
        exhibitor.setMaterialLink(materialLink);
        exhibitor.setMaterialLabel(materialLabel);
        exhibitor.setHeadline(headline);
        exhibitor.setLogoUrl(logoUrl);
        exhibitor.setContactInfoWebsite(contactInfoWebsite);
        exhibitor.setBoothNumber(boothNumber);
        exhibitor.setIndustryName(industryName);

    }
    public Exhibitor getExhibtorsResult(){
        return exhibitor;
    }
}
