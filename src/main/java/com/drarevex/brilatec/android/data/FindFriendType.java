/*
 * Two friend-finding sources, each carrying a numeric code (0 or 1) and a label shown to the user.
 */
package com.drarevex.brilatec.android.data;

public enum FindFriendType {
	   FACEBOOK(0,"Facebook Friends"),
	   TWITTER(1,"Twitter Friends");
	
	private int val;
	private String display; 

	private FindFriendType(int val, String display) {
		this.val = val;
		this.display = display;
	}

	public int getVal() {
		return val;
	}
	public String getDisplay() {
		return display;
	}
}
