/*
 * Holds an API key string and the string names for user actions: logging in, creating an account
 * and its sign-up method, event details, check-in, adding to calendar, joining, directions, adding
 * posts and polls, and session views, likes, comments and bookmarks. Interface fields are
 * implicitly public, static and final.
 */
package com.brilatec.moneytalks.util;

public interface FlurryConst {
	
	final String API_Key = "YOUR_FLURRY_API_KEY"; 

	// if user signed in
	final String Event_Logged_In = "Logged_In";
	

	final String Event_Created_Account = "Created_Account";
	final String Event_Signup_With_Facebook = "Signup_With_Facebook";
	final String Event_Signup_With_Email = "Signup_With_Email";

	final String Event_Details = "Event_Details";
	final String Event_Checkin = "Checkin";
	final String Event_Add_Event_Calendar = "Add_Event_Calendar";
	final String Event_Join_Event = "Join_Event";
	final String Event_Get_Directions = "Get_Directions";

	final String Event_Add_Post = "Add_Post";

	final String Event_Session_View = "Session_View";
	final String Event_Session_Like = "Session_Like";
	final String Event_Session_Comment = "Session_Comment";
	final String Event_Session_Bookmark = "Session_Bookmark";
	final String Event_Add_Poll = "Add_Poll";


}
