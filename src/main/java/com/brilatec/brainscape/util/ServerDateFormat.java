/*
 * Parses and formats server timestamps as yyyy-MM-dd HH:mm:ss in 24-hour time, non-leniently.
 */
package com.brilatec.brainscape.util;

import java.text.SimpleDateFormat;

public class ServerDateFormat extends SimpleDateFormat {

	private static final long serialVersionUID = 1763659112073538949L;

	public ServerDateFormat() {
		super("yyyy-MM-dd HH:mm:ss");
		this.setLenient(false);
	}

	
}
