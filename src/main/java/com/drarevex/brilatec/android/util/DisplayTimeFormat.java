/*
 * Time-only SimpleDateFormat on a 12-hour clock with unpadded hour and AM/PM marker; non-lenient
 * parsing.
 */
package com.drarevex.brilatec.android.util;

import java.text.SimpleDateFormat;

public class DisplayTimeFormat extends SimpleDateFormat {
	private static final long serialVersionUID = -1921935158930624292L;

	public DisplayTimeFormat() {
		super("h:mm a");
		this.setLenient(false);
	}
}
