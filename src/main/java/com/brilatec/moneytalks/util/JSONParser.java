/*
 * Turns server JSON objects into the app's data objects: tickets, users, event summaries and
 * details, exhibitors, agenda sessions and message threads. Every method is static and keeps no
 * state between calls. Required keys are read with getX, which throws JSONException when the key
 * is absent or of the wrong type. Optional keys are read with optX, which falls back to an empty
 * string, 0, false, NaN or null. Date strings go through a new ServerDateFormat or
 * ServerSessionDateFormat, and a mismatch surfaces as ParseException. parseUserTicket hands its
 * nested "event" object to parseEventSmallObject.
 */
package com.brilatec.moneytalks.util;

import android.util.Log;

import com.brilatec.moneytalks.data.EventBasic;
import com.brilatec.moneytalks.data.EventDetails;
import com.brilatec.moneytalks.data.Exhibitor;
import com.brilatec.moneytalks.data.LatLonPoint;
import com.brilatec.moneytalks.data.Message;
import com.brilatec.moneytalks.data.MessageThread;
import com.brilatec.moneytalks.data.SessionDetails;
import com.brilatec.moneytalks.data.Ticket;
import com.brilatec.moneytalks.data.User;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	
	/**
	 * Every ticket key read here is required, so one missing field aborts the whole ticket with
	 * JSONException.
	 */
	public static Ticket parseUserTicket(JSONObject ticketObject) throws JSONException, ParseException{
		
		String id  = ticketObject.getString("id");
		String name  = ticketObject.getString("name");
		String description  = ticketObject.getString("description");
		String price  = ticketObject.getString("priceFormatted");
		String shortCode = ticketObject.getString("shortCode");

		String QRUrl = ticketObject.getString("QrImgUrl");
		boolean isPaid = ticketObject.getBoolean("isPaid");
		boolean isApproved = ticketObject.getBoolean("isApproved");
		String start  = ticketObject.getString("startDate");
		String end  = ticketObject.getString("endDate");

		// SimpleDateFormat keeps mutable parse state, so a fresh instance is made for each call
		// instead of sharing one between callers.
		ServerDateFormat formatter = new ServerDateFormat();
		// The non-lenient pattern needs seconds, so a value such as "2000-01-01 10:30" without
		// them throws ParseException.
		Date startDate = formatter.parse(start);
		Date endDate = formatter.parse(end);
		JSONObject eventObject = ticketObject.getJSONObject("event");
		String state = eventObject.getString("state");
		boolean isActive;
		// Only the state "ended", matched in any letter case, makes the ticket inactive. Any other
		// value, including an unknown one, counts as active.
		if(state.equalsIgnoreCase("ended")){
			isActive = false;
		}else {
			isActive = true;

		}
		 EventBasic e = parseEventSmallObject(eventObject);
		 Ticket ticketItem = new Ticket(id, name, price, startDate, endDate, description,isActive, e);
			ticketItem.setQRUrl(QRUrl);
			ticketItem.setPaid(isPaid);
			ticketItem.setApproved(isApproved);
			ticketItem.setShortCode(shortCode);

		 return ticketItem;
	
		
	}
	
	
	/**
	 * displayName, id, avatar and username are required. email and avatarLarge default to the
	 * empty string when absent.
	 */
	public static User parseUser(JSONObject userObject) throws JSONException{
		String displayName = userObject.getString("displayName");
		String email = userObject.optString("email");

		String userId = userObject.getString("id");
		String userImage = userObject.getString("avatar");
		String userLargeImage = userObject.optString("avatarLarge");

		// The cover image is optional. Any exception while reading it leaves the empty string, and
		// escaped "\/" sequences are turned into plain slashes.
		String userCoverImage = "";
		try{
			userCoverImage = userObject.getString("coverImage");
			userCoverImage = userCoverImage.replace("\\/", "/");	
		}catch(Exception e) {
			
		}
		// username is read outside the try block, so a missing username still fails the whole
		// parse.
		String userName = userObject.getString("username");
		User user = new User(userId,displayName, userName,userImage);
		user.setLargeImageUrl(userLargeImage);
		user.setCoverImageUrl(userCoverImage);
		user.setEmail(email);

		// When isFollowing is missing or is not a boolean, the exception is logged and
		// setFollowing is never called.
		try {
			boolean isFollowing = userObject.getBoolean("isFollowing");
			user.setFollowing(isFollowing);
		} catch (Exception e) {
			Log.i("isFollowing","null");
		}
		
		return user;
		
		
	}
	/**
	 * id, name and image are all required. Escaped slashes in the image URL are turned into plain
	 * ones.
	 */
	public static EventBasic parseEventSmallObject(JSONObject eventObject) throws JSONException{
		String id = eventObject.getString("id");
		String name = eventObject.getString("name");

		String image = eventObject.getString("image");
		image = image.replace("\\/", "/");	
		
		EventBasic eventBasic = new EventBasic(id, name);
		eventBasic.setImageUrl(image);
		return eventBasic;
	}

	
/**
 * Every key is read with optX, so a missing field never throws here: strings become empty and ids
 * become 0.
 */
public static Exhibitor parseExhibitor(JSONObject exibitorObject) throws JSONException, ParseException{
		
	String name = exibitorObject.optString("name");
	int id = exibitorObject.optInt("id");


	String bio = exibitorObject.optString("bio");
	 int industryId  = exibitorObject.optInt("industryId");
	String 	industryName = exibitorObject.optString("industryName");
	String 	materialLabel = exibitorObject.optString("materialLabel");
	String 	materialLink = exibitorObject.optString("materialLink");
	String 	contactInfoTelephone = exibitorObject.optString("contactInfoTelephone");
	String 	contactInfoEmail = exibitorObject.optString("contactInfoEmail");
	String 	contactInfoWebsite = exibitorObject.optString("contactInfoWebsite");
	String 	boothNumber = exibitorObject.optString("boothNumber");
	String 	headline = exibitorObject.optString("headline");
	String logoUrl = exibitorObject.optString("logoUrl");


	Exhibitor exhibitor = new	Exhibitor( id,  name,bio,contactInfoTelephone,contactInfoEmail);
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
 * Session times use the minute-precision ServerSessionDateFormat, unlike the ticket and event
 * dates, which need seconds. location is required. Likes default to 0 and the like and bookmark
 * flags default to false.
 */
public static SessionDetails parseAgendaSession(JSONObject sessionObject) throws JSONException, ParseException{
	ServerSessionDateFormat formatter = new ServerSessionDateFormat();
	String id = sessionObject.getString("id");
	String name = sessionObject.getString("name");

	
	String start  = sessionObject.getString("from");
	String end  = sessionObject.getString("to");
	Date startDate = formatter.parse(start);
	Date endDate = formatter.parse(end);
	int likes = sessionObject.optInt("likesCount");
	boolean hasLiked = sessionObject.optBoolean("hasLiked");
	boolean hasBookmarked = sessionObject.optBoolean("hasBookmarked");
	String location  = sessionObject.getString("location");
	String 	description = sessionObject.optString("description");
	
	SessionDetails session = new SessionDetails(id,	name,	startDate,	endDate, likes,	hasLiked, hasBookmarked);
	session.setDescription(description);
	session.setLocation(location);
	return session;
	
	
}


	/**
	 * Builds a thread from its metadata, its participants and its messages, keeping the order of
	 * the server arrays. lastEvent is optional, and its id and name stay empty when it is absent.
	 * Every participant and every message key is required, so one bad entry fails the whole
	 * thread.
	 */
	public static MessageThread parseMessageThread(JSONObject threadObject) throws JSONException, ParseException {
			
		String threadid = threadObject.getString("id");
		String threadTimestamp = threadObject.getString("createdAt");
		String lastMessageAt = threadObject.getString("lastMessageAt");
		JSONObject lastEvent = threadObject.optJSONObject("lastEvent");
		String lastEventId = "";
		String lastEventName = "";

		if(lastEvent!=null){
			lastEventId = lastEvent.optString("id");
			lastEventName = lastEvent.optString("name");
		}
		int unreadMessagesCount = threadObject.optInt("unreadMessagesCount");

		
		JSONArray participantsArray = threadObject.getJSONArray("participants");
		ArrayList<User> participants = new ArrayList<User>();
		
		int partlen = participantsArray.length();
		for(int j=0;j<partlen;j++){
			
			JSONObject part = participantsArray.getJSONObject(j);
			// This uses the three-argument User constructor, so participants carry no username,
			// unlike users from parseUser.
			User user = new User(part.getString("id"), part.getString("displayName"), part.getString("avatar"));
			user.setAllowingMessaging(part.getBoolean("isAllowingMessaging"));
			participants.add(user);
		}
		
		
		JSONArray messagesArray = threadObject.getJSONArray("messages");
		ArrayList<Message> messages = new ArrayList<Message>();
		
		int msglen = messagesArray.length();
		for(int j=0;j<msglen;j++){
			
			JSONObject msgObject = messagesArray.getJSONObject(j);
			
			// Message ids come from "_id", unlike the "id" key used for threads and participants.
			String id = msgObject.getString("_id");
			String text = msgObject.getString("text");
			
			JSONArray readBy = msgObject.getJSONArray("readBy");
			
			ArrayList<String> readByList = new ArrayList<String>();
			// Copies the readBy ids as strings in server order.
			for(int i=0;i<readBy.length();i++)
				readByList.add(readBy.getString(i));
			
			
			String timestamp = msgObject.getString("timestamp");
			String senderid = msgObject.getString("senderId");

			int type = msgObject.getInt("type");

			Message message = new Message(id,text,type,timestamp,senderid);
			message.setReadBy(readByList);
			
			messages.add(message);
			
		}
		
		// createdAt, lastMessageAt and the message timestamps are kept as raw strings and are
		// never parsed as dates.
		MessageThread thread = new MessageThread(threadid, threadTimestamp, messages, participants);
		thread.setLastEventId(lastEventId);
		thread.setLastEventName(lastEventName);
		thread.setLastMessageAt(lastMessageAt);
		thread.setUnreadMessagesCount(unreadMessagesCount);
		return thread;
	}
	
	/**
	 * Builds an EventBasic with the dates, images, location, counts and video, then wraps it in
	 * EventDetails with the links and flags. Required keys are id, name, startDate, endDate,
	 * coverImageThumb, coverImage, isAlive, isTicketed, isEnded and hasAgenda. hasSpeakers is
	 * required too.
	 */
	public static EventDetails parseEventDetails(JSONObject eventObject) throws JSONException, ParseException{	
		
		String id = eventObject.getString("id");
		String name = eventObject.getString("name");
		String start  = eventObject.getString("startDate");
		String end  = eventObject.getString("endDate");
		
		String imageUrl = eventObject.optString("image");
		imageUrl = imageUrl.replace("\\/", "/");
		
		String coverImageThumb = eventObject.getString("coverImageThumb");
		coverImageThumb = coverImageThumb.replace("\\/", "/");	
		String coverimageUrl = eventObject.getString("coverImage");	
		coverimageUrl = coverimageUrl.replace("\\/", "/");
		
		ServerDateFormat formatter = new ServerDateFormat();
		Date startDate = formatter.parse(start);
		Date endDate = formatter.parse(end);
		
		String videoUrl = eventObject.optString("video");
		Log.i("videoUrl", videoUrl + "call");
		
		
		EventBasic eventBasic = new EventBasic(id, name, startDate, endDate);
		eventBasic.setImageUrl(imageUrl);
		eventBasic.setCoverimageUrl(coverimageUrl);
		eventBasic.setCoverImageThumbUrl(coverImageThumb);
		
		eventBasic.setVideoUrl(videoUrl);

		
		JSONObject locationObject = eventObject.optJSONObject("location");
		// A missing location object gives an empty address rather than null.
		String location = locationObject != null ? locationObject.optString("address") : "";
		eventBasic.setLocation(location);
		
		//get the rsvp users number
		int rsvpNum = eventObject.optInt("rsvp");
		eventBasic.setRsvpAttending(rsvpNum);
		int exhibitorsNum = eventObject.optInt("exhibitorsCount");
		eventBasic.setExhibitorsCount(exhibitorsNum);

		// optDouble returns NaN for a missing or non-numeric key, so the coordinate is set only
		// when both are present. For example, lat 1.5 with no "long" leaves it unset.
		if(locationObject!=null){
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
		
		JSONObject userObject = eventObject.optJSONObject("user");
		
		boolean alive = eventObject.getBoolean("isAlive");
		boolean isTicketed = eventObject.getBoolean("isTicketed");
		boolean isEnded = eventObject.getBoolean("isEnded");
		boolean hasAgenda = eventObject.getBoolean("hasAgenda");
		boolean hasSpeakers = eventObject.getBoolean("hasSpeakers");
		// hasSponsors and hasExhibitors are optional and default to false, unlike the other flags.
		boolean hasSponsors = eventObject.optBoolean("hasSponsors");
		boolean hasExhibitors = eventObject.optBoolean("hasExhibitors");

		
		EventDetails e = new EventDetails(eventBasic);

		e.setEnded(isEnded);
		e.setWebsite(website);
		e.setFbPage(facebook);
		e.setTwitterAccount(twitter);
		e.setHashtag(hashtag);
		e.setInfo(info);
		e.setHasSponsors(hasSponsors);
		e.setHasExhibitors(hasExhibitors);
		e.setAlive(alive);
		e.setHasAgenda(hasAgenda);
		e.setHasSpeakers(hasSpeakers);
		return e;
}
}
