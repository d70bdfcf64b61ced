/*
 * Formats a weekday, month, day and 12-hour time with an AM/PM marker after a literal "at", and
 * parses strictly.
 */
package com.brilatec.moneytalks.util;

import java.text.SimpleDateFormat;

public class DisplayDateTimeFormat extends SimpleDateFormat {

	private static final long serialVersionUID = -1921935158930624292L;

	public DisplayDateTimeFormat() {
		super("EEE, MMM dd 'at' h:mm aa");
		setLenient(false);
	}

}
