/*
 * Display formatter for weekday, month, day and 12-hour time joined by a literal "at"; strict
 * parsing rejects out-of-range fields.
 */
package com.brilatec.whitelabeled.util;

import java.text.SimpleDateFormat;

public class DisplayDateTimeFormat extends SimpleDateFormat{
	
	private static final long serialVersionUID = -1921935158930624292L;

	public DisplayDateTimeFormat() {
		super("EEE, MMM dd 'at' h:mm aa");
		this.setLenient(false);
	}

}
