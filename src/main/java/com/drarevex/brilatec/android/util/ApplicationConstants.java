/*
 * Shared string keys, one constant per piece of data the app passes or stores by name, such as
 * event, user, post, location and ticket identifiers. Classes that implement the interface, as
 * EventDetailsHelperClass does, can refer to the constants without the interface prefix.
 */
package com.drarevex.brilatec.android.util;

/**
 * Every field of an interface is implicitly public, static and final, so each key is a
 * compile-time constant and the explicit final modifiers change nothing.
 */
public interface ApplicationConstants {

	final String EVENT_BASIC = "event-basic";
	final String INPUT_TEXT_ACTIVITY = "input_text_activity";
	final String EVENT_IMG = "event-img";
	final String GET_FRIENDS = "get-friends";
	final String TITLE = "title";
	final String TEXT = "text";
	final String EVENT_ID = "event-id";
	final String EVENT_NAME = "event-name";
	final String USER_NAME = "user-name";
	final String SESSION_NAME = "session-name";
	final String DISPLAY_NAME = "display-name";
	final String POLL_NAME = "poll-name";
	final String USER_IMG = "user-img";
	final String USER_ID = "user-id";
	final String USER_EMAIL = "user-email";
	final String USER_BIO = "user-bio";
	final String CATEGORY_ID = "category-id";
	final String CATEGORY_NAME = "category-name";
	final String RSVP_STATUS = "rsvp-status";
	final String FLAG = "flag";
	final String EVENT_DESTAILS = "event-details";
	final String POLL_ID = "poll-id";
	final String SUGGESTED_INTERESTS = "suggested-interests";
	final String FORM_QUESTIONS = "form-questions";
	final String FB = "fb";
	final String LEVEL = "level";
	final String INDEX = "index";
	final String CATEGORY = "category";
	final String ATTENDEES = "attendees";
	final String SPONSORES = "sponsores";
	final String EXHIBTORS = "exhibtors";
	final String SPEAKERS = "speakers";
	final String FEATURED = "featured";
	final String SESSION = "session";
	final String AGENDA = "agenda";
	final String OLD_USER = "old-user";
	final String EVENT_DATE = "event-date";
	final String EVENT_HANDSHAKES = "event-handshakes";
	final String INTERESTS = "interests";
	
	/**
	 * Values mix hyphen and underscore separators, for example "event-id" beside "post_id", so a
	 * key typed by hand instead of taken from its constant can easily fail to match.
	 */
	final String FEED = "feed";
	final String POST = "post";
	final String POST_MSG = "post_msg";
	final String POST_SHARE = "post_share";
	final String POST_ID = "post_id";
	final String IS_NEW = "is_new";
	
	final String EVENT_INFO = "event-info";
	
	final String TYPE = "type";
	final String HASHTAG = "hashtag";
	final String LOCATION = "location";
	
	final String LOCATION_LAT = "location_lat";
	final String LOCATION_LON = "location_lon";
	final String LOCATION_ADDRESS = "location_address";
	final String LOCATION_POINT = "location_point";
	final String IMG_URL = "img_url";
	
	final String USER = "user";
	/**
	 * The value is camel-case "exhibtorId", unlike the hyphenated keys around it; only the value,
	 * not the field name, is what gets matched.
	 */
	final String EXHIBTORID = "exhibtorId";
	final String THREADID = "thread-id";
	
	final String TICKET = "ticket";
	final String TICKET_ID = "ticket-id";
}
