/*
 * Formats a 12-hour time of day with an AM/PM marker, and parses strictly.
 */
package com.brilatec.moneytalks.util;

import java.text.SimpleDateFormat;

public class DisplayTimeFormat extends SimpleDateFormat {

	private static final long serialVersionUID = -1921935158930624292L;

	public DisplayTimeFormat() {
		super("h:mm a");
		setLenient(false);
	}

}
