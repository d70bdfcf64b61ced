/*
 * Converts org.json objects from server responses into the app's data objects: events in full and
 * reduced forms, users, tickets, exhibitors, agenda sessions and message threads. Each static
 * method reads one JSONObject; required fields use get* and throw JSONException when absent, while
 * optional ones use opt* and fall back to "", 0, false or NaN. Ticket and thread parsing nest
 * other objects: parseUserTicket calls parseEventSmallObject, and parseMessageThread builds its
 * User and Message lists inline. Event and cover image URLs have escaped "\/" sequences turned
 * into plain slashes before being stored.
 */
package com.drarevex.brilatec.android.util;

import android.util.Log;

import com.drarevex.brilatec.android.data.EventBasic;
import com.drarevex.brilatec.android.data.Exhibitor;
import com.drarevex.brilatec.android.data.LatLonPoint;
import com.drarevex.brilatec.android.data.Message;
import com.drarevex.brilatec.android.data.MessageThread;
import com.drarevex.brilatec.android.data.NewsFeedType;
import com.drarevex.brilatec.android.data.SessionDetails;
import com.drarevex.brilatec.android.data.Ticket;
import com.drarevex.brilatec.android.data.User;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {

	/**
	 * Reduced event parse: id and name plus three image URLs with escaped slashes restored. Only
	 * image is optional and becomes "" when absent; a missing id, name, coverImageThumb or
	 * coverImage throws JSONException.
	 */
	public static EventBasic parseEventOld(JSONObject eventObject) throws JSONException {

		String eventId = eventObject.getString("id");
		String eventName = eventObject.getString("name");
		String coverImageThumb = eventObject.getString("coverImageThumb");
		// The Java literal "\\/" is a backslash followed by a slash, so an input of a\/b becomes
		// a/b.
		coverImageThumb = coverImageThumb.replace("\\/","/");
		String coverimageUrl = eventObject.getString("coverImage");
		coverimageUrl = coverimageUrl.replace("\\/","/");
		String eventImage = eventObject.optString("image");
		eventImage = eventImage.replace("\\/", "/");
		EventBasic event = new EventBasic(eventId, eventName);
		event.setImageUrl(eventImage);
		event.setCoverimageUrl(coverimageUrl);
		event.setCoverImageThumbUrl(coverImageThumb);
		return event;
	}

	/**
	 * Full event parse for feed items, always tagged RECOMMENDED_EVENT. The id, name, both dates,
	 * image, both cover fields and location are required; video is optional and falls back to "".
	 */
	public static EventBasic parseEvent(JSONObject feedsObject) throws JSONException {

		String id = feedsObject.getString("id");
		String name = feedsObject.getString("name");
		String start = feedsObject.getString("startDate");
		String end = feedsObject.getString("endDate");
		String videoUrl = feedsObject.optString("video");
		
		String image = feedsObject.getString("image");
		image = image.replace("\\/", "/");

		String coverImageThumb = feedsObject.getString("coverImageThumb");
		coverImageThumb = coverImageThumb.replace("\\/","/");
		
		String coverimageUrl = feedsObject.getString("coverImage");
		coverimageUrl = coverimageUrl.replace("\\/","/");

		ServerDateFormat formatter = new ServerDateFormat();
		Date startDate = null;
		Date endDate = null;
		// A date that fails to parse does not abort the event: the exception is printed and the
		// date stays null. End is parsed first, so if only start fails the event keeps its end
		// date, and if end fails start is never tried and both stay null.
		try {
			endDate = formatter.parse(end);
			startDate = formatter.parse(start);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		JSONObject locationObject = feedsObject.getJSONObject("location");
		String location = locationObject.optString("address");
		LatLonPoint geoPoint = null;
		if (locationObject != null) {
			// optDouble gives NaN for a missing or non-numeric value, so the coordinate is set
			// only when both lat and long are usable and otherwise stays null; a missing address
			// becomes "".
			double lat = locationObject.optDouble("lat");
			double lon = locationObject.optDouble("long");
			if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
				geoPoint = new LatLonPoint(lat, lon);
			}
		}
		EventBasic eventBasic = new EventBasic(id, name, startDate, endDate, NewsFeedType.RECOMMENDED_EVENT);
		eventBasic.setCoverimageUrl(coverimageUrl);
		eventBasic.setImageUrl(image);
		eventBasic.setCoverImageThumbUrl(coverImageThumb);
		eventBasic.setLocation(location);
		eventBasic.setLocationCoordinate(geoPoint);
		eventBasic.setVideoUrl(videoUrl);
		return eventBasic;
	}
	
	/**
	 * displayName, id, avatar and username are required; email and avatarLarge fall back to "".
	 * The avatar URL is kept as sent, without the slash unescaping applied to the cover image.
	 */
	public static User parseUser(JSONObject userObject)throws JSONException{
		String displayName = userObject.getString("displayName");
		String email = userObject.optString("email");
		String userId = userObject.getString("id");
		String userImage = userObject.getString("avatar");
		String userLargeImage = userObject.optString("avatarLarge");
		
		String userCoverImage = "";
		// coverImage is optional: any failure reading it leaves "".
		try{
			userCoverImage = userObject.getString("coverImage");
			userCoverImage = userCoverImage.replace("\\/","/");
		}catch(Exception e)
		{
		}
		 
		String userName = userObject.getString("username");
		
		User user = new User(userId, displayName, userName, userImage);
		user.setLargeImageUrl(userLargeImage);
		user.setCoverImageUrl(userCoverImage);
		user.setEmail(email);
		// When isFollowing is missing or not a boolean, setFollowing is skipped and the User keeps
		// its constructor's value; only an info log is written.
		try{
			boolean isFollowing = userObject.getBoolean("isFollowing");
			user.setFollowing(isFollowing);
		}catch(Exception e){
			Log.i("isFollowing", "null");
		}
		
		return user;
	}

	/**
	 * Every ticket field is required, and unlike parseEvent an unparsable start or end date
	 * propagates as ParseException instead of becoming null.
	 */
	public static Ticket parseUserTicket(JSONObject ticketObject) throws JSONException, ParseException {

		String id = ticketObject.getString("id");
		String name = ticketObject.getString("name");
		String description = ticketObject.getString("description");
		String price = ticketObject.getString("priceFormatted");
		String shortCode = ticketObject.getString("shortCode");
		
		String QRUrl = ticketObject.getString("QrImgUrl");
		
		boolean isPaid = ticketObject.getBoolean("isPaid");
		boolean isApproved = ticketObject.getBoolean("isApproved");
		String start = ticketObject.getString("startDate");
		String end = ticketObject.getString("endDate");
		ServerDateFormat formatter = new ServerDateFormat();
		Date startDate = formatter.parse(start);
		Date endDate = formatter.parse(end);

		JSONObject eventObject = ticketObject.getJSONObject("event");
		// The ticket counts as active unless its event's state equals "ended", ignoring case; any
		// other state value leaves it active.
		boolean isActive = true;
		String eventState = eventObject.getString("state");
		if (eventState.equalsIgnoreCase("ended")){
			isActive = false;
		}

		EventBasic e = parseEventSmallObject(eventObject);
		Ticket ticketItem = new Ticket(id, name, price, startDate, endDate, description, isActive, e);
		ticketItem.setQRUrl(QRUrl);
		ticketItem.setPaid(isPaid);
		ticketItem.setApproved(isApproved);
		ticketItem.setShortCode(shortCode);
		return ticketItem;
	}

	/**
	 * Minimal event with id, name and unescaped image URL, all three required; parseUserTicket
	 * uses it for the event nested in a ticket.
	 */
	public static EventBasic parseEventSmallObject(JSONObject eventObject) throws JSONException {

		String id = eventObject.getString("id");
		String name = eventObject.getString("name");
		String image  = eventObject.getString("image").replace("\\/", "/");
		
		EventBasic eventBasic = new EventBasic(id, name);
		eventBasic.setImageUrl(image);
		return eventBasic;
	}

	/**
	 * Every field is read with opt*, so missing keys never throw here: absent strings become ""
	 * and an absent id or industryId becomes 0.
	 */
	public static Exhibitor parseExhibitor(JSONObject exibitorObject) throws JSONException, ParseException {

		
		String name = exibitorObject.optString("name");
		int id = exibitorObject.optInt("id");
		String bio = exibitorObject.optString("bio");
		 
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
		
		Exhibitor exhibitor = new Exhibitor(id, name, bio, contactInfoTelephone, contactInfoEmail);
		exhibitor.setIndustryId(industryId);
		exhibitor.setMaterialLink(materialLink);
		exhibitor.setMaterialLabel(materialLabel);
		exhibitor.setHeadline(headline);
		exhibitor.setLogoUrl(logoUrl);
		exhibitor.setContactInfoWebsite(contactInfoWebsite);
		exhibitor.setBoothNumber(boothNumber);
		exhibitor.setIndustryName(industryName);
		
		return exhibitor;
	}
	
	/**
	 * Session times use ServerSessionDateFormat, not the ServerDateFormat of events and tickets,
	 * and a bad from or to value throws ParseException. The id, name and location are required;
	 * likesCount defaults to 0, both flags to false and description to "".
	 */
	public static SessionDetails parseAgendaSession(JSONObject sessionObject) throws JSONException, ParseException {
	
		ServerSessionDateFormat formatter = new ServerSessionDateFormat();
		String id = sessionObject.getString("id");
		String name = sessionObject.getString("name");
		String start = sessionObject.getString("from");
		String end = sessionObject.getString("to");
		Date startDate = formatter.parse(start);
		Date endDate = formatter.parse(end);
		int likes = sessionObject.optInt("likesCount");
		boolean hasLiked = sessionObject.optBoolean("hasLiked");
		boolean hasBookmarked = sessionObject.optBoolean("hasBookmarked");
		String location = sessionObject.getString("location");

		String description = sessionObject.optString("description");
		
		SessionDetails session = new SessionDetails(id, name, startDate, endDate, likes, hasLiked, hasBookmarked);
		session.setDescription(description);
		session.setLocation(location);
		return session;
	}
	
	/**
	 * Builds a thread with its participants and messages. Only lastEvent, its fields and
	 * unreadMessagesCount are optional; any missing required key in the thread, a participant or a
	 * message aborts the whole thread with JSONException.
	 */
	public static MessageThread parseMessageThread(JSONObject threadObject) throws JSONException, ParseException {
		
		String threadid = threadObject.getString("id");
		String threadTimestamp = threadObject.getString("createdAt");
		String lastMessageAt = threadObject.getString("lastMessageAt");
		// With no lastEvent object, both the id and the name stay "".
		JSONObject lastEvent = threadObject.optJSONObject("lastEvent");
		String lastEventId = "";
		String lastEventName = "";
		if(lastEvent != null){
			lastEventId = lastEvent.optString("id");
			lastEventName = lastEvent.optString("name");
		}
		int unreadMessagesCount = threadObject.optInt("unreadMessagesCount");

		JSONArray participantsArray = threadObject.getJSONArray("participants");
		ArrayList<User> participants = new ArrayList<User>();
		for (int j = 0, partlen = participantsArray.length(); j < partlen; j++) {
			JSONObject part = participantsArray.getJSONObject(j);
			// Participants get only id, display name and avatar, plus the required
			// isAllowingMessaging flag.
			User user = new User(part.getString("id"), part.getString("displayName"), part.getString("avatar"));
			user.setAllowingMessaging(part.getBoolean("isAllowingMessaging"));
			participants.add(user);
		}
		
		JSONArray messagesArray = threadObject.getJSONArray("messages");
		ArrayList<Message> messages = new ArrayList<>();
		for (int j = 0, msglen = messagesArray.length(); j < msglen; j++) {
			JSONObject msgObject = messagesArray.getJSONObject(j);
			// Message ids come from "_id", not "id" as elsewhere in this parser.
			String id = msgObject.getString("_id");
			String text = msgObject.getString("text");
			
			// readBy holds string ids, copied in order; an empty array gives an empty list.
			JSONArray readBy = msgObject.getJSONArray("readBy");
			ArrayList<String> readByList = new ArrayList<String>();
			for(int i = 0; i < readBy.length(); i++)
				readByList.add(readBy.getString(i));
		
			// The timestamp stays a raw string with no date parsing, as do createdAt and
			// lastMessageAt on the thread.
			String timestamp = msgObject.getString("timestamp");
			String senderid = msgObject.getString("senderId");
			int type = msgObject.getInt("type");
			Message message = new Message(id, text, type, timestamp, senderid);
			message.setReadBy(readByList);
			messages.add(message);
		}
		
		MessageThread thread = new MessageThread(threadid, threadTimestamp, messages, participants);
		thread.setLastEventId(lastEventId);
		thread.setLastEventName(lastEventName);
		thread.setLastMessageAt(lastMessageAt);
		thread.setUnreadMessagesCount(unreadMessagesCount);
		return thread;
	}
	
}
