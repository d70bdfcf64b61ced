/*
 * SimpleDateFormat showing weekday, month, day, a quoted literal "at" and 12-hour time with AM/PM;
 * parsing is non-lenient.
 */
package com.drarevex.brilatec.android.util;

import java.text.SimpleDateFormat;

public class DisplayDateTimeFormat extends SimpleDateFormat {
	private static final long serialVersionUID = -1921935158930624292L;

	public DisplayDateTimeFormat() {
		super("EEE, MMM dd 'at' h:mm aa");
		this.setLenient(false);
	}
}
