/*
 * Holds an API key string and the event-name strings logged for user actions such as joining
 * events, posting, polling, check-in, and session views, likes, bookmarks and comments.
 */
package com.brilatec.brainscape.util;

public interface FlurryConst {
	String API_Key = "FLURRY_API_KEY_PLACEHOLDER";
	
	String Event_Join_Event  = "Join_Event",
			 Event_Add_Event_Calendar = "Add_Event_Calendar",
			 Event_Logged_In  = "Logged_In",
			 Event_Add_Post   = "Add_Post",
			 Event_Add_Poll   = "Add_Poll",
			 Event_Get_Directions = "Get_Directions",
			 Event_Session_View   = "Session_View",
			 Event_Session_Like   = "Session_Like",
			 Event_Session_Bookmark   = "Session_Bookmark",
			 Event_Session_Comment   = "Session_Comment",
				Event_Details = "Event_Details",
				Event_Checkin = "Checkin";
			
}
