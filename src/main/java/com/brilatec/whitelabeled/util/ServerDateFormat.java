/*
 * Parses and formats full server timestamps as "yyyy-MM-dd HH:mm:ss"; strict mode rejects
 * out-of-range fields.
 */
package com.brilatec.whitelabeled.util;

import java.text.SimpleDateFormat;

public class ServerDateFormat extends SimpleDateFormat{
	

	private static final long serialVersionUID = 1763659112073538949L;

	public ServerDateFormat() {
		super("yyyy-MM-dd HH:mm:ss");
		this.setLenient(false);
	}

}
