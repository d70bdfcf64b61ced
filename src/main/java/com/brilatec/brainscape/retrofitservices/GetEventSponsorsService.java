/*
 * Fetches the sponsors of an event, or its partners when caller is "partners", and parses the
 * top-level JSON array of the reply into Sponsor objects. getResponseObject wraps the raw reply in
 * a JSONArrayResponse, and parseResponse reads its array data into the sponsores list.
 * getSponsoresResult returns that list, which is null before any parse.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;

import com.brilatec.brainscape.data.Sponsor;
import com.brilatec.brainscape.io.JSONArrayResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventSponsorsInterface;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventSponsorsService extends AbstractService {
	private String eventId;

	protected ArrayList<Sponsor> sponsores;
	/**
	 * Compared with "partners" in execute, so it must not be null.
	 */
	String caller;

	public GetEventSponsorsService(Context applicationContext, String eventId,
								   String caller) {
		super(applicationContext);
		this.eventId = eventId;
		this.caller=caller;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONArrayResponse(response);
	}

	public void execute() {
		GetEventSponsorsInterface sponsorscall = ServiceGenerator
				.createService(GetEventSponsorsInterface.class, context);

		// Any caller other than exactly "partners", including a different letter case, goes to the
		// sponsors endpoint.
		if(caller.equals("partners")){
			sponsorscall.getPartners(eventId,
					callback);

		}else{
			sponsorscall.getSponsors(eventId,
					callback);
		}

	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		JSONArray sponsorsArray = jsonResponse.getArrayData();

		// The list is rebuilt on each parse, so a second parse replaces earlier results rather
		// than extending them.
		sponsores = new ArrayList<Sponsor>();
		int len = sponsorsArray.length();
		for (int i = 0; i < len; i++) {
			JSONObject sponsorObject = sponsorsArray.getJSONObject(i);

			// Sponsor details
			String name = sponsorObject.optString("name");
			String bio = sponsorObject.optString("bio");
			boolean isPromoted = sponsorObject.optBoolean("isPromoted");
			int eventSponsorLevelId = sponsorObject
					.optInt("eventSponsorLevelId");
			String materialLabel = sponsorObject.optString("materialLabel");
			String materialLink = sponsorObject.optString("materialLink");
			String contactInfoTelephone = sponsorObject
					.optString("contactInfoTelephone");
			String contactInfoEmail = sponsorObject
					.optString("contactInfoEmail");
			int id = sponsorObject.optInt("id");
			String contactInfoWebsite=sponsorObject.optString("contactInfoWebsite");
			String boothNumber=sponsorObject.optString("boothNumber");
			String headline=sponsorObject.optString("headline");
			String logoUrl=sponsorObject.optString("logoUrl");
			
			// Only id, name, bio, telephone and email go through the constructor; the rest are set
			// afterwards.
			Sponsor sponsor = new Sponsor(id, name, bio,
					contactInfoTelephone, contactInfoEmail);
			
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
