/*
 * Display formatter for weekday, two-digit day, abbreviated month and four-digit year; strict
 * parsing rejects out-of-range fields.
 */
package com.brilatec.whitelabeled.util;

import java.text.SimpleDateFormat;

public class DisplayDateFormat extends SimpleDateFormat{
	
	private static final long serialVersionUID = -1921935158930624292L;

	public DisplayDateFormat() {
		super("EEE, dd MMM, yyyy");
		this.setLenient(false);
	}

}
