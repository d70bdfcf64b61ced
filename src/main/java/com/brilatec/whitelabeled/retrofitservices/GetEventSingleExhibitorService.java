/*
 * Fetches one exhibitor of an event by numeric id and copies the reply's data object into an
 * Exhibitor. execute calls GetEventExhibitorsInterface.getExhibitor with this.callback.
 * getResponseObject wraps the reply as a JSONResponse, and parseResponse reads the fields from it.
 * getExhibtorsResult returns null until parseResponse has run.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.Exhibitor;
import com.brilatec.whitelabeled.io.JSONResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventExhibitorsInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSingleExhibitorService extends AbstractService {

    private String eventId;
    int exhibitorId;

    Exhibitor exhibitor;

    public GetEventSingleExhibitorService(Context context, String eventId, int exhibitorId) {
        super(context);
        this.eventId = eventId;
        this.exhibitorId = exhibitorId;
    }

    @Override
    protected void getResponseObject(String response) {
        this.jsonResponse = new JSONResponse(response);
    }

    public void execute() {
        GetEventExhibitorsInterface exhibitorscall = ServiceGenerator.createService(GetEventExhibitorsInterface.class, context);
        exhibitorscall.getExhibitor(eventId, exhibitorId, this.callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        // The exhibitor's fields sit directly in the data object, not under a named key as in the
        // list services.
        JSONObject exibitorObject = jsonResponse.getData();

        // Every field uses an opt accessor, so a missing key never throws. Missing strings become
        // empty, and a missing id or industryId becomes 0, and the Exhibitor is still built.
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

        // Fields are mapped here inline rather than through JSONParser.parseExhibitor, which the
        // list service uses. A field added to one mapping is not picked up by the other. The
        // constructor takes the core contact data, and the rest is applied through setters.
        exhibitor = new Exhibitor(id, name, bio, contactInfoTelephone, contactInfoEmail);
        exhibitor.setIndustryId(industryId);
        exhibitor.setMaterialLink(materialLink);
        exhibitor.setMaterialLabel(materialLabel);
        exhibitor.setHeadline(headline);
        exhibitor.setLogoUrl(logoUrl);
        exhibitor.setContactInfoWebsite(contactInfoWebsite);
        exhibitor.setBoothNumber(boothNumber);
        exhibitor.setIndustryName(industryName);
    }

    public Exhibitor getExhibtorsResult() {
        return this.exhibitor;
    }
}
