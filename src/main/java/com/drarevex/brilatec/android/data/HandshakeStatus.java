/*
 * Handshake states between two users, each with a numeric code and a label, plus lookups by either
 * one.
 */
package com.drarevex.brilatec.android.data;

import java.util.ArrayList;

public enum HandshakeStatus {
	   NOT_HANDSHAKED(-1,"Handshake"),
	   REQUEST_SENT(0,"Handshake Requested"),
	   HANDSHAKED(2,"Shook hands"),
	   IGNORED(1,"Ignored"),
	   REQUEST_RECEIVED(3,"Confirm Handshake");
	
	private int val;
	private String display; 

	private HandshakeStatus(int val, String display) {
		this.val = val;
		this.display = display;
	}

	public int getVal() {
		return val;
	}
	public String getDisplay() {
		return display;
	}

	/**
	 * Returns null when no label matches, unlike fromVal.
	 */
	public static HandshakeStatus fromDisplay(String display) {
		for(HandshakeStatus type : HandshakeStatus.values()) {
			if(display.equals(type.getDisplay()))
				return type;
		}
		return null;
	}
	/**
	 * Unknown codes, e.g. 5, map to NOT_HANDSHAKED rather than null.
	 */
	public static HandshakeStatus fromVal(int val) {
		for(HandshakeStatus type : HandshakeStatus.values()) {
			if(val == type.getVal())
				return type;
		}
		return HandshakeStatus.NOT_HANDSHAKED;
	}

	/**
	 * Labels follow declaration order, not code order, so index 2 is "Shook hands" (code 2) and
	 * index 3 is "Ignored" (code 1).
	 */
	public static ArrayList<String> getDisplayArray() {
		ArrayList<String> list = new ArrayList<String>();

		for(HandshakeStatus item : HandshakeStatus.values())
			list.add(item.display);

		return list;
	}
}
