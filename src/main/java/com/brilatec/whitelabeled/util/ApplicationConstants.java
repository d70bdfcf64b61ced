/*
 * Shared string constants used as keys and tags across the app; declaring them in an interface
 * makes every field implicitly public, static and final.
 */
package com.brilatec.whitelabeled.util;

public interface ApplicationConstants {
	/****
	 * constants
	 */
	String HASHTAG = "hashtag";
	String USER = "user";
	String POST = "post";
	String TEXT = "text";
	String POLL_NAME = "poll-name";
	String AGENDA = "agenda";
	String FEATURED = "featured";
	String SPEAKERS = "speakers";
	String EXHIBTORS = "exhibtors";
	String SPONSORES = "sponsores";
	String PARTNERS = "partners";
	String ATTENDEES = "attendees";
	String SESSION = "session";
	String TICKET = "ticket";
	String FEED = "feed";
	String GET_FRIENDS = "get-friends";
	String RSVP_STATUS = "rsvp-status";
	String LEVEL = "level";
	String EVENT_ID="event-id";
	String SESSION_NAME = "session-name";
	String EVENT_NAME = "event-name";
	/**
	 * POST_ID and IMG_URL use underscores while the other values use hyphens, so any code that
	 * matches these strings must use them exactly as written.
	 */
	String POST_ID = "post_id";
	String POLL_ID = "poll-id";
	String THREADID = "thread-id";
	String TICKET_ID = "ticket-id";
	String IMG_URL = "img_url";
	String USER_NAME = "user-name";
	String TYPE = "type";
	String EVENT_BASIC="event-basic";
	String EVENT_DESTAILS = "event-details";
}
