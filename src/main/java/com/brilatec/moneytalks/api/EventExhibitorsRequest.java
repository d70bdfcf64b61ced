package com.brilatec.moneytalks.api;

import android.content.Context;

import com.brilatec.moneytalks.model.EventDetails;
import com.brilatec.moneytalks.network.ObjectResponse;
import com.brilatec.moneytalks.network.MainApiFactory;
import com.brilatec.moneytalks.retrofitinterfaces.GetEventExhibitorsInterface;

import org.json.JSONObject;

/**
 * Loads one exhibitor and maps it onto an EventDetails.
 */
public final class EventExhibitorsRequest extends CacheableRequest {

	EventDetails exhibitor;

	private String eventId;
	int exhibitorId;

	public EventExhibitorsRequest(Context context, String eventId, int exhibitorId) {
		super(context);
		this.eventId = eventId;
		this.exhibitorId = exhibitorId;
	}

	@Override
	protected final void createParser(String t) {
		parser = new ObjectResponse(t);
	}

	public final void fetch() {
		GetEventExhibitorsInterface downloader = MainApiFactory.createService(GetEventExhibitorsInterface.class, context);
		downloader.getExhibitor(eventId, exhibitorId, callback);
	}

	/**
	 * Only opt getters are used, so missing keys give "" or 0 and never throw.
	 */
	@Override
	protected final void parseResponse() {
		JSONObject responseObject = parser.getObject();

		String name = responseObject.optString("name");
		String bio = responseObject.optString("bio");
		int id = responseObject.optInt("id");
		int exhibitorIndustryId = responseObject.optInt("industryId");
		String industryName = responseObject.optString("industryName");
		String materialLabel = responseObject.optString("materialLabel");
		String materialLink = responseObject.optString("materialLink");
		String contactInfoTelephone = responseObject.optString("contactInfoTelephone");
		String contactInfoEmail = responseObject.optString("contactInfoEmail");
		String contactInfoWebsite = responseObject.optString("contactInfoWebsite");
		String boothNumber = responseObject.optString("boothNumber");
		String headline = responseObject.optString("headline");
		String logoUrl = responseObject.optString("logoUrl");


		// EventDetails setters hold the exhibitor fields, and readers must use this mapping.
		// industryId goes to rank, materialLink to thumb URL, materialLabel to photo URL and
		// headline to location. logoUrl goes to host, website to category, boothNumber to venue
		// and industryName to notes. Headline, booth and logo also have their own fields.
		exhibitor = new EventDetails(id, name, bio, contactInfoTelephone, contactInfoEmail);
		exhibitor.setRank(exhibitorIndustryId);
		exhibitor.setThumbUrl(materialLink);
		exhibitor.setPhotoUrl(materialLabel);
		exhibitor.setLocation(headline);
		exhibitor.setHost(logoUrl);
		exhibitor.setCategory(contactInfoWebsite);
		exhibitor.setVenue(boothNumber);
		exhibitor.setNotes(industryName);
		exhibitor.setHeadline(headline);
		exhibitor.setBooth(boothNumber);
		exhibitor.setLogoUrl(logoUrl);
	}

	public final EventDetails getExhibitor() {
		return exhibitor;
	}
}
