/*
 * Parses and formats server dates as year-month-day without a time, rejecting out-of-range fields.
 */
package com.brilatec.moneytalks.util;

import java.text.SimpleDateFormat;

public class ServerDateOnlyFormat extends SimpleDateFormat {

	private static final long serialVersionUID = -5359714413314721619L;

	public ServerDateOnlyFormat() {
		super("yyyy-MM-dd");
		setLenient(false);
	}

}
