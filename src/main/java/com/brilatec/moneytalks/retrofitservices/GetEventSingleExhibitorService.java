/*
 * Fetches one exhibitor by event id and numeric exhibitor id and maps the response's data object
 * straight to an Exhibitor. execute sends both ids with the inherited callback, and
 * getResponseObject wraps the body as a JSONResponse for parseResponse. Every field is read with
 * an opt method, so an absent key gives "" or 0 instead of an exception. getExhibtorsResult
 * returns null until a parse has run.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.Exhibitor;
import com.brilatec.moneytalks.io.JSONResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventExhibitorsInterface;

import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSingleExhibitorService extends AbstractService {
    private String eventId;
    int exhibitorId;
      Exhibitor exhibitor;

    public GetEventSingleExhibitorService(Context applicationContext , String eventId, int exhibitorId) {
        super(applicationContext);
        this.eventId=eventId;
        this.exhibitorId=exhibitorId;
    }

    @Override
    protected void getResponseObject(String response) {
        jsonResponse = new JSONResponse(response);
    }

    public void execute() {

        GetEventExhibitorsInterface exhibitorscall = ServiceGenerator.createService(GetEventExhibitorsInterface.class, context);
        exhibitorscall.getExhibitor(eventId,exhibitorId,callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {

        // The data object itself is the exhibitor, with no wrapping key, and it is mapped field by
        // field here rather than through JSONParser.
        JSONObject exibitorObject = jsonResponse.getData();

         String  name = exibitorObject.optString("name");
         String  bio = exibitorObject.optString("bio");
         // A missing or non-numeric "id" or "industryId" becomes 0.
         int id = exibitorObject.optInt("id");
         int industryId = exibitorObject.optInt("industryId");
        String industryName = exibitorObject.optString("industryName");

         String  materialLabel = exibitorObject.optString("materialLabel");
         String  materialLink = exibitorObject.optString("materialLink");
         String  contactInfoTelephone = exibitorObject.optString("contactInfoTelephone");
         String  contactInfoEmail = exibitorObject.optString("contactInfoEmail");
         String  contactInfoWebsite = exibitorObject.optString("contactInfoWebsite");
         String  boothNumber = exibitorObject.optString("boothNumber");
         String  headline = exibitorObject.optString("headline");
        String logoUrl = exibitorObject.optString("logoUrl");

         // The constructor takes id, name, bio, telephone and email; the remaining fields are set
         // one by one through setters.
         exhibitor = new Exhibitor(id,name,bio,contactInfoTelephone,contactInfoEmail);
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
        return  exhibitor;
    }
}
