/*
 * Fetches the sponsors or partners of one event and turns the JSON array reply into Sponsor
 * objects. execute picks the endpoint from the caller string and hands the inherited callback to
 * the request. getResponseObject wraps the raw reply text as an array response. parseResponse
 * reads that wrapper to fill sponsores, which getSponsoresResult returns, so getResponseObject has
 * to run on a reply before parseResponse.
 */
package com.brilatec.moneytalks.retrofitservices;

import android.content.Context;

import com.brilatec.moneytalks.data.Sponsor;
import com.brilatec.moneytalks.io.JSONArrayResponse;
import com.brilatec.moneytalks.io.ServiceGenerator;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventSponsorsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSponsorsService extends AbstractService {

    private String eventId;
    /**
     * Holds the parsed result: null until parseResponse runs, then replaced by a fresh list on
     * every parse.
     */
    protected ArrayList<Sponsor> sponsores;
    String caller;
    /**
     * caller must not be null, because execute calls equals on it.
     */
    public GetEventSponsorsService(Context applicationContext, String eventId, String caller) {
        super(applicationContext);
        this.eventId=eventId;
        this.caller=caller;
    }


    @Override
    protected void getResponseObject(String response) {
        jsonResponse= new JSONArrayResponse(response);

    }

    public void execute() {
        GetEventSponsorsInterface sponsorscall = ServiceGenerator.createService(GetEventSponsorsInterface.class, context);
        // Only the exact string "partners" selects the partners endpoint; any other value,
        // including one in a different letter case, requests sponsors.
        if (caller.equals("partners")) {
            sponsorscall.getPartners(eventId, callback);
        } else {
            sponsorscall.getSponsors(eventId, callback);
        }

    }



    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray sponsorsArray = jsonResponse.getArrayData();
        sponsores = new ArrayList<>();
        int len = sponsorsArray.length();
        for (int i = 0; i < len; i++) {
            JSONObject sponsorObject = sponsorsArray.getJSONObject(i);
            // The opt getters fall back to an empty string, 0 or false for missing keys, so a
            // sparse entry still yields a Sponsor; only an array element that is not an object
            // makes getJSONObject throw and abort the parse.
            String name = sponsorObject.optString("name");
            String bio = sponsorObject.optString("bio");

            boolean isPromoted = sponsorObject.optBoolean("isPromoted");
            int eventSponsorLevelId = sponsorObject.optInt("eventSponsorLevelId");
            String materialLabel = sponsorObject.optString("materialLabel");
            String materialLink = sponsorObject.optString("materialLink");
            String contactInfoTelephone = sponsorObject.optString("contactInfoTelephone");
            String contactInfoEmail = sponsorObject.optString("contactInfoEmail");
            int id = sponsorObject.optInt("id");
            String contactInfoWebsite = sponsorObject.optString("contactInfoWebsite");
            String boothNumber = sponsorObject.optString("boothNumber");
            String headline = sponsorObject.optString("headline");
            String logoUrl = sponsorObject.optString("logoUrl");


            Sponsor sponsor = new Sponsor(id, name, bio, contactInfoTelephone, contactInfoEmail);
            sponsor.setEventSponsorLevelId(eventSponsorLevelId);
            sponsor.setPromoted(isPromoted);
            sponsor.setMaterialLink(materialLink);
            sponsor.setMaterialLabel(materialLabel);
            sponsor.setHeadline(headline);
            sponsor.setLogoUrl(logoUrl);
            sponsor.setContactInfoWebsite(contactInfoWebsite);
            sponsor.setBoothNumber(boothNumber);
            sponsores.add(sponsor);


        }
    }

    /**
     * Returns the list from the latest parseResponse, or null if no reply has been parsed yet.
     */
    public ArrayList<Sponsor> getSponsoresResult() {
        return sponsores;
    }
}
