/*
 * Downloads an event's sponsors or partners as a top-level JSON array and turns each entry into a
 * Sponsor. fetch chooses the endpoint from the type, the shared callback runs parseResponse, and
 * getSponsors returns the list from the last parse.
 */
package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.Sponsor;
import com.brilatec.moneytalks.network.ArrayResponse;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventSponsorsInterface;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventSponsorsRequest extends CacheableRequest {

	String sponsorType;

	protected ArrayList<Sponsor> sponsors;
	private String eventId;

	public EventSponsorsRequest(Context context, String eventId, String type) {
		super(context);
		this.eventId = eventId;
		this.sponsorType = type;
	}

	@Override
	protected final void createParser(String t) {
		// ArrayResponse is used because the reply is a bare array, read with getArray.
		parser = new ArrayResponse(t);
	}

	public final void fetch() {
		GetEventSponsorsInterface sponsorsDownloader = MainApiFactory.createService(GetEventSponsorsInterface.class, context);
		// Only the exact type partners calls getPartners; any other value calls getSponsors.
		if (sponsorType.equals("partners"))
			sponsorsDownloader.getPartners(eventId, callback);
		else
			sponsorsDownloader.getSponsors(eventId, callback);
	}

	@Override
	protected final void parseResponse() throws JSONException {
		JSONArray sponsorsArray = parser.getArray();

		// The list is rebuilt on each parse.
		sponsors = new ArrayList<Sponsor>();

		JSONObject jsonObj;

		String sponsorName; String sponsorDescription; boolean promoted;
		int levelId; String materialLabel; String materialLink; String contactInfoTelephone;
		String contactInfoEmail; int id; String website; String boothNumber;
		String headline; String logoUrl;
		Sponsor sponsor;

		int length = sponsorsArray.length();
		for (int i=0; i<length; i++) {
			jsonObj = sponsorsArray.getJSONObject(i);
			// Every field uses opt methods, so a missing key gives 0, false or an empty string and
			// never stops the parse.
			sponsorName = jsonObj.optString("name");
			sponsorDescription = jsonObj.optString("bio");
			promoted = jsonObj.optBoolean("isPromoted");
			levelId = jsonObj.optInt("eventSponsorLevelId");
			materialLabel = jsonObj.optString("materialLabel");
			materialLink = jsonObj.optString("materialLink");
			contactInfoTelephone = jsonObj.optString("contactInfoTelephone");
			contactInfoEmail = jsonObj.optString("contactInfoEmail");
			id = jsonObj.optInt("id");
			website = jsonObj.optString("contactInfoWebsite");
			boothNumber = jsonObj.optString("boothNumber");
			headline = jsonObj.optString("headline");
			logoUrl = jsonObj.optString("logoUrl");

			// isPromoted becomes featured, headline becomes tagline and contactInfoWebsite becomes
			// website; the level is kept as its id only.
			sponsor = new Sponsor(id, sponsorName, sponsorDescription, contactInfoTelephone, contactInfoEmail);
			sponsor.setLevelId(levelId);
			sponsor.setFeatured(promoted);
			sponsor.setMaterialLink(materialLink);
			sponsor.setMaterialLabel(materialLabel);
			sponsor.setTagline(headline);
			sponsor.setLogoUrl(logoUrl);
			sponsor.setWebsite(website);
			sponsor.setBoothNumber(boothNumber);

			sponsors.add(sponsor);
		}
	}

	public final ArrayList<Sponsor> getSponsors() {
		return sponsors;
	}
}
