/*
 * News feed categories, each pairing a wire value with a display phrase and an index value.
 */
package com.drarevex.brilatec.android.data;

public enum NewsFeedType {
	   SHARE_EVENT("ShareEvent","shared an event ",1),
	   FOLLOW_USER("FollowUser","is following ",0),
	   HANDSHAKE("Handshake","shook hands with ",2),
	   ATTEND_EVENT("AttendEvent","is planning to attend an event ",1),
       CHECKIN("EventCheckin","checked-in at ",1),
       CREATE_EVENT("EventCreated","created an event ",1),
      RECOMMENDED_EVENT("RecommendedEvent","Recommended event ",1)	;
	
	String val;
	String display;
	/**
	 * Not unique: several constants share 1, only FOLLOW_USER has 0 and only HANDSHAKE has 2.
	 */
	int indexVal;

	private NewsFeedType(String val, String display, int indexVal) {
		this.val = val;
		this.display = display;
		this.indexVal = indexVal;
	}

	public String getVal() {
		return val;
	}
	public String getDisplay() {
		return display;
	}
	public int getIndexVal() {
		return indexVal;
	}
	/**
	 * Returns null for an unknown value and throws NullPointerException for a null one.
	 */
	public static NewsFeedType fromVal(String val) {
		for(NewsFeedType type : NewsFeedType.values()) {
			if(val.equals(type.getVal()))
				return type;
		}
		return null;
	}
}
