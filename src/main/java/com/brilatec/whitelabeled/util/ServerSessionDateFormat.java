/*
 * Parses and formats agenda session times to the minute as "yyyy-MM-dd HH:mm"; strict mode rejects
 * out-of-range fields.
 */
package com.brilatec.whitelabeled.util;

import java.text.SimpleDateFormat;

public class ServerSessionDateFormat extends SimpleDateFormat{
	

	private static final long serialVersionUID = -5359714413314721619L;

	public ServerSessionDateFormat() {
		super("yyyy-MM-dd HH:mm");
		this.setLenient(false);
	}

}
