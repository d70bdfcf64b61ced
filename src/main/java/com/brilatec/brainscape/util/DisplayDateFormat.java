/*
 * Formats display dates as weekday, day, short month and year, and parses them non-leniently.
 */
package com.brilatec.brainscape.util;

import java.text.SimpleDateFormat;

public class DisplayDateFormat extends SimpleDateFormat{

	private static final long serialVersionUID = -1921935158930624292L;

	public DisplayDateFormat() {
		super("EEE, dd MMM, yyyy");
		this.setLenient(false);
	}

	
}
