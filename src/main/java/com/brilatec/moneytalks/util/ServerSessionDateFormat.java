/*
 * Parses and formats agenda session times as year-month-day with 24-hour hours and minutes but no
 * seconds.
 */
package com.brilatec.moneytalks.util;

import java.text.SimpleDateFormat;

public class ServerSessionDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = -5359714413314721619L;

	public ServerSessionDateFormat() {
		super("yyyy-MM-dd HH:mm");
		setLenient(false);
	}

}
