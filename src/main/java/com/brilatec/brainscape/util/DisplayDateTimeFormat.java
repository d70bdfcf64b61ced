/*
 * Formats display timestamps as weekday, short month and day, then 'at' and a 12-hour time with an
 * AM/PM marker.
 */
package com.brilatec.brainscape.util;

import java.text.SimpleDateFormat;

public class DisplayDateTimeFormat extends SimpleDateFormat {

	private static final long serialVersionUID = -1921935158930624292L;

	public DisplayDateTimeFormat() {
		super("EEE, MMM dd 'at' h:mm aa");
		this.setLenient(false);
	}

}
