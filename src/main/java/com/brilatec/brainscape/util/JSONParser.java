/*
 * Turns server JSON objects into the app's data objects: tickets, users, event summaries and
 * details, exhibitors, agenda sessions and message threads. Every method is static and keeps no
 * state, and each call builds its own date formatter, so calls can run in any order and never
 * share a formatter. Fields read with get* are required and throw JSONException when absent, while
 * opt* fields fall back to empty strings, zero, false or NaN. Server timestamps go through the
 * non-lenient ServerDateFormat or ServerSessionDateFormat, and escaped slashes in image URLs are
 * unescaped. parseUserTicket hands its nested event to parseEventSmallObject.
 */
package com.brilatec.brainscape.util;

import android.util.Log;

import com.brilatec.brainscape.data.EventBasic;
import com.brilatec.brainscape.data.EventDetails;
import com.brilatec.brainscape.data.Exhibitor;
import com.brilatec.brainscape.data.LatLonPoint;
import com.brilatec.brainscape.data.Message;
import com.brilatec.brainscape.data.MessageThread;
import com.brilatec.brainscape.data.SessionDetails;
import com.brilatec.brainscape.data.Ticket;
import com.brilatec.brainscape.data.User;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONParser {
	
	/**
	 * Builds a Ticket from the required id, name, description, formatted price, short code, QR
	 * image URL, paid and approved flags, and start and end stamps. A stamp that does not match
	 * yyyy-MM-dd HH:mm:ss throws ParseException.
	 */
	public static Ticket parseUserTicket(JSONObject ticketObject) throws JSONException, ParseException{
		String id =	ticketObject.getString("id");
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
        boolean isActive;
        // The ticket counts as active unless the nested event's state equals "ended" ignoring
        // case, so "Ended" or "ENDED" also mark it inactive. Any other state, including an unknown
        // one, leaves it active.
        if (eventObject.getString("state").equalsIgnoreCase("ended"))
        	isActive = false;
        else
        	isActive = true;
        // The nested event must carry id, name and image; otherwise parseEventSmallObject throws
        // and the whole ticket fails.
        EventBasic  e = parseEventSmallObject(eventObject);

        Ticket ticketItem = new Ticket(id, name, price, startDate, endDate, description, isActive, e);
        ticketItem.setQRUrl(QRUrl);
        ticketItem.setPaid(isPaid);
        ticketItem.setApproved(isApproved);
        ticketItem.setShortCode(shortCode);
		return ticketItem;
	}
	
	/**
	 * Requires displayName, id, avatar and username. Email and avatarLarge become empty strings
	 * when they are missing.
	 */
	public static User parseUser(JSONObject userObject) throws JSONException{
		
		String displayName = userObject.getString("displayName");
		String email       = userObject.optString("email");
		String userId      = userObject.getString("id");
		String userImage   = userObject.getString("avatar");
		String userLargeImage = userObject.optString("avatarLarge");
		String userCoverImage = ""; 
				// coverImage is optional. Any exception while reading or unescaping it is
				// swallowed, and the cover URL stays an empty string.
				try{
			userCoverImage  = userObject.getString("coverImage");
		// Replaces each two-character backslash-slash sequence with a plain slash, so a value like
		// a\/b becomes a/b.
		userCoverImage  = userCoverImage.replace("\\/", "/");
				}catch(Exception e){
					
				}
		
		String userName    = userObject.getString("username");
		
		User   user=  new User(userId, displayName, userName, userImage);
		user.setLargeImageUrl(userLargeImage);
		user.setCoverImageUrl(userCoverImage);
		user.setEmail(email);
		// isFollowing is optional. When it is absent or not a boolean, the exception is logged and
		// setFollowing is never called.
		try{
		boolean isFollowing = userObject.getBoolean("isFollowing");
		user.setFollowing(isFollowing);	
		}catch(Exception e){Log.i("isFollowing", "null");}
		
		return user;
	}
	
	/**
	 * Builds a minimal EventBasic from the required id, name and image. The image URL is unescaped
	 * the same way as a user's cover image.
	 */
	public static EventBasic parseEventSmallObject(JSONObject eventObject) throws JSONException{
		String id =	eventObject.getString("id");
		String name = eventObject.getString("name");
		String image = eventObject.getString("image").replace("\\/", "/");
		EventBasic eventBasic = new EventBasic(id, name);
		eventBasic.setImageUrl(image);
		return eventBasic;
	}

	/**
	 * Reads every exhibitor field with opt*, so missing keys never throw. Strings become empty,
	 * and id and industryId become 0 when missing or not convertible to a number.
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
	 * Session times use minute precision, yyyy-MM-dd HH:mm. DateFormat.parse may stop before the
	 * end of the text, so trailing seconds would be ignored rather than rejected.
	 */
	public static SessionDetails parseAgendaSession(JSONObject sessionObject) throws JSONException, ParseException{
		ServerSessionDateFormat formatter = new ServerSessionDateFormat();
		String id = sessionObject.getString("id");
		String name = sessionObject.getString("name");
		String start = sessionObject.getString("from");
		String end = sessionObject.getString("to");
		Date startDate =  formatter.parse(start);
		Date endDate =  formatter.parse(end);
		// Likes default to 0 and both flags default to false when missing. Location is required;
		// description is optional.
		int likes =  sessionObject.optInt("likesCount");
		boolean hasLiked= sessionObject.optBoolean("hasLiked");
		boolean hasBookmarked = sessionObject.optBoolean("hasBookmarked");
		String location = sessionObject.getString("location");
		String description = sessionObject.optString("description");
		
		SessionDetails session = new SessionDetails(id, name, startDate, endDate, likes, hasLiked, hasBookmarked);
		session.setDescription(description);
		session.setLocation(location);
		return session;
	
	}
	
	
	/**
	 * Builds a thread with its participants and messages in server array order. createdAt,
	 * lastMessageAt and the message timestamps stay as raw strings and are never parsed into
	 * dates.
	 */
	public static MessageThread parseMessageThread(JSONObject threadObject) throws JSONException, ParseException{
		String threadid = threadObject.getString("id");
		String threadTimestamp = threadObject.getString("createdAt");
		String lastMessageAt = threadObject.getString("lastMessageAt");
		JSONObject lastEvent = threadObject.optJSONObject("lastEvent");
		String lastEventId = "";
		String lastEventName = "";
		
		// Without a lastEvent object, both last-event fields stay empty strings rather than null.
		if(lastEvent!=null){
			lastEventId = lastEvent.optString("id");
			lastEventName = lastEvent.optString("name");
		}
		// A missing unread count defaults to 0.
		int unreadMessagesCount = threadObject.optInt("unreadMessagesCount");
		JSONArray participantsArray = threadObject.getJSONArray("participants");
		ArrayList<User> participants = new ArrayList<User>();
		
		for(int i=0, len = participantsArray.length(); i<len; i++){
			JSONObject part = participantsArray.getJSONObject(i);
			// Participants use the three-argument User constructor with only id, display name and
			// avatar. isAllowingMessaging is required on each participant, or the whole thread
			// fails.
			User user = new User(part.getString("id"), part.getString("displayName"), part.getString("avatar"));
			user.setAllowingMessaging(part.getBoolean("isAllowingMessaging"));
			participants.add(user);
		}
		
		JSONArray messagesArray = threadObject.getJSONArray("messages");
		ArrayList<Message> messages = new ArrayList<Message>();
		
		for(int i=0, len=messagesArray.length(); i<len; i++){
			JSONObject msgObject = messagesArray.getJSONObject(i);
			// Message ids come from the "_id" key, not "id" as on threads and participants.
			String id = msgObject.getString("_id");
			String text = msgObject.getString("text");
			// readBy is required and is copied element by element into a fresh list of id strings;
			// an empty array gives an empty list.
			JSONArray readBy = msgObject.getJSONArray("readBy");
			ArrayList<String> readByList = new ArrayList<String>();
			for(int x = 0; x< readBy.length(); x++)
				readByList.add(readBy.getString(x));
			String timestamp = msgObject.getString("timestamp");
			String senderid = msgObject.getString("senderId");
			// type is a required integer. A value that cannot be converted to an int throws
			// JSONException.
			int type =  msgObject.getInt("type");
			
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
	
    /**
     * Builds an EventBasic holding dates, images, video, location, counts and coordinates, then
     * wraps it in EventDetails and sets the links, hashtag, info and flags on the wrapper.
     */
    public static EventDetails  parseEventDetails(JSONObject eventObject) throws JSONException, ParseException {
        String id = eventObject.getString("id");
        String name = eventObject.getString("name");
        String start = eventObject.getString("startDate");
        String end = eventObject.getString("endDate");
        // image is optional and becomes empty when missing, but coverImageThumb and coverImage are
        // required. All three are unescaped.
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
        // Without a location object, the address is an empty string and no coordinate is set.
        String location = locationObject != null ? locationObject.optString("address") : "";
        eventBasic.setLocation(location);

        // rsvp and exhibitorsCount default to 0 when missing.
        int rsvpNum = eventObject.optInt("rsvp");
        eventBasic.setRsvpAttending(rsvpNum);

        int exhibitorsNum = eventObject.optInt("exhibitorsCount");
        eventBasic.setExhibitorsCount(exhibitorsNum);

        if(locationObject != null) {
            // optDouble returns NaN for a missing or non-numeric value, so the coordinate is set
            // only when both lat and long parse. For example, lat 48.2 with no long leaves it
            // unset.
            double lat = locationObject.optDouble("lat");
            double lon = locationObject.optDouble("long");
            if (!Double.isNaN(lat) && !Double.isNaN(lon)) {
                LatLonPoint geoPoint = new LatLonPoint(lat, lon);
                eventBasic.setLocationCoordinate(geoPoint);
            }
        }
        String website = eventObject.optString("website");
        String facebook = eventObject.optString("facebook");
        String twitter = eventObject.optString("twitter");
        String hashtag = eventObject.optString("hashtag");
        String info = eventObject.optString("info");
        JSONObject organizerJObject = eventObject.optJSONObject("user");
        // These five flags are required and throw JSONException when absent, whereas hasSponsors
        // and hasExhibitors default to false.
        boolean alive = eventObject.getBoolean("isAlive");
        boolean isTicketed = eventObject.getBoolean("isTicketed");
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
