/*
 * Fetches the sponsors of one event and turns the server's JSON array into Sponsor objects. The
 * caller builds the service with an event id and calls execute, which sends the request through a
 * generated interface and passes along the inherited callback. getResponseObject wraps the raw
 * response text as an array response. parseResponse then reads that wrapper, so it depends on
 * getResponseObject having run first. The parsed list is read through getSponsoresResult.
 */
package com.drarevex.brilatec.android.retrofitservices;

import android.content.Context;

import com.drarevex.brilatec.android.data.Sponsor;
import com.drarevex.brilatec.android.io.JSONArrayResponse;
import com.drarevex.brilatec.android.io.ServiceGenerator;
import com.drarevex.brilatec.android.retrofitinterfaces.GetEventSponsorsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *This is used to get a list of sponsors for a certain event
 * Input : event ID
 * output:List of sponsores
 */
public class GetEventSponsorsService extends AbstractService{

	private String eventId;
	
	/**
	 * Stays null until parseResponse runs, and each parse replaces it with a new list.
	 */
	protected ArrayList<Sponsor> sponsores;
	
	public GetEventSponsorsService(Context applicationContext, String eventId) {
		super(applicationContext);
		this.eventId = eventId;
	}
	
	/* Because we expect it to return a JSON Array */
	@Override
	protected void getResponseObject(String response) {
		// parseResponse calls getArrayData on this wrapper, so the response must be wrapped as an
		// array type here and not as an object response.
		jsonResponse = new JSONArrayResponse(response);
	}

	public void execute() {
		GetEventSponsorsInterface sponsorscall = ServiceGenerator.createService(GetEventSponsorsInterface.class, context);
		sponsorscall.getSponsors(eventId, callback);
	}	
	
	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONArray sponsorsArray = jsonResponse.getArrayData();
		sponsores = new ArrayList<Sponsor>();

		int len = sponsorsArray.length();
		for (int i = 0; i < len; i++) {
			// Every element must be a JSON object, or getJSONObject throws and the whole parse
			// stops with the items added so far.
			JSONObject sponsorObject = sponsorsArray.getJSONObject(i);
			
			// Every field is read with an opt method, so a missing key does not fail. Strings
			// become "", ints become 0 and booleans become false; for example, a sponsor with no
			// "id" key gets id 0.
			String name = sponsorObject.optString("name");
			String bio= sponsorObject.optString("bio");
			
			boolean isPromoted = sponsorObject.optBoolean("isPromoted");
			int eventSponsorLevelId=sponsorObject.optInt("eventSponsorLevelId");
			String materialLabel= sponsorObject.optString("materialLabel");
			String materialLink= sponsorObject.optString("materialLink");
			String contactInfoTelephone= sponsorObject.optString("contactInfoTelephone");
			String contactInfoEmail= sponsorObject.optString("contactInfoEmail");
			String contactInfoWebsite= sponsorObject.optString("contactInfoWebsite");
			int id=sponsorObject.optInt("id");
			String boothNumber= sponsorObject.optString("boothNumber");
			String headline= sponsorObject.optString("headline");
			String logoUrl= sponsorObject.optString("logoUrl");
			
			// Only id, name, bio, phone and email go through the constructor; the remaining fields
			// are applied with setters before the sponsor is added.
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
		return sponsores;
	}

	
}
