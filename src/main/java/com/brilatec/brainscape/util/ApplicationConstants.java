/*
 * Holds string constants shared across the app as keys. Interface fields are implicitly public,
 * static and final, so any class can read them or implement the interface to use them unqualified.
 * Values are fixed identifiers, mostly hyphenated, and the code that writes a keyed value and the
 * code that reads it must use the same constant.
 */
package com.brilatec.brainscape.util;

public interface ApplicationConstants {

	String USER_NAME = "user-name",
			IMG_URL = "img_url",
			LEVEL = "level",
			RSVP_STATUS = "rsvp-status",
			POLL_NAME = "poll-name",
			POLL_ID = "poll-id",
			TICKET = "ticket";
	
	String EVENT_ID = "event-id",
			EVENT_NAME = "event-name",
			EVENT_BASIC = "event-basic",
			EVENT_DESTAILS = "event-details",
			AGENDA = "agenda",
			FEED = "feed",
			FEATURED = "featured",
			SPEAKERS = "speakers",
			PARTNERS = "partners",
			SPONSORES = "sponsores",
			EXHIBTORS = "exhibtors",
			ATTENDEES = "attendees",
			THREADID = "thread-id",
			SESSION = "session",
			TICKET_ID = "ticket-id",
			SESSION_NAME = "session-name";

	String USER = "user";
	String TYPE = "type";
	String TEXT = "text";
	String HASHTAG = "hashtag";
	String POST = "post";
	String POST_ID = "post_id";
	String GET_FRIENDS = "get-friends";
}
