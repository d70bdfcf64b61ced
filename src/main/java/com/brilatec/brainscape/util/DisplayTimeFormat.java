/*
 * Formats times on a 12-hour clock with an AM/PM marker, such as 9:05 PM, and parses them
 * non-leniently.
 */
package com.brilatec.brainscape.util;

import java.text.SimpleDateFormat;

public class DisplayTimeFormat extends SimpleDateFormat{

	private static final long serialVersionUID = -1921935158930624292L;

	public DisplayTimeFormat() {
		super("h:mm a");
		this.setLenient(false);
	}

	
}
