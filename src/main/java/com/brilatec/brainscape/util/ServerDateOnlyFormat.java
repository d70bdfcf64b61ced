/*
 * Parses and formats server dates without a time as yyyy-MM-dd, rejecting out-of-range fields.
 */
package com.brilatec.brainscape.util;

import java.text.SimpleDateFormat;

public class ServerDateOnlyFormat extends SimpleDateFormat{

	private static final long serialVersionUID = -5359714413314721619L;

	public ServerDateOnlyFormat() {
		super("yyyy-MM-dd");
		this.setLenient(false);
	}

	
}
