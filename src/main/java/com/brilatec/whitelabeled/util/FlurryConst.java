/*
 * Names of analytics events and the key used to report them, kept as interface constants so that
 * every caller logs identical strings.
 */
package com.brilatec.whitelabeled.util;

public interface FlurryConst {
	public static final String API_Key = "YOUR_FLURRY_API_KEY";

	// Events
	public static final String Event_Logged_In = "Logged_In";
	public static final String Event_Add_Post = "Add_Post";
	public static final String Event_Join_Event = "Join_Event";
	public static final String Event_Checkin = "Checkin";
	public static final String Event_Add_Poll = "Add_Poll";
	public static final String Event_Add_Event_Calendar = "Add_Event_Calendar";
	public static final String Event_Get_Directions = "Get_Directions";
	public static final String Event_Details = "Event_Details";	
	public static final String Event_Session_Like = "Session_Like";
	public static final String Event_Session_Bookmark = "Session_Bookmark";
	public static final String Event_Session_Comment = "Session_Comment";
	public static final String Event_Session_View = "Session_View";
}
