/*
 * Maps the wire value of a friend recommendation category to its enum constant and display label.
 */
package com.drarevex.brilatec.android.data;

public enum FriendRecommendationType {
	   SUGGESTED("suggestion","Suggestions"),
	   FRIEND("friends","Friends on Brilatec");
	
	private String val;
	private String display; 

	private FriendRecommendationType(String val, String display) {
		this.val = val;
		this.display = display;
	}
	
	public String getDisplay() {
		return display;
	}

	public String getVal() {
		return val;
	}

	/**
	 * Unknown values fall back to SUGGESTED; a null argument throws NullPointerException because
	 * equals is called on it.
	 */
	public static FriendRecommendationType fromString(String val) {
		for(FriendRecommendationType type : FriendRecommendationType.values()) {
			if(val.equals(type.getVal()))
				return type;
		}
		return FriendRecommendationType.SUGGESTED;
	}
}
