/*
 * Fetches an event's sponsors or partners and turns the JSON array reply into Sponsor objects.
 * execute chooses the endpoint from caller and passes this.callback. getResponseObject wraps the
 * reply as a JSONArrayResponse, which parseResponse walks element by element. getSponsoresResult
 * returns the list built by the last parse, or null before any parse.
 */
package com.brilatec.whitelabeled.retrofitservices;

import android.content.Context;

import com.brilatec.whitelabeled.data.Sponsor;
import com.brilatec.whitelabeled.io.JSONArrayResponse;
import com.brilatec.whitelabeled.io.ServiceGenerator;
import com.brilatec.whitelabeled.retrofitinterfaces.GetEventSponsorsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSponsorsService extends AbstractService {

    private String eventId;
    /**
     * Exactly "partners" selects getPartners, and anything else selects getSponsors. It must not
     * be null, because execute calls equals on it.
     */
    String caller;

    /**
     * Replaced by a new list at the start of each parse. If an element fails mid-array, the partly
     * filled list stays in place.
     */
    protected ArrayList<Sponsor> sponsores;


    public GetEventSponsorsService(Context context, String eventId, String caller) {
        super(context);
        this.eventId = eventId;
        this.caller = caller;
    }

    @Override
    protected void getResponseObject(String response) {
        this.jsonResponse = new JSONArrayResponse(response);
    }

    public void execute() {
        GetEventSponsorsInterface sponsorscall = ServiceGenerator.createService(GetEventSponsorsInterface.class, context);
        if (caller.equals("partners"))
            sponsorscall.getPartners(eventId, this.callback);
        else
            sponsorscall.getSponsors(eventId, this.callback);
    }

    @Override
    protected void parseResponse() throws JSONException, ParseException {
        JSONArray sponsorsArray = jsonResponse.getArrayData();
        sponsores = new ArrayList<>();
        int len = sponsorsArray.length();
        for (int i = 0; i < len; i++) {
            // Each element must be a JSON object, but every field inside it is optional. Missing
            // strings become empty, missing numbers become 0, and a missing isPromoted becomes
            // false.
            JSONObject sponsorObject = sponsorsArray.getJSONObject(i);

            String name = sponsorObject.optString("name");
            String bio = sponsorObject.optString("bio");
            boolean isPromoted = sponsorObject.optBoolean("isPromoted");
            // Kept as a plain numeric id. A sponsor without this key gets 0.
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

            // The constructor takes the id, name, bio, telephone and email. The level, promotion
            // flag, material, headline, logo, website and booth are applied through setters
            // afterwards.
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

    public ArrayList<Sponsor> getSponsoresResult() {
        return this.sponsores;
    }
}
