/*
 * Collects shared string keys, mostly lowercase and hyphenated, for users, friends, tickets,
 * events, feeds, posts, sessions, polls, message threads and attendees. Interface fields are
 * implicitly public, static and final, so they can be read from the interface directly or
 * inherited by a class that implements it.
 */
package com.brilatec.moneytalks.util;

public interface ApplicationConstants {

	public static final String USER = "user";
	
	public static final String GET_FRIENDS = "get-friends";
	
	public static final String TICKET = "ticket";

	public static final String EVENT_ID = "event-id";
	
	public static final String EVENT_NAME = "event-name";

	public static final String FEATURED = "featured";

	public static final String USER_NAME = "user-name";
	
	public static final String USER_EMAIL = "user-email";

	public static final String TICKET_ID = "ticket-id";

	public static final String FEED = "feed";

	public static final String TYPE = "type";

	public static final String POST = "post";

	public static final String SESSION = "session";

	/**
	 * IMG_URL and POST_ID use underscores rather than hyphens, so code that matches these keys
	 * must use the constant instead of retyping the text by analogy with its neighbours.
	 */
	public static final String IMG_URL = "img_url";

	public static final String TEXT = "text";

	public static final String POST_ID = "post_id";

	public static final String FLAG = "flag";

	public static final String HASHTAG = "hashtag";
	
	public static final String LEVEL = "level";
	
	public static final String EXHIBTORS = "exhibtors";
	
	public static final String SPEAKERS = "speakers";
	
	public static final String SPONSORES = "sponsores";
	
	public static final String PARTNERS = "partners";
	
	public static final String AGENDA = "agenda";
	
	public static final String SESSION_NAME = "session-name";
	
	public static final String EVENT_BASIC = "event-basic";
	
	public static final String EVENT_DESTAILS = "event-details";
	
	public static final String RSVP_STATUS = "rsvp-status";
	

	public static final String POLL_ID = "poll-id";
	

	public static final String POLL_NAME = "poll-name";
	
	public static final String THREADID = "thread-id";
	public static final String ATTENDEES = "attendees";

}
