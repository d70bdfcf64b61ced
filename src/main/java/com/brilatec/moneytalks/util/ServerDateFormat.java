/*
 * Parses and formats server timestamps as year-month-day with 24-hour hours, minutes and seconds,
 * rejecting out-of-range fields.
 */
package com.brilatec.moneytalks.util;

import java.text.SimpleDateFormat;

public class ServerDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 1763659112073538949L;

	public ServerDateFormat() {
		super("yyyy-MM-dd HH:mm:ss");
		setLenient(false);
	}

}
