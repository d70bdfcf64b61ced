/*
 * Fetches one event by id and turns the "event" object of the reply into an EventDetails. execute
 * picks the endpoint path from the featured flag and passes the inherited callback to the request.
 * getResponseObject wraps the raw reply in a JSONResponse, and parseResponse reads that object, so
 * it relies on getResponseObject having run first. parseResponse first fills an EventBasic with
 * name, dates, media and location, then wraps it in EventDetails and adds the links, the user's
 * ticket and RSVP, and the status flags. getEvent returns the result, which stays null until a
 * parse finishes.
 */
package com.brilatec.brainscape.retrofitservices;

import android.content.Context;
import android.util.Log;

import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.EventDetails;
import com.brilatec.brainscape.data.LatLonPoint;
import com.brilatec.brainscape.model.RsvpStatus;
import com.brilatec.brainscape.io.JSONResponse;
import com.brilatec.brainscape.io.ServiceGenerator;
import com.brilatec.brainscape.retrofitinterfaces.GetEventDetailsInterface;
import com.brilatec.brainscape.util.ServerDateFormat;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetEventDetailsService extends AbstractService {

	private EventDetails event;
	private String eventId;
	/**
	 * Selects the "featured" path instead of "get"; only execute reads it, so setFeatured matters
	 * only when called before execute.
	 */
	private boolean featured=false;
	String path;

	public void setFeatured(boolean featured) {
		this.featured = featured;
	}
	public GetEventDetailsService(Context applicationContext, String eventId) {
		super(applicationContext);
		this.eventId = eventId;
	}

	@Override
	protected void getResponseObject(String response) {
		jsonResponse = new JSONResponse(response);
	}

	public void execute() {
		GetEventDetailsInterface getActivities = ServiceGenerator.createService(
				GetEventDetailsInterface.class, context);

		if (featured) {
			path="featured";
		} else {
			path="get";

		}
		getActivities.getEventDetails(path,eventId, callback );
	}

	@Override
	protected void parseResponse() throws JSONException, ParseException {
		EventBasic eventBasic;

		JSONObject responseData = jsonResponse.getData();
		JSONObject eventObject = responseData.getJSONObject("event");

		// Every getString, getInt and getBoolean below throws JSONException when its key is
		// missing, and all of them run before event is assigned, so a failed parse leaves event
		// unchanged.
		String id = eventObject.getString("id");
		String name = eventObject.getString("name");
		String start = eventObject.getString("startDate");
		String end = eventObject.getString("endDate");
		String imageUrl = eventObject.optString("image");
		imageUrl = imageUrl.replace("\\/", "/");



		String coverImageThumb=eventObject.getString("coverImageThumb");
		coverImageThumb = coverImageThumb.replace("\\/", "/");

		String coverimageUrl = eventObject.getString("coverImage");
		coverimageUrl = coverimageUrl.replace("\\/", "/");

		ServerDateFormat formatter = new ServerDateFormat();
		// An unreadable date string ends the parse with ParseException.
		Date startDate = formatter.parse(start);
		Date endDate = formatter.parse(end);
		String videoUrl=eventObject.optString("video");
		Log.i("videoUrl",videoUrl+"call");
		eventBasic = new EventBasic(id, name, startDate, endDate);
		eventBasic.setImageUrl(imageUrl);
		eventBasic.setCoverimageUrl(coverimageUrl);
		eventBasic.setCoverImageThumbUrl(coverImageThumb);
		eventBasic.setVideoUrl(videoUrl);

		JSONObject locationObject = eventObject.optJSONObject("location");
		// With no location object the address is "" rather than null.
		String location = locationObject != null ? locationObject.optString("address") : "";

		eventBasic.setLocation(location);
		int rsvpNum=eventObject.optInt("rsvp");
		eventBasic.setRsvpAttending(rsvpNum);

		int exhibitorsNum=eventObject.optInt("exhibitorsCount");
		eventBasic.setExhibitorsCount(exhibitorsNum);

		if (locationObject != null) {
			double lat = locationObject.optDouble("lat");
			double lon = locationObject.optDouble("long");

			// optDouble gives NaN for a missing or non-numeric value, so coordinates are set only
			// when both lat and long are numbers.
			if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
				LatLonPoint geoPoint = new LatLonPoint(lat, lon);
				eventBasic.setLocationCoordinate(geoPoint);
			}
		}

		// Get other event info
		String website = eventObject.optString("website");
		String facebook = eventObject.optString("facebook");
		String twitter = eventObject.optString("twitter");
		String hashtag = eventObject.optString("hashtag");
		String info = eventObject.optString("info");

		// user ticket
		JSONObject userObject = eventObject.optJSONObject("user");
		// Without a user object the RSVP code passed to RsvpStatus.fromCode is 0, and no tickets
		// are read.
		int userRsvp = userObject != null ? userObject.optInt("rsvp") : 0;

		JSONArray userTicketes = userObject != null ? userObject.optJSONArray("tickets") : null;
		int ticketStatus = 0;
		String orderId="";
		String ticketId="";
		boolean isFree = false,isPaid=false;
		// Only the first ticket is read. Its status is required, while the ticket and order ids
		// fall back to "", isFree to true and isPaid to false.
		if (userTicketes != null && userTicketes.length() > 0) {
			ticketStatus = userTicketes.getJSONObject(0).getInt("status");
			ticketId = userTicketes.getJSONObject(0).optString("ticket");
			orderId = userTicketes.getJSONObject(0).optString("order");
			isFree=userTicketes.getJSONObject(0).optBoolean("isFree",true);
			isPaid=userTicketes.getJSONObject(0).optBoolean("isPaid",false);
		}

		// status
		boolean alive = eventObject.getBoolean("isAlive");
		boolean isTicketed = eventObject.getBoolean("isTicketed");
		boolean isEnded = eventObject.getBoolean("isEnded");
		boolean hasAgenda = eventObject.getBoolean("hasAgenda");
		boolean hasSpeakers = eventObject.getBoolean("hasSpeakers");

		// Unlike the flags above, these two are optional and default to false.
		boolean hasSponsors = eventObject
				.optBoolean("hasSponsors");
		boolean hasExhibitors = eventObject
				.optBoolean("hasExhibitors");

		event = new EventDetails(eventBasic);

		event.setEnded(isEnded);
		event.setWebsite(website);
		event.setFbPage(facebook);
		event.setTwitterAccount(twitter);
		event.setHashtag(hashtag);
		event.setInfo(info);
		event.setTicketStatus(ticketStatus);
		event.setOrderId(orderId);
		event.setHasSponsors(hasSponsors);
		event.setHasExhibitors(hasExhibitors);
		event.setTicketId(ticketId);
		event.setPaid(isPaid);
		event.setFree(isFree);
		event.setRsvp(RsvpStatus.fromCode(userRsvp));
		event.setAlive(alive);
		event.setTicketed(isTicketed);
		event.setHasAgenda(hasAgenda);
		event.setHasSpeakers(hasSpeakers);
	}

	public EventDetails getEvent() {
		return event;
	}

}
