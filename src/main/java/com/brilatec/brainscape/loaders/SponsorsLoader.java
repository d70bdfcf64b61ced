/*
 * Loads either the partners or the sponsors of an event through CachingLoader's callback and maps
 * each array element into a Session2. The type passed in picks the endpoint. wrapPayload reads the
 * body as an array, and parsePayload fills the list that getSponsors returns.
 */
package com.brilatec.brainscape.loaders;

import android.content.Context;

import com.brilatec.brainscape.model.Session2;
import com.brilatec.brainscape.network2.ArrayResponse;
import com.brilatec.brainscape.network2.BrilatecClient;
import com.brilatec.brainscape.retrofitinterfaces.GetEventSponsorsInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SponsorsLoader extends CachingLoader {

	/**
	 * Null until a parse succeeds, and replaced rather than appended to on each parse.
	 */
	protected ArrayList<Session2> sponsors;
	private String eventId;
	String type;

	public SponsorsLoader(Context context, String eventId, String type) {
		super(context);
		this.eventId = eventId;
		this.type = type;
	}

	@Override
	protected final void wrapPayload(String response) {
		payload = new ArrayResponse(response);
	}

	public final void load() {
		GetEventSponsorsInterface sponsorsService = BrilatecClient.createService(GetEventSponsorsInterface.class, context);
		// Only the exact, case-sensitive string "partners" selects partners; any other type gets
		// sponsors, and type must not be null.
		if(type.equals("partners")){
			sponsorsService.getPartners(eventId, callback);
		}else{
			sponsorsService.getSponsors(eventId, callback);	
		}
	}

	@Override
	protected final void parsePayload() throws JSONException {
		JSONArray array = payload.getArray();
		sponsors = new ArrayList<Session2>();
		JSONObject obj;
		for (int i = 0, l = array.length(); i < l; i++) {
			obj = array.getJSONObject(i);
			// Every field uses an opt accessor, so a missing key yields an empty string, 0 or
			// false instead of failing the parse; an element without an id gets id 0.
			String firstName = obj.optString("name");
			String bio = obj.optString("bio");
			boolean isPromoted = obj.optBoolean("isPromoted");
			int eventSponsorLevelId = obj.optInt("eventSponsorLevelId");
			String materialLabel= obj.optString("materialLabel");
			String materialLink= obj.optString("materialLink");
			String contactInfoTelephone = obj.optString("contactInfoTelephone");
			String contactInfoEmail = obj.optString("contactInfoEmail");
			int id = obj.optInt("id");
			String contactInfoWebsite= obj.optString("contactInfoWebsite");
			String boothNumber= obj.optString("boothNumber");
			String headline= obj.optString("headline");
			String logoUrl= obj.optString("logoUrl");
			// The name, bio, telephone and e-mail go into the constructor in that order, and the
			// remaining fields follow through setters.
			Session2 sponsor = new Session2(id, firstName, bio, contactInfoTelephone, contactInfoEmail);
			// Kept as the sponsor screens read them: the level id as seats, promoted as attending,
			// the material link and label as start time and room, the headline as speaker, the
			// logo also as location (the sponsor rows read it there), the website as subtitle and
			// the booth number as notes.
			sponsor.setSeats(eventSponsorLevelId);
			sponsor.setAttending(isPromoted);
			sponsor.setStartTime(materialLink);
			sponsor.setRoom(materialLabel);
			sponsor.setSpeaker(headline);
			sponsor.setLogoUrl(logoUrl);
			sponsor.setLocation(logoUrl);
			sponsor.setSubtitle(contactInfoWebsite);
			sponsor.setNotes(boothNumber);
			sponsors.add(sponsor);
		}
	}

	public final ArrayList<Session2> getSponsors() {
		return sponsors;
	}
}
