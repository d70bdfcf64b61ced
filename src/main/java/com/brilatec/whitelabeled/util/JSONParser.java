/*
 * Turns server JSON objects into the app's data objects: tickets, users, events, exhibitors,
 * agenda sessions and message threads. Every method is static and keeps no state between calls.
 * Ticket parsing hands the nested event to parseEventSmallObject, and event details are built as
 * an EventBasic that is then wrapped in an EventDetails. The accessor chosen for each key sets
 * whether the field is required. getX throws JSONException when the key is missing, while optX
 * falls back to "", 0, false, NaN or null.
 */
package com.brilatec.whitelabeled.util;

import android.util.Log;

import com.brilatec.whitelabeled.data.EventBasic;
import com.brilatec.whitelabeled.data.EventDetails;
import com.brilatec.whitelabeled.data.Exhibitor;
import com.brilatec.whitelabeled.data.LatLonPoint;
import com.brilatec.whitelabeled.data.Message;
import com.brilatec.whitelabeled.data.MessageThread;
import com.brilatec.whitelabeled.data.SessionDetails;
import com.brilatec.whitelabeled.data.Ticket;
import com.brilatec.whitelabeled.data.User;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	/**
	 * All keys read with getString or getBoolean are required. Dates must match "yyyy-MM-dd
	 * HH:mm:ss" or a ParseException is thrown before any Ticket is built.
	 */
	public static Ticket parseUserTicket(JSONObject ticketObject) throws JSONException, ParseException{

		String id = ticketObject.getString("id");
		String name =  ticketObject.getString("name");
		String description = ticketObject.getString("description");
		String price = ticketObject.getString("priceFormatted");
		String shortCode = ticketObject.getString("shortCode");
		String QRUrl = ticketObject.getString("QrImgUrl");
		boolean isPaid = ticketObject.getBoolean("isPaid");
		boolean isApproved = ticketObject.getBoolean("isApproved");

		String start =  ticketObject.getString("startDate");
		String end = ticketObject.getString("endDate");
		// A new formatter is created on each call because SimpleDateFormat holds mutable parse
		// state and is not safe to share between threads.
		ServerDateFormat formatter = new ServerDateFormat();
		Date startDate = formatter.parse(start);
		Date endDate = formatter.parse(end);
		boolean isActive;

		JSONObject eventObject = ticketObject.getJSONObject("event");

		// isActive is false only when state equals "ended" in any letter case. Any other value,
		// such as "live", gives true. A missing state throws.
		if(eventObject.getString("state").equalsIgnoreCase("ended"))
			isActive = false;
		else
			isActive = true;
		EventBasic e = parseEventSmallObject(eventObject);

		Ticket ticketItem = new Ticket(id, name, price, startDate, endDate, description, isActive, e);

		ticketItem.setQRUrl(QRUrl);
		ticketItem.setPaid(isPaid);
		ticketItem.setApproved(isApproved);
		ticketItem.setShortCode(shortCode);

		return ticketItem;
	}
	
	/**
	 * displayName, id, avatar and username are required. email and avatarLarge are optional and
	 * become "" when absent.
	 */
	public static User parseUser(JSONObject userObject) throws JSONException{

        String displayName = userObject.getString("displayName");
        String email = userObject.optString("email");
		String userId =  userObject.getString("id");
		String userImage =  userObject.getString("avatar");
		String userLargeImage = userObject.optString("avatarLarge");
		String userCoverImage = "";
		
		// coverImage is optional. Any exception, including a missing key, leaves the empty string.
		// The replace turns any remaining "\/" sequence into "/".
		try {
			String jsonString = userObject.getString("coverImage");
			userCoverImage = jsonString.replace("\\/", "/").toString();			
		} catch (Exception e) {
		}
		
		String userName = userObject.getString("username");
				
		User user = new User(userId, displayName, userName, userImage);		
		user.setLargeImageUrl(userLargeImage);
		user.setCoverImageUrl(userCoverImage);
		user.setEmail(email);		

		// isFollowing is optional. When it is missing or not a boolean, the event is only logged
		// and the User keeps whatever its constructor set.
		try {
			boolean isFollowing = userObject.getBoolean("isFollowing");
			user.setFollowing(isFollowing);

		} catch (Exception e) {
			Log.i("isFollowing", "null");
		}

		return user;
	}
	/**
	 * id, name and image are all required here. This is the short event form that parseUserTicket
	 * embeds in each ticket.
	 */
	public static EventBasic parseEventSmallObject (JSONObject eventObject) throws JSONException {

		String id = eventObject.getString("id");
		String name = eventObject.getString("name");
		
		String jsonString = eventObject.getString("image");
		String image = jsonString.replace("\\/", "/").toString();

		EventBasic eventBasic = new EventBasic(id, name);
		eventBasic.setImageUrl(image);

		return eventBasic;
	}
	
	/**
	 * Every field is optional. Missing strings become "" and missing numbers become 0, so an
	 * exhibitor sent without "id" ends up with id 0.
	 */
	public static Exhibitor parseExhibitor(JSONObject exibitorObject) throws JSONException, ParseException{
		
		String name =  exibitorObject.optString("name");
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
	 * Session times use minute precision through ServerSessionDateFormat. DateFormat.parse ignores
	 * any text after the minutes, so seconds in the string are silently dropped.
	 */
	public static SessionDetails parseAgendaSession(JSONObject sessionObject) throws JSONException, ParseException{

		ServerSessionDateFormat formatter = new ServerSessionDateFormat();

		String id = sessionObject.getString("id");
		String name = sessionObject.getString("name");

		String start = sessionObject.getString("from");
		String end = sessionObject.getString("to");
		Date startDate = formatter.parse(start);
		Date endDate = formatter.parse(end);
		// likesCount, hasLiked and hasBookmarked default to 0 and false. location is required, and
		// description falls back to "".
		int likes = sessionObject.optInt("likesCount");
		boolean hasLiked = sessionObject.optBoolean("hasLiked");
		boolean hasBookmarked = sessionObject.optBoolean("hasBookmarked");

		String location = sessionObject.getString("location");
		String description =  sessionObject.optString("description");


		SessionDetails session = new SessionDetails(id, name, startDate, endDate, likes, hasLiked, hasBookmarked);

		session.setDescription(description);
		session.setLocation(location);

		return session;
	}
	/**
	 * The thread id, createdAt, lastMessageAt and both arrays are required. Participants and
	 * messages keep the order they have in their arrays. An empty array gives an empty list, while
	 * a missing one throws.
	 */
	public static MessageThread parseMessageThread(JSONObject threadObject) throws JSONException, ParseException{
		String threadid = threadObject.getString("id");
		String threadTimestamp = threadObject.getString("createdAt");
		String lastMessageAt = threadObject.getString("lastMessageAt");
		// lastEvent may be absent, and optJSONObject then returns null. In that case lastEventId
		// and lastEventName stay "".
		JSONObject lastEvent = threadObject.optJSONObject("lastEvent");
		String lastEventId = "";
		String lastEventName = "";
		if(lastEvent != null) {
			lastEventId = lastEvent.optString("id");
			lastEventName = lastEvent.optString("name");
		}

		int unreadMessagesCount = threadObject.optInt("unreadMessagesCount");

		JSONArray participantsArray = threadObject.getJSONArray("participants");
		ArrayList<User> participants = new ArrayList<User>();
		int partlen = participantsArray.length();
		for (int j = 0; j < partlen; j++) {
			JSONObject part = participantsArray.getJSONObject(j);

			// Participants use the three-argument User constructor, so they carry no username.
			// Each participant also needs a boolean isAllowingMessaging, or the whole thread fails
			// to parse.
			User user = new User(part.getString("id"), part.getString("displayName"), part.getString("avatar"));
			user.setAllowingMessaging(part.getBoolean("isAllowingMessaging"));
			participants.add(user);
		}

		JSONArray messagesArray = threadObject.getJSONArray("messages");
		ArrayList<Message> messages = new ArrayList<Message>();
		int msglen = messagesArray.length();

		for (int j = 0; j < msglen; j++) {
			JSONObject msgObject = messagesArray.getJSONObject(j);

			// Message ids come from "_id", unlike the "id" key used for threads and everything
			// else.
			String id = msgObject.getString("_id");
			String text = msgObject.getString("text");

			JSONArray readBy = msgObject.getJSONArray("readBy");
			ArrayList<String> readByList = new ArrayList<String>();

			// readBy is copied in order as plain strings. An empty readBy array gives an empty
			// list.
			for(int i = 0 ; i < readBy.length() ; i++){
				readByList.add(readBy.getString(i));
			}
			String timestamp = msgObject.getString("timestamp");
			String senderid = msgObject.getString("senderId");
			// getInt throws when type is missing or cannot be read as a number.
			int type = msgObject.getInt("type");
			
			Message message = new Message(id, text, type, timestamp, senderid);
			message.setReadBy(readByList);
			messages.add(message);
		}

		MessageThread thread = new MessageThread(threadid, threadTimestamp, messages, participants );
		thread.setLastEventId(lastEventId);
		thread.setLastEventName(lastEventName);
		thread.setLastMessageAt(lastMessageAt);
		thread.setUnreadMessagesCount(unreadMessagesCount);
		return thread;
	}
	/**
	 * id, name, startDate, endDate, coverImageThumb, coverImage and four booleans are required.
	 * Everything else has a default. Dates use "yyyy-MM-dd HH:mm:ss".
	 */
	public static EventDetails parseEventDetails(JSONObject eventObject) throws JSONException, ParseException{
		String jsonString;
		String id = eventObject.getString("id");

		String name = eventObject.getString("name");
		
		
		String start = eventObject.getString("startDate");
		String end = eventObject.getString("endDate");

		 // image is optional here, so imageUrl becomes "" when it is absent, while both cover
		 // images below are required.
		 jsonString = eventObject.optString("image");
		String imageUrl =jsonString.replace("\\/", "/");

		 jsonString = eventObject.getString("coverImageThumb");
		String coverImageThumb =jsonString.replace("\\/", "/");

		 jsonString = eventObject.getString("coverImage");
		String coverimageUrl =jsonString.replace("\\/", "/");
		
		ServerDateFormat formatter = new ServerDateFormat();
		Date startDate = formatter.parse(start);
		Date endDate = formatter.parse(end);
		String videoUrl =eventObject.optString("video");
		
		Log.i("videoUrl",videoUrl+"call");

		EventBasic eventBasic =  new EventBasic(id, name, startDate, endDate);
		eventBasic.setImageUrl(imageUrl);
		eventBasic.setCoverimageUrl(coverimageUrl);
		eventBasic.setCoverImageThumbUrl(coverImageThumb);
		eventBasic.setVideoUrl(videoUrl);

		// With no location object, the address becomes "" and no coordinate is set.
		JSONObject locationObject = eventObject.optJSONObject("location");

		String location = locationObject != null ? locationObject.optString("address") : "";
		eventBasic.setLocation(location);

		// rsvp and exhibitorsCount default to 0 when they are missing.
		int rsvpNum = eventObject.optInt("rsvp");
		eventBasic.setRsvpAttending(rsvpNum);

		int exhibitorsNum = eventObject.optInt("exhibitorsCount");
		eventBasic.setExhibitorsCount(exhibitorsNum);

		// optDouble returns NaN for a missing or non-numeric value. A coordinate is therefore set
		// only when both lat and long are real numbers, so an object with lat but no long leaves
		// it unset.
		if(locationObject != null){
			double lat = locationObject.optDouble("lat");
			double lon = locationObject.optDouble("long");
			if(!Double.isNaN(lat) && !Double.isNaN(lon)){
				LatLonPoint geoPoint = new LatLonPoint(lat, lon);
				eventBasic.setLocationCoordinate(geoPoint);
			}
		}

		String website = eventObject.optString("website");
		String facebook = eventObject.optString("facebook");
		String twitter = eventObject.optString("twitter");
		String hashtag = eventObject.optString("hashtag");
		String info = eventObject.optString("info");
		eventObject.optJSONObject("user");
		// isAlive, isEnded, hasAgenda and hasSpeakers are required booleans. hasSponsors and
		// hasExhibitors default to false.
		boolean alive = eventObject.getBoolean("isAlive");
		eventObject.getBoolean("isTicketed");
		boolean isEnded = eventObject.getBoolean("isEnded");
		boolean hasAgenda = eventObject.getBoolean("hasAgenda");
		boolean hasSpeakers = eventObject.getBoolean("hasSpeakers");
		boolean hasSponsors = eventObject.optBoolean("hasSponsors");
		boolean hasExhibitors = eventObject.optBoolean("hasExhibitors");
	
		EventDetails event = new EventDetails(eventBasic);
		event.setEnded(isEnded);
		event.setWebsite(website);
		event.setFbPage(facebook);
		event.setTwitterAccount(twitter);
		event.setHashtag(hashtag);
		event.setInfo(info);
		event.setHasSponsors(hasSponsors);
		event.setHasExhibitors(hasExhibitors);
		event.setAlive(alive);
		event.setHasAgenda(hasAgenda);
		event.setHasSpeakers(hasSpeakers);
		return event;
	}


}
