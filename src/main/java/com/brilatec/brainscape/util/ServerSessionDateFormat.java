/*
 * Parses and formats agenda session times as yyyy-MM-dd HH:mm, to the minute, non-leniently.
 */
package com.brilatec.brainscape.util;

import java.text.SimpleDateFormat;

public class ServerSessionDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = -5359714413314721619L;

	public ServerSessionDateFormat() {
		super("yyyy-MM-dd HH:mm");
		this.setLenient(false);
	}

	
}
