package com.drarevex.brilatec.android.util;

/**
 * Event names passed to FlurryAgent.logEvent. The reported name is the string value, which does
 * not always match the field name: Event_Share reports "Share_Event" and Event_Invite_To_Brilatec
 * reports "Invite_Brilatec". Changing a value makes later events report under a new name, separate
 * from the old one.
 */
public interface FlurryConst {

	final String API_Key ="YOUR_FLURRY_API_KEY";
	
	
	final String Event_Created_Account="Created_Account";
	final String Event_Logged_In="Logged_In";
	final String Event_Search_Events="Search_Events";
	final String Event_Events_Category="Events_Category";
	final String Event_Join_Event="Join_Event";
	
	final String Event_Buy_Ticket = "Buy_Ticket";	
	final String Event_Skip_Step2="Skip_Step2";
	final String Event_Skip_Step3="Skip_Step3";
	final String Event_Skip_Step4="Skip_Step4";
	final String Event_Signup_Interests="Signup_Interests";
	final String Event_Signup_Friends="Signup_Friends";
	final String Event_Signup_Brands="Signup_Brands";
	final String Event_Update_Interests="Update_Interests";
	
	final String Event_Add_Post="Add_Post";
	final String Event_Add_Poll="Add_Poll";
	
	
	final String Event_Details ="Event_Details";
	final String Event_Session_View="Session_View";
	final String Event_Session_Bookmark="Session_Bookmark";
	final String Event_Session_Like="Session_Like";
	final String Event_Session_Comment="Session_Comment";
	final String Event_Get_Directions="Get_Directions";
	final String Event_Share="Share_Event";
	final String Event_Add_Event_Calendar="Add_Event_Calendar";
	final String Event_Open_Push_Notification="Open_Push_Notification";
	
	final String Event_Checkin="Checkin";
	final String Event_Handshake="Handshake";
	final String Event_Invite_To_Brilatec="Invite_Brilatec";
	final String Event_Invite_To_Event="Invite_To_Event";
	final String Event_Installed="Installed";
	
	
}
