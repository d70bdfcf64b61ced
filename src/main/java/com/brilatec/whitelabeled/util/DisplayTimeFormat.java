/*
 * Display formatter for 12-hour time with minutes and an AM/PM marker; strict parsing rejects
 * out-of-range fields.
 */
package com.brilatec.whitelabeled.util;

import java.text.SimpleDateFormat;

public class DisplayTimeFormat extends SimpleDateFormat{
	
	private static final long serialVersionUID = -1921935158930624292L;

	public DisplayTimeFormat() {
		super("h:mm a");
		this.setLenient(false);
	}

}
