/*
 * Formats dates as abbreviated weekday, two-digit day, abbreviated month and four-digit year, and
 * parses them strictly.
 */
package com.brilatec.moneytalks.util;

import java.text.SimpleDateFormat;

public class DisplayDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = -1921935158930624292L;

	public DisplayDateFormat() {
		super("EEE, dd MMM, yyyy");
		setLenient(false);
	}

}
